/*
 * Stand-in for Google Play in-app billing's inventory (stubs/, see README): the products that the
 * account owns.
 */
package com.lantatra.Billing.util;

import java.util.Set;

public class Inventory
{
	private final Set<String> ownedSkus;

	Inventory(Set<String> ownedSkus)
	{
		this.ownedSkus = ownedSkus;
	}

	public Set<String> getAllOwnedSkus()
	{
		return ownedSkus;
	}
}
