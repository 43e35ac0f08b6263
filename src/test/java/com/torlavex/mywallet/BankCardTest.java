/*
 * Binds and unbinds a bank card starting from the wallet tab, launching each next screen by hand
 * from the intent the previous one started and handing results back with returnResult. The first
 * test uses a courier with no card and no withdraw password, so withdrawing is refused first for
 * the missing card and later for the missing password. The second uses a courier with a card,
 * which it unbinds with the withdraw password. setUp starts the backend with the shared test data,
 * and MyWalletTest.openWallet logs in and opens the wallet.
 */
package com.torlavex.mywallet;

import static com.torlavex.mywallet.MyWalletTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torlavex.courier.R;
import com.torlavex.host.AppHost;
import com.torlavex.order.SelectBank;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Bind and unbind the bank card from the wallet; the results reach the wallet tab. */
@RunWith(RobolectricTestRunner.class)
public class BankCardTest {

	@Before
	public void setUp() {
		AppHost.startBackend(AppHost.TEST_DATA);
	}

	@After
	public void tearDown() {
		AppHost.reset();
	}

	/** Returns the screen's result to the one that asked for it, as the system would. */
	private static void returnResult(Activity to, Intent request, Activity from) {
		// Passes the finished screen's result code and intent to the asking screen's
		// onActivityResult under the same request intent, so it must run after that screen has set
		// its result.
		shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	@Test
	public void bindsThePickedBankAndTheWalletShowsIt() {
		MyWallet wallet = MyWalletTest.openWallet("13900139002"); // no card, no password
		// The wallet is embedded in the main screen, so the starts it makes are recorded on its
		// parent; ShadowEmbeddedActivity makes getParent return that real host.
		Activity main = wallet.getParent();
		wallet.findViewById(R.id.withdraw_tv).performClick();
		assertEquals("请先绑定银行卡！", ShadowToast.getTextOfLatestToast());

		wallet.findViewById(R.id.bind_bank_card_tv).performClick();
		Intent bindRequest = shadowOf(main).getNextStartedActivity();
		AddBankCardActivity01 add = AppHost.launch(AddBankCardActivity01.class, bindRequest);
		assertEquals("李娜", text(add, R.id.bankcard_user_name_tv));
		add.findViewById(R.id.add_bank_chose_bank_tv).performClick();
		Intent bankRequest = shadowOf(add).getNextStartedActivity();
		SelectBank banks = AppHost.launch(SelectBank.class, bankRequest);
		ListView list = banks.findViewById(R.id.select_area_lv);
		// Taps the row at position 1; the bank it names must show on the add screen once the
		// result is returned.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		returnResult(add, bankRequest, banks);
		assertEquals("中国农业银行", text(add, R.id.add_bank_chose_bank_tv));

		EditText number = add.findViewById(R.id.add_bank_card_number_et);
		// A three-digit number is refused before any request; the sixteen-digit one below is then
		// accepted by the backend.
		number.setText("123");
		add.findViewById(R.id.add_bank_bound_btn).performClick();
		assertEquals("银行卡错误！", ShadowToast.getTextOfLatestToast());
		number.setText("6228480012345678");
		add.findViewById(R.id.add_bank_bound_btn).performClick();
		AppHost.waitUntil("the bind", add::isFinishing);
		assertEquals("银行卡绑定成功！", ShadowToast.getTextOfLatestToast());
		// no withdraw password yet: setting one comes next
		assertTrue(AppHost.follow(add) instanceof WithDrawPasswordActivity);

		// The add screen's result goes to the main screen, which started it, and the wallet then
		// shows the bank with the card's last four digits.
		returnResult(main, bindRequest, add);
		assertEquals("中国农业银行  尾号5678", text(wallet, R.id.bind_bank_card_tv));
		wallet.findViewById(R.id.withdraw_tv).performClick();
		assertEquals("请先设置提现密码再提现！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unbindsWithThePasswordAndTheWalletOffersBindingAgain() {
		MyWallet wallet = MyWalletTest.openWallet("13800138001");
		Activity main = wallet.getParent();
		// The card loads after the wallet opens; "尾号" appearing in the row shows it has arrived.
		AppHost.waitUntil("the card", () -> text(wallet, R.id.bind_bank_card_tv).contains("尾号"));
		wallet.findViewById(R.id.bind_bank_card_tv).performClick();
		Intent cardRequest = shadowOf(main).getNextStartedActivity();
		AddBankCardActivity01 card = AppHost.launch(AddBankCardActivity01.class, cardRequest);
		assertEquals("尾号3445", text(card, R.id.bankcard_number_tv));

		card.findViewById(R.id.btn_head_right).performClick();
		Intent unbindRequest = shadowOf(card).getNextStartedActivity();
		UnbindBankActivity unbind = AppHost.launch(UnbindBankActivity.class, unbindRequest);
		// Types the withdraw password through MyWalletTest's helper; saving then asks for
		// confirmation in a dialog that names the bank and card.
		MyWalletTest.typePassword(unbind, "123456");
		unbind.findViewById(R.id.set_pay_password_save_tv).performClick();
		assertEquals("解除 中国工商银行 尾号3445 的绑定？",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_content_tv)).getText().toString());
		// Tapping cancel_confirm_tv goes on with the unbind; the screen finishes once the backend
		// answers.
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel_confirm_tv).performClick();
		AppHost.waitUntil("the unbind", unbind::isFinishing);
		assertEquals("银行卡解除绑定成功！", ShadowToast.getTextOfLatestToast());

		// Results go back innermost first: the unbind screen's result closes the card screen,
		// whose own result then makes the wallet offer binding again.
		returnResult(card, unbindRequest, unbind);
		assertTrue(card.isFinishing());
		returnResult(main, cardRequest, card);
		assertEquals("绑定银行卡", text(wallet, R.id.bind_bank_card_tv));
	}
}
