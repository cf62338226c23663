/*
 * The constructor sets the inherited game name; all else comes from FourButtonGameActivity.
 */
package com.lantatra.DressUp.Games;

/**
 * Per-activity setup for the "best_friends_forever" game.
 */
public class BestFriendsForeverGameActivity extends FourButtonGameActivity 
{
	public BestFriendsForeverGameActivity()
	{
		game="best_friends_forever";
	}
}
