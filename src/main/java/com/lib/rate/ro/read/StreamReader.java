/*
 * Reads a whole response into a byte array in memory, checking the request's finished flag around
 * each chunk so that finishing the request stops the read.
 */
package com.lib.rate.ro.read;

import com.lib.rate.exception.CancelException;
import com.lib.rate.request.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamReader extends ResponseReader<byte[]>{

    @Override
    public byte[] read(Request request, InputStream inputStream, long contentLength) throws CancelException, IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            // A request already finished before the first read returns an empty array.
            while (!request.isFinished()) {
                int count = inputStream.read(buffer);
                if (count <= 0) break;
                byteArrayOutputStream.write(buffer, 0, count);
                // Finishing during a read closes the stream and throws CancelException, dropping
                // the bytes gathered so far.
                if (request.isFinished()) {
                    inputStream.close();
                    throw new CancelException();
                }
            }
            return byteArrayOutputStream.toByteArray();
        } finally {
            byteArrayOutputStream.close();
        }
    }
}
