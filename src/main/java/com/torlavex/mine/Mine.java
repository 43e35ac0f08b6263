/*
 * Shows the courier's profile page: the recommendation code, name, company, service count, pickup
 * rate and a five-star rating. It also holds a push switch and a red dot that stays on until the
 * share entry has been opened. fillView takes the code from SharedPreferencesUtils or
 * DMApplication.courier, then getCourierDetail fetches the courier from the server, stores it in
 * DMApplication.courier and renders it through showCourierInfo. The red dot reflects the SPUtils
 * flag "isFirdtRedShare" and is mirrored on MainActivity01 whenever that flag may have changed.
 * The switch treats the SPUtils key "sendMessage" as its last confirmed value and is set back to
 * it whenever the server request does not succeed.
 */
package com.torlavex.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlavex.DMApplication;
import com.torlavex.MainActivity01;
import com.torlavex.URLs;
import com.torlavex.base.BaseActivity;
import com.torlavex.common.Constant;
import com.torlavex.common.UserConstant;
import com.torlavex.courier.R;
import com.torlavex.listener.OnNewIntentListener;
import com.torlavex.listener.OnTabActivityResultListener;
import com.torlavex.model.Courier;
import com.torlavex.model.MessageResult;
import com.torlavex.order.ExpressRecordActivity;
import com.torlavex.util.DialogDoubleCommon;
import com.torlavex.util.SharedPreferencesUtils;
import com.torlavex.util.Util;
import com.framework.switchbutton.SwitchButton;
import com.framework.utils.BtnUtils;
import com.framework.utils.MyLog;
import com.framework.utils.SPUtils;
import com.framework.utils.TextUtil;
import com.framework.utils.UIHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class Mine extends BaseActivity implements OnNewIntentListener, OnTabActivityResultListener 
{
	private TextView recommond_code_tv;
	private SwitchButton message_push_toggle;
	private TextView mine_name_tv;
	private TextView mine_company_tv;
	private LinearLayout mine_rating_rb;
	private TextView service_amount_tv;
	private TextView pickup_rate_tv;
	private ImageView mine_head_iv;
	/**
	 * Starts empty and is set in fillView; onClick opens the code page only when it is non-empty.
	 */
	String recommondCode = "";
	private TextView head_title_tv;
	/**
	 * Assigned in fillView, and setRedDotVisiable dereferences it, so fillView has to have run
	 * before the dot is refreshed.
	 */
	private TextView tv_red_dot;

	/**
	 * Receives results passed on from the tab host. Two cases refresh the dot here and on
	 * MainActivity01: the share request and result pair when the "flag" extra is true or absent
	 * (it defaults to true), and request code 1 with result code 2.
	 */
	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == UserConstant.RequestCode_share && resultCode == UserConstant.ResultCode_share) {
			MyLog.d("api__share---=" + data.getBooleanExtra("flag", true));
			if (data.getBooleanExtra("flag", true)) {
				setRedDotVisiable();
				MainActivity01.getInstanse().setMineRedVisiable();
			}

		}

		if (requestCode == 1 && resultCode == 2) {
			setRedDotVisiable();
			MainActivity01.getInstanse().setMineRedVisiable();
		}

	}

	@Override
	public void initData() 
	{
	}
	
	@Override
	protected void onResume() 
	{
		// Re-reads isFirdtRedShare on each resume, so this dot and the one on MainActivity01 match
		// the stored flag after returning from another screen.
		setRedDotVisiable();
		MainActivity01.getInstanse().setMineRedVisiable();
		super.onResume();
	}

	@Override
	public void initView() {
		setContentView(R.layout.fragment_mine);
		recommond_code_tv = (TextView) findViewById(R.id.recommond_code_tv);
		mine_head_iv = (ImageView) findViewById(R.id.mine_head_iv);
		mine_name_tv = (TextView) findViewById(R.id.mine_name_tv);
		mine_company_tv = (TextView) findViewById(R.id.mine_company_tv);
		mine_rating_rb = (LinearLayout) findViewById(R.id.mine_rating_rb);
		service_amount_tv = (TextView) findViewById(R.id.service_amount_tv);
		pickup_rate_tv = (TextView) findViewById(R.id.pickup_rate_tv);
		message_push_toggle = (SwitchButton) findViewById(R.id.message_push_toggle);
		// A missing key defaults to true, so the switch starts on until a change is confirmed. The
		// listener is attached only after setChecked, so this first setting sends no request.
		boolean sendMessage = (Boolean) SPUtils.get(mContext, "sendMessage", true);
		message_push_toggle.setChecked(sendMessage);
		message_push_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Setting the switch back to the stored value after a refusal sends nothing.
				if (isChecked != (Boolean) SPUtils.get(mContext, "sendMessage", true)) {
					// The stored value is not written here; only setPushWork's success path
					// updates it.
					setPushWork(isChecked);
				}
			}
		});

	}

	@Override
	public void fillView() {
		// A stored code takes priority, and DMApplication.courier is consulted only when it is
		// empty. If both are empty the row is hidden.
		recommondCode = SharedPreferencesUtils.getInstanse().getCode(mContext);
		if (TextUtils.isEmpty(recommondCode)) {
			recommondCode = DMApplication.courier.getRecomdCode();
		}
		if (!TextUtils.isEmpty(recommondCode)) {
			recommond_code_tv.setVisibility(View.VISIBLE);
			recommond_code_tv.setText(recommondCode);
		} else {
			recommond_code_tv.setVisibility(View.GONE);
		}
		
		tv_red_dot = (TextView) findViewById(R.id.tv_red_dot);
		setRedDotVisiable();
		// The courier fetched here replaces DMApplication.courier, but the code text set above is
		// not updated from it.
		getCourierDetail();
		
		Util.isLocalApp(this.getParent());

	}

	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_user_recommon_code:// 用户推荐码

			// The code page receives the code under the "code" key, and nothing opens while no
			// code is known.
			if (!TextUtils.isEmpty(recommondCode)) {
				Bundle bundle = new Bundle();
				bundle.putString("code", recommondCode);
				UIHelper.startActivity(mContext, UserRecommonCodeActivity.class, bundle);
			}
			break;

		case R.id.relative_share:// 分享有礼
			UIHelper.startActivity(mContext, ShareGigtActivtiy.class);
			// The flag is set to true before the refresh, so the dot is hidden here and on
			// MainActivity01 for as long as the flag stays true.
			SPUtils.put(mContext, "isFirdtRedShare", true);
			setRedDotVisiable();
			MainActivity01.getInstanse().setMineRedVisiable();
			break;
		case R.id.express_record_rl:
			// ExpressRecordActivity starts only when isFastDoubleClick() returns true.
			if (BtnUtils.getInstance().isFastDoubleClick()) {
				UIHelper.startActivity(mContext, ExpressRecordActivity.class);
			}
			break;
		case R.id.message_center_rl:// 消息中心
			UIHelper.startActivity(mContext, MessageCenterActivity01.class);
			break;
		case R.id.using_help_rl:
			UIHelper.startActivity(mContext, UsingHelpActivity.class);
			break;
		case R.id.logout_rl:
			setLogoutDialog();
			break;
		case R.id.mine_head_iv:
			UIHelper.startActivity(mContext, PersonalDetailActivity.class);
			break;
		}
	}

	/**
	 * A stored true hides the dot. A missing key counts as false, so the dot shows when no value
	 * is stored yet.
	 */
	public void setRedDotVisiable() {
		if ((Boolean) SPUtils.get(mContext, "isFirdtRedShare", false)) {
			tv_red_dot.setVisibility(View.GONE);
		} else {
			tv_red_dot.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取快递员信息接口
	 */
	private void getCourierDetail() {

		HttpUtils utils = new HttpUtils();
		RequestParams params = DMApplication.getParams_2();
		String id = SharedPreferencesUtils.getInstanse().getCourierId(mContext);
		// Without a stored courier id no request is sent, and the screen keeps whatever it already
		// shows.
		if (TextUtils.isEmpty(id)) {
			return;
		}
		params.addBodyParameter("CourierId", id);

		utils.send(HttpRequest.HttpMethod.GET, URLs.BASE_URL + "courier/detail", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				UIHelper.ToastMessage(mContext, R.string.net_work_error);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Any exception here, including one from Courier.parse or showCourierInfo, ends in
				// the same network-error toast as a transport failure.
				try {
					MessageResult result = MessageResult.parse(responseInfo.result);
					MyLog.d("api_user_message=" + responseInfo.result);
					if (result.getCode() == 0) {
						// The parsed courier replaces DMApplication.courier, which fillView and
						// PersonalDetailActivity read.
						Courier c = Courier.parse(result.getData());
						DMApplication.courier = c;
						showCourierInfo(c);
					} else if (result.getCode() == Constant.LOGIN_CONFLICT) {
						UIHelper.startActivity(mContext, LoginConflict.class);
					} else {
						UIHelper.ToastMessage(mContext, R.string.net_work_error);
					}
				} catch (Exception e) {
					UIHelper.ToastMessage(mContext, R.string.net_work_error);
				}
			}
		});
	}

	private void showCourierInfo(Courier c) {

		mine_name_tv.setText(c.getUserName());
		mine_company_tv.setText(c.getCompanyShortName());
		int services = c.getServices();
		service_amount_tv.setText(services + "");
		setRatingInit(c.getStars());

		// TextUtil.getPercentFormat is called with arguments 2 and 0, and its result is replaced
		// by "-" when services is zero or below.
		String pickupRate = TextUtil.getPercentFormat(c.getPickupRate(), 2, 0);
		if (services <= 0) {
			pickupRate = "-";
		}
		pickup_rate_tv.setText(pickupRate);

	}

	/**
	 * Part of OnNewIntentListener. The status argument is ignored, and the courier is simply
	 * reloaded from the server.
	 */
	@Override
	public void onNewIntent(int orderStatus) {
		getCourierDetail();
	}

	/**
	 * Rebuilds all five star images on each call, so repeated calls never add extra stars. Star i
	 * is full when index > i, so a fractional score rounds up: 3.2 gives four full stars and one
	 * empty, 3.0 gives three full and two empty, and 0 or less gives five empty.
	 */
	public void setRatingInit(float index) {
		mine_rating_rb.removeAllViews();
		for (int i = 0; i < 5; i++) {
			ImageView img = new ImageView(this);
			if (index > i) {
				img.setBackgroundResource(R.drawable.icon_star_full);
			} else {
				img.setBackgroundResource(R.drawable.icon_star_empty);
			}

			mine_rating_rb.addView(img);
		}
	}

	/**
	 * 设置推送功能
	 * 
	 * @param flag
	 */
	private void setPushWork(final boolean flag) {

		// flag is sent as WorkStatus "1" or "0". It is final because the callbacks store it once
		// the server accepts.
		HttpUtils utils = new HttpUtils();
		RequestParams params = DMApplication.getParams_2();
		params.addBodyParameter("WorkStatus", flag?"1":"0");
		MyLog.d("api_push_url="+URLs.BASE_URL + "courier/changeworkstatus"+"___WorkStatus="+flag);
		utils.send(HttpRequest.HttpMethod.POST, URLs.BASE_URL + "courier/changeworkstatus", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// On a transport failure the user sees a toast and the switch goes back to the
				// stored value.
				restorePushSwitch();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					MessageResult result = MessageResult.parse(responseInfo.result);
					MyLog.d("api_PUSH=" + responseInfo.result);
					if (result.getCode() == 0) {
						// The preference is saved only when the server returns code 0. On any
						// other outcome the stored value stays as it was, and the switch is set
						// back to it.
						SPUtils.put(mContext, "sendMessage", flag);
					} else {
						restorePushSwitch();
					}
				} catch (Exception e) {
					restorePushSwitch();
				}

			}
		});
	}
	
	/**
	 * setChecked here fires onCheckedChanged, but the new state equals the stored value, so that
	 * guard sends no second request.
	 */
	private void restorePushSwitch() {
		UIHelper.ToastMessage(mContext, R.string.net_work_error);
		message_push_toggle.setChecked((Boolean) SPUtils.get(mContext, "sendMessage", true));
	}

	public void setLogoutDialog() {
		// The left button (cancel) only closes the dialog, and the right button runs the logout
		// sequence.
		final DialogDoubleCommon dialogDoubleCommon = new DialogDoubleCommon(mContext);
		dialogDoubleCommon.setTitleText("是否确认登出？");
		dialogDoubleCommon.setLeftBtnText("取消");
		dialogDoubleCommon.setRightBtnText("确定");
		dialogDoubleCommon.setLeftBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogDoubleCommon.onDimess();
			}
		});
		dialogDoubleCommon.setRightBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logs out first, opens Login, then closes this activity and the dialog.
				DMApplication.Logout(mContext);
				UIHelper.startActivity(mContext, Login.class);
				mContext.finish();
				dialogDoubleCommon.onDimess();
			}
		});
		dialogDoubleCommon.onShow();
	}

}
