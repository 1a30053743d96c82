/*
 * Builds the whole request body once, in the constructor: the done field, then the picture part,
 * then the closing boundary, with all text encoded in the request's charset. getContentType
 * announces the same boundary, and parseResponse turns the reply bytes into a string in the
 * reply's charset. The File constructor reads the file fully into memory first.
 */
package com.http;

import com.norreza.message.ApiResult;
import com.norreza.message.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Uploads a picture as multipart/form-data: the part "file" holds the picture, the part "done" the flag.
 * The reply's JSON text is the ApiResult's data.
 */
public class UploadPictureHttpMessage extends HttpRequest<String> {

    private static final String BOUNDARY = "----UploadPictureBoundary";

    public UploadPictureHttpMessage(int cmd, String url, File file, boolean done) {
        this(cmd, url, file.getName(), readFile(file), done);
    }

    protected UploadPictureHttpMessage(int cmd, String url, String fileName, byte[] picture, boolean done) {
        super(cmd, 1, url);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Each part opens with two dashes and the boundary; the done flag is written as the
            // text true or false.
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"done\"\r\n\r\n" + done + "\r\n")
                    .getBytes(getCharset()));
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(getCharset()));
            out.write(picture);
            // The closing delimiter ends with two extra dashes, which marks the last part.
            out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes(getCharset()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.body = out.toByteArray();
    }

    private static byte[] readFile(File file) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[4096];
            int count;
            // read returns -1 at the end of the file; each chunk of up to 4096 bytes is copied as
            // it is read.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    @Override
    public String getContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public ApiResult<String> parseResponse(NetworkResponse response) {
        try {
            return new ApiResult<String>(new String(response.data, response.charset), null);
        } catch (IOException e) {
            return new ApiResult<String>(-1, null, e.getMessage());
        }
    }
}
