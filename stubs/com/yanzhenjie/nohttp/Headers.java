/*
 * Stand-in for NoHttp's Headers: the response headers of a java.net connection.
 */
package com.yanzhenjie.nohttp;

import java.util.List;
import java.util.Map;

public class Headers {
    private final Map<String, List<String>> values;

    public Headers(Map<String, List<String>> values) {
        this.values = values;
    }

    public String getContentType() {
        for (Map.Entry<String, List<String>> entry : values.entrySet()) {
            if ("Content-Type".equalsIgnoreCase(entry.getKey()) && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }
}
