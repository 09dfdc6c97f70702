/*
 * Plays a single Content in a player that reports back to this fragment, and goes full screen on
 * click. Completion, episode-change and program-change callbacks do nothing. setupPlayer registers
 * the callback after the base setup has run.
 */
package com.renrofen.plugin.special.fragment;

import android.util.Log;

import com.renrofen.cms.bean.Content;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.ProgramPlayer;

public abstract class BaseVideoSpecialFragment extends BaseSpecialContentFragment implements PlayerCallback {



    @Override
    protected void setupPlayer() {
        super.setupPlayer();
        // The callback and outerControl are applied only when the base setup produced a player.
        if (videoPlayer != null) {
            videoPlayer.setPlayerCallback(this);
            videoPlayer.outerControl();
        }
    }

    private Content content;

    /**
     * Unlike BaseFragment, this stores null content too and calls videoPlayer without a null
     * check, so setupPlayer must have created the player first.
     */
    @Override
    protected void playContent(String contentId, Content content, int album) {
        this.content = content;
        if (content != null) {
            Log.e("info", content.toString());
            videoPlayer.setSeriesInfo(GsonUtil.toJson(content));
            videoPlayer.playSingleOrSeries(album, 0);
        } else {
            videoPlayer.showProgramError();
        }
    }

    @Override
    public void onPlayerClick(ProgramPlayer tvPlayerView) {
        tvPlayerView.enterFullScreen(getActivity(), false);
    }

    @Override
    public void allPlayComplete(boolean result, String message, ProgramPlayer tvPlayerView) {

    }

    @Override
    public boolean shouldAutoPlay() {
        return true;
    }

    @Override
    public void onEpisodeChange(int current, int index) {

    }

    @Override
    public void programChange() {

    }
}
