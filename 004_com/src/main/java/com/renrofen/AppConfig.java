/*
 * Compile-time constants for a release build: debug off, fixed package name and build type.
 */
package com.renrofen;

/**
 * 基础配置类。
 */
public final class AppConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.renrofen";
    public static final String BUILD_TYPE = "release";
}
