package com.melsanix.common;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  @Deprecated
  public static final String APPLICATION_ID = "com.melsanix.common";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int OS = 15;
  public static final int VERSION_CODE = 1305;
  public static final String VERSION_NAME = "1.3.0.5";
  public static final String API_URL = "http://api-host.example";
  public static final String BESTV_URL = "http://api-host.example";
  public static final String DEBUG_API_URL = "http://test-host.example";
  public static final String DEBUG_BESTV_URL = "http://api-host.example";
  public static final String DEBUG_LOG_API_URL = "http://test-log-host.example";
  public static final String DEBUG_WATER_MARK_API_URL = "http://test-host.example";
  public static final boolean ENABLE_ENCRYPT = false;
  public static final boolean IS_DOT_LOG = true;
  public static final boolean IS_LOG = true;
  public static final String LOG_API_URL = "https://log-host.example";
  public static final int LOG_VERSION_CODE = 1305;
  public static final String LOG_VERSION_NAME = "1.3.0.5";
  public static final String PLAYSERVICE_PATH = "/api/playService";
  public static final boolean REALT_IMEUP_LOG = false;
  public static final String RECORDER_URL = "http://media-host.example";
  public static final String SECRET = "YOUR_SECRET_HERE";
  public static final String WATER_MARK_API_URL = "http://media-host.example";
  public static final String LIBRARY_PACKAGE_NAME = "com.melsanix.common";
  public static final String PLATFORM = "partner";
}
