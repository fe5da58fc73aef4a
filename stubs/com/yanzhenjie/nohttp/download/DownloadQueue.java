/*
 * Stand-in for NoHttp's download.DownloadQueue: writes the body to a temporary file beside the request's
 * file and moves it onto that name only when complete, so the old file stays whole until then; reports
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
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class DownloadQueue extends BasicQueue {

    public void add(int what, DownloadRequest request, DownloadListener listener) {
        execute(request, () -> {
            File file = request.getFile();
            File temp = new File(file.getParentFile(), file.getName() + ".tmp");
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
                // isResume is always false and rangeSize always 0 here, and onProgress is never
                // called, unlike NoHttp, which resumes range downloads and reports progress while
                // writing.
                post(() -> listener.onStart(what, false, 0, headers, length));
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        if (request.isCanceled()) {
                            throw new IOException("canceled");
                        }
                        out.write(buffer, 0, count);
                    }
                }
                if (length >= 0 && temp.length() != length) {
                    throw new IOException("incomplete body: " + request.url());
                }
                Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                post(() -> listener.onFinish(what, file.getAbsolutePath()));
            } catch (Exception e) {
                temp.delete();
                if (request.isCanceled()) {
                    post(() -> listener.onCancel(what));
                } else {
                    post(() -> listener.onDownloadError(what, e));
                }
            }
        });
    }
}
