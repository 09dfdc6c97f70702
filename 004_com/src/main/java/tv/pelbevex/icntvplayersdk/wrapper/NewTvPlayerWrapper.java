/*
 * Process-wide factory that builds the SDK's player objects from the caller's context,
 * FrameLayout, player info and listeners. The main getPlayer overload picks the class from the
 * play type in NewTVPlayerInfo, the device support check and forceMediaPlayer; the shorter
 * overloads fill in null listeners or false for forceMediaPlayer and end in it. Its only mutable
 * state is the useAIRecognition flag, which is read when a NewTV player is built, so it must be
 * set before the player is requested. The AI, alpha, gif and short video getters build their
 * players directly, without the play type check.
 */
package tv.pelbevex.icntvplayersdk.wrapper;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.exoplayer2ext.util.Log;
import com.renrofen.alpha_player.player.AlphaPlayer;

import tv.pelbevex.icntvplayersdk.BasePlayer;
import tv.pelbevex.icntvplayersdk.CustomAdCounterListener;
import tv.pelbevex.icntvplayersdk.NewTVAdPlayer;
import tv.pelbevex.icntvplayersdk.NewTVConcatPlayer;
import tv.pelbevex.icntvplayersdk.NewTVLivePlayer;
import tv.pelbevex.icntvplayersdk.NewTVPlayer;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInfo;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;
import tv.pelbevex.icntvplayersdk.NewTVShortVideoPlayer;
import tv.pelbevex.icntvplayersdk.NewTVVodToLivePlayer;
import tv.pelbevex.icntvplayersdk.TvDeviceInfo;
import tv.pelbevex.icntvplayersdk.ad.MultiAdParseErrorListener;
import tv.pelbevex.icntvplayersdk.alpha.NewTVAlphaPlayer;
import tv.pelbevex.icntvplayersdk.gif.GifPauseAdInfo;
import tv.pelbevex.icntvplayersdk.gif.NewTVGifPlayer;
import tv.pelbevex.icntvplayersdk.mediaplayer.PelbevexAdPlayer;
import tv.pelbevex.icntvplayersdk.mediaplayer.PelbevexLive;
import tv.pelbevex.icntvplayersdk.mediaplayer.PelbevexPlayer;

/**
 * 播放器封装类
 */
public class NewTvPlayerWrapper {
    private static final String TAG = "NewTvPlayerWrapper";

    /**
     * Created lazily in getInstance under the class lock and shared by all callers.
     */
    private static NewTvPlayerWrapper playerWrapper;
    //set default
    private boolean useAIRecognition = true;

    /**
     * The field is tested before and after taking the class lock, so only the first caller builds
     * the wrapper and later callers skip locking.
     */
    public static NewTvPlayerWrapper getInstance() {
        if (playerWrapper == null) {
            synchronized (NewTvPlayerWrapper.class) {
                if (playerWrapper == null)
                    playerWrapper = new NewTvPlayerWrapper();
            }
        }
        return playerWrapper;
    }

    /**
     * AI播放器相关接口
     */
    public NewTVConcatPlayer getAIPlayer(Context context, FrameLayout frameLayout,
                                         NewTVPlayerInfo newTVPlayerInfo, NewTVPlayerInterface newTVPlayerInterface) {
        Log.w(TAG, "It's a temporary interface, Just for AI TV to use...");
        // Neither useAIRecognition nor an ad counter listener reaches this player.
        return new NewTVConcatPlayer(context, frameLayout, newTVPlayerInfo, newTVPlayerInterface);
    }

    public AlphaPlayer getAlphaAdPlayer(Context context) {
        Log.e(TAG, "The alpha ad vod stream...");
        String tvDeviceInfo = "Device info:" + TvDeviceInfo.getDeviceInfo().toString();
        return new NewTVAlphaPlayer(context);
    }

    public NewTVGifPlayer getGifAdPlayer(Context context, FrameLayout frameLayout,
                                         GifPauseAdInfo gifPauseAdInfo, NewTVGifPlayer.OnGifPlayerListener onGifPlayerListener) {
        return new NewTVGifPlayer(context, frameLayout, gifPauseAdInfo, onGifPlayerListener);
    }

    public BasePlayer getPlayer(Context context, FrameLayout frameLayout, NewTVPlayerInfo newTVPlayerInfo,
                                NewTVPlayerInterface playerInterface, CustomAdCounterListener customAdCounterListener, boolean forceMediaPlayer) {
        // Passes a null MultiAdParseErrorListener, so a type 8 ad player built through this
        // overload gets no parse-error callback.
        return getPlayer(context, frameLayout, newTVPlayerInfo, playerInterface, customAdCounterListener, null, forceMediaPlayer);
    }

    public NewTVShortVideoPlayer getShortVideoPlayer(Context context, FrameLayout frameLayout, NewTVPlayerInfo newTVPlayerInfo,
                                                     NewTVPlayerInterface newTVPlayerInterface, CustomAdCounterListener customAdCounterListener, boolean forceMediaPlayer) {
        Log.w(TAG, "It's a short video player to use..., forceMediaPlayer:" + forceMediaPlayer);
        // forceMediaPlayer goes to the player itself instead of choosing a class here, and
        // useAIRecognition is not passed.
        return new NewTVShortVideoPlayer(context, frameLayout, newTVPlayerInfo,
                newTVPlayerInterface, customAdCounterListener, forceMediaPlayer);
    }

    public void setUseAIRecognition(boolean recognition) {
        // The flag is read only at construction in getPlayer, so a new value affects only players
        // requested afterwards.
        useAIRecognition = recognition;
    }

    /**
     * Picks the player class from the play type. When the device is supported and forceMediaPlayer
     * is false, most types use the NewTV players. Otherwise types 0, 1, 7, 8 and unknown types use
     * the Pelbevex MediaPlayer classes.
     */
    public BasePlayer getPlayer(Context context, FrameLayout frameLayout, NewTVPlayerInfo newTVPlayerInfo,
                                NewTVPlayerInterface newTVPlayerInterface, CustomAdCounterListener customAdCounterListener,
                                MultiAdParseErrorListener errorListener, boolean forceMediaPlayer) {
        // Device info is read and logged on every call, before the support check.
        String tvDeviceInfo = "Device info:" + TvDeviceInfo.getDeviceInfo().toString();
        Log.d(TAG, tvDeviceInfo);
        // Both conditions are needed for this branch: an unsupported device or forceMediaPlayer
        // set to true sends every play type to the second branch.
        if (TvDeviceInfo.isSupport() && !forceMediaPlayer) {
            // Types 0, 3 and 7 share NewTVPlayer; type 6 below also gets NewTVPlayer and differs
            // only in its log line.
            if (newTVPlayerInfo.getPlayType() == 0 || newTVPlayerInfo.getPlayType() == 3
                    || newTVPlayerInfo.getPlayType() == 7) {
                return new NewTVPlayer(context, frameLayout, newTVPlayerInfo, newTVPlayerInterface, useAIRecognition, customAdCounterListener);
            } else if (newTVPlayerInfo.getPlayType() == 1) {
                Log.e(TAG, "The NewTV live stream...");
                return new NewTVLivePlayer(context, frameLayout, newTVPlayerInfo, newTVPlayerInterface, useAIRecognition, customAdCounterListener);
            } else if (newTVPlayerInfo.getPlayType() == 4) {
                // The vod-to-live player takes no CustomAdCounterListener, here and in the other
                // branch.
                return new NewTVVodToLivePlayer(context, frameLayout, newTVPlayerInfo, newTVPlayerInterface, useAIRecognition);
            } else if (newTVPlayerInfo.getPlayType() == 6) {
                Log.e(TAG, "The CCTV drm vod stream...");
                return new NewTVPlayer(context, frameLayout, newTVPlayerInfo, newTVPlayerInterface, useAIRecognition, customAdCounterListener);
            } else if (newTVPlayerInfo.getPlayType() == 8) {
                Log.e(TAG, "The NewTV pre ads for tencent player...");
                // errorListener is used only by the type 8 ad players; every other type ignores
                // it.
                return new NewTVAdPlayer(context, frameLayout, newTVPlayerInfo, newTVPlayerInterface, useAIRecognition, customAdCounterListener, errorListener);
            } else {
                // Catches type 2 and every unlisted value: for example type 5 on a supported
                // device gets NewTVLivePlayer here, while type 5 with forceMediaPlayer true falls
                // through to PelbevexPlayer at the end of the other branch.
                Log.e(TAG, "The CCTV drm live stream...");
                return new NewTVLivePlayer(context, frameLayout, newTVPlayerInfo, newTVPlayerInterface, useAIRecognition, customAdCounterListener);
            }

        } else {
            if (newTVPlayerInfo.getPlayType() == 0 || newTVPlayerInfo.getPlayType() == 7) {
                // The MediaPlayer-based classes take no useAIRecognition flag.
                return new PelbevexPlayer(context, frameLayout, newTVPlayerInfo, newTVPlayerInterface, customAdCounterListener);
            } else if (newTVPlayerInfo.getPlayType() == 3) {
                // Type 3 uses NewTVPlayer in both branches, so forcing MediaPlayer does not change
                // its class.
                return new NewTVPlayer(context, frameLayout, newTVPlayerInfo, newTVPlayerInterface, useAIRecognition, customAdCounterListener);
            } else if (newTVPlayerInfo.getPlayType() == 1) {
                return new PelbevexLive(context, frameLayout, newTVPlayerInfo, newTVPlayerInterface, customAdCounterListener);
            } else if (newTVPlayerInfo.getPlayType() == 2) {
                Log.w(TAG, "mediaPlayer can not support drm, so use exo player to play drm live");
                // Types 2, 4 and 6 still get the NewTV classes in this branch, as the log lines
                // say MediaPlayer cannot play DRM or vod-to-live streams.
                return new NewTVLivePlayer(context, frameLayout, newTVPlayerInfo, newTVPlayerInterface, useAIRecognition, customAdCounterListener);
            } else if (newTVPlayerInfo.getPlayType() == 4) {
                Log.w(TAG, "mediaPlayer can not support vod-to-live, so use exo player to play vod-to-live");
                return new NewTVVodToLivePlayer(context, frameLayout, newTVPlayerInfo, newTVPlayerInterface, useAIRecognition);
            } else if (newTVPlayerInfo.getPlayType() == 6) {
                Log.e(TAG, "mediaPlayer can not support drm, so use exo player to play drm vod...");
                return new NewTVPlayer(context, frameLayout, newTVPlayerInfo, newTVPlayerInterface, useAIRecognition, customAdCounterListener);
            } else if (newTVPlayerInfo.getPlayType() == 8) {
                Log.e(TAG, "The NewTV pre ads MediaPlayer  ...");
                // Like its NewTV counterpart, the MediaPlayer ad player is the only class here
                // that receives errorListener.
                return new PelbevexAdPlayer(context, frameLayout, newTVPlayerInfo, newTVPlayerInterface, customAdCounterListener, errorListener);
            } else {
                // Unlisted types, such as 5, default to the plain MediaPlayer VOD player here,
                // unlike the live player chosen in the first branch.
                return new PelbevexPlayer(context, frameLayout, newTVPlayerInfo, newTVPlayerInterface, customAdCounterListener);
            }
        }
    }

    public BasePlayer getPlayer(Context context, FrameLayout frameLayout, NewTVPlayerInfo newTVPlayerInfo,
                                NewTVPlayerInterface newTVPlayerInterface, CustomAdCounterListener customAdCounterListener) {
        // forceMediaPlayer defaults to false, so supported devices get the NewTV classes.
        return getPlayer(context, frameLayout, newTVPlayerInfo, newTVPlayerInterface, customAdCounterListener, false);
    }

    public BasePlayer getPlayer(Context context, FrameLayout frameLayout, NewTVPlayerInfo newTVPlayerInfo,
                                NewTVPlayerInterface newTVPlayerInterface) {
        // Passes a null CustomAdCounterListener to the chain, which then adds a null error
        // listener and false for forceMediaPlayer.
        return getPlayer(context, frameLayout, newTVPlayerInfo, newTVPlayerInterface, null);
    }


}
