package com.ximalaya.tv.sdk;

import com.ximalaya.tv.sdk.callback.HomeNavigator;

/**
 * Where the screens find what the host registered with the SDK's entry: its navigator.
 */
public class ServiceLocator {

    private static final ServiceLocator INSTANCE = new ServiceLocator();

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public HomeNavigator getHomeNavigator() {
        return d.a().getNavigator();
    }
}
