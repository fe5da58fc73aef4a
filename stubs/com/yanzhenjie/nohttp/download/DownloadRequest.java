/*
 * Stand-in for NoHttp's download.DownloadRequest: a GET whose body goes to fileFolder/fileName.
 */
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.File;

public class DownloadRequest extends BasicRequest {
    private final File file;

    public DownloadRequest(String url, String fileFolder, String fileName) {
        super(url, RequestMethod.GET);
        this.file = new File(fileFolder, fileName);
    }

    File getFile() {
        return file;
    }
}
