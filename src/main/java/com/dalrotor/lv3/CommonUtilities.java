package com.dalrotor.lv3;

/**
 * Constants shared with other classes in the app.
 */
public final class CommonUtilities {
	/**
	 * Tag used on log messages.
	 */
	static final String TAG = "GCM";
	/**
	 * GCMRegistrar.register gets this when reqPushId finds no registration id.
	 */
	static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
}
