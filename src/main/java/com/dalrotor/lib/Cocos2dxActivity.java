/*
 * Bridges the activity to a native engine. onCreate stores the instance in sActivity and reads the
 * screen height. addBlaCommand posts a command array through the main-thread Handler to
 * handlerBlaCommand, which subclasses override. The native methods pass results such as purchases
 * and the push id to the engine.
 */
package com.dalrotor.lib;

import android.app.Activity;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.*;
import android.view.*;

import com.dalrotor.lv3.BlaCommandMessage;

public class Cocos2dxActivity extends Activity {
	/**
	 * Read only in onCreate, before super.onCreate, because window features must be requested
	 * before content is set; change it before the activity is created.
	 */
	public static boolean hasStatusBar = true;
	public static int screenHeight;
	public static int screenY;
	public static int glver;

	protected static Cocos2dxActivity sActivity;

	/**
	 * A Handler built with no looper uses the constructing thread's looper, the main thread here,
	 * so commands run there in the order they were posted.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			handlerBlaCommand(((BlaCommandMessage) msg.obj).command);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (!hasStatusBar) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(savedInstanceState);
		sActivity = this;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Uses the most recently created activity; before any onCreate, sActivity is null and this
	 * throws NullPointerException.
	 */
	public static void addBlaCommand(String[] command) {
		Message msg = new Message();
		msg.obj = new BlaCommandMessage(command);
		sActivity.mHandler.sendMessage(msg);
	}

	protected void handlerBlaCommand(String[] command) {
	}

	protected void setPackageName(String packageName) {
		try {
			nativeSetApkPath(getPackageManager().getApplicationInfo(packageName, 0).sourceDir);
		} catch (NameNotFoundException e) {
			// An unknown package name is rethrown unchecked, so the caller's lifecycle method
			// fails.
			throw new RuntimeException(e);
		}
	}

	protected void vibrate(long msec) {
		((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(msec);
	}

	protected static native void onBuyItem(String sku, String signature, String originalJson);
	protected static native void onBuyItemCancel(String sku);
	private static native void nativeSetApkPath(String apkPath);
	public static native void nativeAddCommand1(String command, String arg);
	public static native void nativeSetPushId(String pushId);
}
