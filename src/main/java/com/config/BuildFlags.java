package com.config;

/**
 * Build flags: DEBUG is true for the "debug" environment of AppConfig.
 */
public class BuildFlags {

    public static final boolean DEBUG = "debug".equals(AppConfig.environment);
}
