/*
 * Builds a permission request with with(context), permission(...) and message(...), then onResult
 * checks each permission. If all are already granted, the listener succeeds at once. Otherwise the
 * optional message is toasted and only the missing permissions are requested from the system. The
 * listener waits in a static field until the activity forwards the answer to the static
 * onRequestPermissionsResult. That method clears the field and reports either success or the
 * denied list.
 */
package com.seldarix.screenshot.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.seldarix.screenshot.util.ToastUtil;

import java.util.ArrayList;

/**
 * 申请权限：已全部授予时直接成功，否则提示后向系统申请，结果经 BaseActivity.onRequestPermissionsResult 返回
 */
public class PermissionUtil {
    private static final int REQUEST_CODE = 0x1001;
    /**
     * Shared by all instances, so only one request can wait at a time. A second onResult before
     * the answer arrives replaces the first listener.
     */
    private static PermissionListener pendingListener;

    private final Context context;
    private String[] permissions = {};
    private String message;

    private PermissionUtil(Context context) {
        this.context = context;
    }

    public static PermissionUtil with(Context context) {
        return new PermissionUtil(context);
    }

    public PermissionUtil permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionUtil message(String message) {
        this.message = message;
        return this;
    }

    /**
     * When anything is missing, context must be an Activity, because the request is made through
     * it. In that case only the missing permissions are asked for.
     */
    public void onResult(PermissionListener listener) {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            listener.onSuccess(permissions);
            return;
        }
        if (message != null) {
            ToastUtil.showShort(context, message);
        }
        pendingListener = listener;
        ((Activity) context).requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Answers with another request code, or with no waiting listener, are ignored.
        if (requestCode != REQUEST_CODE || pendingListener == null) {
            return;
        }
        PermissionListener listener = pendingListener;
        // Cleared before the callback, so each listener fires at most once.
        pendingListener = null;
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An empty answer, as when the dialog is cancelled, counts as failure with an empty denied
        // list.
        if (denied.isEmpty() && permissions.length > 0) {
            listener.onSuccess(permissions);
        } else {
            listener.onFail(denied.toArray(new String[0]));
        }
    }
}
