/*
 * Tests the paged account log. setUp edits courier 0's data before the backend starts: balance 0.5
 * and six extra reward entries, for 12 log rows. The row helper builds a row's view straight from
 * the list adapter, shifting past the header. It can also record each row's text colour and
 * whether its waiting tag shows. One test reaches the log through the wallet menu, checks the
 * first ten rows' signs, colours and texts, then taps the footer for the last two. The other
 * launches the screen directly and stops the backend so the footer's request fails. It then
 * restarts the backend and retries.
 */
package com.torlavex.mywallet;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torlavex.courier.R;
import com.torlavex.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The paged account log, opened from the wallet menu. */
@RunWith(RobolectricTestRunner.class)
public class PaymentDetailsActivityTest {

	@Before
	public void setUp() {
		// Six older rewards besides the six entries of the data file: 12 rows, two pages; a balance under 1.
		AppHost.startBackend(data -> {
			data.getJSONArray("couriers").getJSONObject(0).put("balance", 0.5);
			JSONArray log = data.getJSONArray("couriers").getJSONObject(0).getJSONArray("accountLog");
			// Amounts 1 to 6 get rising create times, so the entry of amount 1 is the oldest and,
			// newest first, ends up as row 11, the "+1.00" both tests check.
			for (int i = 1; i <= 6; i++) {
				log.add(new JSONObject().fluentPut("TranType", "10003").fluentPut("TranNo", "T0" + i)
						.fluentPut("TranAmount", i).fluentPut("TranTypeDesc", "订单奖励")
						.fluentPut("CreateTime", "2025-05-0" + i + " 08:00:00"));
			}
		});
	}

	@After
	public void tearDown() {
		AppHost.reset();
	}

	private static String row(ListView list, int position, int id, StringBuilder colours) {
		// The list's own adapter includes headers, so the data position is shifted by the header
		// count; a null convertView makes each call inflate a fresh row.
		View row = list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
		TextView tv = row.findViewById(id);
		if (colours != null) {
			// Each row adds its colour int, then "w" if the waiting tag is visible, then a space;
			// a pending withdrawal gives dark + "w ".
			colours.append(tv.getCurrentTextColor()).append(row.findViewById(R.id.payment_item_waiting_tv).getVisibility() == View.VISIBLE ? "w" : "").append(' ');
		}
		return tv.getText().toString();
	}

	@Test
	public void showsSignedColouredRowsNewestFirstPageByPage() {
		MyWallet wallet = MyWalletTest.openWallet("13800138001");
		wallet.findViewById(R.id.head_right_tv).performClick();
		wallet.moreOperation.getContentView().findViewById(R.id.more_operation_two_tv).performClick();
		PaymentDetailsActivity details = (PaymentDetailsActivity) AppHost.follow(wallet);
		ListView list = details.findViewById(R.id.search_result_lv);
		// The wrapped adapter counts data rows only, without the header and footer, so 10 here
		// means one full page.
		ListAdapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		AppHost.waitUntil("page 1", () -> rows.getCount() > 0);
		assertEquals(10, rows.getCount());

		// newest first: pending withdrawal, refund (+), reward (+), paid withdrawal (-)
		StringBuilder colours = new StringBuilder();
		StringBuilder amounts = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			amounts.append(row(list, i, R.id.payment_item_prive_tv, colours)).append(' ');
		}
		assertEquals("-200.00 +12.00 +28.50 -500.00 ", amounts.toString());
		// The expected colours come from the same resources the rows use, so the string comparison
		// is between equal ints.
		int dark = details.getColor(R.color.text_color_dark), blue = details.getColor(R.color.blue_00aff0),
				red = details.getColor(R.color.red_f00022);
		assertEquals(dark + "w " + blue + " " + blue + " " + red + " ", colours.toString());
		assertEquals("提现申请", row(list, 0, R.id.payment_item_operation_tv, null));
		assertEquals("2025-06-07 10:05", row(list, 0, R.id.payment_item_time_tv, null));

		// the footer loads the next page
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		AppHost.waitUntil("page 2", () -> rows.getCount() > 10);
		// Page two holds the 2 remaining of the 12 rows.
		assertEquals(12, rows.getCount());
		assertEquals("+1.00", row(list, 11, R.id.payment_item_prive_tv, null));
	}

	@Test
	public void opensAsTheFirstScreenAndAFailedPageIsAskedForAgain() {
		AppHost.session("13800138001");
		PaymentDetailsActivity details = AppHost.launch(PaymentDetailsActivity.class, null); // the config comes from the server
		ListView list = details.findViewById(R.id.search_result_lv);
		ListAdapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		AppHost.returnTo(details);
		AppHost.waitUntil("page 1", () -> rows.getCount() == 10);

		// With the backend down, the footer's request fails, and the wait ends on the
		// network-error toast.
		AppHost.stopBackend();
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		AppHost.waitUntil("the failure", () -> details.getString(R.string.net_work_error).equals(ShadowToast.getTextOfLatestToast()));
		// setUp rebuilds the same edited data, and the session is set again against the restarted
		// backend.
		setUp(); // the server is back
		AppHost.session("13800138001");
		// If the failure had moved the page counter on, this click would ask for a third page,
		// which has no rows; getting "+1.00" shows page two was asked for again.
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick(); // the footer retries
		AppHost.waitUntil("page 2", () -> rows.getCount() > 10);
		assertEquals("+1.00", row(list, 11, R.id.payment_item_prive_tv, null));
	}
}
