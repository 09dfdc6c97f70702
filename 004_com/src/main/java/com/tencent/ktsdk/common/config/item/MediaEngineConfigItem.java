/*
 * Ignores the config value and calls TrafficSpikeUtils.reset each time this item is handled.
 */
package com.tencent.ktsdk.common.config.item;

import com.tencent.ktsdk.mediaplayer.trafficspike.config.TrafficSpikeUtils;

public class MediaEngineConfigItem extends ConfigItemHandler{

    @Override
    public void handle(String value) {
        TrafficSpikeUtils.reset();
    }
}
