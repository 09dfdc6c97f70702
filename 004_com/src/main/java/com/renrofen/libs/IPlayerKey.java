/*
 * Declares one accessor that returns a player key string.
 */
package com.renrofen.libs;

public interface IPlayerKey {
    String getPlayerKey();
}
