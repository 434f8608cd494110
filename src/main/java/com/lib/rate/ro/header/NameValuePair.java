/*
 * Holds one header's name and value, fixed at construction; HttpConnector and HttpsConnector add
 * each to the connection.
 */
package com.lib.rate.ro.header;

public class NameValuePair {
    private String value;
    private  String name;
    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getValue() {
        return value;
    }
    public String getName() {
        return name;
    }
}
