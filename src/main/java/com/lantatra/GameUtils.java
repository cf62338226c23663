/*
 * Two static helpers: one checks whether a connected network exists, the other shows a short
 * toast.
 */
package com.lantatra;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class GameUtils
{
	public static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network returns null, which counts as offline. A network that is present but
		// not yet connected also counts as offline.
		return info != null && info.isConnected();
	}

	public static void displayToast(Context context, String text)
	{
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
