/*
 * Tests the order history reached from the Mine tab and the details its rows open. open logs in,
 * starts the main screen, switches to Mine and waits for its record entry. It then follows into
 * the history and keeps its ListView in the list field for the other helpers. row scrolls to a row
 * and joins its status and pickup time; detail opens a row's detail and returns all of its texts.
 * The tests cover finished and cancelled rows, US-format times, a reused row and paging by ten.
 */
package com.torlavex.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.framework.utils.AppManager;
import com.torlavex.MainActivity01;
import com.torlavex.courier.R;
import com.torlavex.host.AppHost;
import com.torlavex.mine.Mine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The order history reached from Mine, and the detail of its finished and cancelled orders. */
@RunWith(RobolectricTestRunner.class)
public class ExpressRecordActivityTest {

	private ListView list;

	/** Mine tab, "order records", once the first page shows. */
	private ExpressRecordActivity open() {
		AppHost.session("13800138001");
		MainActivity01 main = AppHost.launch(MainActivity01.class, null);
		main.findViewById(R.id.main_tab_mine_fl).performClick();
		AppHost.waitUntil("the Mine tab", () -> AppManager.getAppManager().currentActivity() instanceof Mine);
		Activity mine = AppManager.getAppManager().currentActivity();
		AppHost.waitUntil("Mine's setup", () -> mine.findViewById(R.id.express_record_rl) != null);
		AppHost.idleFor(600);
		mine.findViewById(R.id.express_record_rl).performClick();
		ExpressRecordActivity record = (ExpressRecordActivity) AppHost.follow(main);
		list = record.findViewById(R.id.search_result_lv);
		// getCount counts header and footer views as well, so the wait needs more than two items.
		AppHost.waitUntil("the history", () -> list.getCount() > 2);
		return record;
	}

	/** Status and pickup time of history row i. */
	private String row(int i) {
		// Selecting i + 1 scrolls past the header so row i is laid out before it is read.
		list.setSelection(i + 1);
		android.view.View row = OrderTabs.row(list, i);
		return ((TextView) row.findViewById(R.id.status_tv)).getText() + " " + ((TextView) row.findViewById(R.id.pickup_time_tv)).getText();
	}

	/** The texts of the detail that history row i opens. */
	private String detail(ExpressRecordActivity record, int i) {
		AppHost.idleFor(600);
		list.setSelection(i + 1);
		OrderTabs.row(list, i).findViewById(R.id.content_rl).performClick();
		Activity d = AppHost.follow(record);
		AppHost.waitUntil("the detail", () -> AppHost.texts(d).contains("单号"));
		return AppHost.texts(d);
	}

	@After
	public void tearDown() {
		AppHost.reset();
	}

	@Test
	public void finishedAndCancelledRowsOpenTheirDetails() {
		AppHost.startBackend(AppHost.TEST_DATA);
		ExpressRecordActivity record = open();
		assertEquals(3, OrderTabs.rows(list));

		// Row 0 is finished and shows its real pickup time; row 2 is cancelled and shows a time
		// window.
		assertEquals("已完成 06-08 11:10已取件", row(0));
		assertEquals("已取消 9:00-18:00取件", row(2));
		String paid = detail(record, 0);
		assertTrue(paid, paid.contains("已完成") && paid.contains("10.00") && paid.contains("获得奖励3.50元"));
		String cancelled = detail(record, 2);
		assertTrue(cancelled, cancelled.contains("已取消") && cancelled.contains("无法按时取件") && cancelled.contains("联系不上寄件人"));
	}

	@Test
	public void timesInTheUsFormatShowAsThoseInTheServerFormat() {
		AppHost.startBackend(data -> {
			JSONArray orders = data.getJSONArray("orders");
			// US-style times must come out in the same short form as server-format ones: 7:40 PM
			// shows as 19:40 and 4:00 PM as 16:00.
			orders.getJSONObject(10).put("RealTakeDateTime", "Jun 7, 2025 7:40:00 PM");
			orders.getJSONObject(11).put("TakeExpressTime", "Jun 6, 2025 4:00:00 PM");
		});
		open();
		assertEquals("已完成 06-07 19:40已取件", row(1));
		assertEquals("已取消 06-06 16:00前取件", row(2));
	}

	@Test
	public void aReusedRowShowsItsOwnPickupTime() {
		AppHost.startBackend(data -> data.getJSONArray("orders").getJSONObject(10).remove("RealTakeDateTime")); // 1011
		open();
		// 1010's view, which showed 11:10, now shows 1011, which has no pickup time, so the field
		// must be empty.
		View row = OrderTabs.rebind(list, 0, 1); // 1010's view (11:10) shows 1011
		assertEquals("", ((TextView) row.findViewById(R.id.pickup_time_tv)).getText().toString());
	}

	@Test
	public void historyComesInPagesOfTen() {
		AppHost.startBackend(data -> {
			JSONArray orders = data.getJSONArray("orders");
			// Nine clones of order 10, ids "20" to "28", bring the history to 12.
			for (int i = 0; i < 9; i++) {
				orders.add(((JSONObject) orders.getJSONObject(10).clone()).fluentPut("ExpressOrderId", "2" + i));
			}
		});
		ExpressRecordActivity record = open();
		assertEquals(10, OrderTabs.rows(list));
		// Selecting the second-to-last item brings the list near its end, which loads the second
		// page.
		list.setSelection(list.getCount() - 2);
		AppHost.waitUntil("the second page", () -> {
			AppHost.idleFor(20);
			return OrderTabs.rows(list) == 12;
		});

		// Returning from a detail of page two reloads the history from page one, so ten rows show
		// again.
		detail(record, 11); // back from a detail of page 2: page 1 shows again
		AppHost.returnTo(record);
		AppHost.waitUntil("the refresh", () -> OrderTabs.rows(list) != 12);
		assertEquals(10, OrderTabs.rows(list));
	}
}
