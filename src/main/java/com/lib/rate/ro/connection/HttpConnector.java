/*
 * Implements ConnectionBase over HttpURLConnection: openConnection casts the URL's connection and
 * sets the request's timeouts, applyHeaders copies the request headers, configure sets the method
 * and I/O flags, and the remaining methods read the stored connection. Response headers go to
 * NetworkManager when LogUtil allows it.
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
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

public class HttpConnector extends ConnectionBase<HttpURLConnection> {
    public HttpConnector(Request<?> options) {
        super(options);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return connection.getOutputStream();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Asking for the input stream sends the request if needed, so headers are logged only once
        // a response exists.
        InputStream inputStream = connection.getInputStream();
        if (LogUtil.getLoggable()) {
            NetworkManager.getInstance().logHeaders(connection);
        }
        return inputStream;
    }

    @Override
    public void applyHeaders(HttpURLConnection connection, Request<?> options) {
        for (NameValuePair header : options.getHeaders()) {
            String name, value;
            if ("Content-Type".equals(header.getName())) {
                name = header.getName();
                // A Content-Type header gets the boundary appended, so "multipart/form-data" with
                // boundary value "B" becomes "multipart/form-data; boundary=B"; multipartContext
                // must be set or this throws.
                value = header.getValue() + "; boundary=" + multipartContext.getBoundaryValue();
            } else {
                name = header.getName();
                value = header.getValue();
            }

            connection.addRequestProperty(name, value);
        }
    }

    @Override
    public long getContentLength() {
        // HttpURLConnection reports -1 when the length is unknown, widened here to long.
        return connection.getContentLength();
    }

    @Override
    public HttpURLConnection openConnection(URL url, Request<?> options) throws IOException {
        // The cast holds for http and https URLs, since HttpsURLConnection extends
        // HttpURLConnection.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        connection.setReadTimeout(options.getReadTimeout());
        connection.setConnectTimeout(options.getConnectTimeout());
        return connection;
    }

    @Override
    public void configure(HttpURLConnection connection, Request<?> options) throws ProtocolException {
        connection.setInstanceFollowRedirects(true);
        connection.setRequestMethod(options.getMethod().getValue());
        // Only non-Get requests enable output, so getOutputStream works only for them.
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
