/*
 * The constructor sets the inherited game name; everything else comes from FourButtonGameActivity.
 */
package com.lantatra.DressUp.Games;

/**
 * Per-activity setup for the "weekend_at_the_mall" game.
 */
public class WeekendAtTheMallGameActivity extends FourButtonGameActivity 
{
	public WeekendAtTheMallGameActivity()
	{
		game="weekend_at_the_mall";
	}
}
