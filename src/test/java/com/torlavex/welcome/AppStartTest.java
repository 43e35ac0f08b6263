/*
 * Checks the splash screen: about 2 s after start it opens the login screen or, with a stored
 * login, the main screen; a back press during the wait opens nothing. It also checks the system
 * config that screens load once a day before their setup. A stored date decides whether it is
 * fetched, and a screen still sets up when the backend is down. setUp sets the config's express
 * company so that a fetched config can be recognised.
 */
package com.torlavex.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.framework.utils.DateUtils;
import com.torlavex.DMApplication;
import com.torlavex.MainActivity01;
import com.torlavex.base.BaseActivity;
import com.torlavex.host.AppHost;
import com.torlavex.mine.Login;
import com.torlavex.mine.UsingHelpActivity;
import com.torlavex.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start, and the once-a-day system config every screen loads before its setup. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferencesUtils prefs = SharedPreferencesUtils.getInstanse();

	@Before
	public void setUp() {
		AppHost.startBackend(data -> data.getJSONObject("config").put(BaseActivity.APP_USER_PARAM_EXPRESS_COMPANY, "韵达"));
	}

	@After
	public void tearDown() {
		AppHost.reset();
	}

	@Test
	public void splashOpensLoginWithoutAStoredLogin() {
		AppStart splash = AppHost.launch(AppStart.class, null);
		// At 1.9 s nothing has started yet; 100 ms later the splash has finished and started
		// Login.
		AppHost.idleFor(1900);
		assertNull(shadowOf(splash).peekNextStartedActivity());
		AppHost.idleFor(100);
		assertTrue(splash.isFinishing());
		assertTrue(AppHost.follow(splash) instanceof Login);
		// With no stored login, the login flag stays false.
		assertFalse(DMApplication.login);
		// Login's setup ran on the server's config.
		assertEquals("韵达", prefs.getKeyValue(BaseActivity.APP_USER_PARAM_EXPRESS_COMPANY));
	}

	@Test
	public void backDuringTheSplashOpensNothing() {
		ActivityController<AppStart> controller = Robolectric.buildActivity(AppStart.class).setup();
		// Back during the wait, then the screen is torn down.
		controller.get().onBackPressed();
		controller.pause().stop().destroy();
		AppHost.idleFor(2000);
		// 2 s on, nothing was started.
		assertNull(shadowOf(controller.get()).peekNextStartedActivity());
	}

	@Test
	public void splashOpensTheMainScreenWithAStoredLogin() {
		// The session leaves a stored login; clearing the flag shows that the splash sets it
		// again.
		AppHost.session("13800138001");
		DMApplication.login = false;
		AppStart splash = AppHost.launch(AppStart.class, null);
		AppHost.idleFor(2000);
		assertTrue(AppHost.follow(splash) instanceof MainActivity01);
		assertTrue(DMApplication.login);
	}

	@Test
	public void configIsFetchedOnANewDayAndReusedTheSameDay() {
		// An old date makes the next screen fetch the config; the stored date then becomes today.
		prefs.putSysConfigDate(app, "20000101");
		AppHost.launch(Login.class, null);
		assertEquals(DateUtils.getInstanse().getNowDate(DateUtils.YYYYMMDD), prefs.getSysConfigDate(app));
		assertEquals("韵达", prefs.getKeyValue(BaseActivity.APP_USER_PARAM_EXPRESS_COMPANY));

		// With the backend stopped, no config can be fetched.
		AppHost.stopBackend();
		AppHost.launch(UsingHelpActivity.class, null); // sets up without the server
		// The old date again forces a fetch that fails; Login still sets up.
		prefs.putSysConfigDate(app, "20000101");
		AppHost.launch(Login.class, null); // the config can't be fetched: it sets up all the same
	}
}
