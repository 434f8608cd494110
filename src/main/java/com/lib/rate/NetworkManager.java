/*
 * Eagerly created singleton that logs an HTTP response's headers through LogUtil, so nothing is
 * printed unless logging is switched on.
 */
package com.lib.rate;

import com.lib.rate.util.LogUtil;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class NetworkManager {
    private static final NetworkManager instance = new NetworkManager();

    public static NetworkManager getInstance() {
        return instance;
    }

    /**
     * Logs the status line and each header of the connection's response.
     */
    public void logHeaders(HttpURLConnection connection) {
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            // HttpURLConnection stores the status line under a null key, so it is logged without a
            // name, such as [HTTP/1.1 200 OK].
            LogUtil.log(header.getKey() == null ? String.valueOf(header.getValue())
                    : header.getKey() + ": " + header.getValue());
        }
    }
}
