// Stand-in for the com.framework utility library (not available): repeated-click guard.
package com.framework.utils;

import android.os.SystemClock;

public class BtnUtils {
    private static final long INTERVAL = 500;
    private static BtnUtils instance;
    private long lastTime;
    private boolean clicked;

    public static synchronized BtnUtils getInstance() {
        if (instance == null) {
            instance = new BtnUtils();
        }
        return instance;
    }

    /** True when the click may go on; false for a repeat within INTERVAL ms of the last accepted one. */
    public synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (clicked && now - lastTime < INTERVAL) {
            return false;
        }
        clicked = true;
        lastTime = now;
        return true;
    }
}
