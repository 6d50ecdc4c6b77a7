package com.dalrotor.lv3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.dalrotor.lib.Cocos2dxActivity;

import host.Device;

@RunWith(RobolectricTestRunner.class)
public class TiredBirdsTest {
	static final String REGISTERED = "> reqPushId, registration asked for " + CommonUtilities.SENDER_ID + ", engine: [";

	// What came of each command, on a device with the Google account given
	static String run(String account, String commands, String regId) {
		Device.setUp(account);
		return Device.run(commands, regId).toString();
	}

	@Test
	public void startHandsTheApkPathToTheEngineWhichHearsResumeAndPause() {
		String out = run(null, "", null);
		assertEquals(20, Cocos2dxActivity.glver);
		assertTrue(out.contains("log: Setup finished., engine: [apk " + Device.app.getPackageResourcePath() + ", resume]"));
		assertTrue(out.contains("> destroy, engine: [pause]"));
	}

	@Test
	public void exitFinishesTheActivity() {
		assertTrue(run(null, "exit", null).contains("> exit, threw java.lang.SecurityException: System.exit(0), engine: [], finished: true"));
	}

	@Test
	public void vibrate() {
		assertTrue(run(null, "vibrate", null).contains("vibrating: 300 ms"));
	}

	@Test
	public void alarmLogsItsMessage() {
		assertTrue(run(null, "alarm,5000,wake up", null).contains("log: onAlarm: wake up"));
	}

	@Test
	public void openurlViewsTheUri() {
		assertTrue(run(null, "openurl,http://example.com/", null).contains("started: http://example.com/,"));
	}

	@Test
	public void buyThatIsCancelledReachesTheEngineAsCancel() {
		String out = run(null, "buy,coins100", null);
		assertTrue(out.contains("engine: [cancelled coins100], started: #Intent;action=com.android.vending.billing.PURCHASE;S.sku=coins100;end"));
	}

	@Test
	public void buyWithoutABillingServiceIsCancelled() {
		Device.setUp(null);
		shadowOf(Device.app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
		assertTrue(Device.run("buy,coins100", null).contains("engine: [cancelled coins100]"));
	}

	@Test
	public void anOwnedItemWhoseSignatureFailsIsNotBought() {
		Device.setUp(null);
		Device.PlayStore.data.add("{\"productId\":\"coins100\"}");
		Device.PlayStore.signatures.add("c2lnbmVkIGJ5IG5vYm9keQ==");
		assertTrue(Device.run("buy,coins100", null).contains("engine: [cancelled coins100]"));
	}

	@Test
	public void consumeOfAnItemNotOwnedReachesNothing() {
		assertFalse(run(null, "consume,coins100", null).contains("coins100]"));
	}

	@Test
	public void aResultForAnotherRequestGoesOnToTheBaseClass() {
		Device.setUp(null);
		TiredBirds activity = Robolectric.buildActivity(TiredBirds.class).setup().get();
		Device.awaitEngine("resume");
		Cocos2dxActivity.addBlaCommand(new String[] {"buy", "coins100"});
		shadowOf(activity.getMainLooper()).idle();
		// the sign-in resolution's request, while the purchase flow is under way
		activity.onActivityResult(9001, 0, null);
		Device.settle(activity);
		assertEquals(Arrays.asList("onGPLoginFailed ", "cancelled coins100"), Device.engine.subList(2, 4));
	}

	@Test
	public void gploginSignsInAndThenAnswersAtOnce() {
		String out = run("me@example.com", "gplogin;gplogin", null);
		assertTrue(out.contains("log: onSignInSucceeded, engine: [onGPLoginSuccess me@example.com]"));
		assertTrue(out.contains("> gplogin, engine: [onGPLoginSuccess me@example.com]"));
	}

	@Test
	public void gploginWithoutAnAccountFails() {
		assertTrue(run(null, "gplogin", null).contains("engine: [onGPLoginFailed ]"));
	}

	@Test
	public void gplogoutDisconnectsUntilTheNextGplogin() {
		String out = run("me@example.com", "gplogin;gplogout;SubmitScore,CgkI_board,120;gplogin", null);
		assertTrue(out.contains("> SubmitScore,CgkI_board,120, engine: [], finished: false, > gplogin, log: onSignInSucceeded"));
	}

	@Test
	public void submitScoreReachesTheLeaderboardWhenSignedIn() {
		assertTrue(run("me@example.com", "gplogin;SubmitScore,CgkI_board,120", null).contains("leaderboard: [CgkI_board=120]"));
	}

	@Test
	public void reqPushIdRegistersOnceAndHandsTheIdToTheEngine() {
		String out = run(null, "reqPushId;reqPushId", "APA91");
		assertTrue(out.contains(REGISTERED + "push id APA91]"));
		assertTrue(out.contains("> reqPushId, engine: [push id APA91]"));
	}

	@Test
	public void aRegistrationErrorStoresNothing() {
		String out = run(null, "reqPushId;reqPushId", null);
		assertTrue(out.indexOf(REGISTERED + "]") < out.lastIndexOf(REGISTERED + "]"));
	}
}
