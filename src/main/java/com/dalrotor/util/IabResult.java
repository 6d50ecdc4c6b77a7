/*
 * Pairs a billing response code with a label; only 0 is success, and toString gives, for example,
 * "Inventory (response: 0)".
 */
package com.dalrotor.util;

public class IabResult {
	int mResponse;
	String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isSuccess() {
		return mResponse == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String toString() {
		return mMessage + " (response: " + mResponse + ")";
	}
}
