/*
 * Tests the eleven-button game at menu index 5, opened fresh from the menu before each test. The
 * tests cover the starting pictures and placement, how each button moves its group, and how hair
 * style, colour and curls combine for each sister. They also cover the lock overlay, the purchase
 * round trip through SgnBillingActivity, reset, back, and the shared picture.
 */
package com.lantatra.DressUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lantatra.Billing.SgnBillingActivity;
import com.lantatra.Billing.util.IabHelper;
import com.lantatra.DressUp.Games.PrettySistersGameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrettySistersGameActivityTest
{
	// The buttons in the order that addButtons adds them.
	private static final int BG = 0, ACCESSORIES = 1, DRESS = 2, HAIR = 3, CURLS = 4, COLOURS = 5,
			ACCESSORIES2 = 6, DRESS2 = 7, HAIR2 = 8, CURLS2 = 9, COLOURS2 = 10;

	private DressUpGameActivity game;

	@Before
	public void openFromTheMenu() throws Exception
	{
		MainMenuActivity menu = App.launch();
		// Index 5 is on the second page, so one Next tap is needed (5/4 = 1).
		App.tap(menu, menu.nextGamesButton);
		App.tap(menu, menu.buttons.get(5));
		game = App.follow(menu, PrettySistersGameActivity.class);
	}

	@After
	public void resetBillingStandIn()
	{
		// Only the hair2 product is marked paid in these tests, so only it is cleared.
		IabHelper.setProductPaid("du_girlparty_unlock_pretty_sisters_hair2", false);
	}

	private String shown(String group)
	{
		return App.shown(game, group);
	}

	private void press(int button)
	{
		App.tap(game, game.buttons.get(button));
	}

	private List<View> overlay()
	{
		List<View> views = new ArrayList<View>();
		// Overlay views are the main view's children with the UNLOCK_OVERLAY id, kept in child
		// order. The tests rely on that order: 0 is the dimmed screen, 4 the X, 5 Buy.
		for (int i = 0; i < game.mainView.getChildCount(); i++)
			if (game.mainView.getChildAt(i).getId() == DressUpGameActivity.UNLOCK_OVERLAY)
				views.add(game.mainView.getChildAt(i));
		return views;
	}

	private static boolean dark(int pixel)
	{
		// A pixel counts as dark when both red and green are below 0x60. This tells a locked
		// button's dark mark from an unlocked button's face.
		return Color.red(pixel) < 0x60 && Color.green(pixel) < 0x60;
	}

	@Test
	public void opensWithEachGroupsFirstPictureAndItsButtons()
	{
		assertEquals(11, game.buttons.size());
		assertEquals("bg1.png", shown("bg"));
		assertEquals("body.png", shown("body2"));
		assertEquals("dress1.png", shown("dress"));
		assertEquals("hair_s0_c0.png", shown("hair_type0"));
		// Both sisters start at style 0, colour 0.
		assertEquals("hair_s0_c0.png", shown("hair2_type0"));
		// Other styles, curls and accessories start hidden.
		assertNull(shown("hair_type1"));
		assertNull(shown("curls_type0"));
		assertNull(shown("accessories"));
		// Placed from the layout: Back at (300, 570), the screen being the design's size.
		assertEquals(300, game.backButton.getLeft());
		assertEquals(570, game.backButton.getTop());
		// Button positions come from the layout in design pixels, unscaled here.
		assertEquals(15, game.buttons.get(BG).getLeft());
		// The first sister's black hair is drawn in the picture.
		Bitmap picture = ((BitmapDrawable) ((ImageView) game.scrollView).getDrawable()).getBitmap();
		assertEquals(0xff222222, picture.getPixel(330, 120));
	}

	@Test
	public void bgWrapsRoundWhileAccessoriesAndDress2CycleThenHide()
	{
		// bg wraps round: bg1 goes to bg2, bg3, then bg1 again.
		String[] bg = {"bg2.png", "bg3.png", "bg1.png"};
		// From accessory1, presses give 2, 3, then a hidden step, and then 1 again. Dress2 follows
		// the same four steps.
		String[] accessories = {"accessory2.png", "accessory3.png", null, "accessory1.png"};
		String[] dress2 = {"dress2_2.png", "dress2_3.png", null, "dress2_1.png"};
		for (String expected : bg)
		{
			press(BG);
			assertEquals(expected, shown("bg"));
		}
		for (int i = 0; i < 4; i++)
		{
			press(ACCESSORIES);
			press(ACCESSORIES2);
			press(DRESS2);
			assertEquals(accessories[i], shown("accessories"));
			// The second accessories group moves in step and renames each picture. For example,
			// accessory3.png becomes accessory2_3.png.
			assertEquals(accessories[i] == null ? null : accessories[i].replace("accessory", "accessory2_"), shown("accessories2"));
			assertEquals(dress2[i], shown("dress2"));
		}
	}

	@Test
	public void hairStyleKeepsItsColourAndColourKeepsItsStyle()
	{
		// Two colour presses from c0 give c2.
		press(COLOURS);
		press(COLOURS);
		assertEquals("hair_s0_c2.png", shown("hair_type0"));
		// A style press keeps the colour, so s0_c2 becomes s1_c2 and style 0 is hidden.
		press(HAIR);
		assertEquals("hair_s1_c2.png", shown("hair_type1"));
		assertNull(shown("hair_type0"));
		// Eight colour presses in all bring c0 back, so the colours wrap round.
		for (int i = 0; i < 6; i++)
			press(COLOURS);
		assertEquals("hair_s1_c0.png", shown("hair_type1"));
		press(HAIR);
		assertEquals("hair_s2_c0.png", shown("hair_type2"));
		assertNull(shown("hair_type1"));

		// Curls belong to the current style: they cycle, then hide, and a new style drops them.
		press(CURLS);
		assertEquals("curls_s2_1.png", shown("curls_type2"));
		assertNull(shown("curls_type0"));
		press(CURLS);
		assertNull(shown("curls_type2"));
		press(CURLS);
		assertEquals("curls_s2_0.png", shown("curls_type2"));
		press(HAIR);
		// Changing style hides the old style's curls.
		assertNull(shown("curls_type2"));

		// The second sister's colour and curls are her own.
		press(COLOURS2);
		press(CURLS2);
		assertEquals("hair_s0_c1.png", shown("hair2_type0"));
		assertEquals("curls_s0_1.png", shown("curls2_type0"));
		// The first sister has had three HAIR presses in this test, so she is at s3. Her colour is
		// untouched by the second sister's presses.
		assertEquals("hair_s3_c0.png", shown("hair_type3"));
	}

	@Test
	public void lockedDressOpensTheUnlockOverlayAndXClosesIt()
	{
		Bitmap button = ((BitmapDrawable) game.buttons.get(DRESS).getDrawable()).getBitmap();
		// A locked button has a dark mark 3 pixels above its bottom edge, at the middle.
		assertTrue(dark(button.getPixel(button.getWidth() / 2, button.getHeight() - 3)));
		// Closes any ad already on screen, so the later check sees only an ad shown when the
		// overlay closed.
		MainMenuActivity.adManager.onBackPressed();

		press(DRESS);
		// Pressing a locked button leaves the picture as it was and opens the overlay.
		assertEquals("dress1.png", shown("dress"));
		List<View> overlay = overlay();
		// dimmed screen, frame, label, preview, X, Buy
		assertEquals(6, overlay.size());
		// Tapping the X (index 4) removes all six views and shows an ad, but starts no purchase.
		App.tap(game, overlay.get(4));
		assertEquals(0, overlay().size());
		assertTrue(MainMenuActivity.adManager.onBackPressed());
		assertNull(shadowOf(game).peekNextStartedActivityForResult());
	}

	private Activity buy(View control)
	{
		App.tap(game, control);
		// Peek leaves the recorded start in place for App.follow to take.
		Intent purchase = shadowOf(game).peekNextStartedActivityForResult().intent;
		assertEquals("du_girlparty_unlock_pretty_sisters_hair2", purchase.getStringExtra("product"));
		Activity billing = App.follow(game, SgnBillingActivity.class);
		// The billing activity finishes during its own setup, before the result is passed on.
		assertTrue(billing.isFinishing());
		// Delivers the billing activity's result to the game, as Android would.
		shadowOf(game).receiveResult(purchase, shadowOf(billing).getResultCode(), shadowOf(billing).getResultIntent());
		App.settle(game);
		return billing;
	}

	@Test
	public void hair2UnlocksOnlyWhenThePurchaseIsPaid()
	{
		press(HAIR2);
		// Buying through Buy (index 5) while unpaid returns a cancel. The overlay stays and no
		// flag is written.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(buy(overlay().get(5))).getResultCode());
		assertEquals(6, overlay().size());
		assertTrue(!game.getSharedPreferences("DUGirlParty_", 0).getBoolean("unlock_pretty_sisters_hair2", false));

		IabHelper.setProductPaid("du_girlparty_unlock_pretty_sisters_hair2", true);
		// Tapping the dimmed screen (index 0) also starts the purchase. This time it is paid, so
		// the flag is set and the overlay closes.
		assertEquals(Activity.RESULT_OK, shadowOf(buy(overlay().get(0))).getResultCode());
		assertTrue(game.getSharedPreferences("DUGirlParty_", 0).getBoolean("unlock_pretty_sisters_hair2", false));
		assertEquals(0, overlay().size());
		// The button list is the same length, but the hair2 button is redrawn without its dark
		// mark.
		assertEquals(11, game.buttons.size());
		Bitmap button = ((BitmapDrawable) game.buttons.get(HAIR2).getDrawable()).getBitmap();
		assertTrue(!dark(button.getPixel(button.getWidth() / 2, button.getHeight() - 3)));

		// Once unlocked, HAIR2 moves the second sister from style 0 to style 1.
		press(HAIR2);
		assertEquals("hair_s1_c0.png", shown("hair2_type1"));
		assertNull(shown("hair2_type0"));
	}

	@Test
	public void resetBringsBackTheDefaultsAndTheHairCounters()
	{
		press(BG);
		press(DRESS2);
		press(COLOURS);
		press(HAIR);
		// Reset brings back every group's default picture and also rewinds the style counter.
		App.tap(game, game.resetButton);
		assertEquals("bg1.png", shown("bg"));
		assertEquals("dress2_1.png", shown("dress2"));
		assertEquals("hair_s0_c0.png", shown("hair_type0"));
		assertNull(shown("hair_type1"));
		// The next style press after reset gives s1 again, not s2, which shows the counter went
		// back to zero.
		press(HAIR);
		assertEquals("hair_s1_c0.png", shown("hair_type1"));
	}

	@Test
	public void backReturnsToTheMenu()
	{
		App.tap(game, game.backButton);
		assertTrue(game.isFinishing());
	}

	@Test
	public void cameraSavesTheWatermarkedPictureAndSharesIt() throws Exception
	{
		App.tap(game, game.cameraButton);
		Intent chooser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// Shares one JPEG with a message that begins with the given text.
		assertEquals("image/jpeg", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Get in on the fun!"));
		Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// A file URI pointing at a real .jpg file.
		assertEquals("file", image.getScheme());
		assertTrue(image.getPath().endsWith(".jpg") && new File(image.getPath()).isFile());

		Bitmap jpeg = BitmapFactory.decodeStream(new FileInputStream(image.getPath()));
		// The saved picture is 960 pixels wide, the design width.
		assertEquals(960, jpeg.getWidth());
		// The watermark is blended into the top left corner, over the plain background.
		int marked = 0;
		// Samples every second pixel in the top-left 300×60 area, 4500 in all. More than 100
		// samples with green below 0xc0 shows the mark.
		for (int x = 0; x < 300; x += 2)
			for (int y = 0; y < 60; y += 2)
				if (Color.green(jpeg.getPixel(x, y)) < 0xc0)
					marked++;
		assertTrue(marked > 100);
		// The bottom-right corner stays light, so the darkening is limited to the marked corner.
		assertTrue(Color.green(jpeg.getPixel(900, 620)) > 0xe0);
	}
}
