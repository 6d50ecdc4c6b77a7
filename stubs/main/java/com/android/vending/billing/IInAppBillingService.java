// Stand-in: the Play Store's billing v3 interface (in-process Stub)
package com.android.vending.billing;

import android.os.*;

public interface IInAppBillingService extends IInterface {
	int isBillingSupported(int apiVersion, String packageName, String type);

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload);

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);

	int consumePurchase(int apiVersion, String packageName, String purchaseToken);

	abstract class Stub extends Binder implements IInAppBillingService {
		/**
		 * Only casts the binder here, whereas the AIDL-generated Stub returns a proxy when the
		 * binder is not local.
		 */
		public static IInAppBillingService asInterface(IBinder obj) {
			return (IInAppBillingService) obj;
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
