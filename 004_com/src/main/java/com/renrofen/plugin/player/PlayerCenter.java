/*
 * Chooses and hosts a content-specific player for a playback intent. The constructor parses the
 * intent into PlayerInfo and picks a factory from the content type, or a short-video factory when
 * the intent carries a positive cache key. It then sets the callback and attaches the player to
 * the container. Failures are reported through the callback's onError rather than thrown. The
 * host's lifecycle calls are then forwarded to the player until onDestroy or release clears it,
 * after which each forwarding method does nothing.
 */
package com.renrofen.plugin.player;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.player.content.BaseContentFactory;
import com.renrofen.plugin.player.content.FastContentFactory;
import com.renrofen.plugin.player.content.IncentiveAdFactory;
import com.renrofen.plugin.player.content.LbContentFactory;
import com.renrofen.plugin.player.content.LvContentFactory;
import com.renrofen.plugin.player.content.MaiduiduiPsContentFactory;
import com.renrofen.plugin.player.content.PsContentFactory;
import com.renrofen.plugin.player.content.RaceAlternateFactory;
import com.renrofen.plugin.player.content.ShortVideoFactory;
import com.renrofen.plugin.player.content.TencentPsContentFactory;
import com.renrofen.plugin.player.content.TvContentFactory;

/**
 * 播放
 */
public class PlayerCenter implements PreviewItem {
    private static final String TAG = "PlayerCenter";
    private static final String TX_PS_TYPE = "TX-PS";
    /**
     * Null when no factory matched, and again after onDestroy or release.
     */
    private PlayerController player;

    private ViewGroup container;
    private PlayerCallback2 callback;

    /**
     * All setup happens here. Besides the onError callback, a caller can check getPlayer for null
     * to learn whether a player was created.
     */
    PlayerCenter(Context context, @NonNull ViewGroup container, Intent intent, PlayerCallback2 callback) {
        this.container = container;
        this.callback = callback;
        PlayerInfo info = new PlayerInfo(intent);
        startPlayer(context, info, intent);
    }

    /**
     * Requires parsed info that reports itself ready and a container; release sets the container
     * to null.
     */
    private boolean isPlayable(PlayerInfo info) {
        return info != null
                && info.isReady()
                && container != null;
    }

    @Nullable
    private PlayerController createFactory(Context context, PlayerInfo info, Intent intent) {
        // Repeats the ready check and also rejects an empty content type. Returning null makes
        // startPlayer report the type as unsupported.
        if (!info.isReady() || TextUtils.isEmpty(info.getContentType())) {
            return null;
        }

        BaseContentFactory factory = null;
        // The short-video cache key takes priority over the content type: any key greater than 0
        // selects ShortVideoFactory.
        if (intent.hasExtra("low_mem_short_video_cache_key")
                && intent.getLongExtra("low_mem_short_video_cache_key", 0L) > 0L) {
            factory = new ShortVideoFactory(context, intent, info, container);
        }
        if (factory == null) {
            // Several type codes share one factory, e.g. TX-PS, TX-CP, TX-PG, TX-HIGHLIGHT and
            // TX-TIDBIT all use TencentPsContentFactory.
            switch (info.getContentType()) {
                case "TV":
                case "TX-TV":
                case "TX-CG":
                    factory = new TvContentFactory(context, intent, info, container);
                    break;
                case "TX-PS":
                case "TX-CP":
                case "TX-PG":
                case "TX-HIGHLIGHT":
                case "TX-TIDBIT":
                    factory = new TencentPsContentFactory(context, intent, info, container);
                    break;
                case "PS":
                case "PG":
                case "CG":
                case "CP":
                    factory = new PsContentFactory(context, intent, info, container);
                    break;
                case "LV":
                    factory = new LvContentFactory(context, intent, info, container);
                    break;
                case "LB":
                case "TX-LB":
                    TvLogHelper.info(TAG, "createFactory contentType is LB actionType=" + info.getActionType());
                    // LB content opened with action OPEN_GAME_LB uses RaceAlternateFactory; any
                    // other action uses LbContentFactory.
                    if (TextUtils.equals(info.getActionType(), "OPEN_GAME_LB")) {
                        factory = new RaceAlternateFactory(context, intent, info, container);
                    } else {
                        factory = new LbContentFactory(context, intent, info, container);
                    }
                    break;
                case "MDD-PS":
                    factory = new MaiduiduiPsContentFactory(context, intent, info, container);
                    break;
                case "INCENTIVE_AD":
                    factory = new IncentiveAdFactory(context, intent, info, container);
                    break;
                case "LK":
                    factory = new FastContentFactory(context, intent, info, container);
                    break;
                // Unknown types leave factory null, which startPlayer reports as unsupported.
                default:
                    break;
            }
        }

        // Returned through the PlayerController interface, which the factory types implement.
        return factory;
    }

    private void startPlayer(Context context, PlayerInfo info, Intent intent) {
        if (isPlayable(info)) {
            player = createFactory(context, info, intent);
            if (player != null) {
                // Set before attachView, so any event the player fires while attaching already has
                // a listener.
                player.setListener(callback);
                player.attachView(container);
            } else {
                if (callback != null) {
                    // Info was playable, but no factory matched the type.
                    callback.onError("不支持的类型");
                }
            }
        } else {
            if (callback != null) {
                // Info is missing or not ready, or there is no container.
                callback.onError("播放内容信息错误");
            }
        }
    }

    /**
     * Empty string when there is no player, never null.
     */
    public String getPlayerId() {
        return player != null ? player.getContentType() : "";
    }

    @Nullable
    public PlayerController getPlayer() {
        return player;
    }

    @Override
    public void onCreate() {
        if (player != null) {
            player.onCreate();
        }
    }

    /**
     * Drops the player, container and callback so they are not held after destruction; later
     * lifecycle calls become no-ops.
     */
    @Override
    public void onDestroy() {
        if (player != null) {
            player.onDestroy();
        }
        player = null;
        container = null;
        callback = null;
    }

    @Override
    public void onPause() {
        if (player != null) {
            player.onPause();
        }
    }

    @Override
    public void onResume() {
        if (player != null) {
            player.onResume();
        }
    }

    @Override
    public void onStart() {
        if (player != null) {
            player.onStart();
        }
    }

    @Override
    public void onStop() {
        if (player != null) {
            player.onStop();
        }
    }

    /**
     * Unlike onDestroy, calls the player's release instead of onDestroy. Either one leaves this
     * center with no player.
     */
    public void release() {
        container = null;
        callback = null;
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
