/*
 * Splash screen that shows its layout for two seconds and then routes by the stored login flag.
 * When the flag is true, it sets DMApplication.login, turns push on and opens MainActivity01;
 * otherwise it opens Login. In both cases it then finishes itself. onCreate first records this
 * class as the app's start activity and initializes push, then posts the delayed message that the
 * Handler answers, and onDestroy removes that message.
 */
package com.torlavex.welcome;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.torlavex.DMApplication;
import com.torlavex.MainActivity01;
import com.torlavex.courier.R;
import com.torlavex.mine.Login;
import com.torlavex.util.SharedPreferencesUtils;
import com.framework.utils.AppManager;
import com.framework.utils.SPUtils;
import com.framework.utils.UIHelper;
import com.igexin.sdk.PushManager;

public class AppStart extends Activity {
    private Class clazz = AppStart.class;
    private GestureDetector mGestureDetector;
    /**
     * Built during field initialization on the main thread, so the no-argument Handler binds to
     * the main Looper and the routing runs on the UI thread.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (SharedPreferencesUtils.getInstanse().getLogin(DMApplication.getInstance())) {
                DMApplication.login = true;
                PushManager.getInstance().turnOnPush(getApplicationContext());
                UIHelper.startActivity(AppStart.this, MainActivity01.class);
            } else {
                DMApplication.login = false;
                UIHelper.startActivity(AppStart.this, Login.class);
            }
            AppStart.this.finish();
        };
    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mGestureDetector == null) {
            return false;
        }
        mGestureDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHome(clazz);
        PushManager.getInstance().initialize(this.getApplicationContext());
        setContentView(R.layout.activity_start);

        // The message code must stay 0 to match removeMessages(0) in onDestroy; 2000 ms is the
        // splash delay.
        mHandler.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving during the splash delay cancels the routing.
        mHandler.removeMessages(0);
    }

    /**
     * 设置默认的起始Activity
     *
     */
    private void setHome(Class clazz) {
        String startName = clazz.getName();
        AppManager.appStartName = startName;
        SPUtils.put(AppStart.this, "appStartName", startName);
    }

}
