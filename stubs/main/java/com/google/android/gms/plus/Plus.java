// Stand-in for Google Play services
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Plus {
	public static final Object API = "Plus.API";
	public static final Plus AccountApi = new Plus();

	public String getAccountName(GoogleApiClient client) {
		return client.mAccountName;
	}

	/**
	 * Does nothing here, while Play services clears the chosen default account.
	 */
	public void clearDefaultAccount(GoogleApiClient client) {
	}
}
