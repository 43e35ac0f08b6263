/*
 * Tests setting and changing the withdraw password on the step-by-step grid screen opened from the
 * wallet, and on a separate form screen launched directly. The grid screen shows one prompt per
 * step in tv_withdraw. waitForStep waits until that prompt matches a string resource, so each
 * typePassword lands on the intended step. serverAccepts asks the backend's verify endpoint with
 * the session token, checking what the server holds rather than the app's flag.
 */
package com.torlavex.mywallet;

import static com.torlavex.mywallet.MyWalletTest.text;
import static com.torlavex.mywallet.MyWalletTest.typePassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.torlavex.DMApplication;
import com.torlavex.courier.R;
import com.torlavex.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Set and change the withdraw password. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawPasswordTest {

	@Before
	public void setUp() {
		AppHost.startBackend(AppHost.TEST_DATA);
	}

	@After
	public void tearDown() {
		AppHost.reset();
	}

	private static WithDrawPasswordActivity open(MyWallet wallet) {
		wallet.findViewById(R.id.withdraw_password_tv).performClick();
		return (WithDrawPasswordActivity) AppHost.follow(wallet);
	}

	/** Whether the server takes this as the courier's withdraw password. */
	private static boolean serverAccepts(String password) {
		// A reply counts as accepted when its raw text contains the code field set to 0.
		return AppHost.post("courier/vertifyPassword", "Token=" + DMApplication.courier.getToken()
				+ "&WithdrawPassword=" + password).contains("\"code\":0");
	}

	private static void waitForStep(WithDrawPasswordActivity screen, int prompt) {
		// The wait's label includes the prompt text, so a timeout names the step that never came.
		AppHost.waitUntil("the prompt " + screen.getString(prompt), () -> text(screen, R.id.tv_withdraw).equals(screen.getString(prompt)));
	}

	@Test
	public void setsAPasswordThenChangesIt() {
		MyWallet wallet = MyWalletTest.openWallet("13900139002"); // has none
		WithDrawPasswordActivity set = open(wallet);
		// With no password yet, the flow starts at the new-password prompt and then asks for it
		// again.
		waitForStep(set, R.string.text_with_draw);
		typePassword(set, "112233");
		waitForStep(set, R.string.text_with_draw_card_again);
		typePassword(set, "112233");
		set.findViewById(R.id.set_pay_password_save_tv).performClick();
		// The save finishes the screen; after that, the shared courier object reports a password.
		AppHost.waitUntil("the password set", set::isFinishing);
		assertEquals("密码设置成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(DMApplication.courier.getIsHavePayPassword());

		WithDrawPasswordActivity change = open(wallet);
		// With a password set, the flow starts at the old-password prompt and moves on only when
		// the server accepts the old code.
		waitForStep(change, R.string.text_with_draw_card);
		typePassword(change, "112233");
		waitForStep(change, R.string.text_with_draw); // the server took the old one
		typePassword(change, "778899");
		waitForStep(change, R.string.text_with_draw_card_again);
		typePassword(change, "778899");
		change.findViewById(R.id.set_pay_password_save_tv).performClick();
		AppHost.waitUntil("the password change", change::isFinishing);
		assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
		// Checked on the server, so a change stored only in the app would fail here.
		assertTrue(serverAccepts("778899"));
	}

	@Test
	public void wrongOldPasswordAndMismatchAreRefused() {
		MyWallet wallet = MyWalletTest.openWallet("13800138001"); // password 123456
		WithDrawPasswordActivity change = open(wallet);
		waitForStep(change, R.string.text_with_draw_card);
		// Back asks first; "否" keeps the screen
		change.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		change.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(change.isFinishing());
		// The left button dismisses the question and keeps the screen open for input.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_left).performClick();
		assertFalse(change.isFinishing());
		typePassword(change, "000000");
		// A wrong old password is refused with a dialog, not a toast, so the wait is on the latest
		// dialog showing.
		AppHost.waitUntil("the refusal", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog retry = ShadowDialog.getLatestDialog();
		assertEquals("原密码错误，请重试", ((TextView) retry.findViewById(R.id.dialog_double_title_tv)).getText().toString());
		retry.findViewById(R.id.button_right).performClick();
		assertFalse(retry.isShowing());
		// After the refusal, the grid is emptied so the next attempt starts from no digits.
		assertEquals("", MyWalletTest.grid(change).getText().toString());

		typePassword(change, "123456");
		waitForStep(change, R.string.text_with_draw);
		typePassword(change, "111111");
		waitForStep(change, R.string.text_with_draw_card_again);
		typePassword(change, "222222");
		change.findViewById(R.id.set_pay_password_save_tv).performClick();
		// The mismatch is caught locally: the toast is there right after the click, with no wait,
		// and the old code still works on the server.
		assertEquals("两次密码不一致,请重新输入！", ShadowToast.getTextOfLatestToast());
		assertFalse(change.isFinishing());
		assertTrue(serverAccepts("123456"));
	}

	@Test
	public void formScreenRefusesAShortPasswordAndAMismatch() {
		// Nothing in the app opens this screen; it is launched as the system would.
		AppHost.session("13900139002");
		SetWithdrawPasswordActivity form = AppHost.launch(SetWithdrawPasswordActivity.class, null);
		EditText password = form.findViewById(R.id.password_et), confirm = form.findViewById(R.id.confirm_password_et);
		// Five digits in both fields trip the length rule before any match check; the second
		// attempt has six digits each but differing ones.
		password.setText("12345");
		confirm.setText("12345");
		form.findViewById(R.id.set_pay_password_save_tv).performClick();
		assertEquals("密码长度必须为6位！", ShadowToast.getTextOfLatestToast());
		password.setText("123456");
		confirm.setText("123457");
		form.findViewById(R.id.set_pay_password_save_tv).performClick();
		assertEquals("两次密码不一致,请重新输入！", ShadowToast.getTextOfLatestToast());
		// Neither refused save sets a password for the courier.
		assertFalse(DMApplication.courier.getIsHavePayPassword());
	}
}
