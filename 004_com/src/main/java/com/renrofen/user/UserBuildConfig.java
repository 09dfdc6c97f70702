/*
 * Compile-time constants for this module's build: debug off, its application id and the release
 * build type.
 */
package com.renrofen.user;

public final class UserBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renrofen.user";
  public static final String BUILD_TYPE = "release";
}
