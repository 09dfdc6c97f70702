/*
 * Fixed build constants for a release build with debugging off.
 */
package tv.newtv.sport;

public final class SportBuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String PACKAGE_NAME = "tv.newtv.sport";
  public static final String BUILD_TYPE = "release";
}
