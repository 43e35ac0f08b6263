/*
 * Handles push broadcasts according to the action number in their extras. One action carries a
 * byte payload. When the user is logged in, the payload is parsed into a Notification and
 * dispatched on its biz code. Code 10 stores a conflict flag and rebroadcasts it. Codes 1, 9 and 6
 * send a system notification that opens MainActivity01 (codes 1 and 9 also send an in-app
 * broadcast first), but only if the sendMessage preference allows it; the preference counts as
 * true when unset. The other action stores the client id in DMApplication. Unknown actions and biz
 * codes do nothing.
 */
package com.torlavex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.torlavex.DMApplication;
import com.torlavex.MainActivity01;
import com.torlavex.common.UserConstant;
import com.torlavex.courier.R;
import com.torlavex.model.Notification;
import com.torlavex.util.SharedPreferencesUtils;
import com.framework.utils.AppManager;
import com.framework.utils.MyLog;
import com.framework.utils.NotificationUtils;
import com.framework.utils.SPUtils;

public class PushDemoReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		switch (bundle.getInt("action")) {
		case 10001:
			try {
				byte[] payload = bundle.getByteArray("payload");
				// With no payload, or no logged-in user, the message is dropped.
				if(payload != null && DMApplication.login){
					// Decoded with the platform default charset, which is UTF-8 on Android.
					String data = new String(payload);
					MyLog.d("api_noti="+data);
					Notification notification = Notification.parse(data);
					boolean sendMessage = (Boolean) SPUtils.get(
							context, "sendMessage", true);
					switch (notification.getBizCode()) {
					case 10:
						// Account conflict: remember it and tell the running app
						SharedPreferencesUtils.getInstanse().putConflict(context, true);
						// The broadcast goes out only while the app is in the foreground;
						// otherwise only the stored flag records the conflict.
						if (AppManager.getAppManager().isRunningForeground(context)) {
							Intent conflictIntent = new Intent("com.torlavex.courier.isConflict");
							context.sendBroadcast(conflictIntent);
						}
						break;
					case 1:
						if (sendMessage) {
							context.sendBroadcast(new Intent("com.order.contend"));
							Intent mainIntent = new Intent();
							mainIntent.setClass(context, MainActivity01.class);
							// These flags let the activity start from this non-activity context
							// and clear any activities above an existing MainActivity01.
							mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// Cases 1 and 6 set DMApplication.orderStatus, to 0 and 2, as well as
							// the type extra. Case 9 sets only the type.
							DMApplication.orderStatus = 0;
							mainIntent.putExtra("type",
									UserConstant.Type_contendOrder);
							NotificationUtils.sendNotificationConstom(context,
									R.drawable.logo,
									context.getString(R.string.getexercise),
									context.getString(R.string.app_name),
									notification.getContent(), mainIntent,
									(int) System.currentTimeMillis());
						}
						break;
					case 9:
						if (sendMessage) {
							context.sendBroadcast(new Intent("com.order.expressSingleDetail"));
							Intent mainIntent = new Intent();
							mainIntent.setClass(context, MainActivity01.class);
							mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mainIntent.putExtra("type", UserConstant.Type_pay);
							NotificationUtils.sendNotificationConstom(context,
									R.drawable.logo,
									context.getString(R.string.getexercise),
									context.getString(R.string.app_name),
									notification.getContent(), mainIntent,
									(int) System.currentTimeMillis());
						}
						break;
					case 6:
						if (sendMessage) {
							Intent mainIntent = new Intent();
							mainIntent.setClass(context, MainActivity01.class);
							mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							DMApplication.orderStatus = 2;
							mainIntent.putExtra("type", UserConstant.Type_toBeReceived);
							NotificationUtils.sendNotificationConstom(context,
									R.drawable.logo,
									context.getString(R.string.getexercise),
									context.getString(R.string.app_name),
									notification.getContent(), mainIntent,
									(int) System.currentTimeMillis());
						}
						break;
					default:
						break;
					}
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
			break;
		case 10002:
			String clientid = bundle.getString("clientid");
			// clientId always takes the newest id. clientUniqueId is set only while it is empty,
			// so it keeps the first id seen.
			DMApplication.clientId = clientid;
			if(TextUtils.isEmpty(DMApplication.clientUniqueId)){
				DMApplication.clientUniqueId=clientid;
			}
			break;
		default:
			break;
		}
	}
}
