/*
 * Tests cancelling order "1007" from its detail screen. setUp starts the backend and session,
 * opens the detail through OrderFlow and follows the popup's third entry into the cancel screen.
 * submitted waits for the cancel screen to finish, goes back to the detail and checks that the
 * detail closes too. Each test then reads the stored order to check its status and the cancel
 * log's reason type and remark.
 */
package com.torlavex.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.torlavex.courier.R;
import com.torlavex.host.AppHost;
import com.torlavex.model.ExpressOrder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Cancelling an order to pick up from the detail's menu. */
@RunWith(RobolectricTestRunner.class)
public class CancelExpressBillActivityTest {

	private ExpressSingleDetailActivity detail;
	private CancelExpressBillActivity cancel;

	@Before
	public void setUp() {
		AppHost.startBackend(AppHost.TEST_DATA);
		AppHost.session("13800138001");
		detail = OrderFlow.detail("1007", 1);
		detail.moreOperation.getContentView().findViewById(R.id.more_operation_three_tv).performClick();
		cancel = (CancelExpressBillActivity) AppHost.follow(detail);
	}

	@After
	public void tearDown() {
		AppHost.reset();
	}

	private void submitted() {
		AppHost.waitUntil("the cancel", cancel::isFinishing);
		OrderFlow.back(detail, cancel);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void otherReasonCancelsTheOrderAndClosesTheDetail() {
		// Choosing the "other" reason makes its own remark field the one read; the order is stored
		// with reason type 5 and that text.
		cancel.findViewById(R.id.tv_text_others).performClick();
		((EditText) cancel.findViewById(R.id.ed_cancal_order_text_others)).setText("寄件人改约明天");
		cancel.findViewById(R.id.submit_tv).performClick();
		submitted();
		ExpressOrder o = OrderFlow.order("1007");
		assertEquals(4, o.getOrderStatus());
		assertEquals("5 寄件人改约明天", o.getCancelLog().getReasonType() + " " + o.getCancelLog().getReasonRemark());
	}

	@Test
	public void remarkOver200CharsIsRefused() {
		EditText remark = cancel.findViewById(R.id.ed_cancal_order_text);
		// The NULs of a fresh 201-char array are replaced with one character, giving one more than
		// the 200 allowed.
		remark.setText(new String(new char[201]).replace('\0', '字'));
		cancel.findViewById(R.id.submit_tv).performClick();
		assertEquals("仅支持200个字符以内", ShadowToast.getTextOfLatestToast());
		assertFalse(cancel.isFinishing());

		// Exactly 200 is accepted; with no reason picked, type 4 is stored with the full remark.
		remark.setText(new String(new char[200]).replace('\0', '字'));
		cancel.findViewById(R.id.submit_tv).performClick();
		submitted();
		ExpressOrder o = OrderFlow.order("1007");
		assertEquals("4 200", o.getCancelLog().getReasonType() + " " + o.getCancelLog().getReasonRemark().length());
	}
}
