/*
 * Queued by VipChargeListener; calls onVipCharge on the playback callback when one is still set.
 */
package com.renrofen.plugin.player.player.live;

final class VipChargeRunnable implements Runnable {
    final VipChargeListener outer;

    VipChargeRunnable(VipChargeListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (null != outer.outer.playCallback) {
            outer.outer.playCallback.onVipCharge();
        }
    }
}
