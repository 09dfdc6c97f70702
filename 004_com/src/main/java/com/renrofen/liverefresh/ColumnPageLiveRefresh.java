/*
 * Refreshes one column page's live schedule. refresh() fetches the content by id, copies its live
 * parameters into the shared LiveInfo, hands them to the callbacks, and then reports the
 * LiveInfo's start and end times. The pending request is kept so that cancel() can stop it.
 */
package com.renrofen.liverefresh;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.Executor;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.LiveParam;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.libs.util.GsonUtil;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 基础直播刷新
 */
public class ColumnPageLiveRefresh extends BaseLiveRefresh {

    private static final String TAG = "ColumnPageLiveRefresh";

    private LiveInfo liveInfo;

    private String id;

    private Executor executor;

    public ColumnPageLiveRefresh(LiveInfo liveInfo, String id) {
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
                            ModelResult<Content> modelResult = GsonUtil.fromjson(result,
                                    new TypeToken<ModelResult<Content>>() {
                                    }.getType());

                            // With no data the LiveInfo keeps its previous parameters, but
                            // callBackTime below still runs and reports times computed from them.
                            if (modelResult != null && modelResult.getData() != null) {

                                List<LiveParam> liveParamList =
                                        modelResult.getData().getLiveParam();
                                liveInfo.setLiveParamList(liveParamList);
                                callBackData(liveParamList);
                            }

                            callBackTime(liveInfo.getStartTimeMills(), liveInfo.getEndTimeMills());
                        } catch (Exception e) {
                            // Any exception, from parsing or from a callback, ends up here, so
                            // some callbacks may already have received data when refreshError is
                            // sent.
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

        if (executor != null) {
            executor.cancel();
            executor = null;
        }
    }

    /**
     * The list is raw, so each registered CallBack receives a List<LiveParam> whatever its
     * declared type.
     */
    private void callBackData(List<LiveParam> liveParamList) {

        if (list == null)
            return;

        for (CallBack cb : list) {
            cb.refreshData(liveParamList);
        }
    }
}
