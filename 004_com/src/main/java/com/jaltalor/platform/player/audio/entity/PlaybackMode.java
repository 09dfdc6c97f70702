package com.jaltalor.platform.player.audio.entity;

/**
 * Order of play over a playlist: in order, shuffled, one track again and again, the list again and again.
 */
public enum PlaybackMode {
    NORMAL, SHUFFLE, SINGLE_REPEAT, LIST_REPEAT
}
