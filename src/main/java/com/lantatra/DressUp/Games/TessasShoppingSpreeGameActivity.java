/*
 * The constructor sets the inherited game name; FourButtonGameActivity does everything else.
 */
package com.lantatra.DressUp.Games;

/**
 * Per-activity setup for the "tessas_shopping_spree" game.
 */
public class TessasShoppingSpreeGameActivity extends FourButtonGameActivity 
{
	public TessasShoppingSpreeGameActivity()
	{
		game="tessas_shopping_spree";
	}
}
