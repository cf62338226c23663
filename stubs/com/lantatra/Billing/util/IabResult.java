/*
 * Stand-in for Google Play in-app billing's result (stubs/, see README): a response code and its
 * message.
 */
package com.lantatra.Billing.util;

public class IabResult
{
	private final int response;
	private final String message;

	public IabResult(int response, String message)
	{
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess()
	{
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	@Override
	public String toString()
	{
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
