/*
 * Reads a response into a file: readFile copies the stream in chunks of up to 1024 bytes to the
 * path the FileRequest's cache policy gives, and read passes any request through to it.
 */
package com.lib.rate.ro.read;

import com.lib.rate.request.FileRequest;
import com.lib.rate.request.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileReader extends ResponseReader {
    /**
     * Writes the whole stream to the file that the request's cache policy names, replacing it.
     */
    public File readFile(Request<File> request, InputStream inputStream, long contentLength) throws IOException {
        // Any request type other than FileRequest throws ClassCastException here.
        File file = new File(((FileRequest) request).getCachePolicy().cacheName());
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[1024];
            // Stops when read returns -1 at end of stream; the try closes the output file, while
            // the input stream is left to the caller.
            for (int count; (count = inputStream.read(buffer)) > 0; ) {
                out.write(buffer, 0, count);
            }
        }
        return file;
    }

    @Override
    public Object read(Request request, InputStream inputStream, long contentLength) throws IOException {
        return readFile(request, inputStream, contentLength);
    }
}
