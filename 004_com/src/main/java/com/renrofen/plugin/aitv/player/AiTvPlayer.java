/*
 * Wraps one SDK media player that plays AI-TV channels as live streams inside a caller-supplied
 * FrameLayout, and reports loading, buffering, ad, error and timeout events to a PlayerCallback on
 * the view's UI thread. playProgram is the entry point. A programme on the channel already open is
 * reached by seeking within the stream; any other programme releases the old player and builds a
 * new one, first initialising the SDK when no guid exists. Creation runs createTencentPlayer, then
 * both listener setups, then startTencentPlay, and the prepared callback seeks to the programme's
 * history or start time. All state lives in the singleton and is cleared by releaseVideo.
 */
package com.renrofen.plugin.aitv.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.renrofen.AppContext;
import com.renrofen.TencentManager;
import com.renrofen.cboxtv.R;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.plugin.aitv.bean.AiChannel;
import com.renrofen.plugin.aitv.bean.AiProgram;
import com.renrofen.plugin.aitv.info.AiProgramInfoManager;
import com.renrofen.plugin.aitv.util.AiTvSensorsUtils;
import com.renrofen.aitv2.player.utils.AiTvTimeUtils;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIProxyFactory;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIVideoViewBase;
import com.tencent.ktsdk.main.sdkinterface.player.KttvNetVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KttvPlayerVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KttvSDKMgr;
import com.tencent.ktsdk.main.sdkinterface.player.KttvUserInfo;

public class AiTvPlayer {
    private final static String TAG = "AiTvPlayer";

    /**
     * Taken from the layout when a session starts and set back to null by releaseVideo; deferred
     * starts check it to tell whether their session still exists.
     */
    private Context mContext;
    private KttvIMediaPlayer mTencentPlayer;
    private static AiTvPlayer mAiTvPlayer;
    private FrameLayout mFrameLayout;
    /**
     * Programme now shown. playProgram compares it by reference, and releaseVideo nulls it, so a
     * non-null value also marks an open session.
     */
    private AiProgram mAiProgram;
    private PlayerCallback mPlayerCallback;
    /**
     * False until the first prepared event of a session. Later prepared events then go to
     * onChannelInsidePrepared instead of onPrepared and the initial seek; releaseVideo resets it.
     */
    private boolean mIsPrepared;
    /**
     * Replaced for each new session and nulled on release. Its identity tells deferred work
     * whether the session that scheduled it is still current.
     */
    private MyHandler mHandler;
    /**
     * Message codes handled by MyHandler: RETRY_PLAY runs player creation again, and
     * TIME_OUT_CHECK reports onTimeout.
     */
    private static final int RETRY_PLAY = 7000;
    private static final int TIME_OUT_CHECK = 7001;

    private static final int TIME_OUT_COUNT = 30 * 1000;

    private AiTvPlayer() {
    }

    /**
     * Lazy singleton, synchronized so that concurrent first calls get the same instance. The one
     * instance is reused across sessions, so releaseVideo must reset every per-session field.
     */
    public static synchronized AiTvPlayer getInstance() {
        if (mAiTvPlayer == null) {
            mAiTvPlayer = new AiTvPlayer();
        }
        return mAiTvPlayer;
    }

    // 播放
    public boolean playProgram(final FrameLayout frameLayout, final PlayerCallback callBack, AiProgram aiProgram) {
        // Returns true when a new player was started or a seek within the open channel was issued.
        // Returns false for missing input, for the same programme object, or for channel id 0. The
        // layout and callback checks return before anything in the current session is touched.
        if (frameLayout == null) {
            Log.i(TAG, "playProgram: frameLayout==null");
            return false;
        }
        if (callBack == null) {
            Log.i(TAG, "playProgram: callBack == null");
            return false;
        }
        if (aiProgram == null) {
            Log.i(TAG, "playProgram: aiProgram==null");
            // A null programme reports error 2003 through the new callback, then tears down the
            // current session, which stops the player and removes its view from the layout.
            callBack.onError(2003, 2003, AppContext.getContext().getResources().getString(R.string.this_channel_has_no_program));
            releaseVideo();
            Log.i(TAG, "playProgram: no program to play");
            return false;
        }
        //判断节目是否有变化
        if (mAiProgram == aiProgram) {
            // This is reference equality. Passing the very same object again is ignored, but a
            // distinct object with equal fields is treated as a new programme.
            Log.i(TAG, "playProgram: playing current AiProgram");
            return false;
        }

        Log.i(TAG, "playProgram: aiProgram = " + aiProgram.toString());

        // An empty guid is taken as a sign that the SDK is not initialised yet, and it sends
        // start-up through initTencent further down.
        String guid = TvTencentSdk.getInstance().getGuid();

        //同一频道内切换节目，只需跳转
        if (mAiProgram != null && mAiProgram.getChannelId() == aiProgram.getChannelId()) {
            // Same channel: the open stream already covers this programme, so only a seek is
            // issued. With now = 10:00, a programme ending at 10:30 seeks to its start time. One
            // that ended at 09:00 with history 08:40 resumes at 08:40, and with history 0 it goes
            // to its start time.
            callBack.onProgramStart(aiProgram);
            if (aiProgram.getEndTime() > AiTvTimeUtils.getInstance().currentTimeMillis()) {
                seekTo(aiProgram.getStartTime());
            } else {
                if (aiProgram.getHistory() > 0) {
                    seekTo(aiProgram.getHistory());
                } else {
                    seekTo(aiProgram.getStartTime());
                }
            }
            // The stop event is sent while mAiProgram still holds the old programme, and the start
            // event after the assignment, so each event names the right programme. On this path
            // mPlayerCallback keeps its earlier value; the callback passed in only receives
            // onProgramStart.
            AiTvSensorsUtils.INSTANCE.playChangeStop(mContext,mAiProgram.getChannelId(),
                    AiProgramInfoManager.getInstance().getChannel(mAiProgram.getChannelId()).getTitle(),
                    mAiProgram.getCategoryId(),mAiProgram.getCategoryTitle(),mAiProgram.getTitle(),mAiProgram.getId());
            mAiProgram = aiProgram;
            AiTvSensorsUtils.INSTANCE.playChangeStart(mContext,mAiProgram.getChannelId(),
                    AiProgramInfoManager.getInstance().getChannel(mAiProgram.getChannelId()).getTitle(),
                    mAiProgram.getCategoryId(),mAiProgram.getCategoryTitle(),mAiProgram.getTitle(),mAiProgram.getId());
            return true;
        }

        // Different channel or no session: releaseVideo saves history and sends stop events for
        // the old programme before the new one is announced.
        releaseVideo();
        callBack.onProgramStart(aiProgram);

        // This check runs after releaseVideo, so a channel id of 0 leaves nothing playing and
        // every session field still null.
        if (aiProgram.getChannelId() == 0) {
            callBack.onError(2003, 2003, AppContext.getContext().getResources().getString(R.string.this_channel_has_no_program));
            Log.i(TAG, "playProgram: no program to play");
            return false;
        }

        // Each session gets a fresh handler. The previous one was already emptied and dropped by
        // releaseVideo, so its queued messages cannot reach this session.
        mHandler = new MyHandler();
        mContext = frameLayout.getContext();
        mFrameLayout = frameLayout;
        mPlayerCallback = callBack;
        mAiProgram = aiProgram;
        // Both analytics events read the channel title through AiProgramInfoManager, so the
        // programme's channel must already be known there.
        AiTvSensorsUtils.INSTANCE.aiPlayture(mContext,mAiProgram.getChannelId(),
                AiProgramInfoManager.getInstance().getChannel(mAiProgram.getChannelId()).getTitle(),
                mAiProgram.getCategoryId(),mAiProgram.getCategoryTitle(),mAiProgram.getTitle(),mAiProgram.getId());
        AiTvSensorsUtils.INSTANCE.playChangeStart(mContext,mAiProgram.getChannelId(),
                AiProgramInfoManager.getInstance().getChannel(mAiProgram.getChannelId()).getTitle(),
                mAiProgram.getCategoryId(),mAiProgram.getCategoryTitle(),mAiProgram.getTitle(),mAiProgram.getId());
        if (TextUtils.isEmpty(guid)) {
            // The SDK is initialised first, and playback starts 3000 ms after it reports loaded.
            // When the delay ends, this captured handler is compared with mHandler. If another
            // playProgram or a releaseVideo ran in between, the field differs and this stale start
            // is dropped.
            final MyHandler handler = mHandler;
            TencentManager.getInstance().initTencent(AppContext.getContext(), new TencentManager.LoadCallback2() {
                @Override
                public void onLoadComplete() {
                    Log.i(TAG, "onLoadComplete: ");
                    if (mFrameLayout != null) {
                        mFrameLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mHandler == handler) {
                                    createPlayerAndStartPlay();
                                }
                            }
                        }, 3000);
                    }
                }

                @Override
                public void onLoadFailed() {
                    Log.i(TAG, "onLoadFailed: ");

                }
            });
        } else {
            createPlayerAndStartPlay();

        }
        return true;
    }

    /**
     * Listeners are attached before the media is opened, so events raised while opening reach
     * them. If the SDK player object is not ready, createTencentPlayer has already queued a
     * RETRY_PLAY that calls this method again.
     */
    private void createPlayerAndStartPlay() {
        boolean isCreateSuccess = createTencentPlayer();
        if (!isCreateSuccess) {
            return;
        }
        initPlayerListener();

        initPlayerAdListener();
        mTencentPlayer.stop();
        startTencentPlay();
    }

    private boolean createTencentPlayer() {
        // mContext is null when releaseVideo ran before a delayed or retried start, so this stops
        // that stale attempt.
        if (mContext == null) {
            Log.i(TAG, "createTencentPlayer: sdk has not init,context is null");
            return false;
        }
        //初始化播放器相关功能
        TvTencentSdk.getInstance().initPlayerSdk();

        // Until the SDK provides its player object, creation is retried every 200 ms through
        // RETRY_PLAY. The retries end once one succeeds or releaseVideo removes the handler's
        // messages.
        KttvSDKMgr playerObj = TvTencentSdk.getInstance().getPlayerObj();
        if (playerObj == null) {
            Log.i(TAG, "createTencentPlayer: sdk has not init");
            mHandler.sendEmptyMessageDelayed(RETRY_PLAY, 200);
            return false;
        }
        playerObj.getAdConfig().setEnableVipCountdown(true);
        KttvIProxyFactory proxyFactory = playerObj.getProxyFactory();
        // A missing proxy factory returns false without scheduling a retry, so nothing plays for
        // this session.
        if (proxyFactory == null) {
            return false;
        }

        // 用Application的Context创建播放器view
        KttvIVideoViewBase videoView = proxyFactory.createVideoView();
        videoView.addViewCallBack(new KttvIVideoViewBase.IVideoViewCallBack() {
            @Override
            public void onSurfaceCreated(Object holder) {
                Log.d(TAG, "onSurfaceCreated -" + holder);
            }

            @Override
            public void onSurfaceDestroy(Object holder) {
                Log.d(TAG, "onSurfaceDestroy -" + holder);
            }

            @Override
            public void onSurfaceChanged(Object holder) {
                Log.d(TAG, "onSurfaceChanged -" + holder);
            }
        });
        // The video view is added to the caller's layout and the screen is kept on; releaseVideo
        // undoes both. The media player is created from this view, so the view has to exist first.
        mFrameLayout.setKeepScreenOn(true);
        mFrameLayout.addView(videoView.translateView());
        mTencentPlayer = proxyFactory.createMediaPlayer(videoView);
        return true;
    }

    private void startTencentPlay() {
        // Opens the stream of the current programme's channel. The channel is looked up by id, and
        // its sid and pid become the video id and pid. A missing channel or a channel id of 0
        // reports error 2002 instead.
        if (mAiProgram == null) {
            Log.i(TAG, "startTencentPlay: mAiProgram==null");
            return;
        }
        AiChannel aiChannel = AiProgramInfoManager.getInstance().getChannel(mAiProgram.getChannelId());

        if (aiChannel == null || aiChannel.getId() == 0) {
            mPlayerCallback.onError(2002, 2002, "暂无指定频道");
            return;
        }

        KttvPlayerVideoInfo videoInfo = new KttvPlayerVideoInfo();
        videoInfo.setPlayType(1);
        videoInfo.setVid(aiChannel.getSid());
        videoInfo.setPid(aiChannel.getPid());


        //以下是基本登录内容
        KttvUserInfo userInfo = new KttvUserInfo();
        // Login cookies are added only when the stored login status is true. Otherwise the
        // KttvUserInfo goes to the player as constructed.
        if (SharePreferenceUtils.getTencentLoginStatus()) {
            setPlayerCookies(userInfo);
        }

        // Returns quietly if the session was released between the start of this method and here.
        if (mContext == null) {
            return;
        }
        // An empty channel sid cannot be opened, so error 2006 is reported to the callback
        // instead.
        if (TextUtils.isEmpty(videoInfo.getVid())) {
            mPlayerCallback.onError(2006, 2006, "参数错误，无法播放");
            return;
        }
        // Opening starts the SDK flow that fires onVideoPreparing and later onVideoPrepared, where
        // the seek and start happen.
        mTencentPlayer.openMediaPlayer(userInfo, videoInfo, "auto", 0, 0);
    }

    /*暂停播放视频*/
    public boolean pauseVideo() {
        Log.i(TAG, "pauseVideo: ");
        // Pauses only while playing, so the pause analytics event is sent once per real pause. The
        // return value tells whether a pause happened.
        if (mTencentPlayer == null) {
            return false;
        }
        if (mTencentPlayer.isPlaying()) {
            mTencentPlayer.pause();
            AiTvSensorsUtils.INSTANCE.pause();
            return true;
        } else {
            return false;
        }

    }

    /*开始播放*/
    public boolean start() {
        Log.i(TAG, "start: ");
        // Counterpart of pauseVideo: it starts only when not playing and sends the restart event.
        // It returns false when there is no player or playback is already running.
        if (mTencentPlayer == null) {
            return false;
        }
        if (!mTencentPlayer.isPlaying()) {
            mTencentPlayer.start();
            AiTvSensorsUtils.INSTANCE.restart();
            return true;
        } else {
            return false;
        }
    }

    public boolean isPlaying() {
        Log.i(TAG, "isPlaying: ");
        if (mTencentPlayer != null) {
            return mTencentPlayer.isPlaying();
        }
        return false;
    }
    //设置播放清晰度
    public void setDataSource(String definition) {
        // Hands the definition to the SDK's switchDefinition. Without a player the call is
        // ignored.
        Log.i(TAG, "setDataSource: definition=" + definition);
        if (mTencentPlayer != null) {
            mTencentPlayer.switchDefinition(definition);
        }
    }

    //是否正在播放广告
    public boolean isADPlaying() {
        Log.i(TAG, "isADPlaying: ");
        if (mTencentPlayer != null) {
            return mTencentPlayer.isADRunning();
        }
        return false;
    }

    /*获取视频播放总时长*/
    public long getDuration() {
        Log.i(TAG, "getDuration: ");
        if (mTencentPlayer != null) {
            return (int) mTencentPlayer.getDuration();
        }
        return 0;
    }

    /*获取视频当前播放位置*/
    public long getCurrentPosition() {
        Log.i(TAG, "getCurrentPosition: ");
        if (mTencentPlayer != null) {
            return (int) mTencentPlayer.getCurrentPosition();
        }
        return 0;
    }

    public void seekTo(long i) {
        // Takes a time in milliseconds, and seekForLive receives it in whole seconds. Integer
        // division drops the remainder, so 90 999 ms becomes 90 s. Without a player the call is
        // ignored.
        Log.i(TAG, "seekTo------------->seekTo:" + i);
        if (mTencentPlayer != null) {
            mTencentPlayer.seekForLive(i / 1000);
        }
    }

    private void releasePlayerListener() {
        // Clears every listener that initPlayerListener and initPlayerAdListener set, all fifteen.
        // releaseVideo calls this before it stops and releases the player.
        Log.i(TAG, "releasePlayerListener: ");
        if (mTencentPlayer != null) {
            mTencentPlayer.setOnPostRollAdListener(null);
            mTencentPlayer.setOnMidAdListener(null);
            mTencentPlayer.setOnPreAdListener(null);
            mTencentPlayer.setOnAdClickedListener(null);
            mTencentPlayer.setPlayerVipChargeListener(null);
            mTencentPlayer.setOnVideoPreparingListener(null);
            mTencentPlayer.setOnVideoPreparedListener(null);
            mTencentPlayer.setOnCompletionListener(null);
            mTencentPlayer.setOnSeekCompleteListener(null);
            mTencentPlayer.setOnErrorListener(null);
            mTencentPlayer.setOnInfoListener(null);
            mTencentPlayer.setOnNetVideoInfoListener(null);
            mTencentPlayer.setOnVideoSizeChangedListener(null);
            mTencentPlayer.setOnCaptureImageListener(null);
            mTencentPlayer.setOnLogoPositionListener(null);
        }
    }

    public void setVideoSize(int i) {
        Log.i(TAG, "setVideoSize: ");
        if (mTencentPlayer == null) {

        } else {

        }
    }

    public void setVideoSilent(boolean b) {
        Log.i(TAG, "setVideoSilent: " + b);
        if (mTencentPlayer != null) {
            mTencentPlayer.setOutputMute(b);
        }
    }

    public void setXYaxis(int i) {
        if (mTencentPlayer != null) {
            mTencentPlayer.setXYaxis(i);
        }
    }

    public void releaseVideo() {
        // Ends a session in a fixed order. History is saved while mAiProgram and mPlayerCallback
        // are still set, listeners are removed before the player stops, pending messages are
        // dropped, and the view is removed. Analytics stop events follow, and only then are the
        // fields cleared. With no session, each step finds its field null and does nothing.
        Log.i(TAG, "releaseVideo------------->start!");
        if (mAiProgram != null) {
            addHistory();
        }

        releasePlayerListener();
        if (mTencentPlayer != null) {
            mTencentPlayer.stop();

            mTencentPlayer.release();
            mTencentPlayer = null;
        }

        if (mHandler != null) {
            // Removing all messages cancels a pending retry or timeout. Nulling the field makes a
            // delayed start from playProgram see a different handler and skip.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (mFrameLayout != null) {
            mFrameLayout.setKeepScreenOn(false);
            mFrameLayout.removeAllViews();
        }

        if (mAiProgram != null) {
            AiTvSensorsUtils.INSTANCE.playChangeStop(mContext,mAiProgram.getChannelId(),
                    AiProgramInfoManager.getInstance().getChannel(mAiProgram.getChannelId()).getTitle(),
                    mAiProgram.getCategoryId(),mAiProgram.getCategoryTitle(),mAiProgram.getTitle(),mAiProgram.getId());
            AiTvSensorsUtils.INSTANCE.aiStop(mContext,mAiProgram.getChannelId(),
                    AiProgramInfoManager.getInstance().getChannel(mAiProgram.getChannelId()).getTitle(),
                    mAiProgram.getCategoryId(),mAiProgram.getCategoryTitle(),mAiProgram.getTitle(),mAiProgram.getId());
        }

        // With these cleared, a deferred start stops early in createTencentPlayer, and the next
        // playProgram treats any programme as new.
        mContext = null;
        mFrameLayout = null;
        mPlayerCallback = null;
        mAiProgram = null;
        mIsPrepared = false;
    }

    private void addHistory() {
        Log.i(TAG, "addHistory: ");
        // Hands the programme being left to the callback so it can be stored as history. It is
        // called from releaseVideo only when mAiProgram is set.
        mPlayerCallback.addHistory(mAiProgram);
    }

    private void initPlayerListener() {
        // Each SDK event is forwarded by posting to mFrameLayout, which runs the callback on the
        // view's UI thread. Inside each runnable the callback is checked again, because
        // releaseVideo may null it before the post runs.
        mTencentPlayer.setPlayerVipChargeListener(new KttvIMediaPlayer.OnPlayerVipChargeListener() {
            @Override
            public void onPlayerVipCharge(KttvIMediaPlayer player) {
                Log.i(TAG, "onPlayerVipCharge");
                if (mFrameLayout != null) {
                    mFrameLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mPlayerCallback != null) {
                                mPlayerCallback.onPlayerVipCharge();
                            }
                        }
                    });
                }
            }
        });

        mTencentPlayer.setOnVideoPreparingListener(new KttvIMediaPlayer.OnVideoPreparingListener() {
            @Override
            public void onVideoPreparing(KttvIMediaPlayer player) {
                Log.i(TAG, "onVideoPreparing");
                if (mHandler != null) {
                    // Arms a 30 000 ms timeout each time preparing starts. It is cleared once the
                    // video is prepared, or by releaseVideo, which removes all handler messages.
                    mHandler.sendEmptyMessageDelayed(TIME_OUT_CHECK, TIME_OUT_COUNT);
                }
                if (mFrameLayout != null) {
                    mFrameLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mPlayerCallback != null) {
                                mPlayerCallback.onLoadingStart();
                            }
                        }
                    });
                }
            }
        });

        // Every prepared event cancels the loading timeout and starts the player. The first one of
        // a session also notifies onPrepared and seeks to the programme's history, or to its start
        // time when history is 0. Later ones only notify onChannelInsidePrepared.
        mTencentPlayer.setOnVideoPreparedListener(new KttvIMediaPlayer.OnVideoPreparedListener() {
            @Override
            public void onVideoPrepared(KttvIMediaPlayer player) {
                Log.i(TAG, "onVideoPrepared");
                if (mHandler != null) {
                    mHandler.removeMessages(TIME_OUT_CHECK);
                }
                if (!mIsPrepared) {
                    if (mFrameLayout != null) {
                        mFrameLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mPlayerCallback != null) {
                                    mPlayerCallback.onPrepared(mAiProgram);
                                }
                            }
                        });
                    }

                    // For example, history 0 with start time 5 400 000 ms seeks to second 5 400. A
                    // non-zero history of 5 700 000 ms seeks to second 5 700 instead.
                    if (mAiProgram != null) {
                        if (mAiProgram.getHistory() != 0) {
                            seekTo(mAiProgram.getHistory()); // 开始播放时间，单位毫秒
                        } else {
                            if (mAiProgram.getEndTime() < AiTvTimeUtils.getInstance().currentTimeMillis()) {
                                seekTo(mAiProgram.getStartTime()); // 开始播放时间，单位毫秒
                            } else {
                                seekTo(mAiProgram.getStartTime()); // 开始播放时间，单位毫秒
                            }
                        }
                    }


                } else {
                    if (mFrameLayout != null) {
                        mFrameLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mPlayerCallback != null) {
                                    mPlayerCallback.onChannelInsidePrepared();
                                }
                            }
                        });
                    }
                }

                if (mTencentPlayer != null) {
                    mTencentPlayer.start();
                }
                // Set last, so the branch above sees false only on the first prepared event of a
                // session.
                mIsPrepared = true;
            }
        });

        mTencentPlayer.setOnCompletionListener(new KttvIMediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(KttvIMediaPlayer player) {
                Log.i(TAG, "onCompletion");
                if (mFrameLayout != null) {
                    mFrameLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mPlayerCallback != null) {
                                mPlayerCallback.onCompletion();
                            }
                        }
                    });
                }
            }
        });

        // A finished seek is reported to the callback as play start, tagged "onSeekComplete".
        mTencentPlayer.setOnSeekCompleteListener(new KttvIMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(KttvIMediaPlayer player) {
                if (mFrameLayout != null) {
                    mFrameLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mPlayerCallback != null) {
                                mPlayerCallback.onPlayStart("onSeekComplete");
                            }
                        }
                    });
                }
                Log.i(TAG, "onSeekComplete");
            }
        });

        mTencentPlayer.setOnErrorListener(new KttvIMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(KttvIMediaPlayer player, int model, final int what, final int extra, final String errorMsg, final Object object) {
                // The SDK error's what and extra go to the callback with an empty message; model,
                // errorMsg and the extra object are only logged.
                Log.e(TAG, "### onError, model: " + model + ", what: " + what + "," + extra + "," + errorMsg);
                if (mFrameLayout != null) {
                    mFrameLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mPlayerCallback != null) {
                                mPlayerCallback.onError(what, extra, "");
                            } else {
                                Log.i(TAG, "onError: mPlayerCallback==null");
                            }
                        }
                    });
                }
                return false;
            }
        });

        mTencentPlayer.setOnInfoListener(new KttvIMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(KttvIMediaPlayer player, int what, Object object) {
                // Most codes are only logged, under the name given in their log message. Only
                // buffering start (21), buffering end (22) and rendering start (23) reach the
                // callback.
                switch (what) {
                    case 26:
                        Log.i(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_RETURN_VIDEO_DURATION " + object);
                        break;
                    case 33:
                        Log.i(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_START_GET_VINFO");
                        break;
                    case 34:
                        Log.i(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_END_GET_VINFO");
                        break;
                    case 21:
                        Log.i(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_START_BUFFERING");
                        Log.d(TAG, "onInfo: 开始缓冲=======================");
                        if (mFrameLayout != null) {
                            mFrameLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mPlayerCallback != null) {
                                        // Buffering start is reported twice, tagged
                                        // "VideoStartBuffer" and "701". Both buffering end and
                                        // rendering start report play start tagged "702".
                                        mPlayerCallback.onBuffering("VideoStartBuffer");
                                        mPlayerCallback.onBuffering("701");
                                    }
                                }
                            });
                        }
                        break;
                    case 22:
                        Log.i(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_ENDOF_BUFFERING");
                        if (mFrameLayout != null) {
                            mFrameLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mPlayerCallback != null) {
                                        mPlayerCallback.onPlayStart("702");
                                    }
                                }
                            });
                        }
                        Log.d(TAG, "onInfo: 缓冲结束=======================");
                        break;
                    case 29:
                        Log.i(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_RETRY_PLAYER");
                        break;
                    case 23:
                        Log.i(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_START_RENDERING");
                        // Rendering is reported as play start only when no ad is running.
                        if (!isADPlaying() && mFrameLayout != null) {
                            mFrameLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mPlayerCallback != null) {
                                        mPlayerCallback.onPlayStart("702");
                                    }
                                }
                            });
                        }
                        break;
                    case 31:
                        Log.i(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_PLAYER_TYPE");
                        break;
                    case 32:
                        Log.i(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_PRE_AD_PLAYER_TYPE");
                        break;
                    default:
                        Log.i(TAG, "onInfo, what: " + what + ", extra: " + object);
                        break;
                }

                return false;
            }
        });

        mTencentPlayer.setOnNetVideoInfoListener(new KttvIMediaPlayer.OnNetVideoInfoListener() {
            @Override
            public void onNetVideoInfo(KttvIMediaPlayer player, KttvNetVideoInfo kttvNetVideoInfo) {
                // The server tick from each net video info corrects AiTvTimeUtils' clock. That
                // clock decides live mode and the seek choices in playProgram and onVideoPrepared.
                // Long.parseLong throws NumberFormatException if the tick is not a decimal number.
                if (kttvNetVideoInfo == null) {
                    return;
                }
                Log.i(TAG, "onNetVideoInfo: mSvrTick = "+kttvNetVideoInfo.getSvrTick()+" mPlayBackStart = "+kttvNetVideoInfo.getPlayBackStart()+" mPlayBackTime = "+kttvNetVideoInfo.getPlayBackTime());
                AiTvTimeUtils.getInstance().adjustSystemTime(Long.parseLong(kttvNetVideoInfo.getSvrTick()));
            }
        });

        mTencentPlayer.setOnVideoSizeChangedListener(new KttvIMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(KttvIMediaPlayer player, int width, int height) {
                Log.i(TAG, "onVideoSizeChanged, width: " + width + ", heigth: " + height);
            }
        });

        mTencentPlayer.setOnCaptureImageListener(new KttvIMediaPlayer.OnCaptureImageListener() {
            @Override
            public void onCaptureImageSucceed(KttvIMediaPlayer player, int time, int position, int isAd, Bitmap bitmapImage) {
                Log.i(TAG, "onCaptureImageSucceed");
            }

            @Override
            public void onCaptureImageFailed(KttvIMediaPlayer player, int time, int position) {
                Log.i(TAG, "onCaptureImageFailed");
            }
        });

        mTencentPlayer.setOnLogoPositionListener(new KttvIMediaPlayer.OnLogoPositionListener() {
            @Override
            public void onOriginalLogoPosition(KttvIMediaPlayer player, int pXaxis, int pYaxis, int pHight, int pWidth, boolean isShow) {
                Log.d(TAG, "onOriginalLogoPosition isShow: " + isShow + ",x: " + pXaxis + ",y: " + pYaxis + " ,h: " + pHight + " ,w: " + pWidth);
            }
        });

    }

    private void initPlayerAdListener() {
        // The ad listeners start the player again when a post-roll ad is prepared, when a mid-roll
        // countdown ends, and when a pre-roll ad is prepared. The other ad events are only logged
        // or left empty.
        mTencentPlayer.setOnPostRollAdListener(new KttvIMediaPlayer.OnPostRollAdListener() {
            @Override
            public void onPostRollAdPreparing(KttvIMediaPlayer player) {
                Log.i(TAG, "onPostrollAdPreparing");
                mFrameLayout.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onPostRollAdPrepared(final KttvIMediaPlayer player, long adTotalDuration) {
                Log.i(TAG, "onPostrollAdPrepared, adDuration: " + adTotalDuration);
                mFrameLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        player.start();
                    }
                });

            }

        });
        mTencentPlayer.setOnMidAdListener(new KttvIMediaPlayer.OnMidAdListener() {
            @Override
            public boolean onMidAdRequest(KttvIMediaPlayer player) {
                Log.i(TAG, "onMidAdRequest");
                return false;
            }

            @Override
            public void onMidAdStartCountdown(KttvIMediaPlayer player, long playedTime, long totalAdDuration) {
                Log.i(TAG, "onMidAdStartCountdown");
            }

            @Override
            public void onMidAdEndCountdown(final KttvIMediaPlayer player, long totalAdDuration) {
                Log.i(TAG, "onMidAdEndCountdown");
                mFrameLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        player.start();
                    }
                });
            }

            @Override
            public void onMidAdCountdown(KttvIMediaPlayer player, long totalAdDuration) {
                Log.i(TAG, "onMidAdCountdown");
            }

            @Override
            public void onMidAdPlayCompleted(KttvIMediaPlayer player) {
                Log.i(TAG, "onMidAdPlayCompleted");
            }
        });

        mTencentPlayer.setOnPreAdListener(new KttvIMediaPlayer.OnPreAdListener() {
            @Override
            public void onPreAdPreparing(KttvIMediaPlayer player) {
                // While a pre-roll ad loads, the callback sees buffering tagged "ADStartBuffer".
                // When the ad is prepared, it gets play start tagged "ad_onPrepared" and
                // onAdStartPlaying, and the player is started so the ad runs.
                if (mFrameLayout != null) {
                    mFrameLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mPlayerCallback != null) {
                                mPlayerCallback.onBuffering("ADStartBuffer");
                            }
                        }
                    });
                }
                Log.i(TAG, "onPreAdPreparing");
            }

            @Override
            public void onPreAdPrepared(KttvIMediaPlayer player, long adTotalDuration) {
                mFrameLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayerCallback != null) {
                            mPlayerCallback.onPlayStart("ad_onPrepared");
                            mPlayerCallback.onAdStartPlaying();
                        }
                    }
                });

                Log.i(TAG, "onPreAdPrepared, adDuration: " + adTotalDuration);
                mTencentPlayer.start();
            }

            @Override
            public void onPreAdEmpty(KttvIMediaPlayer player) {

            }

            @Override
            public void onPreAdCompletion(KttvIMediaPlayer player) {

            }
        });
        mTencentPlayer.setOnAdClickedListener(new KttvIMediaPlayer.OnAdClickedListener() {
            @Override
            public void onAdFullScreenClick(KttvIMediaPlayer player) {
                Log.i(TAG, "onAdFullScreenClick");
            }

            @Override
            public void onAdExitFullScreenClick(KttvIMediaPlayer player) {
                Log.i(TAG, "onAdExitFullScreenClick");
            }

            @Override
            public void onAdSkipClick(KttvIMediaPlayer player, boolean isVod, int state) {
                Log.i(TAG, "### onAdSkipClick");
            }

            @Override
            public void onAdReturnClick(KttvIMediaPlayer player) {
                Log.i(TAG, "onAdReturnClick");
            }

            @Override
            public void onAdWarnerTipClick(KttvIMediaPlayer player) {
                Log.i(TAG, "onAdWarnerTipClick");
            }

            @Override
            public void onLandingViewClosed(KttvIMediaPlayer player) {
                Log.i(TAG, "onLandingViewClosed");
            }
        });
    }

    private void setPlayerCookies(KttvUserInfo userInfo) {
        // Builds the login cookie from the SDK account info, chosen by login type. "qq" also sets
        // the open API with the open id, access token and the app id from the init config. "wx"
        // appends main_login=wx plus open id, app id and access token. "vu" and "ph" share the
        // OTHERS type tagged main_login=vu. A missing charge object or account info, or any other
        // type, leaves userInfo unchanged.
        StringBuilder cookie = new StringBuilder();
        VipChargeInterface chargeObj = TvTencentSdk.getInstance().getVipChargeObj();

        if (chargeObj == null) {
            return;
        }

        VipChargeInterface.AccountInfo accountInfo = chargeObj.getAccountInfo();
        if (accountInfo == null) {
            return;
        }

        switch (accountInfo.ktLogin) {
            case "qq":
                userInfo.setLoginType(KttvUserInfo.LOGINTYPE.LOGIN_QQ);
                userInfo.setOpenApi(accountInfo.openId, accountInfo.accessToken, UniSDKShell.getInitConfig().getQQAppId(), "qzone");
                // Every case starts from the same empty builder and joins name=value pairs with
                // semicolons, so this one yields vuserid=<id>;vusession=<session>.
                userInfo.setLoginCookie(cookie.append("vuserid=").append(accountInfo.vuserid).append(";vusession=").append(accountInfo.vusession).toString());
                break;
            case "wx":
                userInfo.setLoginType(KttvUserInfo.LOGINTYPE.LOGIN_WX);
                userInfo.setLoginCookie(cookie.append("vuserid=").append(accountInfo.vuserid).append(";vusession=").append(accountInfo.vusession).append(";main_login=wx").append(";openid=").append(accountInfo.openId).append(";appid=").append(UniSDKShell.getInitConfig().getWxAppId()).append(";access_token=").append(accountInfo.accessToken).toString());
                break;
            case "vu":
            case "ph":
                userInfo.setLoginType(KttvUserInfo.LOGINTYPE.OTHERS);
                userInfo.setLoginCookie(cookie.append("vuserid=").append(accountInfo.vuserid).append(";vusession=").append(accountInfo.vusession).append(";main_login=vu").toString());
                break;
            default:
                Log.i(TAG, "### openMediaPlayer cookie null");
                break;
        }
    }

    /*
     * 用于判断当前是否正在播放广告，true表示正在播放广告，false表示当前未处于广告播放中
     */
    public boolean isAdConfigPlayingAD() {
        Log.i(TAG, "isAdConfigPlayingAD: ");
        if (mTencentPlayer == null) {
            return false;
        }
        return mTencentPlayer.isPlayingAD();
    }

    /** True from opening a programme until the player reports it prepared. */
    public boolean isLoading() {
        return mTencentPlayer != null && !mIsPrepared;
    }

    /** True while the programme playing has not ended yet, so the stream is live. */
    public boolean isLiveMode() {
        return mAiProgram != null && mAiProgram.getEndTime() > AiTvTimeUtils.getInstance().currentTimeMillis();
    }

    /*
     * 将遥控器按键交给播放器处理，返回true表示该按键可跳过广告，否则返回false
     */
    public boolean onKeyEvent(KeyEvent keyEvent) {
        if (mTencentPlayer == null) {
            return false;
        }
        return mTencentPlayer.onKeyEvent(keyEvent);
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * called playProgram, and that thread must have a looper. A timeout is passed on only while a
     * callback is set.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == RETRY_PLAY) {
                createPlayerAndStartPlay();
            } else if (msg.what == TIME_OUT_CHECK) {
                if (mPlayerCallback != null) {
                    mPlayerCallback.onTimeout();
                }
            }
        }
    }

    public void jumpToStart() {
        // Seeks the live stream back to the start of the current programme. With no session, or no
        // player yet, nothing happens.
        if (mAiProgram != null) {
            seekTo(mAiProgram.getStartTime());
        }
    }
}
