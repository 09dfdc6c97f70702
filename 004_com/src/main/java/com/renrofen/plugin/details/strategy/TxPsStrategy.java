/*
 * Loads one content item through two chained CMS requests: the first parses the main
 * TencentContent, and only then a second fetches its sub-item list, which is attached as subData
 * before the object is cached under the requested ID and callBack fires. A null parse, missing
 * data or a total of zero or less stops the chain and leaves the cache unchanged. The getters read
 * only from the cache. playVideo asks UserCenterService for the history state and then plays the
 * cached content from the returned index and position, passing on the PlayerCallback from the
 * constructor.
 */
package com.renrofen.plugin.details.strategy;

import android.util.Log;

import com.renrofen.VideoPlayerView;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentPs;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.cms.bean.TencentPsLong;
import com.renrofen.usercenter.UserCenterService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TxPsStrategy implements DataStrategy {
    private static final String TAG = "TxPsStrategy";
    /**
     * Keyed by the requested contentId, not by an ID from the response, and filled only once both
     * requests have succeeded.
     */
    private Map<String, TencentContent> cacheData = new HashMap<>();
    /**
     * Handed on to every playTencentVideo call that playVideo makes.
     */
    private PlayerCallback playerCallback;

    public TxPsStrategy(PlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    @Override
    public Object getData(String contentId) {
        return cacheData.get(contentId);
    }

    @Override
    public List getSubData(String contentId) {
        TencentContent content = cacheData.get(contentId);
        // subData is only set from the second response in getRemoteData.
        return (content != null) ? content.subData : null;
    }

    @Override
    public void getRemoteData(long detailID, String contentId, CallBack callBack) {
        CmsRequests.getTencentPs(
                contentId,
                new CmsResultCallback() {
                    @Override
                    public void onCmsResult(String result, long responseTime) {
                        // A null parse result or missing data returns before the second request is
                        // sent, so nothing is cached and callBack is not called.
                        TencentPs tencentPs = GsonUtil.fromjson(result, TencentPs.class);
                        if (tencentPs == null || tencentPs.data == null) {
                            return;
                        }
                        // Held so the nested callback can attach the sub-item list to this same
                        // object before caching it.
                        TencentContent content = tencentPs.data;
                        CmsRequests.getTencentPsLong(contentId,
                                new CmsResultCallback() {
                                    @Override
                                    public void onCmsResult(String result, long responseTime) {
                                        TencentPsLong tencentPsLong = GsonUtil.fromjson(result, TencentPsLong.class);
                                        // A total of zero or less counts as no sub-items; for
                                        // example, total 0 returns here and leaves any earlier
                                        // cache entry for this ID as it was.
                                        if (tencentPsLong == null || tencentPsLong.getTotal() <= 0) {
                                            return;
                                        }
                                        content.subData = tencentPsLong.getData();
                                        // This is the only place the cache is written, and it runs
                                        // after subData is set, so every entry stored here carries
                                        // the second response's list.
                                        cacheData.put(contentId, content);
                                        if (callBack != null) {
                                            callBack.onSuccess(contentId, content);
                                        }
                                    }

                                    @Override
                                    public void onCmsError(long responseCode, String errorMsg, String requestUrl) {

                                    }
                                });
                    }

                    @Override
                    public void onCmsError(long responseCode, String errorMsg, String requestUrl) {

                    }
                });
    }

    @Override
    public void playVideo(VideoPlayerView player, String contentId, int detailId, int programId) {
        Log.e(TAG, "playVideo: " + contentId + "," + detailId + "," + programId);
        // Returns early when nothing is cached, so getHistoryState is never given a null content.
        if (cacheData.get(contentId) == null) return;
        UserCenterService.INSTANCE.getHistoryState(cacheData.get(contentId), detailId, false,
                (index, position) -> {
                    if (player != null) {
                        player.outerControl();
                        // The content is looked up again inside the callback, so whatever is
                        // cached for contentId when the history answer arrives is what gets
                        // played.
                        player.playTencentVideo(cacheData.get(contentId), index, position, false, playerCallback);
                    }
                });

    }

    @Override
    public Object getPlayContent(String contentId, int index) {
        TencentContent content = cacheData.get(contentId);
        // Only the upper bound is checked, e.g. with 5 sub-items index 4 returns the last one and
        // index 5 returns null.
        return (content != null && content.subData != null
                && content.subData.size() > index) ? content.subData.get(index) : null;
    }
}
