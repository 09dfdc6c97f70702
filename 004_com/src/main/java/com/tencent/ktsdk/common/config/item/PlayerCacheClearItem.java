/*
 * Ignores the config value and calls CalibrateInfoBuilder.reset each time this item is handled.
 */
package com.tencent.ktsdk.common.config.item;

import com.tencent.ktsdk.mediaplayer.listener.calibrate.service.info.CalibrateInfoBuilder;

public class PlayerCacheClearItem extends ConfigItemHandler {

    @Override
    public void handle(String value) {
        CalibrateInfoBuilder.reset();
    }
}
