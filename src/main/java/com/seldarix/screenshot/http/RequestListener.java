/*
 * Callback pair that ResponseListener forwards to after dismissing its loading dialog.
 */
package com.seldarix.screenshot.http;

import com.yanzhenjie.nohttp.rest.Response;

public interface RequestListener<T> {
    void onSucceed(int what, Response<T> response);
    void onFailed(int what, Response<T> response);
}
