/*
 * Drives the courier app's wallet tab under Robolectric against a test backend that setUp starts
 * and tearDown resets. The other wallet tests in the package reuse the static helpers openWallet,
 * text, typePassword and grid. The test here waits for the balance and card line, then checks
 * them. It then opens the head-right popup and checks that its first entry starts the question
 * screen with its title extra. Last, it checks that returning to the wallet leaves a single
 * receiver for the refresh action.
 */
package com.torlavex.mywallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.framework.utils.AppManager;
import com.torlavex.MainActivity01;
import com.torlavex.courier.R;
import com.torlavex.host.AppHost;
import com.torlavex.mine.NormalQuestionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wallet tab (its menu's payment details: PaymentDetailsActivityTest); shared steps of the wallet tests. */
@RunWith(RobolectricTestRunner.class)
public class MyWalletTest {

	/** Logs the courier in, opens the main screen and its Wallet tab. */
	static MyWallet openWallet(String mobile) {
		AppHost.session(mobile);
		MainActivity01 main = AppHost.launch(MainActivity01.class, null);
		main.findViewById(R.id.main_tab_wallet_tv).performClick();
		// The wait checks both that the current activity is the wallet and that its balance view
		// exists, so the cast on the next line cannot fail once the wait is over.
		AppHost.waitUntil("the wallet tab", () -> AppManager.getAppManager().currentActivity() instanceof MyWallet
				&& AppManager.getAppManager().currentActivity().findViewById(R.id.account_balance_value_tv) != null);
		return (MyWallet) AppManager.getAppManager().currentActivity();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Types into the GridPasswordView, which wraps one EditText. */
	static void typePassword(Activity a, String digits) {
		// setText replaces the field's whole content, so each call enters a complete code rather
		// than adding digits to what is there.
		grid(a).setText(digits);
	}

	static EditText grid(Activity a) {
		// The grid's first child is taken as its only text field; if the layout puts another view
		// first, this cast throws.
		return (EditText) ((ViewGroup) a.findViewById(R.id.grid_password)).getChildAt(0);
	}

	@Before
	public void setUp() {
		AppHost.startBackend(AppHost.TEST_DATA);
	}

	@After
	public void tearDown() {
		AppHost.reset();
	}

	@Test
	public void showsBalanceAndCardAndItsMenuOpensTheFaq() {
		MyWallet wallet = openWallet("13800138001");
		// Both parts must hold: the card line carries its tail-number text and the balance is no
		// longer "0.00", so the equality checks below run on loaded values.
		AppHost.waitUntil("balance and card", () -> text(wallet, R.id.bind_bank_card_tv).contains("尾号")
				&& !text(wallet, R.id.account_balance_value_tv).equals("0.00"));
		assertEquals("1286.50", text(wallet, R.id.account_balance_value_tv));
		assertEquals("中国工商银行  尾号3445", text(wallet, R.id.bind_bank_card_tv));

		wallet.findViewById(R.id.head_right_tv).performClick();
		assertTrue(wallet.moreOperation.isShowing());
		wallet.moreOperation.getContentView().findViewById(R.id.more_operation_one_tv).performClick();
		// getNextStartedActivity hands back the intent the popup click fired, without starting
		// that screen.
		Intent faq = shadowOf(wallet).getNextStartedActivity();
		assertEquals(NormalQuestionActivity.class.getName(), faq.getComponent().getClassName());
		assertEquals("常见问题", faq.getStringExtra("text"));

		// back from another screen: still one refresh receiver
		AppHost.returnTo(wallet.getParent());
		// Counts the receivers registered for "com.my.walt" after the return; a second
		// registration on returning would make this 2.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("com.my.walt")).size());
	}
}
