/*
 * Reads the whole entity of a response into a byte array through IoUtil; an entity without a
 * content stream is reported as a NetworkException instead.
 */
package com.http;

import com.base.common.view.picker.common.util.IoUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

import java.io.IOException;
import java.io.InputStream;

public class HttpUtils {

    public static byte[] entityToBytes(HttpResponse response) throws IOException, NetworkException {
        HttpEntity entity = response.getEntity();
        InputStream in = entity.getContent();
        if (in == null) {
            throw new NetworkException("empty entity");
        }
        return IoUtil.readBytes(in);
    }
}
