/*
 * Listens for a voice-command broadcast and applies it to the current launcher player view.
 * register creates one receiver on the library context. The receiver parses the asrdata JSON extra
 * and handles start, pause, fastForward and rewind, where seeks move by 15 seconds within the
 * program's bounds. register does nothing while a receiver exists, and unregister clears it so
 * register can add one again.
 */
package com.renrofen.plugin.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.renrofen.cms.bean.HaiErBroadcastBean;
import com.renrofen.libs.Libs;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.utils.JsonUtil;

/**
 * 语言指令的监听。
 */
public class VoiceCommandManager {
    /**
     * Created lazily; it keeps the receiver field across register and unregister calls.
     */
    private static VoiceCommandManager instance;

    private IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        // The only broadcast action the receiver accepts.
        filter.addAction("com.haier.tv.other.asrcommand");
        return filter;
    }

    public static synchronized VoiceCommandManager getInstance() {
        if (instance == null) {
            instance = new VoiceCommandManager();
        }
        return instance;
    }

    /**
     * Looked up per broadcast, so commands go to whichever view the manager holds at that time.
     */
    private NewTVLauncherPlayerView getPlayerView() {
        return NewTVLauncherPlayerViewManager.getInstance().getNewTVLauncherPlayerView();
    }

    /**
     * Offset is in seconds, converted to milliseconds and clamped to 0..duration. E.g. position
     * 5000 with offset -15 gives -10000, which is clamped to 0.
     */
    private void seekBy(int offset, NewTVLauncherPlayerView playerView) {
        int currentPos = playerView.getCurrentPosition();
        int duration = playerView.getDuration();
        int target = currentPos + offset * 1000;
        if (target < 0) {
            target = 0;
        }
        if (target > duration) {
            target = duration;
        }
        playerView.seekTo(target);
    }


    /**
     * Non-null exactly while registered; this blocks double registration.
     */
    private BroadcastReceiver receiver;

    public void register() {
        // No-op if already registered or if no context is available yet.
        if (receiver != null || Libs.get().getContext() == null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                HaiErBroadcastBean data = JsonUtil.fromJson(intent.getStringExtra("asrdata"), HaiErBroadcastBean.class);
                // Unparsable JSON or an empty command is ignored.
                if (data == null || TextUtils.isEmpty(data.data)) {
                    return;
                }
                switch (data.data) {
                    case "start":
                        NewTVLauncherPlayerView view = getPlayerView();
                        // Start only resumes a paused view and pause only pauses a playing one, so
                        // a repeated command does nothing.
                        if (view != null && view.isPaused()) {
                            view.start();
                        }
                        break;
                    case "pause":
                        view = getPlayerView();
                        if (view != null && view.isPlaying()) {
                            view.pause();
                        }
                        break;
                    case "fastForward":
                        view = VoiceCommandManager.this.getPlayerView();
                        if (view != null) {
                            VoiceCommandManager.this.seekBy(15, view);
                        }
                        break;
                    case "rewind":
                        view = VoiceCommandManager.this.getPlayerView();
                        if (view != null) {
                            VoiceCommandManager.this.seekBy(-15, view);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // Registered on the library context, which unregister uses as well.
        Libs.get().getContext().registerReceiver(receiver, createIntentFilter());
    }

    public void unregister() {
        // Unregisters from the same library context; clearing the field lets register run again.
        if (receiver != null && Libs.get().getContext() != null) {
            Libs.get().getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
