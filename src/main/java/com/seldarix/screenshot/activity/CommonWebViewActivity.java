/*
 * Hosts a single CommonWebViewFragment in containerFl and passes it the title, id and link URL
 * extras that started this activity. When the id extra is absent, 0 is passed on.
 */
package com.seldarix.screenshot.activity;

import android.view.View;

import com.seldarix.screenshot.R;
import com.seldarix.screenshot.base.BaseActivity;
import com.seldarix.screenshot.base.BaseFragment;
import com.seldarix.screenshot.constant.Keyconstant;
import com.seldarix.screenshot.fragment.CommonWebViewFragment;

public class CommonWebViewActivity  extends BaseActivity {
    private BaseFragment commonWebViewFragment;
    @Override
    protected int setContentResId() {
        return R.layout.activity_common_webview;
    }

    @Override
    protected void initView() {
        // The fragment is built once here: each setParams call chains one extra onto it, and
        // compelete() yields the BaseFragment that is then added.
        commonWebViewFragment = new CommonWebViewFragment()
                .setParams(Keyconstant.KEY_TITLE,getIntent().getStringExtra(Keyconstant.KEY_TITLE))
                .setParams(Keyconstant.KEY_ID,getIntent().getIntExtra(Keyconstant.KEY_ID,0))
                .setParams(Keyconstant.KEY_LINK_URL,getIntent().getStringExtra(Keyconstant.KEY_LINK_URL))
                .compelete();
        getSupportFragmentManager().beginTransaction().add(R.id.containerFl,commonWebViewFragment).commit();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onBackPressed() {
        // Back presses go to the fragment first. The activity closes only when the fragment
        // returns true, so a false keeps this screen open.
        if(commonWebViewFragment.onBackPressed()){
            super.onBackPressed();
        }
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void onClickEvent(View v) {

    }

    @Override
    protected void onRefresh() {

    }
}
