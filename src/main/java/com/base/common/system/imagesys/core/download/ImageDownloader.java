package com.base.common.system.imagesys.core.download;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the stream of an image uri: file:// from disk, http(s):// from the network.
 */
public class ImageDownloader {

    public InputStream getStream(String imageUri) throws IOException {
        if (Scheme.FILE.belongsTo(imageUri)) {
            return new FileInputStream(Scheme.FILE.crop(imageUri));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(imageUri).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(20000);
        return connection.getInputStream();
    }

    public enum Scheme {
        HTTP("http"), HTTPS("https"), FILE("file");

        private final String uriPrefix;

        Scheme(String scheme) {
            uriPrefix = scheme + "://";
        }

        public boolean belongsTo(String uri) {
            return uri.startsWith(uriPrefix);
        }

        /**
         * "/sdcard/a.jpg" gives "file:///sdcard/a.jpg".
         */
        public String wrap(String path) {
            return uriPrefix + path;
        }

        public String crop(String uri) {
            return uri.substring(uriPrefix.length());
        }
    }
}
