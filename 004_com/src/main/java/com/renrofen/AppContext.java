/*
 * Process-wide holder of the Application, set once at start-up and read statically elsewhere, plus
 * a global debuggable flag.
 */
package com.renrofen;

import android.app.Application;
import android.content.Context;

public final class AppContext {

    public static boolean debuggable;

    private static Application application;

    public static Application getApplication() {
        return application;
    }

    /**
     * Call only after setApplication, since the field is null until then.
     */
    public static Context getContext() {
        return application.getApplicationContext();
    }

    public static void setApplication(Application application) {
        AppContext.application = application;
    }
}
