/*
 * Embeds a TVK video view in a FrameLayout and drives a TVK media player bound to that view,
 * passing each player callback on to two sets of listeners: KTTV listeners, which receive the
 * KTMediaPlayerWrapper, and RotateInstance listeners. The constructor creates the video view;
 * createMediaPlayer then builds the player and installs the forwarding listeners; openMediaPlayer
 * starts playback; switchVideoDefinition reopens the same video at the provider's position;
 * recycle(0) tears the player down. Preparing, prepared, info, completion and error callbacks are
 * posted to the view's Handler, so listeners run on the UI thread, and those callbacks are dropped
 * while the view is detached and getHandler() is null. The definition field is shared state: net
 * video info callbacks and definition switches write it, and it reads as "shd" while empty.
 */
package com.tencent.ktsdk.rotate.player;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.sdk_interface.RotateInterface;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.mediaplayer.MediaPlayerCfgMng;
import com.tencent.ktsdk.mediaplayer.PlayerUtils;
import com.tencent.qqlive.multimedia.TVKSDKMgr;
import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.multimedia.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.multimedia.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.multimedia.tvkplayer.api.TVKUserInfo;

import java.util.Map;

public class RotatePlayerVideoOriginalView extends FrameLayout {

    /**
     * Handed to mediaPlayerListener and passed as the player argument of every KTTV callback; it
     * stays null when no mediaPlayerListener was set before createMediaPlayer, and KTTV listeners
     * then receive null.
     */
    private com.tencent.ktsdk.mediaplayer.KTMediaPlayerWrapper ktMediaPlayer;

    Context hostContext;

    private ITVKVideoViewBase videoView;
    private ITVKMediaPlayer tvkMediaPlayer;
    private RotateInterface.OnMediaPlayerListener mediaPlayerListener;
    private KTTV_IMediaPlayer.OnCompletionListener completionListener;
    private KTTV_IMediaPlayer.OnErrorListener errorListener;
    private KTTV_IMediaPlayer.OnInfoListener infoListener;
    private KTTV_IMediaPlayer.OnVideoPreparingListener videoPreparingListener;
    private KTTV_IMediaPlayer.OnVideoPreparedListener videoPreparedListener;
    private KTTV_IMediaPlayer.OnNetVideoInfoListener netVideoInfoListener;
    private KTTV_IMediaPlayer.OnPreAdListener preAdListener;
    private KTTV_IMediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;
    private KTTV_IMediaPlayer.OnLogoPositionListener logoPositionListener;

    private TVKPlayerVideoInfo videoInfo;
    private TVKUserInfo userInfo;
    /**
     * Written by tvkNetVideoInfoListener and switchVideoDefinition, and public so callers can also
     * overwrite it; read through getCurrentDefinition.
     */
    public String definition; //当前播放视频清晰度
    /**
     * Each entry is copied into the video info's config map on every openMediaPlayer call.
     */
    private Map<String,String> configMap;
    private RotateInstance.OnInfoChangedListener rotateInfoListener;
    private RotateInstance.OnVideoCompletionListener rotateCompletionListener;
    private RotateInstance.OnVideoErrorListener rotateErrorListener;
    /**
     * Supplies the restart position for switchVideoDefinition; without it a switch restarts at
     * position 0.
     */
    private RotatePlayerVideoView.ChannelInfoProvider positionProvider;
    /**
     * Told of preparing, prepared and definition-switch events.
     */
    private RotateInstance.OnVideoPrepareListener rotateStateListener;

    /**
     * Must be set before createMediaPlayer for a wrapper to be built and announced; the config map
     * takes effect on the next openMediaPlayer.
     */
    public void setMediaPlayerListener(RotateInterface.OnMediaPlayerListener listener, Map<String, String> configMap) {
        this.mediaPlayerListener = listener;
        this.configMap = configMap;
    }

    public void setOnCompletionListener(KTTV_IMediaPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setOnErrorListener(KTTV_IMediaPlayer.OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOnInfoListener(KTTV_IMediaPlayer.OnInfoListener listener) {
        this.infoListener = listener;
    }

    public void setOnVideoPreparedListener(KTTV_IMediaPlayer.OnVideoPreparedListener listener) {
        this.videoPreparedListener = listener;
    }

    public void setOnVideoPreparingListener(KTTV_IMediaPlayer.OnVideoPreparingListener listener) {
        this.videoPreparingListener = listener;
    }

    public void setOnNetVideoInfoListener(KTTV_IMediaPlayer.OnNetVideoInfoListener listener) {
        this.netVideoInfoListener = listener;
    }

    public void setOnPreAdListener(KTTV_IMediaPlayer.OnPreAdListener listener) {
        this.preAdListener = listener;
    }

    public void setOnVideoSizeChangedListener(KTTV_IMediaPlayer.OnVideoSizeChangedListener listener) {
        this.videoSizeChangedListener = listener;
    }

    public void setOnLogoPositionListener(KTTV_IMediaPlayer.OnLogoPositionListener listener) {
        this.logoPositionListener = listener;
    }


    /**
     * The player's callback is re-posted to the UI thread; the KTTV listener is called first, then
     * the rotate state listener.
     */
    private ITVKMediaPlayer.OnVideoPreparingListener tvkPreparingListener = new ITVKMediaPlayer.OnVideoPreparingListener() {
        public void onVideoPreparing(ITVKMediaPlayer iMediaPlayer) {
            TVCommonLog.i("RotatePlayerVideoOriginalView", "### onVideoPreparing");
            if(getHandler() != null) {
                getHandler().post(new Runnable() {
                    public void run() {
                        if(videoPreparingListener != null) {
                            videoPreparingListener.onVideoPreparing(ktMediaPlayer);
                        }
                        if (rotateStateListener != null) {
                            rotateStateListener.onPreparing();
                        }
                    }
                });
            }
        }
    };
    /**
     * Same posting pattern as preparing: the KTTV listener gets the wrapper, then
     * rotateStateListener.onPrepared runs.
     */
    private ITVKMediaPlayer.OnVideoPreparedListener tvkPreparedListener = new ITVKMediaPlayer.OnVideoPreparedListener() {
        public void onVideoPrepared(final ITVKMediaPlayer itvkMediaPlayer) {
            TVCommonLog.i("RotatePlayerVideoOriginalView", "### onVideoPrepared");

            if(getHandler() != null) {
                getHandler().post(new Runnable() {
                    public void run() {
                        if(videoPreparedListener != null) {
                            videoPreparedListener.onVideoPrepared(ktMediaPlayer);
                        }

                        if(rotateStateListener != null) {
                            rotateStateListener.onPrepared();
                        }
                    }
                });
            }
        }
    };
    /**
     * Both listeners get the same what and extra values, but the rotate listener receives the raw
     * TVK player while the KTTV listener receives the wrapper. The method returns false without
     * waiting for the posted work to run.
     */
    private ITVKMediaPlayer.OnInfoListener tvkInfoListener = new ITVKMediaPlayer.OnInfoListener() {
        public boolean onInfo(final ITVKMediaPlayer itvkMediaPlayer, final int what, final Object extra) {
            TVCommonLog.i("RotatePlayerVideoOriginalView", "### mOnInfoListener");
            if(getHandler() != null) {
                getHandler().post(new Runnable() {
                    public void run() {
                        if(infoListener != null) {
                            infoListener.onInfo(ktMediaPlayer, what, extra);
                        }
                        if (rotateInfoListener != null) {
                            rotateInfoListener.onInfo(itvkMediaPlayer, what, extra);
                        }
                    }
                });
            }
            return false;
        }
    };
    /**
     * Completion reaches the KTTV listener with the wrapper, then the rotate completion listener
     * with no arguments.
     */
    private ITVKMediaPlayer.OnCompletionListener tvkCompletionListener = new ITVKMediaPlayer.OnCompletionListener() {
        public void onCompletion(ITVKMediaPlayer itvkMediaPlayer) {
            TVCommonLog.i("RotatePlayerVideoOriginalView", "### mOnCompletionListener");
            if(getHandler() != null) {
                getHandler().post(new Runnable() {
                    public void run() {
                        if(completionListener != null) {
                            completionListener.onCompletion(ktMediaPlayer);
                        }
                        if (rotateCompletionListener != null) {
                            rotateCompletionListener.onCompletion();
                        }
                    }
                });
            }
        }
    };
    /**
     * All error values are captured as finals so the posted Runnable can pass them unchanged to
     * both listeners; returns false whether or not a listener exists.
     */
    private ITVKMediaPlayer.OnErrorListener tvkErrorListener = new ITVKMediaPlayer.OnErrorListener() {
        public boolean onError(final ITVKMediaPlayer iMediaPlayer, final int what, final int extra, final int extra2, final String s, final Object extra3) {
            TVCommonLog.i("RotatePlayerVideoOriginalView", "### onError");

            if(getHandler() != null) {
                getHandler().post(new Runnable() {
                    public void run() {
                        if(errorListener != null) {
                            errorListener.onError(ktMediaPlayer, what, extra, extra2, s, extra3);
                        }
                        if (rotateErrorListener != null) {
                            rotateErrorListener.onError(what, extra, extra2, s, extra3);
                        }
                    }
                });
            }

            return false;
        }
    };
    /**
     * Unlike the posted callbacks, this runs on the thread that calls it. The current definition
     * is stored before the converted info is forwarded, so getCurrentDefinition already reflects
     * it inside the listener.
     */
    private ITVKMediaPlayer.OnNetVideoInfoListener tvkNetVideoInfoListener = new ITVKMediaPlayer.OnNetVideoInfoListener() {
        public void onNetVideoInfo(ITVKMediaPlayer itvkMediaPlayer, TVKNetVideoInfo netVideoInfo) {
            TVKNetVideoInfo.DefnInfo info = netVideoInfo.getCurDefinition();
            definition = info.getDefn();

            TVCommonLog.i("RotatePlayerVideoOriginalView", "### mOnNetVideoInfoListener current def:" + definition);
            if (netVideoInfoListener != null) {
                netVideoInfoListener.onNetVideoInfo(ktMediaPlayer, com.tencent.ktsdk.mediaplayer.NetVideoInfoConverter.convert(netVideoInfo));
            }
        }
    };
    /**
     * Pre-ad, size-change and logo-position callbacks are forwarded directly without posting, with
     * the wrapper standing in for the TVK player.
     */
    private ITVKMediaPlayer.OnPreAdListener tvkPreAdListener = new ITVKMediaPlayer.OnPreAdListener() {
        public void onPreAdPreparing(ITVKMediaPlayer iMediaPlayer) {
            if (preAdListener != null) {
                preAdListener.onPreAdPreparing(ktMediaPlayer);
            }
        }

        public void onPreAdPrepared(ITVKMediaPlayer iMediaPlayer, long time) {
            if (preAdListener != null) {
                preAdListener.onPreAdPrepared(ktMediaPlayer, time);
            }
        }
    };
    private ITVKMediaPlayer.OnVideoSizeChangedListener tvkVideoSizeListener = new ITVKMediaPlayer.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(ITVKMediaPlayer itvkMediaPlayer, int width, int height) {
            if (videoSizeChangedListener != null) {
                videoSizeChangedListener.onVideoSizeChanged(ktMediaPlayer, width, height);
            }
        }
    };
    private ITVKMediaPlayer.OnLogoPositionListener tvkLogoPositionListener = new ITVKMediaPlayer.OnLogoPositionListener() {
        public void onOriginalLogoPosition(ITVKMediaPlayer iMediaPlayer, int x, int y, int z, int bottom, boolean visible) {
            if (logoPositionListener != null) {
                logoPositionListener.onOriginalLogoPosition(ktMediaPlayer, x, y, z, bottom, visible);
            }
        }
    };

    public RotatePlayerVideoOriginalView(Context context) {
        super(context);

        // The video view exists from construction on, so createMediaPlayer can bind a player to it
        // at any later point.
        init(context);
    }

    private void init(Context context) {
        // Kept for openMediaPlayer calls made during definition switches, which use this context
        // rather than the one passed to createMediaPlayer.
        hostContext = context;

        initVideoView();

        // Keeps the player container from taking key focus.
        setFocusable(false);
    }

    /**
     * The TVK proxy factory creates the video view. The container and the video child both fill
     * the parent, and the child is centred; setLayoutParams here replaces any params set on this
     * view before.
     */
    private void initVideoView() {
        videoView = TVKSDKMgr.getProxyFactory().createVideoView(hostContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoParams.gravity = Gravity.CENTER;
        this.setLayoutParams(params);
        this.addView((View) videoView, videoParams);
    }

    /**
     * Returns false when context is null or the factory yields no player, and true once the player
     * is created and wired. A player that already exists is first fully recycled (mode 0), which
     * detaches its listeners before release.
     */
    public boolean createMediaPlayer(Context context) {
        TVCommonLog.i("RotatePlayerVideoOriginalView", "### CreateMediaPlayer.");
        boolean succ = false;

        if (context != null) {
            if (tvkMediaPlayer != null) {
                recycle(0);
            }
            tvkMediaPlayer = TVKSDKMgr.getProxyFactory().createMediaPlayer(context, videoView);
            if (tvkMediaPlayer == null) {
                TVCommonLog.i("RotatePlayerVideoOriginalView", "### CreateMediaPlayer err.");
                return false;
            }
            // All nine forwarding listeners are installed, so every callback type reaches this
            // view.
            tvkMediaPlayer.setOnErrorListener(tvkErrorListener);
            tvkMediaPlayer.setOnVideoPreparingListener(tvkPreparingListener);
            tvkMediaPlayer.setOnVideoPreparedListener(tvkPreparedListener);
            tvkMediaPlayer.setOnInfoListener(tvkInfoListener);
            tvkMediaPlayer.setOnCompletionListener(tvkCompletionListener);
            tvkMediaPlayer.setOnNetVideoInfoListener(tvkNetVideoInfoListener);
            tvkMediaPlayer.setOnPreAdListener(tvkPreAdListener);
            tvkMediaPlayer.setOnVideoSizeChangedListener(tvkVideoSizeListener);
            tvkMediaPlayer.setOnLogoPositionListener(tvkLogoPositionListener);

            // Cleared so the wrapper around a previous player is not reused when no
            // mediaPlayerListener is set.
            ktMediaPlayer = null;

            if (mediaPlayerListener != null) {
                TVCommonLog.i("RotatePlayerVideoOriginalView", "### onMediaPlayerInstance.");
                ktMediaPlayer = new com.tencent.ktsdk.mediaplayer.KTMediaPlayerWrapper(tvkMediaPlayer);
                mediaPlayerListener.onMediaPlayerInstance(ktMediaPlayer);
            }
            succ = true;
        }

        return succ;
    }

    /**
     * A null videoInfo returns without touching state. Otherwise the infos are stored even if
     * there is no player, which lets a later switchVideoDefinition reuse them. Config entries are
     * added to videoInfo on every call.
     */
    public void openMediaPlayer(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String lastDefinition, long startPos, long startProgress) {
        TVCommonLog.i("RotatePlayerVideoOriginalView", "### OpenMediaPlayer lastDefinition:" + lastDefinition
                + ",startPos:" + startPos);
        if (videoInfo == null) {
            TVCommonLog.i("RotatePlayerVideoOriginalView", "OpenMediaPlayer videoInfo == null");
            return;
        }
        this.videoInfo = videoInfo;
        this.userInfo = userInfo;

        if (configMap != null) {
            for (Map.Entry<String, String> entry : configMap.entrySet()) {
                TVCommonLog.e("RotatePlayerVideoOriginalView", "### OpenMediaPlayer setConfigMap key:" + entry.getKey()
                        + ", value:" + entry.getValue());
                this.videoInfo.addConfigMap(entry.getKey(), entry.getValue());
            }
        }

        if (tvkMediaPlayer != null) {
            // Current playback is stopped before the new open; the player instance and its
            // listeners are kept.
            tvkMediaPlayer.stop();

            // Request params follow lastDefinition, for example "auto" gives defnsrc 1.
            addDefinitionParams(this.videoInfo, lastDefinition);
            tvkMediaPlayer.openMediaPlayer(hostContext, this.userInfo, this.videoInfo, lastDefinition, startPos, startProgress);

        } else {
            TVCommonLog.e("RotatePlayerVideoOriginalView", "### OpenMediaPlayer mTVK_IMediaPlayer null.");
        }
    }

    /**
     * Mode 0 detaches all listeners, stops, releases and drops the player, so hasMediaPlayer then
     * returns false and createMediaPlayer is needed again. Modes 1 and 2 only stop, keeping the
     * player for reuse. Any other mode, or a missing player, changes nothing.
     */
    public void recycle(int recycleMode) {
        int handled = 1;
        TVCommonLog.i("RotatePlayerVideoOriginalView", "### recycle recycle_mode:" + recycleMode);

        if (tvkMediaPlayer != null) {
            switch (recycleMode) {
                case 0: {
                    // Listeners are removed before stop and release so callbacks fired during
                    // teardown no longer reach this view.
                    tvkMediaPlayer.setOnErrorListener(null);
                    tvkMediaPlayer.setOnVideoPreparingListener(null);
                    tvkMediaPlayer.setOnVideoPreparedListener(null);
                    tvkMediaPlayer.setOnVideoSizeChangedListener(null);
                    tvkMediaPlayer.setOnNetVideoInfoListener(null);
                    tvkMediaPlayer.setOnInfoListener(null);
                    tvkMediaPlayer.setOnPreAdListener(null);
                    tvkMediaPlayer.setOnLogoPositionListener(null);
                    tvkMediaPlayer.setOnCompletionListener(null);
                    tvkMediaPlayer.stop();
                    tvkMediaPlayer.release();
                    tvkMediaPlayer = null;
                }
                break;

                case 1: {
                    tvkMediaPlayer.stop();
                }
                break;

                case 2: {
                    tvkMediaPlayer.stop();
                }
                break;
                default:
                    handled = 0;
            }
        }
    }

    /**
     * Returns -2 when there is no player, -1 when def equals getCurrentDefinition (so with an
     * empty stored definition, def "shd" gives -1), and 0 after reopening. The do/while(false)
     * lets each early case break straight to the return.
     */
    public int switchVideoDefinition(String def) {
        TVCommonLog.i("RotatePlayerVideoOriginalView", "### switchVideoDefinition def:" + def);
        int ret = 0;

        do {
            if (tvkMediaPlayer == null) {
                ret = -2;
                break;
            }

            String curDef = getCurrentDefinition();
            if (TextUtils.equals(curDef, def)) {
                TVCommonLog.i("RotatePlayerVideoOriginalView", "### switchVideoDefinition def equal return.");
                ret = -1;
                break;
            }

            // The listener hears of the switch before the player is stopped.
            if (rotateStateListener != null) {
                rotateStateListener.onDefinitionSwitch(def);
            }

            long startPos = 0;
            if (positionProvider != null) {
                // Read before recycle(2) stops the player, so the position reflects where playback
                // was.
                startPos = positionProvider.getCurrentPosition();
            }

            recycle(2);

            TVCommonLog.i("RotatePlayerVideoOriginalView", "### switchVideoDefinition definitionName:" + def + ",startPos:" + startPos);
            addDefinitionParams(this.videoInfo, def);
            // Reuses the user and video info from the last openMediaPlayer or setVideoInfo, with
            // startProgress fixed at 0.
            tvkMediaPlayer.openMediaPlayer(hostContext, this.userInfo, this.videoInfo, def, startPos, 0);

            // Set right away; a later net video info callback may overwrite it with the definition
            // the player actually reports.
            this.definition = def;
        } while (false);

        return ret;
    }

    public boolean hasMediaPlayer() {
        return tvkMediaPlayer != null;
    }

    /**
     * Does nothing unless both a player and a current video info exist.
     */
    public void setNextLoopVideoInfo(TVKPlayerVideoInfo playerVideoInfo, String definition) {
        if (tvkMediaPlayer != null && videoInfo != null) {
            // The extra request params are built from the stored current definition.
            addDefinitionParams(playerVideoInfo, this.definition);
            tvkMediaPlayer.setNextLoopVideoInfo(playerVideoInfo, definition);
        }
    }

    /**
     * Replaces the info that switchVideoDefinition reopens with; unlike openMediaPlayer it adds
     * neither config entries nor request params.
     */
    public void setVideoInfo(TVKPlayerVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    /**
     * Null or empty reads as "shd", so before the first net video info callback the current
     * definition reports "shd".
     */
    public String getCurrentDefinition() {
        if (TextUtils.isEmpty(definition)) {
            return "shd";
        }
        return definition;
    }

    public void setPositionProvider(RotatePlayerVideoView.ChannelInfoProvider positionProvider) {
        this.positionProvider = positionProvider;
    }

    public void setRotateStateListener(RotateInstance.OnVideoPrepareListener stateListener) {
        this.rotateStateListener = stateListener;
    }

    public void setRotateInfoListener(RotateInstance.OnInfoChangedListener infoListener) {
        this.rotateInfoListener = infoListener;
    }

    public void setRotateCompletionListener(RotateInstance.OnVideoCompletionListener completionListener) {
        this.rotateCompletionListener = completionListener;
    }

    public void setRotateErrorListener(RotateInstance.OnVideoErrorListener errorListener) {
        this.rotateErrorListener = errorListener;
    }

    /**
     * Adds request params to playerVideoInfo and ignores a null info. defnsrc is "1" for an empty
     * definition or any case of "auto", otherwise "3": "AUTO" gives 1 and "shd" gives 3.
     * defnpayver and fhdswitch are added only for definitions MediaPlayerCfgMng treats as pay or
     * switch definitions.
     */
    private static void addDefinitionParams(TVKPlayerVideoInfo playerVideoInfo, String definition) {

        if (playerVideoInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(definition) || "auto".equalsIgnoreCase(definition)) {
            playerVideoInfo.addExtraRequestParamsMap("defnsrc", "1");
        } else {
            playerVideoInfo.addExtraRequestParamsMap("defnsrc", "3");
        }

        // The int version is turned into a string by concatenation.
        playerVideoInfo.addExtraRequestParamsMap("incver", PlayerUtils.getVinfoIncVer() + "");
        if (MediaPlayerCfgMng.isPayDefinition(definition) || MediaPlayerCfgMng.isSwitchDefinition(definition)) {
            playerVideoInfo.addExtraRequestParamsMap("defnpayver", "3");
            playerVideoInfo.addExtraRequestParamsMap("fhdswitch", "1");
        }

        // The value comes from the shell config key is_support_hdcp, with "0" when that key is
        // absent.
        playerVideoInfo.addExtraRequestParamsMap("hdcp", CommonShellAPI.getStringForKey("is_support_hdcp", "0"));
    }
}
