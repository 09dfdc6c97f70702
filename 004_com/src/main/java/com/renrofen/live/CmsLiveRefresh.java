/*
 * Fetches live data for one sid from the CMS and turns the reply into listener events. refresh
 * parses the JSON into TencentLiveData. When both a start and an end time are present, it replaces
 * the LiveInfo's parameter list and pushes the data to listeners. On a successful reply it always
 * reports the LiveInfo's current start and end times. Any failure becomes a refresh error instead,
 * which TimedLiveRefresh answers by rescheduling with the times it last stored.
 */
package com.renrofen.live;

import android.text.TextUtils;

import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.Executor;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.LiveParam;
import com.renrofen.cms.bean.TencentLiveData;
import com.renrofen.log.TvLogHelper;
import com.renrofen.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class CmsLiveRefresh extends BaseLiveRefresh {
    private static final String TAG = "TencentRaceLiveRefresh";
    private LiveInfo liveInfo;
    private String sid;
    /**
     * Holds the handle of the latest request so that cancel can stop it. cancel also clears it, so
     * a second cancel does nothing.
     */
    private Executor requestCall;

    public CmsLiveRefresh(LiveInfo liveInfo, String sid) {
        this.liveInfo = liveInfo;
        this.sid = sid;
    }

    private void dispatchLiveData(TencentLiveData txMatchContent) {
        if (listeners == null) {
            return;
        }

        for (LiveListener2 listener : listeners) {
            listener.refreshData(txMatchContent);
        }
    }

    @Override
    public void cancel() {
        if (requestCall != null) {
            requestCall.cancel();
            requestCall = null;
        }
    }

    @Override
    public void refresh() {
        TvLogHelper.error(TAG, "refresh: ");

        requestCall = CmsRequests.getSid(sid, new CmsResultCallback() {
            @Override
            public void onCmsError(long code, @Nullable String msg, @Nullable String desc) {
                TvLogHelper.error(TAG, "onFailed: " + msg + ",desc:" + desc);
                notifyRefreshError();
            }

            @Override
            public void onCmsResult(@Nullable String json, long returnCode) {
                TvLogHelper.error(TAG, "onCmsResult: " + json);
                try {
                    TencentLiveData liveData = JsonUtil.fromJson(json, TencentLiveData.class);
                    if (liveData != null && liveData.data != null) {
                        TencentLiveData.Data data = liveData.data;
                        // If either time is empty, liveInfo keeps its old parameters and no data
                        // is dispatched. The times reported below are then the previous ones.
                        if (!TextUtils.isEmpty(data.startTime) && !TextUtils.isEmpty(data.endTime)) {
                            List<LiveParam> liveParams = new ArrayList<>();
                            // The whole list is replaced by a single entry whose first argument is
                            // an empty string.
                            liveParams.add(new LiveParam("", data.startTime, data.endTime));
                            liveInfo.setLiveParamList(liveParams);
                            dispatchLiveData(liveData);
                        }
                    }
                    // Listeners that are attached through TimedLiveRefresh feed these times back
                    // into scheduleRefresh. Every successful reply therefore sets the next
                    // refresh.
                    notifyRefreshTime(liveInfo.getStartTimeMills(), liveInfo.getEndTimeMills());
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyRefreshError();
                }
            }
        });
    }
}
