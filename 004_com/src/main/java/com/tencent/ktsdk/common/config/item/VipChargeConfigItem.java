/*
 * Passes the config value through unchanged, with no check, to
 * QuickLoginHelper.refreshAccountSyncCfg.
 */
package com.tencent.ktsdk.common.config.item;

import com.tencent.ktsdk.vipcharge.account.QuickLoginHelper;

public class VipChargeConfigItem extends ConfigItemHandler {

    @Override
    public void handle(String value) {
        QuickLoginHelper.getInstance().refreshAccountSyncCfg(value);
    }
}
