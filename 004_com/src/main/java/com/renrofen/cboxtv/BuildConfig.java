package com.renrofen.cboxtv;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renrofen.cboxtv";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dangbei";
  public static final int VERSION_CODE = 5500;
  public static final String VERSION_NAME = "5.5.0";
  public static final String CERT_SIGNATURE = "F95321AD774DDAB00586D27F3368CD1C";
  public static final int PRE_PUBLISH = 0;
  public static final int LOW_MEMORY_MODE = 0;
  public static final int STAGE_VERSION = 0;
  public static final int LOG_DEBUG = 5;
  public static final String GIT = "b2bfde3";
  public static final String GIT_COUNT = "2880";
  public static final String FOLDER = "/storage/emulated/0/plugins/";
  public static final String CHANNEL_ID = "50000261";
  public static final Boolean DEBUG_SERVER = false;
  public static final String CLIENT_ID = "YOUR_CLIENT_ID";
  public static final String APP_KEY = "YOUR_APP_KEY";
}
