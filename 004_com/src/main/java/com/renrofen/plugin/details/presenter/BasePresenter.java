/*
 * Tracks RxJava disposables for presenters. Work started through an Executor is either added to a
 * shared CompositeDisposable or stored under a key, where each key holds at most one disposable.
 * isRunning checks a key's entry, and release empties the composite.
 */
package com.renrofen.plugin.details.presenter;

import com.renrofen.cms.Executor;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class BasePresenter{

    protected CompositeDisposable disposables = new CompositeDisposable();

    protected Map<String, Disposable> disposableMap = new HashMap<>();

    private void clearDisposables() {
        if (null != disposables) {
            disposables.clear();
        }
    }

    private void disposeAll() {
        if (null != disposables) {
            disposables.dispose();
        }
    }

    /**
     * liveHistory must not be null. An Executor without a disposable is skipped.
     */
    protected void addDisposable(Executor liveHistory) {
        if (null != liveHistory.getDisposable()) {
            disposables.add(liveHistory.getDisposable());
        }
    }

    /**
     * A new disposable for an existing key disposes the old one if it is still live. For example,
     * putting e2 under "x" while e1 runs stops e1. If the executor has none, the previous entry
     * stays.
     */
    protected void putDisposable(String key, Executor liveHistory) {
        if (liveHistory.getDisposable() != null) {
            Disposable old = disposableMap.put(key, liveHistory.getDisposable());
            if (old != null && !old.isDisposed()) {
                old.dispose();
            }
        }
    }

    protected boolean isRunning(String key) {
        Disposable disposable = disposableMap.get(key);
        return disposable != null && !disposable.isDisposed();
    }

    /**
     * clear rather than dispose, so the composite still accepts adds afterward. Entries in
     * disposableMap are left as they are.
     */
    public void release() {
        clearDisposables();
    }

    public void onResume() {
    }

    public void onPause() {

    }
}
