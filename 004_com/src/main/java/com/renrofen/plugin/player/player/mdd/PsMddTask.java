/*
 * Plays the episode at index within a MaiduiduiContent, starting the base class's ad-then-video
 * flow from its constructor. It marks an episode as VIP when its drm equals "1". It pushes that
 * episode's metadata to the ad service, and playVideo passes the task itself to the player view.
 */
package com.renrofen.plugin.player.player.mdd;

import android.util.Log;

import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.MaiduiduiSubContent;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;

import java.util.List;

public class PsMddTask extends PlayMddTask {
    private static final String TAG = "PsMddTask";
    public MaiduiduiContent content;
    public int index;
    public int position;
    public boolean firstAlternate;
    public PlayerCallback callback;

    /**
     * start() is called last, so content and index are already set when the base class calls
     * isVipVideo and setDataToAdRemote.
     */
    public PsMddTask(MaiduiduiContent mContent, int index,int position, boolean firstAlternate, PlayerCallback mCallback, NewTVLauncherPlayerView newTVLauncherPlayerView) {
        super(newTVLauncherPlayerView);
        content = mContent;
        this.index = index;
        this.position = position;
        this.firstAlternate = firstAlternate;
        callback = mCallback;
        this.newTVLauncherPlayerView = newTVLauncherPlayerView;
        start();
    }

    @Override
    protected boolean isVipVideo() {
        // A null content, null sub-list or out-of-range index counts as non-VIP, which leads to
        // the membership check and ad request.
        if (content == null || content.subData == null || content.subData.size() <= index || index < 0) {
            return false;
        }
        return "1".equals(content.subData.get(index).drm);
    }

    @Override
    protected void setDataToAdRemote() {
        if (content == null) {
            return;
        }
        List<MaiduiduiSubContent> list = content.subData;
        // An index outside the list skips the metadata push, and the ad flow still continues.
        if (list != null && index >= 0 && index < list.size()) {
            setDataToAdRemote(content, list.get(index));
        }
    }
    @Override
    protected void playVideo(){
        // Passes the whole task, so the player view can reach the public content, index, position,
        // firstAlternate and callback fields.
        newTVLauncherPlayerView.playMaiduiduiVideo(this);
    }

    @Override
    protected void preload() {
        Log.e(TAG, "preload: ");
    }
}
