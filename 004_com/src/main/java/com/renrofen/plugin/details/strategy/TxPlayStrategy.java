/*
 * Tencent version of PlayStrategy. loadContent starts a two-request chain through
 * TencentPsCallback and TencentPsLongCallback, which fills tencentCache by cid before reporting
 * success; the lookup methods read only that cache and return null before then. playVideo passes
 * the cached content to UserCenterService, which returns the index and sub-index to play.
 * playCachedVideo then hands the content and the PlayerCallback given to the constructor to the
 * player.
 */
package com.renrofen.plugin.details.strategy;

import com.renrofen.VideoPlayerView;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.log.TvLogHelper;
import com.renrofen.usercenter.UserCenterService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TxPlayStrategy implements PlayStrategy {
    private static final String TAG = "TxPsStrategy";

    /**
     * Package-private so that TencentPsLongCallback can store loaded content here under the
     * requested cid.
     */
    Map<String, TencentContent> tencentCache = new HashMap<>();

    private PlayerCallback playerCallback;

    public TxPlayStrategy(PlayerCallback playerCallback) {
        this.playerCallback = playerCallback;

    }
    @Override
    public void loadContent(long id,String cid, StrategyCallback callback) {
        // The result reaches callback only through TencentPsCallback and then
        // TencentPsLongCallback, not from this call.
        CmsRequests.getTencentPs(cid, new TencentPsCallback(this,cid,callback));
    }



    @Override
    public Object getSubItem(String cid, int subPos) {
        TencentContent content = tencentCache.get(cid);
        if(content == null){
            return null;
        }
        List<TencentSubContent> subContents = content.subData;
        if(subContents == null || subContents.size() <= subPos){
            return null;
        }

        return content.subData.get(subPos);
    }

    @Override
    public void playVideo(VideoPlayerView playerView, String cid, int position, int subPosition) {

        TvLogHelper.error(TAG, "playVideo: " + cid + "," + position + ","+subPosition);

        // With nothing cached for cid, playback is skipped and the history service is never
        // called.
        if(tencentCache.get(cid) == null){
            return;
        }
        UserCenterService.INSTANCE.checkAndAddTencent(tencentCache.get(cid), position, false, (index,subIndex) -> {

            playCachedVideo(playerView,cid,index,subIndex);
        });

    }

    private void playCachedVideo(VideoPlayerView playerView, String cid, int index, int subIndex) {
        if (playerView == null) {
            return;
        }

        // outerControl runs before playTencentVideo here, the reverse of the order in
        // ContentStrategy.
        playerView.outerControl();

        // Reads the cache again at play time rather than reusing the object checked in playVideo.
        playerView.playTencentVideo(tencentCache.get(cid), index,subIndex, false, playerCallback);

    }


    @Override
    public List getSubItems(String cid) {
        TencentContent content = tencentCache.get(cid);
        if(content != null){
            return content.subData;
        }
        return null;
    }

    @Override
    public Object getContent2(String cid) {
        return tencentCache.get(cid);
    }
}
