/* Stand-in for the Tencent qqlivetv network SDK (not served by any registry): a plain stand-in. */
package com.tencent.qqlivetv.tvnetwork.lifecycle.manager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tencent.qqlivetv.tvnetwork.lifecycle.event.FragmentEvent;
import com.tencent.qqlivetv.tvnetwork.lifecycle.lifecycle.LifeCycleListener;

import java.util.concurrent.CopyOnWriteArrayList;

/** Calls the registered listeners when its fragment is destroyed. */
public class FragmentLifeCycleManager {
    private final CopyOnWriteArrayList<LifeCycleListener> destroyListeners = new CopyOnWriteArrayList<LifeCycleListener>();

    public FragmentLifeCycleManager(final Fragment fragment) {
        final FragmentManager fm = fragment.getFragmentManager();
        if (fm != null) {
            fm.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentDestroyed(FragmentManager m, Fragment f) {
                    if (f == fragment) {
                        m.unregisterFragmentLifecycleCallbacks(this);
                        for (LifeCycleListener l : destroyListeners) {
                            l.accept();
                        }
                        destroyListeners.clear();
                    }
                }
            }, false);
        }
    }

    public void listen(FragmentEvent event, LifeCycleListener listener) {
        if (event == FragmentEvent.DESTROY && listener != null) {
            destroyListeners.addIfAbsent(listener);
        }
    }

    public void unListen(FragmentEvent event, LifeCycleListener listener) {
        destroyListeners.remove(listener);
    }
}
