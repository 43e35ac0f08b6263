// Stand-in for the com.framework utility library (not available): key/value preferences.
package com.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Uses the same preferences file as com.torlavex.util.SharedPreferencesUtils, so a flag such as
 * "isConflict" written by one is seen by the other.
 */
public class SPUtils {
    public static final String FILE_NAME = "SharedPreferencesUtils";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** Stores a Boolean as a boolean, anything else as its text. */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.commit();
    }

    /** Returns the stored value read with the type of the default, or the default when absent. */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (!sp.contains(key)) {
            return defaultValue;
        }
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
