/*
 * Helpers that drive the app through Robolectric. launch and follow build activities from real
 * intents. touch, tap and swipe send MotionEvents through dispatchTouchEvent. settle drains the
 * main looper, so posted work such as CustomScrollView's layout callbacks has run before any
 * assertion. Every helper that changes the screen ends by settling.
 */
package com.lantatra.DressUp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.lantatra.DressUp.layout.ItemImage;

import java.time.Duration;

/** Runs the app as a person would: from its launcher, with touches on the screen. */
final class App
{
	/** Starts the manifest's launcher activity and lets its first layout passes run. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T launch() throws ClassNotFoundException
	{
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The caller's T is not checked here. A mismatch shows up as ClassCastException where the
		// result is assigned.
		Class<T> launcher = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return settle(Robolectric.buildActivity(launcher, intent).setup().get());
	}

	/** Starts the activity that from asked for, as Android would. */
	static <T extends Activity> T follow(Activity from, Class<T> expected)
	{
		// This takes the recorded start, so each started activity can be followed only once. A
		// start made without a result request is not found here, and the call throws.
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return settle(Robolectric.buildActivity(expected, intent).setup().get());
	}

	/** Runs a service that the app asked for, as Android would, and waits till it stops itself. */
	static <T extends Service> T run(Class<T> type, Intent intent) throws InterruptedException
	{
		T service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
		// Polls every 50 ms, up to 200 times (about 10 seconds). It returns the service even if
		// the service never stopped.
		for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++)
			Thread.sleep(50);
		return service;
	}

	/** The picture that a group of the game shows, or null when it is hidden. */
	static String shown(DressUpGameActivity game, String group)
	{
		// Tags are 1-based, so group tag n sits at index n-1 of dressView.
		ItemImage image = game.dressView[game.getGroupTag(group) - 1];
		return image == null ? null : image.imageName;
	}

	static <T> T settle(T any)
	{
		// Advances the paused main looper by one second, running everything posted or delayed
		// within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return any;
	}

	static void touch(Activity activity, int action, float x, float y)
	{
		// Down time 0 and meta state 0. Only the action and position matter to the handlers.
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	static void tap(Activity activity, View view)
	{
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Taps the view's centre in window coordinates. A 100×50 view at (15, 570) is tapped at
		// (65, 595).
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		touch(activity, MotionEvent.ACTION_DOWN, x, y);
		touch(activity, MotionEvent.ACTION_UP, x, y);
		settle(activity);
	}

	static void swipe(Activity activity, float fromX, float toX)
	{
		// A purely horizontal drag at y 300, with the move made in a single jump.
		touch(activity, MotionEvent.ACTION_DOWN, fromX, 300);
		touch(activity, MotionEvent.ACTION_MOVE, toX, 300);
		touch(activity, MotionEvent.ACTION_UP, toX, 300);
		settle(activity);
	}
}
