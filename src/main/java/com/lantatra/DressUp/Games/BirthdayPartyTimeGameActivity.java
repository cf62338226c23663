/*
 * The constructor sets the inherited game name; everything else is inherited from
 * FourButtonGameActivity.
 */
package com.lantatra.DressUp.Games;

/**
 * Per-activity setup for the "birthday_party_time" game.
 */
public class BirthdayPartyTimeGameActivity extends FourButtonGameActivity 
{
	public BirthdayPartyTimeGameActivity()
	{
		game="birthday_party_time";
	}
}
