package com.torlavex;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torlavex.model.Courier;
import com.torlavex.util.SharedPreferencesUtils;
import com.framework.utils.AppManager;
import com.framework.utils.MyLog;
import com.framework.utils.SPUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Application state shared by every screen: the session (login, courier), the http and area
 * database helpers, and the screens that Login closes when it opens.
 */
public class DMApplication extends Application {

    private static DMApplication instance;

    public static boolean login = false;
    public static Courier courier;
    public static String clientId;
    public static String clientUniqueId;
    public static int orderStatus = 0;
    public static int WINDOW_WIDTH;
    public static HttpUtils httpUtils;
    public static DbUtils dbUtils;
    public static AlarmManager alarmManager;
    public static List<PendingIntent> pendingIntentList;

    /** Screens registered through putActivity; finishActivity closes them. */
    private static final List<Activity> activityList = new ArrayList<Activity>();

    public static DMApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        httpUtils = new HttpUtils();
        dbUtils = DbUtils.create(this, "area.db");
        initAreaTable(dbUtils.getDatabase());
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        WINDOW_WIDTH = getResources().getDisplayMetrics().widthPixels;
        // A stored login goes straight to the main screen, whose Mine tab reads the courier.
        String stored = (String) SPUtils.get(this, "courier", "");
        if (!TextUtils.isEmpty(stored)) {
            courier = Courier.parse(stored);
        }
    }

    /**
     * Creates table Area and fills it from assets/areas.txt (AreaID, ParentID, Name, PinYinName,
     * FullName, tab-separated) when it holds no rows yet.
     */
    private void initAreaTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS Area (AreaID INTEGER, ParentID INTEGER, Name TEXT, PinYinName TEXT, FullName TEXT)");
        if (DatabaseUtils.queryNumEntries(db, "Area") > 0) {
            return;
        }
        db.beginTransaction();
        try {
            SQLiteStatement insert = db.compileStatement(
                    "INSERT INTO Area (AreaID, ParentID, Name, PinYinName, FullName) VALUES (?, ?, ?, ?, ?)");
            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("areas.txt"), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] f = line.split("\t");
                if (f.length < 5) {
                    continue;
                }
                insert.bindLong(1, Long.parseLong(f[0].trim()));
                insert.bindLong(2, Long.parseLong(f[1].trim()));
                insert.bindString(3, f[2].trim());
                insert.bindString(4, f[3].trim());
                insert.bindString(5, f[4].trim());
                insert.executeInsert();
            }
            reader.close();
            db.setTransactionSuccessful();
        } catch (IOException e) {
            MyLog.d("area data not loaded: " + e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * A fresh parameter set carrying the session; empty values before login.
     */
    public static RequestParams getParams_2() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("Token", SharedPreferencesUtils.getInstanse().getTakon(instance));
        params.addQueryStringParameter("CourierId", SharedPreferencesUtils.getInstanse().getCourierId(instance));
        return params;
    }

    public static void saveLoginInfo(Courier c, Activity activity) {
        courier = c;
        login = true;
        SPUtils.put(activity, "courier", JSON.toJSONString(c));
    }

    /**
     * Clears the session and finishes every other screen; the caller finishes itself. Safe to
     * call more than once. The next start shows Login.
     */
    public static void Logout(Activity activity) {
        login = false;
        SharedPreferencesUtils sp = SharedPreferencesUtils.getInstanse();
        sp.putLogin(activity, false);
        sp.putTakon(activity, "");
        sp.putCourierId(activity, "");
        sp.putCode(activity, "");
        sp.putConflict(activity, false);
        SPUtils.put(activity, "courier", "");

        // Embedded tabs go with their top-level host, so only top-level screens are finished,
        // and never the one that holds the caller.
        Activity own = activity;
        while (own.getParent() != null) {
            own = own.getParent();
        }
        AppManager.getAppManager().finishOtherActivities(own);
    }

    public static void putActivity(Activity activity) {
        activityList.add(activity);
    }

    public void finishActivity() {
        for (Activity a : activityList) {
            if (!a.isFinishing()) {
                a.finish();
            }
        }
        activityList.clear();
    }
}
