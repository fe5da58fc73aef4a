/*
 * Wraps SSLContext.getDefault so that a failure to build the platform context yields null instead
 * of an exception. Callers must check for null.
 */
package com.seldarix.screenshot.http;

import javax.net.ssl.SSLContext;

public class SSLContextUtil {

    /**
     * 平台默认的 SSLContext，取不到时为 null
     */
    public static SSLContext getDefaultSLLContext() {
        try {
            return SSLContext.getDefault();
        } catch (Exception e) {
            return null;
        }
    }
}
