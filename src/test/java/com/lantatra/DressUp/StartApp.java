/*
 * Boots the app in a test run, saves its first screen as a PNG, then starts each service the app
 * queued until none is left.
 */
package com.lantatra.DressUp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (see README), not a test: Robolectric stands in for Android. It starts the
 * manifest's launcher activity on a 960x640 landscape screen (robolectric.properties), lets the
 * layout passes run, saves what the screen shows as target/screen.png and then runs the services
 * that the app asked for, the push registration among them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		Activity activity = App.launch();
		View screen = activity.getWindow().getDecorView();
		// The decor view is laid out by now, so its width and height size the bitmap; a width or
		// height of 0 would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png))
		{
			// PNG is lossless, so the quality of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + png);
		System.out.println("Activity shown: " + activity.getClass().getName());
		startRequestedServices(activity);
	}

	/** As Android would, starts the services that the app asked for (the push registration). */
	private static void startRequestedServices(Activity activity) throws Exception
	{
		Intent intent;
		// Intents are taken until the queue gives null, so services queued while another one runs
		// are started too.
		while ((intent = shadowOf(activity.getApplication()).getNextStartedService()) != null)
		{
			// asSubclass throws ClassCastException if the named component is not a Service.
			Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			App.run(type, intent);
			System.out.println("Service run: " + type.getName());
		}
	}
}
