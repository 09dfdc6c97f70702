package com.renrofen.tinkers;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.renrofen.tinkers";
  public static final String BUILD_TYPE = "release";
}
