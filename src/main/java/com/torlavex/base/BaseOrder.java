/*
 * Shows a paged order list on top of BaseSearch. initView sets the shared list layout and takes
 * the parent activity as OnRefreshListener, and fillView wires the XListView. getData requests url
 * with pageSize and pageNow. A successful page replaces or extends expressOrderS, reports the
 * courier's order count to the parent and toggles the empty view. For the "order/listdai" url it
 * also copies the list into UserConstant.waitPayList and starts a service. Subclasses must set url
 * before a load runs, since both the request and the empty-text choice read it.
 */
package com.torlavex.base;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torlavex.DMApplication;
import com.torlavex.URLs;
import com.torlavex.common.Constant;
import com.torlavex.common.UserConstant;
import com.torlavex.courier.R;
import com.torlavex.listener.OnHideListener;
import com.torlavex.listener.OnNewIntentListener;
import com.torlavex.listener.OnRefreshListener;
import com.torlavex.mine.LoginConflict;
import com.torlavex.model.ExpressOrder;
import com.torlavex.model.ExpressOrderList;
import com.torlavex.model.MessageResult;
import com.torlavex.receiver.AlarmReceiver;
import com.torlavex.receiver.ServiceUtils;
import com.framework.swipe.SwipeLayout;
import com.framework.utils.DateUtils;
import com.framework.utils.MyLog;
import com.framework.utils.UIHelper;
import com.framework.xlstview.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public abstract class BaseOrder extends BaseSearch implements
		OnNewIntentListener, OnHideListener {

	protected View empty_view;
	protected TextView tv_tips;
	/**
	 * Set only when the parent activity implements OnRefreshListener; otherwise it stays null.
	 */
	protected OnRefreshListener listener;
	protected ExpressOrderList expressOrderList;
	/**
	 * Holds rows from all loaded pages; localRecord is set to its size after each page.
	 */
	protected ArrayList<ExpressOrder> expressOrderS = new ArrayList<ExpressOrder>();
	protected String url;// 请求地址
	protected SwipeLayout swipeView;
	/**
	 * fillView passes it to setEmptyId, so a subclass changing it must do so before fillView runs.
	 */
	protected int emptyId = R.string.xlistview_footer_hint_full;

	@Override
	public void initView() {
		// getParent returns the embedding activity, or null for a top-level one, and instanceof is
		// false for null.
		Activity mactivity = getParent();
		if (mactivity instanceof OnRefreshListener) {
			listener = (OnRefreshListener) mactivity;
		}
		setContentView(R.layout.view_commom_listview);
		search_result_lv = (XListView) findViewById(R.id.search_result_lv);
		empty_view = findViewById(R.id.empty_view);
		tv_tips = (TextView) empty_view.findViewById(R.id.tv_tips);

	}

	@Override
	public void fillView() {
		initListView();
		search_result_lv.setEmptyId(emptyId);
	}

	@Override
	public void onHide() {
		if (swipeView != null) {
			swipeView.close();
		}
	}

	@Override
	public void onNewIntent(int orderStatus) {
		// orderStatus is not read; every call reloads from page 1.
		refreshData();
	}

	/**
	 * Also resets the tip text each time, so it follows the current url.
	 */
	public void setListViewEmptyViewVisiable(int visiable) {
		if (empty_view != null) {
			empty_view.setVisibility(visiable);
			emptyTextInit();
		}
	}

	/**
	 * A url matching no branch leaves the tip text unchanged; for example, BASE_URL +
	 * "order/listover" shows listview_empty_text_pay.
	 */
	public void emptyTextInit() {
		if (url.equals(URLs.BASE_URL + "order/list")) {
			tv_tips.setText(getResources().getString(
							R.string.listview_empty_text_contend));
		} else if (url.equals(URLs.BASE_URL + "order/listed")) {
			tv_tips.setText(getResources().getString(
							R.string.listview_empty_text_contended));
		} else if (url.equals(URLs.BASE_URL + "order/listdai")) {
			tv_tips.setText(getResources().getString(
							R.string.listview_empty_text_received));
		} else if (url.equals(URLs.BASE_URL + "order/listover")) {
			tv_tips.setText(getResources().getString(
							R.string.listview_empty_text_pay));
		} else if (url.equals(URLs.BASE_URL + "order/orderHistory")) {
			tv_tips.setText(getResources().getString(
							R.string.listview_empty_text_order_list));
		} else if (url.equals(URLs.COMMON_URL + "message/get")) {
			tv_tips.setText(getResources().getString(
							R.string.listview_empty_text_message_list));
		} else if (url.equals(URLs.COMMON_URL + "message/get")) {
			tv_tips.setText(getResources().getString(
							R.string.listview_empty_text_message_list));
		} else if (url.equals(URLs.ACCOUNT_URL + "account/courierWallet")) {
			tv_tips.setText(getResources().getString(
							R.string.listview_empty_text_no_list));
		}

	}

	public void refreshData() {
		// Skipped before the setup has made the list (the config is still on its way) and while a
		// pull-up load is running. State 2 makes stopLoad end a refresh and makes getData replace
		// the list with page 1 instead of appending to it.
		if (search_result_lv != null && !search_result_lv.isPullLoading()) {
			search_result_lv.setState(2);
			pageIndex = 1;
			getData();
		}
	}

	@Override
	protected void getData() {
		// Fresh parameters are built for each request, so the page values never carry over.
		RequestParams params = DMApplication.getParams_2();
		params.addQueryStringParameter("pageSize", "" + Constant.PAGE_SIZE); // 分页大小
		params.addQueryStringParameter("pageNow", "" + pageIndex); // 分页
		MyLog.d("apu_url=" + url);
		DMApplication.httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// An empty body skips all handling, including stopLoad.
						if (!TextUtils.isEmpty(responseInfo.result)) {
							try {
								MessageResult data = MessageResult
										.parse(responseInfo.result);
								MyLog.d("api_onSuccess=" + data.getData());
								if (data.getCode() == 0) {
									expressOrderList = ExpressOrderList
											.parse(data.getData());
									listener.onRefresh(expressOrderList
											.getCourierOrderCount());// 刷新数量
									List<ExpressOrder> expO = expressOrderList
											.getList();
									// This page's row count, not the running total. With a page
									// size of 10, a total of 24 and page 3 returning 4 rows,
									// changeListView gets 4, which is below 10, and localRecord
									// equals 24, so the list is marked full.
									@SuppressWarnings("unused")
									int size = expO.size();
									totalRecord = expressOrderList.getTotal();
									if (search_result_lv.getState() == 2
											|| pageIndex == 1) {
										expressOrderS.clear();
									}
									expressOrderS.addAll(expO);
									localRecord = expressOrderS.size();
									// Checked after merging, so the empty view appears only when
									// the whole list is empty, not just the last page.
									if (expressOrderS.size() == 0) {
										// 显示EmptyView
										setListViewEmptyViewVisiable(View.VISIBLE);
										changeListView(0);
									} else {
										changeListView(size);
										// 隐藏EmptyView
										setListViewEmptyViewVisiable(View.GONE);
									}
									// Runs after each successful page, so waitPayList matches the
									// full accumulated list.
									alarmInit();
								} else if (data.getCode() == Constant.LOGIN_CONFLICT) {
									UIHelper.startActivity(mContext,
											LoginConflict.class);
								} else {
									onError(data.getMsg());
								}
							} catch (Exception e) {
								onError(getResources().getString(
										R.string.net_work_error));
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						MyLog.d("api_onFailure=" + msg);
						onError(getResources().getString(
								R.string.net_work_error));
					}

				});

	}

	@Override
	protected void onResume() {
		super.onResume();
		MyLog.d("sssssss---->>");
		// Runs on the first resume too; refreshData's null check skips it while the config, and so
		// the list, is still loading.
		refreshData();
	}

	/**
	 * 初始化定时器
	 */
	private void alarmInit() {
		// 定时器事件
		if (url.equals(URLs.BASE_URL + "order/listdai")
				&& expressOrderS != null) {
			// The static list is reused and cleared rather than replaced, so other holders of that
			// list see the new contents.
			if (UserConstant.waitPayList == null) {
				UserConstant.waitPayList = new ArrayList<ExpressOrder>();
			} else {
				UserConstant.waitPayList.clear();
			}
			UserConstant.waitPayList.addAll(expressOrderS);
			// Called after the copy, so waitPayList is filled before the service starts.
			ServiceUtils.getInstance().startCustomService(this);
		}
	}

	/**
	 * 构建与定时器的时间绑定
	 */
	private void startAlarm() {

		// 定时器事件
		if (url.equals(URLs.BASE_URL + "order/listdai")
				&& expressOrderS != null) {
			// Created on first use; each scheduled PendingIntent is appended to it.
			if (DMApplication.pendingIntentList == null) {
				DMApplication.pendingIntentList = new ArrayList<PendingIntent>();
			}
			Bundle bundle = new Bundle();
			Intent intent = new Intent(getApplicationContext(),
					AlarmReceiver.class);
			intent.putExtras(bundle);
			// Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every call,
			// so a new set replaces the alarm scheduled before it.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(
					getApplicationContext(), 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			Calendar calendar = new GregorianCalendar();
			long time = DateUtils.getInstanse().getTimeLong(
					"2015-07-09 21:59", DateUtils.YYYYMMDDHHMMSS);
			// 1000 × 30 × 60 is 1,800,000 ms, which puts the alarm 30 minutes before the parsed
			// time.
			long times = time - 1000 * 30 * 60;
			MyLog.d("time="
					+ DateUtils.getInstanse().getTimeToDate(times,
							DateUtils.YYYYMMDDHHMMSS));
			calendar.setTimeInMillis(times);
			// Setting the zone after setTimeInMillis leaves the instant unchanged, so
			// getTimeInMillis still returns times.
			calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			DMApplication.pendingIntentList.add(pendingIntent);
			DMApplication.alarmManager.set(AlarmManager.RTC_WAKEUP,
					calendar.getTimeInMillis(), pendingIntent);
		}
	}

}
