/*
 * Implements every LiveListener2 callback as a no-op, so a caller overrides only what it needs, as
 * TimedLiveRefresh does.
 */
package com.renrofen.live;

public class LiveRefreshAdapter<T> implements LiveRefresh.LiveListener2<T> {
    @Override
    public void refreshError() {

    }

    @Override
    public void refreshData(T d) {

    }

    @Override
    public void refreshTime(long startTime, long endTime) {

    }

    @Override
    public void startLive() {

    }

    @Override
    public void endLive() {

    }
}
