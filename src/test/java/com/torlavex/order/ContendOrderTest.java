/*
 * Tests the grab hall and, through it, the order lists' paging. Each test starts its own backend
 * and opens ContendOrder through OrderTabs. tapGrab presses a row's operation button, checks the
 * confirm dialog's start address and confirms. The tests cover four behaviours: grabbing or
 * swipe-ignoring removes a row, and a "com.order.contend" broadcast reloads the hall. A grab of an
 * order already gone is refused and keeps the row. Pages of ten append until a short one, and a
 * refresh starts again from page one.
 */
package com.torlavex.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torlavex.courier.R;
import com.torlavex.host.AppHost;
import com.torlavex.model.Courier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The grab hall, and the paging of the order lists (BaseSearch, BaseOrder). */
@RunWith(RobolectricTestRunner.class)
public class ContendOrderTest {

	@After
	public void tearDown() {
		AppHost.reset();
	}

	private static void tapGrab(ListView lv, int row) {
		OrderTabs.row(lv, row).findViewById(R.id.operation_tv).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The tapped row must be an order with this start area; the paging test's clones copy it
		// from the first order.
		assertEquals("广东广州市天河区珠江新城华夏路10号", ((TextView) dialog.findViewById(R.id.start_area_tv)).getText().toString());
		dialog.findViewById(R.id.contest_confirm_tv).performClick();
	}

	@Test
	public void grabAndIgnoreRemoveRowsAndTheNewOrderBroadcastRefreshes() {
		AppHost.startBackend(AppHost.TEST_DATA);
		Courier courier = AppHost.session("13800138001");
		ListView lv = OrderTabs.open(ContendOrder.class, 0);
		Activity hall = (Activity) lv.getContext();
		assertEquals(3, OrderTabs.rows(lv)); // 1003, 1002, 1001, newest first

		tapGrab(lv, 0);
		AppHost.waitUntil("the grab", () -> OrderTabs.rows(lv) == 2);
		// The grabbed row's address is no longer on screen, showing the removed row was the tapped
		// one.
		assertFalse(AppHost.texts(hall).contains("珠江新城"));

		assertTrue(OrderTabs.swipe(lv, 0));
		OrderTabs.row(lv, 0).findViewById(R.id.ll_menu).performClick();
		// Each check first lets 100 ms pass idle, so the ignore request's work can run between
		// checks.
		AppHost.waitUntil("the ignore", () -> {
			AppHost.idleFor(100);
			return OrderTabs.rows(lv) == 1;
		});
		assertFalse(AppHost.texts(hall).contains("北京路8号"));

		// The last order is taken on the server; the push broadcast reloads the hall, now empty.
		AppHost.post("order/ignoreOrder", "Token=" + courier.getToken() + "&ExpressOrderId=1001");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.order.contend"));
		AppHost.waitUntil("the reload", () -> OrderTabs.rows(lv) == 0);
		assertTrue(AppHost.texts(hall).contains("暂无可抢的订单"));
	}

	@Test
	public void aReusedRowIgnoresTheOrderItShows() {
		AppHost.startBackend(AppHost.TEST_DATA);
		AppHost.session("13800138001");
		ListView lv = OrderTabs.open(ContendOrder.class, 0);
		// Ignoring through this view must remove 1002, the order it now shows, which leaves 1003's
		// address on screen.
		OrderTabs.rebind(lv, 0, 1); // the first row's view now shows 1002
		assertTrue(OrderTabs.swipe(lv, 0));
		OrderTabs.row(lv, 0).findViewById(R.id.ll_menu).performClick();
		AppHost.waitUntil("the ignore", () -> {
			AppHost.idleFor(100);
			return OrderTabs.rows(lv) == 2;
		});
		String shown = AppHost.texts((Activity) lv.getContext());
		assertTrue(shown, shown.contains("珠江新城") && !shown.contains("北京路8号"));
	}

	@Test
	public void grabOfAnOrderGoneMeanwhileIsRefusedAndKeepsTheRow() {
		AppHost.startBackend(AppHost.TEST_DATA);
		Courier courier = AppHost.session("13800138001");
		ListView lv = OrderTabs.open(ContendOrder.class, 0);
		// 1003 is taken on the server first, so the app's grab of it is refused and all 3 rows
		// stay.
		AppHost.post("order/contestOrder", "Token=" + courier.getToken() + "&ExpressOrderId=1003");
		tapGrab(lv, 0);
		AppHost.waitUntil("the refusal", () -> "该订单已被抢或已失效".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, OrderTabs.rows(lv));
	}

	@Test
	public void pagesOfTenAppendUntilAShortPageAndRefreshStartsAgain() {
		AppHost.startBackend(data -> {
			JSONArray orders = data.getJSONArray("orders");
			// Ten clones of the first order, ids "201" to "2010" with later create times, bring
			// the grabbable orders to 13.
			for (int i = 1; i <= 10; i++) {
				JSONObject o = (JSONObject) orders.getJSONObject(0).clone();
				o.put("ExpressOrderId", "20" + i);
				o.put("CreateTime", "2025-06-01 09:" + (10 + i) + ":00");
				orders.add(o);
			}
		});
		AppHost.session("13800138001");
		ListView lv = OrderTabs.open(ContendOrder.class, 0);
		assertEquals(10, OrderTabs.rows(lv));
		tapGrab(lv, 0); // 12 left on the server, 9 held
		AppHost.waitUntil("the grab", () -> OrderTabs.rows(lv) == 9);

		OrderTabs.scroll(lv, -1); // to the end: the next page loads
		AppHost.waitUntil("page 2", () -> OrderTabs.rows(lv) > 9);
		// 9 held plus a second page of 2 from the 12 still on the server; 2 is under ten, a short
		// page.
		assertEquals(11, OrderTabs.rows(lv));
		OrderTabs.scroll(lv, -1);
		AppHost.idleFor(500);
		// After a short page the list counts as full, so scrolling again asks for nothing and the
		// footer shows its full text.
		assertEquals(11, OrderTabs.rows(lv)); // page 2 was short: the list is full, no page 3
		assertTrue(AppHost.texts((Activity) lv.getContext()).contains(lv.getContext().getString(R.string.xlistview_footer_hint_full)));

		OrderTabs.scroll(lv, 1); // back to the top, then pulling the header down: refresh
		AppHost.waitUntil("the refresh", () -> OrderTabs.rows(lv) != 11);
		// The refresh reloads from the first page, so the list drops back to ten.
		assertEquals(10, OrderTabs.rows(lv));
	}
}
