/*
 * A request typed to File. It only stores the cache policy, which supplies the path the response
 * body is written to.
 */
package com.lib.rate.request;

import java.io.File;

/**
 * A request whose response FileReader writes to the file that its cache policy names.
 */
public class FileRequest extends Request<File> {
    private final CachePolicy cachePolicy;

    public FileRequest(String tag, String path, CachePolicy cachePolicy) {
        super(tag, path);
        this.cachePolicy = cachePolicy;
    }

    public CachePolicy getCachePolicy() {
        return cachePolicy;
    }

    public interface CachePolicy {
        /** The path of the file that the response is written to. */
        String cacheName();
    }
}
