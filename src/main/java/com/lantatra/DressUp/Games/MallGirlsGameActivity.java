/*
 * The constructor sets game; the rest is FourButtonGameActivity's.
 */
package com.lantatra.DressUp.Games;

/**
 * Per-activity setup for the "mall_girls" game.
 */
public class MallGirlsGameActivity extends FourButtonGameActivity 
{
	public MallGirlsGameActivity()
	{
		game="mall_girls";
	}
}
