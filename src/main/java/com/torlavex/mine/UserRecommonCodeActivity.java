/*
 * Shows the recommend code from the "code" extra as text and loads a page for it. The page address
 * is COMMON_URL, then UserConstant.RecommonQrUrl, then the code itself.
 */
package com.torlavex.mine;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.torlavex.URLs;
import com.torlavex.base.BaseActivity;
import com.torlavex.common.UserConstant;
import com.torlavex.courier.R;
import com.framework.utils.MyLog;

/**
 * 用户推荐码: shows the "code" extra and its recommend page.
 */
public class UserRecommonCodeActivity extends BaseActivity
{
	private String code;
	private TextView user_recommon_code_tv;
	private WebView user_recommon_code_wv;

	@Override
	public void initData()
	{
		// This is null when the extra is missing. The text view then shows empty text, and string
		// concatenation writes "null" at the end of the URL.
		code = getIntent().getStringExtra("code");
	}

	@Override
	public void initView()
	{
		setContentView(R.layout.activity_user_recommon_code);
		user_recommon_code_tv = (TextView) findViewById(R.id.user_recommon_code_tv);
		user_recommon_code_wv = (WebView) findViewById(R.id.user_recommon_code_wv);
	}

	@Override
	public void fillView()
	{
		head_title_tv.setText(R.string.app_recommon_code_title);
		head_left_tv.setVisibility(View.VISIBLE);
		user_recommon_code_tv.setText(code);
		String url = URLs.COMMON_URL + UserConstant.RecommonQrUrl + code;
		MyLog.d("api_recommon_code_url=" + url);
		user_recommon_code_wv.loadUrl(url);
	}
}
