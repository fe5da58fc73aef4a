/*
 * Keeps a static reference to the Application, set in onCreate, plus the VipInfo shared across
 * screens. That VipInfo starts as an empty instance until MainActivity replaces it.
 */
package com.seldarix.screenshot.base;

import android.app.Application;

import com.seldarix.screenshot.bean.VipInfo;

public class AppApplication extends Application {
    private static AppApplication instance;
    private VipInfo userInfo = new VipInfo();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AppApplication getInstance() {
        return instance;
    }

    public VipInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(VipInfo userInfo) {
        this.userInfo = userInfo;
    }
}
