/*
 * Drives live playback through the Tencent TV SDK player as one shared instance behind
 * PlayerControl. initPlayer checks its inputs and retries itself through PlayerHandler while
 * PlayerApplication.enabled is false. Once the SDK is ready it creates the SDK video view and
 * media player inside the given FrameLayout, registers the SDK listeners and calls
 * startTencentPlay, which builds login info from the stored Tencent login and opens the stream.
 * Most SDK events are re-posted to the main looper, some after fixed delays, and forwarded to the
 * PlayerCallback2, while load times, ad positions and start/stop events go to LogReporter,
 * LiveLogger and PlayerEventTracker. release detaches the listeners, frees the player, clears the
 * shared instance and drops the handler's pending retry and timeout messages, so a new session
 * starts again with getInstance and initPlayer.
 */
package com.renrofen.plugin.player.player.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.router.LogReporter;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.plugin.player.PlayerApplication;
import com.renrofen.plugin.player.player.PlayerCallback2;
import com.renrofen.plugin.player.player.PlayerControl;
import com.renrofen.plugin.player.player.corner.SessionIds;
import com.renrofen.cms.bean.VideoDataStruct;
import com.renrofen.plugin.player.player.logging.LiveLogger;
import com.renrofen.plugin.player.player.tencent.TencentPlayerController;
import com.renrofen.plugin.player.player.tracking.PlayerEventTracker;
import com.renrofen.plugin.player.player.view.PlayerViewManager;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.PreloadInterface;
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
 * 类描述：腾讯播放器直播
 */
public class TencentLivePlayer implements PlayerControl {
    /**
     * 标识
     **/
    private static final String TAG = "TencentLiveVideoPlayer";
    /**
     * 腾讯播放相关类Proxy
     **/
    private KttvIProxyFactory proxyFactory;
    /**
     * 腾讯播放相关类VideoView
     **/
    private KttvIVideoViewBase videoView;
    /**
     * 腾讯播放相关类Player
     **/
    KttvIMediaPlayer mediaPlayer;
    /**
     * 上下文对象
     **/
    private Context context;
    /**
     * FrameLayout
     **/
    private FrameLayout frameLayout;
    /**
     * 腾讯SDK管理对象
     **/
    private KttvSDKMgr sdkManager;
    /**
     * 腾讯播放器
     **/
    TencentPlayerController tencentPlayer;
    /**
     * handler对象
     **/
    PlayerHandler handler;
    /**
     * 播放监听对象
     **/
    PlayerCallback2 playCallback;

    /**
     * 直播对象
     **/
    LiveInfo liveInfo;

    /**
     * Wall-clock time in milliseconds when the SDK reported preparing; together with preparedTime
     * it gives the load duration sent to LogReporter and to PlayerEventTracker's "load" event.
     */
    long preparingTime;
    /**
     * Set inside the runnable that runs 800 ms after onVideoPrepared fires, so the measured load
     * time includes that delay: preparing at t=0 and prepared at t=1200 gives preparedTime 2000
     * and a reported duration of 2000.
     */
    long preparedTime;
    /**
     * Title and content UUID are copied from the play request in initPlayer and sent with every
     * PlayerEventTracker live event, including the stop event in release.
     */
    String title;
    String contentUUID;
    /**
     * Play request kept for the 10000 retry and for startTencentPlay; release clears it.
     */
    private VideoDataStruct videoDataStruct;

    /**
     * 腾讯视频ID
     **/
    private String tencentVid;
    /**
     * 腾讯栏目ID
     **/
    private String tencentCid;

    /**
     * Created lazily by getInstance and reset to null in release only when a media player existed,
     * so getInstance after such a release returns a new object with default field values.
     */
    private static TencentLivePlayer instance;
    /**
     * Both values are set together in initPlayer from the current definition of the shared Tencent
     * controller: "sd" gives "1"/"2" and anything else "0"/"1". definitionCode goes with the start
     * report in initPlayer and the stop report in release to LiveLogger.
     */
    private String definitionTag = "0";
    private String definitionCode = "1";

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check inside the lock keeps two racing threads from each building one. A new session
     * id is generated and logged only when an instance is actually created.
     */
    public static TencentLivePlayer getInstance() {
        if (instance == null) {
            synchronized (TencentLivePlayer.class) {
                if (instance == null) {
                    instance = new TencentLivePlayer();
                    Log.d(TAG, "getInstance: playId ==" + SessionIds.generateSessionId());
                }
            }
        }
        return instance;
    }

    /**
     * Sets up one playback session and starts it, returning true only when the SDK player was
     * created and the stream was opened. A false return can still leave a retry pending: when
     * PlayerApplication.enabled is false, message 10000 re-enters this method 200 ms later with
     * the stored fields, and this repeats until the flag is set.
     */
    @Override
    public final boolean initPlayer(Context context, FrameLayout frameLayout, PlayerCallback2 callback, VideoDataStruct playInfo) {
        Log.i(TAG, "playVideo: " + playInfo);
        if (context == null) {
            Log.i(TAG, "playVideo: context==null");
            return false;
        } else if (frameLayout == null) {
            Log.i(TAG, "playVideo: frameLayout==null");
            return false;
        }

        // A new handler is made on every call, bound through the no-argument Handler constructor
        // to the looper of the calling thread. Because this happens before the playInfo check, the
        // handler and callback are replaced even when the call then returns false.
        handler = new PlayerHandler();
        this.playCallback = callback;
        if (playInfo == null) {
            Log.i(TAG, "playVideo: videoDataStruct==null");
            return false;
        }

        this.context = context;
        if (context == null) {
            Log.i(TAG, "playVideo: mContext==null");
            return false;
        }

        // Context and layout are stored before the SDK check below because the 10000 retry reads
        // them back from these fields.
        this.frameLayout = frameLayout;
        this.videoDataStruct = playInfo;
        if (videoDataStruct != null) {
            title = videoDataStruct.getTitle();
            contentUUID = videoDataStruct.getContentUUID();
        }
        // The controller from PlayerViewManager also supplies the series and program ids for the
        // ad logs. If reading its current definition throws, the catch leaves definitionTag and
        // definitionCode at whatever values they already held.
        tencentPlayer = PlayerViewManager.getInstance().getTencentPlayer();
        try {
            if (tencentPlayer != null && tencentPlayer.netVideoInfo != null && TextUtils.equals(tencentPlayer.netVideoInfo.getCurDefinition().getmDefn(), "sd")) {
                definitionTag = "1";
                definitionCode = "2";
            } else {
                definitionTag = "0";
                definitionCode = "1";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without an initialized SDK nothing else is created; the delayed 10000 message brings
        // control back here 200 ms later.
        if (!PlayerApplication.enabled) {
            if (handler == null) {
                handler = new PlayerHandler();
            }
            Log.e(TAG, "playVideo:sdk未初始化 ");
            handler.sendEmptyMessageDelayed(10000, 200);
            return false;
        }
        // The player SDK is initialized on every call before its manager object is fetched.
        TvTencentSdk.getInstance().initPlayerSdk();

        // Live metadata comes from PlayerViewManager and may be null; the prepared and net-info
        // listeners check for null before using it.
        liveInfo = PlayerViewManager.getInstance().getLiveInfo();

        sdkManager = TvTencentSdk.getInstance().getPlayerObj();

        KttvIAdConfig adConfig = sdkManager.getAdConfig();
        // The VIP countdown for ads is enabled only when the SDK returns an ad config.
        if (adConfig != null)
            adConfig.setEnableVipCountdown(true);

        proxyFactory = sdkManager.getProxyFactory();
        // Both the video view and the media player are created with the application context rather
        // than the passed one.
        videoView = proxyFactory.createVideoView(context.getApplicationContext());

        videoView.addViewCallBack(new KttvIVideoViewBase.IVideoViewCallBack() {
            @Override
            public void onSurfaceCreated(Object o) {
                Log.d(TAG, "onSurfaceCreated -" + o);
                // The container background turns black only once the SDK surface exists; the
                // changed and destroyed callbacks only log.
                if (TencentLivePlayer.this.frameLayout != null)
                    TencentLivePlayer.this.frameLayout.setBackgroundColor(Color.BLACK);
            }

            @Override
            public void onSurfaceChanged(Object o) {
                Log.d(TAG, "onSurfaceChanged -" + o);
            }

            @Override
            public void onSurfaceDestroy(Object o) {
                Log.d(TAG, "onSurfaceDestroy -" + o);
            }
        });
        mediaPlayer = proxyFactory.createMediaPlayer(context.getApplicationContext(), videoView);
        // When the SDK returns no player, nothing is attached to the layout and no listener is
        // registered.
        if (null == mediaPlayer) {
            Log.i(TAG, "create media player failed.");
            return false;
        }
        // The screen stays on while the session is alive; release turns this off again and removes
        // the added view.
        this.frameLayout.setKeepScreenOn(true);
        frameLayout.addView(videoView.translateView());

        // The VIP-charge event goes to the callback directly on the SDK's calling thread, not
        // through the main looper like most events below.
        mediaPlayer.setPlayerVipChargeListener(new KttvIMediaPlayer.OnPlayerVipChargeListener() {
            @Override
            public void onPlayerVipCharge(KttvIMediaPlayer kttvIMediaPlayer) {
                Log.i(TAG, "onPlayerVipCharge");
                if (playCallback != null) {
                    playCallback.onVipCharge();
                }
            }
        });

        // On preparing, the listener records the start time, schedules a buffer-start callback
        // with "701" one second later and arms the 30-second load timeout. The timeout is not
        // cancelled when playback starts; PlayerHandler checks PlayerViewManager.isPlaying when it
        // fires, and each preparing event arms another one.
        mediaPlayer.setOnVideoPreparingListener(new KttvIMediaPlayer.OnVideoPreparingListener() {
            @Override
            public void onVideoPreparing(KttvIMediaPlayer kttvIMediaPlayer) {

                Log.i(TAG, "onVideoPreparing");
                preparingTime = System.currentTimeMillis();
                MainLooper.get().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (playCallback != null) {
                            playCallback.onBufferStart("701");
                        }
                    }
                }, 1000);

                //30秒内未开始播放则通知加载超时
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(10001, 30000);
                }
            }
        });

        // The SDK player starts at once, but onPrepared and the load-time log come 800 ms later on
        // the main looper. The two delays are independent: preparing at t=0 and prepared at t=100
        // delivers onPrepared at t=900, before the buffer-start callback at t=1000.
        mediaPlayer.setOnVideoPreparedListener(new KttvIMediaPlayer.OnVideoPreparedListener() {
            @Override
            public void onVideoPrepared(KttvIMediaPlayer kttvIMediaPlayer) {

                Log.i(TAG, "onVideoPrepared...............");

                MainLooper.get().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        preparedTime = System.currentTimeMillis();
                        if (liveInfo == null) {
                            Log.i(TAG, "liveInfo is null");
                        } else {
                            // After its leading fields, the comma-separated record carries the
                            // content UUID, the definition, the load time in milliseconds and the
                            // session id. It is skipped when liveInfo is null, but onPrepared
                            // still fires.
                            LogReporter.log(4, "24," + liveInfo.getContentUUID() + ",1," + liveInfo.getDefinition() + "," + (preparedTime - preparingTime) + "," + SessionIds.sessionId);
                        }
                        if (playCallback != null) {
                            playCallback.onPrepared();
                        }
                    }
                }, 800);

                mediaPlayer.start();
            }
        });

        // Completion, seek completion and errors are each posted to the main looper before the
        // callback runs. Completion always reports 0, and seek completion ends buffering with the
        // tag "onSeekComplete".
        mediaPlayer.setOnCompletionListener(new KttvIMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(KttvIMediaPlayer kttvIMediaPlayer) {
                Log.i(TAG, "onCompletion");
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        if (playCallback != null) {
                            playCallback.onCompletion(0);
                        }
                    }
                });

            }
        });
        mediaPlayer.setOnSeekCompleteListener(new KttvIMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(KttvIMediaPlayer kttvIMediaPlayer) {
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        if (playCallback != null) {
                            playCallback.onBufferEnd("onSeekComplete");
                        }
                    }
                });
                Log.i(TAG, "onSeekComplete");
            }
        });
        // Passes the SDK's what code and message to the callback on the main looper, only logging
        // when no callback is set, and returns false in every case.
        mediaPlayer.setOnErrorListener(new KttvIMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(KttvIMediaPlayer kttvIMediaPlayer, int model, final int what,
                                   int extra, final String message, Object extraObj) {
                Log.e(TAG, "### onError, model: " + model + ", what: " + what + "," + extra + "," + message);
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        if (playCallback != null) {
                            playCallback.onError(what, message);
                        } else {
                            Log.i(TAG, "onError: mIPlayCallBackEvent==null");
                        }
                    }
                });

                return false;
            }
        });

        // Only three info codes reach the callback. 21, logged as start of buffering, starts
        // buffering with "701". 22 (end of buffering) and 23 (start of rendering) each end it with
        // "702" after 800 ms, and 22 also sends a "load" event with the duration measured at
        // prepare. Every other code is only logged, and false is returned for all codes.
        mediaPlayer.setOnInfoListener(new KttvIMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(KttvIMediaPlayer kttvIMediaPlayer, int what, Object extra) {
                switch (what) {
                    case 21:
                        Log.i(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_START_BUFFERING");
                        MainLooper.get().post(new Runnable() {
                            @Override
                            public void run() {
                                if (playCallback != null) {
                                    playCallback.onBufferStart("701");
                                }
                            }
                        });
                        break;
                    case 22:
                        Log.i(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_ENDOF_BUFFERING");
                        PlayerEventTracker.sendLiveEvent("load", liveInfo,
                                preparedTime - preparingTime, title, contentUUID);
                        MainLooper.get().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (playCallback != null)
                                    playCallback.onBufferEnd("702");
                            }
                        }, 800);
                        break;
                    case 26:
                        Log.i(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_RETURN_VIDEO_DURATION " + extra);
                        break;
                    case 31:
                        Log.i(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_PLAYER_TYPE");
                        break;
                    case 29:
                        Log.i(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_RETRY_PLAYER");
                        break;
                    case 23:
                        Log.i(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_START_RENDERING");
                        MainLooper.get().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (playCallback != null) {
                                    playCallback.onBufferEnd("702");
                                }
                            }
                        }, 800);
                        break;
                    case 32:
                        Log.i(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_PRE_AD_PLAYER_TYPE");
                        break;
                    case 33:
                        Log.i(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_START_GET_VINFO");
                        break;
                    case 34:
                        Log.i(TAG, "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_END_GET_VINFO");
                        break;
                    default:
                        Log.i(TAG, "onInfo, what: " + what + ", extra: " + extra);
                        break;
                }
                return false;
            }
        });

        // For each listed definition, the current definition is written into liveInfo (the same
        // value on every pass) and the entry is logged. The whole info object is then handed to
        // PlayerViewManager on the main looper; a null info is ignored.
        mediaPlayer.setOnNetVideoInfoListener(new KttvIMediaPlayer.OnNetVideoInfoListener() {
            @Override
            public void onNetVideoInfo(KttvIMediaPlayer kttvIMediaPlayer, KttvNetVideoInfo videoInfo) {
                if (videoInfo != null) {

                    Log.e(TAG, "onNetVideoInfo, videoInfo: " + videoInfo.getSt());
                    ArrayList<KttvNetVideoInfo.DefnInfo> infoList = videoInfo.getDefinitionList();
                    KttvNetVideoInfo.DefnInfo curDef = videoInfo.getCurDefinition();
                    for (KttvNetVideoInfo.DefnInfo defn : infoList) {

                        if (liveInfo != null && curDef != null) {
                            liveInfo.setDefinition(curDef.getmDefn());
                        }

                        Log.e(TAG, "onNetVideoInfo: videoDefinition="
                                + defn.getmDefn() + " "
                                + defn.getmDefnName() + " "
                                + defn.getmDefnRate() + " "
                                + defn.getmFnName() + " "
                                + defn.getFileSize() + " "
                                + defn.getmDefnId() + " "
                                + defn.isVip());
                    }

                    Log.i(TAG, "onNetVideoInfo, curDef.getmDefn(): " + (curDef != null ? curDef.getmDefn() : null) + ", title: " + videoInfo.getmTitle()
                            + ", chargeState: " + videoInfo.getPayCh() + ", isPay: " + videoInfo.getIsPay() + ", isNeedPay: "
                            + videoInfo.getNeedPay());

                    MainLooper.get().post(new Runnable() {
                        @Override
                        public void run() {
                            PlayerViewManager.getInstance().setNetVideoInfo(videoInfo);
                        }
                    });
                }
            }
        });

        // The size, capture and logo-position listeners below only log what the SDK reports.
        mediaPlayer.setOnVideoSizeChangedListener(new KttvIMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(KttvIMediaPlayer kttvIMediaPlayer, int width, int heigth) {
                Log.i(TAG, "onVideoSizeChanged, width: " + width + ", heigth: " + heigth);
            }
        });

        mediaPlayer.setOnCaptureImageListener(new KttvIMediaPlayer.OnCaptureImageListener() {
            @Override
            public void onCaptureImageSucceed(KttvIMediaPlayer kttvIMediaPlayer, int offset, int width, int height, final Bitmap bitmap) {
                Log.i(TAG, "onCaptureImageSucceed");
            }

            @Override
            public void onCaptureImageFailed(KttvIMediaPlayer kttvIMediaPlayer, int ret, int reson) {
                Log.i(TAG, "onCaptureImageFailed");
            }
        });

        mediaPlayer.setOnLogoPositionListener(new KttvIMediaPlayer.OnLogoPositionListener() {
            @Override
            public void onOriginalLogoPosition(KttvIMediaPlayer kttvIMediaPlayer, int x, int y, int w, int h, boolean isShow) {
                Log.d(TAG, "onOriginalLogoPosition " + "isShow: " + isShow
                        + ",x: " + x
                        + ",y: " + y
                        + " ,h: " + w
                        + " ,w: " + h);
            }
        });


        // For post-roll ads, the prepared event sends an ad log record tagged "after" and restarts
        // the player on the main looper. The preparing event asks PlayerViewManager to refresh its
        // ad state.
        mediaPlayer.setOnPostRollAdListener(new KttvIMediaPlayer.OnPostRollAdListener() {
            @Override
            public void onPostrollAdPrepared(final KttvIMediaPlayer kttvIMediaPlayer, long adDuration) {
                try {
                    // The record layout is shared by the three ad listeners: 0, series sub id,
                    // program id, three empty fields, the ad position and an empty field, each
                    // followed by a comma. Any exception while building it, such as from a null
                    // tencentPlayer or sub content, is caught and printed, so the ad flow still
                    // continues to start.
                    StringBuilder stringBuilder = new StringBuilder(32);
                    stringBuilder.append("0").append(",")
                            .append(tencentPlayer.tencentContent.seriessubId + ",")
                            .append(tencentPlayer.getCurrentSubContent().programId + ",")
                            .append("" + ",")
                            .append("" + ",")
                            .append("" + ",")
                            .append("after" + "" + ",")
                            .append("" + ",")
                            .trimToSize();

                    // The record goes to LogReporter under type 6, the same type used for the
                    // mid-roll and pre-roll records.
                    LogReporter.log(6, stringBuilder.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "onPostrollAdPrepared, adDuration: " + adDuration);
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        kttvIMediaPlayer.start();
                    }
                });
            }

            @Override
            public void onPostrollAdPreparing(KttvIMediaPlayer kttvIMediaPlayer) {
                Log.i(TAG, "onPostrollAdPreparing");
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {

                        PlayerViewManager.getInstance().updateAdState();
                    }
                });
            }
        });

        // Of the mid-roll events, only the end of the countdown acts: it logs a "middle" record,
        // then refreshes the ad state and restarts the player on the main looper. onMidAdRequest
        // returns false and the remaining events only log.
        mediaPlayer.setOnMidAdListener(new KttvIMediaPlayer.OnMidAdListener() {
            @Override
            public void onMidAdStartCountdown(KttvIMediaPlayer kttvIMediaPlayer, long l, long l1) {
                Log.i(TAG, "onMidAdStartCountdown");
            }

            @Override
            public void onMidAdCountdown(KttvIMediaPlayer kttvIMediaPlayer, long l) {
                Log.i(TAG, "onMidAdCountdown");
            }

            @Override
            public void onMidAdEndCountdown(final KttvIMediaPlayer kttvIMediaPlayer, long l) {
                Log.i(TAG, "onMidAdEndCountdown");
                try {
                    StringBuilder stringBuilder = new StringBuilder(32);
                    stringBuilder.append("0").append(",")
                            .append(tencentPlayer.tencentContent.seriessubId + ",")
                            .append(tencentPlayer.getCurrentSubContent().programId + ",")
                            .append("" + ",")
                            .append("" + ",")
                            .append("" + ",")
                            .append("middle" + "" + ",")
                            .append("" + ",")
                            .trimToSize();

                    LogReporter.log(6, stringBuilder.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {

                        PlayerViewManager.getInstance().updateAdState();

                        kttvIMediaPlayer.start();
                    }
                });
            }

            @Override
            public void onMidAdPlayCompleted(KttvIMediaPlayer kttvIMediaPlayer) {
                Log.i(TAG, "onMidAdPlayCompleted");
            }

            @Override
            public boolean onMidAdRequest(KttvIMediaPlayer kttvIMediaPlayer) {
                Log.i(TAG, "onMidAdRequest");
                return false;
            }
        });

        // Pre-roll ads bracket a buffering period on the callback, with "ADStartBuffer" while
        // preparing and "ad_onPrepared" once prepared. The prepared event then logs a "before"
        // record and calls start directly on the SDK's thread, unlike the post-roll and mid-roll
        // listeners, which post it.
        mediaPlayer.setOnPreAdListener(new KttvIMediaPlayer.OnPreAdListener() {
            @Override
            public void onPreAdPreparing(KttvIMediaPlayer kttvIMediaPlayer) {
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        if (playCallback != null) {
                            playCallback.onBufferStart("ADStartBuffer");
                        }
                    }
                });
                Log.i(TAG, "onPreAdPreparing");
            }

            @Override
            public void onPreAdPrepared(final KttvIMediaPlayer kttvIMediaPlayer, long adDuration) {
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        if (playCallback != null) {
                            playCallback.onBufferEnd("ad_onPrepared");
                        }
                    }
                });
                try {
                    StringBuilder stringBuilder = new StringBuilder(32);
                    stringBuilder.append("0").append(",")
                            .append(tencentPlayer.tencentContent.seriessubId + ",")
                            .append(tencentPlayer.getCurrentSubContent().programId + ",")
                            .append("" + ",")
                            .append("" + ",")
                            .append("" + ",")
                            .append("before" + "" + ",")
                            .append("" + ",")
                            .trimToSize();

                    LogReporter.log(6, stringBuilder.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "onPreAdPrepared, adDuration: " + adDuration);
                mediaPlayer.start();
            }
        });

        // Ad click and landing-view events are only logged.
        mediaPlayer.setOnAdClickedListener(new KttvIMediaPlayer.OnAdClickedListener() {
            @Override
            public void onAdReturnClick(KttvIMediaPlayer kttvIMediaPlayer) {
                Log.i(TAG, "onAdReturnClick");
            }

            @Override
            public void onAdFullScreenClick(KttvIMediaPlayer kttvIMediaPlayer) {
                Log.i(TAG, "onAdFullScreenClick");
            }

            @Override
            public void onAdExitFullScreenClick(KttvIMediaPlayer kttvIMediaPlayer) {
                Log.i(TAG, "onAdExitFullScreenClick");
            }

            @Override
            public void onAdSkipClick(KttvIMediaPlayer kttvIMediaPlayer, boolean b, int i) {
                Log.i(TAG, "### onAdSkipClick");
            }

            @Override
            public void onLandingViewClosed(KttvIMediaPlayer kttvIMediaPlayer) {
                Log.i(TAG, "onLandingViewClosed");
            }

            @Override
            public void onAdWarnerTipClick(KttvIMediaPlayer kttvIMediaPlayer) {
                Log.i(TAG, "onAdWarnerTipClick");
            }
        });

        // The newly created player is stopped before the start reports and the open call.
        // LiveLogger gets "0" here and "1" from release, each with the current definitionCode.
        mediaPlayer.stop();
        LiveLogger.reportLiveEvent("0", definitionCode);
        PlayerEventTracker.sendLiveEvent("start", liveInfo, 0, this.title,contentUUID);
        // Opening the stream hands control to the listeners registered above.
        startTencentPlay();
        return true;
    }

    /**
     * The uri is passed to switchDefinition on the open player rather than opened as a new source;
     * before initPlayer or after release this does nothing.
     */
    @Override
    public final void setDataSource(String uri) {
        if (mediaPlayer != null) {
            mediaPlayer.switchDefinition(uri);
        }
    }

    /**
     * Reports only whether the SDK is running an ad, as the log text says, and returns false when
     * no player exists.
     */
    @Override
    public final boolean isPlaying() {
        Log.i(TAG, "isADPlaying: ");
        return mediaPlayer != null && mediaPlayer.isADRunning();
    }

    /**
     * Stop events are sent first. Then, if a player exists, every listener is detached before stop
     * and release so no SDK event reaches the callback during teardown, and the shared instance
     * and callback are cleared. Removing all handler messages cancels a pending 10000 retry and
     * any armed load timeout.
     */
    @Override
    public final void release() {
        Log.i(TAG, "releaseVideo------------->start!");
        PlayerEventTracker.sendLiveEvent("stop", liveInfo, 0, this.title,contentUUID);
        LiveLogger.reportLiveEvent("1", definitionCode);
        if (mediaPlayer != null) {
            Log.i(TAG, "releasePlayerListener: ");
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
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            instance = null;
            playCallback = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // The layout is emptied even when no player was created, which also removes the SDK view
        // that initPlayer added.
        if (frameLayout != null) {
            frameLayout.setKeepScreenOn(false);
            frameLayout.removeAllViews();
        }
        context = null;
        frameLayout = null;
        videoDataStruct = null;
    }


    /**
     * 开始播放腾讯SDK
     */
    private void startTencentPlay() {
        // Called only at the end of initPlayer, after mediaPlayer and context are set; it returns
        // without opening anything when there is no play request.
        if (videoDataStruct == null) {
            Log.i(TAG, "startTencentPlay: mVideoDataStruct==null");
            return;
        }
        KttvPlayerVideoInfo playerVideoInfo = new KttvPlayerVideoInfo();
        tencentVid = videoDataStruct.getTencentVid();
        tencentCid = videoDataStruct.getTencentCid();
        // The request is built from the Tencent vid and cid of the play request, with the cid set
        // as the pid.
        playerVideoInfo.setPlayType(1);
        playerVideoInfo.setVid(tencentVid);
        playerVideoInfo.setPid(tencentCid);
        KttvUserInfo userInfo = new KttvUserInfo();
        // Login data is attached only when the stored Tencent login status is true, and its form
        // depends on the SDK's login type. "qq" uses OpenAPI credentials with the "qzone"
        // platform, "wx" and "vu" send a semicolon-separated cookie, and any other type leaves
        // userInfo without login data.
        if (SharePreferenceUtils.getTencentLoginStatus()) {
            if ("qq".equalsIgnoreCase(TvTencentSdk.getInstance().getKtLogin())) {
                userInfo.setLogintype(KttvUserInfo.LOGINTYPE.LOGIN_QQ);
                final String openid = TvTencentSdk.getInstance().getOpenId();
                final String accesstoken = TvTencentSdk.getInstance().getAccessToken();
                userInfo.setOpenApi(openid, accesstoken, UniSDKShell.getInstance().getAppid(), "qzone");
            } else if ("wx".equalsIgnoreCase(TvTencentSdk.getInstance().getKtLogin())) {
                userInfo.setLogintype(KttvUserInfo.LOGINTYPE.LOGIN_WX);
                // The cookie has the shape
                // vuserid=<id>;vusession=<session>;main_login=wx;openid=<id>;appid=<app
                // id>;access_token=<token>, while the "vu" branch sends only the first three pairs
                // with main_login=vu.
                StringBuilder cookie = new StringBuilder("");
                cookie.append("vuserid=").append(TvTencentSdk.getInstance().getVuserId());
                cookie.append(";vusession=").append(TvTencentSdk.getInstance().getVuSession());
                cookie.append(";main_login=wx");
                cookie.append(";openid=").append(TvTencentSdk.getInstance().getOpenId());
                cookie.append(";appid=").append(UniSDKShell.getWxAppId());
                cookie.append(";access_token=").append(TvTencentSdk.getInstance().getAccessToken());
                Log.i(TAG, "### openMediaPlayer wx cookie set");
                userInfo.setLoginCookie(cookie.toString());
            } else if ("vu".equalsIgnoreCase(TvTencentSdk.getInstance().getKtLogin())) {
                userInfo.setLogintype(KttvUserInfo.LOGINTYPE.OTHERS);
                String cookie = "vuserid=" + TvTencentSdk.getInstance().getVuserId() +
                        ";vusession=" + TvTencentSdk.getInstance().getVuSession() +
                        ";main_login=vu";
                Log.i(TAG, "### openMediaPlayer cookie set");
                userInfo.setLoginCookie(cookie);
            } else {
                Log.i(TAG, "### openMediaPlayer cookie null");
            }
        }
        PreloadInterface.VideoInfo videoInfo = new PreloadInterface.VideoInfo();
        videoInfo.vid = videoDataStruct.getTencentVid();
        videoInfo.vidDef = "";
        videoInfo.isCharge = true;
        videoInfo.startPos = -1;
        videoInfo.endPos = -1;
        // The requested definition comes from preferences and defaults to "auto". The display mode
        // stored under "proportion", default 0, is applied right after opening.
        String definition = (String) SPrefUtils.getValue("definition", "auto");
        mediaPlayer.openMediaPlayer(context.getApplicationContext(), userInfo, playerVideoInfo, definition, 0, 0);
        int displayMode = (Integer) SPrefUtils.getValue("proportion", 0);
        setDisplayMode(displayMode);
    }

    @Override
    public final void setMuted(boolean isMute) {
        Log.i(TAG, "setVideoSilent: " + isMute);
        // Mute and display-mode calls do nothing until a player exists, and again after release.
        if (mediaPlayer != null) {
            mediaPlayer.setOutputMute(isMute);
        }
    }

    @Override
    public final void setDisplayMode(int model) {
        if (mediaPlayer != null) {
            mediaPlayer.setXYaxis(model);
        }
    }

    /**
     * Runs on the looper of the thread that created it. Message 10000 re-runs initPlayer with the
     * stored fields. Message 10001 reports a timeout with 0 only if PlayerViewManager says nothing
     * is playing at that moment.
     */
    final class PlayerHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 10000：SDK未初始化时重试播放；10001：加载超时
            if (msg.what == 10000) {
                initPlayer(context, frameLayout, playCallback, videoDataStruct);
            } else if (msg.what == 10001) {
                if (!PlayerViewManager.getInstance().isPlaying()) {
                    if (playCallback != null) {
                        playCallback.onTimeout(0);
                    }
                }
            }
        }
    }
}
