/*
 * Base activity that fixes the setup order. onCreate sets mContext, inflates setContentResId(),
 * then calls initView, initEvent and initData in that order. Click events go to onClickEvent, and
 * permission results are forwarded to PermissionUtil.
 */
package com.seldarix.screenshot.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.seldarix.screenshot.R;
import com.seldarix.screenshot.permission.PermissionUtil;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    protected Context mContext;
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(setContentResId());
        // Subclasses find views in initView before initEvent attaches listeners to them, and
        // initData may use both. Reordering these calls would leave fields null.
        initView();
        initEvent();
        initData();
    }

    protected abstract int setContentResId();

    protected abstract void initView();

    protected abstract void initEvent();

    protected abstract void initData();

    protected abstract void onClickEvent(View view);

    protected void onRefresh() {
    }

    @Override
    public void onClick(View v) {
        onClickEvent(v);
    }

    public void showProgressDialog() {
        // The dialog is built once on first use and reused by later calls.
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.CustomDialog);
            progressDialog.setContentView(R.layout.dialog_loadding);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // Skips showing while the activity is finishing or when the dialog is already on screen.
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
