/*
 * Stand-in for NoHttp's Logger.
 */
package com.yanzhenjie.nohttp;

import android.util.Log;

public class Logger {
    public static void e(Object msg) {
        Log.e("NoHttp", String.valueOf(msg));
    }
}
