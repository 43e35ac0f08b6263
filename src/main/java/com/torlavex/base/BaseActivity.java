/*
 * Sets up every screen in the app: on creation it registers itself with AppManager, listens for a
 * login-conflict broadcast and loads the system configuration before running the subclass setup
 * hooks. When the stored config date equals today, the config comes from memory or from a cached
 * sdcard file; otherwise a GET request fetches it. A response with code 0 stores each parameter in
 * SharedPreferences, records today's date and calls dateInit. The parsed model is static, so every
 * instance in the process shares it. Subclasses read parameters back through getSysConFigKeyValue.
 */
package com.torlavex.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torlavex.DMApplication;
import com.torlavex.URLs;
import com.torlavex.common.UserConstant;
import com.torlavex.courier.R;
import com.torlavex.mine.LoginConflict;
import com.torlavex.model.MessageResult;
import com.torlavex.model.SysConfigModel;
import com.torlavex.util.SharedPreferencesUtils;
import com.framework.utils.AppManager;
import com.framework.utils.DateUtils;
import com.framework.utils.FileUtils;
import com.framework.utils.MyLog;
import com.framework.utils.UIHelper;
import com.framework.widget.CustomProgressDialog;
import com.framework.widget.MoreOperationPopuWindow;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Subclasses supply initData, initView and fillView; initView has to set the content view, because
 * initCommonBar runs after it and looks up the header views in that layout.
 */
public abstract class BaseActivity extends FragmentActivity {

    private static final String param_sys = "";
    /**
     * Keys under which jsonSysConfig stores each config value in SharedPreferences; callers of
     * getSysConFigKeyValue pass the same names.
     */
    public static final String APP_USER_PARAM_PILOT_ADDRESS = "APP_USER_PARAM_PILOT_ADDRESS";
    public static final String APP_USER_PARAM_NORMAL_PICKUP = "APP_USER_PARAM_NORMAL_PICKUP"; // 普通接件
    public static final String APP_USER_PARAM_NORMAL_PICKUP_REMARK = "APP_USER_PARAM_NORMAL_PICKUP_REMARK"; // 普通接件
    public static final String APP_USER_PARAM_URGENT_PICKUP = "APP_USER_PARAM_URGENT_PICKUP";
    public static final String APP_USER_PARAM_URGENT_PICKUP_REMARK = "APP_USER_PARAM_URGENT_PICKUP_REMARK";
    public static final String APP_USER_PARAM_URGENT_NIGHT = "APP_USER_PARAM_URGENT_NIGHT";
    public static final String APP_USER_PARAM_URGENT_NIGHT_REMARK = "APP_USER_PARAM_URGENT_NIGHT_REMARK";
    public static final String APP_USER_PARAM_PICKUP_START_TIME = "APP_USER_PARAM_PICKUP_START_TIME";
    public static final String APP_USER_PARAM_PICKYP_END_TIME = "APP_USER_PARAM_PICKYP_END_TIME";
    public static final String APP_USER_PARAM_PILOT_AREASET = "APP_USER_PARAM_PILOT_AREASET";
    public static final String APP_USER_PARAM_EXPRESS_COMPANY = "APP_USER_PARAM_EXPRESS_COMPANY";

    /**
     * Assigned this in onCreate; the receiver, dialogs and screen launches use it as their
     * context.
     */
    public Activity mContext;
    /**
     * Replaced on each loadIng call, and the previous dialog is cancelled first, so only one is
     * tracked at a time.
     */
    protected CustomProgressDialog dialog;
    protected Dialog conflictDialog;
    protected View headView;
    protected TextView head_left_tv;
    protected TextView head_title_tv;
    protected ImageButton head_right_tv;
    protected Button btn_head_right;

    //系统参数
    private static SysConfigModel configModel = null;

    /**
     * Built in onCreate with this activity as its context.
     */
    public MoreOperationPopuWindow moreOperation;

    /**
     * Each BaseActivity registers its own copy, so one broadcast reaches every live screen; the
     * class-name check lets only the screen on top of the AppManager stack open LoginConflict.
     */
    private final BroadcastReceiver conflictReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.torlavex.courier.isConflict")) {
                String cName = mContext.getClass().getName();
                Activity currentA = AppManager.getAppManager().currentActivity();
                String currentName = currentA.getClass().getName();
                if (cName.equals(currentName)) {
                    UIHelper.startActivity(mContext, LoginConflict.class);
                }
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adding to AppManager here lets the receiver's currentActivity lookup find this screen;
        // onDestroy removes it again through finishActivity.
        AppManager.getAppManager().addActivity(this);
        mContext = this;
        IntentFilter iFilter = new IntentFilter(
                "com.torlavex.courier.isConflict");
        // For an ordered broadcast, maximum priority places this receiver ahead of any with a
        // lower priority.
        iFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(conflictReceiver, iFilter);
        moreOperation = new MoreOperationPopuWindow(mContext);

        // The subclass hooks run after config is loaded, either locally on the same day or from
        // the server. If the request fails they run without it; if it returns a non-zero code,
        // dateInit is not called.
        SysConfigInit(); // 初始化系统参数
    }

    /**
     * Reached from three paths: a code-0 parse, the in-memory config, or a failed request.
     * initCommonBar must follow initView, because findViewById only finds the header once the
     * layout is set, and fillView runs last so that it sees all views.
     */
    protected void dateInit() {
        initData();
        initView();
        initCommonBar();
        fillView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a conflict flag stored while this screen was in the
        // background still sends a logged-in user to LoginConflict when it returns.
        boolean isConflict = SharedPreferencesUtils.getInstanse().getConflict(
                mContext);
        if (DMApplication.login && isConflict) {
            UIHelper.startActivity(mContext, LoginConflict.class);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The exception from unregisterReceiver is swallowed so that onDestroy always goes on to
        // remove the activity from AppManager.
        if (conflictReceiver != null) {
            try {
                unregisterReceiver(conflictReceiver);
            } catch (Exception e) {

            }
        }
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * On a layout without these ids, findViewById returns null and the header fields stay null.
     */
    private void initCommonBar() {
        headView = findViewById(R.id.head_rl);
        head_left_tv = (TextView) findViewById(R.id.head_left_tv);
        head_title_tv = (TextView) findViewById(R.id.head_title_tv);
        head_right_tv = (ImageButton) findViewById(R.id.head_right_tv);
        btn_head_right = (Button) findViewById(R.id.btn_head_right);
    }

    /**
     * 解析数据
     */
    public abstract void initData();

    /**
     * 初始化界面
     */
    public abstract void initView();

    /**
     * 填充界面
     */
    public abstract void fillView();

    /**
     * Its View parameter lets a layout name it as a click handler that closes the screen.
     */
    public void goBack(View v) {
        finish();
    }

    /**
     * Cancels any open dialog before creating a new one, so repeated calls never stack dialogs.
     */
    public void loadIng(String msg, final boolean ishow) {
        if (dialog != null) dialog.cancel();
        dialog = new CustomProgressDialog(mContext, msg);
        dialog.show();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches no child consumed arrive here; if a view has focus, the keyboard is hidden
        // and that call's result is returned instead of the default handling.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    private void SysConfigInit() {
        // Compares today's date with the date saved after the last good parse, both in the
        // YYYYMMDD format. An empty saved date or a saved date from an earlier day leads to the
        // network; only a match on the same day uses the local copy.
        String nowdate = DateUtils.getInstanse().getNowDate(DateUtils.YYYYMMDD);
        String lastdate = SharedPreferencesUtils.getInstanse().getSysConfigDate(DMApplication.getInstance());
        if (TextUtils.isEmpty(lastdate)) {
            getSysConfig();
        } else if (nowdate.equals(lastdate)) {
            getLocalSysConFigInit();
        } else {
            getSysConfig();
        }
    }

    private void getSysConfig() {
        // Platform is fixed in the query string; the common parameters come from getParams_2.
        String api_url = URLs.COMMON_URL + "common/getSysConfig?Platform=2";
        RequestParams params = DMApplication.getParams_2();
        MyLog.d("api_url =" + api_url);
        DMApplication.httpUtils.send(
                HttpRequest.HttpMethod.GET, api_url,
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        MyLog.d("api_onSuccess=" + responseInfo.result.toString());
                        // The raw body is saved before parsing, so the file holds whatever the
                        // server sent, even a non-zero code; getLocalSysConFigInit reads it back
                        // later.
                        FileUtils.getInstance().writeFileToSdcardByFileOutputStream(UserConstant.PATH, "sysconfig.txt", responseInfo.result.toString());
                        jsonSysConfig(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        MyLog.d("api_onFailure =" + msg.toString());
                        // The hooks still run, leaving whatever config was stored before.
                        dateInit();
                    }

                });
    }

    /**
     * Only code 0 saves the date, the model and the preferences. Any other code leaves the stored
     * date as it was, and dateInit is not called.
     */
    private void jsonSysConfig(String result) {
        MessageResult data = MessageResult.parse(result);
        if (data.getCode() == 0) {
            SharedPreferencesUtils.getInstanse().putSysConfigDate(DMApplication.getInstance(), DateUtils.getInstanse().getNowDate(DateUtils.YYYYMMDD));
            // Static, so later screens in the same process take the in-memory path in
            // getLocalSysConFigInit.
            BaseActivity.configModel = SysConfigModel.parse(data.getData());
            SharedPreferencesUtils.getInstanse().putKeyValue(APP_USER_PARAM_PILOT_ADDRESS, BaseActivity.configModel.getAPP_USER_PARAM_PILOT_ADDRESS()); // 接件地址
            SharedPreferencesUtils.getInstanse().putKeyValue(APP_USER_PARAM_NORMAL_PICKUP, BaseActivity.configModel.getAPP_USER_PARAM_NORMAL_PICKUP()); // 普通快递
            SharedPreferencesUtils.getInstanse().putKeyValue(APP_USER_PARAM_NORMAL_PICKUP_REMARK, BaseActivity.configModel.getAPP_USER_PARAM_NORMAL_PICKUP_REMARK()); // 普通快递提升
            SharedPreferencesUtils.getInstanse().putKeyValue(APP_USER_PARAM_URGENT_PICKUP, BaseActivity.configModel.getAPP_USER_PARAM_URGENT_PICKUP()); // 加急快递
            SharedPreferencesUtils.getInstanse().putKeyValue(APP_USER_PARAM_URGENT_PICKUP_REMARK, BaseActivity.configModel.getAPP_USER_PARAM_URGENT_PICKUP_REMARK());// 加急服务提升
            SharedPreferencesUtils.getInstanse().putKeyValue(APP_USER_PARAM_URGENT_NIGHT, BaseActivity.configModel.getAPP_USER_PARAM_URGENT_NIGHT());// 夜间配送
            SharedPreferencesUtils.getInstanse().putKeyValue(APP_USER_PARAM_URGENT_NIGHT_REMARK, BaseActivity.configModel.getAPP_USER_PARAM_URGENT_NIGHT_REMARK());// 夜间配送提升
            SharedPreferencesUtils.getInstanse().putKeyValue(APP_USER_PARAM_PICKUP_START_TIME, BaseActivity.configModel.getAPP_USER_PARAM_PICKUP_START_TIME()); // 接件时间从
            SharedPreferencesUtils.getInstanse().putKeyValue(APP_USER_PARAM_PICKYP_END_TIME, BaseActivity.configModel.getAPP_USER_PARAM_PICKYP_END_TIME()); // 接件时间到
            SharedPreferencesUtils.getInstanse().putKeyValue(APP_USER_PARAM_PILOT_AREASET, BaseActivity.configModel.getAPP_USER_PARAM_PILOT_AREASET()); // 试点区域
            SharedPreferencesUtils.getInstanse().putKeyValue(APP_USER_PARAM_EXPRESS_COMPANY, BaseActivity.configModel.getAPP_USER_PARAM_EXPRESS_COMPANY());// 快递公司
            dateInit();
        }

    }

    private void getLocalSysConFigInit() {
        // The lookup goes from memory to the sdcard file to the network. A file hit goes through
        // jsonSysConfig again, which rewrites the preferences and the date.
        if (BaseActivity.configModel != null) {
            MyLog.d("api_sysconfiginit=" + BaseActivity.configModel.toString());
            dateInit();
        } else {
            String sysConfig = FileUtils.getInstance().readFileToSdcardByFileInputStream(UserConstant.PATH, "sysconfig.txt");
            MyLog.d("api_sysConfig=" + sysConfig);
            if (TextUtils.isEmpty(sysConfig)) {
                getSysConfig();
            } else {
                jsonSysConfig(sysConfig);
            }
        }
    }

    /**
     * 获取当前系统参数
     */
    protected String getSysConFigKeyValue(String key) {
        // Returns what jsonSysConfig last stored, which may come from an earlier day if every
        // fetch since then failed.
        return SharedPreferencesUtils.getInstanse().getKeyValue(key);
    }

}
