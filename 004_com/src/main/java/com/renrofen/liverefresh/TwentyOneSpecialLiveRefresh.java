/*
 * Loads a CMS page by id, picks the first block whose type is "0" and takes its first program's
 * video. It copies that video's live parameters into the held LiveInfo, then reports the live's
 * start and end times and the video to the registered callbacks. A missing page, program or video,
 * a parsing exception, or a CMS error is reported as a refresh error instead. The request executor
 * is kept so that cancel can abort the pending request.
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
import com.renrofen.cms.bean.Video;
import com.renrofen.libs.util.GsonUtil;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public class TwentyOneSpecialLiveRefresh extends BaseLiveRefresh {
    private static final String TAG = "TwentyOneSpecialLiveRef";
    private Executor executor;
    private LiveInfo liveInfo;
    private String id;

    public TwentyOneSpecialLiveRefresh(LiveInfo liveInfo, String pageId) {
        this.liveInfo = liveInfo;
        id = pageId;
    }

    @Override
    public void refresh() {
        Log.e(TAG, "refresh: ");
        // Each call replaces the stored executor, so cancel aborts only the most recent request.
        executor = CmsRequests.getPage(id, new CmsResultCallback() {
            @Override
            public void onCmsResult(@Nullable String jsonString, long responseDelay) {
                try {
                    ModelResult<ArrayList<Page>> modelResult = GsonUtil.fromjson(jsonString, new
                            TypeToken<ModelResult<ArrayList<Page>>>() {
                    }.getType());
                    Page playerPage = getPlayerPage(modelResult);
                    // Every link from the page to its first program's video must be present;
                    // otherwise the error callback fires.
                    if (liveInfo != null && playerPage != null && playerPage.getPrograms() != null
                            && playerPage.getPrograms().size() > 0 && playerPage.getPrograms().get
                            (0) != null && playerPage.getPrograms().get(0).getVideo() != null) {
                        Video video = playerPage.getPrograms().get(0).getVideo();
                        liveInfo.setLiveParamList(video.getLiveParam());
                        // The times are read from liveInfo after the live parameters are set, and
                        // they are sent before the data, so time listeners such as TimeImpl run
                        // before refreshData.
                        callBackTime(liveInfo.getStartTimeMills(), liveInfo.getEndTimeMills());
                        callBackData(video);
                    } else {
                        callBackRefreshError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callBackRefreshError();
                }
            }

            @Override
            public void onCmsError(long code, @Nullable String message, @Nullable String exception) {
                callBackRefreshError();
            }
        });
    }

    private Page getPlayerPage(ModelResult<ArrayList<Page>> modelResult) {
        if (modelResult == null || modelResult.getData() == null) {
            return null;
        }
        for (Page page : modelResult.getData()) {
            // The constant comes first so a null block type does not throw; the first matching
            // page wins.
            if ("0".equals(page.getBlockType())) {
                return page;
            }
        }
        return null;
    }

    @Override
    public void cancel() {
        if (executor != null) {
            executor.cancel();
            executor = null;
        }
    }

    private void callBackData(Video video) {
        // With no listener list registered, the video is dropped.
        if (list == null) {
            return;
        }
        for (LiveRefresh.CallBack callBack : list) {
            callBack.refreshData(video);
        }
    }
}
