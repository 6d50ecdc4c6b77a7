/*
 * Parses the purchase JSON at construction, throwing JSONException if it is not an object. The
 * exact original text and signature are kept for verification. The SKU and token read productId
 * and purchaseToken, each an empty string when absent.
 */
package com.dalrotor.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	String mOriginalJson;
	String mSignature;
	JSONObject mData;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		mData = new JSONObject(jsonPurchaseInfo);
	}

	public String getSku() { return mData.optString("productId"); }
	public String getToken() { return mData.optString("purchaseToken"); }
	public String getOriginalJson() { return mOriginalJson; }
	public String getSignature() { return mSignature; }
}
