/*
 * Compile-time build constants for the login and pay package: its name, a debug flag that is off,
 * and the release build type.
 */
package com.renrofen.user.loginpay;

@SuppressWarnings("all")
public final class LoginPayConfig {
    public static final String PACKAGE_NAME = "com.renrofen.user.loginpay";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
}
