// Replacement for Google's GCM client library; it holds nothing to release
package com.google.android.gcm;

import android.content.*;

public final class GCMRegistrar {
	public static void checkDevice(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.google.android.gsf", 0);
		} catch (Exception e) {
			throw new UnsupportedOperationException("No Google services");
		}
	}

	public static void checkManifest(Context context) {
		String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
		try {
			context.getPackageManager().getPermissionInfo(permission, 0);
		} catch (Exception e) {
			throw new IllegalStateException("No permission " + permission);
		}
	}

	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString("regId", "");
	}

	/**
	 * This stub only starts the request with the sender extra, while the library also attaches the
	 * app's pending intent.
	 */
	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER").setPackage("com.google.android.gsf");
		context.startService(intent.putExtra("sender", String.join(",", senderIds)));
	}

	public static void onDestroy(Context context) {
	}

	static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}
}
