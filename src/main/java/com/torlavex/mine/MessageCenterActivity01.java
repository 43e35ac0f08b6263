/*
 * Shows a two-tab message screen whose tabs host the MessageOfOrder and MessageOfFund activities
 * through a LocalActivityManager, so those child activities are driven by this activity's resume,
 * pause and destroy callbacks. initView builds the TabHost and binds two row views, order_rl and
 * fund_rl, which act as the visible tab switch; viewS and currentTabIndex must stay in step with
 * the TabHost's current tab. A click on a row goes through changeFragment, which moves the
 * selection, shows the matching tab and tells the newly shown child to reload. The header's right
 * button posts a clear request, and on code 0 the current child is asked to refresh its data.
 */
package com.torlavex.mine;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.torlavex.DMApplication;
import com.torlavex.URLs;
import com.torlavex.base.BaseActivity;
import com.torlavex.common.Constant;
import com.torlavex.courier.R;
import com.torlavex.listener.OnDataChangedListener;
import com.torlavex.listener.OnNewIntentListener;
import com.torlavex.model.MessageResult;
import com.torlavex.order.MessageOfFund;
import com.torlavex.order.MessageOfOrder;
import com.framework.utils.BtnUtils;
import com.framework.utils.ToastUtils;
import com.framework.utils.UIHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 消息中心
 */
public class MessageCenterActivity01 extends BaseActivity {

	private TabHost tabHost;
	private TabWidget tabWidget;

	/**
	 * Index into viewS and the TabHost tabs: 0 is the order tab and 1 is the fund tab, matching
	 * the order in which initView adds them.
	 */
	private int currentTabIndex = 0;

	private View order_rl;
	private TextView order_tv;
	private View fund_rl;
	private TextView fund_tv;
	/**
	 * Indexed by tab position, so entry 0 must be the order row and entry 1 the fund row, as
	 * changeFragment uses the same index for both arrays and the TabHost.
	 */
	private View[] viewS;
	private TextView[] textViewS;

	/**
	 * Stays null until initView runs, and the lifecycle overrides below skip dispatching while it
	 * is null.
	 */
	private LocalActivityManager localActivityManager;

	@Override
	public void initData() {
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_message_center01);
		findTabView();

		// The second argument, true, puts the manager in single mode, so at most one embedded
		// activity is kept resumed at a time.
		localActivityManager = new LocalActivityManager(mContext, true);
		// 调用此方法前界面不会显示
		localActivityManager.dispatchResume();
		// TabHost needs setup with a LocalActivityManager before any tab whose content is an
		// Intent can be added; without it the addTab calls below would fail.
		tabHost.setup(localActivityManager);

		// Tabs are added in index order, so the order list becomes tab 0 and the fund list tab 1,
		// which is what changeFragment's indices rely on.
		Intent msgOfOrder = new Intent(mContext, MessageOfOrder.class);
		tabHost.addTab(buildTabSpec("messageOfOrder", R.string.order, R.drawable.icon_message_center, msgOfOrder));

		Intent msgOfFund = new Intent(mContext, MessageOfFund.class);
		tabHost.addTab(buildTabSpec("messageOfFund", R.string.fund, R.drawable.icon_message_center, msgOfFund));

		tabHost.setCurrentTab(currentTabIndex);

		order_rl = findViewById(R.id.order_rl);
		order_tv = (TextView) findViewById(R.id.order_tv);
		fund_rl = findViewById(R.id.fund_rl);
		fund_tv = (TextView) findViewById(R.id.fund_tv);

		// Built only after the findViewById calls above, so both arrays hold the real row views.
		// The row for the starting tab (0, the order row) is then marked selected to match the
		// shown tab.
		viewS = new View[] { order_rl, fund_rl };
		textViewS = new TextView[] { order_tv, fund_tv };
		viewS[currentTabIndex].setSelected(true);

	}

	// The embedded tabs follow this screen's lifecycle.
	@Override
	protected void onResume() {
		super.onResume();
		if (localActivityManager != null) {
			localActivityManager.dispatchResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (localActivityManager != null) {
			// Passing isFinishing() tells the embedded activities whether they are being finished
			// together with this one; onDestroy passes it the same way.
			localActivityManager.dispatchPause(isFinishing());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (localActivityManager != null) {
			localActivityManager.dispatchDestroy(isFinishing());
		}
	}

	@Override
	public void fillView() {
		head_title_tv.setText("消息中心");
		head_left_tv.setVisibility(View.VISIBLE);
		btn_head_right.setVisibility(View.VISIBLE);
		btn_head_right.setText("清空");

	}

	/**
	 * Must run after setContentView, because both views are looked up by the framework ids
	 * android.R.id.tabhost and android.R.id.tabs in the inflated layout.
	 */
	public void findTabView() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabWidget = (TabWidget) findViewById(android.R.id.tabs);
	}

	/**
	 * The indicator shows the label string and icon. The content is an activity that the manager
	 * passed to setup starts from the given intent.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content) {
		return tabHost.newTabSpec(tag).setIndicator(getString(resLabel), getResources().getDrawable(resIcon)).setContent(content);
	}

	/**
	 * Maps the two rows to tab indices 0 and 1, and the header's right button to clearMessage.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_rl:
			changeFragment(0);
			break;
		case R.id.fund_rl:
			changeFragment(1);
			break;

		case R.id.btn_head_right:
			// clearMessage runs only when BtnUtils reports isFastDoubleClick() as true.
			if (BtnUtils.getInstance().isFastDoubleClick()) {
				clearMessage();// 清空该用户的系统消息
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Clicking the row that is already selected does nothing, so no reload happens. Example: on
	 * tab 0, clicking fund_rl deselects viewS[0], selects viewS[1], shows tab 1, stores 1, then
	 * calls refreshOrderData(1).
	 */
	private void changeFragment(int index) {
		if (currentTabIndex != index) {
			viewS[currentTabIndex].setSelected(false);
			viewS[index].setSelected(true);
			// The tab must switch before refreshOrderData, because that method reads the manager's
			// current activity, and that is the newly shown tab only after setCurrentTab.
			tabHost.setCurrentTab(index);
			currentTabIndex = index;
			refreshOrderData(currentTabIndex);
		}
	}

	/**
	 * 
	 * desc: <刷新订单消息列表>
	 * 
	 * @param orderStatus
	 * @return void
	 */
	private void refreshOrderData(int orderStatus) {
		// The tab index arrives here as orderStatus. A child activity that does not implement
		// OnNewIntentListener is left alone.
		Activity subActivity = localActivityManager.getCurrentActivity();
		if (subActivity instanceof OnNewIntentListener) {
			OnNewIntentListener onNewIntentListener = (OnNewIntentListener) subActivity;
			onNewIntentListener.onNewIntent(orderStatus);
		}
	}

	/**
	 * 
	 * desc: <清除消息>
	 * 
	 * @return void
	 */
	private void clearMessage() {
		// The reply is handled later, so the child reached in onSuccess is whichever tab is
		// current when the reply arrives, not when the button was pressed.
		HttpUtils utils = new HttpUtils();

		String url = URLs.COMMON_URL + "message/clear";
		// Nothing is added to the shared parameters returned by getParams_2.
		RequestParams params = DMApplication.getParams_2();
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				UIHelper.ToastMessage(mContext, R.string.net_work_error);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Code 0 counts as success, Constant.LOGIN_CONFLICT opens LoginConflict, and any
				// other code shows the server's message as a toast.
				MessageResult msgResult = MessageResult.parse(responseInfo.result);
				if (msgResult.getCode() == 0) {
					ToastUtils.showShort("清空消息成功！", Gravity.BOTTOM);

					// Only a child that implements OnDataChangedListener is told to reload after
					// the clear.
					Activity subActivity = localActivityManager.getCurrentActivity();
					if (subActivity instanceof OnDataChangedListener) {
						OnDataChangedListener onDataChangedListener = (OnDataChangedListener) subActivity;
						onDataChangedListener.onDataChange();
					}
				} else if (msgResult.getCode() == Constant.LOGIN_CONFLICT) {
					UIHelper.startActivity(mContext, LoginConflict.class);
				} else {
					UIHelper.ToastMessage(mContext, msgResult.getMsg());
				}

			}
		});

	}

}
