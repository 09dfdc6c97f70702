/*
 * Empty implementation of all five callback methods, so a subclass overrides only the events it
 * handles.
 */
package com.renrofen.liverefresh;

public class SimpleCallBack<T> implements LiveRefresh.CallBack<T> {

    @Override
    public void refreshData(T t) {

    }

    @Override
    public void refreshTime(long triggerTime, long endTime) {

    }

    @Override
    public void refreshError() {

    }

    @Override
    public void startLive() {

    }

    @Override
    public void endLive() {

    }
}
