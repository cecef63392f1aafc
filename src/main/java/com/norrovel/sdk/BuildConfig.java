package com.norrovel.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String LIBRARY_PACKAGE_NAME = "com.norrovel.sdk";
    public static final String BUILD_TYPE = "debug";
    public static final String SDK_VERSION = "1.0.3";
}
