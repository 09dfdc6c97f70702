package com.renrofen.plugin.player.player.view;

import com.renrofen.cms.bean.Alternate;

/**
 * 播放器视图管理
 * Holds the state of the current player view that the player registers: the alternate
 * (carousel) item playing, the duration in milliseconds, and whether the video is paid or a trial.
 * The getters answer from what is held; until a player registers, that is no alternate, a
 * duration of 0, not a paid video and not a trial.
 */
public class NewTVLauncherPlayerViewManager {
    private static volatile NewTVLauncherPlayerViewManager instance;

    private Alternate currentAlternate;
    private int duration;
    private boolean payVideo;
    private boolean vodTrail;

    private NewTVLauncherPlayerViewManager() {
    }

    public static NewTVLauncherPlayerViewManager getInstance() {
        if (instance == null) {
            synchronized (NewTVLauncherPlayerViewManager.class) {
                if (instance == null) {
                    instance = new NewTVLauncherPlayerViewManager();
                }
            }
        }
        return instance;
    }

    /** the alternate item the player is playing, null when it plays none */
    public Alternate getCurrentAlternate() {
        return currentAlternate;
    }

    /** duration of the playing video in milliseconds */
    public int getDuration() {
        return duration;
    }

    public boolean isPayVideo() {
        return payVideo;
    }

    /** whether the playing vod is a trial (try-see) play */
    public boolean isVodTrail() {
        return vodTrail;
    }
}
