package com.google.example;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.dalrotor.lib.Cocos2dxActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;

/**
 * Signs in to Google Play services (Plus and Games) and reports the outcome to the subclass.
 */
public abstract class SignInActivity extends Cocos2dxActivity implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	static final int RC_SIGN_IN = 9001;

	private GoogleApiClient mGoogleApiClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Plus.API)
				.addApi(Games.API)
				.build();
	}

	public GoogleApiClient getGoogleApiClient() {
		return mGoogleApiClient;
	}

	protected void signIn() {
		mGoogleApiClient.connect();
	}

	protected void signOut() {
		Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
		mGoogleApiClient.disconnect();
	}

	public abstract void onSignInSucceeded();

	public abstract void onSignInFailed();

	public void onConnected(Bundle connectionHint) {
		onSignInSucceeded();
	}

	public void onConnectionFailed(ConnectionResult result) {
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(this, RC_SIGN_IN);
				return;
			} catch (IntentSender.SendIntentException e) {
			}
		}
		onSignInFailed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RC_SIGN_IN) {
			if (resultCode == RESULT_OK) {
				mGoogleApiClient.connect();
			} else {
				onSignInFailed();
			}
		}
	}
}
