package com.lib.rate.ro.read;

import com.lib.rate.request.FileRequest;
import com.lib.rate.request.Request;

import java.io.File;
import java.io.InputStream;

/**
 * read casts the request to FileRequest, so any other Request type fails with ClassCastException.
 */
public class FileReader extends ResponseReader {
    public File readFile(Request<File> request, InputStream inputStream, long contentLength) {
        ((FileRequest) request).getCachePolicy();
        ((FileRequest) request).getCachePolicy().cacheName();
        throw null;
    }

    @Override
    public Object read(Request request, InputStream inputStream, long contentLength) {
        return readFile(request, inputStream, contentLength);
    }
}
