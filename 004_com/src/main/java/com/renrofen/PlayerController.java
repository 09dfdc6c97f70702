package com.renrofen;

import android.content.Context;
import android.view.ViewGroup;

/**
 * The app-wide player controller: the PlayerControl calls of the current player plus what the
 * host pages and ad requests ask of it (the page shown, the panels and channel/content ids, touch
 * and full-screen state). NoOpPlayerControl holds the instance.
 */
public interface PlayerController extends PlayerControl {

    /**
     * Id of the topic (special) page being shown, or null when it closes.
     */
    void setPageId(String pageId);

    /**
     * Topic sent with ad requests: the page id set through setPageId.
     */
    String getTopic();

    /**
     * First-level panel (navigation column) sent with ad requests.
     */
    String getPanel();

    /**
     * Second-level panel sent with ad requests.
     */
    String getSecondPanel();

    String getChannelId();

    String getContentId();

    /**
     * True when the player takes the touch events of this screen.
     */
    boolean shouldInterceptTouch(Context context);

    boolean isFullScreenPlaying(Context context);

    /**
     * Releases the player of the screen owning this video container (detail pages call it when
     * they are destroyed).
     */
    default void releaseContainer(ViewGroup container) {
        if (container != null) {
            releasePlayer(container.getContext());
        }
    }
}
