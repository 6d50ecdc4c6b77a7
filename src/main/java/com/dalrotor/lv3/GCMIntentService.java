/*
 * Receives the push registration result for the sender id in CommonUtilities. A new id goes to the
 * native engine, and an error is only logged.
 */
package com.dalrotor.lv3;

import android.content.Context;
import android.util.Log;

import com.dalrotor.lib.Cocos2dxActivity;
import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {
	public GCMIntentService() {
		super(CommonUtilities.SENDER_ID);
	}

	protected void onRegistered(Context context, String registrationId) {
		Cocos2dxActivity.nativeSetPushId(registrationId);
	}

	protected void onError(Context context, String errorId) {
		Log.i(CommonUtilities.TAG, "error: " + errorId);
	}
}
