package com.jaltalor.platform.player.audio.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * The lock that keeps the CPU awake while the player plays.
 */
public class WakeLockFactory {

    public static PowerManager.WakeLock create(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager == null) {
            return null;
        }
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "jaltalor:player");
        wakeLock.setReferenceCounted(false);
        return wakeLock;
    }
}
