package com.http;

/**
 * Raw body of a reply and the charset it is written in.
 */
public class NetworkResponse {

    public final byte[] data;
    public final String charset;

    public NetworkResponse(byte[] data, String charset) {
        this.data = data;
        this.charset = charset;
    }
}
