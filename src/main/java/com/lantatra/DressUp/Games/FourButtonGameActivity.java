/*
 * Supplies the button row for DressUpGameActivity. addButtons adds four buttons in a fixed order,
 * and each one calls changeAsset for its own group on touch down. Subclasses set only the game
 * name.
 */
package com.lantatra.DressUp.Games;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.lantatra.DressUp.DressUpGameActivity;

/**
 * Setup shared by the games whose only buttons are background, dress, hair and accessories;
 * each such game sets just its name.
 */
public abstract class FourButtonGameActivity extends DressUpGameActivity 
{
	@Override
	protected Activity getGameActivity() {
		return this;
	}

	@Override
	protected void addButtons() 
	{
		// The order is fixed. Tests find the buttons by index: 0 bg, 1 dress, 2 hair, 3
		// accessories. Only dress and accessories pass cycle as true.
		addAssetButton("buttons_bg.png", "bg", false);
		addAssetButton("buttons_dress.png", "dress", true);
		addAssetButton("buttons_hair.png", "hair", false);
		addAssetButton("buttons_accessories.png", "accessories", true);
	}

	private void addAssetButton(String image, final String group, final boolean cycle)
	{
		addButton(image, new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				// Only the press runs changeAsset, so one tap changes the group once. False is
				// returned in every case, so the event is never consumed here.
				if (event.getAction() != MotionEvent.ACTION_DOWN)
					return false;
				changeAsset(group, cycle);
				return false;
			}
		});
	}
}
