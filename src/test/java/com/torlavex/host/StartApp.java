package com.torlavex.host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (mvn -q -Pstart test): the host's part and no more. It starts the backend replacement
 * with stubs/backend/data.json, launches the manifest's launcher activity, lets the splash route
 * on and prints the screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@After
	public void tearDown() {
		AppHost.reset();
	}

	@Test
	public void start() throws Exception {
		AppHost.startBackend(AppHost.read("stubs/backend/data.json"));
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		Intent launcher = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		ActivityInfo info = pm.resolveActivity(launcher, 0).activityInfo;
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(info.name);
		Activity splash = org.robolectric.Robolectric.buildActivity(screen, launcher).setup().get();
		AppHost.idleFor(2000);
		Activity reached = AppHost.follow(splash);
		System.out.println("Screen reached: " + reached.getClass().getName());
		System.out.println(AppHost.texts(reached));
	}
}
