/*
 * Groups the two external-storage permissions so they can be requested together in one call.
 */
package com.seldarix.screenshot.permission;

import android.Manifest;

public class Permission {
    public static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
