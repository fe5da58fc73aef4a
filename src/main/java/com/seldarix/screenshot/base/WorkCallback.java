/*
 * Empty hooks that WorkRunnable calls; subclasses override only the ones they need.
 */
package com.seldarix.screenshot.base;

public abstract class WorkCallback<T> {
    public void onStart() {
    }

    public void onPost(T data) {
    }

    public void onFinish() {
    }
}
