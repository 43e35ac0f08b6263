// Stand-in for the com.framework utility library (not available): toasts without a Context argument.
package com.framework.utils;

import android.app.Activity;
import android.widget.Toast;

/** Shows toasts through the application of the screen on top of AppManager's stack. */
public class ToastUtils {

    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT, -1);
    }

    public static void showShort(String msg, int gravity) {
        show(msg, Toast.LENGTH_SHORT, gravity);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG, -1);
    }

    private static void show(String msg, int duration, int gravity) {
        Activity top = AppManager.getAppManager().currentActivity();
        if (top == null) {
            return;
        }
        Toast toast = Toast.makeText(top.getApplicationContext(), msg, duration);
        if (gravity != -1) {
            toast.setGravity(gravity, 0, 0);
        }
        toast.show();
    }
}
