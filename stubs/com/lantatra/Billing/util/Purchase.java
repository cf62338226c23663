/*
 * Stand-in for Google Play in-app billing's purchase (stubs/, see README): the product bought.
 */
package com.lantatra.Billing.util;

public class Purchase
{
	private final String sku;

	Purchase(String sku)
	{
		this.sku = sku;
	}

	public String getSku()
	{
		return sku;
	}
}
