// Stand-in for the com.framework utility library (not available): debug logging.
package com.framework.utils;

import android.util.Log;

public class MyLog {
    public static boolean DEBUG = true;
    private static final String TAG = "courier";

    public static void d(String msg) {
        if (DEBUG) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
