/*
 * Lazily created holder for starting and binding AlarmService. startCustomService triggers the
 * service's scan. BinderService fills localService once the bind connects and clears it on
 * disconnect.
 */
package com.torlavex.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class ServiceUtils {
	AlarmService localService = null;
	private static ServiceUtils instance;

	public static ServiceUtils getInstance() {
		if (instance == null) {
			instance = new ServiceUtils();
		}
		return instance;
	}
	/**
	 * Each call binds with a new connection. localService stays null until onServiceConnected
	 * runs.
	 */
	public void BinderService(Context context){
		Intent intent = new Intent(context,
				AlarmService.class);
		context.bindService(intent, new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				localService = null;
			}
			@Override
			public void onServiceConnected(ComponentName name,
					IBinder service) {
				localService = ((AlarmService.LocalBinder)service).getService();
			}
		},Context.BIND_AUTO_CREATE);
	}
	public void startCustomService(Context context){
		Intent intent = new Intent(context,
				AlarmService.class);
		context.startService(intent);
	}
}
