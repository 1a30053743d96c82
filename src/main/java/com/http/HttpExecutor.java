/*
 * Performs one blocking request per call with HttpURLConnection. The request supplies the URL,
 * timeout, headers, body and content type. A 200 reply stream is wrapped in a BasicHttpResponse
 * for the request's own readResponseBody, and those bytes, with the charset from the Content-Type
 * header, go to its parseResponse. Nothing is kept between calls.
 */
package com.http;

import com.norreza.message.ApiResult;
import com.norreza.message.HttpRequest;

import org.apache.http.HttpVersion;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends an HttpRequest (GET for type 0, POST otherwise) and hands the reply body to its parseResponse.
 * A reply other than 200, or a failed connection, gives an ApiResult with that code (-1 without a reply) and no data.
 */
public class HttpExecutor {

    public static <T> ApiResult<T> execute(HttpRequest<T> request) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(request.getTimeout());
            // One timeout value limits both connecting and each read.
            connection.setReadTimeout(request.getTimeout());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.getRequestType() == 0) {
                connection.setRequestMethod("GET");
            } else {
                byte[] body = request.getBody();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.getContentType());
                OutputStream out = connection.getOutputStream();
                // A null body still sends a POST, with an empty body.
                if (body != null) {
                    out.write(body);
                }
                out.close();
            }
            int code = connection.getResponseCode();
            // Any code but 200 returns here, 204 included, with the server's reason text and no
            // body read.
            if (code != HttpURLConnection.HTTP_OK) {
                return new ApiResult<T>(code, null, connection.getResponseMessage());
            }
            BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, code, connection.getResponseMessage());
            InputStream in = connection.getInputStream();
            // The length is -1 when the server sends none.
            response.setEntity(new InputStreamEntity(in, connection.getContentLength()));
            byte[] data = request.readResponseBody(response);
            // The result is built before the finally block disconnects, so readResponseBody has
            // consumed the stream while the connection is still open.
            return request.parseResponse(new NetworkResponse(data, charsetOf(connection.getContentType())));
        } catch (IOException | NetworkException e) {
            // Connection failures and body read failures both become code -1 with the exception's
            // message.
            return new ApiResult<T>(-1, null, e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Example: "text/html; charset=GBK" gives GBK. The key matches in any case; a header without
     * it, or no header at all, gives UTF-8.
     */
    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring("charset=".length());
                }
            }
        }
        return "UTF-8";
    }
}
