package com.lib.rate.ro.read;

import com.lib.rate.exception.CancelException;
import com.lib.rate.request.Request;

import java.io.IOException;
import java.io.InputStream;

/**
 * 读取请求返回为值
 */

public abstract class ResponseReader<T> {
    protected  T result;
    public abstract  T read(Request<T> request, InputStream inputStream, long contentLength) throws CancelException, IOException;

    /**
     * The stream is closed whether read returns or throws. If read throws, result keeps its earlier
     * value.
     */
    public  T readAndClose(Request<T> request, InputStream inputStream, long contentLength) throws CancelException, IOException {
        try {
            this.result = read(request, inputStream, contentLength);
        } finally {
            inputStream.close();
        }
        return this.result;
    }


}
