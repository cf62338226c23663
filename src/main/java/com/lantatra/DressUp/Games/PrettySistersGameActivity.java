/*
 * Builds a dress-up screen with two characters, each with five hair types, matching curls groups
 * and a hair color. The constructor adds those hair and curls groups, plus both accessory groups,
 * to the inherited groupsToOmit collection. addButtons registers one touch button per part, and
 * each button calls a click method. Those methods change and remove assets through inherited
 * helpers. The hair, color and curls handlers share the hairType and hairIndex fields, or
 * hairType2 and hairIndex2 for the second character. In each five-group loop, muteSounds is set
 * after the first group, so only that first change runs with it false.
 */
package com.lantatra.DressUp.Games;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.lantatra.DressUp.DressUpGameActivity;

public class PrettySistersGameActivity extends DressUpGameActivity 
{
	@Override
	protected Activity getGameActivity() {
		return this;
	}

	public PrettySistersGameActivity()
	{
		// Names the game for the inherited code.
		game="pretty_sisters";
		groupsToOmit.add("accessories");
		groupsToOmit.add("accessories2");
		groupsToOmit.add("curls_type0");
		groupsToOmit.add("curls_type1");
		groupsToOmit.add("curls_type2");
		groupsToOmit.add("curls_type3");
		groupsToOmit.add("curls_type4");
		groupsToOmit.add("hair_type1");
		groupsToOmit.add("hair_type2");
		groupsToOmit.add("hair_type3");
		groupsToOmit.add("hair_type4");
		groupsToOmit.add("curls2_type0");
		groupsToOmit.add("curls2_type1");
		groupsToOmit.add("curls2_type2");
		groupsToOmit.add("curls2_type3");
		groupsToOmit.add("curls2_type4");
		groupsToOmit.add("hair2_type1");
		groupsToOmit.add("hair2_type2");
		groupsToOmit.add("hair2_type3");
		groupsToOmit.add("hair2_type4");

	}
	
	/**
	 * Index 0 to 4 of the hair type shown for the first character, shared with the color and curls
	 * handlers.
	 */
	private int hairType = 0;
	/**
	 * Group index last read by haircolorsClicked. hairClicked uses it to carry the chosen color
	 * over to the new type.
	 */
	private int hairIndex = 0;
	private int hairType2 = 0;
	private int hairIndex2 = 0;
	
	@Override
	protected void addButtons() 
	{
		// add buttons
		addButton("buttons_bg.png", new View.OnTouchListener() 
		{			
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				// Each handler acts only on ACTION_DOWN and returns false on every path, so the
				// listener never consumes the touch.
				if (event.getAction() != MotionEvent.ACTION_DOWN)
					return false;
				bgClicked();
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
				accessoriesClicked();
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
				dressClicked();
				return false;
			}
		},"unlock_pretty_sisters_dress");
		
		addButton("buttons_hair.png", new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if (event.getAction() != MotionEvent.ACTION_DOWN)
					return false;
				hairClicked();
				return false;
			}
		});
			
		addButton("buttons_curls.png", new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v,MotionEvent event)
			{
				if (event.getAction() != MotionEvent.ACTION_DOWN)
					return false;
				curlsClicked();
				return false;
			}
		});
		
		addButton("buttons_haircolors.png", new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if (event.getAction() != MotionEvent.ACTION_DOWN)
					return false;
				haircolorsClicked();
				return false;
			}
		});
		
		addButton("buttons_accessories2.png", new View.OnTouchListener() 
		{			
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if (event.getAction() != MotionEvent.ACTION_DOWN)
					return false;
				accessories2Clicked();
				return false;
			}
		});
		
		addButton("buttons_dress2.png", new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if (event.getAction() != MotionEvent.ACTION_DOWN)
					return false;
				dress2Clicked();
				return false;
			}
		});
		
		addButton("buttons_hair2.png", new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if (event.getAction() != MotionEvent.ACTION_DOWN)
					return false;
				hair2Clicked();
				return false;
			}
		},"unlock_pretty_sisters_hair2");
		
		addButton("buttons_curls2.png", new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v,MotionEvent event)
			{
				if (event.getAction() != MotionEvent.ACTION_DOWN)
					return false;
				curls2Clicked();
				return false;
			}
		});
		
		addButton("buttons_haircolors2.png", new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if (event.getAction() != MotionEvent.ACTION_DOWN)
					return false;
				haircolors2Clicked();
				return false;
			}
		});
	}
	
	protected void bgClicked()
	{		
		changeAsset("bg",false);
	}
	
	protected void hairClicked()
	{
		// Cycles 0 to 4: from 4 it wraps to 0, and after a reset the first tap moves from 0 to 1.
		hairType++;
		if (hairType > 4)
			hairType = 0;
		for ( int i = 0; i < 5; ++i )
		{
			// Steps the stored color index back by one before changeAsset, with 0 wrapping to 7.
			// For example, a hairIndex of 3 gives 2 and a hairIndex of 0 gives 7.
			int newIndex = (hairIndex>0)?(hairIndex-1):7;
			int groupTag = getGroupTag("hair_type"+i);
			setCurrentIndexForGroupTag(groupTag,newIndex);
			changeAsset("hair_type"+i,false);
			// All five type groups are changed, but only the selected type stays. Every curls
			// group is removed, so curls must be chosen again after a style change.
			if ( hairType != i )
				removeAsset("hair_type"+i);
			
			removeAsset("curls_type"+i);
			
			if ( i == 0 )
				muteSounds = true;
		}
		muteSounds = false;
	}
	
	protected void haircolorsClicked()
	{
		// change color
		int groupTag = getGroupTag("hair_type"+hairType);
		for ( int i = 0; i < 5; ++i )
		{			
			changeAsset("hair_type"+i,false);
			if ( hairType != i )
				removeAsset("hair_type"+i);
			
			if ( i == 0 )
				muteSounds = true;
		}
		
		// Remembers the new color so the next hairClicked can apply it to whatever type comes
		// next.
		hairIndex = getCurrentIndexForGroupTag(groupTag);
		muteSounds = false;		
	}
		
	protected void curlsClicked()
	{
		for ( int i = 0; i < 5; ++i )
		{
			// Advances all five curls groups together so they stay in step, then keeps only the
			// one matching hairType.
			changeAsset("curls_type"+i,true);
			if ( hairType != i )
				removeAsset("curls_type"+i);
			
			if ( i == 0 )
				muteSounds = true;
		}
		muteSounds = false;
	}
	
	protected void accessoriesClicked()
	{
		changeAsset("accessories",true);
	}
	
	protected void dressClicked()
	{
		changeAsset("dress",true,"unlock_pretty_sisters_dress");
	}
	
	protected void hair2Clicked()
	{
		// Reads the unlock flag from the "DUGirlParty_" preferences, defaulting to false. While it
		// is locked, no hair state changes.
		boolean unlocked = this.getSharedPreferences("DUGirlParty_", 0).getBoolean("unlock_pretty_sisters_hair2",false);
		
		if ( unlocked )
		{
			hairType2++;
			if (hairType2 > 4)
				hairType2 = 0;
			for ( int i = 0; i < 5; ++i )
			{
				// Same color carry-over as hairClicked, using the second character's stored index.
				int newIndex = (hairIndex2>0)?(hairIndex2-1):7;
				int groupTag = getGroupTag("hair2_type"+i);
				setCurrentIndexForGroupTag(groupTag,newIndex);
				changeAsset("hair2_type"+i,false);
				if ( hairType2 != i )
					removeAsset("hair2_type"+i);
				
				removeAsset("curls2_type"+i);
				
				if ( i == 0 )
					muteSounds = true;
			}
			muteSounds = false;
		}
		else
			changeAsset("hair2_type"+hairType2,false,"unlock_pretty_sisters_hair2");
	}
	
	protected void haircolors2Clicked()
	{
		// change color
		int groupTag = getGroupTag("hair2_type"+hairType2);
		for ( int i = 0; i < 5; ++i )
		{			
			changeAsset("hair2_type"+i,false);
			if ( hairType2 != i )
				removeAsset("hair2_type"+i);
			
			if ( i == 0 )
				muteSounds = true;
		}
		// Stores the second character's color for the next hair2Clicked.
		hairIndex2 = getCurrentIndexForGroupTag(groupTag);
		muteSounds = false;		
	}
		
	protected void curls2Clicked()
	{
		for ( int i = 0; i < 5; ++i )
		{
			changeAsset("curls2_type"+i,true);
			if ( hairType2 != i )
				removeAsset("curls2_type"+i);
			
			if ( i == 0 )
				muteSounds = true;
		}
		muteSounds = false;
	}
	
	protected void accessories2Clicked()
	{
		changeAsset("accessories2",true);
	}
	
	protected void dress2Clicked()
	{
		changeAsset("dress2",true);
	}
	
	public void resetClicked()
	{
		// Zeroes both characters' type and color state. The next hair tap then selects type 1 and
		// steps the color index back from 0 to 7.
		hairType = 0;
		hairIndex = 0;
		hairType2 = 0;
		hairIndex2 = 0;
	}
}
