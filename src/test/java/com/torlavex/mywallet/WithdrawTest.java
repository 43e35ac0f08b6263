/*
 * Covers withdrawing from the wallet of courier 1. setUp opens the wallet and waits until its
 * balance and card are loaded; the wallet field keeps that screen for both tests. openWithdraw
 * taps the wallet's withdraw entry and follows into the Withdraw screen; confirm types an amount
 * and taps confirm. A valid amount starts the password screen, and the right code there withdraws,
 * opens the success screen and lowers the wallet's balance. Bad amounts are refused before any
 * screen starts, and a wrong code is refused by the server.
 */
package com.torlavex.mywallet;

import static com.torlavex.mywallet.MyWalletTest.text;
import static com.torlavex.mywallet.MyWalletTest.typePassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.torlavex.DMApplication;
import com.torlavex.courier.R;
import com.torlavex.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Withdraw from the wallet (courier 1: balance 1286.50, a card, password 123456). */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

	private MyWallet wallet;

	@Before
	public void setUp() {
		AppHost.startBackend(AppHost.TEST_DATA);
		wallet = MyWalletTest.openWallet("13800138001");
		AppHost.waitUntil("balance and card", () -> text(wallet, R.id.bind_bank_card_tv).contains("尾号")
				&& text(wallet, R.id.account_balance_value_tv).equals("1286.50"));
	}

	@After
	public void tearDown() {
		AppHost.reset();
	}

	private Withdraw openWithdraw() {
		wallet.findViewById(R.id.withdraw_tv).performClick();
		return (Withdraw) AppHost.follow(wallet);
	}

	private static void confirm(Withdraw withdraw, String amount) {
		((EditText) withdraw.findViewById(R.id.amount_value_et)).setText(amount);
		withdraw.findViewById(R.id.withdraw_confirm_tv).performClick();
	}

	@Test
	public void withdrawsWithThePasswordShowsTheAmountAndTheWalletRefreshes() {
		Withdraw withdraw = openWithdraw();
		confirm(withdraw, "300");
		Intent passwordRequest = shadowOf(withdraw).getNextStartedActivity();
		// The intent Withdraw fired is launched by hand, so the password screen gets whatever
		// extras Withdraw put in.
		WithDrawInputPasswordActivity password = AppHost.launch(WithDrawInputPasswordActivity.class, passwordRequest);
		typePassword(password, "123456");
		password.findViewById(R.id.set_pay_password_save_tv).performClick();
		AppHost.waitUntil("the withdrawal", password::isFinishing);
		assertEquals("申请提现成功", ShadowToast.getTextOfLatestToast());

		WithdrawSuccess success = (WithdrawSuccess) AppHost.follow(password);
		assertEquals("300.00", text(success, R.id.withdraw_value_tv));
		// The wallet left underneath shows 1286.50 − 300 = 986.50.
		AppHost.waitUntil("the wallet's new balance", () -> text(wallet, R.id.account_balance_value_tv).equals("986.50"));
		// Handing the password screen's result code back to Withdraw is what makes Withdraw
		// finish.
		shadowOf(withdraw).receiveResult(passwordRequest, shadowOf(password).getResultCode(), null);
		assertTrue(withdraw.isFinishing());
	}

	@Test
	public void amountAndPasswordChecks() {
		Withdraw withdraw = openWithdraw();
		// 199.99 is one cent under the 200 minimum.
		confirm(withdraw, "199.99");
		assertEquals("提现金额不得小于200", ShadowToast.getTextOfLatestToast());
		// A lone "." counts as no amount.
		confirm(withdraw, ".");
		assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
		// 1286.51 is one cent over the balance.
		confirm(withdraw, "1286.51");
		assertEquals("您的金额不足", ShadowToast.getTextOfLatestToast());
		// None of the three refusals started a screen.
		assertNull(shadowOf(withdraw).getNextStartedActivity());

		// The whole balance, exactly, is allowed.
		confirm(withdraw, "1286.50");
		WithDrawInputPasswordActivity password = (WithDrawInputPasswordActivity) AppHost.follow(withdraw);
		typePassword(password, "12345");
		// With only five digits, the save button stays disabled.
		assertFalse(password.findViewById(R.id.set_pay_password_save_tv).isEnabled());
		typePassword(password, "654321");
		password.findViewById(R.id.set_pay_password_save_tv).performClick();
		AppHost.waitUntil("the refusal", () -> "提现密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(password.isFinishing());
		// A refused code empties the grid, and the screen stays open.
		assertEquals("", MyWalletTest.grid(password).getText().toString());
		// The server's balance is unchanged; its reply writes the number without the trailing
		// zero.
		assertTrue(AppHost.post("account/getmoney", "Token=" + DMApplication.courier.getToken()).contains("\"Money\":1286.5"));
	}
}
