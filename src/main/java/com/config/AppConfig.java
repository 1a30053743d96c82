/*
 * Static settings that pick the server address and host from the environment and channel, and
 * build the data and picture directories under DirectoryHelper's root path.
 */
package com.config;

import com.storage.DirectoryHelper;

public class AppConfig {
    public static String environment = "debug";
    public static String channel = "alpha";

    /**
     * Computed once at class load; with the shown values it is false, and later changes to
     * environment or channel update neither it nor the server fields.
     */
    public static final boolean isRelease = environment.equals("release") || channel.equals("release");
    public static String serverUrl = AppConfig.isRelease ? "http://server-one.example:8888/" : "https://server-two.example/";
    public static String serverHost = AppConfig.isRelease ? "server-one.example:8888" : "server-two.example";

    /**
     * The root path and subfolders are joined by plain concatenation, adding no separator.
     */
    private static final String dataDirectory = new DirectoryHelper().getRootPath() + "data/";

    public static final String pictureDirectory = dataDirectory + "picture/";

}
