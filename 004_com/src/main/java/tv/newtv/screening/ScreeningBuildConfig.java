/*
 * Compile-time constants for the screening package in a debug build; DEBUG parses the string
 * "true", so it is true.
 */
package tv.newtv.screening;

public final class ScreeningBuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "tv.newtv.screening";
  public static final String BUILD_TYPE = "debug";
}
