/*
 * Compile-time build constants for this package: its name, a debug flag that is off, and the
 * release build type.
 */
package com.renrofen.user.export;

@SuppressWarnings("all")
public final class ExportConfig {
    public static final String PACKAGE_NAME = "com.renrofen.user.export";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
}
