/*
 * Counts the app's activities that exist, adding one on each creation and taking one away on each
 * destruction, and logs every lifecycle event with the current count. When the count falls to
 * zero, it calls the application's onTrimMemory with the UI-hidden level. The other callbacks only
 * log and leave the count as it is.
 */
package com.renrofen.libs;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.os.Bundle;
import android.util.Log;

public final class ActivityLifeCallback2 implements Application.ActivityLifecycleCallbacks {

    /**
     * Activities created and not yet destroyed; for example, two creates and one destroy leave 1.
     */
    private int activityCount = 0;

    private Application application;

    /**
     * The held application is the one that receives the trim call when no activity is left.
     */
    ActivityLifeCallback2(Application application) {
        this.application = application;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ++activityCount;
        Log.d("ActivityLifeCallback", "onActivityCreated count=" + activityCount);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        Log.d("ActivityLifeCallback", "onActivityStarted count=" + activityCount);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        Log.d("ActivityLifeCallback", "onActivityResumed count=" + activityCount);
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        Log.d("ActivityLifeCallback", "onActivityPaused count=" + activityCount);
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        Log.d("ActivityLifeCallback", "onActivityStopped count=" + activityCount);
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.d("ActivityLifeCallback", "onActivitySaveInstanceState count=" + activityCount);
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        --activityCount;
        Log.d("ActivityLifeCallback", "onActivityDestroyed count=" + activityCount);
        // This runs on every drop to zero, so an activity created later and then destroyed
        // triggers the trim call again.
        if (activityCount == 0) {
            application.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        }
    }
}
