/*
 * Tests the main menu through App. Each test launches the menu from its launcher intent, then
 * reads its public fields or what it started, logged or stored. IabHelper's static switches for
 * billing support and paid products are shared by all tests, so the After method puts them back
 * after each one.
 */
package com.lantatra.DressUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lantatra.Billing.util.IabHelper;
import com.lantatra.DressUp.Games.BirthdayPartyTimeGameActivity;
import com.lantatra.DressUp.GirlParty.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * NATIVE graphics mode decodes and draws bitmaps for real, so the menu's pictures have real sizes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuActivityTest
{
	@After
	public void resetBillingStandIn()
	{
		// Puts back the defaults, billing supported and the product unpaid, so a test that changed
		// them cannot affect the next.
		IabHelper.setBillingSupported(true);
		IabHelper.setProductPaid("du_girlparty_unlock_pretty_sisters_dress", false);
	}

	/** How many game buttons lie wholly on the screen now. */
	private static int onScreen(MainMenuActivity menu)
	{
		int count = 0;
		for (View b : menu.buttons)
		{
			// Paging moves buttons by their left margin, so the margin gives the button's place.
			// With a screen 960 wide, a button 200 wide at 800 ends at 1000 and is not counted.
			int left = ((RelativeLayout.LayoutParams) b.getLayoutParams()).leftMargin;
			if (left >= 0 && left + b.getWidth() <= menu.screenWidth)
				count++;
		}
		return count;
	}

	private static boolean firstOnScreen(MainMenuActivity menu, int index)
	{
		View b = menu.buttons.get(index);
		int left = ((RelativeLayout.LayoutParams) b.getLayoutParams()).leftMargin;
		// Passes only when that button is wholly visible and exactly four are. Together these fix
		// which page of four is showing.
		return left >= 0 && left + b.getWidth() <= menu.screenWidth && onScreen(menu) == 4;
	}

	@Test
	public void installTimeIsStoredOnFirstStartOnly() throws Exception
	{
		App.launch();
		Context app = org.robolectric.RuntimeEnvironment.getApplication();
		// A timestamp above zero proves the first launch stored one.
		long first = app.getSharedPreferences("DUGirlParty_", 0).getLong("install_timestamp", 0);
		assertTrue(first > 0);
		// The pause makes a rewritten timestamp differ from the first, so the equality below
		// proves nothing was written on the second launch.
		Thread.sleep(5);
		App.launch();
		assertEquals(first, app.getSharedPreferences("DUGirlParty_", 0).getLong("install_timestamp", 0));
	}

	@Test
	public void menuShowsLogoControlsAndFirstPageOfGames() throws Exception
	{
		MainMenuActivity menu = App.launch();
		ViewGroup items = (ViewGroup) menu.findViewById(R.id.menuitems);
		// background, logo, two arrows, More Games, Rate and 12 games
		assertEquals(18, items.getChildCount());
		assertTrue(items.getChildAt(0) instanceof BackgroundView);
		assertEquals(12, menu.buttons.size());
		// Twelve games in pages of four give three pages.
		assertEquals(3, menu.pages);
		assertTrue(firstOnScreen(menu, 0));
		assertEquals(View.VISIBLE, menu.nextGamesButton.getVisibility());
		// On the first page there is nothing before it, so only the forward arrow shows.
		assertEquals(View.INVISIBLE, menu.prevGamesButton.getVisibility());
		assertTrue(menu.rateButton.getWidth() > 0 && menu.moreGamesButton.getWidth() > 0);
	}

	@Test
	public void arrowsAndSwipesTurnPagesWithinTheFirstAndLast() throws Exception
	{
		MainMenuActivity menu = App.launch();
		// A rightward swipe asks for the previous page. On page 1 there is none, so currentPage
		// stays 1.
		App.swipe(menu, 500, 800);
		assertEquals(1, menu.currentPage);
		assertTrue(firstOnScreen(menu, 0));

		// currentPage counts from 1. Page 2 starts at button index 4.
		App.tap(menu, menu.nextGamesButton);
		assertEquals(2, menu.currentPage);
		assertTrue(firstOnScreen(menu, 4));
		assertEquals(View.VISIBLE, menu.prevGamesButton.getVisibility());
		// The menu logs each page turn under the tag "Analytics", naming the page it left.
		assertTrue(ShadowLog.getLogsForTag("Analytics").toString().contains("Next Page / From Page 1"));

		// A leftward swipe of 300 pixels goes forward, here to the last page, which begins at
		// button 8.
		App.swipe(menu, 800, 500);
		assertEquals(3, menu.currentPage);
		assertTrue(firstOnScreen(menu, 8));
		assertEquals(View.INVISIBLE, menu.nextGamesButton.getVisibility());
		// A forward swipe on the last page stays there.
		App.swipe(menu, 800, 500);
		assertEquals(3, menu.currentPage);
		assertTrue(firstOnScreen(menu, 8));

		// A drag of 60 pixels turns no page, while 300 did. The exact threshold between them is
		// not fixed here.
		App.swipe(menu, 500, 560);
		assertEquals(3, menu.currentPage);
		assertTrue(firstOnScreen(menu, 8));

		// Back arrow to page 2, then a rightward swipe to page 1, where the back arrow hides.
		App.tap(menu, menu.prevGamesButton);
		App.swipe(menu, 500, 800);
		assertEquals(1, menu.currentPage);
		assertTrue(firstOnScreen(menu, 0));
		assertEquals(View.INVISIBLE, menu.prevGamesButton.getVisibility());
	}

	@Test
	public void gameButtonStartsItsGameAndAnAdShowsOnReturn() throws Exception
	{
		MainMenuActivity menu = App.launch();
		// Button 0 is Birthday Party Time, and the menu starts it for a result.
		App.tap(menu, menu.buttons.get(0));
		Intent game = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertEquals(BirthdayPartyTimeGameActivity.class.getName(), game.getComponent().getClassName());
		// Starting a game shows no ad, so back has nothing to close.
		assertFalse(MainMenuActivity.adManager.onBackPressed());

		// Any returned result, even a cancel, makes the menu show an interstitial. Back then
		// closes it and reports true.
		shadowOf(menu).receiveResult(game, Activity.RESULT_CANCELED, null);
		assertTrue(MainMenuActivity.adManager.onBackPressed());
	}

	@Test
	public void rateOpensTheStorePage() throws Exception
	{
		MainMenuActivity menu = App.launch();
		// A device with no store app: the tap opens nothing and the menu stays.
		shadowOf(menu.getApplication()).checkActivities(true);
		App.tap(menu, menu.rateButton);
		assertFalse(menu.isFinishing());
		shadowOf(menu.getApplication()).checkActivities(false);
		App.tap(menu, menu.rateButton);
		// Once checks are off, the store intent is recorded and can be read.
		Intent store = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.lantatra.DressUp.GirlParty", store.getDataString());
	}

	@Test
	public void moreGamesNeedsANetworkAndBackClosesItFirst() throws Exception
	{
		MainMenuActivity menu = App.launch();
		ConnectivityManager cm = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// A null active network makes GameUtils.isNetworkAvailable false. The page is then not
		// opened, and the toast below appears instead.
		shadowOf(cm).setActiveNetworkInfo(null);
		App.tap(menu, menu.moreGamesButton);
		assertFalse(MainMenuActivity.adManager.isMoreAppsShown());
		assertEquals("Sorry, this feature requires Network connection", ShadowToast.getTextOfLatestToast());

		// The network info saved above is put back, so the second tap sees a connection.
		shadowOf(cm).setActiveNetworkInfo(network);
		App.tap(menu, menu.moreGamesButton);
		assertTrue(MainMenuActivity.adManager.isMoreAppsShown());

		// Back first closes the more-apps page, and the menu itself stays open.
		menu.onBackPressed();
		assertFalse(MainMenuActivity.adManager.isMoreAppsShown());
		assertFalse(menu.isFinishing());
	}

	@Test
	public void ownedUnlocksAreRestoredOnStart() throws Exception
	{
		// The flag is set before launch because the menu queries the inventory as it starts.
		// GoogleRestoreObserver then writes the key without its product prefix.
		IabHelper.setProductPaid("du_girlparty_unlock_pretty_sisters_dress", true);
		Activity menu = App.launch();
		assertTrue(menu.getSharedPreferences("DUGirlParty_", 0).getBoolean("unlock_pretty_sisters_dress", false));
		// A product that was never paid gets no key.
		assertFalse(menu.getSharedPreferences("DUGirlParty_", 0).getBoolean("unlock_pretty_sisters_hair2", false));
	}

	@Test
	public void unsupportedBillingShowsADialog() throws Exception
	{
		// Billing must be marked unsupported before launch, because the menu reports it during
		// startup.
		IabHelper.setBillingSupported(false);
		App.launch();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.contains("does not support In-App purchases"));
	}
}
