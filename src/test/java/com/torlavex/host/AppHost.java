package com.torlavex.host;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.framework.utils.AppManager;
import com.torlavex.DMApplication;
import com.torlavex.model.Courier;
import com.torlavex.model.MessageResult;
import com.torlavex.util.SharedPreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.CourierServer;

/**
 * The host's part for tests and the start: runs the backend replacement in-process on the port of
 * the courier.server setting, launches screens as the system would, and waits for the answers
 * that the app receives on its main looper.
 */
public final class AppHost {

	public static final String ROOT = System.getProperty("courier.server", "http://localhost:8080/");
	/** No edit: the data file as it is. */
	public static final java.util.function.Consumer<JSONObject> TEST_DATA = data -> { };
	private static CourierServer server;
	private static final java.util.Map<Activity, ActivityController<?>> controllers = new java.util.HashMap<>();

	private AppHost() {
	}

	/** Starts the backend replacement on the given data (JSON text), stopping a previous one. */
	public static void startBackend(String dataJson) {
		stopBackend();
		server = CourierServer.start(dataJson, URI.create(ROOT).getPort());
	}

	/** Starts it on the backend's data file, stubs/backend/data.json, after the given edit. */
	public static JSONObject startBackend(java.util.function.Consumer<JSONObject> edit) {
		JSONObject data = JSON.parseObject(read("stubs/backend/data.json"));
		if (edit != null) {
			edit.accept(data);
		}
		startBackend(data.toJSONString());
		return data;
	}

	public static void stopBackend() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** Ends what a test left behind: screens on AppManager's stack, the session and the backend. */
	public static void reset() {
		AppManager manager = AppManager.getAppManager();
		for (Activity a = manager.currentActivity(); a != null; a = manager.currentActivity()) {
			manager.finishActivity(a);
		}
		DMApplication.dbUtils.getDatabase().close();
		DMApplication.login = false;
		DMApplication.courier = null;
		DMApplication.orderStatus = 0;
		DMApplication.clientId = null;
		DMApplication.clientUniqueId = null;
		// The click guard holds a time of this test's clock, which restarts for the next test.
		org.robolectric.util.ReflectionHelpers.setStaticField(com.framework.utils.BtnUtils.class, "instance", null);
		controllers.clear();
		stopBackend();
	}

	public static String read(String path) {
		try {
			return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the condition holds (answers arrive from the backend's thread). */
	public static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper's clock run on, for delays such as the splash and double-click guard. */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Creates, starts and resumes the screen, then waits until its setup has shown a layout. */
	public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
		if (intent == null) {
			intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		}
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		T activity = controller.get();
		controllers.put(activity, controller);
		waitUntil(screen.getSimpleName() + "'s setup", () -> activity.findViewById(android.R.id.content) != null
				&& ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0);
		return activity;
	}

	/** The given screen, covered by a screen that has now closed, comes back to the front as the system brings it. */
	public static void returnTo(Activity screen) {
		controllers.get(screen).pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Launches the screen that the given one asked the system to start, as the system would. */
	public static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertNotNull("no screen was started", next);
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			return launch(screen, next);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Logs the courier in on the backend and stores the session the way Login does. */
	public static Courier session(String mobile) {
		String code = JSON.parseObject(MessageResult.parse(post("courier/sendcode", "Mobile=" + mobile)).getData()).getString("VerifyCode");
		MessageResult result = MessageResult.parse(post("courier/login", "Mobile=" + mobile + "&VerifyCode=" + code));
		Courier courier = Courier.parse(result.getData());
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferencesUtils.getInstanse().putLogin(app, true);
		SharedPreferencesUtils.getInstanse().putTakon(app, courier.getToken());
		SharedPreferencesUtils.getInstanse().putCourierId(app, courier.getCourierId());
		DMApplication.courier = courier;
		DMApplication.login = true;
		return courier;
	}

	/** A form POST to the backend, outside the app (for the sender's or another device's side). */
	public static String post(String path, String form) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(ROOT + path).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String encode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	/** The texts a person sees on the screen, in layout order. */
	public static String texts(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		return out.toString().trim();
	}

	private static void collect(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				out.append(text).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
