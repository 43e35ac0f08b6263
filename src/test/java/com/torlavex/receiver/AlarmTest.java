/*
 * Checks that AlarmService broadcasts a pickup reminder 30 minutes before each listed order's
 * pickup time. Each reminder becomes a notification unless the order was cancelled in the
 * meantime. setUp fills the static reminder list with order 1007 from the backend. The helper then
 * sets pickup times a few seconds past the 30 minutes, starts the service and sleeps real time
 * until each reminder is due. The list is static, so it is cleared both before and after each
 * test.
 */
package com.torlavex.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.framework.utils.DateUtils;
import com.torlavex.MainActivity01;
import com.torlavex.common.UserConstant;
import com.torlavex.host.AppHost;
import com.torlavex.model.ExpressOrder;
import com.torlavex.model.MessageResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** The pickup reminder 30 minutes before the pickup time. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ShadowNotificationManager notifications;
	/**
	 * The courier's token, used by the tests' direct backend calls.
	 */
	private String token;

	@Before
	public void setUp() {
		AppHost.startBackend(AppHost.TEST_DATA);
		token = AppHost.session("13800138001").getToken();
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// order 1007 (status 2) is on the to-pick-up list, which fills the reminder list
		UserConstant.waitPayList.clear();
		// The list is cleared first so it holds exactly this one order.
		UserConstant.waitPayList.add(ExpressOrder.parse(MessageResult.parse(
				AppHost.post("order/detail", "Token=" + token + "&ExpressOrderId=1007")).getData()));
	}

	@After
	public void tearDown() {
		// Clearing the static list keeps these orders out of later tests.
		UserConstant.waitPayList.clear();
		AppHost.reset();
	}

	/**
	 * Picks up order i of the list 30 min and 2 + 6i s from now (1-2 s for the first), starts the
	 * service and lets its scans run until each reminder in turn.
	 */
	private void startTheServiceAndReachTheReminders(Runnable beforeTheReminder) throws InterruptedException {
		// Rounds to a whole second, since the pickup time is formatted to seconds. For example,
		// 12:00:00.300 gives 12:00:02.000, 1.7 s ahead.
		long alarm = (System.currentTimeMillis() / 1000 + 2) * 1000;
		for (int i = 0; i < UserConstant.waitPayList.size(); i++) {
			// Pickup time is alarm + 6 s × i + 30 min, so reminder i falls at alarm + 6 s × i.
			UserConstant.waitPayList.get(i).setTakeExpressTime(
					DateUtils.getInstanse().getTimeToDate(alarm + i * 6000 + 30 * 60 * 1000, DateUtils.YYYYMMDDHHMMSS));
		}
		// Creates the service and delivers one start command with flags 0 and start id 1.
		Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
		// Runs what is already due, which must not yet include a reminder.
		AppHost.idleFor(0);
		assertTrue("no broadcast before the time", broadcasts().isEmpty());
		beforeTheReminder.run();
		for (int i = 0; i < UserConstant.waitPayList.size(); i++) {
			// Real time sleeps to 50 ms past reminder i; 5 s of scheduler time then lets the
			// service's scans reach it.
			Thread.sleep(Math.max(0, alarm + i * 6000 - System.currentTimeMillis() + 50));
			AppHost.idleFor(5000);
			// The broadcasts add up, one per reminder: 1, then 2.
			assertEquals(i + 1, broadcasts().size());
		}
	}

	private List<Intent> broadcasts() {
		List<Intent> l = new ArrayList<>(shadowOf(app).getBroadcastIntents());
		// Only the reminder broadcasts count.
		l.removeIf(i -> !"com.order.alarms".equals(i.getAction()));
		return l;
	}

	@Test
	public void remindsOfEachOrderStillToPickUp() throws InterruptedException {
		// a second reminder 6 s after the first (the same order listed twice)
		UserConstant.waitPayList.add(ExpressOrder.parse(MessageResult.parse(
				AppHost.post("order/detail", "Token=" + token + "&ExpressOrderId=1007")).getData()));
		startTheServiceAndReachTheReminders(() -> { });
		// Each of the two reminders becomes its own notification.
		AppHost.waitUntil("both reminders", () -> notifications.size() == 2);
		Notification n = notifications.getAllNotifications().get(0);
		assertEquals("【取件提醒】离取件时间还有30分钟。单号KD2025060900007，点击查看。",
				n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Tapping the reminder opens the main screen.
		assertEquals(MainActivity01.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void noReminderForAnOrderCancelledMeanwhile() throws InterruptedException {
		// The order is cancelled before its reminder, yet the helper still expects the reminder
		// broadcast.
		startTheServiceAndReachTheReminders(() -> AppHost.post("order/cancelOrder",
				"Token=" + token + "&ExpressOrderId=1007&ReasonType=5&ReasonRemark=" + AppHost.encode("有事")));
		long end = System.currentTimeMillis() + 800;
		// 800 ms of wall time lets the order be fetched again before notifications are counted.
		AppHost.waitUntil("the re-fetched order", () -> System.currentTimeMillis() > end);
		assertEquals(0, notifications.size());
	}
}
