/*
 * Opens the help screen and several small screens against the backend replacement with a logged-in
 * session, then checks the texts each shows and the URL its WebView was last asked to load. setUp
 * starts the backend with the shared test data and opens a session before each test, and tearDown
 * resets the host so no session or backend state carries into the next test.
 */
package com.torlavex.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.torlavex.URLs;
import com.torlavex.courier.R;
import com.torlavex.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The help pages and the other small screens. */
@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {

	@Before
	public void setUp() {
		AppHost.startBackend(AppHost.TEST_DATA);
		AppHost.session("13800138001");
	}

	@After
	public void tearDown() {
		AppHost.reset();
	}

	/**
	 * Reads the last URL given to loadUrl through Robolectric's WebView shadow, so the check is on
	 * what the screen asked for, not on anything rendered.
	 */
	private static String loaded(Activity a, int webView) {
		return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
	}

	@Test
	public void usingHelpRowsOpenTheQuestionsAndTheAgreement() {
		UsingHelpActivity help = AppHost.launch(UsingHelpActivity.class, null);
		// The click only starts an intent; AppHost.follow is handed the help screen to reach the
		// screen that click started, so its texts and WebView can be read.
		help.findViewById(R.id.using_help_question_tv).performClick();
		Activity questions = AppHost.follow(help);
		assertTrue(AppHost.texts(questions).contains("常见问题"));
		assertEquals(AppHost.ROOT + "html/normal_question.html", loaded(questions, R.id.web_view));

		// The help screen clicked first is used again for the second row, and its new start is
		// followed the same way.
		help.findViewById(R.id.using_help_agreement_tv).performClick();
		Activity agreement = AppHost.follow(help);
		assertTrue(AppHost.texts(agreement).contains("服务协议"));
		assertEquals(AppHost.ROOT + "html/agreement.html", loaded(agreement, R.id.web_view));
	}

	@Test
	public void otherScreensShowTheirContent() {
		String personal = AppHost.texts(AppHost.launch(PersonalDetailActivity.class, null));
		assertTrue(personal, personal.contains("顺丰速运有限公司") && personal.contains("广州天河营业部")
				&& personal.contains("2014-06-01"));
		assertTrue(AppHost.texts(AppHost.launch(AuthSuccess.class, null)).contains("认证成功"));

		// The recommend screen takes its code from the "code" extra; the same value must appear in
		// its text and as the c parameter of the QR page URL built on URLs.COMMON_URL.
		Intent code = new Intent(RuntimeEnvironment.getApplication(), UserRecommonCodeActivity.class).putExtra("code", "ZW1688");
		UserRecommonCodeActivity recommend = AppHost.launch(UserRecommonCodeActivity.class, code);
		assertTrue(AppHost.texts(recommend).contains("ZW1688"));
		assertEquals(URLs.COMMON_URL + "promotion/qrcode?c=ZW1688", loaded(recommend, R.id.user_recommon_code_wv));

		ShareGigtActivtiy share = AppHost.launch(ShareGigtActivtiy.class, null);
		assertTrue(AppHost.texts(share).contains("分享有礼"));
		assertEquals(URLs.COMMON_URL + "promotion/index", loaded(share, R.id.web_view));
	}
}
