/*
 * A lazily created singleton holding the current channel, column and topic ids and names, a
 * PlayerViewConfig reference and the skip-ad flag. It derives a play level from the flag and the
 * user's VIP status.
 */
package com.renrofen.plugin.player.player;

import android.util.Log;

import com.renrofen.libs.uc.UserStatus;
import com.renrofen.plugin.player.player.view.PlayerViewConfig;

public class PlayerState {
    //单例
    private static volatile PlayerState instance;
    //Tag
    public final static String TAG = PlayerState.class.getSimpleName();
    /**
     * 首页频道ID
     */
    public String firstChannelId;
    /**
     * 栏目ID 或 Page Id
     */
    public String secondChannelId;

    /**
     * 专题ID
     */
    public String topicId;
    /**
     * 首页频道名称
     */
    public String firstChannelName;
    /**
     * 栏目名称
     */
    public String secondChannelName;

    public PlayerViewConfig viewListener;

    /**
     * Double-checked locking on the volatile field creates one shared instance.
     */
    public static PlayerState getInstance() {
        if (instance == null) {
            synchronized (PlayerState.class) {
                if (instance == null) {
                    instance = new PlayerState();
                }
            }
        }
        return instance;
    }


    /**
     * 跳过广告设置
     */
    private boolean jumpAd = false;

    @Deprecated
    private boolean legacyJumpAd = false;

    /**
     * VIP status wins over jumpAd: a VIP gets 3 whatever the flag. Otherwise, jumpAd true gives 1
     * and false gives 0.
     */
    public final int getPlayLevel() {
        if (UserStatus.getInstance().isVip()) {
            return 3;
        } else {
            if (jumpAd) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Changes getPlayLevel's result only for non-VIP users.
     */
    public final void setJumpAd(boolean jumpAd) {
        Log.e(TAG, "set JumpAd = " + jumpAd);
        this.jumpAd = jumpAd;
    }
}
