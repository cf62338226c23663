package com.lantatra.DressUp.Games;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.lantatra.DressUp.DressUpGameActivity;

/**
 * Per-activity setup for the "photo_booth_party" game.
 */
public class PhotoBoothPartyGameActivity extends DressUpGameActivity 
{
	@Override
	protected Activity getGameActivity() {
		return this;
	}

	public PhotoBoothPartyGameActivity()
	{
		game="photo_booth_party";
	}
	
	@Override
	protected void addButtons() 
	{
		addButton("buttons_bg.png", new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if (event.getAction() != MotionEvent.ACTION_DOWN)
					return false;
				changeAsset("bg", false);
				return false;
			}
		});

		addButton("buttons_dress.png", new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if (event.getAction() != MotionEvent.ACTION_DOWN)
					return false;
				changeAsset("dress", true);
				return false;
			}
		});

		addButton("buttons_hair.png", new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if (event.getAction() != MotionEvent.ACTION_DOWN)
					return false;
				changeAsset("hair", false);
				return false;
			}
		});

		addButton("buttons_accessories.png", new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if (event.getAction() != MotionEvent.ACTION_DOWN)
					return false;
				changeAsset("accessories", true);
				return false;
			}
		});
	}
}
