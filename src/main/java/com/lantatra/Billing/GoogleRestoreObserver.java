/*
 * Acts as the IabHelper listener for an inventory query. A failed query is only logged and changes
 * nothing; a successful one turns every owned product that carries the prefix into a true flag,
 * and all the flags are written in one commit.
 */
package com.lantatra.Billing;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.lantatra.Billing.util.IabHelper;
import com.lantatra.Billing.util.IabResult;
import com.lantatra.Billing.util.Inventory;

/**
 * Restores the unlocks that the account owns: each owned product du_girlparty_<code> sets <code>
 * in the "DUGirlParty_" preferences, where the lock checks read it.
 */
public class GoogleRestoreObserver implements IabHelper.QueryInventoryFinishedListener
{
	private static final String PRODUCT_PREFIX = "du_girlparty_";

	private final Activity activity;

	public GoogleRestoreObserver(Activity activity)
	{
		this.activity = activity;
	}

	public void onQueryInventoryFinished(IabResult result, Inventory inventory)
	{
		if (!result.isSuccess())
		{
			Log.d("GoogleRestoreObserver", "Failed to query inventory: " + result);
			return;
		}

		SharedPreferences.Editor editor = activity.getSharedPreferences("DUGirlParty_", Activity.MODE_PRIVATE).edit();
		for (String sku : inventory.getAllOwnedSkus())
		{
			// Products without the prefix are skipped. For an owned "du_girlparty_unlock_x", the
			// key "unlock_x" is set. Nothing here ever writes false, so a flag set earlier stays
			// set.
			if (sku.startsWith(PRODUCT_PREFIX))
				editor.putBoolean(sku.substring(PRODUCT_PREFIX.length()), true);
		}
		editor.commit();
	}
}
