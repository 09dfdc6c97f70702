/*
 * Refreshes a race's live window. refresh() fetches the race content by id and turns its play
 * start and end times into a single LiveParam stored on the shared LiveInfo. It then passes the
 * whole RaceContent to the callbacks and reports the LiveInfo's start and end times. cancel()
 * stops the pending request.
 */
package com.renrofen.liverefresh;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.Executor;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.LiveParam;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.plugin.usercenter.v2.DateFormatter;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class RaceLiveRefresh extends BaseLiveRefresh {

    private static final String TAG = "RaceLiveRefresh";

    private LiveInfo liveInfo;

    private String id;

    private Executor executor;

    public RaceLiveRefresh(LiveInfo liveInfo, String id) {
        this.liveInfo = liveInfo;
        this.id = id;
    }

    @Override
    public void refresh() {

        Log.e(TAG, "refresh: ");
        executor = CmsRequests.getContent(id, false,
                new CmsResultCallback() {
                    @Override
                    public void onCmsResult(@Nullable String result, long id) {

                        try {
                            ModelResult<RaceContent> modelResult = GsonUtil.fromjson(result,
                                    new TypeToken<ModelResult<RaceContent>>() {
                                    }.getType());

                            if (modelResult != null && modelResult.getData() != null) {

                                RaceContent raceContent = modelResult.getData();

                                String startTime = DateFormatter.formatTime(raceContent.playStartTime);
                                String endTime = DateFormatter.formatTime(raceContent.playEndTime);


                                // The LiveParam is built from the formatted strings with an empty
                                // first argument, and it replaces the LiveInfo's whole list, so
                                // any earlier parameters are dropped.
                                List<LiveParam> liveParamList = new ArrayList<>();
                                liveParamList.add(new LiveParam("", startTime, endTime));
                                liveInfo.setLiveParamList(liveParamList);
                                // Unlike the column refresher, callbacks get the RaceContent
                                // itself rather than the parameter list, so they must be typed for
                                // RaceContent.
                                callBackData(raceContent);
                            }

                            // Runs even when the response had no data, so the callbacks then get
                            // times from the previously stored parameters.
                            callBackTime(liveInfo.getStartTimeMills(), liveInfo.getEndTimeMills());
                        } catch (Exception e) {
                            // Any exception in parsing, formatting or the callbacks leads to
                            // refreshError, possibly after some callbacks already got the data.
                            e.printStackTrace();
                            callBackRefreshError();
                        }

                    }

                    @Override
                    public void onCmsError(long errCode, @Nullable String evMessage,
                                           @Nullable String exMessage) {
                        callBackRefreshError();
                    }
                });
    }

    @Override
    public void cancel() {

        // Clearing executor makes a second cancel() a no-op.
        if (executor != null) {
            executor.cancel();
            executor = null;
        }
    }

    private void callBackData(RaceContent raceContent) {

        if (list == null)
            return;

        for (CallBack cb : list) {
            cb.refreshData(raceContent);
        }
    }
}
