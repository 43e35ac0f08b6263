/*
 * Walks the message center's order and fund tabs against the backend replacement with an open
 * session, then clears the messages and checks the backend as well. Each step waits on the
 * screen's text, since every tab loads over the network. The token kept at the start is used to
 * ask the backend directly whether anything remains after clearing.
 */
package com.torlavex.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.torlavex.courier.R;
import com.torlavex.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The message center's order and fund tabs, and clearing. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivity01Test {

	@Before
	public void setUp() {
		AppHost.startBackend(AppHost.TEST_DATA);
	}

	@After
	public void tearDown() {
		AppHost.reset();
	}

	@Test
	public void tabsShowTheirMessagesAndClearEmptiesThem() {
		String token = AppHost.session("13800138001").getToken();
		MessageCenterActivity01 center = AppHost.launch(MessageCenterActivity01.class, null);
		// The order tab is shown first; its page must carry the order message with its time and
		// none of the withdrawal (提现) entries that belong to the fund tab.
		AppHost.waitUntil("the order messages", () -> AppHost.texts(center).contains("KD2025060800010已付款"));
		String orders = AppHost.texts(center);
		assertTrue(orders, orders.contains("2025-06-09 09:12"));
		assertFalse(orders, orders.contains("提现"));

		center.findViewById(R.id.fund_rl).performClick();
		AppHost.waitUntil("the fund messages", () -> AppHost.texts(center).contains("您的提现500.00元已到账。"));
		assertFalse(AppHost.texts(center).contains("KD2025060800010"));
		// The tab asks for its first page twice (its resume and the tab change): both answers land first.
		long end = System.currentTimeMillis() + 500;
		// Waiting on wall-clock time gives the second answer room to land, so it cannot refill the
		// list after the clearing.
		AppHost.waitUntil("the tab's other answer", () -> System.currentTimeMillis() > end);

		center.findViewById(R.id.btn_head_right).performClick();
		AppHost.waitUntil("the clearing", () -> "清空消息成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(AppHost.texts(center).contains("500.00"));
		// Asks the backend itself, with the kept token, whether its message total is now zero, not
		// just the screen.
		assertEquals(0, JSON.parseObject(AppHost.post("message/get", "Token=" + token))
				.getJSONObject("data").getIntValue("total"));

		// Going back to the order tab reloads it; the empty-list text must show and the cleared
		// order message must not.
		center.findViewById(R.id.order_rl).performClick();
		AppHost.waitUntil("the order tab reloaded", () -> AppHost.texts(center).contains("暂无消息")
				&& !AppHost.texts(center).contains("KD2025060800010"));
	}
}
