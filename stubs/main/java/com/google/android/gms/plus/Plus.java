/* Stand-in for Google Play services' Plus API: the signed-in account. */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Plus {
	public static final Object API = "Plus.API";
	public static final Accounts AccountApi = new Accounts();

	public static class Accounts {
		public String getAccountName(GoogleApiClient client) {
			return client.mAccountName;
		}

		// No default account is kept: each connect takes the device's first Google account.
		public void clearDefaultAccount(GoogleApiClient client) {
		}
	}
}
