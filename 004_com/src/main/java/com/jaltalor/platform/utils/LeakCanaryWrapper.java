package com.jaltalor.platform.utils;

import android.app.Application;

/**
 * The developer mode's memory-leak watcher. No leak-detection library is in this build, so it
 * watches nothing and lets the start go on.
 */
public class LeakCanaryWrapper {

    public boolean onCreate(Application application) {
        return true;
    }
}
