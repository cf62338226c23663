/*
 * Stand-in for Google Cloud Messaging's base service (stubs/, see README): it hands each intent
 * from GCMRegistrar's stand-in, or a pushed message, to the app's callbacks.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService
{
	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";
	public static final String EXTRA_UNREGISTERED = "unregistered";
	public static final String EXTRA_ERROR = "error";

	protected GCMBaseIntentService(String... senderIds)
	{
		super("GCMIntentService-" + senderIds[0]);
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected boolean onRecoverableError(Context context, String errorId)
	{
		return true;
	}

	@Override
	protected final void onHandleIntent(Intent intent)
	{
		Context context = getApplicationContext();
		if (ACTION_RECEIVE.equals(intent.getAction()))
			onMessage(context, intent);
		else if (ACTION_REGISTRATION.equals(intent.getAction()))
		{
			// Every error goes straight to onError here and onRecoverableError is never called;
			// the real library calls it for SERVICE_NOT_AVAILABLE and retries with backoff while
			// it returns true.
			String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
			String unregistered = intent.getStringExtra(EXTRA_UNREGISTERED);
			if (registrationId != null)
			{
				GCMRegistrar.setRegistrationId(context, registrationId);
				onRegistered(context, registrationId);
			}
			else if (unregistered != null)
			{
				GCMRegistrar.setRegistrationId(context, "");
				onUnregistered(context, unregistered);
			}
			else
				onError(context, intent.getStringExtra(EXTRA_ERROR));
		}
	}
}
