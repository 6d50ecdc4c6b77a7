/*
 * Adds Google sign-in to the engine activity. onCreate builds a client for the Plus and Games
 * APIs, with this activity receiving both kinds of callback. signIn connects that client, and the
 * outcome reaches the abstract onSignInSucceeded or onSignInFailed. signOut clears the default
 * account before disconnecting.
 */
package com.google.example;

import android.os.Bundle;

import com.dalrotor.lib.Cocos2dxActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;

public abstract class SignInActivity extends Cocos2dxActivity
		implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	private GoogleApiClient mGoogleApiClient;

	public abstract void onSignInSucceeded();

	public abstract void onSignInFailed();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The client exists only after onCreate; signIn or signOut called earlier throws
		// NullPointerException.
		mGoogleApiClient = new GoogleApiClient.Builder(this, this, this).addApi(Plus.API).addApi(Games.API).build();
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

	public void onConnected(Bundle connectionHint) {
		onSignInSucceeded();
	}

	public void onConnectionFailed(ConnectionResult result) {
		onSignInFailed();
	}
}
