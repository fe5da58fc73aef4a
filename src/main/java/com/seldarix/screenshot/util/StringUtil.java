/*
 * Tests strings for blankness, and turns relative paths into addresses under the build's API host.
 */
package com.seldarix.screenshot.util;

import com.seldarix.screenshot.BuildConfig;

public class StringUtil {

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * 相对路径补全为 BuildConfig.API_HOST 下的地址
     */
    public static String addPrefix(String url) {
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        return BuildConfig.API_HOST + (url == null ? "" : url);
    }
}
