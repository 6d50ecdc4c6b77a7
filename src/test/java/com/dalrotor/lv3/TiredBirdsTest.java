/*
 * Drives the game activity through host.Device.run with an optional Google account, a
 * semicolon-separated command list and an optional push registration id. Each test asserts that
 * the transcript's toString contains every expected fragment. Fragments are substrings of the
 * joined list, so one can span neighbouring entries joined by ", ", such as an engine line
 * followed by the next "> command".
 */
package com.dalrotor.lv3;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dalrotor.lib.Cocos2dxActivity;

import host.Device;

@RunWith(RobolectricTestRunner.class)
public class TiredBirdsTest {
	/**
	 * The transcript is the assertion message, so a failure prints the whole run.
	 */
	static void assertRun(String account, String commands, String regId, String... expected) {
		String out = Device.run(account, commands, regId).toString();
		for (String part : expected) assertTrue(out, out.contains(part));
	}

	@Test
	public void startAndDestroy() {
		assertRun(null, "", null, "Setup finished., engine: [apk /", "lv3.ap_, resume], > destroy, engine: [pause]");
		assertTrue(Cocos2dxActivity.glver == 11);
	}

	@Test
	public void exit() {
		assertRun(null, "exit", null, "System.exit(0), engine: [], finished");
	}

	@Test
	public void vibrate() {
		assertRun(null, "vibrate", null, "vibrated 300 ms");
	}

	@Test
	public void alarm() {
		assertRun(null, "alarm,5000,wake up", null, "log: onAlarm: wake up");
	}

	@Test
	public void openurl() {
		assertRun(null, "openurl,http://example.com/", null, "started: http://example.com/,");
	}

	@Test
	public void buyThatIsCancelled() {
		// The harness backs out of every started screen that has an sku extra, so the flow ends
		// with the engine told about the cancel.
		assertRun(null, "buy,coins100", null, "started: #Intent;action=com.android.vending.billing.PURCHASE;S.sku=coins100;end", "engine: [cancelled coins100]");
	}

	@Test
	public void consumeOfAnItemNotOwned() {
		assertRun(null, "consume,coins100", null, "onConsume: coins100, engine: [], > destroy");
	}

	@Test
	public void gploginAndSubmitScore() {
		String success = "engine: [onGPLoginSuccess me@example.com], ";
		// Each gplogin reports success to the engine, and the score submitted while connected
		// appears in the leaderboard line.
		assertRun("me@example.com", "gplogin;gplogin;SubmitScore,CgkI_board,120", null,
				"onSignInSucceeded, " + success + "> gplogin, " + success + "> SubmitScore,CgkI_board,120, engine: [], leaderboard: [CgkI_board=120]");
	}

	@Test
	public void gploginWithoutAnAccountFails() {
		// With no account, the stub client fails, and the engine receives the failure with an
		// empty name.
		assertRun(null, "gplogin", null, "engine: [onGPLoginFailed ]");
	}

	@Test
	public void gplogoutDisconnects() {
		// After gplogout, SubmitScore leaves no leaderboard line, since "engine: []" is followed
		// directly by the next command, and a later gplogin signs in again.
		assertRun("me@example.com", "gplogin;gplogout;SubmitScore,CgkI_board,120;gplogin", null,
				"> SubmitScore,CgkI_board,120, engine: [], > gplogin, log: onSignInSucceeded");
	}

	@Test
	public void reqPushId() {
		// With a registration id, each reqPushId asks for registration with SENDER_ID, and the
		// engine receives the same id both times.
		assertRun(null, "reqPushId;reqPushId", "APA91", CommonUtilities.SENDER_ID + ", engine: [push id APA91], > reqPushId, engine: [push id APA91]");
	}

	@Test
	public void aRegistrationErrorStoresNothing() {
		// Without an id, registration fails with an error that is only logged, so the engine list
		// stays empty and the second request asks again.
		assertRun(null, "reqPushId;reqPushId", null, CommonUtilities.SENDER_ID + ", engine: [], > reqPushId, registration");
	}
}
