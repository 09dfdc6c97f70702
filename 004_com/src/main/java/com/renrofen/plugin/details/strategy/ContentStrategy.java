/*
 * Loads standard CMS content for a content id and starts playback from it. loadContent builds a
 * ContentPresenter whose view callback caches each returned Content under its own content ID and
 * forwards it to the StrategyCallback under the requested cid; errors go to onError. getSubItem,
 * getSubItems and getContent2 read only that cache, so they return null until a load for the same
 * id has succeeded. playVideo looks up the cached Content, lets UserCenterService pick the episode
 * indexes, then hands the series to the player.
 */
package com.renrofen.plugin.details.strategy;

import android.content.Context;

import com.renrofen.VideoPlayerView;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.contract.ContentContract;
import com.renrofen.log.TvLogHelper;
import com.renrofen.usercenter.UserCenterService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.newtv.cboxtv.AppContext;

/**
 * 标准播放流程
 */
public class ContentStrategy implements PlayStrategy {
    private static final String TAG = "PsStrategy";

    /**
     * Replaced on each loadContent call, so only the latest presenter stays referenced here.
     */
    private ContentContract.ContentPresenter presenter;

    private Map<String, Content> contentCache = new HashMap<>();

    @Override
    public void loadContent(long id,String cid, StrategyCallback callback) {
        presenter = new ContentContract.ContentPresenter(AppContext.getContext5(), new ContentContract.View() {
            @Override
            public void onContentResult(String associateId, Content content) {

                // Keyed by the returned content ID, not the requested cid, so later lookups by cid
                // find it only when the two are equal.
                contentCache.put(content.getContentID(),content);

                TvLogHelper.error(TAG, "onContentResult: " + content.getContentID());

                if (callback != null) {
                    callback.onSuccess(cid, content);
                }
            }

            @Override
            public void onSubContentResult(String associateId, ArrayList<SubContent> subData) {

            }

            @Override
            public void onError(Context context, String fail, String header) {
                if (callback != null) {
                    callback.onError();
                }
            }
        });
        presenter.getContent(cid, true);
    }



    @Override
    public Object getSubItem(String cid, int subPos) {

        Content content = contentCache.get(cid);
        if(content == null){
            return null;
        }
        List<SubContent> subContents = content.getData();
        // Example: with three sub-items, subPos 3 or more returns null, while 0 to 2 return an
        // item.
        if(subContents == null || subContents.size() <= subPos){
            return null;
        }

        return subContents.get(subPos);
    }

    @Override
    public void playVideo(VideoPlayerView playerView, String cid, int position, int subPosition) {

        TvLogHelper.error(TAG, "playVideo: " + cid + "," + position + ","+subPosition);
        final Content content = contentCache.get(cid);

        // The lambda receives index and subIndex from UserCenterService, and those values, not
        // position and subPosition, are what reach the player.
        UserCenterService.INSTANCE.checkAndAddHistory(content, position, false, (index,subIndex) -> {

            if (playerView == null) {
                return;
            }

            // Series info and the monitor UUID are set before playSingleOrSeries starts playback,
            // and outerControl is called only after it.
            playerView.setSeriesInfo(content);
            playerView.setMonitorUUID(content.getContentUUID());
            playerView.playSingleOrSeries(index, subIndex);

            playerView.outerControl();
        });
    }


    @Override
    public List getSubItems(String cid) {
        Content content = contentCache.get(cid);
        if(content != null){
            return content.getData();
        }
        return null;
    }

    @Override
    public Object getContent2(String cid) {
        return contentCache.get(cid);
    }
}
