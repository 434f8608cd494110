/*
 * Connects a request over HTTPS with the same flow as HttpConnector: open with timeouts, add
 * headers, then set the method and I/O flags before the stored connection's streams, length or
 * code are read.
 */
package com.lib.rate.ro.connection;

import com.lib.rate.NetworkManager;
import com.lib.rate.util.LogUtil;
import com.lib.rate.request.Request;
import com.lib.rate.ro.header.NameValuePair;
import com.lib.rate.http.HttpMethod;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Does for HttpsURLConnection what HttpConnector does for HttpURLConnection.
 */
public class HttpsConnector  extends ConnectionBase<HttpsURLConnection> {
    public HttpsConnector(Request<?> options) {
        super(options);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return connection.getOutputStream();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Getting the input stream sends the request if it has not gone yet, so logging happens
        // only once a response is in.
        InputStream inputStream = connection.getInputStream();
        if (LogUtil.getLoggable()) {
            NetworkManager.getInstance().logHeaders(connection);
        }
        return inputStream;
    }

    @Override
    public void applyHeaders(HttpsURLConnection connection, Request<?> options) {
        for (NameValuePair header : options.getHeaders()) {
            String value = header.getValue();
            if ("Content-Type".equals(header.getName())) {
                // A Content-Type header gains "; boundary=" plus the context's boundary value;
                // other headers are added unchanged, and a name given twice is added twice because
                // addRequestProperty does not replace.
                value = value + "; boundary=" + multipartContext.getBoundaryValue();
            }
            connection.addRequestProperty(header.getName(), value);
        }
    }

    @Override
    public long getContentLength() {
        return connection.getContentLength();
    }

    @Override
    public HttpsURLConnection openConnection(URL url, Request<?> options) throws IOException {
        // The cast fails with ClassCastException for a plain http URL, since only https URLs yield
        // HttpsURLConnection.
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
        connection.setReadTimeout(options.getReadTimeout());
        connection.setConnectTimeout(options.getConnectTimeout());
        return connection;
    }

    @Override
    public void configure(HttpsURLConnection connection, Request<?> options) throws ProtocolException {
        connection.setInstanceFollowRedirects(true);
        connection.setRequestMethod(options.getMethod().getValue());
        // Get leaves output off; any other method may write a body through getOutputStream.
        if (options.getMethod() != HttpMethod.Get) {
            connection.setDoOutput(true);
        }
        connection.setDoInput(true);
    }

    @Override
    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }
}
