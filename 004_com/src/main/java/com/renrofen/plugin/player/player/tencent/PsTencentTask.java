/*
 * Builds a concrete play task over a TencentContent, picking the item to play by a list selector
 * and an index. It supplies the ids, VIP flags, cover id and pay source that the TencentPlayTask
 * base needs for its permission, ad and definition steps. Each constructor stores its inputs,
 * derives isFlowAd and then calls checkPermission, so the whole chain starts as soon as the object
 * is built. The base later calls back into playVideo, preload and reportPlay, which all read the
 * same content, listType and index fields.
 */
package com.renrofen.plugin.player.player.tencent;

import android.text.TextUtils;

import com.renrofen.cms.bean.DefinitionConfig;
import com.renrofen.cms.bean.ExterPayBean;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.plugin.player.player.preload.PreloadHelper;
import com.renrofen.plugin.player.player.vip.VipCheck;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;

import java.util.List;

public class PsTencentTask extends TencentPlayTask {

    /**
     * Source of all lists and flags; most getters return an empty string or false when it is null.
     */
    public TencentContent content;
    /**
     * Position in the list chosen by listType; each read checks it against the list size first.
     */
    public int index;
    /**
     * Selects the list: 1 gives subData, 2 tidbits and 4 highlight; any other value leaves no
     * current item.
     */
    public int listType;
    /**
     * Start offset in milliseconds; preload turns it into whole seconds by integer division, e.g.
     * 90500 becomes 90.
     */
    public int positionMs;
    public boolean isAutoPlay;
    public PlayerCallback playerCallback;
    private static final String TAG35 = "PsTencentTask";

    /**
     * @param content        内容
     * @param index          播放位置
     * @param positionMs     开始播放位置
     * @param isAutoPlay     是否自动播放
     * @param callback       回调
     * @param playerView     播放器View
     * @param specialChannel 专区种类
     */
    public PsTencentTask(TencentContent content, int index, int positionMs, boolean isAutoPlay,
                         PlayerCallback callback, NewTVLauncherPlayerView playerView, int specialChannel) {
        // The base constructor runs first and reads the context from the view; its callback stays
        // null, so the definition config goes to playVideo.
        super(playerView);
        this.content = content;
        this.index = index;
        this.positionMs = positionMs;
        this.isAutoPlay = isAutoPlay;
        this.playerCallback = callback;
        this.playerView = playerView;
        this.listType = specialChannel;
        // Computed before checkPermission because requestAd reads isFlowAd; it looks at subData
        // whatever listType is.
        this.isFlowAd = content != null && content.subData != null && content.subData.size() > index &&
                TextUtils.equals(content.subData.get(index).contentType, "FLOW-AD");
        // Starts the permission, ad and definition chain from inside the constructor.
        checkPermission();
    }

    public PsTencentTask(TencentContent content
            , int index
            , NewTVLauncherPlayerView playerView
            , int listType
            , DefinitionCallback callback) {
        // Passing the callback makes dispatchDefinition hand the config to it instead of calling
        // playVideo; positionMs stays 0 and isAutoPlay false here.
        super(playerView, callback);
        this.content = content;
        this.index = index;
        this.playerView = playerView;
        this.listType = listType;
        this.isFlowAd = content != null && content.subData != null && content.subData.size() > index &&
                TextUtils.equals(content.subData.get(index).contentType, "FLOW-AD");
        checkPermission();
    }

    private List<TencentSubContent> getSubList() {

        if (listType == 1) {
            return content.subData;
        } else if (listType == 2) {
            return content.tidbits;
        } else if (listType == 4) {
            return content.highlight;
        }
        return null;
    }

    /**
     * Returns null when the selected list is absent or index is past its end.
     */
    private TencentSubContent getCurrentSubContent() {
        List<TencentSubContent> allContentList = getSubList();
        if (allContentList != null && index < allContentList.size()) {
            return allContentList.get(index);
        }
        return null;
    }

    @Override
    protected String getVipProductId() {
        return content == null ? "" : content.vipProductId;
    }

    @Override
    protected String getProgramId() {
        TencentSubContent sub = getCurrentSubContent();
        // An empty program id makes requestDefinition dispatch null without sending a request.
        return sub == null ? "" : sub.programId;
    }

    @Override
    protected String getSeriesIds() {
        TencentSubContent sub = getCurrentSubContent();
        return sub == null ? "" : sub.seriesIds;
    }

    @Override
    public Object getContent() {
        return content;
    }

    @Override
    protected String getSeriesSubId() {
        return content == null ? "" : content.seriessubId;
    }

    @Override
    protected String getContentType3() {
        return content == null ? "" : content.contentType;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    protected void playVideo(DefinitionConfig config) {
        TvLogHelper.info(TAG35, "playVideo: ");
        TencentSubContent sub = getCurrentSubContent();
        // Stores the config on the current item so it travels with the task handed to
        // playTencentVideo.
        if (sub != null) {
            sub.definitionConfig = config;
        }
        playerView.playTencentVideo(this);
    }

    @Override
    protected void preload() {
        TvLogHelper.error(TAG35, "preload: ");
        if (content == null) {
            return;
        }

        // Repeats the listType selection of getSubList, and also rejects a negative index.
        List<TencentSubContent> list = null;
        if (listType == 1) {
            list = content.subData;
        } else if (listType == 2) {
            list = content.tidbits;
        } else if (listType == 4) {
            list = content.highlight;
        }

        if (list != null && list.size() > index && index >= 0) {
            TencentSubContent sub = list.get(index);
            // The definition preference comes from stored config, with "auto" when nothing is
            // stored.
            String rate = StorageManager.getConfig().getString("definition", "auto");

            TvLogHelper.error(TAG35, "preload: " + sub.vid);
            // The start position is passed in whole seconds.
            PreloadHelper.preloadVideo(sub.vid, rate, positionMs / 1000, -1,
                    new PreloadHelper.PreloadCallback() {
                        @Override
                        public void onPreloadError() {
                            TvLogHelper.error(TAG35, "预加载失败");
                        }

                        @Override
                        public void onPreloadSuccess() {
                            TvLogHelper.error(TAG35, "预加载开启成功,清晰度:" + rate);
                        }
                    });
        }
    }

    @Override
    protected void reportPlay() {
        if (content == null) {
            return;
        }

        List<TencentSubContent> allContentList = getSubList();
        if (allContentList != null && index < allContentList.size()) {
            reportPlayInfo(content, allContentList.get(index));
        }
    }

    @Override
    protected boolean isVip() {
        if (content == null) {
            return false;
        }
        // Either flag makes checkPermission use point confirmation instead of the member-info
        // request.
        return "4".equals(content.vipFlag) || "7".equals(content.payStatus);
    }

    @Override
    protected boolean isEncrypted() {
        // Reads subData whatever listType is; an index out of range or a null entry counts as not
        // encrypted.
        if (content == null || content.subData == null || content.subData.size() <= index || index < 0) {
            return false;
        }
        TencentSubContent sub = content.subData.get(index);
        if (sub == null) {
            return false;
        }

        return VipCheck.isAlbumCode(sub.vipFlag) || VipCheck.isSeriesCode(sub.drm);
    }

    @Override
    protected String getCoverId() {
        if (content == null) {
            return "";
        }

        // For TX-CT content the series sub id is returned as the cover id that confirmPoint
        // receives.
        if ("TX-CT".equals(content.contentType)) {
            return content.seriessubId;
        }
        return content.coverId;
    }

    @Override
    protected String getPaySource() {
        if (content == null) {
            return ExterPayBean.Source.NEWTV.getValue();
        } else if ("TX-PS".equals(content.contentType)) {
            if ("1".equals(content.cInjectId)) {
                return ExterPayBean.Source.NEWTV.getValue();
            } else {
                return ExterPayBean.Source.PURE_TX.getValue();
            }
        }
        return ExterPayBean.Source.NEWTV.getValue();
    }
}
