/*
 * Tests logging in with an SMS code on the Login screen against the backend replacement, which
 * here starts with no session. The main path reads the code from the toast shown after asking for
 * it, submits it, then checks the in-memory courier, the stored courier id, the next screen and
 * where the login answer is written. The other path checks the refusals for a short phone number
 * and for a wrong code.
 */
package com.torlavex.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;

import com.torlavex.DMApplication;
import com.torlavex.MainActivity01;
import com.torlavex.courier.R;
import com.torlavex.host.AppHost;
import com.torlavex.util.SharedPreferencesUtils;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log in with the SMS code. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() {
		AppHost.startBackend(AppHost.TEST_DATA);
	}

	@After
	public void tearDown() {
		AppHost.reset();
	}

	@Test
	public void codeFromTheServerLogsInAndOpensTheMainScreen() {
		Login login = AppHost.launch(Login.class, null);
		((EditText) login.findViewById(R.id.login_phone_number_et)).setText("13800138001");
		Button getCode = login.findViewById(R.id.login_identification_btn);
		getCode.performClick();
		// The code arrives asynchronously; the toast text after the "验证码为:" prefix is the code
		// itself, cut out a few lines below.
		AppHost.waitUntil("the code", () -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().startsWith("验证码为:"));
		// Once the code is requested the get-code button must be disabled, so it cannot be pressed
		// again straight away.
		assertFalse(getCode.isEnabled());
		String code = ShadowToast.getTextOfLatestToast().substring("验证码为:".length());

		((EditText) login.findViewById(R.id.login_identification_et)).setText(code);
		login.findViewById(R.id.login_btn).performClick();
		// Login finishing is the sign that the answer was handled; every check below depends on
		// it.
		AppHost.waitUntil("the login", login::isFinishing);

		assertTrue(DMApplication.login);
		assertEquals("1", SharedPreferencesUtils.getInstanse().getCourierId(login));
		assertEquals("张伟", DMApplication.courier.getUserName());
		assertTrue(AppHost.follow(login) instanceof MainActivity01);
		// the answer, with the session token, is kept in the app's own files, not on shared storage
		assertFalse(new File(Environment.getExternalStorageDirectory(), "dreaming/usermessage/usermessage.txt").exists());
		assertTrue(new File(login.getFilesDir(), "usermessage.txt").exists());
	}

	@Test
	public void badPhoneAndWrongCodeAreRefused() {
		Login login = AppHost.launch(Login.class, null);
		((EditText) login.findViewById(R.id.login_phone_number_et)).setText("1380013");
		login.findViewById(R.id.login_identification_btn).performClick();
		assertEquals(login.getString(R.string.tips_right_phone), ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(R.id.login_phone_number_et)).setText("13800138001");
		((EditText) login.findViewById(R.id.login_identification_et)).setText("123");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(DMApplication.login);
	}
}
