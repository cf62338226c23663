/*
 * Walks every four-button game from the menu in button order. For each, it opens the game and
 * checks the body and the first picture of each group. It taps each button once to reach the
 * second picture, then checks that reset brings back the first ones. Finally it shares the picture
 * through the camera button and goes back.
 */
package com.lantatra.DressUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.lantatra.DressUp.App.shown;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lantatra.DressUp.Games.BestFriendsForeverGameActivity;
import com.lantatra.DressUp.Games.BirthdayPartyTimeGameActivity;
import com.lantatra.DressUp.Games.CrazyPartyGirlsGameActivity;
import com.lantatra.DressUp.Games.ItsPartyTimeGameActivity;
import com.lantatra.DressUp.Games.MallGirlsGameActivity;
import com.lantatra.DressUp.Games.PhotoBoothPartyGameActivity;
import com.lantatra.DressUp.Games.StyleInTheCityGameActivity;
import com.lantatra.DressUp.Games.TessasShoppingSpreeGameActivity;
import com.lantatra.DressUp.Games.TwinSistersGameActivity;
import com.lantatra.DressUp.Games.WaterWrestlingGameActivity;
import com.lantatra.DressUp.Games.WeekendAtTheMallGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherGamesTest
{
	@Test
	public void eachGameOpensFromTheMenuAndItsButtonsChangeThePicture() throws Exception
	{
		// The array index is the game's menu button index; the null keeps index 5 in place.
		Class<?>[] games = {BirthdayPartyTimeGameActivity.class, TessasShoppingSpreeGameActivity.class,
				PhotoBoothPartyGameActivity.class, StyleInTheCityGameActivity.class, BestFriendsForeverGameActivity.class,
				null, WaterWrestlingGameActivity.class, TwinSistersGameActivity.class, CrazyPartyGirlsGameActivity.class,
				WeekendAtTheMallGameActivity.class, ItsPartyTimeGameActivity.class, MallGirlsGameActivity.class};
		String[] groups = {"bg", "dress", "hair", "accessories"};
		String[][] pictures = {{"bg1.png", "bg2.png"}, {"dress1.png", "dress2.png"}, {"hair1.png", "hair2.png"},
				{"accessory1.png", "accessory2.png"}};
		// Every pass launches a fresh menu, so paging always starts on the first page.
		for (int i = 0; i < games.length; i++)
		{
			if (games[i] == null)
				continue; // Pretty Sisters has its own test.
			MainMenuActivity menu = App.launch();
			// Games sit four to a page, so button i needs i/4 Next taps. For example, i = 9 needs
			// two taps.
			for (int page = 0; page < i / 4; page++)
				App.tap(menu, menu.nextGamesButton);
			App.tap(menu, menu.buttons.get(i));
			// asSubclass throws if an entry is not a DressUpGameActivity, and it gives follow the
			// class type it needs.
			DressUpGameActivity game = (DressUpGameActivity) App.follow(menu, games[i].asSubclass(DressUpGameActivity.class));

			assertEquals("body.png", shown(game, "body"));
			// The buttons line up with groups: bg, dress, hair, accessories.
			assertEquals(4, game.buttons.size());
			for (int b = 0; b < 4; b++)
			{
				assertEquals(pictures[b][0], shown(game, groups[b]));
				App.tap(game, game.buttons.get(b));
				// The game's name is the failure message, so a broken game is named.
				assertEquals(games[i].getSimpleName(), pictures[b][1], shown(game, groups[b]));
			}

			App.tap(game, game.resetButton);
			for (int b = 0; b < 4; b++)
				assertEquals(pictures[b][0], shown(game, groups[b]));
			App.tap(game, game.cameraButton);
			Intent chooser = shadowOf(game).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			// The chooser wraps the send intent, which must carry the picture as its stream.
			assertNotNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
			App.tap(game, game.backButton);
			assertTrue(game.isFinishing());
		}
	}
}
