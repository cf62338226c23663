/*
 * The constructor names the game; FourButtonGameActivity provides the rest.
 */
package com.lantatra.DressUp.Games;

/**
 * Per-activity setup for the "its_party_time" game.
 */
public class ItsPartyTimeGameActivity extends FourButtonGameActivity 
{
	public ItsPartyTimeGameActivity()
	{
		game="its_party_time";
	}
}
