/*
 * Handles one purchase per launch. onCreate reads the product and starts billing setup. A failed
 * setup finishes at once as cancelled; otherwise the purchase flow opens, and its listener hands
 * the outcome to finishPurchase. Both paths end in finishPurchase, which sets the result and
 * finishes. onDestroy disposes the helper however the activity ended.
 */
package com.lantatra.Billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lantatra.Billing.util.IabHelper;
import com.lantatra.Billing.util.IabResult;
import com.lantatra.Billing.util.Purchase;

/**
 * Buys the product named by the extra "product" through Google Play billing. Finishes with
 * RESULT_OK and the same "product" extra when the purchase went through, otherwise with
 * RESULT_CANCELED.
 */
public class SgnBillingActivity extends Activity
{
	private static final String TAG = "SgnBillingActivity";
	private static final int PURCHASE_REQUEST = 10001;

	private IabHelper mHelper;
	private String product;

	public static String getGoogleIABKey()
	{
		return "YOUR_GOOGLE_IAB_KEY";
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// A missing extra leaves product null. The purchase listener later calls product.equals,
		// so callers must always send the extra.
		product = getIntent().getStringExtra("product");
		mHelper = new IabHelper(this, getGoogleIABKey());
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result)
			{
				if (!result.isSuccess())
				{
					Log.d(TAG, "Problem setting up in-app billing: " + result);
					finishPurchase(false);
					return;
				}
				mHelper.launchPurchaseFlow(SgnBillingActivity.this, product, PURCHASE_REQUEST, purchaseListener);
			}
		});
	}

	private final IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase)
		{
			Log.d(TAG, "Purchase of " + product + " finished: " + result);
			// Counts as bought only when the result succeeded and the returned SKU is the one that
			// was asked for. A success for any other SKU finishes as cancelled.
			finishPurchase(result.isSuccess() && product.equals(purchase.getSku()));
		}
	};

	private void finishPurchase(boolean bought)
	{
		// The product goes back in the result so the caller can tell which unlock was paid for.
		if (bought)
		{
			Intent data = new Intent();
			data.putExtra("product", product);
			setResult(RESULT_OK, data);
		}
		else
			setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onDestroy()
	{
		if (mHelper != null)
			mHelper.dispose();
		// Cleared so that a second onDestroy would not dispose the helper again.
		mHelper = null;
		super.onDestroy();
	}
}
