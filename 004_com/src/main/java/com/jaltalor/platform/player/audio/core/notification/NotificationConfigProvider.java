package com.jaltalor.platform.player.audio.core.notification;

import com.jaltalor.platform.player.audio.util.ClassInstantiator;

/**
 * The app's notification config (configClass); null when the app names none, so PlayerService
 * takes DefaultNotificationConfig.
 */
public class NotificationConfigProvider {

    public static Class<? extends NotificationConfig> configClass;

    public static NotificationConfig provide() {
        return (NotificationConfig) ClassInstantiator.instantiate(configClass);
    }
}
