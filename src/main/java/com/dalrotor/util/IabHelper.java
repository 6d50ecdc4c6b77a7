/*
 * Wraps the Play Store billing service, version 3, for items of type inapp. startSetup binds the
 * service and fills mService and mSetupDone. queryInventoryAsync, launchPurchaseFlow and
 * consumeAsync then call the service. The two async methods run it on an AsyncTask and call their
 * listener from onPostExecute. A purchase flow stores its request code and listener, so that
 * handleActivityResult, fed from the activity's onActivityResult, can match the result and finish
 * the flow. A purchase is kept or reported only if verifyPurchase accepts its signature under the
 * constructor's key.
 */
package com.dalrotor.util;

import java.security.*;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import android.app.*;
import android.content.*;
import android.os.*;
import android.util.*;

import com.android.vending.billing.IInAppBillingService;

public class IabHelper {
	/**
	 * The code for local failures, such as exceptions or missing setup; callers treat only 0 as
	 * success.
	 */
	static final int ERROR = -1001;

	/**
	 * mSetupDone becomes true only when isBillingSupported answers 0, and only queryInventoryAsync
	 * checks it.
	 */
	boolean mDebugLog, mSetupDone;
	Context mContext;
	String mSignatureBase64;
	IInAppBillingService mService;
	// The purchase flow under way
	int mRequestCode;
	/**
	 * Set only while a flow waits for its activity result; handleActivityResult clears it, so a
	 * repeated result with the same code is ignored.
	 */
	OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx;
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ServiceConnection connection = new ServiceConnection() {
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				// If the call throws, response stays ERROR, so mSetupDone is false and the
				// listener gets -1001.
				int response = ERROR;
				try {
					response = mService.isBillingSupported(3, mContext.getPackageName(), "inapp");
				} catch (Exception e) {
				}
				mSetupDone = response == 0;
				listener.onIabSetupFinished(new IabResult(response, "Billing setup"));
			}
		};
		// When bindService returns false, no connection callback will come, so failure code 3 is
		// reported at once.
		if (!mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new IabResult(3, "Billing unavailable"));
		}
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		new AsyncTask<Void, Void, IabResult>() {
			// Handed to the listener even on failure, holding whatever was added before the error,
			// possibly nothing.
			Inventory mInventory = new Inventory();

			protected IabResult doInBackground(Void... params) {
				if (!mSetupDone) return new IabResult(ERROR, "Billing is not set up");
				try {
					Bundle owned = mService.getPurchases(3, mContext.getPackageName(), "inapp", null);
					ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
					ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
					// The two lists pair up by index. A purchase that fails verification is
					// dropped, and a later one with the same SKU replaces the earlier one. A
					// missing list throws NullPointerException, which becomes an ERROR result
					// carrying the exception text.
					for (int i = 0; i < data.size(); i++) {
						Purchase purchase = new Purchase(data.get(i), signatures.get(i));
						if (verifyPurchase(purchase)) mInventory.mPurchaseMap.put(purchase.getSku(), purchase);
					}
					// getInt returns 0 when RESPONSE_CODE is absent, which counts as success.
					return new IabResult(owned.getInt("RESPONSE_CODE"), "Inventory");
				} catch (Exception e) {
					return new IabResult(ERROR, "Inventory: " + e);
				}
			}

			protected void onPostExecute(IabResult result) {
				listener.onQueryInventoryFinished(result, mInventory);
			}
		}.execute();
	}

	/**
	 * No mSetupDone check here: a null mService throws inside the try, and the listener gets
	 * ERROR. With response 0, the buy screen starts and the listener waits for
	 * handleActivityResult. A non-zero store code is reported at once with a null purchase.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		int response = ERROR;
		try {
			Bundle buyIntent = mService.getBuyIntent(3, mContext.getPackageName(), sku, "inapp", "");
			response = buyIntent.getInt("RESPONSE_CODE");
			if (response == 0) {
				// Stored before the screen starts so that the result can be matched; if starting
				// throws, the catch clears the listener again.
				mRequestCode = requestCode;
				mPurchaseListener = listener;
				PendingIntent pendingIntent = buyIntent.getParcelable("BUY_INTENT");
				act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
		} catch (Exception e) {
			mPurchaseListener = null;
		}
		listener.onIabPurchaseFinished(new IabResult(response, "Purchase flow"), null);
	}

	/**
	 * Returns false, leaving the result to the caller, when the code differs or no flow is
	 * pending. Otherwise the listener gets one of these: 1 for a cancelled or non-OK result, ERROR
	 * if the data fails to parse, -1003 for a bad signature, or 0 with the purchase. Example: the
	 * user backs out, so resultCode is RESULT_CANCELED (0), response stays 1, and the purchase
	 * passed on is null.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		if (requestCode != mRequestCode || listener == null) return false;
		mPurchaseListener = null;
		Purchase purchase = null;
		int response = 1; // cancelled
		// A missing RESPONSE_CODE extra defaults to 0 and is taken as success.
		if (data != null && resultCode == Activity.RESULT_OK && data.getIntExtra("RESPONSE_CODE", 0) == 0) {
			try {
				purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
				response = verifyPurchase(purchase) ? 0 : -1003;
			} catch (Exception e) {
				response = ERROR;
			}
		}
		listener.onIabPurchaseFinished(new IabResult(response, "Purchase"), response == 0 ? purchase : null);
		return true;
	}

	/**
	 * No mSetupDone check. The service's return value becomes the result code, and the token comes
	 * from the purchase JSON, an empty string if it is absent. The listener runs on the main
	 * thread with the same purchase object.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		new AsyncTask<Void, Void, IabResult>() {
			protected IabResult doInBackground(Void... params) {
				try {
					return new IabResult(mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken()), "Consume");
				} catch (Exception e) {
					return new IabResult(ERROR, "Consume: " + e);
				}
			}

			protected void onPostExecute(IabResult result) {
				listener.onConsumeFinished(purchase, result);
			}
		}.execute();
	}

	/**
	 * Decodes the base64 X.509 key on each call and checks a SHA1withRSA signature over the
	 * original JSON bytes in the default charset. Any exception while decoding or verifying gives
	 * false, and the exception is logged only with debug logging on.
	 */
	boolean verifyPurchase(Purchase purchase) {
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, 0))));
			sig.update(purchase.getOriginalJson().getBytes());
			return sig.verify(Base64.decode(purchase.getSignature(), 0));
		} catch (Exception e) {
			if (mDebugLog) Log.d("IabHelper", "Signature verification failed: " + e);
			return false;
		}
	}
}
