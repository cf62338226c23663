/*
 * Draws the menu picture sized by the activity that owns it. The constructor casts the context to
 * MainMenuActivity. On the first draw that activity's displayRatio sets the bitmap size, and its
 * margins set where the bitmap goes.
 */
package com.lantatra.DressUp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.lantatra.DressUp.GirlParty.R;

/**
 * The menu's background picture, scaled by the menu's display ratio and drawn at its margins.
 */
public class BackgroundView extends View
{
	private final MainMenuActivity menu;
	private Bitmap background = null;

	public BackgroundView(Context context)
	{
		super(context);
		// Any other context throws ClassCastException here.
		menu = (MainMenuActivity) context;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Decoded and scaled once, then reused. For example, a ratio of 0.5 draws the picture at
		// half the design size.
		if (background == null)
		{
			Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.menu_background);
			background = Bitmap.createScaledBitmap(b, Math.round(MainMenuActivity.menuWidth * menu.displayRatio),
					Math.round(MainMenuActivity.menuHeight * menu.displayRatio), true);
		}
		canvas.drawBitmap(background, menu.screenLeftMargin, menu.screenTopMargin, null);
	}
}
