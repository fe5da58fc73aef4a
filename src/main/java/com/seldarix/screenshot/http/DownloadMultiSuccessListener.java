/*
 * Merges a batch of NoHttp downloads into a single onStart and a single onFinish callback.
 * Finished file paths are collected by request number ("what"). requestCount must be set before
 * results arrive, and HttpServer.downLoadMultiFile sets it to the batch size. On the first error
 * every queued download is cancelled and the partial map is reported, so isAllSuccess tells a full
 * result from a partial one.
 */
package com.seldarix.screenshot.http;

import com.seldarix.screenshot.util.Logger;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.download.DownloadListener;

import java.util.HashMap;

/**
 * A process-wide singleton that owns one NoHttp request queue and one download queue. Callers
 * submit requests through getInstance(). Typed requests are wrapped in a ResponseListener, which
 * handles the loading dialog and error logging before the caller's RequestListener runs. Downloads
 * go straight to the download queue, either one at a time or as an indexed batch reported through
 * DownloadMultiSuccessListener. The cancel and stop methods act on whichever queue they name.
 */
public abstract class DownloadMultiSuccessListener implements DownloadListener {

    /**
     * Makes sure onStart() fires once per listener, however many downloads begin.
     */
    private boolean start;
    private int requestCount;

    /**
     * Keyed by the "what" of each download, which downLoadMultiFile sets to the list index.
     */
    private HashMap<Integer, String> result = new HashMap();

    @Override
    public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
        if (!start) {
            start = true;
            onStart();
            Logger.e("onStart");
        }
    }

    @Override
    public void onProgress(int what, int progress, long fileCount, long speed) {


    }

    @Override
    public void onFinish(int what, String filePath) {
        // A repeated "what" overwrites its entry without growing the map. For 3 requests,
        // onFinish(result) fires when the third distinct index arrives.
        result.put(what, filePath);
        if (result.size() == requestCount) {
            onFinish(result);
            Logger.e("onFinish");
        }
    }

    @Override
    public void onDownloadError(int what, Exception exception) {
        Logger.e("onDownloadError");
        // The other downloads are cancelled at once, and the abstract onFinish gets only the paths
        // finished so far.
        HttpServer.getInstance().cancelDownloadAll();
        start = true;
        onFinish(result);
        exception.printStackTrace();
    }

    @Override
    public void onCancel(int what) {
        Logger.e("onCancel");
    }

    public boolean isAllSuccess() {
        return result.size() == requestCount;
    }

    public DownloadMultiSuccessListener setRequestCount(int requestCount) {
        this.requestCount = requestCount;
        return this;
    }

    public int getRequestCount() {
        return requestCount;
    }
    public abstract void onFinish(HashMap<Integer, String> result);

    public abstract void onStart();
}
