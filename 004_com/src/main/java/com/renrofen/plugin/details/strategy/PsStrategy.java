/*
 * Caches Content objects fetched through a ContentPresenter, keyed by content ID, and serves
 * detail data, sub-item lists and single play items from that cache. getRemoteData has to run, and
 * its View callback has to fire, before getData, getSubData, getPlayContent or playVideo can find
 * anything; until then they get null. playVideo passes the cached content to UserCenterService,
 * which calls back with an index and position that start playback on the given player.
 */
package com.renrofen.plugin.details.strategy;

import android.content.Context;
import android.util.Log;

import com.renrofen.VideoPlayerView;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.contract.ContentContract;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.usercenter.UserCenterService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.newtv.cboxtv.MainPageApplication;

public class PsStrategy implements DataStrategy {
    private static final String TAG = "PsStrategy";
    /**
     * Replaced by a new presenter on every getRemoteData call, so the field only holds the most
     * recent one.
     */
    private ContentContract.ContentPresenter mPresenter;
    /**
     * Maps a content ID to the last Content received for it; entries are only added or replaced in
     * onContentResult and are never removed here.
     */
    private Map<String, Content> cacheData = new HashMap<>();

    @Override
    public Object getData(String contentId) {
        return cacheData.get(contentId);
    }

    @Override
    public List getSubData(String contentId) {
        Content content = cacheData.get(contentId);
        // Null until a result for this ID has been cached.
        return (content != null) ? content.getData() : null;
    }

    @Override
    public void getRemoteData(long detailID, String contentId, CallBack callBack) {
        // The presenter is built with the application context rather than a caller's context.
        mPresenter = new ContentContract.ContentPresenter(MainPageApplication.getContext(),
                new ContentContract.View() {
                    @Override
                    public void onContentResult(String contentUUID, Content content) {
                        // The entry is keyed by the ID the response carries, while callBack gets
                        // the requested contentId, so later lookups only hit when the two match.
                        cacheData.put(content.getContentID(), content);
                        Log.e(TAG, "onContentResult: " + content.getContentID());
                        if (callBack != null) callBack.onSuccess(contentId, content);
                    }

                    @Override
                    public void onSubContentResult(String contentUUID, ArrayList<SubContent> subContent) {

                    }

                    @Override
                    public void onError(Context context, String contentUUID, String responseString) {

                    }
                });
        // Starts the request; the result comes back through the View callbacks above.
        mPresenter.getContent(contentId, true);
    }

    @Override
    public void playVideo(VideoPlayerView player, String contentId, int detailId, int programId) {
        Log.e(TAG, "playVideo: " + contentId + "," + detailId + "," + programId);
        Content content = cacheData.get(contentId);
        // checkAndAddContent works out which item and position to start from and hands them to the
        // lambda as i and position.
        UserCenterService.INSTANCE.checkAndAddContent(content, detailId, false,
                (i, position) -> {
                    if (player != null) {
                        player.setSeriesInfo(content);
                        player.setMonitorUUID(content.getContentUUID());
                        player.playSingleOrSeries(i, position);
                        player.outerControl();
                    }
                });

    }

    @Override
    public Object getPlayContent(String contentId, int index) {
        Content content = cacheData.get(contentId);
        // Only the upper bound is checked, e.g. with 3 items index 2 returns the third item and
        // index 3 returns null.
        return (content != null && content.getData() != null
                && content.getData().size() > index) ? content.getData().get(index) : null;
    }
}
