/*
 * The constructor names the game; FourButtonGameActivity provides the rest.
 */
package com.lantatra.DressUp.Games;

/**
 * Per-activity setup for the "style_in_the_city" game.
 */
public class StyleInTheCityGameActivity extends FourButtonGameActivity 
{
	public StyleInTheCityGameActivity()
	{
		game="style_in_the_city";
	}
}
