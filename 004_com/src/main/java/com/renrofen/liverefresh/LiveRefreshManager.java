/*
 * Process-wide registry, created lazily through the holder class, that keeps one countdown per
 * LiveInfo. Starting a countdown for a LiveInfo cancels and replaces any earlier one, and
 * callbacks can only be attached while one exists.
 */
package com.renrofen.liverefresh;

import android.util.Log;

import com.renrofen.cms.bean.LiveInfo;

import java.util.HashMap;
import java.util.Map;

public class LiveRefreshManager {

    private final static String TAG = "LiveRefreshManager";
    /**
     * Keys are matched with LiveInfo's equals and hashCode.
     */
    private Map<LiveInfo, Time> map = new HashMap<>();

    public static LiveRefreshManager getInstance() {
        return Holder.instance;
    }

    private final static class Holder {
        private static LiveRefreshManager instance = new LiveRefreshManager();
    }

    /**
     * 开始直播倒计时，每个liveInfo对应一个倒计时
     *
     * @param liveInfo 倒计时使用其开始与结束时间
     */
    public void startRefresh(LiveInfo liveInfo, LiveRefresh callBack) {

        if (liveInfo == null) {
            return;
        }

        Log.e(TAG, "startRefresh: ");

        // Removal already cancels the previous countdown, so the new TimeImpl is the only one kept
        // for this key.
        removeRefresh(liveInfo);

        Time time = new TimeImpl(callBack);
        time.calculate(liveInfo.getStartTimeMills(), liveInfo.getEndTimeMills());
        Time oldTime = map.put(liveInfo, time);
        if (oldTime != null) {
            oldTime.cancel();
        }
    }

    /**
     * 移除一个直播刷新
     */
    public void removeRefresh(LiveInfo liveInfo) {

        if (map.containsKey(liveInfo)) {
            Time oldTime = map.get(liveInfo);
            if (oldTime != null) {
                oldTime.cancel();
            }
            map.remove(liveInfo);
        }
    }

    /**
     * 添加刷新回调
     */
    public void addCallBack(LiveInfo liveInfo, LiveRefresh.CallBack callBack) {

        // Does nothing when startRefresh has not been called for this LiveInfo or its countdown
        // was removed.
        Time time = map.get(liveInfo);
        if (time != null) {
            time.addCallBack(callBack);
        }
    }
}
