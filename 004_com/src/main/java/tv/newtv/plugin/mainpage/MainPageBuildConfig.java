/*
 * Compile-time constants for the main-page plugin: a release build with debugging turned off.
 */
package tv.newtv.plugin.mainpage;

public final class MainPageBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "tv.newtv.plugin.mainpage";
  public static final String BUILD_TYPE = "release";
}
