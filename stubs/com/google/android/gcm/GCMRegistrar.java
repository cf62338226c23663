/*
 * Stand-in for Google Cloud Messaging's client library (stubs/, see README): no Google server is
 * reached. register() stands in for the GCM server: it makes a new registration id and hands it,
 * as a registration intent, to the app's GCMIntentService (the package name + ".GCMIntentService").
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar
{
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar()
	{
	}

	/**
	 * Both checks do nothing here; the real ones throw when the device lacks GCM support or the
	 * manifest lacks the needed permissions and receivers.
	 */
	public static void checkDevice(Context context)
	{
	}

	public static void checkManifest(Context context)
	{
	}

	public static void register(Context context, String... senderIds)
	{
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, UUID.randomUUID().toString());
		context.startService(intent);
	}

	/** The stored registration id, or "" when there is none. */
	public static String getRegistrationId(Context context)
	{
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	static void setRegistrationId(Context context, String regId)
	{
		getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	private static SharedPreferences getPreferences(Context context)
	{
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
