/*
 * Singleton broadcaster of SDK state changes to observers held through weak references, so
 * registering does not keep an observer alive. notifyObserver passes each state to the live
 * observers and remembers the last guid state, and registerObserver replays that state to a
 * newcomer. All public methods synchronize on the instance, so observer callbacks run on the
 * notifying thread while that lock is held.
 */
package com.tencent.ktsdk.main.shellmodule;

import com.tencent.ktsdk.main.UniSDKShell;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UniSdkStateObservable implements UniSDKShell.UniSdkObservable {

    private static volatile UniSdkStateObservable instance = null;
    private UniSDKShell.UniSdkState currentState = UniSDKShell.UniSdkState.ON_STATE_IDLE;
    private String currentGuid = "";
    private List<WeakReference<UniSDKShell.UniSdkObserver>> observers;

    public static UniSdkStateObservable getInstance() {
        if (instance == null) {
            synchronized (UniSdkStateObservable.class) {
                if (instance == null) {
                    instance = new UniSdkStateObservable();
                }
            }
        }
        return instance;
    }

    /**
     * Records only the two guid states, and obj1 must then be a String or null for the cast. Other
     * states leave the stored pair unchanged, so the replayed guid survives later non-guid
     * notifications.
     */
    private void recordStateAndGuid(UniSDKShell.UniSdkState state, Object obj1, Object obj2, Object obj3) {
        switch (state) {
            case ON_STATE_GUID_OBTAINED:
            case ON_STATE_GUID_CHANGED:
                currentState = state;
                currentGuid = (String) obj1;
                break;
            default:
                break;
        }
    }

    @Override
    public synchronized void notifyObserver(UniSDKShell.UniSdkState state, Object obj1, Object obj2,
            Object obj3) {
        if (observers != null && !observers.isEmpty()) {
            // Walks backwards so that removing a cleared reference does not shift entries not yet
            // visited. As a result, the newest observers are called first.
            for (int i = observers.size() - 1; i >= 0; i--) {
                WeakReference<UniSDKShell.UniSdkObserver> observer = observers.get(i);
                if (observer != null) {
                    UniSDKShell.UniSdkObserver obsItem = observer.get();
                    if (obsItem != null) {
                        obsItem.update(state, obj1, obj2, obj3);
                    } else {
                        observers.remove(i);
                    }
                }
            }
        }
        // kept so observers registered later still receive the guid
        recordStateAndGuid(state, obj1, obj2, obj3);
    }

    @Override
    public synchronized void registerObserver(UniSDKShell.UniSdkObserver observer) {
        if (observer == null) {
            return;
        }
        if (observers == null) {
            observers = new ArrayList<>();
        }
        // Duplicates are detected by identity. A repeat registration returns early and receives no
        // replay.
        for (int i = 0; i < observers.size(); i++) {
            WeakReference<UniSDKShell.UniSdkObserver> weakReference = observers.get(i);
            if (weakReference != null && observer == weakReference.get()) {
                ShellLog.i(TAG, "### registerObserver had register return.");
                return;
            }
        }
        WeakReference<UniSDKShell.UniSdkObserver> weakObserver = new WeakReference<>(observer);
        observers.add(weakObserver);
        // The replay runs inside the lock, right after the observer is added.
        notifyCurrentStateTo(observer);
    }

    @Override
    public synchronized void removeObserver(UniSDKShell.UniSdkObserver observer) {
        if (observer != null && observers != null && !observers.isEmpty()) {
            // Cleared references are left here for notifyObserver to prune. remove relies on
            // WeakReference's identity equality, so it drops exactly the matched entry.
            for (int i = observers.size() - 1; i >= 0; i--) {
                WeakReference<UniSDKShell.UniSdkObserver> weakReference = observers.get(i);
                if (weakReference != null && observer == weakReference.get()) {
                    observers.remove(weakReference);
                }
            }
        }
    }

    private void notifyCurrentStateTo(UniSDKShell.UniSdkObserver observer) {
        if (observer == null) {
            return;
        }
        // In the idle state nothing is sent. Otherwise the guid goes as obj1 and the other two
        // arguments are null.
        if (currentState == UniSDKShell.UniSdkState.ON_STATE_GUID_OBTAINED
                || currentState == UniSDKShell.UniSdkState.ON_STATE_GUID_CHANGED) {
            observer.update(currentState, currentGuid, null, null);
        }
    }

    private static final String TAG = "UniSdkStateObservable";

}
