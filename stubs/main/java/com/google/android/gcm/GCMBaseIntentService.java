/*
 * Replacement for the GCM client library's service: it stores a registration id and calls
 * onRegistered, calls onError with an error, and onMessage with a message.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
	protected GCMBaseIntentService(String senderId) {
		super("GCMIntentService-" + senderId);
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onMessage(Context context, Intent intent);

	protected void onHandleIntent(Intent intent) {
		String registrationId = intent.getStringExtra("registration_id");
		if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			onMessage(this, intent);
		} else if (registrationId != null) {
			GCMRegistrar.getPreferences(this).edit().putString("regId", registrationId).commit();
			onRegistered(this, registrationId);
		} else {
			onError(this, intent.getStringExtra("error"));
		}
	}
}
