package com.torlavex.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.torlavex.DMApplication;
import com.torlavex.courier.R;
import com.torlavex.host.AppHost;
import com.torlavex.model.Area;
import com.torlavex.model.ExpressOrder;
import com.torlavex.model.MessageResult;

import org.robolectric.RuntimeEnvironment;

/** The order detail opened as the order lists open it, area picking, and results handed back. */
public final class OrderFlow {

	private OrderFlow() {
	}

	/** The order as the backend sends it to the logged-in courier (as in the lists' rows). */
	public static ExpressOrder order(String id) {
		return ExpressOrder.parse(MessageResult.parse(AppHost.post("order/detail",
				"Token=" + DMApplication.courier.getToken() + "&ExpressOrderId=" + id)).getData());
	}

	/** The detail of the order in the given state, once it shows the backend's answer. */
	public static ExpressSingleDetailActivity detail(String id, int state) {
		ExpressOrder o = order(id);
		ExpressSingleDetailActivity d = AppHost.launch(ExpressSingleDetailActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), ExpressSingleDetailActivity.class).putExtra("expressOrder", o).putExtra("state", state));
		shown(d, o);
		return d;
	}

	static void shown(Activity d, ExpressOrder o) {
		TextView no = d.findViewById(R.id.express_detail_order_number_tv);
		AppHost.waitUntil("the order detail", () -> no.getText().toString().contains(o.getOrderNo()));
	}

	/** Hands the finished child's result to the parent, as the system would. */
	public static void back(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Taps the row of SelectArea's list named so, once the list holds it. */
	public static void choose(ListView lv, String name) {
		AppHost.waitUntil(name + " in the list", () -> row(lv, name) > 0);
		lv.performItemClick(null, row(lv, name), 0);
	}

	private static int row(ListView lv, String name) {
		for (int i = 1; i < lv.getCount(); i++) {
			if (name.equals(((Area) lv.getItemAtPosition(i)).getName())) {
				return i;
			}
		}
		return -1;
	}

	/** Picks the sender's province through the add screen's area field. */
	public static void pickArea(Activity add, String province) {
		add.findViewById(R.id.send_address_tv).performClick();
		Activity select = AppHost.follow(add);
		choose(select.findViewById(R.id.select_area_lv), province);
		back(add, select);
	}
}
