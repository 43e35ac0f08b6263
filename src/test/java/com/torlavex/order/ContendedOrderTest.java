package com.torlavex.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.torlavex.courier.R;
import com.torlavex.host.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 6: the contended orders, with their status labels; a waiting bid is withdrawn. */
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

	private static Dialog withdraw(ListView lv) {
		assertTrue(OrderTabs.swipe(lv, 0));
		OrderTabs.row(lv, 0).findViewById(R.id.ll_menu).performClick();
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
		assertFalse(OrderTabs.swipe(lv, 1));

		withdraw(lv).findViewById(R.id.cancel_cancel_tv).performClick(); // declined: the row closes
		assertFalse(OrderTabs.row(lv, 0).findViewById(R.id.ll_menu).isShown());
		withdraw(lv).findViewById(R.id.cancel_confirm_tv).performClick();
		AppHost.waitUntil("the withdrawal", () -> {
			AppHost.idleFor(100);
			return OrderTabs.rows(lv) == 2;
		});
		assertEquals("寄件人已取消", status(lv, 0));
	}
}
