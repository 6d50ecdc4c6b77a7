/*
 * Stand-in for the device under Robolectric, and the start (see README): Google services, OpenGL
 * ES 2.0, the Google account given, and a guard that turns System.exit into an exception. Engine
 * and Renderer stand in for libgame, whose natives are no-ops here: they record each native call.
 * PlayStore stands in for the billing service.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVibrator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Vibrator;

import com.android.vending.billing.IInAppBillingService;
import com.dalrotor.lib.Cocos2dxActivity;
import com.dalrotor.lib.Cocos2dxRenderer;
import com.dalrotor.lv3.GCMIntentService;
import com.dalrotor.lv3.TiredBirds;
import com.google.android.gms.games.Games;

@RunWith(RobolectricTestRunner.class)
public class Device {
	public static final Vector<String> engine = new Vector<String>();
	public static Application app;
	static Object answered;

	@Test
	public void start() {
		setUp(System.getProperty("account"));
		for (String line : run(System.getProperty("commands", ""), System.getProperty("regId"))) System.out.println(line);
	}

	public static void setUp(String account) {
		final Thread mainThread = Thread.currentThread();
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission permission) {
			}

			public void checkExit(int status) {
				if (Thread.currentThread() == mainThread) throw new SecurityException("System.exit(" + status + ")");
			}
		});
		app = RuntimeEnvironment.getApplication();
		PackageInfo gsf = new PackageInfo();
		gsf.packageName = "com.google.android.gsf";
		shadowOf(app.getPackageManager()).installPackage(gsf);
		ConfigurationInfo es2 = new ConfigurationInfo();
		es2.reqGlEsVersion = 0x20000;
		shadowOf(app.getSystemService(ActivityManager.class)).setDeviceConfigurationInfo(es2);
		if (account != null) shadowOf(AccountManager.get(app)).addAccount(new Account(account, "com.google"));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "PlayStore"), new PlayStore());
		PlayStore.data.clear();
		PlayStore.signatures.clear();
		// AsyncTask's work runs at once, so that only the main looper is left to run
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable command) {
				command.run();
			}
		});
		engine.clear();
	}

	// Starts TiredBirds, hands it the commands (split at ";", fields at ","; SubmitScore as the
	// engine calls it), then destroys it; Google services answer registrations with regId, or an
	// error where it is null. Returns what came of each command.
	public static ArrayList<String> run(String commands, String regId) {
		ArrayList<String> out = new ArrayList<String>();
		ActivityController<TiredBirds> controller = Robolectric.buildActivity(TiredBirds.class);
		TiredBirds activity = controller.get();
		Vibrator vibrator = app.getSystemService(Vibrator.class);
		for (String command : ("start;" + commands + ";destroy").split(";")) {
			String[] fields = command.split(",");
			out.add("> " + command);
			try {
				if (command.equals("start")) {
					controller.setup();
					awaitEngine("resume");
				} else if (command.equals("destroy")) {
					controller.pause();
					awaitEngine("pause");
					controller.stop().destroy();
				} else if (fields[0].equals("SubmitScore")) {
					TiredBirds.SubmitScore(fields[1], Integer.parseInt(fields[2]));
				} else {
					Cocos2dxActivity.addBlaCommand(fields);
				}
				settle(activity);
				Intent request = answerRegistration(regId);
				if (request != null) out.add("registration asked for " + request.getStringExtra("sender"));
			} catch (RuntimeException e) {
				out.add("threw " + e);
			}
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("debug info")) out.add("log: " + item.msg);
			ShadowLog.clear();
			out.add("engine: " + engine);
			engine.clear();
			Intent started;
			while ((started = shadowOf(activity).getNextStartedActivity()) != null) out.add("started: " + started.toUri(0));
			if (shadowOf(vibrator).isVibrating()) out.add("vibrating: " + shadowOf(vibrator).getMilliseconds() + " ms");
			ShadowVibrator.reset();
			if (!Games.Leaderboards.submitted.isEmpty()) out.add("leaderboard: " + Games.Leaderboards.submitted);
			Games.Leaderboards.submitted.clear();
			out.add("finished: " + activity.isFinishing());
		}
		return out;
	}

	// Runs the main looper; a purchase screen comes back cancelled
	public static void settle(Activity activity) {
		shadowOf(activity.getMainLooper()).idle();
		ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
		if (request != null && request != answered) {
			answered = request;
			shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_CANCELED, null);
		}
		shadowOf(activity.getMainLooper()).idle();
	}

	// Waits for the GL thread to hand the call to the engine
	public static void awaitEngine(String call) {
		long end = System.currentTimeMillis() + 5000;
		while (!engine.contains(call) && System.currentTimeMillis() < end) Thread.yield();
	}

	// Answers a registration request sent to Google services, through the app's receiver and service
	static Intent answerRegistration(String regId) {
		Intent request;
		do {
			request = shadowOf(app).getNextStartedService();
			if (request == null) return null;
		} while (!"com.google.android.c2dm.intent.REGISTER".equals(request.getAction()));
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").addCategory(app.getPackageName())
				.putExtra(regId == null ? "error" : "registration_id", regId == null ? "SERVICE_NOT_AVAILABLE" : regId));
		shadowOf(app.getMainLooper()).idle();
		Robolectric.buildIntentService(GCMIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
		return request;
	}

	@Implements(Cocos2dxActivity.class)
	public static class Engine extends ShadowActivity {
		@Implementation
		protected static void nativeSetApkPath(String apkPath) {
			engine.add("apk " + apkPath);
		}

		@Implementation
		protected static void nativeBuyItem(String sku, String signature, String originalJson) {
			engine.add("bought " + sku);
		}

		@Implementation
		protected static void nativeBuyItemCancel(String sku) {
			engine.add("cancelled " + sku);
		}

		@Implementation
		protected static void nativeAddCommand1(String command, String arg) {
			engine.add(command + " " + arg);
		}

		@Implementation
		protected static void nativeSetPushId(String pushId) {
			engine.add("push id " + pushId);
		}
	}

	@Implements(Cocos2dxRenderer.class)
	public static class Renderer {
		@Implementation
		protected static void nativeOnPause() {
			engine.add("pause");
		}

		@Implementation
		protected static void nativeOnResume() {
			engine.add("resume");
		}
	}

	// Billing supported, nothing owned but what a test gives, every consume refused
	public static class PlayStore extends IInAppBillingService.Stub {
		public static final ArrayList<String> data = new ArrayList<String>(), signatures = new ArrayList<String>();

		public int isBillingSupported(int apiVersion, String packageName, String type) {
			return apiVersion == 3 ? 0 : 3;
		}

		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
			Bundle bundle = new Bundle();
			Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
			bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, screen, PendingIntent.FLAG_IMMUTABLE));
			return bundle;
		}

		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
			bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
			return bundle;
		}

		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			return 8;
		}
	}
}
