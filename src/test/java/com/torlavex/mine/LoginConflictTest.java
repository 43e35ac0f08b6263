/*
 * Checks the three routes to the LoginConflict screen after a session is lost: the server
 * answering 3306 once another login replaced the token, a BizCode 10 push while a screen is shown,
 * and such a push while none is. Each test runs against the backend replacement with a session
 * open; the first also confirms the conflict and checks that the login flag, stored token and
 * login preference are cleared and that Login follows.
 */
package com.torlavex.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.PushManager;
import com.torlavex.DMApplication;
import com.torlavex.MainActivity01;
import com.torlavex.host.AppHost;
import com.torlavex.util.SharedPreferencesUtils;
import com.torlavex.welcome.AppStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another device's login (3306) or push bizCode 10 opens LoginConflict, which logs out. */
@RunWith(RobolectricTestRunner.class)
public class LoginConflictTest {

	/**
	 * The Robolectric application: the context for preferences and push delivery, and where a
	 * start made with no screen in front is recorded.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		AppHost.startBackend(AppHost.TEST_DATA);
		AppHost.session("13800138001");
	}

	@After
	public void tearDown() {
		AppHost.reset();
	}

	@Test
	public void staleTokenOpensConflictWhoseConfirmLogsOut() {
		// Logs in again from outside the app, asking the backend for a code and posting it, so the
		// token this session holds is replaced.
		String code = JSON.parseObject(AppHost.post("courier/sendcode", "Mobile=13800138001")).getJSONObject("data").getString("VerifyCode");
		AppHost.post("courier/login", "Mobile=13800138001&VerifyCode=" + code); // another device

		MainActivity01 main = AppHost.launch(MainActivity01.class, null);
		// The main screen starts nothing until the grab hall's request is answered, here with
		// 3306; peek leaves the intent in place for follow to use.
		AppHost.waitUntil("the grab hall's 3306 answer", () -> shadowOf(main).peekNextStartedActivity() != null);
		LoginConflict conflict = (LoginConflict) AppHost.follow(main);
		assertTrue(main.isFinishing());
		// Drains every other intent the conflict screen started; none may be Login, since the user
		// has to confirm first.
		for (Intent i; (i = shadowOf(conflict).getNextStartedActivity()) != null; ) {
			assertNotEquals("the message stays in front until confirmed", Login.class.getName(), i.getComponent().getClassName());
		}

		conflict.conflictConfirm(null); // second Logout: harmless
		assertTrue(conflict.isFinishing());
		assertTrue(AppHost.follow(conflict) instanceof Login);
		assertFalse(DMApplication.login);
		assertEquals("", SharedPreferencesUtils.getInstanse().getTakon(app));
		assertFalse(SharedPreferencesUtils.getInstanse().getLogin(app));

		// A fresh start through the splash, given time to route on, must also land on Login now
		// that the stored login state is cleared.
		AppStart splash = AppHost.launch(AppStart.class, null);
		AppHost.idleFor(2000);
		assertTrue(AppHost.follow(splash) instanceof Login);
	}

	@Test
	public void pushConflictOpensOnceOnTheTopScreen() {
		// Two screens are stacked so the push has a choice; only the top one may open the
		// conflict.
		AppHost.launch(UsingHelpActivity.class, null);
		Activity top = AppHost.launch(AuthSuccess.class, null);
		push("{\"BizCode\":10,\"Content\":\"x\"}");
		assertTrue(AppHost.follow(top) instanceof LoginConflict);
		// A second started intent here would mean the conflict was opened twice.
		assertNull("opened once", shadowOf(top).getNextStartedActivity());
		assertFalse(DMApplication.login);
	}

	@Test
	public void conflictPushedInTheBackgroundOpensOnTheNextScreen() {
		push("{\"BizCode\":10,\"Content\":\"x\"}"); // no screen shown: only remembered
		assertNull(shadowOf(app).peekNextStartedActivity());
		Activity screen = AppHost.launch(AuthSuccess.class, null);
		assertTrue(AppHost.follow(screen) instanceof LoginConflict);
	}

	/**
	 * Hands the payload to the push SDK's delivery entry as raw bytes, then idles briefly so the
	 * app's handling runs before the test checks.
	 */
	private void push(String payload) {
		PushManager.deliverPayload(app, payload.getBytes());
		AppHost.idleFor(10);
	}
}
