/*
 * Hosts a Cocos2d-x GL surface as the activity's content and runs commands sent from native code
 * through handlerBlaCommand to in-app billing, Google Play Games sign-in and leaderboards, GCM
 * push registration, a browser intent, vibration and exit. A buy or consume command stores the SKU
 * in mSKU and then queries the inventory asynchronously. The inventory listeners then deliver an
 * owned item, launch the purchase flow or consume it. Purchase results come back through
 * onActivityResult into IabHelper, which calls mPurchaseFinishedListener. Because all billing
 * listeners read the shared mSKU, only one billing request should be in flight at a time, and
 * onCreate must have created mHelper before any billing command arrives.
 */
package com.dalrotor.lv3;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalrotor.lib.Cocos2dxActivity;
import com.dalrotor.lib.Cocos2dxGLSurfaceView;
import com.dalrotor.lib.Cocos2dxRenderer;
import com.dalrotor.util.IabHelper;
import com.dalrotor.util.IabResult;
import com.dalrotor.util.Inventory;
import com.dalrotor.util.Purchase;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.example.SignInActivity;

public class TiredBirds extends SignInActivity {
	private Cocos2dxGLSurfaceView mGLView;
	
	AsyncTask<Void, Void, Void> mRegisterTask;
	// ====================================
	// In-App Billing
	// ====================================
	
	// Debug tag, for logging
    private static final String TAG = "debug info";

    // SKU of the item currently being bought or consumed
    String mSKU = "";
    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;

    // The helper object
    IabHelper mHelper;

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // On failure the stored SKU is reported back as cancelled. On success an owned SKU is
        // reported straight away instead of being bought again, and an unowned one starts the
        // purchase flow.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                onBuyItemCancel(mSKU);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");
                        
            // Already owned items are delivered directly, otherwise the purchase flow starts
            boolean isPurchased = inventory.hasPurchase(mSKU);
            
            if(isPurchased){
				Purchase p = inventory.getPurchase(mSKU);
				onBuyItem(p.getSku(), p.getSignature(), p.getOriginalJson());
            }else{
            	// The flow's result arrives later through onActivityResult with RC_REQUEST, which
            	// mHelper.handleActivityResult routes to mPurchaseFinishedListener.
            	mHelper.launchPurchaseFlow(TiredBirds.this, mSKU, RC_REQUEST,
                        mPurchaseFinishedListener);
				Log.d(TAG, "Initial inventory query finished; enabling main UI.");
            }
        }
    };
    
    IabHelper.QueryInventoryFinishedListener mConsumeInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Unlike the buy path, a failed query here logs nothing and only reports the SKU as
        // cancelled.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (result.isFailure()) {
                onBuyItemCancel(mSKU);
                return;
            }
                        
            // Consume the item only if it is owned
            boolean isPurchased = inventory.hasPurchase(mSKU);
            if(isPurchased){
            	// Consumption finishes in mConsumeFinishedListener, which reports the item as
            	// bought only if the consume succeeded.
            	mHelper.consumeAsync(inventory.getPurchase(mSKU), mConsumeFinishedListener);
            }
        }
    };
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // The SKU passed to onBuyItem comes from the returned purchase. The cancel path uses mSKU
        // because a failed result may carry no usable purchase.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                onBuyItemCancel(mSKU);
                return;
            }            
            
            onBuyItem(purchase.getSku(), purchase.getSignature(), purchase.getOriginalJson());
        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Runs after consumeAsync from mConsumeInventoryListener. A failed consume reports the
        // stored mSKU rather than the purchase's SKU.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful. Provisioning.");
                onBuyItem(purchase.getSku(), purchase.getSignature(), purchase.getOriginalJson());
            }
            else {
                complain("Error while consuming: " + result);
                onBuyItemCancel(mSKU);
            }
            
            Log.d(TAG, "End consumption flow.");
        }
    };
    
    private void complain(String message) {
        Log.e(TAG, "**** Error: " + message);
    }

    /**
     * Builds a dialog whose single OK button only dismisses it, since no click listener is given.
     */
    private void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    //jni command
    protected void onAlarm(long msec, String message) {
       Log.d(TAG, "onAlarm: " + message);
    }
    
    /**
     * reqGlEsVersion keeps the major version in the upper 16 bits and the minor in the lower 16,
     * so 0x20000 is GLES 2.0. A device reporting 0x10001 (1.1) yields false.
     */
    private boolean detectOpenGLES20(){
		ActivityManager	am = (ActivityManager) 
				getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = am.getDeviceConfigurationInfo();
		return (info.reqGlEsVersion >= 0x20000);
	}
    
    static {
		// Runs once when the class is loaded, before any instance exists, so native methods used
		// by this activity can resolve.
		System.loadLibrary("game");
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
    		Log.d(TAG, "onCreate app");
			Cocos2dxActivity.hasStatusBar = false;
        super.onCreate(savedInstanceState);
        
        // GCMRegistrar throws here if the device or the manifest cannot support GCM; push is optional.
        try {
        	GCMRegistrar.checkDevice(this);
        	GCMRegistrar.checkManifest(this);
        } catch (Exception e) {
        }
        
		// The chosen version is used below to decide whether the GL view asks for an ES 2 context.
		if(detectOpenGLES20()){
			Cocos2dxActivity.glver = 20;
		}else{
			Cocos2dxActivity.glver = 11;
		}
		
		
		String packageName = getApplication().getPackageName();
        super.setPackageName(packageName);
        
        FrameLayout layout = new FrameLayout(this); 

        // With screenY at 0, the subtraction leaves screenHeight unchanged and the top margin
        // below is 0. A non-zero screenY would shift the view down and shrink the height by the
        // same amount.
        Cocos2dxActivity.screenY = 0;
        Cocos2dxActivity.screenHeight -= Cocos2dxActivity.screenY;        
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams( 
        		ViewGroup.LayoutParams.MATCH_PARENT, 
        		ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.topMargin = Cocos2dxActivity.screenY;
        layoutParams.gravity = Gravity.TOP |  Gravity.LEFT;
        
        mGLView = new Cocos2dxGLSurfaceView(this);
        
        layout.addView(mGLView, layoutParams); 
        

        
        // Without this call the surface view would not request an ES 2 context, so it must run
        // before the renderer is set.
        if (Cocos2dxActivity.glver>=20) {
        	
			mGLView.setEGLContextClientVersion(2);
        }
        
		mGLView.setCocos2dxRenderer(new Cocos2dxRenderer());
		
        
		setContentView(layout);  
		
        // ====================================
		// In-App Billing
		// ====================================

		// compute your public key and store it in base64EncodedPublicKey
		String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApmGwDFyxGXXmhimMOcdwRYSJpOEGOEAQlbZpuw6J0PBGrpB5z+d/PVAt7dr8KRPhczs6mB3f4kVRpxYX5UKDCKP1DqrQl0+O0OfWUisrWjDT+e++56/rTktcGT6HXmpwDukR90P5lKFg9oSWlXU6a0awbIWHueg3bglOxbFkoXGUUddntXq2elZgBVWDF9bupR46gj/5OBp27BG/YwjDgyc4yUAk0HKVVEsRJ88TuDrUlK3O5K52XKe/+y/K/mjT8puklmXhUVMVU4fnO1I6hYmbOCogYB3JHX6X+liCxvnZy8YwNkoeRGKGCGFtM/4C1xFbZZYnKrApn3QmT6N20QIDAQAB"; 
		
		// Create the helper, passing it our context and the public key to
		// verify signatures with
		mHelper = new IabHelper(this, base64EncodedPublicKey);
		
		// enable debug logging (for a production application, you should set
		// this
		// to false).
		mHelper.enableDebugLogging(false);

		Log.d(TAG, "Starting setup.");
		// Setup is asynchronous, and a failure is only logged. Later buy or consume commands still
		// call into mHelper whatever the setup outcome.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					complain("Problem setting up in-app billing: " + result);
				}
			}
		});

    }
    
    /**
     * Static so native code can call it without an instance. It goes through sActivity, and when
     * there is no activity or no connected client the score is dropped without any callback.
     */
    public static void SubmitScore(String scoreId, int score){
    	SignInActivity activity = (SignInActivity) sActivity;
    	if (activity != null && activity.getGoogleApiClient().isConnected()) {
    		Games.Leaderboards.submitScore(activity.getGoogleApiClient(), scoreId, score);
    	}
    }
	/**
	 * Overwrites mSKU, so a second request issued before the first query returns makes both
	 * listeners act on the newer SKU.
	 */
	protected void onConsume(String sku) {
		Log.d(TAG, "onConsume: " + sku);
		mSKU = sku;
		mHelper.queryInventoryAsync(mConsumeInventoryListener);
	}
	
    /**
     * Starts the buy path. The purchase flow is launched only after the inventory shows the SKU is
     * not already owned.
     */
    protected void onBilling(String sku) {
        Log.d(TAG, "onBilling: " + sku);
        mSKU = sku;
        mHelper.queryInventoryAsync(mGotInventoryListener);
    }
    
    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The GL view is paused and resumed in step with the activity so rendering stops while the
        // activity is in the background.
        mGLView.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        mGLView.onResume();
        
    }
    
    @Override
    protected void onDestroy() {
        // Called before super.onDestroy, so GCM's hold on this context is released while the
        // activity is still valid.
        GCMRegistrar.onDestroy(this);
        super.onDestroy();
    }
    
	private void FacebookConnect(boolean force_auth, String app_id, String[] permissions, String access_token) {
	}
	
	private void FacebookDialog(String reqId, String request, Bundle extra) {
	}
	
	private void FacebookRequest(String reqId, String request) {
	}

	private void FacebookLogout() {
	}
    
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Pass on the activity result to the helper for handling
			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
				// not handled, so handle it ourselves (here's where you'd
				// perform any handling of activity results not related to in-app
				// billing...
				super.onActivityResult(requestCode, resultCode, data);
			}
	}
	

	@Override
	public void onSignInFailed( ){
		Log.d(TAG, "onSignInFailed");

		// The native side receives the login-failed event with an empty argument, matching the
		// two-argument form used for success.
		nativeAddCommand1("onGPLoginFailed", "");
		
	}
	
	@Override
	public void onSignInSucceeded( ){
		Log.d(TAG, "onSignInSucceeded");
		
	    // Sends the account name of the connected Google client as the command's argument.
	    nativeAddCommand1("onGPLoginSuccess", Plus.AccountApi.getAccountName(getGoogleApiClient()));
	}
	
	@Override
	protected void handlerBlaCommand(String[] command){
		// command[0] selects the action and later entries are its arguments. Each branch indexes
		// directly, so a command shorter than its branch expects throws
		// ArrayIndexOutOfBoundsException.
		if (command[0].equals("exit")) {
		
			// finish is run on the UI thread, then System.exit ends the whole process, including
			// the native engine.
			this.runOnUiThread(new Runnable() {
	    		public void run() {
	    			TiredBirds.this.finish ();
	    			System.exit(0);
	             }
	    	});
			
		}  else if (command[0].equals("vibrate")) {
			vibrate(300);
		}   else if (command[0].equals("gplogin")) {
			// When already connected, the success event is sent again at once rather than starting
			// a new sign-in.
			if(getGoogleApiClient().isConnected()){
				// already signed in
				nativeAddCommand1("onGPLoginSuccess", Plus.AccountApi.getAccountName(getGoogleApiClient()));
			}else{
				signIn();
			}
	
		}   else if (command[0].equals("gplogout")) {
			signOut();
		}   else if (command[0].equals("fblogin")) {
			String[] permissions = new String[0];
			Log.d(TAG, "command.length"+command.length);
			// This branch needs at least seven entries, since it reads index 6. Indexes 2, 3 and 5
			// are ignored, and no permissions are passed.
			Log.d(TAG, "command[4]"+command[4]);
			Log.d(TAG, "command[6]"+command[6]);
			FacebookConnect(command[1].equals("true"), command[4], permissions, command[6]);
		}   else if (command[0].equals("fbrequest")) {
			FacebookRequest(command[1], command[2]);
		}   else if (command[0].equals("fbdialog")) {
			Bundle extra = new Bundle();
			// Entries from index 3 on are read as key/value pairs. With six entries, i=3 stores
			// command[3]→command[4], then i=5 fails 5<5, so an unpaired last entry is ignored.
			for (int i=3; i<command.length-1; i=i+2) {
				extra.putString(command[i], command[i+1]);
			}
			FacebookDialog(command[1], command[2], extra);
		}   else if (command[0].equals("fbfeed")) {
			Bundle extra = new Bundle();
			extra.putString("to", command[2]);
			extra.putString("picture", command[3]);	
			extra.putString("name", command[4]);
			extra.putString("description", command[5]);
			extra.putString("link", command[6]);
			FacebookDialog(command[1], "feed", extra);
		}   else if (command[0].equals("fblogout")) {
			FacebookLogout();
		}   else if (command[0].equals("buy")) {
			onBilling(command[1]);
		}   else if (command[0].equals("consume")) {
			onConsume(command[1]);
		}   else if (command[0].equals("alarm")) {
			// The delay is parsed as an int and widened to long, so a value beyond int range
			// throws NumberFormatException.
			onAlarm(Integer.parseInt(command[1]), command[2]);
		}   else if (command[0].equals("openurl")) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(command[1]));
			startActivity(browserIntent);
		}   else if (command[0].equals("reqPushId")) {
			// An empty id starts GCM registration and sends nothing to native here. Any other id
			// is passed to native each time this command arrives.
			final String regId = GCMRegistrar.getRegistrationId(this);
			if (regId.equals("")) {
	            // Not registered yet, so register with GCM.
	            GCMRegistrar.register(this, 
	            		CommonUtilities.SENDER_ID);
	 
	        } else {
	        	// update push id anyway
	        	Cocos2dxActivity.nativeSetPushId(regId);
	        }
		}
	}
}
