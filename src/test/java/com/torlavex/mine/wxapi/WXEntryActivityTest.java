/*
 * Checks that the WeChat callback screen shows a toast for the share result carried in its intent
 * and then closes. answer launches the screen with the result code in the _wxapi_baseresp_errcode
 * extra; success, user cancel, auth denied and a code outside those three (-5) must each give
 * their own toast.
 */
package com.torlavex.mine.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.torlavex.host.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** WeChat returns the share's result; the screen tells it and closes. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	@After
	public void tearDown() {
		AppHost.reset();
	}

	/**
	 * Each call launches a new screen, so the latest toast always belongs to the code just passed.
	 */
	private static WXEntryActivity answer(int errCode) {
		return AppHost.launch(WXEntryActivity.class, new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
				.putExtra("_wxapi_baseresp_errcode", errCode));
	}

	@Test
	public void showsTheResultAndCloses() {
		WXEntryActivity entry = answer(BaseResp.ErrCode.ERR_OK);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());
		answer(BaseResp.ErrCode.ERR_USER_CANCEL);
		assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
		answer(BaseResp.ErrCode.ERR_AUTH_DENIED);
		assertEquals("分享被拒绝", ShadowToast.getTextOfLatestToast());
		answer(-5);
		assertEquals("未知错误", ShadowToast.getTextOfLatestToast());
	}
}
