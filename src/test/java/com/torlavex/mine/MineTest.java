/*
 * Tests the Mine tab inside the main screen: what it shows from courier/detail, where its rows
 * lead, the push switch and logout. setUp edits the backend data so the first courier has 3.5
 * stars, which the star row must show as four filled. openMine logs in, opens the main screen and
 * switches to the tab, keeping the main screen in a field because the red-dot and logout checks
 * read it too. The helpers read a text view, turn the star row into a string and consume the next
 * started intent.
 */
package com.torlavex.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.framework.utils.AppManager;
import com.framework.utils.SPUtils;
import com.torlavex.DMApplication;
import com.torlavex.MainActivity01;
import com.torlavex.courier.R;
import com.torlavex.host.AppHost;
import com.torlavex.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

	/**
	 * Set by openMine; read by the tests that check the main screen's red dot or that it is
	 * finishing.
	 */
	private MainActivity01 main;

	@Before
	public void setUp() {
		// Edits the data before the backend starts: the first courier's Stars becomes 3.5, a half
		// value, so the star row's handling of fractions is exercised.
		AppHost.startBackend(data -> data.getJSONArray("couriers").getJSONObject(0).put("Stars", 3.5));
	}

	@After
	public void tearDown() {
		AppHost.reset();
	}

	/** Logs in, opens the main screen and taps the Mine tab, then waits for courier/detail. */
	private Mine openMine(String mobile) {
		AppHost.session(mobile);
		main = AppHost.launch(MainActivity01.class, null);
		main.findViewById(R.id.main_tab_mine_fl).performClick();
		// The Mine screen is reached through the main screen's tab rather than launched, so it is
		// taken as AppManager's current activity once the switch is done.
		AppHost.waitUntil("the Mine tab", () -> AppManager.getAppManager().currentActivity() instanceof Mine);
		Mine mine = (Mine) AppManager.getAppManager().currentActivity();
		// The name text is filled when courier/detail answers; while it is empty the answer has
		// not arrived.
		AppHost.waitUntil("the courier's details", () -> mine.findViewById(R.id.mine_name_tv) != null
				&& text(mine, R.id.mine_name_tv).length() > 0);
		return mine;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Maps each child of the rating row to '*' when its background was made from icon_star_full
	 * and to '.' otherwise; for 3.5 stars in a five-star row that reads "****.".
	 */
	private static String stars(Mine mine) {
		ViewGroup row = mine.findViewById(R.id.mine_rating_rb);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < row.getChildCount(); i++) {
			s.append(shadowOf(row.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.icon_star_full ? '*' : '.');
		}
		return s.toString();
	}

	@Test
	public void showsTheCourierFromTheServer() {
		Mine mine = openMine("13800138001");
		assertEquals("张伟", text(mine, R.id.mine_name_tv));
		assertEquals("顺丰", text(mine, R.id.mine_company_tv));
		assertEquals("126", text(mine, R.id.service_amount_tv));
		assertEquals("96%", text(mine, R.id.pickup_rate_tv));
		assertEquals("ZW1688", text(mine, R.id.recommond_code_tv));
		assertEquals("3.5 stars fill four", "****.", stars(mine));
	}

	@Test
	public void aCourierWithoutServicesShowsNoRate() {
		// This courier's data is left unchanged; with a service count of 0 the rate shows "-"
		// instead of a percentage.
		Mine mine = openMine("13900139002");
		assertEquals("0", text(mine, R.id.service_amount_tv));
		assertEquals("-", text(mine, R.id.pickup_rate_tv));
		assertEquals("3 stars fill three", "***..", stars(mine));
	}

	@Test
	public void entriesOpenTheirScreensAndShareHidesTheRedDot() {
		Mine mine = openMine("13800138001");
		// Both red dots, on the tab and on the main screen's tab bar, show until the share row is
		// used.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_red_dot).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_mine_red_v).getVisibility());

		mine.findViewById(R.id.relative_share).performClick();
		assertEquals(ShareGigtActivtiy.class.getName(), next(mine));
		assertEquals(View.GONE, mine.findViewById(R.id.tv_red_dot).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.main_mine_red_v).getVisibility());

		mine.findViewById(R.id.relative_user_recommon_code).performClick();
		// The recommend-code screen must receive the code shown on the tab as its "code" extra.
		Intent code = shadowOf(mine).getNextStartedActivity();
		assertEquals(UserRecommonCodeActivity.class.getName(), code.getComponent().getClassName());
		assertEquals("ZW1688", code.getStringExtra("code"));
		mine.findViewById(R.id.using_help_rl).performClick();
		assertEquals(UsingHelpActivity.class.getName(), next(mine));
		mine.findViewById(R.id.mine_head_iv).performClick();
		assertEquals(PersonalDetailActivity.class.getName(), next(mine));
		mine.findViewById(R.id.message_center_rl).performClick();
		assertEquals(MessageCenterActivity01.class.getName(), next(mine));
	}

	/**
	 * Consumes the next intent the screen started, so successive calls check the rows' clicks in
	 * order; if nothing was started the null intent throws a NullPointerException.
	 */
	private static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void pushSwitchIsSavedOnlyWhenTheServerAccepts() {
		Mine mine = openMine("13800138001");
		CompoundButton push = mine.findViewById(R.id.message_push_toggle);
		assertTrue(push.isChecked());

		push.performClick();
		// The off state is stored under sendMessage once the server accepted it, and the backend's
		// workStatus of "0" confirms the request reached it.
		AppHost.waitUntil("the switch saved", () -> !(Boolean) SPUtils.get(mine, "sendMessage", true));
		String token = SharedPreferencesUtils.getInstanse().getTakon(mine);
		assertEquals("0", JSON.parseObject(AppHost.post("courier/detail", "Token=" + token))
				.getJSONObject("data").getString("workStatus"));

		// another device logs in: the server refuses this session (3306), the preference stays off
		String code = JSON.parseObject(AppHost.post("courier/sendcode", "Mobile=13800138001"))
				.getJSONObject("data").getString("VerifyCode");
		AppHost.post("courier/login", "Mobile=13800138001&VerifyCode=" + code);
		// With the old token now refused, the click flips the switch at once, yet the 3306 answer
		// must leave the stored value off and set the switch back from it.
		push.performClick();
		assertTrue(push.isChecked());
		long end = System.currentTimeMillis() + 800;
		// Nothing on screen signals the refusal, so the test waits 800 ms of wall-clock time for
		// it.
		AppHost.waitUntil("the server's refusal", () -> System.currentTimeMillis() > end);
		assertFalse((Boolean) SPUtils.get(mine, "sendMessage", true));
		assertFalse("the switch is set back to the stored value", push.isChecked());
	}

	@Test
	public void confirmedLogoutEndsTheSession() {
		Mine mine = openMine("13800138001");
		mine.findViewById(R.id.logout_rl).performClick();
		// Confirms the logout with the dialog's right button.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();

		assertFalse(DMApplication.login);
		assertFalse(SharedPreferencesUtils.getInstanse().getLogin(mine));
		assertEquals("", SharedPreferencesUtils.getInstanse().getTakon(mine));
		assertTrue(main.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The logout started Login from the Mine screen itself.
		assertTrue(AppHost.follow(mine) instanceof Login);
	}
}
