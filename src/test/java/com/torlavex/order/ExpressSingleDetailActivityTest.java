/*
 * Drives the order detail in pickup state (state 1) against the test backend: the fee total after
 * a bill is added or deleted, the confirm rule, which bill a reused list row deletes, and how
 * bills and orders compare as equal. Each test opens the detail through OrderFlow.detail, which
 * waits until the backend's answer is shown. A child screen's result reaches the detail only
 * through OrderFlow.back. setUp gives each test fresh test data and a logged-in courier, and
 * tearDown resets AppHost so that nothing carries into the next test.
 */
package com.torlavex.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torlavex.courier.R;
import com.torlavex.host.AppHost;
import com.torlavex.model.ExpressBill;
import com.torlavex.model.ExpressOrder;
import com.torlavex.mywallet.AddExpressOrder;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Picking up an order (state 1 of the detail); the fee total and the confirm rule. */
@RunWith(RobolectricTestRunner.class)
public class ExpressSingleDetailActivityTest {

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
	public void addedBillRaisesTheTotalAndTheOrderIsConfirmed() {
		// Order 1007 starts at 5.00, with no bill of its own counted yet.
		ExpressSingleDetailActivity d = OrderFlow.detail("1007", 1);
		TextView sum = d.findViewById(R.id.tv_sum);
		assertEquals("5.00", sum.getText().toString());

		d.findViewById(R.id.relative_add_order).performClick();
		AddExpressOrder add = (AddExpressOrder) AppHost.follow(d);
		((EditText) add.findViewById(R.id.express_code_et)).setText("YT2025");
		// pickArea goes through the area screen and hands its result back to the add screen.
		OrderFlow.pickArea(add, "广东");
		// One tap on plus makes the bill weigh 2 kg, which the bill screen shows later as "2公斤".
		add.findViewById(R.id.weight_plus_tv).performClick();
		((EditText) add.findViewById(R.id.ed_receive_name)).setText("李雷");
		AppHost.idleFor(600);
		add.findViewById(R.id.add_tv).performClick();
		// The add screen finishes only after the backend takes the bill, so its result is set by
		// then.
		AppHost.waitUntil("the new bill", add::isFinishing);
		// Without handing the result back, the detail never learns of the bill and the total stays
		// at 5.00.
		OrderFlow.back(d, add);
		// 5.00 plus the new bill's 20.00 fee gives 25.00.
		assertEquals("25.00", sum.getText().toString());

		ListView bills = d.findViewById(R.id.express_detail_wait_take_orders_lv);
		// Row 0 is the new bill; follow returns the screen the tap started, and texts gathers what
		// it shows.
		bills.performItemClick(null, 0, 0);
		String bill = AppHost.texts(AppHost.follow(d));
		assertTrue(bill, bill.contains("YT2025") && bill.contains("广东") && bill.contains("2公斤") && bill.contains("李雷"));

		AppHost.idleFor(600);
		d.findViewById(R.id.btn_add_order_finish).performClick();
		// Confirming waits for the backend, then finishes the detail; the backend then reports
		// status 5 for the order.
		AppHost.waitUntil("the confirm", d::isFinishing);
		assertEquals("确认取件成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(5, OrderFlow.order("1007").getOrderStatus());
	}

	@Test
	public void deletingTheLastBillTakesItsFeeOffAndConfirmThenNeedsABill() {
		ExpressSingleDetailActivity d = OrderFlow.detail("1008", 1);
		TextView sum = d.findViewById(R.id.tv_sum);
		// Order 1008 starts at 20.00, the fee of its single bill.
		assertEquals("20.00", sum.getText().toString());

		ListView bills = d.findViewById(R.id.express_detail_wait_take_orders_lv);
		// The delete menu is tapped on a view fresh from the adapter, not on a row laid out on
		// screen.
		bills.getAdapter().getView(0, null, bills).findViewById(R.id.ll_menu).performClick();
		AppHost.waitUntil("the delete", () -> {
			// Each check idles 100 ms, so the delete answer gets handled while the test waits.
			AppHost.idleFor(100);
			return bills.getAdapter().getCount() == 0;
		});
		assertEquals("0.00", sum.getText().toString());
		// The bill is gone on the backend as well, not only from the list.
		assertTrue(OrderFlow.order("1008").getBills().isEmpty());

		// With no bill, confirm only shows a toast asking for one; the order keeps status 2 and
		// the detail stays open.
		d.findViewById(R.id.btn_add_order_finish).performClick();
		assertEquals("请添加快递单！", ShadowToast.getTextOfLatestToast());
		assertEquals(2, OrderFlow.order("1008").getOrderStatus());
	}

	@Test
	public void aReusedBillRowDeletesTheBillItShows() {
		AppHost.startBackend(data -> {
			// Index 7 of the orders array is 1008.
			JSONArray bills = data.getJSONArray("orders").getJSONObject(7).getJSONArray("bills"); // 1008
			// The added bill is a copy of the first that differs only in id and bar code, so it
			// can be told apart only by those.
			bills.add(((JSONObject) bills.getJSONObject(0).clone()).fluentPut("ExpressBillId", "EB9").fluentPut("BarCode", "SF1000000009"));
		});
		// Restarting the backend needs the courier's session set up again.
		AppHost.session("13800138001");
		ExpressSingleDetailActivity d = OrderFlow.detail("1008", 1);
		ListView bills = d.findViewById(R.id.express_detail_wait_take_orders_lv);
		ListAdapter rows = bills.getAdapter();
		View row = rows.getView(1, null, bills);
		// The view made for position 1 is rebound to position 0, as a scrolling list reuses it,
		// and its delete menu is then tapped.
		rows.getView(0, row, bills).findViewById(R.id.ll_menu).performClick(); // the second bill's view shows the first
		AppHost.waitUntil("the delete", () -> {
			AppHost.idleFor(100);
			return rows.getCount() == 1;
		});
		// The bill left is the copy, so the delete went to the first bill, the one the reused view
		// showed.
		assertEquals("SF1000000009", OrderFlow.order("1008").getBills().get(0).getBarCode());
	}

	@Test
	public void billsMatchByBarCodeAndOrdersById() {
		ExpressBill bill = new ExpressBill(), same = new ExpressBill(), none = ExpressBill.parse("{\"ExpressBillId\":\"EB1\"}");
		bill.setBarCode("SF1");
		same.setBarCode("SF1");
		// Both bills have bar code SF1, so the set counts them once.
		assertEquals(1, new HashSet<>(Arrays.asList(bill, same)).size());
		// A bill parsed with only an id and no bar code does not equal one that has a bar code.
		assertFalse(none.equals(bill));
		ExpressOrder order = ExpressOrder.parse("{\"ExpressOrderId\":\"1007\"}");
		// An order parsed from its id alone matches the backend's full order 1007, so orders
		// compare by id.
		assertEquals(1, new HashSet<>(Arrays.asList(order, OrderFlow.order("1007"))).size());
		// the cancel log of a cancelled order parses on its own
		assertEquals("2", new ExpressOrder.CancelLog().parse("{\"ReasonType\":\"2\"}").getReasonType());
	}
}
