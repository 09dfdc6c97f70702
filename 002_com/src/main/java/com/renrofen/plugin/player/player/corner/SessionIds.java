/*
 * Produces ids such as millis-4821: the current time, a dash, and a random 1000–9999, cached
 * statically.
 */
package com.renrofen.plugin.player.player.corner;

public final class SessionIds {
  public static String sessionId;

  public static String generateSessionId() {
    sessionId = "" + System.currentTimeMillis() + "-" + ((int) ((Math.random() * 9 + 1) * 1000));
    return sessionId;
  }
}
