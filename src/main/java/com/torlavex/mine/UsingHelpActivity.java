/*
 * Help menu screen. fillView sets the inherited header, and onClick opens NormalQuestionActivity
 * with the text of the row that was pressed.
 */
package com.torlavex.mine;

import android.content.Intent;
import android.view.View;

import com.torlavex.base.BaseActivity;
import com.torlavex.courier.R;

/**
 * 使用帮助: two rows, each opening NormalQuestionActivity with its text.
 */
public class UsingHelpActivity extends BaseActivity
{
	@Override
	public void initData()
	{
	}

	@Override
	public void initView()
	{
		setContentView(R.layout.activity_using_help);
	}

	@Override
	public void fillView()
	{
		head_title_tv.setText(R.string.app_using_help_title);
		head_left_tv.setVisibility(View.VISIBLE);
	}

	/**
	 * Both rows start the same screen and differ only in the "text" extra. Any id other than these
	 * two falls through the switch and does nothing.
	 */
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.using_help_question_tv:
			startActivity(new Intent(mContext, NormalQuestionActivity.class).putExtra("text", getString(R.string.app_normal_question)));
			break;
		case R.id.using_help_agreement_tv:
			startActivity(new Intent(mContext, NormalQuestionActivity.class).putExtra("text", getString(R.string.app_agreement)));
			break;
		}
	}
}
