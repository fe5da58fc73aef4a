/*
 * Stand-in for NoHttp (com.yanzhenjie.nohttp), which no registry here serves: only the members this app
 * calls, doing real HTTP with java.net on worker threads and reporting on the main thread.
 */
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.RequestQueue;

public class NoHttp {

    public static RequestQueue newRequestQueue() {
        return new RequestQueue();
    }

    public static DownloadQueue newDownloadQueue() {
        return new DownloadQueue();
    }

    /**
     * Downloads url into fileFolder/filename, replacing an older file (range downloads are not supported).
     */
    public static DownloadRequest createDownloadRequest(String url, String fileFolder, String filename,
                                                        boolean isRange, boolean isDeleteOld) {
        return new DownloadRequest(url, fileFolder, filename);
    }
}
