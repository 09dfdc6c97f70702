/*
 * Declares an empty final class with no fields or methods.
 */
package com.renrofen.plugin.player.player.corner;

public final class SessionConstants {
}
