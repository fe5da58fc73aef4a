/*
 * Base for background work. A subclass's run() calls callOnStart, callOnPost and callOnFinish as
 * it goes. Each one posts to a Handler on the main looper, so the callbacks run on the main thread
 * in the order they were posted. obj is optional input for the work.
 */
package com.seldarix.screenshot.base;

import android.os.Handler;
import android.os.Looper;

/**
 * 在子线程中工作，回调在主线程中执行
 */
public abstract class WorkRunnable<T> implements Runnable {
    protected T obj;
    private final WorkCallback<T> callback;
    /**
     * The Handler is bound to the main looper, not the creating thread's, so a WorkRunnable can be
     * built on any thread.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public WorkRunnable(WorkCallback<T> callback) {
        this.callback = callback;
    }

    public WorkRunnable(WorkCallback<T> callback, T obj) {
        this.callback = callback;
        this.obj = obj;
    }

    protected void callOnStart() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
    }

    protected void callOnPost(final T data) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onPost(data);
            }
        });
    }

    protected void callOnFinish() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFinish();
            }
        });
    }
}
