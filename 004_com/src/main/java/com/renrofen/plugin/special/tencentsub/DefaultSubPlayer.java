/*
 * Fallback for unsupported content types: pause, play and stop only log an error naming the
 * content type, while release keeps the base teardown.
 */
package com.renrofen.plugin.special.tencentsub;

import android.view.ViewGroup;

import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.special.subplayer.SubPlayerFactory;

public class DefaultSubPlayer extends BaseSubPlayer {
    private static final String TAG = "DefaultSubPlayer";

    public DefaultSubPlayer(SubPlayerFactory.SubPlayerParams params, ViewGroup mContainer) {
        super(params, mContainer);
    }

    @Override
    public void pause() {
        TvLogHelper.error(TAG, "pause error,msg=不支持的播放类型:" + contentType);
    }

    @Override
    public void play() {
        // These overrides skip super, so the base mode never becomes play or pause and setActive
        // has nothing to replay.
        TvLogHelper.error(TAG, "play error,msg=不支持的播放类型:" + contentType);
    }

    /**
     * Calls the base release, so the player view is removed from its container.
     */
    @Override
    public void release() {
        super.release();
    }

    @Override
    public void stop() {
        TvLogHelper.error(TAG, "stop error,msg=不支持的播放类型:" + contentType);
    }

}
