/*
 * Reads and writes booleans, strings and ints in one private preferences file. Setters use apply,
 * which updates memory at once and writes to disk in the background, so a later get in the same
 * process sees the new value.
 */
package com.seldarix.screenshot.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencedUtils {
    private static final String NAME = "screenshot";

    /**
     * Every helper goes through this, so all keys share the same file.
     */
    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return get(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return get(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return get(context).getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }
}
