/*
 * Stand-in for Google Analytics' Tracker (stubs/, see README): each event is written to the log
 * under the tag "Analytics" instead of being sent.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker
{
	static final String TAG = "Analytics";

	public void trackEvent(String category, String action, String label, Long value)
	{
		Log.i(TAG, "event " + category + " / " + action + " / " + label + " / " + value);
	}
}
