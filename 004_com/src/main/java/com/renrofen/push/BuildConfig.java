package com.renrofen.push;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renrofen.push";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "4.38";
  // Field from build type: release
  public static final String BUILD_TIME = "20230705121110";
  // Field from build type: release
  public static final boolean LOG_DEBUG = false;
  // Field from build type: release
  public static final String CustomValue = "releaseType";
}
