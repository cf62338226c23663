/*
 * Stand-in for Google Play in-app billing (stubs/, see README): no store is reached. Setup
 * succeeds, the account owns nothing and no purchase goes through, unless a test's own call
 * (setBillingSupported, setProductPaid) says otherwise. Answers come at once, not later.
 */
package com.lantatra.Billing.util;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class IabHelper
{
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	private static boolean billingSupported = true;
	private static final Set<String> paidProducts = new HashSet<String>();

	private boolean disposed = false;

	/** For tests: whether the device's store offers billing. */
	public static void setBillingSupported(boolean supported)
	{
		billingSupported = supported;
	}

	/** For tests: whether the account has paid for a product. */
	public static void setProductPaid(String sku, boolean paid)
	{
		if (paid)
			paidProducts.add(sku);
		else
			paidProducts.remove(sku);
	}

	public IabHelper(Context context, String base64PublicKey)
	{
	}

	public void startSetup(OnIabSetupFinishedListener listener)
	{
		checkNotDisposed();
		if (billingSupported)
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
		else
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener)
	{
		checkNotDisposed();
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
				new Inventory(new HashSet<String>(paidProducts)));
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener)
	{
		checkNotDisposed();
		// A product already owned gives success and a Purchase here, whereas the real store
		// answers ITEM_ALREADY_OWNED with no purchase.
		if (paidProducts.contains(sku))
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku));
		else
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
	}

	public void dispose()
	{
		disposed = true;
	}

	/**
	 * Only disposal is checked; the real helper also throws IllegalStateException when used before
	 * setup has finished.
	 */
	private void checkNotDisposed()
	{
		if (disposed)
			throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
	}
}
