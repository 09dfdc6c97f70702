/*
 * Base for special-topic fragments that play video: it reports that it has a player, registers
 * itself as that player's callback once the player is prepared, and hands each loaded content to
 * the player as JSON before starting playback at the given index. Null content shows an error
 * instead, and a click on the player enters full screen.
 */
package com.renrofen.plugin.special.fragment;

import android.util.Log;

import com.renrofen.IVideoPlayer;
import com.renrofen.cms.bean.Content;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.util.GsonUtil;

/**
 * 需要需要使用视频播放器的视图的基类
 */
public abstract class BaseVideoSpecialFragment extends BaseSpecialContentFragment implements PlayerCallback {

    /**
     * Keeps the last content delivered, including null when loading gave nothing.
     */
    private Content mProgramSeriesInfo;

    @Override
    public boolean hasPlayer() {
        return true;
    }

    @Override
    protected void prepareMediaPlayer() {
        super.prepareMediaPlayer();

        if (videoPlayerView != null) {
            // Registering this fragment routes the player's click and completion events to the
            // overrides below.
            videoPlayerView.setPlayerCallback(this);
            videoPlayerView.outerControl();
        }
    }

    @Override
    protected void onItemContentResult(String id, Content value, int defaultIndex) {
        // Uses videoPlayerView without a null check, so the player must already exist when content
        // arrives.
        mProgramSeriesInfo = value;
        if (value != null) {
            Log.e("info", value.toString());
            // The series info is set before playback starts so the player knows which series the
            // index refers to.
            videoPlayerView.setSeriesInfo(GsonUtil.toJson(value));
            videoPlayerView.playSingleOrSeries(defaultIndex, 0);
        } else {
            videoPlayerView.showProgramError();
        }
    }

    @Override
    public void allPlayComplete(boolean auth, String message, IVideoPlayer player) {

    }

    @Override
    public void programChange() {

    }

    @Override
    public void onPlayerClick(IVideoPlayer player) {
        player.enterFullScreen(getActivity(), false);
    }

    @Override
    public void onEpisodeChange(int newEpisodeIndex, int playIndex) {

    }
}
