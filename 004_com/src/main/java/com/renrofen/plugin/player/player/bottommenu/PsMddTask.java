/*
 * Plays one episode of a MaiduiduiContent after the inherited ad step. The constructor stores the
 * content and episode index and calls start() at once. prepareContent reports the episode at that
 * index, and playVideo hands this task to the player view.
 */
package com.renrofen.plugin.player.player.bottommenu;

import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.MaiduiduiSubContent;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;

import java.util.List;

public class PsMddTask extends PlayMddTask {

    private static final String TAG25 = "PsMddTask";
    public MaiduiduiContent content;
    public int index;
    public int rate;

    public boolean autoPlay;

    public PlayerCallback callback;

    public PsMddTask(MaiduiduiContent content, int index, int rate, boolean autoPlay, PlayerCallback callback, NewTVLauncherPlayerView playerView) {
        super(playerView);
        this.content = content;
        this.index = index;
        this.rate = rate;
        this.autoPlay = autoPlay;
        this.callback = callback;
        this.playerView = playerView;
        // Called after the fields are assigned, because start() reads content and index through
        // prepareContent.
        start();
    }

    @Override
    protected void onPreload() {
        TvLogHelper.error(TAG25, "preload: ");
    }

    @Override
    protected void prepareContent() {
        if (content == null) return;
        List<MaiduiduiSubContent> subContents = content.subData;
        // An index past the end skips reporting silently.
        if (subContents == null || index >= subContents.size()) return;
        reportPlay(content, subContents.get(index));
    }

    @Override
    protected boolean isDrm() {
        if (content == null || content.subData == null || content.subData.size() <= index || index < 0) {
            return false;
        }
        // Counts as DRM only when the selected episode's drm field is exactly "1"; an out-of-range
        // index counts as non-DRM.
        return "1".equals(content.subData.get(index).drm);
    }

    @Override
    protected void playVideo() {
        TvLogHelper.info(TAG25, "playVideo: ");
        playerView.playMaiduiduiVideo(this);
    }
}
