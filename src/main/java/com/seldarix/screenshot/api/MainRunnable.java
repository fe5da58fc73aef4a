/*
 * Base for request runnables that hand their start and finish events to a RequestCallback on the
 * main thread, via a Handler bound to the main looper whatever thread run executes on.
 */
package com.seldarix.screenshot.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.seldarix.screenshot.util.Logger;

public abstract class MainRunnable<T> implements Runnable {
    protected static final int START = 1;
    protected static final int FINISH = 2;
    protected String requestUrl;
    protected BaseHandler requestHandler;
    protected Handler uiHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // With no callback both messages are dropped; FINISH casts msg.obj to T unchecked.
            if (callback != null) {
                switch (msg.what) {
                    case START:
                        callback.onStart();
                        break;
                    case FINISH:
                        callback.onFinish((T) msg.obj);
                        break;
                }
            }
            return false;
        }
    });
    private RequestCallback<T> callback;

    public MainRunnable(String requestUrl, BaseHandler requestHandler, RequestCallback callback) {
        this.requestUrl = requestUrl;
        this.requestHandler = requestHandler;
        this.callback = callback;
    }

    protected void callOnStart() {
        // Posted rather than called, so onStart runs later on the main thread.
        uiHandler.sendEmptyMessage(START);
        Logger.e("request >>>>>> " + requestUrl);
    }

    protected <T> void callOnFinish(T t) {
        // Message.obtain reuses a pooled message instead of allocating one per request.
        Message message = Message.obtain();
        message.what = FINISH;
        message.obj = t;
        uiHandler.sendMessage(message);
        Logger.e("request <<<<<< " + requestUrl);
        Logger.e("response：" + t);
    }
}
