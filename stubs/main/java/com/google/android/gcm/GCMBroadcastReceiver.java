// Replacement for Google's GCM client library
package com.google.android.gcm;

import android.content.*;

public class GCMBroadcastReceiver extends BroadcastReceiver {
	public void onReceive(Context context, Intent intent) {
		context.startService(intent.setClassName(context, context.getPackageName() + ".GCMIntentService"));
	}
}
