/*
 * The two request methods, each paired with the verb string sent in the request.
 */
package com.lib.rate.http;

public enum HttpMethod {
    Get("GET"),
    Post("POST");

    private final String value;

    HttpMethod(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
