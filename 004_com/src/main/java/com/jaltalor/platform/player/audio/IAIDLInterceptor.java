package com.jaltalor.platform.player.audio;

import android.os.IInterface;

/**
 * A client's interceptor of the player's actions, handed to the player through
 * IAidlPlayerService.setInterceptor.
 */
public interface IAIDLInterceptor extends IInterface {
}
