package com.lib.rate.ro.connection;

import com.lib.rate.request.Request;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HttpsConnector  extends ConnectionBase<HttpsURLConnection> {
    public HttpsConnector(Request<?> options) {
        super(options);
    }

    @Override
    public OutputStream getOutputStream() {
        return null;
    }

    @Override
    public InputStream getInputStream() {
        return null;
    }

    @Override
    public void applyHeaders(HttpsURLConnection connection, Request<?> options) {

    }

    @Override
    public long getContentLength() {
        return 0;
    }

    @Override
    public HttpsURLConnection openConnection(URL url, Request<?> options) {
        return null;
    }

    @Override
    public void configure(HttpsURLConnection connection, Request<?> options) {

    }

    @Override
    public int getResponseCode() {
        return 0;
    }
}
