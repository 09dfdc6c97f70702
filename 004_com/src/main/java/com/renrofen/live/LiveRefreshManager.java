/*
 * Keeps one TimedLiveRefresh per LiveInfo in a process-wide singleton. startRefresh replaces any
 * timer for that LiveInfo and schedules the new one from its start and end times. stopRefresh
 * cancels the timer and forgets it.
 */
package com.renrofen.live;

import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.log.TvLogHelper;

import java.util.HashMap;
import java.util.Map;

public class LiveRefreshManager {
    private static final String TAG="LiveRefreshManager";

    public static LiveRefreshManager getInstance(){
        return InstanceHolder.instance;
    }

    /**
     * Lookups rely on LiveInfo's equals and hashCode. This is a plain HashMap and no method here
     * takes a lock.
     */
    private Map<LiveInfo, LiveTimer> refreshers = new HashMap<>();

    public void addListener(LiveInfo liveInfo, LiveRefresh.LiveListener2 listener) {
        // If no timer exists for this LiveInfo, the listener is silently dropped, so this call
        // must come after startRefresh.
        LiveTimer timer = refreshers.get(liveInfo);
        if (timer != null) {
            timer.addListener(listener);
        }
    }

    /**
     * 判断是否正在刷新
     */
    public boolean isRefreshing(LiveInfo liveInfo) {
        return refreshers.containsKey(liveInfo);
    }

    /**
     * 停止刷新
     */
    public void stopRefresh(LiveInfo liveInfo) {
        if (refreshers.containsKey(liveInfo)) {
            LiveTimer timer = refreshers.get(liveInfo);
            if (timer != null) {
                timer.cancel();
            }
            refreshers.remove(liveInfo);
        }
    }

    /**
     * 开始刷新
     */
    public void startRefresh(LiveInfo liveInfo, LiveRefresh refresh) {
        if(liveInfo==null){
            return;
        }
        TvLogHelper.error(TAG, "startRefresh: ");
        // The previous timer is cancelled and removed first, so put below normally returns null
        // and the old-timer branch rarely runs.
        stopRefresh(liveInfo);
        LiveTimer timer = new TimedLiveRefresh(refresh);
        // The timer is scheduled before it is stored, so a listener added through addListener
        // misses any event raised synchronously here.
        timer.scheduleRefresh(liveInfo.getStartTimeMills(), liveInfo.getEndTimeMills());
        LiveTimer old = refreshers.put(liveInfo, timer);
        TvLogHelper.error(TAG, "put:"+old);
        if (old != null) {
            old.cancel();
        }
    }

    private static final class InstanceHolder {
        private static LiveRefreshManager instance = new LiveRefreshManager();
    }
}
