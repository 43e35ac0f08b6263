/*
 * Drives the to-be-paid sub-tab and the order detail it opens in state 2. These tests check the
 * fee breakdown, the reload on the payment broadcast, the bill list, and the finished view after a
 * pull. A second test checks that a reused row does not keep another order's pickup time. Payment
 * is simulated by restarting the backend with the order changed, then logging in again and pulling
 * the detail to refresh. Each test starts from fresh test data, and tearDown resets AppHost.
 */
package com.torlavex.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torlavex.MainActivity01;
import com.torlavex.courier.R;
import com.torlavex.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Orders awaiting payment, their detail (state 2) and the bill list. */
@RunWith(RobolectricTestRunner.class)
public class ToBePayTest {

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
	public void rowOpensTheDetailWithItsBillsAndAPaidOrderShowsFinishedOnPull() {
		ListView lv = OrderTabs.open(ToBePay.class, R.id.to_be_pay_rl);
		// Only one order awaits payment in the test data.
		assertEquals(1, OrderTabs.rows(lv));
		OrderTabs.row(lv, 0).findViewById(R.id.content_rl).performClick();
		// The tab host starts the detail from the main screen, so follow reads it from there.
		ExpressSingleDetailActivity d = (ExpressSingleDetailActivity) AppHost.follow(MainActivity01.getInstanse());
		AppHost.waitUntil("the detail", () -> AppHost.texts(d).contains("待收款"));
		String shown = AppHost.texts(d);
		// 45.00 is the 40.00 delivery fee plus the 5.00 urgent fee.
		assertTrue(shown, shown.contains("45.00") && shown.contains("快递费40.00+加急费5.00") && shown.contains("06-08 13:50已取件"));

		// the payment push reloads the detail: one receiver stays registered
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.order.expressSingleDetail"));
		// 800 ms of wall time lets the reload finish before receivers are counted.
		long end = System.currentTimeMillis() + 800;
		AppHost.waitUntil("the reload", () -> System.currentTimeMillis() > end);
		// A reload that registered its receiver again would leave two here.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("com.order.expressSingleDetail")).size());

		AppHost.idleFor(600);
		// The bill count opens the bill list; this order holds the two bills SF1000000002 and
		// SF1000000003.
		d.findViewById(R.id.express_detail_wait_pay_order_count_tv).performClick();
		String bills = AppHost.texts(AppHost.follow(d));
		assertTrue(bills, bills.contains("SF1000000002") && bills.contains("SF1000000003"));

		// The sender pays (the backend has no call for it): it restarts on the paid order.
		AppHost.startBackend(data -> {
			// Index 8 of the orders array is the order on this tab, 1009.
			JSONObject o = data.getJSONArray("orders").getJSONObject(8);
			o.put("PayStatus", 3);
			o.put("PayType", "0001");
			// The courier's reward of 3 later shows as 3.00 yuan.
			o.put("CourierRebet", 3);
		});
		AppHost.session("13800138001");
		View pull = d.findViewById(R.id.scrollview_order_detail);
		long t = SystemClock.uptimeMillis();
		// A drag from y 10 down to y 400 on the scroll view is the pull-down that refreshes the
		// detail.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
		AppHost.waitUntil("the paid order", () -> AppHost.texts(d).contains("已完成"));
		assertTrue(AppHost.texts(d).contains("获得奖励3.00元"));
	}

	@Test
	public void aReusedRowShowsItsOwnPickupTime() {
		AppHost.startBackend(data -> {
			JSONArray orders = data.getJSONArray("orders");
			JSONObject o = (JSONObject) orders.getJSONObject(8).clone(); // 1009, picked up at 13:50
			// The copy, 1013, is created earlier and has no real pickup time.
			o.fluentPut("ExpressOrderId", "1013").fluentPut("CreateTime", "2025-06-08 10:00:00").remove("RealTakeDateTime");
			orders.add(o);
		});
		AppHost.session("13800138001");
		ListView lv = OrderTabs.open(ToBePay.class, R.id.to_be_pay_rl);
		// Per the inline note, position 1 holds 1013, and 1009's laid-out row view is rebound to
		// it.
		View row = OrderTabs.rebind(lv, 0, 1); // 1009's view shows 1013
		// An empty pickup time means the reused view dropped 1009's 13:50.
		assertEquals("", ((TextView) row.findViewById(R.id.pickup_time_tv)).getText().toString());
	}
}
