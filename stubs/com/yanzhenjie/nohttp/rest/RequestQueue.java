/*
 * Stand-in for NoHttp's rest.RequestQueue: reads the body, runs parseResponse, and reports onStart,
 * onSucceed (2xx) or onFailed (with the response code, 0 when no answer came), then onFinish.
 */
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.BasicQueue;
import com.yanzhenjie.nohttp.Headers;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Only add is here, while NoHttp's RequestQueue also offers start, stop and cancelAll.
 */
public class RequestQueue extends BasicQueue {

    public <T> void add(int what, Request<T> request, OnResponseListener<T> listener) {
        post(() -> listener.onStart(what));
        execute(request, () -> {
            int code = 0;
            Response<T> response;
            boolean succeed = false;
            try {
                HttpURLConnection connection = request.open();
                code = connection.getResponseCode();
                if (code >= 200 && code < 300) {
                    byte[] body;
                    try (InputStream in = connection.getInputStream()) {
                        body = in.readAllBytes();
                    }
                    response = new Response<>(code, request.parseResponse(new Headers(connection.getHeaderFields()), body));
                    succeed = true;
                } else {
                    response = new Response<>(code, null);
                }
                connection.disconnect();
            } catch (Exception e) {
                response = new Response<>(code, null);
            }
            final Response<T> result = response;
            final boolean ok = succeed;
            post(() -> {
                if (!request.isCanceled()) {
                    if (ok) {
                        listener.onSucceed(what, result);
                    } else {
                        listener.onFailed(what, result);
                    }
                }
                listener.onFinish(what);
            });
        });
    }
}
