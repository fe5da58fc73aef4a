/*
 * Stand-in for NoHttp's rest.StringRequest: decodes a body with the charset its Content-Type names (UTF-8 if none).
 */
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Unlike NoHttp's StringRequest, a queueable Request<String>, this stub holds only the static
 * parser.
 */
public class StringRequest {

    public static String parseResponseString(Headers headers, byte[] body) {
        Charset charset = StandardCharsets.UTF_8;
        String contentType = headers == null ? null : headers.getContentType();
        if (contentType != null) {
            Matcher matcher = Pattern.compile("charset=([^;\\s]+)", Pattern.CASE_INSENSITIVE).matcher(contentType);
            if (matcher.find()) {
                charset = Charset.forName(matcher.group(1).replace("\"", ""));
            }
        }
        return body == null ? "" : new String(body, charset);
    }
}
