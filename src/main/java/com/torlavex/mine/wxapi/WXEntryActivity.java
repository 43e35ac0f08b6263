/*
 * Receives the results the WeChat SDK sends back to this app, shows a toast naming the outcome of
 * each response, then closes itself. onCreate creates the SDK handle with the app id and passes it
 * the launching intent. onNewIntent passes any later intent to that same handle, so it relies on
 * onCreate having run first. The handle then calls onReq or onResp on this activity. Requests are
 * ignored, and a response closes the screen once its toast is shown.
 */
package com.torlavex.mine.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torlavex.common.UserConstant;
import com.torlavex.courier.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信消息对接Activity，显示回调结果后关闭
 * 
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(this);
		// An empty layout gives the activity a content view, since it only exists to receive the
		// callback and then finish.
		setContentView(layout);
		
		api = WXAPIFactory.createWXAPI(this, UserConstant.APP_ID, false);
		// Passing this as the handler makes the SDK deliver the parsed request or response to
		// onReq or onResp below.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes getIntent return the newest callback instead of the
		// one that first launched the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		int result = 0;

		// Any error code other than success, cancel or denial, such as a send failure, falls
		// through to the unknown-error message.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}

		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		finish();
	}

	private void goToGetMsg() {
	}

	private void goToShowMsg(ShowMessageFromWX.Req showReq) {
	}
}
