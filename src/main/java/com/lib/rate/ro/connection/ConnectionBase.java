/*
 * Drives one connection for a request: execute builds the URL from the request, has the subclass
 * open the connection, add headers and configure it, and stores both on the instance. The stream,
 * length and response-code methods act on that stored connection, so they need execute to have run
 * first.
 */
package com.lib.rate.ro.connection;

import com.lib.rate.request.Request;
import com.lib.rate.http.MultipartContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

/**
 * 连接，需要实现具体协议
 */

public abstract class ConnectionBase<T> {
    /**
     * The multipart context that subclasses read when adding headers, so setMultipartContext must
     * run before execute.
     */
    MultipartContext multipartContext;
    private Request<?> options;
    T connection;
    URL url;

    public ConnectionBase(Request<?> options) {
        this.options = options;
    }

    private URL buildUrl() throws MalformedURLException {
        String url = options.getPath();
        if (!url.startsWith("http") || !url.startsWith("https")) {
            String tag = options.getTag();
            // 相对路径补全为完整地址
            if (!url.startsWith("http")) {
                // A path not starting with http gets the request's tag put in front, so tag "T"
                // and path "/a" give "T/a", which new URL must then accept.
                url = tag + url;
            }
        }

        return new URL(url);
    }

    public void execute() throws IOException {
        url = buildUrl();
        connection = openConnection(url, options);
        applyHeaders(connection, options);
        // Headers and configure both run before any stream is requested, since a URLConnection
        // rejects request properties once it has connected.
        configure(connection, options);
    }

    public abstract OutputStream getOutputStream() throws IOException;

    public abstract InputStream getInputStream() throws IOException;

    public abstract void applyHeaders(T connection, Request<?> options);

    public abstract long getContentLength();

    public abstract T openConnection(URL url, Request<?> options) throws IOException;

    public void setMultipartContext(MultipartContext multipartContext) {
        this.multipartContext = multipartContext;
    }

    public abstract void configure(T connection, Request<?> options) throws ProtocolException;

    public abstract int getResponseCode() throws IOException;
}
