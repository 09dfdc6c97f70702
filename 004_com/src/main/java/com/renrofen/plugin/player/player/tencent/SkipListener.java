package com.renrofen.plugin.player.player.tencent;

/**
 * Told when the bottom menu's intro/outro choice is made: usedMemory is true when the intro and
 * outro are to be skipped.
 */
public interface SkipListener {
    void skip(boolean usedMemory);
}
