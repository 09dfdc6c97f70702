/*
 * Process-wide singleton that keeps at most one AiTVPlayerView and forwards string lookups,
 * full-screen checks, child dismissal and key events to it. Registering a different view first
 * releases the old view's video. A destroyed view clears the slot only if it is still the
 * registered one. With no view registered, the forwarding methods return false, null or an empty
 * string instead.
 */
package com.renrofen.aitv2.player;

import android.content.Context;
import androidx.annotation.StringRes;
import android.view.KeyEvent;

import com.renrofen.aitv2.player.viewmodel.ShowChildViewType;

public class AiTV2PlayerManager {

    private static AiTV2PlayerManager manager;

    public static synchronized AiTV2PlayerManager get() {
        if (manager == null) {
            manager = new AiTV2PlayerManager();
        }
        return manager;
    }

    private AiTVPlayerView mAiTvPlayerView;

    public void setAiTvPlayerView(AiTVPlayerView playerView) {
        // The old view is released only when a different view replaces it; registering the same
        // view again leaves it untouched.
        if (mAiTvPlayerView != null && mAiTvPlayerView != playerView) {
            mAiTvPlayerView.releaseVideo();
        }
        mAiTvPlayerView = playerView;
    }

    /**
     * A destroyed player view lets go of the manager only if it is still the registered one.
     */
    public void detachPlayerView(AiTVPlayerView playerView) {
        if (mAiTvPlayerView == playerView) {
            mAiTvPlayerView = null;
        }
    }

    public Context getPlayerContext() {
        return mAiTvPlayerView != null ? mAiTvPlayerView.getContext() : null;
    }

    public String getString(@StringRes int id) {
        return getPlayerContext() != null ? getPlayerContext().getString(id) : "";
    }

    public boolean isFullScreen() {
        if (mAiTvPlayerView == null) {
            return false;
        }
        // Either of the view's two full-screen checks is enough to report full screen.
        return mAiTvPlayerView.isFullScreen() || mAiTvPlayerView
                .isFullScreenMode();
    }

    public void dismissChildren() {
        if (mAiTvPlayerView != null) {
            mAiTvPlayerView.showChildView(ShowChildViewType.NONE);
        }
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mAiTvPlayerView == null) {
            return false;
        }
        return mAiTvPlayerView.dispatchKeyEvent(event);
    }

}
