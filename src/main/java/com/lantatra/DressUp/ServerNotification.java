/*
 * A lazily created single instance posts small form-encoded requests. A registration goes to
 * /register as regid, and a received push goes to /track as pushid. Each request also carries the
 * app's package name. A call blocks until the server answers or a timeout passes, and any I/O
 * failure is logged and swallowed.
 */
package com.lantatra.DressUp;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Tells the game's notification server of this device's push registration and of each push
 * that arrived. The server's address is the system property "notification.server"; by default a
 * server on this machine.
 */
public class ServerNotification
{
	public static final String SERVER_PROPERTY = "notification.server";
	private static final String DEFAULT_SERVER = "http://localhost:8765";
	private static final String TAG = "ServerNotification";

	private static ServerNotification instance = null;

	/**
	 * Synchronized, so callers on different threads all get the same instance.
	 */
	public static synchronized ServerNotification Instance()
	{
		if (instance == null)
			instance = new ServerNotification();
		return instance;
	}

	public void sendNewRegistration(Context context, String registrationId)
	{
		send(context, "/register", "regid", registrationId);
	}

	public void sendPushTracking(Context context, String pushId)
	{
		// A null push id sends nothing at all.
		if (pushId != null)
			send(context, "/track", "pushid", pushId);
	}

	private void send(Context context, String path, String key, String value)
	{
		try
		{
			// Both values are URL-encoded. For a registration id "a+b", the body is
			// "regid=a%2Bb&package=" followed by the encoded package name.
			String body = key + "=" + URLEncoder.encode(value, "UTF-8")
					+ "&package=" + URLEncoder.encode(context.getPackageName(), "UTF-8");
			// The property is read on every send, so a change takes effect on the next request.
			URL url = new URL(System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER) + path);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			// Each stage can block for up to 10 seconds, so one call can take around 20 seconds in
			// the worst case.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Reading the response code waits for the server's answer. The code is only logged and
			// never checked.
			Log.d(TAG, url + " answered " + connection.getResponseCode());
			connection.disconnect();
		}
		catch (IOException e)
		{
			// The caller is never told of a failure, so an unreachable server leaves no trace but
			// this log line.
			Log.e(TAG, "Could not reach the notification server", e);
		}
	}
}
