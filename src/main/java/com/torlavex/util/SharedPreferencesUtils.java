/*
 * Keeps app settings in one private SharedPreferences file named after this class, reached through
 * a lazily created instance. Each typed put/get pair owns one fixed key. When the Context passed
 * is null, put does nothing and get returns the same default used for a missing key: "1" for the
 * URL index, "" for other strings and false for booleans. The generic key methods take their
 * Context from DMApplication instead and return null for a missing key. Writes use commit, so they
 * block the calling thread until written, and their success result is dropped.
 */
package com.torlavex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.torlavex.DMApplication;

public class SharedPreferencesUtils {
    /**
     * getSimpleName yields "SharedPreferencesUtils", which becomes the preference file name;
     * renaming the class would make reads open a different, empty file, so every stored value
     * would appear unset.
     */
    private static String Preferences_TAG = SharedPreferencesUtils.class.getSimpleName();
    private static SharedPreferencesUtils preferencesUtils = null;
    
    /**
     * The object holds no per-instance fields, so every caller works on the same file whichever
     * instance it gets.
     */
    public static SharedPreferencesUtils getInstanse() {
        if (preferencesUtils == null) {
            preferencesUtils = new SharedPreferencesUtils();
        }
        return preferencesUtils;
    }
    
    public void putURL(Context context, String index){
        if(context != null){
            final SharedPreferences mpsp = context.getSharedPreferences(Preferences_TAG,
                    Context.MODE_PRIVATE);
            Editor editor = mpsp.edit();
            editor.putString("urlIndex", index);
            editor.commit();
        }
    }
    
    public String getURL(Context context){
        if(context != null){
            final SharedPreferences mpsp = context.getSharedPreferences(Preferences_TAG,
                    Context.MODE_PRIVATE);
            // "1" is returned both for a missing key and, below, for a null Context, so callers
            // cannot tell an unset index from a stored "1".
            return mpsp.getString("urlIndex", "1");
        }
        return "1";
    }
    
    public void putDisplayCode(Context context, boolean disCode){
        if(context != null){
            final SharedPreferences mpsp = context.getSharedPreferences(Preferences_TAG,
                    Context.MODE_PRIVATE);
            Editor editor = mpsp.edit();
            editor.putBoolean("disCode", disCode);
            editor.commit();
        }
    }
    
    public boolean getDisplayCode(Context context){
        if(context != null){
            final SharedPreferences mpsp = context.getSharedPreferences(Preferences_TAG,
                    Context.MODE_PRIVATE);
            return mpsp.getBoolean("disCode", false);
        }
        return false;
    }
    
    public void putLogin(Context context, boolean login){
        if(context != null){
            final SharedPreferences mpsp = context.getSharedPreferences(Preferences_TAG,
                    Context.MODE_PRIVATE);
            Editor editor = mpsp.edit();
            editor.putBoolean("login", login);
            editor.commit();
        }
    }
    
    public boolean getLogin(Context context){
        if(context != null){
            final SharedPreferences mpsp = context.getSharedPreferences(Preferences_TAG,
                    Context.MODE_PRIVATE);
            return mpsp.getBoolean("login", false);
        }
        return false;
    }
    
    public void putCode(Context context, String code){
        if(context != null){
            final SharedPreferences mpsp = context.getSharedPreferences(Preferences_TAG,
                    Context.MODE_PRIVATE);
            Editor editor = mpsp.edit();
            editor.putString("recomdCode", code);
            editor.commit();
        }
    }
    
    public String getCode(Context context){
        if(context != null){
            final SharedPreferences mpsp = context.getSharedPreferences(Preferences_TAG,
                    Context.MODE_PRIVATE);
            return mpsp.getString("recomdCode", "");
        }
        return "";
    }
    
    public void putConflict(Context context, boolean isConflict){
        if(context != null){
            final SharedPreferences mpsp = context.getSharedPreferences(Preferences_TAG,
                    Context.MODE_PRIVATE);
            Editor editor = mpsp.edit();
            editor.putBoolean("isConflict", isConflict);
            editor.commit();
        }
    }
    
    public boolean getConflict(Context context){
        if(context != null){
            final SharedPreferences mpsp = context.getSharedPreferences(Preferences_TAG,
                    Context.MODE_PRIVATE);
            return mpsp.getBoolean("isConflict", false);
        }
        return false;
    }
    
    public void putTakon(Context context, String takon){
        if(context != null){
            final SharedPreferences mpsp = context.getSharedPreferences(Preferences_TAG,
                    Context.MODE_PRIVATE);
            Editor editor = mpsp.edit();
            editor.putString("takon", takon);
            editor.commit();
        }
    }
    
    public String getTakon(Context context){
        if(context != null){
            final SharedPreferences mpsp = context.getSharedPreferences(Preferences_TAG,
                    Context.MODE_PRIVATE);
            return mpsp.getString("takon", "");
        }
        return "";
    }
    
    public void putCourierId(Context context, String CourierId){
        if(context != null){
            final SharedPreferences mpsp = context.getSharedPreferences(Preferences_TAG,
                    Context.MODE_PRIVATE);
            Editor editor = mpsp.edit();
            editor.putString("CourierId", CourierId);
            editor.commit();
        }
    }
    
    public String getCourierId(Context context){
        if(context != null){
            final SharedPreferences mpsp = context.getSharedPreferences(Preferences_TAG,
                    Context.MODE_PRIVATE);
            return mpsp.getString("CourierId", "");
        }
        return "";
    }
    
    public void putSysConfigDate(Context context, String ConfDate){
        if(context != null){
            final SharedPreferences mpsp = context.getSharedPreferences(Preferences_TAG,
                    Context.MODE_PRIVATE);
            Editor editor = mpsp.edit();
            // Stored as a plain String with no format check, so the value comes back exactly as
            // given.
            editor.putString("sysdate", ConfDate);
            editor.commit();
        }
    }
    
    public String getSysConfigDate(Context context){
        if(context != null){
            final SharedPreferences mpsp = context.getSharedPreferences(Preferences_TAG,
                    Context.MODE_PRIVATE);
            return mpsp.getString("sysdate", "");
        }
        return "";
    }
    
    public void putSysConfigFlag(Context context, boolean flag){
        if(context != null){
            final SharedPreferences mpsp = context.getSharedPreferences(Preferences_TAG,
                    Context.MODE_PRIVATE);
            Editor editor = mpsp.edit();
            // Kept under its own key "sysdateFlag"; nothing here ties it to "sysdate", so writing
            // or removing one leaves the other as it was.
            editor.putBoolean("sysdateFlag", flag);
            editor.commit();
        }
    }
    
    public boolean getSysConfigFlag(Context context){
        if(context != null){
            final SharedPreferences mpsp = context.getSharedPreferences(Preferences_TAG,
                    Context.MODE_PRIVATE);
            return mpsp.getBoolean("sysdateFlag", false);
        }
        return false;
    }
    
    /**
     * This pair and remove take no Context and use the application object instead, so they work
     * without an Activity, but before DMApplication.getInstance() is available they write nothing
     * and read null.
     */
    public void putKeyValue(String key, String value){
        if(DMApplication.getInstance() != null){
            final SharedPreferences mpsp = DMApplication.getInstance().getSharedPreferences(Preferences_TAG,
                    Context.MODE_PRIVATE);
            Editor editor = mpsp.edit();
            // Keys share one namespace with the typed methods: putKeyValue("takon", x) overwrites
            // what putTakon stored, and writing a String under "login" makes getLogin's getBoolean
            // throw ClassCastException.
            editor.putString(key, value);
            editor.commit();
        }
    }
    
    public String getKeyValue(String key){
        String value = null;
        if(DMApplication.getInstance() != null){
            final SharedPreferences mpsp = DMApplication.getInstance().getSharedPreferences(Preferences_TAG,
                    Context.MODE_PRIVATE);
            // Unlike the typed getters, a missing key yields null here, so callers must
            // null-check; reading a key that holds a boolean, such as "login", throws
            // ClassCastException.
            value = mpsp.getString(key, null);
        }
        return value;
    }
    
    public void remove(String key){
        if(DMApplication.getInstance() != null){
            final SharedPreferences mpsp = DMApplication.getInstance().getSharedPreferences(Preferences_TAG,
                    Context.MODE_PRIVATE);
            Editor editor = mpsp.edit();
            // Removing a typed key makes its getter fall back to its default; for example,
            // remove("urlIndex") makes getURL return "1".
            editor.remove(key);
            editor.commit();
        }
    }
}
