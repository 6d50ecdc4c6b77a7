// Stand-in for Google Play services: connects with the device's Google account
package com.google.android.gms.common.api;

import android.accounts.*;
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
	public String mAccountName;

	public static class Builder {
		GoogleApiClient mClient = new GoogleApiClient();

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener listener) {
			mClient.mContext = context;
			mClient.mCallbacks = callbacks;
			mClient.mFailedListener = listener;
		}

		public Builder addApi(Object api) {
			return this;
		}

		public GoogleApiClient build() {
			return mClient;
		}
	}

	/**
	 * Connects at once on the calling thread with the first Google account, while Play services
	 * connects asynchronously and calls back later.
	 */
	public void connect() {
		Account[] accounts = AccountManager.get(mContext).getAccountsByType("com.google");
		if (accounts.length == 0) {
			mFailedListener.onConnectionFailed(new ConnectionResult());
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
