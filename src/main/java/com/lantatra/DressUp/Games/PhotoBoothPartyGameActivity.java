/*
 * The constructor names the game; all other behaviour is inherited from FourButtonGameActivity.
 */
package com.lantatra.DressUp.Games;

/**
 * Per-activity setup for the "photo_booth_party" game.
 */
public class PhotoBoothPartyGameActivity extends FourButtonGameActivity 
{
	public PhotoBoothPartyGameActivity()
	{
		game="photo_booth_party";
	}
}
