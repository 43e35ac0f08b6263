// Stand-in for the com.framework utility library (not available): stack of live activities.
package com.framework.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class AppManager {
    /** Name of the start screen, recorded by AppStart. */
    public static String appStartName;

    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.remove(activity);
        activityStack.add(activity);
    }

    /** The most recently added activity still on the stack, or null. */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /** Removes the activity from the stack and finishes it unless it is already finishing. */
    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activityStack.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Finishes every top-level activity on the stack but the given one; embedded ones go with
     * their host.
     */
    public void finishOtherActivities(Activity keep) {
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (activity != keep && activity.getParent() == null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** True while this process is in the foreground and has screens on the stack. */
    public boolean isRunningForeground(Context context) {
        if (activityStack.isEmpty()) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == Process.myPid()) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
