package com.renrofen.aitv2;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.renrofen.aitv2";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cboxtv_5_0";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final boolean HTTPLOG_ENABLE = false;
  public static final int LOG_LEVEL = 3;
  public static final boolean LOG_ENABLE = true;
}
