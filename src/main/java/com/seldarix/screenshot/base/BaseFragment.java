/*
 * Base fragment that inflates setContentResId() and then calls initView, bindEvent and initData in
 * that order before returning the view. setParams calls add to a private Bundle that becomes the
 * arguments only when compelete() is called. getString and getInt read those arguments and fall
 * back to null or 0 when none are set.
 */
package com.seldarix.screenshot.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected View mView;
    private final Bundle params = new Bundle();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(setContentResId(), container, false);
        initView();
        bindEvent();
        initData();
        return mView;
    }

    protected abstract int setContentResId();

    protected abstract void initView();

    protected abstract void bindEvent();

    protected abstract void initData();

    protected abstract void onClickEvent(View v);

    public void onRefresh() {
    }

    /**
     * @return true 表示页面可以返回
     */
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onClick(View v) {
        onClickEvent(v);
    }

    public BaseFragment setParams(String key, String value) {
        params.putString(key, value);
        return this;
    }

    public BaseFragment setParams(String key, int value) {
        params.putInt(key, value);
        return this;
    }

    public BaseFragment compelete() {
        // Values added with setParams after this call go into the same Bundle object that was
        // passed to setArguments.
        setArguments(params);
        return this;
    }

    public String getString(String key) {
        return getArguments() == null ? null : getArguments().getString(key);
    }

    /**
     * A missing key also returns 0, through Bundle.getInt's default.
     */
    public int getInt(String key) {
        return getArguments() == null ? 0 : getArguments().getInt(key);
    }
}
