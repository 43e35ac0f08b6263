/*
 * Drives the to-be-picked-up sub-tab: its rows, the count badge on the Order screen, the reminder
 * list, and the dial, detail and address intents a row starts. It also checks how the detail's
 * result code updates or removes a row. setUp marks order 1008 as a night pickup without a pickup
 * time, then opens the tab through the main screen. The tab's activity is kept so its started
 * intents and its parent can be read. Taps only record intents under Robolectric, so each test
 * inspects the intent or launches it itself.
 */
package com.torlavex.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torlavex.MainActivity01;
import com.torlavex.common.UserConstant;
import com.torlavex.courier.R;
import com.torlavex.host.AppHost;
import com.torlavex.model.ExpressOrder;
import com.torlavex.receiver.AlarmService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The orders to pick up, and the pickup address a row opens. */
@RunWith(RobolectricTestRunner.class)
public class ToBeReceivedTest {

	private ListView lv;
	private Activity tab;

	@Before
	public void setUp() {
		AppHost.startBackend(data -> data.getJSONArray("orders").getJSONObject(7).put("PickType", 3)); // 1008: night, no pickup time
		AppHost.session("13800138001");
		lv = OrderTabs.open(ToBeReceived.class, R.id.to_be_received_rl);
		// The list's context is the tab's own activity.
		tab = (Activity) lv.getContext();
	}

	@After
	public void tearDown() {
		AppHost.reset();
	}

	private TextView badge() {
		// The badge is in the parent Order screen's layout, not in the tab's.
		return tab.getParent().findViewById(R.id.to_be_received_new_tv);
	}

	/**
	 * A view of 0 taps the whole row; getNextStartedActivity also removes the intent from the
	 * queue, so each tap reads its own.
	 */
	private Intent tap(int row, int view) {
		View v = OrderTabs.row(lv, row);
		(view == 0 ? v : v.findViewById(view)).performClick();
		return shadowOf(tab).getNextStartedActivity();
	}

	@Test
	public void rowsBadgeAndReminderListThenDetailAndDial() {
		assertEquals(2, OrderTabs.rows(lv));
		assertTrue(badge().isShown());
		assertEquals("2", badge().getText().toString());
		// Loading the tab fills the static reminder list with both orders, 1007 first, and starts
		// AlarmService.
		assertEquals(2, UserConstant.waitPayList.size());
		assertEquals("1007", UserConstant.waitPayList.get(0).getExpressOrderId());
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(AlarmService.class.getName(), service.getComponent().getClassName());
		// Row 1, order 1008, offers "继续录单" in place of the first row's operation.
		assertEquals("继续录单", ((TextView) OrderTabs.row(lv, 1).findViewById(R.id.operation_tv)).getText().toString());

		Intent dial = tap(0, R.id.call_iv);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial intent carries the order's phone number and does not call it directly.
		assertEquals("tel:13500135007", dial.getDataString());

		Intent detail = tap(0, R.id.content_rl);
		assertEquals(ExpressSingleDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail opens in pickup state 1.
		assertEquals(1, detail.getIntExtra("state", 0));
		assertEquals("1007", ((ExpressOrder) detail.getSerializableExtra("expressOrder")).getExpressOrderId());
	}

	@Test
	public void theDetailsResultUpdatesTheRowOrRemovesAConfirmedOrder() {
		Intent detail = tap(0, R.id.operation_tv);
		ExpressOrder back = (ExpressOrder) detail.getSerializableExtra("expressOrder");
		back.setOrderStatus(-2); // bills were added, then back
		// Result code 400 with the order at status -2 updates the row in place.
		shadowOf(MainActivity01.getInstanse()).receiveResult(detail, 400, new Intent().putExtra("expressOrder", back));
		assertEquals("继续录单", ((TextView) OrderTabs.row(lv, 0).findViewById(R.id.operation_tv)).getText().toString());

		AppHost.idleFor(600);
		detail = tap(0, R.id.operation_tv);
		// A cancel with no intent leaves both rows.
		shadowOf(MainActivity01.getInstanse()).receiveResult(detail, Activity.RESULT_CANCELED, null); // left without a result
		assertEquals(2, OrderTabs.rows(lv));

		AppHost.idleFor(600);
		detail = tap(0, R.id.operation_tv);
		// Result code 200 with no intent removes the confirmed order's row and lowers the badge
		// from 2 to 1.
		shadowOf(MainActivity01.getInstanse()).receiveResult(detail, 200, null); // confirmed
		AppHost.idleFor(20);
		assertEquals(1, OrderTabs.rows(lv));
		assertEquals("1", badge().getText().toString());
	}

	@Test
	public void aReusedRowShowsItsOwnPickupTime() {
		// 1008 is a night pickup with no time, so the reused view must show nothing.
		View row = OrderTabs.rebind(lv, 0, 1); // 1007's view (16:00) shows 1008
		assertEquals("", ((TextView) row.findViewById(R.id.pickup_time_tv)).getText().toString());
	}

	@Test
	public void addressOpensTheOrderLocation() {
		// The tap only records the address intent, so it is launched here.
		Activity location = AppHost.launch(ExpressOrderLocation.class, tap(0, R.id.address_iv));
		assertTrue(AppHost.texts(location).contains("广东广州市天河区天河北路200号"));
	}
}
