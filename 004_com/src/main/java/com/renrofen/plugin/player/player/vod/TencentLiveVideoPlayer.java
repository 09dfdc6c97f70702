/*
 * Plays a live channel through the Kttv SDK media player inside a caller-supplied FrameLayout and
 * reports progress to a PlayerEventListener. playVideo stores the context, layout, callback and
 * video data in fields, resolves the LiveInfo, starts the SDK, builds the video view and media
 * player, and registers the listeners. It then calls startTencentPlay, which picks a definition
 * and opens the stream. SDK callbacks turn prepare, buffering, error, info and ad events into
 * listener calls, mostly posted to the main thread, and a LiveCutoffController follows buffering
 * so it can ask the listener to switch to a backup. release tears this down and clears the shared
 * fields and the singleton, so playVideo must run again before the control methods have any
 * effect.
 */
package com.renrofen.plugin.player.player.vod;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.renrofen.MainThreadPoster;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.VideoDataStruct;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.host.utils.PointWatchDurationUtils;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.plugin.details.util.SensorIntelligentItemLog;
import com.renrofen.plugin.player.player.PlayerCore;
import com.renrofen.plugin.player.player.PlayerEventListener;
import com.renrofen.plugin.player.player.PlayerStubs;
import com.renrofen.plugin.player.player.cutoff.BackupSwitchCallback;
import com.renrofen.plugin.player.player.cutoff.CutoffListener;
import com.renrofen.plugin.player.player.cutoff.LiveCutoffController;
import com.renrofen.plugin.player.player.sensor.SensorPlayerLogUtils;
import com.renrofen.plugin.player.player.tencent.TencentVodPresenter;
import com.renrofen.plugin.player.player.util.PlayerSettingUtil;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.uc.service.common.UCUtils;
import com.renrofen.utils.LiveTimeUtil;
import com.renrofen.utils.PlayHistory;
import com.renrofen.utils.ToastUtil;
import com.renrofen.utils.VideoDefinitionUtils;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.PreloadInterface;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIAdConfig;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIProxyFactory;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIVideoViewBase;
import com.tencent.ktsdk.main.sdkinterface.player.KttvNetVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KttvPlayerVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KttvSDKMgr;
import com.tencent.ktsdk.main.sdkinterface.player.KttvUserInfo;

import java.util.ArrayList;

/**
 * LiveVideoMediaPlayer
 */
public class TencentLiveVideoPlayer extends TencentBasePlayer implements PlayerCore {
    private static final String TAG26 = "TencentLiveVideoPlayer";

    /**
     * Lazily created singleton; release clears it when a media player existed, so the next
     * getInstance call builds a fresh object with default field values.
     */
    private static TencentLiveVideoPlayer sInstance;
    private static final int SETUP_TIMEOUT_MILLIS = 1000 * 30;
    /**
     * Set to the wall-clock time when the SDK reports that the main video is preparing.
     */
    private long preparingTime;
    /**
     * Set on the main thread 800 ms after onVideoPrepared, when onPrepared is delivered, and not
     * at the moment the SDK calls back.
     */
    private long preparedTime;
    /**
     * Receives every playback event; each use is null-checked because release clears it while
     * posted or delayed runnables may still be queued.
     */
    private PlayerEventListener playCallback;
    /**
     * Used for sensor logging and the parameter-error toast; release sets it to null.
     */
    private Context context2;
    /**
     * Fetched from TvTencentSdk in playVideo and fetched again in release, so release works even
     * if playVideo failed before storing it.
     */
    private KttvSDKMgr sdkManager;
    private KttvIProxyFactory proxyFactory;
    private KttvIVideoViewBase videoView;
    /**
     * Created once per playVideo from the proxy factory; every public control method checks it for
     * null, so they do nothing after release or after a failed setup.
     */
    private KttvIMediaPlayer mediaPlayer;
    /**
     * The same object passed to playVideo; its seekForLive and canSeek fields drive the live-seek
     * logic in onVideoPrepared and seekTo.
     */
    private VideoDataStruct videoData2;
    private FrameLayout layout;
    /**
     * Copied from the video data in startTencentPlay just before they are put into the SDK play
     * info.
     */
    private String tencentVid;
    private String tencentCid;
    /**
     * Replaced with a new handler on every playVideo call; release removes all of its pending
     * messages and drops it.
     */
    private PlayerHandler handler;
    private static final int MSG_RETRY_SETUP = 10000;
    private static final int MSG_TIMEOUT = 10001;
    /**
     * Taken from the view manager first and only from the video data when the manager has none; it
     * receives the play id, the current definition and the VIP-definition flags.
     */
    private LiveInfo liveInfo;
    private String title;
    private String contentUuid;
    /**
     * playVideo resets both values on each call: "0"/"1" normally, "1"/"2" when the presenter's
     * current definition is "sd".
     */
    private String defaultDefinition = "0";
    private String alternateDefinition = "1";
    private TencentVodPresenter tencentVod;

    /**
     * Synchronized so that concurrent first calls cannot each create an instance.
     */
    public synchronized static TencentLiveVideoPlayer getInstance() {
        if (sInstance == null) {
            sInstance = new TencentLiveVideoPlayer();
        }
        return sInstance;
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * called playVideo.
     */
    class PlayerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RETRY_SETUP:
                    // Retries with the context, layout, callback and data stored by the most
                    // recent playVideo call.
                    retryPlayVideo(context2, layout, playCallback, videoData2);
                    break;
                case MSG_TIMEOUT:
                    // A timeout is reported only while the view manager is still not prepared, so
                    // a message that arrives after a successful prepare is ignored; 0 is passed as
                    // the argument.
                    if (!NewTVLauncherPlayerViewManager.getInstance().isPrepared() && playCallback != null) {
                        playCallback.onTimeout(0);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Recreated in every startTencentPlay; it is told about play success and buffer start and end,
     * and it fires onBackupSwitch when it decides to switch source.
     */
    private CutoffListener bufferMonitor;

    /**
     * 广告监听
     */
    private void registerAdListeners() {
        // For a post-roll ad, preparing dismisses the player's child view and prepared dismisses
        // the half-screen cashier and starts playback, both on the main thread.
        mediaPlayer.setOnPostRollAdListener(new KttvIMediaPlayer.OnPostRollAdListener() {

            @Override
            public void onPostRollAdPrepared(KttvIMediaPlayer iMediaPlayer, long l) {
                TvLogHelper.info(TAG26, "onPostrollAdPrepared, adDuration: " + l);
                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        LoginUtil.dismissHalfScreenCashier();
                        iMediaPlayer.start();
                    }
                });
            }

            @Override
            public void onPostRollAdPreparing(KttvIMediaPlayer iMediaPlayer) {
                TvLogHelper.info(TAG26, "onPostrollAdPreparing");
                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        NewTVLauncherPlayerViewManager.getInstance().dismissChildView();
                    }
                });
            }
        });

        // Of the mid-ad callbacks, only the end of the countdown acts: on the main thread it
        // clears the child view and the half-screen cashier and resumes the player; the others
        // only log.
        mediaPlayer.setOnMidAdListener(new KttvIMediaPlayer.OnMidAdListener() {

            @Override
            public void onMidAdCountdown(KttvIMediaPlayer iMediaPlayer, long l) {
                TvLogHelper.info(TAG26, "onMidAdCountdown");
            }

            @Override
            public void onMidAdEndCountdown(KttvIMediaPlayer iMediaPlayer, long l) {
                TvLogHelper.info(TAG26, "onMidAdEndCountdown");
                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        NewTVLauncherPlayerViewManager.getInstance().dismissChildView();
                        LoginUtil.dismissHalfScreenCashier();
                        iMediaPlayer.start();
                    }
                });
            }

            @Override
            public void onMidAdPlayCompleted(KttvIMediaPlayer iMediaPlayer) {
                TvLogHelper.info(TAG26, "onMidAdPlayCompleted");
            }

            @Override
            public boolean onMidAdRequest(KttvIMediaPlayer iMediaPlayer) {
                TvLogHelper.info(TAG26, "onMidAdRequest");
                return false;
            }

            @Override
            public void onMidAdStartCountdown(KttvIMediaPlayer iMediaPlayer, long l,
                                              long l1) {
                TvLogHelper.info(TAG26, "onMidAdStartCountdown");
            }

        });

        mediaPlayer.setOnPreAdListener(new KttvIMediaPlayer.OnPreAdListener() {
            @Override
            public void onPreAdCompletion(KttvIMediaPlayer iMediaPlayer) {
            }

            @Override
            public void onPreAdEmpty(KttvIMediaPlayer iMediaPlayer) {
            }

            // A prepared pre-roll ad counts as a successful start for the cutoff controller, the
            // same call that onVideoPrepared makes, so an ad start ends the wait for first
            // playback.
            @Override
            public void onPreAdPrepared(KttvIMediaPlayer iKttvMediaPlayer, long l) {
                if (bufferMonitor != null) {
                    bufferMonitor.onPlaySuccess();
                }
                // Listener and UI work is posted to the main thread, but start on the next lines
                // is called directly on the SDK callback thread.
                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (playCallback != null) {
                            playCallback.onVideoBufferEnd("ad_onPrepared");
                            playCallback.onAdStartPlaying();
                            // 开始播放广告
                        }
                        LoginUtil.dismissHalfScreenCashier();
                    }
                });

                TvLogHelper.info(TAG26, "onPreAdPrepared, adDuration: " + l);
                mediaPlayer.start();
            }

            @Override
            public void onPreAdPreparing(KttvIMediaPlayer iMediaPlayer) {
                // The buffer start for the ad is posted without delay and carries its own label,
                // so the listener can tell it from buffering in the main video.
                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (playCallback != null) {
                            playCallback.onVideoBufferStart("ADStartBuffer");
                        }
                    }
                });

                TvLogHelper.info(TAG26, "onPreAdPreparing");
            }
        });

        // Every ad-click callback only logs; none changes playback or notifies the listener.
        mediaPlayer.setOnAdClickedListener(new KttvIMediaPlayer.OnAdClickedListener() {
            @Override
            public void onAdExitFullScreenClick(KttvIMediaPlayer iKttvMediaPlayer) {
                TvLogHelper.info(TAG26, "onAdExitFullScreenClick");
            }

            @Override
            public void onAdFullScreenClick(KttvIMediaPlayer iMediaPlayer) {
                TvLogHelper.info(TAG26, "onAdFullScreenClick");
            }

            @Override
            public void onAdReturnClick(KttvIMediaPlayer iMediaPlayer) {
                TvLogHelper.info(TAG26, "onAdReturnClick");
            }

            @Override
            public void onAdSkipClick(KttvIMediaPlayer iMediaPlayer, boolean b, int i) {
                TvLogHelper.info(TAG26, "### onAdSkipClick");
            }

            @Override
            public void onAdWarnerTipClick(KttvIMediaPlayer iKttvMediaPlayer) {
                TvLogHelper.info(TAG26, "onAdWarnerTipClick");
            }

            @Override
            public void onLandingViewClosed(KttvIMediaPlayer iMediaPlayer) {
                TvLogHelper.info(TAG26, "onLandingViewClosed");
            }
        });
    }

    /**
     * 播放状态监听
     */
    private void registerPlayerListeners() {
        // Unlike most callbacks, the VIP charge event is forwarded on the SDK's calling thread
        // rather than posted to the main thread.
        mediaPlayer.setPlayerVipChargeListener(new KttvIMediaPlayer.OnPlayerVipChargeListener() {
            @Override
            public void onPlayerVipCharge(final KttvIMediaPlayer iKttvMediaPlayer) {
                TvLogHelper.info(TAG26, "onPlayerVipCharge");
                TvLogHelper.error(TAG26, "onPlayerVipCharge");
                if (playCallback != null) {
                    playCallback.onPlayerVipCharge();
                }
            }

                });

        mediaPlayer.setOnVideoPreparingListener(new KttvIMediaPlayer.OnVideoPreparingListener() {
            @Override
            public void onVideoPreparing(KttvIMediaPlayer player) {
                TvLogHelper.info(TAG26, "onVideoPreparing");
                // The timestamp and the sensor "videoLoading" event are recorded right away, while
                // the buffer-start notice to the listener is delayed by 800 ms.
                preparingTime = System.currentTimeMillis();
                if (videoData2 != null) {
                    SensorPlayerLogUtils.onLiveEvent(context2, "videoLoading", videoData2, true);
                }
                MainThreadPoster.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (playCallback != null) {
                            playCallback.onVideoBufferStart("701");
                        }
                    }
                }, 800L);
            }
        });

        mediaPlayer.setOnVideoPreparedListener(new KttvIMediaPlayer.OnVideoPreparedListener() {
            @Override
            public void onVideoPrepared(final KttvIMediaPlayer tencentMediaPlayer) {
                TvLogHelper.error(TAG26, "onVideoPrepared");
                if (bufferMonitor != null) {
                    bufferMonitor.onPlaySuccess();
                }
                if (videoData2 != null) {
                    TvLogHelper.error(TAG26, "mVideoDataStruct.seekForLive:" + videoData2.seekForLive + "," + videoData2.canSeek);
                }

                // A pending live seek takes priority: when seekForLive is not -1 and canSeek is
                // set, the player seeks and returns without posting onPrepared or calling start.
                // Clearing canSeek makes the next onVideoPrepared take the else branch.
                if (videoData2 != null && videoData2.seekForLive != -1 && videoData2.canSeek) {
                    if (videoData2.getHistoryPosition() > 0) {
                        // Positions are in milliseconds and the SDK takes seconds: seekForLive
                        // 50000 plus history 10000 gives seekForLive(60).
                        mediaPlayer.seekForLive((videoData2.seekForLive + videoData2.getHistoryPosition()) / 1000);
                    } else {
                        // With no saved history, the player jumps to the live info's current real
                        // position, and liveInfo is moved to the same position so both stay in
                        // step.
                        int currentPosition = liveInfo.getCurrentRealPosition();
                        liveInfo.seekTo(currentPosition);
                        mediaPlayer.seekForLive((videoData2.seekForLive + currentPosition) / 1000);
                    }
                    videoData2.canSeek = false;
                    return;
                } else {
                    // Without a pending seek, onPrepared reaches the listener 800 ms later on the
                    // main thread, while start below is called at once.
                    MainThreadPoster.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            preparedTime = System.currentTimeMillis();
                            if (playCallback != null) {
                                playCallback.onPrepared(null);
                            }
                        }
                    }, 800L);
                }
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
            }
        });

        // Completion is forwarded on the main thread with the fixed argument 1.
        mediaPlayer.setOnCompletionListener(new KttvIMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(KttvIMediaPlayer player) {
                TvLogHelper.info(TAG26, "onCompletion");
                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (playCallback != null) {
                            playCallback.onCompletion(1);
                        }
                    }
                });
            }
        });

        mediaPlayer.setOnSeekCompleteListener(new KttvIMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(KttvIMediaPlayer player) {
                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (playCallback != null) {
                            playCallback.onVideoBufferEnd("onSeekComplete");
                        }
                    }
                });
                TvLogHelper.info(TAG26, "onSeekComplete");
            }
        });

        // Errors are logged and forwarded on the main thread with arg1, arg2 and desc; the model
        // code in what is only logged, and returning false leaves the SDK's own handling in place.
        mediaPlayer.setOnErrorListener(new KttvIMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(KttvIMediaPlayer player, final int what, final int arg1, final int
                    arg2, final String desc, final Object extra) {
                TvLogHelper.error(TAG26, "### onError, model: " + what + ", " +
                        "what: " + arg1 + "," + arg2 + "," + desc);
                TvLogHelper.info(TAG26, "### onError, model: " + what + ", " +
                        "what: " + arg1 + "," + arg2 + "," + desc);
                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (playCallback != null) {
                            playCallback.onError(arg1, arg2, desc);
                        } else {
                            TvLogHelper.info(TAG26, "onError: mIPlayCallBackEvent==null");
                        }
                    }
                });

                return false;
            }
        });

        mediaPlayer.setOnInfoListener(new KttvIMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(KttvIMediaPlayer player, int what, Object extra) {
                // Only codes 21, 22 and 23 drive behaviour: 21 starts a buffer period, and 22 and
                // 23 end one after an 800 ms delay. Every other code is only logged, and the
                // method always returns false.
                switch (what) {
                    case 23:
                        TvLogHelper.info(TAG26, "onInfo, what: " + what + " is"
                                + " KttvPlayerMsg.PLAYER_INFO_START_RENDERING");
                        MainThreadPoster.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (playCallback != null) {
                                    playCallback.onVideoBufferEnd("702");
                                }
                            }
                        }, 800L);
                        break;
                    case 21:
                        TvLogHelper.info(TAG26, "onInfo, what: " + what + " is"
                                + " KttvPlayerMsg.PLAYER_INFO_START_BUFFERING");
                        // Buffer start reaches the listener at once, while the buffer-end paths
                        // wait 800 ms, so a short stall may show the buffering state for a moment
                        // after playback resumes.
                        MainThreadPoster.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (playCallback != null) {
                                    playCallback.onVideoBufferStart("701");
                                }
                            }
                        });
                        if (videoData2 != null) {
                            SensorPlayerLogUtils.onLiveEvent(context2, "playCatonStart", videoData2, true);
                        }
                        // The cutoff controller sees buffer start and end immediately on the SDK
                        // thread; only the listener notices go through the main thread.
                        if (bufferMonitor != null) {
                            bufferMonitor.onStartBuffer();
                        }

                        break;
                    case 22:
                        TvLogHelper.info(TAG26, "onInfo, what: " + what + " is"
                                + " KttvPlayerMsg.PLAYER_INFO_ENDOF_BUFFERING");
                        MainThreadPoster.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (playCallback != null) {
                                    playCallback.onVideoBufferEnd("702");
                                }
                            }
                        }, 800L);
                        if (videoData2 != null) {
                            SensorPlayerLogUtils.onLiveEvent(context2, "playCatonEnd", videoData2, true);
                        }
                        if (bufferMonitor != null) {
                            bufferMonitor.onEndBuffer();
                        }

                        break;
                    case 26:
                        TvLogHelper.info(TAG26, "onInfo, what: " + what + " is"
                                + " KttvPlayerMsg.PLAYER_INFO_RETURN_VIDEO_DURATION " + extra);
                        break;
                    case 32:
                        TvLogHelper.info(TAG26, "onInfo, what: " + what + " is"
                                + " KttvPlayerMsg.PLAYER_INFO_PRE_AD_PLAYER_TYPE");
                        break;
                    case 31:
                        TvLogHelper.info(TAG26, "onInfo, what: " + what + " is"
                                + " KttvPlayerMsg.PLAYER_INFO_PLAYER_TYPE");
                        break;
                    case 29:
                        TvLogHelper.info(TAG26, "onInfo, what: " + what + " is"
                                + " KttvPlayerMsg.PLAYER_INFO_RETRY_PLAYER");
                        break;
                    case 33:
                        TvLogHelper.info(TAG26, "onInfo, what: " + what + " is"
                                + " KttvPlayerMsg.PLAYER_INFO_START_GET_VINFO");
                        break;
                    case 34:
                        TvLogHelper.info(TAG26, "onInfo, what: " + what + " is"
                                + " KttvPlayerMsg.PLAYER_INFO_END_GET_VINFO");
                        break;
                    default:
                        TvLogHelper.info(TAG26, "onInfo, what: " + what + ", extra: " + extra);
                        break;
                }

                return false;
            }
        });

        // Copies the current definition's rate into the sensor player object and into liveInfo,
        // marks liveInfo when any offered definition is VIP-only, and hands the info to the view
        // manager on the main thread.
        mediaPlayer.setOnNetVideoInfoListener(new KttvIMediaPlayer.OnNetVideoInfoListener() {
            @Override
            public void onNetVideoInfo(KttvIMediaPlayer player, final KttvNetVideoInfo videoInfo) {
                if (videoInfo == null) {
                    return;
                }
                TvLogHelper.info(TAG26, "onNetVideoInfo, videoInfo: " + videoInfo.getSt());

                ArrayList<KttvNetVideoInfo.DefnInfo> definitionList = videoInfo.getDefinitionList();
                KttvNetVideoInfo.DefnInfo curDef = videoInfo.getCurDefinition();
                // The definition is recorded only when both liveInfo and the current definition
                // are present; a null curDef still lets the list scan and the UI update run.
                if (liveInfo != null && curDef != null) {
                    ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context2);
                    if (sensorTarget != null && sensorTarget.getPlayerObj() != null) {
                        sensorTarget.getPlayerObj().putValue("definition", curDef.getDefnRate());
                    }
                    liveInfo.setDefinition(curDef.getDefnRate());
                }

                if (definitionList != null) {
                    for (KttvNetVideoInfo.DefnInfo defnInfo : definitionList) {
                        if (defnInfo != null) {
                            TvLogHelper.info(TAG26, "onNetVideoInfo: videoDefinition=" + defnInfo.getDefn() +
                                    " " + defnInfo.getDefnName() + " " + defnInfo.getDefnRate() +
                                    " " + defnInfo.getFnName() + " " + defnInfo.getFileSize() +
                                    " " + defnInfo.getDefnId() + " " + defnInfo.isVip());
                            // Each VIP definition overwrites the previous one, so the last VIP
                            // entry in the list is the one kept; this loop only sets the flag and
                            // never clears it.
                            if (liveInfo != null && defnInfo.isVip() == 1) {
                                liveInfo.tencentDefinitionHasVip = true;
                                liveInfo.tencentDefinitionHasVipDefnInfo = defnInfo;
                            }
                        }
                    }
                }

                TvLogHelper.info(TAG26, "onNetVideoInfo, curDef.getmDefn(): " + (curDef == null ? "" :
                        curDef.getDefn()) + ", title: " + videoInfo.getTitle() +
                        ", chargeState: " + videoInfo.getPayCh() + ", isPay: " + videoInfo.getIsPay() + ", isNeedPay: " + videoInfo.getNeedPay());

                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        NewTVLauncherPlayerViewManager.getInstance().setTencentVideoInfo(videoInfo);
                    }
                });

            }
        });

        mediaPlayer.setOnVideoSizeChangedListener(new KttvIMediaPlayer.OnVideoSizeChangedListener() {
            public void onVideoSizeChanged(KttvIMediaPlayer player, int width, int heigth) {
                TvLogHelper.info(TAG26, "onVideoSizeChanged, width: " + width + ", heigth: " + heigth);
            }
        });

        mediaPlayer.setOnCaptureImageListener(new KttvIMediaPlayer.OnCaptureImageListener() {
            @Override
            public void onCaptureImageFailed(KttvIMediaPlayer arg0, int arg1, int arg2) {
                TvLogHelper.info(TAG26, "onCaptureImageFailed");
            }

            @Override
            public void onCaptureImageSucceed(KttvIMediaPlayer arg0, int arg1, int arg2,
                                              int arg3, Bitmap arg4) {
                TvLogHelper.info(TAG26, "onCaptureImageSucceed");
            }
        });

        mediaPlayer.setOnLogoPositionListener(new KttvIMediaPlayer.OnLogoPositionListener() {
            @Override
            public void onOriginalLogoPosition(KttvIMediaPlayer arg0, int x, int y, int w,
                                               int h, boolean visible) {
                TvLogHelper.info(TAG26, "onOriginalLogoPosition isShow: " + visible + ",x: "
                        + x + ",y: " + y + " ,h: " + w + " ,w: " + h);
            }
        });
    }

    /**
     * Clears each of the fifteen listeners set by registerPlayerListeners and registerAdListeners,
     * so the SDK cannot call back into this object during stop and release.
     */
    private void unregisterPlayerListeners() {
        TvLogHelper.info(TAG26, "releasePlayerListener: ");
        if (mediaPlayer != null) {
            mediaPlayer.setOnPostRollAdListener(null);
            mediaPlayer.setOnMidAdListener(null);
            mediaPlayer.setOnPreAdListener(null);
            mediaPlayer.setOnAdClickedListener(null);
            mediaPlayer.setPlayerVipChargeListener(null);
            mediaPlayer.setOnVideoPreparingListener(null);
            mediaPlayer.setOnVideoPreparedListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnSeekCompleteListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer.setOnNetVideoInfoListener(null);
            mediaPlayer.setOnVideoSizeChangedListener(null);
            mediaPlayer.setOnCaptureImageListener(null);
            mediaPlayer.setOnLogoPositionListener(null);
        }
    }


    /**
     * 设置腾讯播放器登录 cookie
     */
    private void setUserCookies(KttvUserInfo userInfo) {
        StringBuilder cookie = new StringBuilder();
        VipChargeInterface vipSdk = TvTencentSdk.getInstance().getVipChargeObj();
        if (vipSdk == null) {
            return;
        }
        VipChargeInterface.AccountInfo accoutInfo = vipSdk.getAccountInfo();
        if (accoutInfo == null) {
            return;
        }
        switch (accoutInfo.ktLogin) {
            case "vu":
            // "vu" and "ph" share one path: the login type is OTHERS and the cookie is, for
            // example, "vuserid=123;vusession=abc;main_login=vu".
            case "ph": {
                userInfo.setLoginType(KttvUserInfo.LOGINTYPE.OTHERS);
                cookie.append("vuserid=").append(accoutInfo.vuserid).append(";vusession=")
                        .append(accoutInfo.vusession).append(";main_login=vu");
                TvLogHelper.info(TAG26, "### openMediaPlayer cookie:");
                TvLogHelper.error(TAG26, "### openMediaPlayer cookie:");
                userInfo.setLoginCookie(cookie.toString());
            }
            break;
            case "qq": {
                userInfo.setLoginType(KttvUserInfo.LOGINTYPE.LOGIN_QQ);
                // A QQ login passes the open id, access token and QQ app id through setOpenApi,
                // and its cookie carries only vuserid and vusession, with no main_login part.
                userInfo.setOpenApi(accoutInfo.openId, accoutInfo.accessToken, UniSDKShell.getInitConfig().getQQAppId(), "qzone");
                cookie.append("vuserid=").append(accoutInfo.vuserid).append(";vusession=")
                        .append(accoutInfo.vusession);
                TvLogHelper.error(TAG26, "setPlayerCookies: qq");
                userInfo.setLoginCookie(cookie.toString());
            }
            break;
            case "wx": {
                userInfo.setLoginType(KttvUserInfo.LOGINTYPE.LOGIN_WX);
                cookie.append("vuserid=").append(accoutInfo.vuserid).append(";vusession=")
                        .append(accoutInfo.vusession).append(";main_login=wx");
                // A WeChat login keeps all of its credentials in the cookie string, appending
                // openid, the WeChat app id and access_token after main_login=wx.
                cookie.append(";openid=").append(accoutInfo.openId).append(";appid=")
                        .append(UniSDKShell.getInitConfig().getWxAppId()).append(";access_token=")
                        .append(accoutInfo.accessToken);

                TvLogHelper.info(TAG26, "### openMediaPlayer wx cookie:");
                TvLogHelper.error(TAG26, "### openMediaPlayer wx cookie:");
                userInfo.setLoginCookie(cookie.toString());
            }
            break;
            default: {
                TvLogHelper.info(TAG26, "### openMediaPlayer cookie null");
                TvLogHelper.error(TAG26, "### openMediaPlayer cookie null");
                break;
            }
        }
    }


    /**
     * 启动播放器
     */
    private void startTencentPlay() {

        // Both guards end the method without notifying the listener; only the empty-vid case shows
        // a toast.
        if (videoData2 == null) {
            TvLogHelper.info(TAG26, "startTencentPlay: mVideoDataStruct==null");
            return;
        }
        if (TextUtils.isEmpty(videoData2.getTencentVid())) {
            ToastUtil.createToast(context2, "参数错误，无法播放", 0).show();
            return;
        }

        // A new controller is created on every start; its backup-switch callback asks the listener
        // to switch to another source using the current video data.
        bufferMonitor = new LiveCutoffController(liveInfo, new BackupSwitchCallback() {
            @Override
            public void onBackupSwitch() {
                TvLogHelper.info(TAG26, "switchLive");
                if (playCallback != null) {
                    playCallback.switchLive(videoData2);
                }
            }
        });
        TvLogHelper.info("ThreadPlayInvoker", "getInstance: 1 TencentLiveVideoPlayer->" + PlayHistory.lastPlayId);
        // A fresh play id is created here only when playVideo did not make one, so liveInfo keeps
        // the same id as the video data.
        if (liveInfo == null) {
            PlayHistory.createPlayId();
        }
        // With a liveInfo, the play id (made in playVideo or just above) is stored on it and the
        // sensor and watch-duration trackers get the "playTure" state.
        if (liveInfo != null) {
            liveInfo.setPlayId(PlayHistory.lastPlayId);
            TvLogHelper.info("ThreadPlayInvoker", "getInstance: 3 TencentLiveVideoPlayer->" + PlayHistory.lastPlayId);
            TvLogHelper.info("ThreadPlayInvoker", "getInstance: 3 TencentLiveVideoPlayer->" + PlayHistory.lastPlayId);
            videoData2.setLive(true);
            SensorPlayerLogUtils.onLiveEvent(context2, "playTure", videoData2, true);
            PointWatchDurationUtils.setPlayState("playTure", videoData2);
        }
        KttvPlayerVideoInfo tencentPlayInfo = new KttvPlayerVideoInfo();
        tencentVid = videoData2.getTencentVid();
        tencentCid = videoData2.getTencentCid();
        tencentPlayInfo.setPlayType(1);
        tencentPlayInfo.setVid(tencentVid);
        tencentPlayInfo.setPid(tencentCid);
        // The user info stays empty unless the stored account is logged in, so a logged-out user
        // opens the stream without a cookie.
        KttvUserInfo userInfo = new KttvUserInfo();

        //如果用户已登录，直接设置cookie
        if (StorageManager.getEditor().isLoggedIn()) {
            setUserCookies(userInfo);
            TvLogHelper.info(TAG26, "startTencentPlay: setPlayerCookies true");
            TvLogHelper.error(TAG26, "startTencentPlay: setPlayerCookies true,vid:" + tencentVid + ",cid:" + tencentCid);
        } else {
            TvLogHelper.error(TAG26, "startTencentPlay: setPlayerCookies false,vid:" + tencentVid + ",cid:" + tencentCid);
            TvLogHelper.info(TAG26, "startTencentPlay: setPlayerCookies false");
        }

        PreloadInterface.VideoInfo preloadInfo = new PreloadInterface.VideoInfo();
        preloadInfo.vid = videoData2.getTencentVid();
        preloadInfo.vidDef = "";
        preloadInfo.isCharge = true;
        preloadInfo.startPos = -1;
        preloadInfo.endPos = -1;

        // The definition is settled in stages and each later stage can override an earlier one:
        // the stored setting, then resolveDefinition with the paid flag, then "uhd" for the VIP 4K
        // flag, then the limits for unpaid users, then the login-exclusive check.
        String definition = StorageManager.getConfig().getString("definition", "");

        definition = resolveDefinition(definition, liveInfo != null && liveInfo.isPaidState());

        if (LiveTimeUtil.isEnabledFlag(videoData2.getVip4kFlag())) {
            definition = "uhd";
        }
        // For an unpaid user whose live info names a definition, a boot-guide default replaces the
        // choice outright. Otherwise the choice is capped one step below that definition: codes 3
        // for the live info and 4 for the current choice give min(2, 4) = 2, whose name is used.
        if (liveInfo != null && !liveInfo.isPaidState()) { //非付费用户
            if (!TextUtils.isEmpty(liveInfo.getDefinitionNewTV())) {
                String config = BootGuide.getBaseUrl("DEFINITION_DEFAULT_PLAY");
                if (!TextUtils.isEmpty(config)) {
                    definition = config;
                } else {
                    // "auto" has no code of its own to compare, so it goes straight to one step
                    // below the live info's definition.
                    if (TextUtils.equals("auto", definition)) {
                        definition = VideoDefinitionUtils.getDefinitionName(VideoDefinitionUtils.getDefinitionCode(liveInfo.getDefinitionNewTV()) - 1);
                    } else {
                        definition = VideoDefinitionUtils.getDefinitionName(Math.min(VideoDefinitionUtils.getDefinitionCode(liveInfo.getDefinitionNewTV()) - 1, VideoDefinitionUtils.getDefinitionCode(definition)));
                    }
                }
            }

        }

        // Only when the user is not logged in and the live info carries a login-exclusive config
        // can checkLoginDefinition change the choice.
        if (!UCUtils.INSTANCE.isLogined() && (liveInfo != null && liveInfo.getDefinitionConfig() != null && liveInfo.getDefinitionConfig().getLvLoginExclusiveDefinitionConfig() != null)) {
            definition = checkLoginDefinition(liveInfo.getDefinitionConfig().getLvLoginExclusiveDefinitionConfig(), definition);
        }

        TvLogHelper.info(TAG26, "startTencentPlay: " + definition);
        // Opening the stream comes before the cutoff controller's start call and the aspect-ratio
        // setting, so both apply to the session just opened.
        mediaPlayer.openMediaPlayer(userInfo, tencentPlayInfo, definition, 0, 0);
        bufferMonitor.onStartPlay();
        setXYaxis(PlayerSettingUtil.getProportion());
    }

    //判断广告是否在播放中
    @Override
    public boolean isPrepared3() {
        TvLogHelper.info(TAG26, "isADPlaying: ");
        boolean isADPlaying = false;
        if (mediaPlayer != null) {
            isADPlaying = mediaPlayer.isADRunning();
        }
        return isADPlaying;
    }

    @Override
    public void release() {

        TvLogHelper.info(TAG26, "releaseVideo------------->start!");
        super.release();
        sdkManager = TvTencentSdk.getInstance().getPlayerObj();
        if (sdkManager != null) {
            sdkManager.notifyAppToBack();
        }
        if (videoData2 != null) {
            videoData2.setLive(true);
            SensorPlayerLogUtils.onLiveEvent(context2, "stop", videoData2, true);
        }
        PointWatchDurationUtils.setPlayState("stop", videoData2);
        if (mediaPlayer != null) {
            unregisterPlayerListeners();

            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            // The singleton and the listener are cleared only inside this block, so a release with
            // no media player keeps both.
            sInstance = null;
            playCallback = null;
        }
        if (handler != null) {
            // Removing all pending messages stops a queued retry or timeout from running against
            // the cleared fields.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (layout != null) {
            layout.setKeepScreenOn(false);
            layout.removeAllViews();
        }

        context2 = null;

        layout = null;

        videoData2 = null;
        // Clearing the shared play id means the next start makes a new one rather than reusing
        // this session's id.
        PlayHistory.lastPlayId = null;

        // The controller is released but the field keeps the object; the next startTencentPlay
        // replaces it.
        if (bufferMonitor != null) {
            bufferMonitor.release();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean dispatchKeyEven = false;
        if (mediaPlayer != null) {
            dispatchKeyEven = mediaPlayer.onKeyEvent(event);
        }
        return dispatchKeyEven;
    }

    @Override
    public boolean isADPlaying() {
        TvLogHelper.info(TAG26, "isADPlaying: ");
        boolean isADPlaying = false;
        if (mediaPlayer != null) {
            isADPlaying = mediaPlayer.isADRunning();
        }
        return isADPlaying;
    }

    @Override
    public boolean isPlaying() {
        boolean isPlaying = false;
        if (mediaPlayer != null) {
            isPlaying = mediaPlayer.isPlaying();
        }
        return isPlaying;
    }

    @Override
    public boolean playVideo(Context context, FrameLayout layout, PlayerEventListener
            playCallback, VideoDataStruct videoData) {
        TvLogHelper.info(TAG26, "playVideo: ");
        // The handler, base video data and all fields are stored before the context check, so even
        // a call that returns false replaces the previous session's references.
        handler = new PlayerHandler();
        setVideoData(videoData);
        this.playCallback = playCallback;
        this.context2 = context;
        this.layout = layout;
        this.videoData2 = videoData;
        if (context == null) {
            TvLogHelper.info(TAG26, "create media player failed," +
                    "context is null.");
            return false;
        }

        if (videoData2 != null) {
            title = videoData2.getTitle();
            contentUuid = videoData2.getContentUUID();
        }
        tencentVod = NewTVLauncherPlayerViewManager.getInstance().getTencentVod();
        // Reading the presenter's definition data is wrapped so any exception from it is only
        // printed and the defaults already held are kept.
        try {
            if (tencentVod != null && tencentVod.definitionData != null && TextUtils.equals(tencentVod.definitionData.getCurrentDefinition(), "sd")) {
                defaultDefinition = "1";
                alternateDefinition = "2";
            } else {
                defaultDefinition = "0";
                alternateDefinition = "1";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The SDK is initialised and told to turn on "cfgPlayOpenDefSwitch" before the player
        // object is requested below.
        TvTencentSdk.getInstance().initPlayerSdk();
        TvTencentSdk.getInstance().callProxyFunction("cfgPlayOpenDefSwitch", "open");

        liveInfo = NewTVLauncherPlayerViewManager.getInstance().getLiveInfo();
        if (videoData2 != null) {
            if (liveInfo == null) {
                liveInfo = videoData2.liveInfo;
            }
            if (liveInfo != null) {
                SensorIntelligentItemLog.cacheCurrentSubstance(context, liveInfo, false);
                // A play id is created here whenever liveInfo exists, and it is written to both
                // liveInfo and the video data so both carry the same id; the matching branch in
                // startTencentPlay then makes no second one.
                PlayHistory.createPlayId();
                liveInfo.setPlayId(PlayHistory.lastPlayId);
                videoData2.setSubstanceId(liveInfo.getLvChannelId());
                videoData2.setSubstanceName(liveInfo.getLvChannelName());
                videoData2.setPlayId(PlayHistory.lastPlayId);
                videoData2.setLive(true);
                videoData2.tpCode = liveInfo.tpCode;
                SensorPlayerLogUtils.onLiveEvent(context2, "play", videoData2, true);
                PointWatchDurationUtils.setPlayState("play", videoData2);
            }
        }
        sdkManager = TvTencentSdk.getInstance().getPlayerObj();
        // Without an SDK player object the listener gets error "61006" and setup stops before any
        // view or player exists.
        if (sdkManager == null) {
            TvLogHelper.info(TAG26, "sdkMgr:null");
            notifyError(playCallback, "61006");
            return false;
        }
        applyPlayerConfig(sdkManager);


        // 通知用户进入前台播放
        sdkManager.notifyAppToFront();


        KttvIAdConfig adConfig = sdkManager.getAdConfig();
        if (adConfig != null && videoData != null) {
            // The VIP countdown in ads is turned off when this player runs as a background player.
            adConfig.setEnableVipCountdown(!videoData.isAsBackGroundPlayer());
        }

        proxyFactory = sdkManager.getProxyFactory();

        // 创建View
        videoView = proxyFactory.createVideoView();
        videoView.addViewCallBack(new KttvIVideoViewBase.IVideoViewCallBack() {
            public void onSurfaceChanged(Object surface) {
                TvLogHelper.info(TAG26, "onSurfaceChanged -" + surface);
            }

            // The layout background turns black only once the surface exists; the outer field is
            // read because the method parameter is not visible inside this anonymous class.
            public void onSurfaceCreated(Object surface) {
                TvLogHelper.info(TAG26, "onSurfaceCreated -" + surface);
                if (TencentLiveVideoPlayer.this.layout != null) {
                    TencentLiveVideoPlayer.this.layout.setBackgroundColor(Color.BLACK);
                }
            }

            public void onSurfaceDestroy(Object surface) {
                TvLogHelper.info(TAG26, "onSurfaceDestroy -" + surface);
            }
        });


        mediaPlayer = proxyFactory.createMediaPlayer(videoView);
        // A failed player creation returns false without notifying the listener, unlike the
        // missing-SDK case above.
        if (mediaPlayer == null) {
            TvLogHelper.info(TAG26, "create media player failed.");
            return false;
        }
        this.layout.setKeepScreenOn(true);
        // The SDK's view is added to the caller's layout; release later removes all views from
        // that layout.
        layout.addView(videoView.translateView());


        // Listeners are in place before stop and startTencentPlay, so the first preparing and ad
        // events of the new stream are not missed.
        registerPlayerListeners();
        registerAdListeners();
        mediaPlayer.stop();

        startTencentPlay();
        return true;
    }

    @Override
    public boolean pause() {
        boolean isPause = false;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            isPause = true;
            mediaPlayer.pause();
            SensorPlayerLogUtils.onLiveEvent(context2, "pause", videoData2, true);
        }
        return isPause;
    }

    @Override
    public void seekTo(long timeMs) {
        if (videoData2 != null && mediaPlayer != null) {
            TvLogHelper.error(TAG26, "(mVideoDataStruct.seekForLive + position) / 1000:" + (videoData2.seekForLive + timeMs) / 1000);
            mediaPlayer.seekForLive((videoData2.seekForLive + timeMs) / 1000);
            if (liveInfo != null) {
                // The recorded position is liveInfo's current position turned into whole seconds
                // and stored as a string, for example 95500 becomes "95".
                videoData2.setCurrentPosition(liveInfo.getCurrentPosition() / 1000 + "");
            }
            SensorPlayerLogUtils.onLiveEvent(context2, "seekTo", videoData2, true);
        }
    }

    @Override
    public void setDataSource(String definition) {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.switchDefinition(definition);
    }

    @Override
    public void setVideoSilent(boolean silent) {
        TvLogHelper.info(TAG26, "setVideoSilent: " + silent);
        if (mediaPlayer != null) {
            mediaPlayer.setOutputMute(silent);
        }
    }

    @Override
    public void setXYaxis(int status) {
        if (mediaPlayer != null) {
            mediaPlayer.setXYaxis(status);
        }
    }

    @Override
    public boolean start() {
        boolean isStart = false;
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            isStart = true;
            mediaPlayer.start();
            SensorPlayerLogUtils.onLiveEvent(context2, "playContinue", videoData2, true);
        }
        return isStart;
    }

    @Override
    public void playHeartbeat() {
        PlayerStubs.onRelease(this);
    }
}
