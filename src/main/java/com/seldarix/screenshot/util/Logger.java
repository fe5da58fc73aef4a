/*
 * Logs at error level under one tag, and only when the build's LOG flag is on; a null message
 * prints as null.
 */
package com.seldarix.screenshot.util;

import android.util.Log;

import com.seldarix.screenshot.BuildConfig;

public class Logger {
    private static final String TAG = "screenshot";

    public static void e(Object msg) {
        if (BuildConfig.LOG) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
