// Replacement for Google's GCM client library
package com.google.android.gcm;

import android.app.IntentService;
import android.content.*;

public abstract class GCMBaseIntentService extends IntentService {
	protected GCMBaseIntentService(String senderId) {
		super(senderId);
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onError(Context context, String errorId);

	/**
	 * Every intent is treated as a registration result here, while the library also handles
	 * messages and unregistration.
	 */
	protected void onHandleIntent(Intent intent) {
		String registrationId = intent.getStringExtra("registration_id");
		if (registrationId != null) {
			GCMRegistrar.getPreferences(this).edit().putString("regId", registrationId).commit();
			onRegistered(this, registrationId);
		} else {
			onError(this, intent.getStringExtra("error"));
		}
	}
}
