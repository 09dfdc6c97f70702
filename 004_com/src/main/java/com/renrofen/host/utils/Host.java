/*
 * Keeps the Application passed to init in a static field so any code can reach the application
 * context. init must run before getContext, which dereferences the field.
 */
package com.renrofen.host.utils;

import android.app.Application;
import android.content.Context;

/**
 * 获取Application 和 Context 对象
 */

public final class Host {

    private static Application application;

    public static boolean isTencentInitialize = false;

    public static void init(Application application) {
        Host.application = application;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application.getApplicationContext();
    }

}
