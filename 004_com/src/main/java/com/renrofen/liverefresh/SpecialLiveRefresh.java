/*
 * Refreshes a special page's live schedule. refresh() fetches the page by id and takes the video
 * of the first program on the first page. It stores that video's live parameters on the shared
 * LiveInfo, then reports times and the video to the callbacks. cancel() stops the pending request.
 */
package com.renrofen.liverefresh;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.Executor;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.Video;
import com.renrofen.libs.util.GsonUtil;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public class SpecialLiveRefresh extends BaseLiveRefresh {

    private static final String TAG = "SpecialLiveRefresh";

    private LiveInfo liveInfo;

    private String id;

    private Executor executor;

    public SpecialLiveRefresh(LiveInfo liveInfo, String id) {
        this.liveInfo = liveInfo;
        this.id = id;
    }

    @Override
    public void refresh() {

        Log.e(TAG, "refresh: ");
        executor = CmsRequests.getPage(id,
                new CmsResultCallback() {
                    @Override
                    public void onCmsResult(@Nullable String result, long id) {

                        try {
                            ModelResult<ArrayList<Page>> modelResult = GsonUtil.fromjson(result,
                                    new TypeToken<ModelResult<ArrayList<Page>>>() {
                                    }.getType());

                            // There are no null or size checks along this chain. A missing data
                            // list, an empty page or program list, or a null element throws and is
                            // turned into refreshError, so, unlike the other refreshers, an empty
                            // response yields no time callback.
                            Video video = modelResult
                                    .getData()
                                    .get(0)
                                    .getPrograms()
                                    .get(0)
                                    .getVideo();

                            liveInfo.setLiveParamList(video.getLiveParam());

                            // Here times are reported before data, the reverse of the column and
                            // race refreshers.
                            callBackTime(liveInfo.getStartTimeMills(), liveInfo.getEndTimeMills());
                            callBackData(video);
                        } catch (Exception e) {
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

        // Clearing executor makes repeated cancel() calls a no-op.
        if (executor != null) {
            executor.cancel();
            executor = null;
        }
    }

    /**
     * Callbacks receive the Video object, so they must be typed for Video.
     */
    private void callBackData(Video video) {

        if (list == null)
            return;

        for (CallBack cb : list) {
            cb.refreshData(video);
        }
    }
}
