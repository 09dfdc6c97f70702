/* Stand-in for the Tencent TVK player SDK's smart-speed cache (not served by any registry): the speed results of the segments, in memory, by segment index. */
package com.tencent.qqlive.tvkplayer.aispeed.logic;

import android.util.SparseArray;

import app.speed.SegmentCache;
import speedmodel.SmartSpeedResult;

public class TVKAISpeedCache implements SegmentCache {
    private final SparseArray<SmartSpeedResult> results = new SparseArray<>();

    @Override
    public boolean containsKey(int index) {
        return results.indexOfKey(index) >= 0;
    }

    @Override
    public SmartSpeedResult get(int index) {
        return results.get(index);
    }

    @Override
    public void put(int index, SmartSpeedResult result) {
        results.put(index, result);
    }

    @Override
    public void clear() {
        results.clear();
    }
}
