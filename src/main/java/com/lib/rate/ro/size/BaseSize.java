package com.lib.rate.ro.size;

/**
 * Size holder; length() takes no arguments and reads no fields.
 */
public class BaseSize {
    public long length() {
        throw null;
    }
}
