/*
 * Builds a multipart body's boundary strings from one value. Example: the value abc gives --abc
 * before each part and --abc-- plus CRLF after the last.
 */
package com.lib.rate.http;

/**
 * The boundary of a multipart body: its value goes into the Content-Type header, the delimiter
 * line opens each part and the ending closes the body.
 */
public class MultipartContext {
    private final String boundaryValue;

    public MultipartContext(String boundaryValue) {
        this.boundaryValue = boundaryValue;
    }

    public String getBoundaryValue() {
        return boundaryValue;
    }

    public String getBoundary() {
        return "--" + boundaryValue;
    }

    public String getEnding() {
        return "--" + boundaryValue + "--\r\n";
    }
}
