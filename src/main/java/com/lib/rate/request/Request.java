/*
 * Builder-style description of a request whose setters return this, so calls chain. Connectors
 * read the tag, path, method, headers, parts and timeouts. The finished flag is volatile, so a
 * loop reading the response on another thread sees finish() without locking.
 */
package com.lib.rate.request;

import com.lib.rate.http.HttpMethod;
import com.lib.rate.ro.header.NameValuePair;
import com.lib.rate.ro.part.Part;

import java.util.ArrayList;
import java.util.List;

/**
 * A request: its tag is the base URL that a relative path is joined to; it carries the method,
 * headers, multipart parts and timeouts, and the finished flag that cancels a read in progress.
 */
public class Request<T> {
    private final String tag;
    private final String path;
    /**
     * GET unless setMethod changes it.
     */
    private HttpMethod method = HttpMethod.Get;
    /**
     * Duplicate names are kept, in the order they were added.
     */
    private final List<NameValuePair> headers = new ArrayList<>();
    private final List<Part> parts = new ArrayList<>();
    /**
     * Both timeouts stay 0 until setTimeouts is called.
     */
    private int readTimeout;
    private int connectTimeout;
    private volatile boolean finished;

    public Request(String tag, String path) {
        this.tag = tag;
        this.path = path;
    }

    public String getTag() {
        return tag;
    }

    public String getPath() {
        return path;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public Request<T> setMethod(HttpMethod method) {
        this.method = method;
        return this;
    }

    public Iterable<NameValuePair> getHeaders() {
        return headers;
    }

    public Request<T> addHeader(String name, String value) {
        headers.add(new NameValuePair(name, value));
        return this;
    }

    /**
     * This is the request's own list, so changes made through it change the request.
     */
    public List<Part> getParts() {
        return parts;
    }

    public Request<T> addPart(Part part) {
        parts.add(part);
        return this;
    }

    /**
     * The connectors use these two as the read and the connect timeout, in milliseconds (0: none).
     */
    public Request<T> setTimeouts(int readMillis, int connectMillis) {
        this.readTimeout = readMillis;
        this.connectTimeout = connectMillis;
        return this;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Finishes the request; a reader that is reading its response stops with CancelException.
     */
    public void finish() {
        // Only the flag is set; nothing here closes a connection.
        finished = true;
    }
}
