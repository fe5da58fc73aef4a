/*
 * Stand-in for NoHttp's download.DownloadQueue: writes the body to the request's file and reports
 * onStart, then onFinish with the file path, onDownloadError (HTTP error or I/O failure) or onCancel.
 */
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.BasicQueue;
import com.yanzhenjie.nohttp.Headers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class DownloadQueue extends BasicQueue {

    public void add(int what, DownloadRequest request, DownloadListener listener) {
        execute(request, () -> {
            File file = request.getFile();
            try {
                if (request.isCanceled()) {
                    throw new IOException("canceled");
                }
                HttpURLConnection connection = request.open();
                int code = connection.getResponseCode();
                if (code < 200 || code >= 300) {
                    throw new IOException("HTTP " + code + ": " + request.url());
                }
                Headers headers = new Headers(connection.getHeaderFields());
                long length = connection.getContentLengthLong();
                post(() -> listener.onStart(what, false, 0, headers, length));
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        if (request.isCanceled()) {
                            throw new IOException("canceled");
                        }
                        out.write(buffer, 0, count);
                    }
                }
                post(() -> listener.onFinish(what, file.getAbsolutePath()));
            } catch (Exception e) {
                if (request.isCanceled()) {
                    file.delete();
                    post(() -> listener.onCancel(what));
                } else {
                    post(() -> listener.onDownloadError(what, e));
                }
            }
        });
    }
}
