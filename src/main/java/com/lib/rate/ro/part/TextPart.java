/*
 * A plain-text form field: its headers name the field and declare text/plain in utf-8, and its
 * body is the string value encoded in that charset.
 */
package com.lib.rate.ro.part;

import com.lib.rate.request.Request;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class TextPart extends Part<String> {
    String lineBreak2 = "\r\n";

    public TextPart(String name, String value) {
        super(name, value);
    }

    @Override
    public byte[] getDisposition() throws UnsupportedEncodingException {
        // The field name goes between quotes as given, with no escaping of quotes inside it.
        String p = "Content-Disposition:form-data;name=\"" + name + "\";";
        return p.getBytes(charset);

    }

    @Override
    public void writeBody(OutputStream outputStream, Request<?> request) throws IOException {
        outputStream.write(value.getBytes(charset));
    }

    @Override
    public byte[] getContentType() throws UnsupportedEncodingException {
        String p = "Content-Type:" + contentType + ";charset=";
        return (p+charset).getBytes(charset);
    }
}
