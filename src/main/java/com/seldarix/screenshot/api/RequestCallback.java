/*
 * Receives request events; onStart is optional and empty, and onFinish gets the parsed result.
 */
package com.seldarix.screenshot.api;

public abstract class RequestCallback<T> {
    public void onStart() {
    }

    public abstract void onFinish(T t);
}
