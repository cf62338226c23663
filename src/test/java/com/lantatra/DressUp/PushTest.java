/*
 * Tests the push path end to end under Robolectric. A local HTTP server stands in for the app's
 * notification server and queues each request it gets as one "path?body" string. The tests drive
 * the app's GCMIntentService with intents, as the stubbed GCM library or a push would. The first
 * test checks that launching starts registration once and that the new id reaches the server. The
 * second checks the posted notification and its tracking request. Before each test, the system
 * property named by ServerNotification.SERVER_PROPERTY is pointed at that test's fresh server.
 */
package com.lantatra.DressUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.lantatra.DressUp.GirlParty.GCMIntentService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PushTest
{
	/**
	 * Every body the app sends ends with this parameter, so each expected request is built as its
	 * own part plus PACKAGE.
	 */
	private static final String PACKAGE = "&package=com.lantatra.DressUp.GirlParty";

	private HttpServer server;
	/**
	 * Filled on the server's thread; the test's poll waits up to its timeout for the next entry,
	 * so a request that arrives a little late is still seen.
	 */
	private final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
	private final Context app = RuntimeEnvironment.getApplication();

	/** A notification server on a free loopback port, which the app's setting points at. */
	@Before
	public void startNotificationServer() throws Exception
	{
		// Port 0 lets the system choose a free port and backlog 0 takes the default; the chosen
		// port is read back through getAddress below.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// Joins the path, a '?' and the form body into one string, such as "/track?pushid=42"
			// plus PACKAGE, which the assertions compare whole.
			received.add(exchange.getRequestURI().getPath() + "?"
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// A length of -1 sends a response with no body, and close ends the exchange so the
			// app's request completes.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		// The URL is built from the bound address after start, so it carries the port the system
		// chose.
		System.setProperty(ServerNotification.SERVER_PROPERTY,
				"http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort());
	}

	@After
	public void stopNotificationServer()
	{
		server.stop(0);
		// Cleared so that the next test can't reach this stopped server through a stale setting.
		System.clearProperty(ServerNotification.SERVER_PROPERTY);
	}

	/** Hands the intent to the app's GCMIntentService, as Android would, and waits till it is done. */
	private void deliver(Intent intent) throws InterruptedException
	{
		// isStoppedBySelf on the service's shadow shows that the IntentService handled the intent
		// and stopped itself.
		assertTrue(shadowOf(App.run(GCMIntentService.class, intent)).isStoppedBySelf());
	}

	@Test
	public void firstStartRegistersAndTellsTheServerOnce() throws Exception
	{
		App.launch();
		// The registration intent that GCMRegistrar.register passed to startService; Robolectric
		// queues it instead of running the service.
		Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
		// Handling it stores a fresh random id through GCMBaseIntentService, then calls the app's
		// onRegistered, which must report the id to /register.
		deliver(registration);
		String id = GCMRegistrar.getRegistrationId(app);
		// getRegistrationId gives "" when nothing is stored, so a non-empty id shows that the
		// registration was handled.
		assertTrue(id.length() > 0);
		assertEquals("/register?regid=" + id + PACKAGE, received.poll(10, TimeUnit.SECONDS));

		App.launch();
		// Now that an id is stored, a second launch must queue no new registration.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void messagePostsANotificationAndTracksItsPush() throws Exception
	{
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		deliver(new Intent(GCMBaseIntentService.ACTION_RECEIVE).putExtra("title", "New dresses")
				.putExtra("subtitle", "Come and try them").putExtra("url", "http://example.com/news").putExtra("pushid", "42"));
		// The pushid extra makes the app report the push to /track.
		assertEquals("/track?pushid=42" + PACKAGE, received.poll(10, TimeUnit.SECONDS));
		Notification notification = shadowOf(manager).getNotification(1);
		assertEquals("Come and try them", notification.tickerText.toString());
		assertEquals("New dresses", shadowOf(notification).getContentTitle().toString());
		assertEquals("Come and try them", shadowOf(notification).getContentText().toString());
		// Beyond the texts, the flags are pinned too: auto-cancel, the default sound and an LED
		// on-time of 200 ms.
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertTrue((notification.defaults & Notification.DEFAULT_SOUND) != 0);
		assertEquals(200, notification.ledOnMS);
		// The intent saved in the content PendingIntent is what a tap opens: with a url, a VIEW of
		// that url that carries the title as extendedTitle.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://example.com/news", open.getDataString());
		assertEquals("New dresses", open.getStringExtra("extendedTitle"));

		// No title, url or pushid: the fixed title, the main menu, and nothing sent.
		deliver(new Intent(GCMBaseIntentService.ACTION_RECEIVE).putExtra("subtitle", "Hello"));
		// Id 1 is reused, so this message replaces the earlier notification.
		notification = shadowOf(manager).getNotification(1);
		assertEquals("DressUp Girl Party!", shadowOf(notification).getContentTitle().toString());
		open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainMenuActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("Hello", open.getStringExtra("extendedText"));
		// Waiting 500 ms with nothing received shows that no request goes out without a pushid.
		assertNull(received.poll(500, TimeUnit.MILLISECONDS));

		// An empty subtitle posts nothing.
		manager.cancelAll();
		// cancelAll first empties the shadow's list, so a size of 0 shows this message posted
		// nothing; the pushid is set to show that no tracking request goes out either.
		deliver(new Intent(GCMBaseIntentService.ACTION_RECEIVE).putExtra("subtitle", "").putExtra("pushid", "43"));
		assertEquals(0, shadowOf(manager).size());
		assertNull(received.poll(500, TimeUnit.MILLISECONDS));
	}
}
