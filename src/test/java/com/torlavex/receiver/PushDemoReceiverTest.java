/*
 * Checks the push receiver. The SDK's client id is stored, and order pushes with a business code
 * become notifications whose intent opens the main screen on a type's tab. Pushes wait for a login
 * and for the push switch, but a conflict push takes effect anyway. push delivers each payload in
 * a new millisecond and runs the looper briefly so the receiver handles it. shown reads a tab
 * host's current screen by reflection. The backend starts fresh for each test, and tearDown resets
 * AppHost.
 */
package com.torlavex.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.LocalActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.framework.utils.SPUtils;
import com.igexin.sdk.PushManager;
import com.torlavex.DMApplication;
import com.torlavex.MainActivity01;
import com.torlavex.common.UserConstant;
import com.torlavex.host.AppHost;
import com.torlavex.order.ToBeReceived;
import com.torlavex.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The push SDK's client id and payloads (conflict: LoginConflictTest). */
@RunWith(RobolectricTestRunner.class)
public class PushDemoReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		AppHost.startBackend(AppHost.TEST_DATA);
	}

	@After
	public void tearDown() {
		AppHost.reset();
	}

	/** Delivers a payload in a new millisecond, as pushes arrive: a push's notification id is the time. */
	private void push(int bizCode) {
		// Spins until the clock moves on, so two pushes never share a notification id and one
		// never replaces the other.
		for (long t = System.currentTimeMillis(); System.currentTimeMillis() == t; ) {
		}
		// The content text is "订单" followed by the code, so code 6 shows "订单6".
		PushManager.deliverPayload(app, ("{\"BizCode\":" + bizCode + ",\"Content\":\"订单" + bizCode + "\"}").getBytes());
		AppHost.idleFor(10);
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static Activity shown(Activity host) {
		// A tab host's LocalActivityManager gives the screen it shows.
		return ReflectionHelpers.<LocalActivityManager>getField(host, "localActivityManager").getCurrentActivity();
	}

	@Test
	public void storesTheClientIdAndTurnsOrderPushesIntoNotificationsOpeningTheirTab() {
		PushManager.getInstance().initialize(app);
		AppHost.idleFor(10);
		// Initialising the SDK delivers a client id, which the app keeps.
		assertNotNull(DMApplication.clientId);

		AppHost.session("13800138001");
		push(1);
		push(9);
		// Codes 1, 9 and 6 each give one notification, three in all.
		push(6);
		Map<String, Notification> byType = new HashMap<>();
		for (Notification n : notifications()) {
			Intent open = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals(MainActivity01.class.getName(), open.getComponent().getClassName());
			byType.put(open.getStringExtra("type"), n);
		}
		// The three codes map to the contend-order, pay and to-be-received types; 6 is the
		// to-be-received one.
		assertEquals(Set.of(UserConstant.Type_contendOrder, UserConstant.Type_pay, UserConstant.Type_toBeReceived), byType.keySet());
		Notification chosen = byType.get(UserConstant.Type_toBeReceived);
		assertEquals("订单6", chosen.extras.getString(Notification.EXTRA_TEXT));
		// The code 6 push, delivered last, leaves the order status at 2.
		assertEquals(2, DMApplication.orderStatus);

		MainActivity01 main = AppHost.launch(MainActivity01.class, shadowOf(chosen.contentIntent).getSavedIntent());
		// The main screen opened by the notification's intent shows the Order tab on ToBeReceived.
		assertTrue(shown(shown(main)) instanceof ToBeReceived);
	}

	@Test
	public void ordersWaitForLoginAndThePushSwitchButNotTheConflict() {
		// Before login, an order push produces no notification.
		push(1);
		AppHost.session("13800138001");
		SPUtils.put(app, "sendMessage", false);
		push(1);
		// With the switch off, the push after login shows nothing either.
		assertTrue(notifications().isEmpty());
		assertFalse(SharedPreferencesUtils.getInstanse().getConflict(app));
		push(10);
		// Code 10 sets the conflict flag even with the switch off.
		assertTrue(SharedPreferencesUtils.getInstanse().getConflict(app));
	}
}
