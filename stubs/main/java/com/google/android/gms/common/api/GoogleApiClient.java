/*
 * Stand-in for Google Play services' client: it connects when the device holds a Google account
 * (type com.google), and fails with no resolution when it holds none.
 */
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	Context mContext;
	ConnectionCallbacks mCallbacks;
	OnConnectionFailedListener mFailedListener;
	// The account connected, null while not connected
	public String mAccountName;

	public static class Builder {
		GoogleApiClient mClient = new GoogleApiClient();

		public Builder(Context context) {
			mClient.mContext = context;
		}

		public Builder addApi(Object api) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			mClient.mCallbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			mClient.mFailedListener = listener;
			return this;
		}

		public GoogleApiClient build() {
			return mClient;
		}
	}

	public void connect() {
		Account[] accounts = AccountManager.get(mContext).getAccountsByType("com.google");
		if (accounts.length == 0) {
			mFailedListener.onConnectionFailed(new ConnectionResult(null));
		} else {
			mAccountName = accounts[0].name;
			mCallbacks.onConnected(null);
		}
	}

	public void disconnect() {
		mAccountName = null;
	}

	public boolean isConnected() {
		return mAccountName != null;
	}
}
