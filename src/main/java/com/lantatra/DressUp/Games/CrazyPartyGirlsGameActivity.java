/*
 * The constructor only sets game; FourButtonGameActivity supplies all the behaviour.
 */
package com.lantatra.DressUp.Games;

/**
 * Per-activity setup for the "crazy_party_girls" game.
 */
public class CrazyPartyGirlsGameActivity extends FourButtonGameActivity 
{
	public CrazyPartyGirlsGameActivity()
	{
		game="crazy_party_girls";
	}
}
