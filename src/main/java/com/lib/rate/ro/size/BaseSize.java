package com.lib.rate.ro.size;

/**
 * Size holder; length() takes no arguments and reads no fields.
 */
public class BaseSize {
    /**
     * -1: the size is not known, as with a connection's content length; subclasses that know it
     * return it.
     */
    public long length() {
        return -1;
    }
}
