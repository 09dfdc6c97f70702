/*
 * Concrete notification config that uses the stock collapsed layout and inherits the default big
 * layout and all other behaviour.
 */
package com.jaltalor.platform.player.audio.core.notification;

import com.ximalaya.tv.sdk.R;

/**
 * 默认的通知配置
 */
public class DefaultNotificationConfig extends BaseNotificationConfig {
    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_player_notification;
    }
}
