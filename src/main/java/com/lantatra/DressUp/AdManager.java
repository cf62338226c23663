/*
 * Forwards the menu's lifecycle calls to one Chartboost object, fetched once per AdManager. Resume
 * and pause forward nothing. The show, query and back-press methods are what the menu uses to open
 * an interstitial or the more-apps page, and to close them again.
 */
package com.lantatra.DressUp;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;

/**
 * Ads and the more-apps page, shown through Chartboost. The menu passes its lifecycle on here.
 */
public class AdManager
{
	private final Chartboost cb = Chartboost.sharedChartboost();

	public void onCreate(Activity activity, String appId, String appSignature)
	{
		cb.onCreate(activity, appId, appSignature);
	}

	public void onStart(Activity activity)
	{
		cb.onStart(activity);
	}

	public void onResume(Activity activity)
	{
		// Chartboost needs nothing here.
	}

	public void onPause(Activity activity)
	{
		// Chartboost needs nothing here.
	}

	public void onStop(Activity activity)
	{
		cb.onStop(activity);
	}

	public void onDestroy(Activity activity)
	{
		cb.onDestroy(activity);
	}

	public void showAd()
	{
		cb.showInterstitial();
	}

	public void showMoreApps()
	{
		cb.showMoreApps();
	}

	/**
	 * True while the more-apps page is open. The menu's back handling relies on this.
	 */
	public boolean isMoreAppsShown()
	{
		return cb.isShowingMoreApps();
	}

	/**
	 * Closes an ad or the more-apps page that is on screen. Returns false when there was none.
	 */
	public boolean onBackPressed()
	{
		return cb.onBackPressed();
	}
}
