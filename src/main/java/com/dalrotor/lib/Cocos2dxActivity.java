package com.dalrotor.lib;

import android.app.Activity;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Window;
import android.view.WindowManager;

import com.dalrotor.lv3.BlaCommandMessage;

/**
 * Base activity of the game, and its bridge to the engine in libgame.
 */
public class Cocos2dxActivity extends Activity {
	public static boolean hasStatusBar = true;
	public static int screenHeight;
	public static int screenY;
	public static int glver;

	// The running activity, which gets the engine's commands
	protected static Cocos2dxActivity sActivity;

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

	// The engine sends its commands here, from any thread; they are handled on the UI thread.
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
			throw new RuntimeException(e);
		}
	}

	protected void vibrate(long msec) {
		((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(msec);
	}

	protected void onBuyItem(String sku, String signature, String originalJson) {
		nativeBuyItem(sku, signature, originalJson);
	}

	protected void onBuyItemCancel(String sku) {
		nativeBuyItemCancel(sku);
	}

	private static native void nativeSetApkPath(String apkPath);
	private static native void nativeBuyItem(String sku, String signature, String originalJson);
	private static native void nativeBuyItemCancel(String sku);
	public static native void nativeAddCommand1(String command, String arg);
	public static native void nativeSetPushId(String pushId);
}
