/*
 * Turns a pickup-reminder broadcast into a notification after checking the order with the server.
 * onReceive takes the order from the intent, and getOrderState fetches that order's current detail
 * by id. The callback then replaces the expressOrder field with the fetched copy before
 * getNotifitionInit reads it, so the notification uses server data. The expressOrder and context
 * fields carry state from onReceive across the asynchronous request, so getNotifitionInit must run
 * only from that callback.
 */
package com.torlavex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torlavex.DMApplication;
import com.torlavex.MainActivity01;
import com.torlavex.URLs;
import com.torlavex.courier.R;
import com.torlavex.model.ExpressOrder;
import com.torlavex.model.MessageResult;
import com.framework.utils.DateUtils;
import com.framework.utils.MyLog;
import com.framework.utils.NotificationUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Locale;

public class AlarmReceiver extends BroadcastReceiver {
	private ExpressOrder expressOrder;
	private Context context;
	private String orderId = "";
	@Override
	public void onReceive(Context context, Intent intent) {
		expressOrder = (ExpressOrder) intent.getExtras().get("info");
		MyLog.d("api_rece_alarm_time===" + expressOrder);
		this.context = context;
		// The action string matches the one AlarmService registers and broadcasts. Any other
		// action, or an intent with no order under info, is ignored.
		if(intent.getAction().equals("com.order.alarms") && expressOrder != null){
			orderId = expressOrder.getExpressOrderId();
			getOrderState(expressOrder,context);
		}
	}
	private void getNotifitionInit(){
		StringBuffer stringBuffer = new StringBuffer();
		String time= DateUtils.typeTotype(expressOrder.getTakeExpressTime(), DateUtils.YYYYMMDDHHMMSS, DateUtils.MMDDHHMM, Locale.CHINA);
		if(TextUtils.isEmpty(time)){
			time= DateUtils.typeTotype(expressOrder.getTakeExpressTime(), DateUtils.MMMdyyyHHmmssaaa, DateUtils.MMDDHHMM, Locale.US);
		}
		String orderNo = expressOrder.getOrderNo();
		// The reminder text carries the order number of the freshly fetched order.
		stringBuffer.append("【取件提醒】离取件时间还有30分钟。")
		.append("单号").append(orderNo)
		.append("，点击查看。");
		Intent m_Intent = new Intent(context, MainActivity01.class);
		// Like the push receiver, each reminder takes an id from the current time, so it does
		// not replace an earlier one.
		NotificationUtils.sendNotificationConstom(context,
				R.drawable.logo,
				context.getString(R.string.getexercise),
				context.getString(R.string.app_name),
				stringBuffer.toString(), m_Intent, (int) System.currentTimeMillis());
	}
	/**
	 * The order id is sent as the ExpressOrderId query parameter, added to the base parameters
	 * from DMApplication.getParams_2. The response arrives later, on the callback.
	 */
	protected void getOrderState(ExpressOrder info,final Context context) {
		RequestParams params = DMApplication.getParams_2();
		params.addQueryStringParameter("ExpressOrderId",
				info.getExpressOrderId());
		MyLog.d("api_url="+URLs.BASE_URL + "order/detail");
		DMApplication.httpUtils.send(HttpRequest.HttpMethod.GET, URLs.BASE_URL
				+ "order/detail", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					MessageResult result = MessageResult.parse(responseInfo.result);
					MyLog.d("api_onSuccess="+result.getData());
					// A nonzero code ends here with no notification. A parse failure in this block
					// is also dropped, by the catch below.
					if (result.getCode() == 0) {
						expressOrder = ExpressOrder.parse(result.getData());
						MyLog.d("api_onSuccess_expressOrder="+expressOrder.toString());
						// Only remind while the order is still waiting to be picked up
						if(expressOrder.getOrderStatus() == 2){
							getNotifitionInit();
						}
					}

				} catch (Exception e) {
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed request is only logged and not retried, so that reminder is lost.
				MyLog.d("api_onFailure="+msg);
			}
		});
	}
}
