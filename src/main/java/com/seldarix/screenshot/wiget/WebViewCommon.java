/*
 * WebView subclass with the two constructors needed to create it in code and to inflate it from a
 * layout.
 */
package com.seldarix.screenshot.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可在布局中使用的 WebView
 */
public class WebViewCommon extends WebView {
    public WebViewCommon(Context context) {
        super(context);
    }

    public WebViewCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
