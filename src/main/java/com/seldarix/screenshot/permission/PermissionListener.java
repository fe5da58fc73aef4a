/*
 * Callback for a permission request: onSuccess receives the permissions, and onFail receives the
 * denied ones.
 */
package com.seldarix.screenshot.permission;

public interface PermissionListener {
    void onSuccess(String[] permisInfos);

    void onFail(String[] permisInfos);
}
