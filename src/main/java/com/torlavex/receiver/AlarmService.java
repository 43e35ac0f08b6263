package com.torlavex.receiver;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.torlavex.common.UserConstant;
import com.framework.utils.DateUtils;
import com.framework.utils.MyLog;

/**
 * Scans UserConstant.waitPayList and broadcasts "com.order.alarms" for each order whose reminder
 * moment is within 500 ms of now. The scan reschedules itself through the handler.
 */
public class AlarmService  extends Service{
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	private IBinder binder;
	
	public AlarmReceiver receiver;
	public final int ALARM_msg = 1;
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ALARM_msg:
				DealWithAlarm();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	public AlarmService() {
		super();
		binder = new LocalBinder();
	}
	
	public class LocalBinder extends Binder {
		AlarmService getService() {
            return AlarmService.this;
        }
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeMessages(ALARM_msg);
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	public void setReceiverInit(){
		// A later start replaces the receiver registered before.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		receiver = new AlarmReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.order.alarms");
		registerReceiver(receiver, filter);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MyLog.d("api_start_service");
		// Runs the first scan right away, in place of a scan still queued by an earlier start.
		// Later scans are queued only by DealWithAlarm.
		handler.removeMessages(ALARM_msg);
		handler.sendEmptyMessage(ALARM_msg);
		setReceiverInit();
		return super.onStartCommand(intent, flags, startId);
	}
	public void DealWithAlarm(){
		if(UserConstant.waitPayList != null && UserConstant.waitPayList.size() > 0){
			long nearestOffset = 0;
			for (int i = 0; i < UserConstant.waitPayList.size(); i++) {
				long alarm = 0;
				long offset = 0;
				
				// The alarm fires 30 minutes before the pickup time
				if(!TextUtils.isEmpty(UserConstant.waitPayList.get(i).getTakeExpressTime())){
					// Example: a pickup at 14:00:00 gives an alarm at 13:30:00, since 1000 * 60 *
					// 30 = 1,800,000 ms.
					alarm = DateUtils.getInstanse().getTimeLong(UserConstant.waitPayList.get(i).getTakeExpressTime(),DateUtils.YYYYMMDDHHMMSS) - 1000 * 60 * 30;
					MyLog.d("time="+DateUtils.getInstanse().getTimeToDate(alarm, DateUtils.YYYYMMDDHHMMSS));
					offset = DateUtils.getInstanse().getNowTime() - alarm;
					// Fires only within ±500 ms of the alarm moment. A scan that runs further off
					// than that sends nothing for this order.
					if (Math.abs(offset) < 500) {
						Intent intent = new Intent();
						intent.setAction("com.order.alarms");
						intent.putExtra("info",
								UserConstant.waitPayList.get(i));
						sendBroadcast(intent);
					}
				}else {
					// Orders without a pickup time use getTimesnight(18) minus 30 minutes as their
					// reminder moment.
					alarm = DateUtils.getInstanse().getTimesnight(18) - 1000 * 60 * 30;
					MyLog.d("time="+DateUtils.getInstanse().getTimeToDate(alarm, DateUtils.YYYYMMDDHHMMSS));
					offset = DateUtils.getInstanse().getNowTime() - alarm;
					if (Math.abs(offset) < 500) {
						Intent intent = new Intent();
						intent.setAction("com.order.alarms");
						intent.putExtra("info",
								UserConstant.waitPayList.get(i));
						sendBroadcast(intent);
					}
				}
				// nearestOffset ends as the offset of the nearest alarm still in the future, or stays
				// 0 if none is in the future.
				if (offset < 0 && (nearestOffset == 0 || offset > nearestOffset)) {
					nearestOffset = offset;
				}
			}
			MyLog.d("api_dealwith_temp="+nearestOffset);
			// Nothing is rescheduled when nearestOffset is 0. Example: nearestOffset = -60,000
			// rescans after 59,000 ms. An alarm within 5 s rescans every 1,000 ms.
			if (nearestOffset < 0) {
					if (nearestOffset < -5 * 1000) {
						handler.sendEmptyMessageDelayed(ALARM_msg, Math.abs(nearestOffset) - 1000);
					} else {
						handler.sendEmptyMessageDelayed(ALARM_msg, 1000);
				}
			}
		}
	}
	
}
