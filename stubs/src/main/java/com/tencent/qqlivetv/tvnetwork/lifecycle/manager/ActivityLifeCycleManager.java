/* Stand-in for the Tencent qqlivetv network SDK (not served by any registry): a plain stand-in. */
package com.tencent.qqlivetv.tvnetwork.lifecycle.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tencent.qqlivetv.tvnetwork.lifecycle.event.ActivityEvent;
import com.tencent.qqlivetv.tvnetwork.lifecycle.lifecycle.LifeCycleListener;

import java.util.concurrent.CopyOnWriteArrayList;

/** Calls the registered listeners when its activity is destroyed. */
public class ActivityLifeCycleManager {
    private final CopyOnWriteArrayList<LifeCycleListener> destroyListeners = new CopyOnWriteArrayList<LifeCycleListener>();

    public ActivityLifeCycleManager(final Activity activity) {
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                    for (LifeCycleListener l : destroyListeners) {
                        l.accept();
                    }
                    destroyListeners.clear();
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle b) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }
        });
    }

    public void listen(ActivityEvent event, LifeCycleListener listener) {
        if (event == ActivityEvent.DESTROY && listener != null) {
            destroyListeners.addIfAbsent(listener);
        }
    }

    public void unListen(ActivityEvent event, LifeCycleListener listener) {
        destroyListeners.remove(listener);
    }
}
