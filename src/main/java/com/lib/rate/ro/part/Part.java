/*
 * Base for one multipart form item: buildBytes caches its header block from the boundary, the
 * subclass's content type and the disposition, and writeTo sends that block, a blank line, the
 * subclass body and a CRLF. Callers set the boundary, then call buildBytes, then writeTo, as
 * MultipartBody does.
 */
package com.lib.rate.ro.part;

import com.lib.rate.util.LogUtil;
import com.lib.rate.request.Request;
import com.lib.rate.http.MultipartContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 请求体的表单项
 */
public abstract class Part<T> {
    protected String charset = "utf-8";
    private String boundary;
    private String lineBreak = "\r\n";
    protected String contentType = "text/plain";
    protected byte[] bytes;
    protected String name;
    protected T value;

    public Part(String name, T value) {
        this.name = name;
        this.value = value;
    }

    public abstract byte[] getDisposition() throws UnsupportedEncodingException;

    public abstract void writeBody(OutputStream outputStream, Request<?> request) throws IOException;

    public abstract byte[] getContentType() throws UnsupportedEncodingException;

    /**
     * With boundary "--B" and a TextPart named "f" this yields "--B", CRLF,
     * "Content-Type:text/plain;charset=utf-8", CRLF, "Content-Disposition:form-data;name="f";",
     * CRLF.
     */
    public void buildBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(boundary.getBytes(charset));
            out.write(lineBreak.getBytes(charset));
            out.write(getContentType());
            out.write(lineBreak.getBytes(charset));
            out.write(getDisposition());
            out.write(lineBreak.getBytes(charset));
            bytes = out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private MultipartContext multipartContext;

    public void setMultipartContext(MultipartContext multipartContext) {
        this.multipartContext = multipartContext;
    }


    /**
     * Each part is written as header bytes, CRLF, body, CRLF. The extra CRLF is the blank line
     * that ends the headers; the CRLF after the body begins the next delimiter. buildBytes must
     * run first.
     */
    public void writeTo(OutputStream out, Request<?> request) throws IOException {
        // The log text decodes bytes with the platform default charset, not charset.
        LogUtil.log(new String(bytes));
        out.write(bytes);
        out.write(lineBreak.getBytes(charset));
        writeBody(out,request);
        out.write(lineBreak.getBytes(charset));
    }

    public void setBoundary(String boundary) {
        this.boundary = boundary;
    }
}
