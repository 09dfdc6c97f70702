package tv.pelbevex.icntvplayersdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public final static boolean DEBUG = Boolean.parseBoolean("true");
  public final static String GIT_REVISION = "4ce17ffa";
  public final static boolean USE_PLUGIN = false;
  public final static String LIBRARY_PACKAGE_NAME = "tv.pelbevex.icntvplayersdk";
  public final static String BUILD_TYPE = "debug";
  public final static String FLAVOR = "noplugin";
}
