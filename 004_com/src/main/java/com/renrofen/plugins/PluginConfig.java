/*
 * Compile-time build constants: debug off, release build type, application id.
 */
package com.renrofen.plugins;

public final class PluginConfig {

  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renrofen.plugins";
  public static final String BUILD_TYPE = "release";
}
