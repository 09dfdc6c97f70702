/*
 * Drives one TVK media player inside a FrameLayout and manages its remote-control UI for a
 * rotating live-channel player. The layers are a video surface at the bottom and, above it,
 * inflated overlays: menu, channel list, info bar, buffering bar, loading, error, VIP tips,
 * next-video tips and a watermark mask. Callers create the player with createMediaPlayer, set
 * channel and default-set lists, then open videos with openVideo. Player callbacks are reposted to
 * the view handler, where they update shared flags such as preparing, videoPrepared, errorShowing
 * and vipTipsShown. Key handling reads those flags to move the channel index, change volume and
 * toggle overlays through paired show and hide runnables with auto-hide delays. Errors reopen the
 * video up to three times before the error view appears, and a nested monitor turns frequent or
 * long buffering into an error.
 */
package com.tencent.ktsdk.rotate.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.net.TrafficStats;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ktsdk.common.common.CommonSdkData;
import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.sdk_interface.RotateInterface;
import com.tencent.ktsdk.mediaplayer.MediaPlayerUtil;
import com.tencent.ktsdk.rotate.util.DefinitionUtil;
import com.tencent.ktsdk.rotate.util.PlayerUtil;
import com.tencent.ktsdk.rotate.util.ResourceUtil;
import com.tencent.ktsdk.rotate.widget.PlayerErrorView;
import com.tencent.qqlive.multimedia.TVKSDKMgr;
import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.multimedia.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.multimedia.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.multimedia.tvkplayer.api.TVKUserInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 轮播播放器View
 */
public class RotatePlayerVideoView extends FrameLayout {
    private static final String                                        TAG = "RotatePlayerVideoView";
    /**
     * 缓冲次数上限
     */
    private static final int                                           BUFFERING_COUNT_MAX = 3;
    /**
     * 缓冲超时时间：15秒
     */
    private static final long                                          PLAY_START_BUFFERING_TIMEOUT = 15000;
    /**
     * 缓冲次数统计的时间窗口：5分钟
     */
    private static final long                                          BUFFERING_COUNT_JUDGEMENT_INTERVAL = 300000;

    /**
     * 上下文
     */
    Context context;
    /**
     * 播放器对象，提供加载播放能力
     */
    private ITVKMediaPlayer mediaPlayer;
    /**
     * Video surface created in inflateViews and added at child index 0; createMediaPlayer binds
     * each new player to it.
     */
    private ITVKVideoViewBase videoView;
    /**
     * 当前选中的默认设置序号
     */
    private int                          selectedDefaultIndex;
    /**
     * Channels shown in the list view, set by setChannelList and indexed by channelIndex.
     */
    private ArrayList<Channel> channelList;
    /**
     * Labels for the menu's sub-items, set by setDefaultSetList and indexed by
     * selectedDefaultIndex.
     */
    private ArrayList<String> defaultSetList;
    /**
     * 当前选中频道序号
     */
    private int                          channelIndex;
    /**
     * Kept from openVideo so error retries and definition switches can reopen with the same user
     * and video request.
     */
    private TVKUserInfo userInfo;
    private TVKPlayerVideoInfo videoInfo;
    /**
     * Definition keys in menu order, parallel to the labels given to the menu; rebuilt by
     * updateDefinitionList, and its last element is what isLastDefinition compares against.
     */
    private ArrayList<String> definitionKeys;
    /**
     * Total received bytes at the previous speed sample; 0 means no sample has been taken yet.
     */
    private long lastTrafficBytes = 0;
    /**
     * Automatic reopen attempts left after a player error; errorListener decrements it and
     * showErrorView resets it to 3.
     */
    private int retryCount = 3;
    /**
     * Definition key currently playing. updateDefinitionList sets it from the platform and the
     * definition menu sets it after a switch; getCurrentDefinition substitutes shd when it is
     * empty.
     */
    public String currentDefinition;
    /**
     * Last info delivered by onNetVideoInfo, read later by updateDefinitionList.
     */
    TVKNetVideoInfo netVideoInfo;

    /**
     * Last logo rectangle reported by the player, applied by updateWaterMask.
     */
    private LogoInfo logoInfo = new LogoInfo();
    private boolean menuShown = false;
    private boolean channelListShown = false;
    private boolean bufferingShown = false;
    /**
     * True means the next BACK release shows the exit toast; exitToastRunnable flips it and flips
     * it back 5 seconds later.
     */
    private boolean exitConfirmPending = true;
    /**
     * Set once the main video is prepared; gates the menu keys and the buffering overlay, and is
     * cleared by openVideo, switchVideoDefinition and completion.
     */
    private boolean videoPrepared = false;
    /**
     * True from a preparing or ad-preparing event until the video or ad is prepared; it keeps the
     * loading timeout from being re-armed and makes showLoading bring up the info bar.
     */
    private boolean preparing = false;
    /**
     * Set when showErrorView shows a tip. It changes key gating, overlay timing and list clicks,
     * and is cleared when preparing starts or the user switches channel or definition.
     */
    private boolean errorShowing = false;
    private int displayMode = 0;
    /**
     * Set by showVipTips; while true the menu keys are refused and the info bar stays out of the
     * channel list timing.
     */
    private boolean vipTipsShown = false;
    /**
     * Set by the delayed switch and cleared by list clicks; showVipTips leaves the channel list
     * hidden while it is set.
     */
    private boolean channelSwitching = false;
    private View rootView;
    private View waterMaskView;
    private RotatePlayerMenuView menuView;
    private RotatePlayerChannelListView channelListView;
    private RotatePlayerInfoView infoView;
    private RelativeLayout bufferingLayout;
    private RotatePlayerNextVideoTipsView nextVideoTipsView;
    private PlayerErrorView errorView;
    private RotatePlayerVipTipsView vipTipsView;
    private RotatePlayerLoadingView loadingView;
    private TextView loadingSpeedText;
    private ImageView tipsImageView;
    private PlayerCallback playerCallback;
    private RotateInstance.OnInfoChangedListener playerInfoListener;
    private AdStateListener adListener;
    private RotateInstance.OnVideoPrepareListener videoStateListener;
    /**
     * Consulted on each player error before any retry; returning true stops further handling.
     */
    private RotateInstance.OnVideoErrorListener errorInterceptor;
    private RotateInstance.OnVideoCompletionListener onCompletionCallback;
    private ChannelSwitchListener channelSwitchListener;
    private DefaultSetListener defaultSetChangeListener;
    private RotateInterface.OnToastInfoListener toastInfoListener;
    private SpeedListener speedListener;
    /**
     * Supplies channel text, next-video text, progress and the resume position used for retries
     * and definition switches.
     */
    private ChannelInfoProvider channelInfoProvider;
    private NetVideoInfoCallback netVideoInfoCallback;
    /**
     * 延迟切换到当前选中的频道
     */
    Runnable switchChannelRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs one second after the last left, right or channel key release (see
            // scheduleChannelSwitch), so several quick presses collapse into one switch. Nothing
            // happens without a switch listener or with an empty list; otherwise the error and VIP
            // overlays are cleared before playback stops and the listener is told which index to
            // load.
            if (channelSwitchListener != null) {
                TVCommonLog.i(TAG, "mSwitchChannelRunnable mChannelIndex:" + channelIndex);
                if (channelList == null || channelList.size() == 0) {
                    return;
                }
                if (errorShowing) {
                    errorView.setVisibility(View.GONE);
                }
                vipTipsView.setVisibility(View.GONE);
                errorShowing = false;
                vipTipsShown = false;
                preparing = false;
                // Clamping keeps the get below in range even if the index moved while no list was
                // set. With 5 channels, -1 becomes 0 and 7 becomes 4.
                if (channelIndex < 0) {
                    channelIndex = 0;
                } else if (channelIndex >= channelList.size()) {
                    channelIndex = channelList.size() - 1;
                }
                // Type 1 stops playback but keeps the player and its listeners, so the listener
                // can open the next channel on the same instance.
                recycle(1);
                channelListView.setSelection(channelIndex);
                // 换台统计
                Map<String, String> paramMap = new LinkedHashMap<>();
                paramMap.put("ChannelID", channelList.get(channelIndex).getChannelId());
                reportEvent(null, null, "watchtv_channel_play", null, null, paramMap,
                        "start", "play");
                // Marks that a delayed switch is under way; showVipTips reads it and then leaves
                // the channel list hidden.
                channelSwitching = true;
                channelSwitchListener.onSwitchChannel(channelIndex);
            }
        }
    };
    /**
     * Samples download speed and playback progress once a second for the speed listener, loading
     * view, speed text and info bar.
     */
    private Runnable speedUpdateRunnable = new Runnable() {

        @Override
        public void run() {
            // Because the runnable repeats every second, the byte delta from getNetworkSpeed is
            // roughly bytes per second.
            String speed = getNetworkSpeed();
            if (speedListener != null) {
                speedListener.onSpeedUpdate(speed);
            }
            if (loadingView != null) {
                loadingView.setNetworkText(speed);
            }
            if (loadingSpeedText != null) {
                loadingSpeedText.setText(speed);
            }
            if (infoView != null) {
                if (channelInfoProvider != null) {
                    long currentPosition = 0;
                    if (mediaPlayer != null) {
                        currentPosition = mediaPlayer.getCurrentPosition();
                    }
                    // The provider turns the player position into the progress value; the position
                    // is 0 when no player exists.
                    infoView.setPlayProgress(channelInfoProvider.getProcess(currentPosition));
                }
            }
            // Reposts itself every second. createMediaPlayer restarts it and recycle(0) removes
            // it.
            getHandler().postDelayed(speedUpdateRunnable, 1000L);
        }
    };
    /**
     * Two-step exit on BACK: the first run sets exitConfirmPending to false, shows the exit toast
     * and re-posts itself 5 seconds out, and that second run sets it back to true. While it is
     * false onKeyUp passes BACK on to the parent, so only a second press within those 5 seconds
     * goes past this view.
     */
    private Runnable exitToastRunnable = new Runnable() {

        @Override
        public void run() {
            Handler handler = getHandler();
            if (handler != null) {
                // Removing first drops a pending reset, so a new post cannot leave two timers
                // running.
                handler.removeCallbacks(exitToastRunnable);
                if (exitConfirmPending) {
                    exitConfirmPending = false;
                    getHandler().postDelayed(exitToastRunnable, 5000);
                    if (toastInfoListener != null) {
                        toastInfoListener.onShowToastInfo(ResourceUtil.getStringId(context, "kttv_rotate_toast_exit"), 1);
                    }
                } else {
                    exitConfirmPending = true;
                }
            }
        }
    };

    /**
     * 准备超时后显示加载界面
     */
    Runnable loadingTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted 3 seconds after preparing starts by scheduleLoadingTimeout and removed once
            // the video is prepared, so the loading view appears only for slow starts.
            RotatePlayerVideoView.this.showLoading();
        }
    };

    /**
     * Menu callbacks: a dismiss hides the menu at once, and any interaction pushes the 5-second
     * auto-hide back.
     */
    private RotatePlayerMenuView.MenuCallback menuListener = new RotatePlayerMenuView.MenuCallback() {
        @Override
        public void onDismiss() {
            getHandler().removeCallbacks(hideMenuRunnable);
            getHandler().removeCallbacks(showMenuRunnable);
            getHandler().post(hideMenuRunnable);
        }

        @Override
        public void onInteract() {
            getHandler().removeCallbacks(hideMenuRunnable);
            getHandler().removeCallbacks(showMenuRunnable);
            getHandler().postDelayed(hideMenuRunnable, 5000L);
        }
    };
    /**
     * Slides the menu up by its own height over 300 ms, moves focus into it and records it as
     * shown immediately.
     */
    private Runnable showMenuRunnable = new Runnable() {

        @Override
        public void run() {
            Animation anim = new TranslateAnimation(0, 0, menuView.getHeight(), 0);
            anim.setDuration(300);
            menuView.startAnimation(anim);
            menuView.setVisibility(View.VISIBLE);
            menuView.requestFocus();
            menuShown = true;
        }
    };
    /**
     * Slides the menu back down. The view turns invisible and menuShown false only when the
     * animation ends, so a toggle during those 300 ms still sees the menu as shown.
     */
    private Runnable hideMenuRunnable = new Runnable() {

        @Override
        public void run() {
            Animation anim = new TranslateAnimation(0, 0, 0, menuView.getHeight());
            anim.setDuration(300);
            menuView.startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    menuView.setVisibility(View.INVISIBLE);
                    menuShown = false;
                }
            });
            menuView.clearFocus();
            // Focus returns to this view so remote keys reach onKeyDown and onKeyUp again.
            requestFocus();
        }
    };
    /**
     * Channel list callbacks. The info bar follows the list's show and hide timing, except while
     * the error view or VIP tips are up, when it is left as it is.
     */
    private RotatePlayerChannelListView.ChannelListListener channelListListener = new RotatePlayerChannelListView.ChannelListListener() {
        @Override
        public void onHidden() {
            getHandler().removeCallbacks(hideChannelListRunnable);
            getHandler().removeCallbacks(showChannelListRunnable);
            getHandler().removeCallbacks(showInfoRunnable);
            getHandler().removeCallbacks(hideInfoRunnable);
            getHandler().post(hideChannelListRunnable);
            if (!errorShowing && !vipTipsShown) {
                getHandler().post(hideInfoRunnable);
            }
        }

        @Override
        public void onUserInteraction() {
            getHandler().removeCallbacks(hideChannelListRunnable);
            getHandler().removeCallbacks(showChannelListRunnable);
            getHandler().removeCallbacks(showInfoRunnable);
            getHandler().removeCallbacks(hideInfoRunnable);
            // Each interaction restarts the 10-second auto-hide for both the list and the info
            // bar.
            getHandler().postDelayed(hideChannelListRunnable, 10000L);
            if (!errorShowing && !vipTipsShown) {
                getHandler().postDelayed(hideInfoRunnable, 10000L);
            }
        }
    };
    /**
     * Slides the list in from the left by its own width and gives it focus. channelListShown is
     * set at once, unlike the hide path, which clears it at animation end.
     */
    private Runnable showChannelListRunnable = new Runnable() {

        @Override
        public void run() {
            Animation anim = new TranslateAnimation(-channelListView.getWidth(), 0, 0, 0);
            anim.setDuration(300);
            channelListView.startAnimation(anim);
            channelListView.setVisibility(View.VISIBLE);
            channelListView.requestFocus();
            channelListShown = true;
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });
        }
    };
    /**
     * Slides the list out to the left and hides the tips image right away; the list turns
     * invisible and channelListShown false after the 300 ms animation.
     */
    private Runnable hideChannelListRunnable = new Runnable() {

        @Override
        public void run() {
            TranslateAnimation anim = new TranslateAnimation(0, -channelListView.getWidth(), 0, 0);
            anim.setDuration(300);
            channelListView.startAnimation(anim);
            tipsImageView.setVisibility(View.GONE);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    channelListView.setVisibility(View.INVISIBLE);
                    channelListShown = false;
                }
            });

            channelListView.clearFocus();
            requestFocus();
        }
    };
    /**
     * Refreshes the info bar from the channel info provider before sliding it up from the bottom.
     */
    private Runnable showInfoRunnable = new Runnable() {
        @Override
        public void run() {
            updateInfoView();
            Animation anim = new TranslateAnimation(0, 0, infoView.getHeight(), 0);
            anim.setDuration(300);
            infoView.startAnimation(anim);
            infoView.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Slides the info bar down and makes it invisible at animation end. No flag tracks its state;
     * onPlaybackStarted reads its visibility instead.
     */
    private Runnable hideInfoRunnable = new Runnable() {
        @Override
        public void run() {
            Animation anim = new TranslateAnimation(0, 0, 0, infoView.getHeight());
            anim.setDuration(300);
            infoView.startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    infoView.setVisibility(View.INVISIBLE);
                }
            });
        }
    };
    /**
     * Slides the buffering bar down from above the top edge; setBufferingState sets bufferingShown
     * before posting this.
     */
    private Runnable showBufferingRunnable = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation anim = new TranslateAnimation(0, 0, -bufferingLayout.getHeight(), 0);
            anim.setDuration(300);
            bufferingLayout.startAnimation(anim);
            bufferingLayout.setVisibility(View.VISIBLE);
        }
    };
    private Runnable hideBufferingRunnable = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -bufferingLayout.getHeight());
            anim.setDuration(300);
            bufferingLayout.startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bufferingLayout.setVisibility(View.INVISIBLE);
                    // bufferingShown clears only here, so a setBufferingState(false) during the
                    // slide-out still posts another hide.
                    bufferingShown = false;
                }
            });
        }
    };
    /**
     * Pre-roll ad callbacks, both reposted to the view handler. The prepared path ignores a player
     * that has since been replaced, then hides loading, notifies the ad listener, starts playback
     * and hides the watermark.
     */
    private ITVKMediaPlayer.OnPreAdListener preAdListener = new ITVKMediaPlayer.OnPreAdListener() {
        public void onPreAdPrepared(final ITVKMediaPlayer player, long duration) {
            TVCommonLog.i(TAG, "TVK_IMediaPlayer.OnPreAdPreparedListener onPreAdPrepared");
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mediaPlayer != player) {
                        TVCommonLog.e(TAG, "mTVK_IMediaPlayer != mpImpl");
                    } else {
                        onPlaybackStarted();
                        if (adListener != null) {
                            adListener.onAdPrepared();
                        }
                        if (mediaPlayer != null) {
                            mediaPlayer.start();
                        }
                        waterMaskView.setVisibility(View.INVISIBLE);
                        preparing = false;
                    }
                }
            });
        }

        public void onPreAdPreparing(ITVKMediaPlayer player) {
            TVCommonLog.i(TAG, "TVK_IMediaPlayer.OnPreAdPreparingListener onPreAdPreparing");
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Setting preparing here makes showLoading also bring up the info bar, and
                    // keeps onVideoPreparing from arming the 3-second loading timeout until the ad
                    // is prepared.
                    preparing = true;
                    bufferingMonitor.reset();
                    waterMaskView.setVisibility(View.INVISIBLE);
                    showLoading();
                    if (adListener != null) {
                        adListener.onAdPreparing();
                    }
                }
            });
        }
    };
    /**
     * 播放器开始准备视频回调
     */
    private ITVKMediaPlayer.OnVideoPreparingListener videoPreparingListener = new ITVKMediaPlayer.OnVideoPreparingListener() {
        @Override
        public void onVideoPreparing(ITVKMediaPlayer player) {
            TVCommonLog.i(TAG, "onVideoPreparing");
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    errorShowing = false;
                    bufferingMonitor.reset();
                    if (!preparing) {
                        preparing = true;
                        scheduleLoadingTimeout();
                    }
                    if (videoStateListener != null) {
                        videoStateListener.onPreparing();
                    }
                }
            });
        }
    };
    private ITVKMediaPlayer.OnVideoPreparedListener videoPreparedListener = new ITVKMediaPlayer.OnVideoPreparedListener() {
        public void onVideoPrepared(final ITVKMediaPlayer player) {
            TVCommonLog.i(TAG, "onVideoPrepared");
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // A callback from a player that createMediaPlayer has already replaced is
                    // ignored.
                    if (mediaPlayer != player) {
                        TVCommonLog.e(TAG, "mTVK_IMediaPlayer != mpImpl");
                        return;
                    }
                    // The watermark is placed from the last logo report before playback starts,
                    // and the pending loading timeout is removed so the loading view cannot appear
                    // after this point.
                    updateWaterMask(player);
                    getHandler().removeCallbacks(loadingTimeoutRunnable);
                    onPlaybackStarted();
                    if (videoStateListener != null) {
                        videoStateListener.onPrepared();
                    }
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                    // videoPrepared now enables the menu keys and the buffering overlay.
                    videoPrepared = true;
                    preparing = false;
                }
            });
        }
    };
    /**
     * 视频尺寸变化时更新水印位置
     */
    private ITVKMediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new ITVKMediaPlayer.OnVideoSizeChangedListener() {
        // A size change reruns the watermark layout, because the bar sizes and the scale depend on
        // the video dimensions.
        public void onVideoSizeChanged(final ITVKMediaPlayer player, int width, int height) {
            getHandler().post(new Runnable() {

                @Override
                public void run() {
                    updateWaterMask(player);
                }
            });
        }
    };
    private ITVKMediaPlayer.OnLogoPositionListener logoPositionListener = new ITVKMediaPlayer.OnLogoPositionListener() {
        // Stores the logo rectangle in video pixels; the next updateWaterMask call applies it,
        // this callback does not. Height comes before width in the parameters.
        public void onOriginalLogoPosition(final ITVKMediaPlayer player, final int x, final int y, final int height, final int width, final boolean isShow) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    logoInfo.width = width;
                    logoInfo.height = height;
                    logoInfo.posX = x;
                    logoInfo.posY = y;
                    logoInfo.visible = isShow;
                }
            });
            TVCommonLog.d(TAG, "onOriginalLogoPosition isShow=" + isShow + ",x=" + String.valueOf(x) + ",y=" + y + ",h=" + height + ",w=" + width);
        }
    };
    ITVKMediaPlayer.OnNetVideoInfoListener netVideoInfoListener = new ITVKMediaPlayer.OnNetVideoInfoListener() {
        public void onNetVideoInfo(final ITVKMediaPlayer player, final TVKNetVideoInfo info) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (info == null) {
                        return;
                    }
                    // Only stores the info and forwards the pay status; the definition menu is
                    // rebuilt from it later, when setVideoInfo calls updateDefinitionList.
                    netVideoInfo = info;
                    int st = netVideoInfo.getSt();
                    int ch = netVideoInfo.getPayCh();
                    TVCommonLog.i(TAG, "onNetVideoInfo st:" + st + ",ch" + ch);
                    if (netVideoInfoCallback != null) {
                        netVideoInfoCallback.onPayStatus(st, ch);
                    }

                }
            });
        }
    };
    /**
     * One monitor per view. It is reattached to each new player and reset on recycle, on preparing
     * and on ad preparing.
     */
    private BufferingMonitor bufferingMonitor = new BufferingMonitor();
    private ITVKMediaPlayer.OnCompletionListener completionListener = new ITVKMediaPlayer.OnCompletionListener() {
        public void onCompletion(final ITVKMediaPlayer player) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    TVCommonLog.i(TAG, "mOnCompletionListener onCompletion");
                    if (onCompletionCallback != null) {
                        onCompletionCallback.onCompletion();
                        // videoPrepared is cleared only when a completion callback is registered.
                        videoPrepared = false;
                    }
                }
            });
        }
    };
    /**
     * Returns false to the player straight away and decides on the view handler. A real error
     * clears the buffering bar and is offered to errorInterceptor; otherwise the same video is
     * reopened while retryCount lasts. The error view appears once the retries run out, or at once
     * when there is no player.
     */
    private ITVKMediaPlayer.OnErrorListener errorListener = new ITVKMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(final ITVKMediaPlayer player, final int model, final int what, final int extra,
                               final String detailInfo, final Object info_object) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    TVCommonLog.e(TAG, "onError, model == " + model + " what == " + what + " extra == "
                            + extra + " detailInfo == " + detailInfo);
                    // model and what both 0xFF is what onBufferingTooOften passes; that case skips
                    // the buffering reset, the interceptor and the retries and goes straight to
                    // showErrorView.
                    if (model != 0xFF || what != 0xFF) {
                        setBufferingState(false);
                        if (errorInterceptor != null && errorInterceptor.onError(model, what, extra, detailInfo, info_object)) {
                            return;
                        }
                        TVCommonLog.i(TAG, "onError nErrorRetryTimes=" + retryCount);
                        if (retryCount > 0 && mediaPlayer != null) {
                            long currentPosition = 0;
                            if (channelInfoProvider != null) {
                                currentPosition = channelInfoProvider.getCurrentPosition();
                            }
                            // The reopen resumes at the provider's position, not the player's,
                            // with the current definition. Example: with retryCount 3, three
                            // failures reopen three times and the fourth shows the error view,
                            // which refills the count to 3.
                            mediaPlayer.openMediaPlayer(context, userInfo, videoInfo,
                                    getCurrentDefinition(), currentPosition, 0L);
                            retryCount--;
                            return;
                        }
                    }
                    showErrorView(model, what, extra, detailInfo);
                }
            });
            return false;
        }
    };
    /**
     * Handed to PlayerUtil.showErrorTip; when it calls back, a buffering error toast goes through
     * the toast listener.
     */
    private PlayerUtil.ErrorTipCallback bufferErrorListener = new PlayerUtil.ErrorTipCallback() {

        @Override
        public void onErrorTip(String type) {
            if (toastInfoListener != null) {
                toastInfoListener.onShowToastInfo(ResourceUtil.getStringId(context,
                        "kttv_rotate_video_player_error_buffering"), 1);
            }
        }
    };
    /**
     * 频道列表按键处理：返回键收起频道列表，菜单键打开菜单
     */
    RotatePlayerChannelListView.KeyEventListener channelKeyListener = new RotatePlayerChannelListView.KeyEventListener() {
        @Override
        public boolean onKey(int keyCode, KeyEvent event) {
            // Keys received by the channel list while it has focus; BACK and the menu keys are
            // acted on only on key-up.
            boolean intercept = false;
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // BACK hides the list through the same path as the list's own hide callback and
                // consumes the key.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    channelListView.clearFocus();
                    if (channelListListener != null) {
                        channelListListener.onHidden();
                    }
                    return true;
                } else if (mediaPlayer != null && !mediaPlayer.isPlayingAD() && !vipTipsShown && videoPrepared
                        && (keyCode == 282
                        || keyCode == 165
                        || keyCode == KeyEvent.KEYCODE_MENU)) {
                    // The menu replaces the list. All overlays are hidden directly, menuShown is
                    // forced false so toggleMenu opens the menu rather than closing it, and the
                    // list flags are cleared. The conditions match the menu-key gate in onKeyDown
                    // and onKeyUp.
                    getHandler().removeCallbacks(hideChannelListRunnable);
                    getHandler().removeCallbacks(showChannelListRunnable);
                    getHandler().removeCallbacks(showInfoRunnable);
                    getHandler().removeCallbacks(hideInfoRunnable);
                    channelListView.setVisibility(View.INVISIBLE);
                    bufferingLayout.setVisibility(View.INVISIBLE);
                    nextVideoTipsView.setVisibility(View.INVISIBLE);
                    infoView.setVisibility(View.INVISIBLE);
                    tipsImageView.setVisibility(View.GONE);
                    menuShown = false;
                    toggleMenu();
                    channelListShown = false;
                    bufferingShown = false;
                    return true;
                }
            }
            // Every other key, and every key-down, counts as interaction and restarts the
            // 10-second auto-hide; returning false lets the list handle the key itself.
            if (channelListListener != null) {
                channelListListener.onUserInteraction();
            }
            return intercept;
        }
    };
    /**
     * Direct channel choice from the list, applied at once, unlike the delayed switch used by the
     * left and right keys.
     */
    private AdapterView.OnItemClickListener channelItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions beyond the list are ignored.
            if (channelList == null || channelList.size() <= position) {
                return;
            }
            Channel channel = channelList.get(position);
            TVCommonLog.i(TAG, "### OnItemClickListener ChannelId:" + channel.getChannelId() + ", ChannelName:"
                    + channel.getChannelTitle());
            if (errorShowing) {
                errorView.setVisibility(View.GONE);
            }
            if (channelIndex != position) {
                channelIndex = position;
                channelListView.setSelection(position);
                // In VIP mode showVipTips made the list visible directly with channelListShown
                // false, so a toggle would try to show it again; it is hidden directly instead.
                if (vipTipsShown) {
                    channelListView.setVisibility(View.INVISIBLE);
                } else {
                    toggleChannelList();
                }
                if (channelSwitchListener != null) {
                    //上报换台事件
                    Map<String, String> paramMap = new LinkedHashMap<>();
                    paramMap.put("ChannelID", channelList.get(channelIndex).getChannelId());
                    reportEvent(null, null, "watchtv_channel_play", null, null, paramMap,
                            "start", "play");
                    vipTipsView.setVisibility(View.GONE);
                    vipTipsShown = false;
                    // Playback stops before the listener is asked to load the new index;
                    // channelSwitching is cleared because this switch is immediate.
                    channelSwitching = false;
                    preparing = false;
                    recycle(1);
                    channelSwitchListener.onSwitchChannel(position);
                }
            } else {
                // Picking the current channel again only closes the list, except in VIP mode,
                // where the list stays up. With the error view up, it also asks the listener to
                // reload the same channel, which works as a manual retry.
                if (vipTipsShown) {
                    return;
                }
                toggleChannelList();
                if (errorShowing && channelSwitchListener != null) {
                    channelSwitching = false;
                    channelSwitchListener.onSwitchChannel(position);
                }
            }
            errorShowing = false;
        }
    };
    /**
     * Menu sub-items from setDefaultSetList. The listener hears the new index before
     * selectedDefaultIndex changes; picking the current item only closes the menu.
     */
    private com.tencent.ktsdk.rotate.widget.AdapterView.ItemClickListener defaultSetClickListener = new com.tencent.ktsdk.rotate.widget.AdapterView.ItemClickListener() {
        @Override
        public void onItemClick(com.tencent.ktsdk.rotate.widget.AdapterView<?> parent, View view, int pos, long id) {
            if (defaultSetList == null || defaultSetList.size() <= pos) {
                return;
            }
            TVCommonLog.i(TAG, "### OnItemClickListener mDefaultSet:" + defaultSetList.get(pos));
            if (selectedDefaultIndex != pos) {
                if (defaultSetChangeListener != null) {
                    defaultSetChangeListener.onDefaultSetSelected(pos);
                }
                selectedDefaultIndex = pos;
                menuView.setSubSelection(pos);
                toggleMenu();
            } else {
                toggleMenu();
            }
        }
    };
    private com.tencent.ktsdk.rotate.widget.AdapterView.ItemClickListener definitionClickListener = new com.tencent.ktsdk.rotate.widget.AdapterView.ItemClickListener() {
        @Override
        public void onItemClick(com.tencent.ktsdk.rotate.widget.AdapterView<?> parent, View view, int position, long id) {
            // position indexes definitionKeys, which updateDefinitionList keeps parallel to the
            // labels it gives the menu.
            String def = definitionKeys.get(position);
            TVCommonLog.i(TAG, "### OnItemClickListener def:" + def + ", getVideoDefinition:" + getCurrentDefinition());
            if (TextUtils.equals(def, getCurrentDefinition())) {
                toggleMenu();
            } else {
                if (errorShowing) {
                    errorView.setVisibility(View.GONE);
                }
                errorShowing = false;
                // switchVideoDefinition must run before currentDefinition changes: it compares
                // against the current value and does nothing if they already match.
                switchVideoDefinition(def);
                currentDefinition = def;
                menuView.setDefinitionSelection(position);
                toggleMenu();
            }
        }
    };

    /**
     * Every constructor inflates the overlays and creates the video surface; the player itself is
     * made later by createMediaPlayer.
     */
    public RotatePlayerVideoView(Context context) {
        super(context);
        initialize(context);
    }

    public RotatePlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public RotatePlayerVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * Returns true only when a player was created. An existing player is fully released first with
     * recycle(0); the new one is bound to the video surface, gets this view's listeners and
     * restarts the once-a-second speed updates.
     */
    public boolean createMediaPlayer(Context context) {
        boolean ret = false;
        TVCommonLog.i(TAG, "CreateMediaPlayer.");
        if (context != null) {
            // The old player is released before it is replaced, and listeners are attached only to
            // the new one.
            if (mediaPlayer != null) {
                recycle(0);
            }
            mediaPlayer = TVKSDKMgr.getProxyFactory().createMediaPlayer(context, videoView);
            if (mediaPlayer == null) {
                TVCommonLog.i(TAG, "CreateMediaPlayer err.");
            } else {
                setPlayerListeners();
                // Removing before posting keeps a single copy of the repeating runnable.
                getHandler().removeCallbacks(speedUpdateRunnable);
                getHandler().post(speedUpdateRunnable);
                ret = true;
            }
        }
        return ret;
    }

    private void setPlayerListeners() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnVideoPreparingListener(videoPreparingListener);
            mediaPlayer.setOnVideoPreparedListener(videoPreparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
            mediaPlayer.setOnNetVideoInfoListener(netVideoInfoListener);
            mediaPlayer.setOnInfoListener(bufferingMonitor);
            mediaPlayer.setOnPreAdListener(preAdListener);
            mediaPlayer.setOnLogoPositionListener(logoPositionListener);
            mediaPlayer.setOnCompletionListener(completionListener);
        }
    }

    /**
     * Stores the request so retries and definition switches can reuse it, reports play events,
     * stops the current video and opens the new one. Without a player it passes code 122 to the
     * error listener, which shows the error view unless the interceptor takes it, because no
     * player means no retry.
     */
    public void openVideo(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String lastDefinition, long currentPosition, long startPosition) {
        TVCommonLog.i(TAG, "OpenMediaPlayer lastDefinition:" + lastDefinition + ",startPos:" + currentPosition);
        if (videoInfo == null) {
            TVCommonLog.i(TAG, "OpenMediaPlayer videoInfo == null");
            return;
        }
        this.videoInfo = videoInfo;
        this.userInfo = userInfo;
        if (mediaPlayer == null) {
            if (errorListener != null) {
                errorListener.onError(mediaPlayer, 122, 0, 0, null, null);
            }
            return;
        }
        //上报播放事件，视频id和频道id
        Map<String, String> paramMap = new LinkedHashMap<>();
        paramMap.put("VID", videoInfo.getVid());
        reportEvent(null, null, "watchtv_video_play", null, null, paramMap,
                "start", "play");
        // The channel event goes out only when channelIndex points into the list.
        if (channelList != null && channelIndex >= 0 && channelIndex < channelList.size()) {
            paramMap.clear();
            paramMap.put("ChannelID", channelList.get(channelIndex).getChannelId());
            reportEvent(null, null, "watchtv_channel_play", null, null,
                    paramMap, "start", "play");
        }
        // Stopping first and clearing both flags makes the key gate and the buffering overlay
        // treat the new video as not ready until onVideoPrepared.
        mediaPlayer.stop();
        videoPrepared = false;
        preparing = false;
        if (this.videoInfo != null) {
            // 请求参数：清晰度来源、版本号、HDCP支持
            if (TextUtils.isEmpty(lastDefinition) || "auto".equalsIgnoreCase(lastDefinition)) {
                // defnsrc is 1 for an empty or auto definition and 3 for an explicit one;
                // switchVideoDefinition sends 2.
                this.videoInfo.addExtraRequestParamsMap("defnsrc", "1");
            } else {
                this.videoInfo.addExtraRequestParamsMap("defnsrc", "3");
            }
            this.videoInfo.addExtraRequestParamsMap("incver", "" + MediaPlayerUtil.getVinfoIncVer());
            this.videoInfo.addExtraRequestParamsMap("hdcp", CommonShellAPI.getStringForKey("is_support_hdcp", "0"));
        }
        mediaPlayer.openMediaPlayer(context, this.userInfo, this.videoInfo, lastDefinition, currentPosition, startPosition);
    }

    /**
     * A null or empty list or an out-of-range index is ignored, so a rejected call keeps the
     * previous list and selection.
     */
    public void setDefaultSetList(int defaultIndex, ArrayList<String> defaultSetList) {
        TVCommonLog.i(TAG, "setDefaultSetList defaultIndex:" + defaultIndex);
        if (defaultSetList == null || defaultSetList.size() == 0) {
            return;
        }
        if (defaultIndex < 0 || defaultIndex >= defaultSetList.size()) {
            return;
        }
        this.selectedDefaultIndex = defaultIndex;
        this.defaultSetList = defaultSetList;
        menuView.setSubItems(selectedDefaultIndex, this.defaultSetList);
        menuView.setSubItemListener(this.defaultSetClickListener);
    }

    /**
     * Same checks as setDefaultSetList; on success the list view gets the data plus this view's
     * click and key listeners.
     */
    public void setChannelList(int channelIndex, ArrayList<Channel> channelList) {
        TVCommonLog.i(TAG, "setChannelList channelIndex:" + channelIndex);
        if (channelList == null || channelList.size() == 0) {
            return;
        }
        if (channelIndex < 0 || channelIndex >= channelList.size()) {
            return;
        }
        this.channelIndex = channelIndex;
        this.channelList = channelList;
        channelListView.setChannelList(this.channelIndex, this.channelList);
        channelListView.setOnItemClickListener(this.channelItemClickListener);
        channelListView.setKeyListener(this.channelKeyListener);
    }

    /**
     * 根据码流信息更新清晰度列表
     */
    private void updateDefinitionList() {
        // Rebuilds the menu's definition labels from the last netVideoInfo and does nothing until
        // that info has arrived.
        if (netVideoInfo == null) {
            return;
        }
        if (definitionKeys == null) {
            definitionKeys = new ArrayList<>();
        }
        definitionKeys.clear();
        ArrayList<String> definitions = new ArrayList<>();
        Map<String, String> definitionMap = DefinitionUtil.getDefinitionMap(context);

        ArrayList<TVKNetVideoInfo.DefnInfo> defnInfoList = netVideoInfo.getDefinitionList();
        TVKNetVideoInfo.DefnInfo curDefn = netVideoInfo.getCurDefinition();
        // Order follows the keys of DefinitionUtil's map, not the platform list, so the last entry
        // of definitionKeys is the last key in that map the stream offers. Labels come from the
        // map's value, and the platform's name is then written back into the map.
        for (String defn : definitionMap.keySet()) {
            for (TVKNetVideoInfo.DefnInfo defnInfo : defnInfoList) {
                if (TextUtils.equals(defnInfo.getDefn(), defn) && !TextUtils.equals(defn, "mp4")) {
                    definitions.add(definitionMap.get(defn));
                    definitionKeys.add(defn);
                    // 记录平台返回的清晰度名称
                    definitionMap.put(defn, defnInfo.getDefnName());
                }
            }
        }
        // 没有其它清晰度时才使用mp4
        if (definitions.isEmpty()) {
            // mp4 is listed only when nothing else matched. Example: a stream offering sd and mp4
            // lists only sd, and one offering only mp4 lists mp4.
            for (TVKNetVideoInfo.DefnInfo defnInfo : defnInfoList) {
                if (TextUtils.equals(defnInfo.getDefn(), "mp4")) {
                    definitions.add(definitionMap.get(defnInfo.getDefn()));
                    definitionKeys.add(defnInfo.getDefn());
                    definitionMap.put(defnInfo.getDefn(), defnInfo.getDefnName());
                }
            }
        }
        // currentDefinition takes the platform's current definition, replacing any value set from
        // the menu.
        currentDefinition = curDefn.getDefn();
        TVCommonLog.i(TAG, "onNetVideoInfo mCurrentDefinition:" + currentDefinition);
        int currentSelection = 0;
        // The selection stays on the first item when the current definition is not in the list.
        for (int i = 0; i < definitionKeys.size(); ++i) {
            // 根据当前清晰度设置选中项
            if (TextUtils.equals(definitionKeys.get(i), currentDefinition)) {
                currentSelection = i;
                break;
            }
        }
        menuView.setDefinitions(currentSelection, definitions);
        menuView.setDefinitionItemListener(definitionClickListener);
    }

    /**
     * Type 0 detaches all listeners, stops and releases the player, drops it and stops speed
     * updates. Types 1 and 2 only stop playback and hide the watermark, keeping the player. Any
     * other value changes nothing; for 0, 1 and 2 the buffering history and timeout are cleared.
     */
    public void recycle(int recycleType) {
        TVCommonLog.i(TAG, "recycle recycle_mode:" + recycleType);
        if (mediaPlayer != null) {
            boolean modify = true;
            switch (recycleType) {
                case 0:
                    mediaPlayer.setOnErrorListener(null);
                    mediaPlayer.setOnVideoPreparingListener(null);
                    mediaPlayer.setOnVideoPreparedListener(null);
                    mediaPlayer.setOnVideoSizeChangedListener(null);
                    mediaPlayer.setOnNetVideoInfoListener(null);
                    mediaPlayer.setOnInfoListener(null);
                    mediaPlayer.setOnPreAdListener(null);
                    mediaPlayer.setOnLogoPositionListener(null);
                    mediaPlayer.setOnCompletionListener(null);
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    if (getHandler() != null) {
                        getHandler().removeCallbacks(speedUpdateRunnable);
                    }
                    break;
                case 1:
                    mediaPlayer.stop();
                    if (waterMaskView != null) {
                        waterMaskView.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 2:
                    mediaPlayer.stop();
                    if (waterMaskView != null) {
                        waterMaskView.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:
                    modify = false;
                    break;
            }

            if (modify) {
                if (bufferingMonitor != null) {
                    bufferingMonitor.reset();
                }
                // After type 0 the player is gone, so only the stop types clear the buffering bar
                // here; setBufferingState does nothing unless a video was prepared.
                if (mediaPlayer != null) {
                    setBufferingState(false);
                }
            }
        }
    }

    /**
     * inflateViews must run first because it assigns every overlay field used below. All overlays
     * start hidden, and the view takes focus so it receives remote keys.
     */
    private void initialize(Context context) {
        this.context = context;
        inflateViews();
        setFocusable(true);
        waterMaskView.setVisibility(View.INVISIBLE);
        menuView.setVisibility(View.INVISIBLE);
        channelListView.setVisibility(View.INVISIBLE);
        infoView.setVisibility(View.INVISIBLE);
        bufferingLayout.setVisibility(View.INVISIBLE);
        nextVideoTipsView.setVisibility(View.INVISIBLE);
        tipsImageView.setVisibility(View.GONE);
    }

    private void inflateViews() {
        videoView = TVKSDKMgr.getProxyFactory().createVideoView(context);
        // Index 0 puts the video surface below the overlays inflated next.
        addView((View) videoView, 0);
        LayoutInflater flater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the layout is added to this view and inflate returns this view,
        // so the lookups below search its children.
        rootView = flater.inflate(ResourceUtil.getLayoutId(context, "kttv_rotate_layout_rotate_player_view"), this, true);
        waterMaskView = rootView.findViewById(ResourceUtil.getIdId(context, "kttv_rotate_player_watermask"));
        menuView = rootView.findViewById(ResourceUtil.getIdId(context, "kttv_rotate_player_menu"));
        channelListView = rootView.findViewById(ResourceUtil.getIdId(context, "kttv_rotate_player_channelList"));
        infoView = rootView.findViewById(ResourceUtil.getIdId(context, "kttv_rotate_player_infoview"));
        bufferingLayout = rootView.findViewById(ResourceUtil.getIdId(context, "kttv_rotate_player_buffering_layout"));
        nextVideoTipsView = rootView.findViewById(ResourceUtil.getIdId(context, "kttv_rotate_player_next_video_tips_view"));
        errorView = rootView.findViewById(ResourceUtil.getIdId(context, "kttv_rotate_player_error_view"));
        vipTipsView = rootView.findViewById(ResourceUtil.getIdId(context, "kttv_rotate_player_vip_tips_view"));
        loadingView = rootView.findViewById(ResourceUtil.getIdId(context, "kttv_rotate_player_loading_view"));
        loadingSpeedText = rootView.findViewById(ResourceUtil.getIdId(context, "kttv_rotate_player_loading_speed_text"));
        tipsImageView = rootView.findViewById(ResourceUtil.getIdId(context, "kttv_rotate_player_tips_imageview"));
    }

    /**
     * Returns the attached handler, or a new main-looper handler while the view is not attached,
     * so posts made outside attachment still run on the main thread.
     */
    @Override
    public Handler getHandler() {
        return super.getHandler() != null ? super.getHandler() : new Handler(getContext().getMainLooper());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = super.dispatchKeyEvent(event);
        if (!handled) {
            if (getFocusedChild() != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            }
        }
        return handled;
    }

    /**
     * Gate shared with onKeyUp. A listed key is handled when a player exists; while the error view
     * or VIP tips are up, every key is handled, even unlisted ones. Menu keys 282, 165 and MENU
     * are refused during an ad, before the video is prepared, or in VIP mode. Handled keys are
     * consumed and not passed to super.
     */
    @Override
    @TargetApi(11)
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        //菜单操作
        boolean is_menu_key_flag = (keyCode == KeyEvent.KEYCODE_MENU) || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) || (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) ||
                (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_BACK) ||
                (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) || (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) || (keyCode == KeyEvent.KEYCODE_DPAD_UP) ||
                (keyCode == KeyEvent.KEYCODE_CHANNEL_UP) || (keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN);
        //检测是否可以操作菜单
        boolean can_handle = ((mediaPlayer != null) && is_menu_key_flag);
        if (this.errorShowing || vipTipsShown) {
            can_handle = true;
        }
        // 播放广告、视频未准备好或显示VIP提示时，菜单键不响应
        if (((mediaPlayer != null) && mediaPlayer.isPlayingAD()) || !videoPrepared || vipTipsShown) {
            can_handle = can_handle && (keyCode != 282)
                    && (keyCode != 165)
                    && (keyCode != KeyEvent.KEYCODE_MENU);
        }

        if (can_handle) {
            handled = true;
        }
        // 上下键调节音量，左右键和频道键切换频道序号，返回键交给父类处理
        if (handled) {
            // Key-down only moves the channel index and changes the volume; the switch is
            // scheduled on key-up, so holding a key walks the index with each repeat.
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK: {
                    // BACK goes to the parent on key-down; the exit confirmation runs on key-up.
                    handled = false;
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_UP: {
                    adjustVolume(true);
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    adjustVolume(false);
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_LEFT:
                // Left and key code 89 step back with wrap-around. Example: with 5 channels, index
                // 0 becomes 4.
                case 89: {
                    --channelIndex;
                    if (channelIndex < 0) {
                        if (channelList != null) {
                            channelIndex = channelList.size() - 1;
                        }
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Right and key code 125 step forward, so index 4 of 5 wraps to 0.
                case 125: {
                    ++channelIndex;
                    if (channelList != null) {
                        if (channelIndex >= channelList.size()) {
                            channelIndex = 0;
                        }
                    }
                    break;
                }
                // The volume keys are not in the key list above, so these cases run only when the
                // error view or VIP tips force the key to be handled.
                case KeyEvent.KEYCODE_VOLUME_UP: {
                    adjustVolume(true);
                    break;
                }
                case KeyEvent.KEYCODE_VOLUME_DOWN: {
                    adjustVolume(false);
                    break;
                }
                case KeyEvent.KEYCODE_CHANNEL_UP: {
                    channelIndex++;
                    if (channelList != null && channelIndex >= channelList.size()) {
                        channelIndex = 0;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_CHANNEL_DOWN: {
                    channelIndex--;
                    if (channelList != null && channelIndex < 0) {
                        channelIndex = channelList.size() - 1;
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
        return handled || super.onKeyDown(keyCode, event);
    }

    /**
     * Same gate as onKeyDown, with the volume keys added to the list; here they are consumed
     * without further action.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        //菜单操作
        boolean is_menu_key_flag = (keyCode == KeyEvent.KEYCODE_MENU) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP) ||
                (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) ||
                (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) ||
                (keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_BACK) ||
                (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) || (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) ||
                (keyCode == KeyEvent.KEYCODE_DPAD_UP) || (keyCode == KeyEvent.KEYCODE_CHANNEL_UP) || (keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN);
        boolean can_handle = ((mediaPlayer != null) && is_menu_key_flag);
        if (this.errorShowing || vipTipsShown) {
            can_handle = true;
        }
        if (((mediaPlayer != null) && mediaPlayer.isPlayingAD()) || !videoPrepared || vipTipsShown) {
            can_handle = can_handle && (keyCode != 282)
                    && (keyCode != 165)
                    && (keyCode != KeyEvent.KEYCODE_MENU);
        }
        if (can_handle) {
            handled = true;
        }
        // 返回键首次按下提示再按一次退出，确认键显示频道列表，菜单键显示菜单，左右键和频道键延迟切台
        if (handled) {
            // The key code travels with the click events.
            Map<String, String> paramMap = new LinkedHashMap<>();
            paramMap.put("remoterkey", String.valueOf(keyCode));
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK: {
                    // exitConfirmPending false means the toast was shown in the last 5 seconds, so
                    // this BACK goes to the parent; otherwise the toast starts and BACK is
                    // consumed.
                    if (!exitConfirmPending) {
                        handled = false;
                        break;
                    }
                    getHandler().post(exitToastRunnable);
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case 89:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case 125: {
                    reportEvent(null, null, "watchtv_play_leftright_clicked", null, null,
                            paramMap, "click", "ChannelID");
                    // Schedules the switch one second out; another press within that second
                    // restarts the delay.
                    scheduleChannelSwitch();

                    break;
                }
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                // Center, Enter and play-pause toggle the channel list after resetting the menu
                // timers and flags and hiding the buffering and next-video views.
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                    getHandler().removeCallbacks(hideMenuRunnable);
                    getHandler().removeCallbacks(showMenuRunnable);
                    nextVideoTipsView.setVisibility(View.INVISIBLE);
                    bufferingLayout.setVisibility(View.INVISIBLE);
                    menuShown = false;
                    bufferingShown = false;
                    toggleChannelList();

                    break;
                }
                case KeyEvent.KEYCODE_MENU:
                case 165:
                // Menu keys hide the list, info, buffering, next-video and tips views and cancel
                // their timers before toggling the menu.
                case 282: {///菜单键
                    getHandler().removeCallbacks(hideChannelListRunnable);
                    getHandler().removeCallbacks(showChannelListRunnable);
                    getHandler().removeCallbacks(showInfoRunnable);
                    getHandler().removeCallbacks(hideInfoRunnable);
                    channelListView.setVisibility(View.INVISIBLE);
                    bufferingLayout.setVisibility(View.INVISIBLE);
                    nextVideoTipsView.setVisibility(View.INVISIBLE);
                    infoView.setVisibility(View.INVISIBLE);
                    tipsImageView.setVisibility(View.GONE);
                    channelListShown = false;
                    bufferingShown = false;
                    toggleMenu();
                    break;
                }
                case KeyEvent.KEYCODE_CHANNEL_UP:
                case KeyEvent.KEYCODE_CHANNEL_DOWN: {
                    reportEvent(null, null, "watchtv_play_switch_clicked", null, null,
                            paramMap, "click", "ChannelID");
                    scheduleChannelSwitch();

                    break;
                }
                default: {
                    break;
                }
            }
        }
        return handled || super.onKeyUp(keyCode, event);
    }

    /**
     * Hides the info, buffering and next-video views and restarts the one-second delay before
     * switchChannelRunnable runs.
     */
    private void scheduleChannelSwitch() {
        infoView.setVisibility(View.INVISIBLE);
        bufferingLayout.setVisibility(View.INVISIBLE);
        nextVideoTipsView.setVisibility(View.INVISIBLE);
        getHandler().removeCallbacks(switchChannelRunnable);
        getHandler().postDelayed(switchChannelRunnable, 1000L);
    }

    /**
     * Returns the bytes received since the previous call as text. The first call only records a
     * sample and reports 0B/s. Deltas above 1024 are shown in whole KB: 1500 gives 1KB/s, while
     * exactly 1024 gives 1024B/s.
     */
    private String getNetworkSpeed() {
        long currentRxBytes = TrafficStats.getTotalRxBytes();
        if (lastTrafficBytes == 0) {
            lastTrafficBytes = currentRxBytes;
        }
        long currentTrafficBytes = currentRxBytes - lastTrafficBytes;
        String speed;
        if (currentTrafficBytes > 1024) {
            speed = "" + (currentTrafficBytes / 1024) + "KB/s";
        } else {
            speed = "" + currentTrafficBytes + "B/s";
        }
        lastTrafficBytes = currentRxBytes;
        return speed;
    }

    /**
     * Moves the music stream volume one step, clamped to 0 and the stream maximum, and lets the
     * system show its volume UI; any exception from the audio service is swallowed.
     */
    private void adjustVolume(boolean raise) {

        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            try {
                int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int current = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (raise) {
                    ++current;
                    if (current >= max) {
                        current = max;
                    }
                } else {
                    --current;
                    if (current <= 0) {
                        current = 0;
                    }
                }
                am.setStreamVolume(AudioManager.STREAM_MUSIC, current, AudioManager.FLAG_SHOW_UI);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Clears every other overlay and its timers, fills the tips from the provider when one is set,
     * and hides them after 5 seconds. The hide runnable is anonymous, so no other code cancels it.
     */
    public void showNextVideoTips() {
        getHandler().removeCallbacks(hideChannelListRunnable);
        getHandler().removeCallbacks(showChannelListRunnable);
        getHandler().removeCallbacks(showInfoRunnable);
        getHandler().removeCallbacks(hideInfoRunnable);
        getHandler().removeCallbacks(showMenuRunnable);
        getHandler().removeCallbacks(hideMenuRunnable);
        channelListView.setVisibility(View.INVISIBLE);
        bufferingLayout.setVisibility(View.INVISIBLE);
        infoView.setVisibility(View.INVISIBLE);
        menuView.setVisibility(View.INVISIBLE);
        tipsImageView.setVisibility(View.GONE);
        menuShown = false;
        channelListShown = false;
        bufferingShown = false;
        if (channelInfoProvider != null) {
            nextVideoTipsView.setNextVideoInfo(channelInfoProvider.getNextVideoTitle(),
                    channelInfoProvider.getNextVideoStartTime());
        }
        nextVideoTipsView.setVisibility(View.VISIBLE);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                nextVideoTipsView.setVisibility(View.INVISIBLE);
            }
        }, 5000);
    }

    /**
     * Restarts the 3-second delay after which the loading view appears.
     */
    private void scheduleLoadingTimeout() {
        getHandler().removeCallbacks(loadingTimeoutRunnable);
        getHandler().postDelayed(loadingTimeoutRunnable, 3000L);
    }

    /**
     * Rebinds the menu's key listeners and callback on each call. Opening also schedules an
     * auto-hide 5 seconds later; both paths cancel pending show and hide runs first, so only the
     * newly posted ones remain.
     */
    public void toggleMenu() {
        menuView.bindKeyListeners();
        menuView.setCallback(menuListener);
        if (menuShown) {
            getHandler().removeCallbacks(hideMenuRunnable);
            getHandler().removeCallbacks(showMenuRunnable);
            getHandler().post(hideMenuRunnable);
        } else {
            getHandler().removeCallbacks(hideMenuRunnable);
            getHandler().removeCallbacks(showMenuRunnable);
            getHandler().post(showMenuRunnable);
            getHandler().postDelayed(hideMenuRunnable, 5000L);
        }
    }

    /**
     * Same pattern as toggleMenu with a 10-second auto-hide; the info bar moves with the list
     * unless the error view or VIP tips are up.
     */
    private void toggleChannelList() {
        channelListView.setChannelListListener(channelListListener);
        if (channelListShown) {
            getHandler().removeCallbacks(hideChannelListRunnable);
            getHandler().removeCallbacks(showChannelListRunnable);
            getHandler().removeCallbacks(showInfoRunnable);
            getHandler().removeCallbacks(hideInfoRunnable);
            getHandler().post(hideChannelListRunnable);
            if (!errorShowing && !vipTipsShown) {
                getHandler().post(hideInfoRunnable);
            }
        } else {
            getHandler().removeCallbacks(hideChannelListRunnable);
            getHandler().removeCallbacks(showChannelListRunnable);
            getHandler().removeCallbacks(showInfoRunnable);
            getHandler().removeCallbacks(hideInfoRunnable);
            getHandler().post(showChannelListRunnable);
            getHandler().postDelayed(hideChannelListRunnable, 10000L);
            if (!errorShowing && !vipTipsShown) {
                getHandler().post(showInfoRunnable);
                getHandler().postDelayed(hideInfoRunnable, 10000L);
            }
        }
    }

    /**
     * Does nothing until a channel info provider is set.
     */
    public void updateInfoView() {
        if (infoView != null && channelInfoProvider != null) {
            infoView.updateInfo(channelInfoProvider.getChannelId(),
                    channelInfoProvider.getChannelTitle(), channelInfoProvider.getChannelTag(),
                    channelInfoProvider.getVideoTitle(), channelInfoProvider.getNextVideoTitle(),
                    channelInfoProvider.getNextVideoStartTime());
        }
    }

    /**
     * Acts only after onVideoPrepared, so buffering during startup keeps the loading view instead.
     * Turning on cancels and hides every other overlay and slides in the buffering and info bars;
     * turning off hides them only when the bar was shown.
     */
    private void setBufferingState(boolean on) {
        if (videoPrepared) {
            if (on) {
                getHandler().removeCallbacks(hideBufferingRunnable);
                getHandler().removeCallbacks(showBufferingRunnable);
                getHandler().removeCallbacks(showInfoRunnable);
                getHandler().removeCallbacks(hideInfoRunnable);
                getHandler().removeCallbacks(hideChannelListRunnable);
                getHandler().removeCallbacks(showChannelListRunnable);
                getHandler().removeCallbacks(showMenuRunnable);
                getHandler().removeCallbacks(hideMenuRunnable);
                menuView.setVisibility(View.INVISIBLE);
                channelListView.setVisibility(View.INVISIBLE);
                nextVideoTipsView.setVisibility(View.INVISIBLE);
                infoView.setVisibility(View.INVISIBLE);
                bufferingLayout.setVisibility(View.INVISIBLE);
                tipsImageView.setVisibility(View.GONE);
                menuShown = false;
                channelListShown = false;
                bufferingShown = true;
                getHandler().post(showBufferingRunnable);
                getHandler().post(showInfoRunnable);
            } else {
                if (bufferingShown) {
                    getHandler().removeCallbacks(hideBufferingRunnable);
                    getHandler().removeCallbacks(showBufferingRunnable);
                    getHandler().removeCallbacks(showInfoRunnable);
                    getHandler().removeCallbacks(hideInfoRunnable);
                    getHandler().post(hideBufferingRunnable);
                    getHandler().post(hideInfoRunnable);
                }
            }
        }
    }

    /**
     * True when no definitions are known or the current one is the last key. Example: keys sd, hd,
     * shd with current shd gives true. Frequent buffering raises an error only when this is false.
     */
    public boolean isLastDefinition() {
        if (definitionKeys == null || definitionKeys.isEmpty()) {
            return true;
        }
        return TextUtils.equals(definitionKeys.get(definitionKeys.size() - 1), currentDefinition);
    }

    public void setToastInfoListener(RotateInterface.OnToastInfoListener toastInfoListener) {
        this.toastInfoListener = toastInfoListener;
    }

    public void setPlayerCallback(PlayerCallback callBack) {
        this.playerCallback = callBack;
    }

    public void setPlayerInfoListener(RotateInstance.OnInfoChangedListener listener) {
        this.playerInfoListener = listener;
    }

    public void setSpeedListener(SpeedListener listener) {
        this.speedListener = listener;
    }

    public void setChannelInfoProvider(ChannelInfoProvider provider) {
        this.channelInfoProvider = provider;
    }

    public void setAdListener(AdStateListener listener) {
        this.adListener = listener;
    }

    public void setVideoStateListener(RotateInstance.OnVideoPrepareListener listener) {
        this.videoStateListener = listener;
    }

    public void setErrorInterceptor(RotateInstance.OnVideoErrorListener interceptor) {
        this.errorInterceptor = interceptor;
    }

    public void setChannelSwitchListener(ChannelSwitchListener listener) {
        this.channelSwitchListener = listener;
    }

    public void setDefaultSetChangeListener(DefaultSetListener listener) {
        this.defaultSetChangeListener = listener;
    }

    public void setCompletionCallback(RotateInstance.OnVideoCompletionListener callback) {
        this.onCompletionCallback = callback;
    }

    public long getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Reopens the same video at a new definition. Both flags are cleared even when the definition
     * already matches and nothing is reopened. The resume position comes from the provider (0
     * without one), and the player is only stopped with recycle type 2, so its listeners stay
     * attached.
     */
    public void switchVideoDefinition(String def) {
        if (mediaPlayer != null) {
            videoPrepared = false;
            preparing = false;
            if (!TextUtils.equals(getCurrentDefinition(), def)) {
                // The state listener hears the requested definition before the reopen.
                if (videoStateListener != null) {
                    videoStateListener.onPrepareVideo(def);
                }
                long currentPosition = 0;
                if (channelInfoProvider != null) {
                    currentPosition = channelInfoProvider.getCurrentPosition();
                }
                recycle(2);
                TVCommonLog.i(TAG, "switchVideoDefinition definitionName:" + def + ",startPos:" + currentPosition);
                if (videoInfo != null) {
                    videoInfo.addExtraRequestParamsMap("defnsrc", "2");
                    videoInfo.addExtraRequestParamsMap("incver", "" + MediaPlayerUtil.getVinfoIncVer());
                    videoInfo.addExtraRequestParamsMap("hdcp", CommonShellAPI.getStringForKey("is_support_hdcp", "0"));
                }
                mediaPlayer.openMediaPlayer(context, userInfo, videoInfo, def, currentPosition, 0L);
            }
        }
    }

    /**
     * 使用logo位置信息计算出水印view的相关位置
     */
    private void updateWaterMask(ITVKMediaPlayer player) {
        // Places the watermark view over the logo drawn in the video. The container size is the
        // parent's layout size, with -1 (match parent) replaced by the screen size. The video is
        // fitted with bars and the logo is scaled by the same factor. Nothing changes when the
        // logo has no size or there is no player or layout params; a hidden logo hides the mask.
        ViewGroup.LayoutParams layoutParams_mask;
        int videoHeight;
        int videoWidth;
        int left;
        int pr_width;
        int pr_height;
        int pr_posX;
        int pr_posY;
        int final_posX = -1;
        int final_posY = -1;
        if (!logoInfo.visible) {
            TVCommonLog.i(TAG, "mLogoInfo.isShow == " + logoInfo.visible);
            waterMaskView.setVisibility(View.INVISIBLE);
            return;
        }
        if (player == null && mediaPlayer == null) {
            return;
        }
        // With no player passed in, the current player is used, as in the call from setVideoInfo.
        if (player == null && mediaPlayer != null) {
            player = mediaPlayer;
        }
        if (logoInfo.height <= 0 || logoInfo.width <= 0) {
            return;
        }
        if (getParent() != null) {
            layoutParams_mask = ((View) getParent()).getLayoutParams();
        } else {
            layoutParams_mask = getLayoutParams();
        }
        if (layoutParams_mask == null) {
            return;
        }
        int right = 0;
        int top = 0;
        int width = layoutParams_mask.width;
        int height = layoutParams_mask.height;
        if (width == -1) {
            width = CommonSdkData.getScreenWidth();
        }
        if (height == -1) {
            height = CommonSdkData.getScreenHeight();
        }
        videoHeight = player.getVideoHeight();
        videoWidth = player.getVideoWidth();
        // Example: a 1920x1080 container with 1920x800 video gets bars on top and bottom. top is
        // (1080 - 800) / 2 = 140 and the scale is 1920 / 1920 = 1, so a logo at x 100, y 50, size
        // 200x80 keeps those numbers.
        if (videoHeight > 0 && videoWidth > 0) {
            if (videoWidth * height > width * videoHeight) { // 上下补黑边
                top = (height - width * videoHeight / videoWidth) / 2;
                pr_height = logoInfo.height * width / videoWidth;
                pr_width = logoInfo.width * width / videoWidth;
                pr_posX = logoInfo.posX * width / videoWidth;
                pr_posY = logoInfo.posY * width / videoWidth;
            } else if (videoWidth * height < width * videoHeight) { // 左右补黑边
                // Bars on the sides: right is the width of one side bar, and the scale is
                // container height over video height.
                right = (width - height * videoWidth / videoHeight) / 2;
                pr_height = logoInfo.height * height / videoHeight;
                pr_width = logoInfo.width * height / videoHeight;
                pr_posX = logoInfo.posX * height / videoHeight;
                pr_posY = logoInfo.posY * height / videoHeight;
            } else {
                // Equal aspect ratio: the width and height scales are the same, so either factor
                // gives the same result.
                pr_height = logoInfo.height * width / videoWidth;
                pr_width = logoInfo.width * height / videoHeight;
                pr_posX = logoInfo.posX * height / videoHeight;
                pr_posY = logoInfo.posY * width / videoWidth;
            }
        } else {
            // Without video dimensions the logo values become -1, which pushes the computed
            // position toward the right edge.
            pr_width = -1;
            pr_height = -1;
            pr_posX = -1;
            pr_posY = -1;
        }
        // The logo x is measured from the right edge of the picture. Continuing the example: 1920
        // - 0 - 100 - 200 = 1620, and y is 140 + 50 = 190.
        final_posX = width - right - pr_posX - pr_width;
        final_posY = top + pr_posY;
        // A 17-pixel margin surrounds the logo. The origin moves 17 up and left, clamped at 0,
        // giving 1603 and 173, and each side of the mask grows by 34, giving 234x114.
        left = 17;
        if (final_posX - left > 0) {
            final_posX -= left;
        } else {
            final_posX = 0;
        }
        if (final_posY - left > 0) {
            final_posY -= left;
        } else {
            final_posY = 0;
        }
        // The mask shows only when the scaled logo is at most a third of the container each way;
        // in the example 80 <= 360 and 200 <= 640.
        if (height / 3 >= pr_height && width / 3 >= pr_width) {
            TVCommonLog.d(TAG, "makeWaterMaskView, logHeight =" + pr_height + ", logWidth=" + pr_width + ", logPosX =" + final_posX + ", logPosY =" + final_posY);
            FrameLayout.LayoutParams mask = new FrameLayout.LayoutParams((int) (1.0f * (float) pr_width) + (left * 2), (int) (1.0f * (float) pr_height) + (left * 2));
            mask.setMargins(final_posX, final_posY, 0, 0);
            waterMaskView.setLayoutParams(mask);
            waterMaskView.requestLayout();
            waterMaskView.setVisibility(View.VISIBLE);
        } else {
            waterMaskView.setVisibility(View.INVISIBLE);
        }


    }

    public void reportEvent(String type, String contentId, String elementName, String clickId, String elementValue, Map<String, String> paramMap, String
            actionId, String reportId) {
    }

    public boolean hasMediaPlayer() {
        return mediaPlayer != null;
    }

    /**
     * Falls back to shd when no definition is known.
     */
    public String getCurrentDefinition() {
        return TextUtils.isEmpty(currentDefinition) ? "shd" : currentDefinition;
    }

    /**
     * Queues the next looped video on the current player. It needs a player and a video opened
     * earlier through openVideo; the new info is reported but not stored.
     */
    public void setNextLoopVideo(TVKPlayerVideoInfo videoInfo, String def) {
        if (mediaPlayer == null || this.videoInfo == null) {
            return;
        }
        //上报播放事件，视频id
        Map<String, String> paramMap = new LinkedHashMap<>();
        paramMap.put("VID", videoInfo.getVid());
        reportEvent(null, null, "watchtv_video_play", null, null, paramMap,
                "start", "play");
        mediaPlayer.setNextLoopVideoInfo(videoInfo, def);
    }

    /**
     * Uses the net info stored by onNetVideoInfo to rebuild the definition menu, then repositions
     * the watermark with the current player.
     */
    public void setVideoInfo(TVKPlayerVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        updateDefinitionList();
        updateWaterMask(null);
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * Puts the view in VIP mode. Other overlays and their timers and the watermark are hidden, and
     * the tips are shown. Unless a delayed switch is under way, the channel list is shown with
     * focus while channelListShown stays false, which the list click handler relies on.
     */
    public void showVipTips(String vipTips, String buttonTips) {
        getHandler().removeCallbacks(hideChannelListRunnable);
        getHandler().removeCallbacks(showChannelListRunnable);
        getHandler().removeCallbacks(showInfoRunnable);
        getHandler().removeCallbacks(hideInfoRunnable);
        getHandler().removeCallbacks(showMenuRunnable);
        getHandler().removeCallbacks(hideMenuRunnable);
        getHandler().removeCallbacks(showBufferingRunnable);
        getHandler().removeCallbacks(hideBufferingRunnable);
        bufferingLayout.setVisibility(View.INVISIBLE);
        infoView.setVisibility(View.INVISIBLE);
        menuView.setVisibility(View.INVISIBLE);
        tipsImageView.setVisibility(View.GONE);
        waterMaskView.setVisibility(View.GONE);
        menuShown = false;
        channelListShown = false;
        bufferingShown = false;
        vipTipsShown = true;
        vipTipsView.setVipTips(vipTips, buttonTips);
        vipTipsView.setVisibility(View.VISIBLE);
        if (!channelSwitching) {
            channelListView.setVisibility(View.VISIBLE);
            channelListView.requestFocus();
        }
    }

    /**
     * Hides every overlay and shows the loading view with the current channel title. The info bar
     * is made GONE, then shown again when a preparation is in progress.
     */
    public void showLoading() {
        getHandler().removeCallbacks(hideChannelListRunnable);
        getHandler().removeCallbacks(showChannelListRunnable);
        getHandler().removeCallbacks(showInfoRunnable);
        getHandler().removeCallbacks(hideInfoRunnable);
        getHandler().removeCallbacks(showMenuRunnable);
        getHandler().removeCallbacks(hideMenuRunnable);
        getHandler().removeCallbacks(showBufferingRunnable);
        getHandler().removeCallbacks(hideBufferingRunnable);
        waterMaskView.setVisibility(View.INVISIBLE);
        menuView.setVisibility(View.INVISIBLE);
        channelListView.setVisibility(View.INVISIBLE);
        infoView.setVisibility(View.GONE);
        bufferingLayout.setVisibility(View.INVISIBLE);
        nextVideoTipsView.setVisibility(View.INVISIBLE);
        tipsImageView.setVisibility(View.GONE);
        menuShown = false;
        channelListShown = false;
        bufferingShown = false;
        if (channelList != null && channelIndex >= 0 && channelIndex < channelList.size()) {
            loadingView.setChannelText(channelList.get(channelIndex).getChannelTitle());
        }
        loadingView.show();
        if (preparing) {
            getHandler().post(showInfoRunnable);
        }
    }

    /**
     * Hides the loading view; if the info bar is up, the buffering bar is hidden and the info bar
     * goes away after 4 seconds.
     */
    public void onPlaybackStarted() {
        loadingView.hide();
        if (infoView.getVisibility() == View.VISIBLE) {
            bufferingLayout.setVisibility(View.INVISIBLE);
            getHandler().postDelayed(hideInfoRunnable, 4000L);
        }
    }

    /**
     * Continues only when PlayerUtil.showErrorTip reports that it showed a tip for these codes,
     * given the buffering toast callback and whether the current definition is the last one. It
     * then refills the retry budget, stops playback and hides every other overlay, leaving the
     * channel list visible with focus so a channel can be picked.
     */
    public void showErrorView(int model, int what, int extra, String detailInfo) {
        if (errorView == null) {
            return;
        }
        errorShowing = PlayerUtil.showErrorTip(this.context, model, what, extra, detailInfo, errorView, bufferErrorListener, 1, isLastDefinition());
        if (!errorShowing) {
            return;
        }
        retryCount = 3;
        TVCommonLog.e(TAG, "showErrorView, model == " + model + " what == " + what + " extra == "
                + extra + " detailInfo == " + detailInfo);
        onPlaybackStarted();
        // Stops playback but keeps the player, so choosing a channel can reopen on it.
        recycle(1);
        errorView.setSubErrorVisibility(false);
        errorView.setSubErrorText(false);
        getHandler().removeCallbacks(hideChannelListRunnable);
        getHandler().removeCallbacks(showChannelListRunnable);
        getHandler().removeCallbacks(showInfoRunnable);
        getHandler().removeCallbacks(hideInfoRunnable);
        getHandler().removeCallbacks(showMenuRunnable);
        getHandler().removeCallbacks(hideMenuRunnable);
        getHandler().removeCallbacks(showBufferingRunnable);
        getHandler().removeCallbacks(hideBufferingRunnable);
        bufferingLayout.setVisibility(View.INVISIBLE);
        infoView.setVisibility(View.INVISIBLE);
        menuView.setVisibility(View.INVISIBLE);
        tipsImageView.setVisibility(View.GONE);
        waterMaskView.setVisibility(View.GONE);
        menuShown = false;
        channelListShown = false;
        bufferingShown = false;
        channelListView.setVisibility(View.VISIBLE);
        channelListView.requestFocus();
    }

    /**
     * Receives the speed text once a second.
     */
    public interface SpeedListener {
        void onSpeedUpdate(String speed);
    }

    public interface AdStateListener {
        void onAdPrepared();

        void onAdPreparing();
    }

    public interface PlayerCallback {
    }

    /**
     * getProcess turns a player position into the value passed to the info bar's progress;
     * getCurrentPosition is the resume point for retries and definition switches.
     */
    public interface ChannelInfoProvider {
        String getChannelId();

        String getChannelTitle();

        String getChannelTag();

        String getVideoTitle();

        String getNextVideoTitle();

        String getNextVideoStartTime();

        long getCurrentPosition();

        double getProcess(long position);
    }

    /**
     * Asked to load the channel at the given index after this view has stopped playback.
     */
    public interface ChannelSwitchListener {
        void onSwitchChannel(int channelIndex);
    }

    /**
     * Told the index picked from the menu's sub-items.
     */
    public interface DefaultSetListener {
        void onDefaultSetSelected(int index);
    }

    /**
     * Receives the st and pay channel values read from each net video info.
     */
    public interface NetVideoInfoCallback {
        void onPayStatus(int st, int ch);
    }

    /**
     * Watches player info codes to drive the buffering bar and turn buffering trouble into an
     * error. Each start of buffering records a time. The error is raised when three records exist
     * and one falls in the last 5 minutes, or when a buffering lasts 15 seconds, unless the
     * current definition is the last one.
     */
    private class BufferingMonitor implements ITVKMediaPlayer.OnInfoListener {

        private final int maxBufferEvents;

        private final long bufferTimeoutMillis;

        private final long bufferWindowMillis;

        /**
         * Start-of-buffering times in ms, oldest first.
         */
        private ArrayList<Long> bufferTimes;

        /**
         * Posted when buffering starts and removed when it ends or on reset; if it fires, the
         * buffering has lasted 15 seconds.
         */
        private Runnable bufferTimeoutRunnable;

        private BufferingMonitor() {
            maxBufferEvents = BUFFERING_COUNT_MAX;
            bufferTimeoutMillis = PLAY_START_BUFFERING_TIMEOUT;
            bufferWindowMillis = BUFFERING_COUNT_JUDGEMENT_INTERVAL;
            bufferTimes = new ArrayList<>();
            bufferTimeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    onBufferingTooOften();
                }
            };
        }

        /**
         * Runs on the view handler and returns false to the player right away; every code reaches
         * the info listener after local handling.
         */
        @Override
        public boolean onInfo(final ITVKMediaPlayer player, final int what, final Object extra) {
            getHandler().post(new Runnable() {

                @Override
                public void run() {
                    TVCommonLog.i(TAG, "OnVideoInfoListener onInfo what" + what);
                    switch (what) {
                        case 21: { // 开始缓冲
                            TVCommonLog.i(TAG, "OnVideoInfoListener onInfo TVK_PlayerMsg.PLAYER_INFO_START_BUFFERING");
                            if (extra != null) {
                                TVCommonLog.i(TAG, "MediaPlayer SDK switch to system player" + extra.toString());
                            }
                            // When this start already counts as too frequent, the error has been
                            // raised and no timeout is armed.
                            boolean bufferWarning = recordBufferingEvent();
                            if (!bufferWarning) {
                                getHandler().removeCallbacks(bufferTimeoutRunnable);
                                getHandler().postDelayed(bufferTimeoutRunnable, bufferTimeoutMillis);
                            }
                            // The bar appears only if the video was already prepared.
                            setBufferingState(true);
                            break;
                        }
                        case 22: // 缓冲结束
                            TVCommonLog.i(TAG, "OnVideoInfoListener onInfo TVK_PlayerMsg.PLAYER_INFO_ENDOF_BUFFERING");
                            // Buffering ended in time, so the 15-second timeout is dropped.
                            getHandler().removeCallbacks(bufferTimeoutRunnable);
                            setBufferingState(false);
                            break;
                        case 31: // 当前播放器类型
                            if (extra != null) {
                                TVCommonLog.i(TAG, "### onInfo player type:" + extra.toString());
                            }
                            break;
                        // Codes 36 to 38 are only logged here.
                        case 36:
                            TVCommonLog.i(TAG, "PLAYER_INFO_FETCH_NEXT_VIDEO_INFO");
                            break;
                        case 37:
                            TVCommonLog.i(TAG, "PLAYER_INFO_LOOP_AD_START");
                            break;
                        case 38:
                            TVCommonLog.i(TAG, "PLAYER_INFO_LOOP_VIDEO_START");
                            break;
                        default:
                            break;
                    }
                    if (playerInfoListener != null) {
                        playerInfoListener.onInfo(player, what, extra);
                    }
                }


            });
            return false;
        }

        /**
         * 记录一次缓冲，时间窗口内缓冲过于频繁时返回true
         */
        private boolean recordBufferingEvent() {
            // Example: buffering at 0 s, 60 s and 120 s gives three records. A fourth at 180 s
            // finds the 0 s record inside 300 s, so it raises the error, clears the list and then
            // records 180 s alone. The loop stops at the first match.
            boolean ret = false;
            int size = bufferTimes.size();
            long currentMillis = System.currentTimeMillis();
            for (int i = 0; i < size; ++i) {
                boolean isInWindow = isWithinWindow(currentMillis, bufferTimes.get(i), bufferWindowMillis);
                if (isInWindow && size > 2) {
                    ret = true;
                    onBufferingTooOften();
                    break;
                }
            }
            // At most two old records stay before the new one is added, so the list never holds
            // more than three.
            size = bufferTimes.size();
            while (size >= 3) {
                bufferTimes.remove(0);
                --size;
            }
            bufferTimes.add(Long.valueOf(currentMillis));
            return ret;
        }

        /**
         * Clears the history either way. The error goes through errorListener with 0xFF codes,
         * which skips retries and shows the error view; at the last definition nothing else
         * happens.
         */
        private void onBufferingTooOften() {
            bufferTimes.clear();
            if (!isLastDefinition() && errorListener != null) {
                errorListener.onError(mediaPlayer, 0xFF, 0xFF, 0xFF, null, null);
            }
        }

        /**
         * Strictly less than the interval: a record exactly 300 s old is outside the window.
         */
        private boolean isWithinWindow(long currentTime, long pastTime, long interval) {
            return currentTime - pastTime < interval;
        }

        /**
         * Called on recycle and when preparing starts, so old records and a pending timeout do not
         * carry over to the next video.
         */
        public void reset() {
            bufferTimes.clear();
            getHandler().removeCallbacks(bufferTimeoutRunnable);
        }

    }

    /**
     * Logo rectangle in video pixels from onOriginalLogoPosition. It starts hidden with zero size,
     * so updateWaterMask hides the mask until a report arrives.
     */
    private class LogoInfo {
        public int width;
        public int height;
        public int posX;
        public int posY;
        public boolean visible;

        private LogoInfo() {
            width = 0;
            height = 0;
            posX = 0;
            posY = 0;
            visible = false;
        }

    }

}
