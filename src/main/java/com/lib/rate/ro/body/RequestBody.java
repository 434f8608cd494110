/*
 * Base for request bodies: keeps the request whose data a subclass writes to the connection's
 * stream, using the multipart context.
 */
package com.lib.rate.ro.body;

import com.lib.rate.request.Request;
import com.lib.rate.http.MultipartContext;

import java.io.IOException;
import java.io.OutputStream;

public abstract class RequestBody {
    Request<?> source;
    public RequestBody(Request<?> source) {
        this.source = source;
    }

    public abstract void writeTo(OutputStream outputStream, MultipartContext context) throws IOException;
}
