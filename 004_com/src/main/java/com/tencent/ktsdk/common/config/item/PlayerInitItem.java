/*
 * Ignores the config value and calls PlayDefinitionUtils.refreshDefControl on every handle call.
 */
package com.tencent.ktsdk.common.config.item;

import com.tencent.ktsdk.mediaplayer.PlayDefinitionUtils;

public class PlayerInitItem extends ConfigItemHandler {

    @Override
    public void handle(String value) {
        PlayDefinitionUtils.refreshDefControl();
    }
}
