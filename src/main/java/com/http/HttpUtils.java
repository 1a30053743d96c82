package com.http;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HttpUtils {

    public static byte[] entityToBytes(HttpResponse response) throws IOException, NetworkException {
        HttpEntity entity = response.getEntity();
        InputStream in = entity.getContent();
        if (in == null) {
            throw new NetworkException("empty entity");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
