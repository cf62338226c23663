/*
 * The constructor sets game; the rest is inherited.
 */
package com.lantatra.DressUp.Games;

/**
 * Per-activity setup for the "twin_sisters" game.
 */
public class TwinSistersGameActivity extends FourButtonGameActivity 
{
	public TwinSistersGameActivity()
	{
		game="twin_sisters";
	}
}
