/*
 * Shows the share page in a WebView. fillView sets the inherited header, enables JavaScript and
 * loads COMMON_URL joined with UserConstant.sharegiftUrl, while a chrome client moves the progress
 * bar.
 */
package com.torlavex.mine;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.torlavex.URLs;
import com.torlavex.base.BaseActivity;
import com.torlavex.common.UserConstant;
import com.torlavex.courier.R;
import com.framework.utils.MyLog;

/**
 * 分享有礼: the share page in a WebView.
 */
public class ShareGigtActivtiy extends BaseActivity
{
	private WebView web_view;
	private ProgressBar pb;

	@Override
	public void initData()
	{
	}

	@Override
	public void initView()
	{
		setContentView(R.layout.mine_share_gift);
		// Both views are set here and used by fillView, so fillView needs initView to have run
		// first.
		web_view = (WebView) findViewById(R.id.web_view);
		pb = (ProgressBar) findViewById(R.id.pb);
	}

	@Override
	public void fillView()
	{
		head_title_tv.setText(R.string.app_share_gift_title);
		head_left_tv.setVisibility(View.VISIBLE);
		head_right_tv.setVisibility(View.GONE);
		web_view.getSettings().setJavaScriptEnabled(true);
		// Progress runs from 0 to 100. The bar hides at 99 or 100, and nothing here makes it
		// visible again for later loads on this screen.
		web_view.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				pb.setProgress(newProgress);
				if (newProgress > 98) {
					pb.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		String url = URLs.COMMON_URL + UserConstant.sharegiftUrl;
		MyLog.d("api_share_gift_url=" + url);
		web_view.loadUrl(url);
	}
}
