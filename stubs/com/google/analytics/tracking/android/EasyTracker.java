/*
 * Stand-in for Google Analytics' EasyTracker (stubs/, see README): nothing is sent; activity
 * starts and stops, like the tracker's events, are written to the log under the tag "Analytics".
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.util.Log;

public class EasyTracker
{
	private static final EasyTracker instance = new EasyTracker();
	private static final Tracker tracker = new Tracker();

	public static EasyTracker getInstance()
	{
		return instance;
	}

	public static Tracker getTracker()
	{
		return tracker;
	}

	public void activityStart(Activity activity)
	{
		Log.i(Tracker.TAG, "activityStart " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity)
	{
		Log.i(Tracker.TAG, "activityStop " + activity.getClass().getSimpleName());
	}
}
