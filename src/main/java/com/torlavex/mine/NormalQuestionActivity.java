/*
 * Shows one of two web pages in a WebView, chosen by the "text" intent extra: each value sets its
 * title, and the address is built from URLs.COMMON_URL plus a string resource. Any other extra
 * value leaves the address empty, so nothing loads. The cache is cleared and turned off,
 * JavaScript is on, and a WebChromeClient passes load progress to a progress bar that hides near
 * completion.
 */
package com.torlavex.mine;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.torlavex.URLs;
import com.torlavex.base.BaseActivity;
import com.torlavex.courier.R;
import com.framework.utils.MyLog;

/**
 * 常见问题，服务协议
 * 
 */
public class NormalQuestionActivity extends BaseActivity  
{
	private WebView web_view;
	private ProgressBar pb;
	private String text="";

	@Override
	public void initData() 
	{
		
	}

	@Override
	public void initView() 
	{
		// Uses the mine_share_gift layout, which has to contain the web_view and pb views looked
		// up in fillView.
		setContentView(R.layout.mine_share_gift);
		text=getIntent().getStringExtra("text");
	}

	@Override
	public void fillView()
	{
		head_left_tv.setVisibility(View.VISIBLE);
		head_title_tv.setVisibility(View.VISIBLE);
		String url="";
		if(text.equals("常见问题"))
		{
			head_title_tv.setText("常见问题");
			url=URLs.COMMON_URL + getString(R.string.normal_question_url);
		}else if(text.equals("服务协议"))
		{
			head_title_tv.setText("服务协议");
			url=URLs.COMMON_URL + getString(R.string.agrement_url);
		}
	
		head_right_tv.setVisibility(View.GONE);
		web_view = (WebView) findViewById(R.id.web_view);
		pb = (ProgressBar) findViewById(R.id.pb);
		// Clearing the cache and then setting LOAD_NO_CACHE makes each visit fetch the page again.
		web_view.clearCache(true);
		web_view.requestFocus();
		web_view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用网络缓存
		web_view.getSettings().setSupportZoom(false);
		web_view.getSettings().setJavaScriptEnabled(true);// 支持javascript
		web_view.setWebChromeClient(new ProgressChromeClient());
		if (!TextUtils.isEmpty(url)) 
		{
			MyLog.d("api_normal_question_url=" + url);
			web_view.loadUrl(url);
		}
	}

	/*
	 * webView 和progrossBar整合
	 */
	private class ProgressChromeClient extends WebChromeClient
	{

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			pb.setProgress(newProgress);
			// Hidden once progress passes 98, so at 99 or 100. Nothing in this activity shows it
			// again.
			if (newProgress > 98) {
				pb.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
}
