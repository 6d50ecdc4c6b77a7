// Stand-ins under Robolectric: the device, libgame (Engine, Renderer), the Play Store; the start
package host;

import static org.robolectric.Shadows.shadowOf;

import java.security.Permission;
import java.util.*;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import android.accounts.*;
import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.os.*;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;
import com.dalrotor.lib.*;
import com.dalrotor.lv3.*;
import com.google.android.gms.games.Games;

@RunWith(RobolectricTestRunner.class)
public class Device {
	static final Vector<String> engine = new Vector<String>();

	@Test
	public void start() {
		System.out.println(TextUtils.join("\n", run(System.getProperty("account"), System.getProperty("commands", ""), System.getProperty("regId"))));
	}

	// Runs the commands on a device with Google services (if regId), the account and the Play Store
	public static ArrayList<String> run(String account, String commands, String regId) {
		final Thread mainThread = Thread.currentThread();
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission permission) {
			}

			public void checkExit(int status) {
				if (Thread.currentThread() == mainThread) throw new SecurityException("System.exit(" + status + ")");
			}
		});
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo gsf = new PackageInfo();
		gsf.packageName = "com.google.android.gsf";
		if (regId != null) shadowOf(app.getPackageManager()).installPackage(gsf);
		if (account != null) shadowOf(AccountManager.get(app)).addAccount(new Account(account, "com.google"));
		Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing, null, new PlayStore());
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable command) {
				command.run();
			}
		});
		engine.clear();
		ArrayList<String> out = new ArrayList<String>();
		ActivityController<TiredBirds> controller = Robolectric.buildActivity(TiredBirds.class);
		ShadowActivity activity = shadowOf(controller.get());
		for (String command : ("start;" + commands + ";destroy").split(";")) {
			String[] fields = command.split(",");
			if (command.isEmpty()) continue;
			out.add("> " + command);
			try {
				if (command.equals("start")) {
					controller.setup();
					awaitEngine("resume");
					shadowOf(app).clearStartedServices();
				} else if (command.equals("destroy")) {
					controller.pause();
					awaitEngine("pause");
					controller.stop().destroy();
				} else if (fields[0].equals("SubmitScore")) {
					TiredBirds.SubmitScore(fields[1], Integer.parseInt(fields[2]));
				} else {
					Cocos2dxActivity.addBlaCommand(fields);
				}
				shadowOf(app.getMainLooper()).idle();
				Intent started;
				while ((started = activity.getNextStartedActivity()) != null) {
					out.add("started: " + started.toUri(0));
					// the user backs out of the purchase screen
					if (started.hasExtra("sku")) activity.callOnActivityResult(activity.getLastIntentSenderRequest().requestCode, 0, null);
				}
				Intent request = shadowOf(app).getNextStartedService();
				if (request != null) {
					out.add("registration asked for " + request.getStringExtra("sender"));
					app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").addCategory(app.getPackageName())
							.putExtra(regId == null ? "error" : "registration_id", regId == null ? "SERVICE_NOT_AVAILABLE" : regId));
					shadowOf(app.getMainLooper()).idle();
					Robolectric.buildIntentService(GCMIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
				}
			} catch (RuntimeException e) {
				out.add("threw " + e);
			}
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("debug info")) out.add("log: " + item.msg);
			ShadowLog.clear();
			out.add("engine: " + engine);
			engine.clear();
			long vibrated = shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds();
			if (vibrated > 0) out.add("vibrated " + vibrated + " ms");
			ShadowVibrator.reset();
			if (!Games.Leaderboards.submitted.isEmpty()) out.add("leaderboard: " + Games.Leaderboards.submitted);
			Games.Leaderboards.submitted.clear();
			if (controller.get().isFinishing()) out.add("finished");
		}
		return out;
	}

	static void awaitEngine(String call) {
		long end = System.currentTimeMillis() + 5000;
		while (!engine.contains(call) && System.currentTimeMillis() < end) Thread.yield();
	}

	@Implements(Cocos2dxActivity.class)
	public static class Engine extends ShadowActivity {
		@Implementation
		protected static void nativeSetApkPath(String apkPath) { engine.add("apk " + apkPath); }
		@Implementation
		protected static void onBuyItem(String sku, String signature, String originalJson) { engine.add("bought " + sku); }
		@Implementation
		protected static void onBuyItemCancel(String sku) { engine.add("cancelled " + sku); }
		@Implementation
		protected static void nativeAddCommand1(String command, String arg) { engine.add(command + " " + arg); }
		@Implementation
		protected static void nativeSetPushId(String pushId) { engine.add("push id " + pushId); }
	}

	@Implements(Cocos2dxRenderer.class)
	public static class Renderer {
		@Implementation
		protected static void nativeOnPause() { engine.add("pause"); }
		@Implementation
		protected static void nativeOnResume() { engine.add("resume"); }
	}

	// Unpaid: billing supported, nothing owned, consume refused
	public static class PlayStore extends IInAppBillingService.Stub {
		/**
		 * Answers 0 for any version and type, while the Play Store answers according to its
		 * arguments.
		 */
		public int isBillingSupported(int apiVersion, String packageName, String type) { return 0; }

		/**
		 * The bundle has no RESPONSE_CODE, so IabHelper's getInt reads 0; the Play Store puts the
		 * code in the bundle.
		 */
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
			Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
			Bundle bundle = new Bundle();
			bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), sku.hashCode(), screen, PendingIntent.FLAG_IMMUTABLE));
			return bundle;
		}

		/**
		 * Ignores the type and continuation token and returns empty lists without RESPONSE_CODE,
		 * so the inventory query reads 0 and owns nothing.
		 */
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
			bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
			return bundle;
		}

		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) { return 8; }
	}
}
