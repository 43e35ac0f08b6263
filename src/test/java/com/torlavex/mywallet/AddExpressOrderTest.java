/*
 * Walks the add-bill screen of order 1008 while it is being picked up: an empty bar code is
 * refused, a code entered on the scanner screen comes back into the field, and a code the order
 * already has is refused without adding a bill or closing the screen. OrderFlow opens the order's
 * detail, carries the scanner's result back and picks an area; the idle periods let the screen's
 * loading finish before each tap.
 */
package com.torlavex.mywallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.torlavex.courier.R;
import com.torlavex.host.AppHost;
import com.torlavex.order.ExpressSingleDetailActivity;
import com.torlavex.order.OrderFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The add screen of an order being picked up: the scanned bar code, an empty one, and a bar code the order already has. */
@RunWith(RobolectricTestRunner.class)
public class AddExpressOrderTest {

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
	public void scannedCodeOfABillTheOrderHasIsRefused() {
		ExpressSingleDetailActivity d = OrderFlow.detail("1008", 1);
		d.findViewById(R.id.relative_add_order).performClick();
		AddExpressOrder add = (AddExpressOrder) AppHost.follow(d);
		AppHost.idleFor(600);
		add.findViewById(R.id.add_tv).performClick();
		assertEquals("快递单号不能为空！", ShadowToast.getTextOfLatestToast());

		add.findViewById(R.id.photo_iv).performClick();
		Activity scanner = AppHost.follow(add);
		((EditText) scanner.findViewById(R.id.capture_code_et)).setText("SF1000000001");
		scanner.findViewById(R.id.capture_confirm_btn).performClick();
		OrderFlow.back(add, scanner);
		assertEquals("SF1000000001", ((TextView) add.findViewById(R.id.express_code_et)).getText().toString());

		// With an area picked and the scanned code filled in, the tap reaches the check against
		// the order's existing bills.
		OrderFlow.pickArea(add, "浙江");
		AppHost.idleFor(600);
		add.findViewById(R.id.add_tv).performClick();
		assertEquals("不能添加相同的快递单！", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		// The order still holds its single bill, so nothing was sent to the backend.
		assertEquals(1, OrderFlow.order("1008").getBills().size());
	}
}
