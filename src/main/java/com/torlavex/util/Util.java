package com.torlavex.util;

import android.app.Activity;
import android.content.Context;

/**
 * Small checks and labels shared by the screens.
 */
public class Util {
    private static Util util = null;

    public static Util getInstanse() {
        if (util == null) {
            util = new Util();
        }
        return util;
    }

    /**
     * An 11-digit mobile number starting with 1. Shows nothing; callers give their own hint.
     */
    public boolean isPhone(Context context, String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * Label of an order's weight range code (WeightScope); "" for an unknown code.
     */
    public static String getWeight(int weightScope) {
        switch (weightScope) {
            case 1:
                return "5公斤以下";
            case 2:
                return "5-10公斤";
            case 3:
                return "10公斤以上";
            default:
                return "";
        }
    }

    /**
     * Whether the activity belongs to this app's package.
     */
    public static boolean isLocalApp(Activity activity) {
        return activity != null
                && activity.getComponentName().getPackageName().equals(activity.getApplicationContext().getPackageName());
    }
}
