/*
 * Tests the contended-orders list in a 1000dp-high configuration. Rows 1004, 1005 and 1006 show
 * their status labels, and only the waiting one can be swiped open. The withdraw helper swipes a
 * row, taps its menu and checks the confirm dialog's question before returning the dialog. The
 * second test rebinds rows to other positions to check that a reused view shows, and withdraws,
 * the bid it currently shows.
 */
package com.torlavex.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.torlavex.courier.R;
import com.torlavex.host.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The contended orders, with their status labels; a waiting bid is withdrawn. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ContendedOrderTest {

	@After
	public void tearDown() {
		AppHost.reset();
	}

	private static String status(ListView lv, int row) {
		return ((TextView) OrderTabs.row(lv, row).findViewById(R.id.status_tv)).getText().toString();
	}

	private static Dialog withdraw(ListView lv, int row) {
		assertTrue(OrderTabs.swipe(lv, row));
		OrderTabs.row(lv, row).findViewById(R.id.ll_menu).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您确定取消该竞单吗？", ((TextView) dialog.findViewById(R.id.confirm_dialog_content_tv)).getText().toString());
		return dialog;
	}

	@Test
	public void labelsShowAndOnlyAWaitingBidIsWithdrawn() {
		AppHost.startBackend(AppHost.TEST_DATA);
		AppHost.session("13800138001");
		ListView lv = OrderTabs.open(ContendedOrder.class, R.id.contended_order_rl);
		assertEquals(3, OrderTabs.rows(lv));
		assertEquals("等待回应", status(lv, 0)); // 1004
		assertEquals("寄件人已取消", status(lv, 1)); // 1005
		assertEquals("已选其他快递员", status(lv, 2)); // 1006
		// A row whose bid is not waiting does not open its swipe menu.
		assertFalse(OrderTabs.swipe(lv, 1));

		// Declining closes the row's menu and keeps the bid.
		withdraw(lv, 0).findViewById(R.id.cancel_cancel_tv).performClick(); // declined: the row closes
		assertFalse(OrderTabs.row(lv, 0).findViewById(R.id.ll_menu).isShown());
		// Confirming removes waiting 1004, so the cancelled 1005 moves to the top.
		withdraw(lv, 0).findViewById(R.id.cancel_confirm_tv).performClick();
		AppHost.waitUntil("the withdrawal", () -> {
			AppHost.idleFor(100);
			return OrderTabs.rows(lv) == 2;
		});
		assertEquals("寄件人已取消", status(lv, 0));
	}

	@Test
	public void aReusedRowShowsAndWithdrawsTheBidItShows() {
		AppHost.startBackend(data -> {
			JSONArray orders = data.getJSONArray("orders");
			// 1004 gets a pickup time and 1005 none, so a view moved from one to the other must
			// change that field.
			orders.getJSONObject(3).fluentPut("PickType", 2).put("TakeExpressTime", "2025-06-10 15:00:00"); // 1004
			orders.getJSONObject(4).put("PickType", 3); // 1005: night, no pickup time
		});
		AppHost.session("13800138001");
		ListView lv = OrderTabs.open(ContendedOrder.class, R.id.contended_order_rl);
		View row = OrderTabs.rebind(lv, 0, 1); // 1004's view shows 1005
		// The view that showed 1004's time must clear it for 1005 rather than keep the old text.
		assertEquals("", ((TextView) row.findViewById(R.id.pickup_time_tv)).getText().toString());

		OrderTabs.rebind(lv, 1, 0); // and 1005's view shows 1004, still waiting
		// Withdrawing through the view that now shows 1004 must remove that waiting bid, leaving
		// no waiting label on screen.
		withdraw(lv, 1).findViewById(R.id.cancel_confirm_tv).performClick();
		AppHost.waitUntil("the withdrawal", () -> {
			AppHost.idleFor(100);
			return OrderTabs.rows(lv) == 2;
		});
		assertFalse(AppHost.texts((Activity) lv.getContext()).contains("等待回应"));
	}
}
