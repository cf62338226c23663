/*
 * Stand-in for the Chartboost ad SDK (stubs/, see README): it shows no ads and uses no network.
 * It only keeps which of its pages, an interstitial ad or the more-apps page, would be on screen,
 * and Back closes that page.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public class Chartboost
{
	private static final String TAG = "Chartboost";
	private static final Chartboost shared = new Chartboost();

	private boolean interstitialOnScreen = false;
	private boolean moreAppsOnScreen = false;

	public static Chartboost sharedChartboost()
	{
		return shared;
	}

	/** A newly created host activity shows none of the pages. */
	public void onCreate(Activity activity, String appId, String appSignature)
	{
		// appSignature is ignored here, whereas the real SDK sends it with the app id to
		// authenticate its requests.
		Log.d(TAG, "onCreate " + activity.getClass().getSimpleName() + " app " + appId);
		interstitialOnScreen = false;
		moreAppsOnScreen = false;
	}

	public void onStart(Activity activity)
	{
		Log.d(TAG, "onStart " + activity.getClass().getSimpleName());
	}

	public void onStop(Activity activity)
	{
		Log.d(TAG, "onStop " + activity.getClass().getSimpleName());
	}

	public void onDestroy(Activity activity)
	{
		Log.d(TAG, "onDestroy " + activity.getClass().getSimpleName());
	}

	public void showInterstitial()
	{
		Log.d(TAG, "showInterstitial");
		interstitialOnScreen = true;
	}

	public void showMoreApps()
	{
		Log.d(TAG, "showMoreApps");
		moreAppsOnScreen = true;
	}

	public boolean isShowingMoreApps()
	{
		return moreAppsOnScreen;
	}

	/** Closes the page on screen; false when none was. */
	public boolean onBackPressed()
	{
		boolean closed = interstitialOnScreen || moreAppsOnScreen;
		interstitialOnScreen = false;
		moreAppsOnScreen = false;
		return closed;
	}
}
