package com.renrofen.plugin.player.player.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.renrofen.LivePlayerView;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.ShortData;
import com.renrofen.libs.callback.BlockPlayerListener;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.plugin.player.player.KeyListener;
import com.renrofen.plugin.player.player.videoview.VideoPlayerView;

import java.util.List;

/**
 * The player of the home's blocks (LivePlayerViewFactory makes it once the start has registered
 * it, as the player plugin's application did): a block's programme whose video is a live plays
 * in a VideoPlayerView that fills this view, after the block's start delay; the live's events go
 * to the block's BlockPlayerListener. A page's short videos (template 33's window) play there too;
 * in full screen the player view covers the activity's content until BACK puts it back.
 */
public class LivePlayView extends LivePlayerView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoPlayerView playerView;
    private BlockPlayerListener blockPlayerListener;
    private LiveListener liveListener;
    private PlayerCallback playerCallback;
    private int startDelay;
    private Runnable pendingPlay;

    public LivePlayView(Context context) {
        super(context);
    }

    @Override
    public void setBlockPlayerListener(BlockPlayerListener blockPlayerListener) {
        this.blockPlayerListener = blockPlayerListener;
    }

    /** The page's player layer: its live's events go to it in place of a block's listener. */
    @Override
    public void attachListener(LiveListener listener) {
        liveListener = listener;
    }

    @Override
    public void setPlayerCallback(PlayerCallback callback) {
        playerCallback = callback;
        if (playerView != null) {
            playerView.setPlayerCallback(callback);
        }
    }

    @Override
    public void setStartVideoDelayTime(int time) {
        startDelay = time;
    }

    /**
     * Takes the programme when its video is a live (videoType "LIVE"): it plays after the start
     * delay, its events going to the block's listener.
     */
    @Override
    public boolean setProgramInfo(String blockId, Program program) {
        if (program == null || program.getVideo() == null
                || !"LIVE".equals(program.getVideo().getVideoType())) {
            return false;
        }
        final LiveInfo info = LiveInfo.create(program);
        info.setContentType(program.getContentType());
        info.setContentId(program.getVideo().getContentId());
        info.setContentUUID(program.getVideo().getContentUUID());
        cancelPendingPlay();
        pendingPlay = new Runnable() {
            @Override
            public void run() {
                pendingPlay = null;
                playLive(info, liveListener != null ? liveListener : new BlockLiveListener());
            }
        };
        handler.postDelayed(pendingPlay, Math.max(0, startDelay));
        return true;
    }

    /** The page's player layer gives its programme so (VideoPlayerLayer.setProgramInfo). */
    @Override
    public boolean setProgramInfo(String blockId, Program program, boolean onShowLandscape, boolean onShowPortrait) {
        return setProgramInfo(blockId, program);
    }

    @Override
    public void playLive(LiveInfo liveInfo, LiveListener listener) {
        obtainPlayerView().playLive(liveInfo, listener);
    }

    /** Plays the list's short video at index; the one that already plays at index plays on. */
    @Override
    @SuppressWarnings("unchecked")
    public void setShortData(Object data, int index) {
        VideoPlayerView view = obtainPlayerView();
        if (view.isPlaying() && view.getCurrentPlayContent() == data && view.getIndex() == index) {
            return;
        }
        view.playShortVideo((List<ShortData>) data, index, 0, playerCallback);
    }

    /** The player view leaves this view for the activity's content and covers it. */
    @Override
    public void enterFullScreen(Activity act, boolean animator) {
        if (playerView == null || playerView.getParent() != this) {
            return;
        }
        removeView(playerView);
        ((ViewGroup) act.findViewById(android.R.id.content)).addView(playerView,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playerView.enterFullScreen(act);
    }

    @Override
    public boolean isFullScreen() {
        return playerView != null && playerView.isFullScreen();
    }

    /** The player view comes back into this view. */
    @Override
    public void exitFullScreen(boolean animator) {
        if (playerView == null || playerView.getParent() == this) {
            return;
        }
        ((ViewGroup) playerView.getParent()).removeView(playerView);
        addView(playerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playerView.exitFullScreen();
    }

    /** The player view made as needed (again after a release); BACK in full screen exits it. */
    private VideoPlayerView obtainPlayerView() {
        if (playerView == null || playerView.isReleased()) {
            playerView = new VideoPlayerView(this, getContext());
            playerView.setPlayerCallback(playerCallback);
            playerView.addKeyListener(new KeyListener() {
                @Override
                public boolean dispatchKeyEvent(KeyEvent event) {
                    if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || !isFullScreen()) {
                        return false;
                    }
                    exitFullScreen(false);
                    return true;
                }
            });
            addView(playerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return playerView;
    }

    @Override
    public boolean isPlayerReady() {
        return playerView != null && playerView.isPrepared();
    }

    @Override
    public void stop() {
        cancelPendingPlay();
        if (playerView != null) {
            playerView.stop();
        }
    }

    @Override
    public void releaseVideoPlayer() {
        cancelPendingPlay();
        if (playerView != null) {
            playerView.release();
            ((ViewGroup) playerView.getParent()).removeView(playerView);
            playerView = null;
        }
    }

    @Override
    public void destroy() {
        releaseVideoPlayer();
    }

    @Override
    public void onDestroy() {
        destroy();
    }

    private void cancelPendingPlay() {
        if (pendingPlay != null) {
            handler.removeCallbacks(pendingPlay);
            pendingPlay = null;
        }
    }

    /** The live's events, which match the block's (BlockPlayerListener), handed on to it. */
    private class BlockLiveListener implements LiveListener {
        @Override
        public void onTimeChange(String currentTime, String totalTime) {
            if (blockPlayerListener != null) {
                blockPlayerListener.onTimeChange(currentTime, totalTime);
            }
        }

        @Override
        public void onPlayerPrepared() {
            if (blockPlayerListener != null) {
                blockPlayerListener.onPlayerPrepared();
            }
        }

        @Override
        public void onStart() {
            if (blockPlayerListener != null) {
                blockPlayerListener.onStart();
            }
        }

        @Override
        public void onLiveError(String code, String message) {
            if (blockPlayerListener != null) {
                blockPlayerListener.onLiveError(code, message);
            }
        }

        @Override
        public void onComplete() {
            if (blockPlayerListener != null) {
                blockPlayerListener.onComplete();
            }
        }

        @Override
        public void onPlayerRelease() {
            if (blockPlayerListener != null) {
                blockPlayerListener.onPlayerRelease();
            }
        }
    }
}
