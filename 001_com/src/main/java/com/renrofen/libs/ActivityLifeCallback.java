/*
 * Counts live activities, adding one on create and removing one on destroy, and logs every
 * lifecycle event with that count. When the count drops back to zero, it calls the application's
 * onTrimMemory with TRIM_MEMORY_UI_HIDDEN. In AbstractPluginApplication, that clears image memory
 * and notifies the Tencent SDK.
 */
package com.renrofen.libs;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

public class ActivityLifeCallback implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "ActivityLifeCallback";
    private Application mApplication;
    /**
     * Changed only in the created and destroyed callbacks, which Android delivers on the main
     * thread.
     */
    private int mActivityCount = 0;

    ActivityLifeCallback(Application application) {
        mApplication = application;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        mActivityCount++;
        Log.d(TAG, "onActivityCreated count=" + mActivityCount);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d(TAG, "onActivityStarted count=" + mActivityCount);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(TAG, "onActivityResumed count=" + mActivityCount);

    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d(TAG, "onActivityPaused count=" + mActivityCount);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d(TAG, "onActivityStopped count=" + mActivityCount);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.d(TAG, "onActivitySaveInstanceState count=" + mActivityCount);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivityCount--;

        Log.d(TAG, "onActivityDestroyed count=" + mActivityCount);
        // For example, two activities created and then both destroyed take the count 1, 2, 1, 0,
        // and only the second destroy triggers the trim.
        if (mActivityCount == 0) {
            // 所有 Activity 都已销毁，释放内存
            mApplication.onTrimMemory(Application.TRIM_MEMORY_UI_HIDDEN);
        }
    }
}
