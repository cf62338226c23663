/*
 * The constructor names the game; FourButtonGameActivity provides the rest.
 */
package com.lantatra.DressUp.Games;

/**
 * Per-activity setup for the "water_wrestling" game.
 */
public class WaterWrestlingGameActivity extends FourButtonGameActivity 
{
	public WaterWrestlingGameActivity()
	{
		game="water_wrestling";
	}
}
