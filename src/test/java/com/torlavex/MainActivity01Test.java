/*
 * Robolectric tests of the main screen against the in-process backend. Each test logs a courier
 * in, launches MainActivity01, and checks which embedded screen each tab host shows by reading its
 * private localActivityManager field through reflection. Tab clicks wait on the main looper until
 * the tab's loaded text appears. tearDown clears the session, the screens and the backend, so
 * static state does not carry into the next test.
 */
package com.torlavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.View;

import com.torlavex.common.UserConstant;
import com.torlavex.courier.R;
import com.torlavex.host.AppHost;
import com.torlavex.mine.Mine;
import com.torlavex.mywallet.MyWallet;
import com.torlavex.order.ContendOrder;
import com.torlavex.order.Order;
import com.torlavex.order.ToBePay;
import com.torlavex.order.ToBeReceived;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

/** The main screen hosts Order, MyWallet and Mine; a notification's new intent picks the Order sub-tab. */
@RunWith(RobolectricTestRunner.class)
public class MainActivity01Test {

	private MainActivity01 main;

	@Before
	public void setUp() {
		// TEST_DATA applies no edit, so the expected texts below come from the data file as it
		// stands.
		AppHost.startBackend(AppHost.TEST_DATA);
		AppHost.session("13800138001");
		main = AppHost.launch(MainActivity01.class, null);
	}

	@After
	public void tearDown() {
		AppHost.reset();
	}

	/** The screen a tab host (MainActivity01, Order) shows. */
	private static Activity shown(Activity host) {
		// This works for any host with a localActivityManager field, so nesting the call reads
		// Order's own sub-tab.
		return ReflectionHelpers.<LocalActivityManager>getField(host, "localActivityManager").getCurrentActivity();
	}

	private void tab(int id, Class<? extends Activity> screen, String shows) {
		main.findViewById(id).performClick();
		assertTrue(screen.isInstance(shown(main)));
		// The click only switches the tab. The shown screen fills in its text after the backend
		// answers, so the looper must run until that text appears.
		AppHost.waitUntil(screen.getSimpleName() + " showing " + shows, () -> AppHost.texts(main).contains(shows));
	}

	@Test
	public void hostsTheThreeTabsInOneScreen() {
		assertTrue(shown(main) instanceof Order);
		assertTrue(shown(shown(main)) instanceof ContendOrder);
		assertTrue(main.findViewById(R.id.main_tab_order_tv).isSelected());
		assertEquals("share not opened yet", View.VISIBLE, main.findViewById(R.id.main_mine_red_v).getVisibility());

		tab(R.id.main_tab_wallet_tv, MyWallet.class, "1286.50");
		assertTrue(main.findViewById(R.id.main_tab_wallet_tv).isSelected());
		assertFalse(AppHost.texts(main).contains(main.getString(R.string.content_order)));
		tab(R.id.main_tab_mine_fl, Mine.class, "张伟");
	}

	@Test
	public void newIntentWithATypeShowsTheOrderSubTabOfOrderStatus() {
		tab(R.id.main_tab_mine_fl, Mine.class, "张伟");
		// This is set before the new intent because MainActivity01 passes this static value on,
		// not anything carried in the intent.
		DMApplication.orderStatus = 2;
		ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(main, new Intent(main, MainActivity01.class));
		assertTrue("no type: the tab stays", shown(main) instanceof Mine);

		ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(main,
				new Intent(main, MainActivity01.class).putExtra("type", UserConstant.Type_toBeReceived));
		assertTrue(main.findViewById(R.id.main_tab_order_tv).isSelected());
		assertTrue(shown(shown(main)) instanceof ToBeReceived);
		assertTrue(shown(main).findViewById(R.id.to_be_received_rl).isSelected());
	}

	@Test
	public void aResultOrANewIntentPicksTheOrderSubTab() {
		// The result goes to the shown tab, Order, which picks its sub-tab from the "type" extra.
		main.onActivityResult(1, 2, new Intent().putExtra("type", UserConstant.Type_toBeReceived));
		assertTrue(shown(shown(main)) instanceof ToBeReceived);
		ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(shown(main), new Intent().putExtra("orderStatus", 3));
		assertTrue(shown(shown(main)) instanceof ToBePay);
	}
}
