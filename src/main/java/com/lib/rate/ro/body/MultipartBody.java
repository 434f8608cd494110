/*
 * Writes a request's form parts as a multipart body: each part gets the shared boundary and
 * context, builds its header bytes, then writes itself; the closing delimiter follows the last
 * part.
 */
package com.lib.rate.ro.body;

import com.lib.rate.request.Request;
import com.lib.rate.ro.part.Part;
import com.lib.rate.http.MultipartContext;

import java.io.IOException;
import java.io.OutputStream;

public class MultipartBody extends RequestBody {
    public MultipartBody(Request<?> source) {
        super(source);
    }

    @Override
    public void writeTo(OutputStream outputStream, MultipartContext context) throws IOException {
        for (Part part : source.getParts()) {
            part.setBoundary(context.getBoundary());
            part.setMultipartContext(context);
            part.buildBytes();
            part.writeTo(outputStream,source);
        }
        // With no parts nothing is written, not even the ending.
        if (source.getParts() != null && source.getParts().size() != 0) {
            outputStream.write(context.getEnding().getBytes());
            outputStream.flush();
        }
    }
}
