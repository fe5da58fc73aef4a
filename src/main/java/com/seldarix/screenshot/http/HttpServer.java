package com.seldarix.screenshot.http;

import android.content.Context;

import com.seldarix.screenshot.util.Logger;
import com.seldarix.screenshot.util.StringUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import java.util.ArrayList;

import javax.net.ssl.SSLContext;

public class HttpServer {

    private static HttpServer server;
    private static RequestQueue requestQueue;
    private static DownloadQueue downloadQueue;

    /**
     * Synchronized, so both queues are created exactly once, on the first call.
     */
    public static synchronized HttpServer getInstance() {

        if (server == null) {
            server = new HttpServer();
            //建立队列
            requestQueue = NoHttp.newRequestQueue();
            downloadQueue = NoHttp.newDownloadQueue();
        }
        return server;
    }

    /**
     * @param isLoading        是否显示加载对话框
     */
    public <T> void addRequest(Context context, int what, RequestJavaBean<T> request, RequestListener<T> responseListener,
                               boolean canCancel, boolean isLoading) {
        // Only URLs starting with "https" get the socket factory from SSLContextUtil, and only
        // when it returns a context. Other requests keep the library default.
        if (request.url().startsWith("https")) {
            SSLContext sslContext = SSLContextUtil.getDefaultSLLContext();
            if (sslContext != null) {
                request.setSSLSocketFactory(sslContext.getSocketFactory());
            }

        }
        // The caller's listener is wrapped, so the dialog and logging run before onSucceed or
        // onFailed reach it.
        requestQueue.add(what, request, new ResponseListener<T>(context, request, responseListener, canCancel, isLoading));
    }

    public void addDownload(int what, DownloadRequest request, DownloadListener downloadListener) {
        downloadQueue.add(what, request, downloadListener);
    }
    //下载文件
    public void downLoadFile(String url, String filePath, String fileName, DownloadListener downloadListener) {
        // The URL is passed through StringUtil.addPrefix, and every such download uses "what" 0.
        DownloadRequest downloadRequest = NoHttp.createDownloadRequest(StringUtil.addPrefix(url), filePath, fileName, false, true);
        downloadQueue.add(0, downloadRequest, downloadListener);

    }

    //下载多个文件
    public void downLoadMultiFile(ArrayList<DownloadRequest> downloadRequests, DownloadMultiSuccessListener downloadListener) {
        // Each request gets its list index as "what". The listener's count is set to the list size
        // on every pass, and an empty list queues nothing, so the listener is never called.
        for (int i = 0; i < downloadRequests.size(); i++) {
            downloadQueue.add(i, downloadRequests.get(i), downloadListener.setRequestCount(downloadRequests.size()));
            Logger.e(downloadRequests.get(i).url());
        }
    }

    //取消队列中Sign标记的所有请求
    public void cancelRequestBySign(Object sign) {
        requestQueue.cancelBySign(sign);
    }

    //取消队列中的所有请求
    public void cancelRequestAll() {
        requestQueue.cancelAll();
    }

    public void cancelDownloadBySign(Object sign) {
        downloadQueue.cancelBySign(sign);
    }

    public void cancelDownloadAll() {
        downloadQueue.cancelAll();
    }


    //停止请求队列和下载队列
    public void stopAll() {
        requestQueue.stop();
        downloadQueue.stop();
    }


}
