/*
 * Wraps the KTTV player of the Tencent TV SDK as one shared live-TV player for an AI channel
 * panel. A caller first fills the public fields context, container, handler, callback and program,
 * then calls openPlayer. openPlayer waits for the SDK in 200 ms steps through the handler, builds
 * the video view inside the container, registers every player listener and opens the live stream
 * of the program's channel with the logged-in user's credentials. The listeners post player events
 * back to callback through the container, and on the first prepare they seek to the program's
 * history or start time. pause, play and seekTo act on the open player, while release tears
 * everything down and resets the shared fields for the next session.
 */
package com.renrofen.plugin.aitv.callback;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.FrameLayout;

import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.plugin.aitv.bean.AiChannel;
import com.renrofen.plugin.aitv.bean.AiProgram;
import com.renrofen.plugin.aitv.info.AiProgramInfoManager;
import com.renrofen.plugin.aitv.navigation.AiTvSensorsUtils;
import com.renrofen.plugin.aitv.navigation.TimeManager;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IProxyFactory;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IVideoViewBase;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_NetVideoInfo;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_PlayerVideoInfo;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_SDKMgr;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_UserInfo;

/**
 * Used as a process-wide singleton, and all playback state lives in its public fields, so every
 * screen that uses it shares one player, one container and one callback.
 */
public class TencentPlayerManager {
    /**
     * Created lazily by getInstance and never cleared; release resets the fields but keeps this
     * object.
     */
    private static TencentPlayerManager instance;
    /**
     * Must be assigned by the caller before openPlayer, because the retry path posts to it without
     * a null check. release sets it to null, so each new session needs a fresh handler.
     */
    public PlayerHandler handler;
    /**
     * Null until openPlayer finds the SDK ready. Every public query below checks it for null, and
     * release sets it back to null.
     */
    public KTTV_IMediaPlayer MediaPlayer;
    /**
     * Holds the video view that openPlayer adds. The listeners also use it through post to queue
     * their UI work on the main thread.
     */
    public FrameLayout container; // 播放器容器
    /**
     * openPlayer hands the SDK only getApplicationContext() of it, for the view, the player and
     * openMediaPlayer. release sets it to null.
     */
    public Context context;
    /**
     * False until the first onVideoPrepared of a session. It decides whether a prepare seeks to
     * the saved position or only clears the panel, and release resets it.
     */
    boolean prepared;

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private TencentPlayerManager() {
    }

    /**
     * Double-checked: the first test skips the lock once the instance exists. The second test,
     * inside the lock, stops two threads that both saw null from each creating an object.
     */
    public static TencentPlayerManager getInstance(){
        if (instance==null){
            synchronized (TencentPlayerManager.class){
                if (instance==null){
                    instance = new TencentPlayerManager();
                }
            }
        }
        return  instance;
    }

    /**
     * Receives UI events from the listeners, which check it for null. The missing-channel branch
     * of openPlayer and the history step of release call it directly, so it must be set whenever
     * program is.
     */
    public AiPanelCallback callback;
    /**
     * Program whose channel openPlayer plays. Its history and start time drive the first seek, and
     * release reports it to callback and analytics before clearing it.
     */
    public AiProgram program;


    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates it. Message 7000 drives the initialization retry loop of openPlayer, and 7001 is
     * queued 30 seconds after a video starts preparing.
     */
    public final class PlayerHandler extends Handler {

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 7001: {
                    break;
                }
                case 7000: { // SDK未初始化时重试打开播放器
                    // Retries the whole open. If the SDK is still not ready, this schedules
                    // another 7000, so the loop repeats every 200 ms until getPlayerObj returns a
                    // manager or release removes the pending messages.
                    openPlayer();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Works in two phases: it builds the view and player once the SDK manager exists, then wires
     * the listeners and opens the stream. When the manager is missing, only the retry is scheduled
     * and isOpenPlayer stays false, so nothing below touches the null player.
     */
    public final void openPlayer() {
        KTTV_IProxyFactory iProxyFactory;
        // Called on every attempt, retries included, before the manager is fetched and checked.
        TvTencentSdk.getInstance().initPlayerSdk();
        KTTV_IVideoViewBase iVideoView;
        boolean isOpenPlayer = false;
        //如果接口未被初始化，返回为null

        KTTV_SDKMgr sdkMgr = TvTencentSdk.getInstance().getPlayerObj();
        if (null == sdkMgr) { //sdk未初始化,去初始化
            Log.i("AiTvPlayer", "createTencentPlayer: sdk has not init");
            handler.sendEmptyMessageDelayed(7000, 200);
        } else {
            isOpenPlayer = true;
            sdkMgr.getAdConfig().setEnableVipCountdown(true);
            iProxyFactory = sdkMgr.getProxyFactory();
            // The view is built from the application context, and its translateView result goes
            // into the container. The player created at the end of this branch renders into this
            // same view.
            iVideoView = iProxyFactory.createVideoView(context.getApplicationContext());
            //注册画面的回调
            iVideoView.addViewCallBack(new KTTV_IVideoViewBase.IVideoViewCallBack() {

                @Override
                public void onSurfaceCreated(Object o) {
                    Log.d("AiTvPlayer", "onSurfaceCreated -" + o);
                }

                @Override
                public void onSurfaceDestroy(Object o) {
                    Log.d("AiTvPlayer", "onSurfaceDestroy -" + o);
                }

                @Override
                public void onSurfaceChanged(Object o) {
                    Log.d("AiTvPlayer", "onSurfaceChanged -" + o);
                }
            });
            // Keeps the screen awake while the player view is shown; release turns this off again.
            container.setKeepScreenOn(true);
            container.addView(iVideoView.translateView());
            MediaPlayer = iProxyFactory.createMediaPlayer(context.getApplicationContext(), iVideoView);
        }

        if (isOpenPlayer) {
            // 播放器事件监听
            KTTV_IMediaPlayer.OnPlayerVipChargeListener onPlayerVipChargeListener = new KTTV_IMediaPlayer.OnPlayerVipChargeListener() {

                @Override
                public void onPlayerVipCharge(KTTV_IMediaPlayer mp) {
                    Log.i("AiTvPlayer", "onPlayerVipCharge");
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            };
            // 准备播放回调
            KTTV_IMediaPlayer.OnVideoPreparingListener onVideoPreparingListener = new KTTV_IMediaPlayer.OnVideoPreparingListener() {
                @Override
                public void onVideoPreparing(KTTV_IMediaPlayer mp) {
                    Log.i("AiTvPlayer", "onVideoPreparing");
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(7001, 30 * 1000);
                    }
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.dismiss();
                            }
                        }
                    });
                }
            };
            // 播放器准备完毕事件监听
            KTTV_IMediaPlayer.OnVideoPreparedListener onVideoPreparedListener = new KTTV_IMediaPlayer.OnVideoPreparedListener() {
                @Override
                public void onVideoPrepared(KTTV_IMediaPlayer mp) {
                    Log.i("AiTvPlayer", "onVideoPrepared");

                    //首次准备完成时按历史记录或节目开始时间定位
                    if (!prepared) {
                        container.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onResume();
                                }
                            }
                        });
                        // A history of 0 counts as no saved position. Both history and start time
                        // go to seekTo, which divides them by 1000.
                        if (program.getHistory() != 0) {
                            seekTo(program.getHistory());
                        } else {
                            if (program.getEndTime() < TimeManager.getInstance().getCurrentTime()) {//当前时间已过节目结束时间
                                seekTo(program.getStartTime());

                            } else {//其他情况
                                seekTo(program.getStartTime());
                            }
                        }
                    } else {
                        container.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.clear();
                                }
                            }
                        });
                    }

                    // 播放器已经准备好，开始播放
                    MediaPlayer.start();
                    // Set after start, so the seek branch above runs only once per session, until
                    // release resets the flag.
                    prepared = true;
                }

            };
            // 播放器播放完毕事件监听
            KTTV_IMediaPlayer.OnCompletionListener onCompletionListener = new KTTV_IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(KTTV_IMediaPlayer mp) {
                    Log.i("AiTvPlayer", "onCompletion");
                    container.post(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            };
            // seek完成事件监听
            KTTV_IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new KTTV_IMediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(KTTV_IMediaPlayer mp) {
                    container.post(new Runnable() {
                        @Override
                        public void run() { //seek 结束后显示loading
                            if (callback != null) {
                                callback.showLoading();
                            }
                        }
                    });
                    Log.i("AiTvPlayer", "onSeekComplete");
                }
            };
            // 播放器播放错误监听
            KTTV_IMediaPlayer.OnErrorListener onErrorListener = new KTTV_IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(KTTV_IMediaPlayer Mp, int ktErrType, int what, int extra, String extraStr, Object object) {
                    Log.e("AiTvPlayer", "### onError, model: " + ktErrType + ", what: " + what + "," + extra + "," + extraStr);
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.showPlayerBlock(what, extra, extraStr);
                            } else {
                                Log.i("AiTvPlayer", "onError: mAiTvPlayerCallback==null");
                            }
                        }
                    });
                    return false;
                }
            };
            // 播放器信息回调
            KTTV_IMediaPlayer.OnInfoListener onInfoListener = new KTTV_IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(KTTV_IMediaPlayer Mp, int what, Object object) {
                    // Only codes 21, 22 and 23 change the UI. The other codes, named in their log
                    // lines, are only logged, and the unknown ones fall to default.
                    switch (what) {
                        case 21: {
                            Log.i("AiTvPlayer", "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_START_BUFFERING");
                            Log.d("AiTvPlayer", "onInfo: 开始缓冲=======================");
                            container.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.hideLoading();
                                        callback.hideLoading();
                                    }
                                }
                            });
                            break;
                        }

                        case 22: {
                            Log.i("AiTvPlayer", "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_ENDOF_BUFFERING");
                            container.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.showLoading();
                                    }
                                }
                            });
                            Log.d("AiTvPlayer", "onInfo: 缓冲结束=======================");
                            break;
                        }
                        case 33: {
                            Log.i("AiTvPlayer", "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_START_GET_VINFO");
                            break;
                        }
                        case 34: {
                            Log.i("AiTvPlayer", "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_END_GET_VINFO");
                            break;
                        }
                        // Rendering has started. showLoading is posted only when isAdPlaying
                        // reports no running ad, so an ad's rendering does not trigger it.
                        case 23: {
                            Log.i("AiTvPlayer", "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_START_RENDERING");
                            if (!isAdPlaying()) {
                                container.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.showLoading();
                                        }
                                    }
                                });
                            }
                            break;
                        }
                        case 26: {
                            //播放器返回当前视频最大时长
                            Log.i("AiTvPlayer", "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_RETURN_VIDEO_DURATION " + object);
                            break;
                        }
                        case 29: {
                            //播放器重试
                            Log.i("AiTvPlayer", "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_RETRY_PLAYER");
                            break;
                        }
                        case 31: {
                            //播放器类型
                            Log.i("AiTvPlayer", "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_PLAYER_TYPE");
                            break;
                        }
                        case 32: {
                            //片头广告播放器类型
                            Log.i("AiTvPlayer", "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_PRE_AD_PLAYER_TYPE");
                            break;
                        }
                        default: {
                            Log.i("AiTvPlayer", "onInfo, what: " + what + ", extra: " + object);
                            break;
                        }
                    }
                    return false;
                }
            };
            //视频网络信息，用服务器时间校准本地时间
            KTTV_IMediaPlayer.OnNetVideoInfoListener OnNetVideoInfoListener = new KTTV_IMediaPlayer.OnNetVideoInfoListener() {

                @Override
                public void onNetVideoInfo(KTTV_IMediaPlayer Mp, KTTV_NetVideoInfo netVideoInfo) {
                    if (null != netVideoInfo) {
                        Log.i("AiTvPlayer", "onNetVideoInfo: mSvrTick = " + netVideoInfo.getmSvrTick() +
                                " mPlayBackStart = " + netVideoInfo.getmPlayBackStart() +
                                " mPlayBackTime = " + netVideoInfo.getmPlayBackTime());
                        TimeManager timeManager = TimeManager.getInstance();
                        long svrTick = netVideoInfo.getmSvrTick();
                        Log.i("AiTvTimeUtils", "adjustSystemTime: " + svrTick);
                        // svrTick is taken as seconds. For example, svrTick 1000 with a local
                        // clock of 999500 ms gives timeOffset = 1000000 - 999500 = 500 ms. A zero
                        // or negative tick leaves the previous offset as it was.
                        if (svrTick > 0) {
                            // 服务器时间（秒）与本地时间的差值，单位毫秒
                            timeManager.timeOffset = svrTick * 1000 - System.currentTimeMillis();
                        }
                    }
                }
            };
            // 视频宽高发生变化
            KTTV_IMediaPlayer.OnVideoSizeChangedListener OnVideoSizeChangedListener = new KTTV_IMediaPlayer.OnVideoSizeChangedListener() {

                @Override
                public void onVideoSizeChanged(KTTV_IMediaPlayer Mp, int width, int height) {
                    Log.i("AiTvPlayer", "onVideoSizeChanged, width: " + width + ", heigth: " + height);
                }
            };
            // 截图
            KTTV_IMediaPlayer.OnCaptureImageListener OnCaptureImageListener = new KTTV_IMediaPlayer.OnCaptureImageListener() {

                @Override
                public void onCaptureImageSucceed(KTTV_IMediaPlayer Mp, int type, int width, int height, Bitmap bmp) {
                    Log.i("AiTvPlayer", "onCaptureImageSucceed");
                }

                @Override
                public void onCaptureImageFailed(KTTV_IMediaPlayer Mp, int type, int error) {
                    Log.i("AiTvPlayer", "onCaptureImageFailed");
                }

            };
            // LOGO信息事件通知
            KTTV_IMediaPlayer.OnLogoPositionListener onLogoPositionListener = new KTTV_IMediaPlayer.OnLogoPositionListener() {

                @Override
                public void onOriginalLogoPosition(KTTV_IMediaPlayer Mp, int x, int y, int h, int w, boolean bShow) {
                    Log.d("AiTvPlayer", "onOriginalLogoPosition isShow: " + bShow + ",x: " + x + ",y: " + y + " ,h: " + h + " ,w: " + w);
                }

            };
            // 尾贴广告事件监听
            KTTV_IMediaPlayer.OnPostRollAdListener OnPostRollAdListener = new KTTV_IMediaPlayer.OnPostRollAdListener() {

                @Override
                public void onPostrollAdPreparing(KTTV_IMediaPlayer Mp) {
                    Log.i("AiTvPlayer", "onPostrollAdPreparing");
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }

                @Override
                public void onPostrollAdPrepared(KTTV_IMediaPlayer Mp, long duration) {
                    Log.i("AiTvPlayer", "onPostrollAdPrepared, adDuration: " + duration);
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            Mp.start();
                        }
                    });
                }
            };
            // 中插广告事件监听
            KTTV_IMediaPlayer.OnMidAdListener OnMidAdListener = new KTTV_IMediaPlayer.OnMidAdListener() {

                @Override
                public void onMidAdStartCountdown(KTTV_IMediaPlayer Mp, long tMidAdInfo, long mCurPlayPos) {
                    Log.i("AiTvPlayer", "onMidAdStartCountdown");
                }

                @Override
                public boolean onMidAdRequest(KTTV_IMediaPlayer Mp) {
                    Log.i("AiTvPlayer", "onMidAdRequest");
                    return false;
                }

                @Override
                public void onMidAdPlayCompleted(KTTV_IMediaPlayer Mp) {
                    Log.i("AiTvPlayer", "onMidAdPlayCompleted");
                }

                @Override
                public void onMidAdEndCountdown(KTTV_IMediaPlayer Mp, long mCurPlayPos) {
                    Log.i("AiTvPlayer", "onMidAdEndCountdown");
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            Mp.start();
                        }
                    });
                }

                @Override
                public void onMidAdCountdown(KTTV_IMediaPlayer Mp, long curPlayPos) {
                    Log.i("AiTvPlayer", "onMidAdCountdown");
                }
            };
            // 前贴广告事件监听
            KTTV_IMediaPlayer.OnPreAdListener OnPreAdListener = new KTTV_IMediaPlayer.OnPreAdListener() {

                @Override
                public void onPreAdPreparing(KTTV_IMediaPlayer Mp) {
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.hideLoading();
                            }
                        }
                    });
                    Log.i("AiTvPlayer", "onPreAdPreparing");
                }

                @Override
                public void onPreAdPrepared(KTTV_IMediaPlayer Mp, long adDuration) {
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.showLoading();
                            }
                        }
                    });
                    Log.i("AiTvPlayer", "onPreAdPrepared, adDuration: " + adDuration);
                    MediaPlayer.start();
                }

            };
            // 广告点击监听
            KTTV_IMediaPlayer.OnAdClickedListener OnAdClickedListener = new KTTV_IMediaPlayer.OnAdClickedListener() {

                @Override
                public void onAdReturnClick(KTTV_IMediaPlayer vPlayer) {
                    // 用户点击了广告的返回按钮
                    Log.i("AiTvPlayer", "onAdReturnClick");
                }

                @Override
                public void onAdFullScreenClick(KTTV_IMediaPlayer vPlayer) {
                    // 用户点击了广告的全屏按钮
                    Log.i("AiTvPlayer", "onAdFullScreenClick");
                }

                @Override
                public void onAdExitFullScreenClick(KTTV_IMediaPlayer vPlayer) {
                    // 用户点击了广告的退出全屏按钮
                    Log.i("AiTvPlayer", "onAdExitFullScreenClick");
                }

                @Override
                public void onLandingViewClosed(KTTV_IMediaPlayer vPlayer) {
                    // 用户点击了广告详情页面的关闭按钮
                    Log.i("AiTvPlayer", "onLandingViewClosed");
                }

                @Override
                public void onAdWarnerTipClick(KTTV_IMediaPlayer vPlayer) {
                    // 用户点击了广告提示
                    Log.i("AiTvPlayer", "onAdWarnerTipClick");
                }

                @Override
                public void onAdSkipClick(KTTV_IMediaPlayer vPlayer, boolean bVip, int nTime) {
                    // 用户点击了广告的跳过按钮
                    Log.i("AiTvPlayer", "### onAdSkipClick");
                }
            };


            // All fifteen listeners are attached before stop and openMediaPlayer, so events from
            // the new stream find them in place. release detaches the same fifteen.
            MediaPlayer.setPlayerVipChargeListener(onPlayerVipChargeListener);
            MediaPlayer.setOnVideoPreparingListener(onVideoPreparingListener);
            MediaPlayer.setOnVideoPreparedListener(onVideoPreparedListener);
            MediaPlayer.setOnCompletionListener(onCompletionListener);
            MediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
            MediaPlayer.setOnErrorListener(onErrorListener);
            MediaPlayer.setOnInfoListener(onInfoListener);
            MediaPlayer.setOnNetVideoInfoListener(OnNetVideoInfoListener);
            MediaPlayer.setOnVideoSizeChangedListener(OnVideoSizeChangedListener);
            MediaPlayer.setOnCaptureImageListener(OnCaptureImageListener);
            MediaPlayer.setOnLogoPositionListener(onLogoPositionListener);
            MediaPlayer.setOnPostRollAdListener(OnPostRollAdListener);
            MediaPlayer.setOnMidAdListener(OnMidAdListener);
            MediaPlayer.setOnPreAdListener(OnPreAdListener);
            MediaPlayer.setOnAdClickedListener(OnAdClickedListener);
            // stop runs before the program and channel checks, so an early return below leaves a
            // stopped player with its listeners attached.
            MediaPlayer.stop();

            // With no program, nothing is opened, but the empty video view stays in the container.
            if (program == null) {
                Log.i("AiTvPlayer", "startTencentPlay: mAiProgram==null");
                return;
            }

            AiChannel channel = AiProgramInfoManager.getInstance().getChannel(program.getChannelId());
            // A lookup miss and a channel id of 0 are treated the same: the callback shows block
            // code 2002 with this message instead of the video.
            if (channel == null || channel.getId() == 0) {
                callback.showPlayerBlock(2002, 2002, "暂无指定频道");
                return;
            }

            // Requests live playback, with play type 1 per the existing comment, the channel's sid
            // as vid and its pid as pid.
            KTTV_PlayerVideoInfo videoInfo = new KTTV_PlayerVideoInfo(); //视频输入信息
            videoInfo.setPlayType(1);//直播
            videoInfo.setVid(channel.getSid());
            videoInfo.setPid(channel.getPid());

            KTTV_UserInfo userInfo = new KTTV_UserInfo();
            // Credentials are attached only when the stored Tencent login status is true;
            // otherwise userInfo stays as constructed. getKtLogin is compared case-insensitively.
            // qq uses the open API fields with pf set to qzone, and wx and vu each build a cookie
            // string.
            if (SharePreferenceUtils.getTencentLoginStatus()) {
                if ("qq".equalsIgnoreCase(TvTencentSdk.getInstance().getKtLogin())) {
                    userInfo.setLogintype(KTTV_UserInfo.LOGINTYPE.LOGIN_QQ);
                    String openid = TvTencentSdk.getInstance().getOpenId();
                    String accessToken = TvTencentSdk.getInstance().getAccessToken();
                    String appId = UniSDKShell.getInstance().getAppid();
                    String pf = "qzone";
                    userInfo.setOpenApi(openid, accessToken, appId, pf);
                } else if ("wx".equalsIgnoreCase(TvTencentSdk.getInstance().getKtLogin())) {
                    userInfo.setLogintype(KTTV_UserInfo.LOGINTYPE.LOGIN_WX);
                    // Joins key=value pairs with ';', for example
                    // vuserid=A;vusession=B;main_login=wx;openid=C;appid=D;access_token=E. The app
                    // id here comes from getWxAppId, not getAppid as in the qq branch.
                    StringBuilder sb = new StringBuilder("");
                    String vuserId = TvTencentSdk.getInstance().getVuserId();
                    sb.append("vuserid=" + vuserId);
                    String vuSession = TvTencentSdk.getInstance().getVuSession();
                    sb.append(";vusession=" + vuSession);
                    sb.append(";main_login=wx");
                    sb.append(";openid=" + TvTencentSdk.getInstance().getOpenId());
                    sb.append(";appid=" + UniSDKShell.getWxAppId());
                    sb.append(";access_token=" + TvTencentSdk.getInstance().getAccessToken());
                    Log.i("AiTvPlayer", "### openMediaPlayer wx cookie set");
                    Log.i("AiTvPlayer", "### openMediaPlayer wx cookie set");
                    userInfo.setLoginCookie(sb.toString());
                } else if ("vu".equalsIgnoreCase(TvTencentSdk.getInstance().getKtLogin())) {
                    userInfo.setLogintype(KTTV_UserInfo.LOGINTYPE.OTHERS);
                    String vuserId = TvTencentSdk.getInstance().getVuserId();
                    String vuSession = TvTencentSdk.getInstance().getVuSession();
                    // Builds the same first two pairs as the wx cookie, then main_login=vu, with
                    // no open id, app id or token.
                    String cookie = "vuserid=" + vuserId + ";vusession=" + vuSession + ";main_login=vu";
                    Log.i("AiTvPlayer", "### openMediaPlayer cookie set");
                    userInfo.setLoginCookie(cookie);
                } else {
                    Log.i("AiTvPlayer", "### openMediaPlayer cookie null");
                }
            }

            // Opens the stream with the application context. From here the preparing, prepared and
            // ad listeners above drive the start and the first seek.
            MediaPlayer.openMediaPlayer(context.getApplicationContext(), userInfo, videoInfo, "auto", 0, 0);
        }
    }


    /**
     * 暂停播放
     */
    public final boolean pause() {
        Log.i("AiTvPlayer", "pauseVideo: ");
        // Returns true only when a playing player was paused, and only then reports the pause to
        // analytics, so repeated calls send one pause.
        if (MediaPlayer != null && MediaPlayer.isPlaying()) {
            MediaPlayer.pause();
            AiTvSensorsUtils.INSTANCE.pause();
            return true;
        }
        return false;
    }

    /**
     * 恢复播放
     */
    public final boolean play() {
        Log.i("AiTvPlayer", "start: ");
        // Mirror of pause: returns true and reports a resume only when a player exists and is not
        // already playing.
        if (MediaPlayer != null && !MediaPlayer.isPlaying()) {
            MediaPlayer.start();
            AiTvSensorsUtils.INSTANCE.resume();
            return true;
        }
        return false;
    }

    /**
     * 是否正在播放
     */
    public final boolean isPlaying() {
        Log.i("AiTvPlayer", "isPlaying: ");
        // False both when no player exists and when the player is paused. The log line runs on
        // every call.
        return MediaPlayer != null && MediaPlayer.isPlaying();
    }

    /**
     * 是否正在播放广告
     */
    public final boolean isAdPlaying() {
        Log.i("AiTvPlayer", "isADPlaying: ");
        // Uses isADRunning, a different SDK query from the isPlayingAD used by isPlayingAd. The
        // rendering-start case of the info listener relies on this one.
        return MediaPlayer != null && MediaPlayer.isADRunning();
    }

    /**
     * 直播快进到指定时间
     */
    public final void seekTo(long time) {
        Log.i("AiTvPlayer", "seekTo------------->seekTo:" + time);
        if (MediaPlayer != null) {
            // seekForLive receives the argument divided by 1000 with integer truncation, so
            // 3600500 becomes 3600.
            MediaPlayer.seekForLive(time / 1000);
        }
    }


    /**
     * 释放播放器
     */
    public final void release() {
        Log.i("AiTvPlayer", "releaseVideo------------->start!");
        // History is saved first, while program is still set, and this step calls callback without
        // a null check.
        if (program != null) {
            Log.i("AiTvPlayer", "addHistory: ");
            callback.addHistory(program);
        }

        Log.i("AiTvPlayer", "releasePlayerListener: ");
        // Listeners are detached before stop and release, so events raised during teardown do not
        // reach this object, whose container and callback are nulled below.
        if (MediaPlayer != null) {
            MediaPlayer.setOnPostRollAdListener(null);
            MediaPlayer.setOnMidAdListener(null);
            MediaPlayer.setOnPreAdListener(null);
            MediaPlayer.setOnAdClickedListener(null);
            MediaPlayer.setPlayerVipChargeListener(null);
            MediaPlayer.setOnVideoPreparingListener(null);
            MediaPlayer.setOnVideoPreparedListener(null);
            MediaPlayer.setOnCompletionListener(null);
            MediaPlayer.setOnSeekCompleteListener(null);
            MediaPlayer.setOnErrorListener(null);
            MediaPlayer.setOnInfoListener(null);
            MediaPlayer.setOnNetVideoInfoListener(null);
            MediaPlayer.setOnVideoSizeChangedListener(null);
            MediaPlayer.setOnCaptureImageListener(null);
            MediaPlayer.setOnLogoPositionListener(null);
        }
        if (MediaPlayer != null) {
            MediaPlayer.stop();
            MediaPlayer.release();
            MediaPlayer = null;
        }
        if (handler != null) {
            // Drops pending 7000 retries and 7001 timers, so a queued retry cannot reopen the
            // player after release. A new handler must be assigned before the next openPlayer.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (container != null) {
            container.setKeepScreenOn(false);
            // Removes the video view that openPlayer added.
            container.removeAllViews();

        }
        if (program != null) {
            AiChannel playChannel = AiProgramInfoManager.getInstance().getChannel(program.getChannelId());
            // A missing channel gives an empty title, so both analytics calls still run with the
            // program's other fields.
            String channelTitle = playChannel != null ? playChannel.getTitle() : "";
            AiTvSensorsUtils.INSTANCE.stopPlayChange(program.getChannelId(),
                    channelTitle,
                    program.getCategoryId(),
                    program.getCategoryTitle(),
                    program.getTitle(),
                    program.getId());
            AiTvSensorsUtils.INSTANCE.stopPlayback(program.getChannelId(),
                    channelTitle,
                    program.getCategoryId(),
                    program.getCategoryTitle(),
                    program.getTitle(),
                    program.getId());
        }
        // Fields are cleared so the next session starts fresh. With prepared false, the next
        // session's first prepare seeks again.
        context = null;
        container = null;
        callback = null;
        program = null;
        prepared = false;


    }

    /**
     * 是否在播放广告
     */
    public final boolean isPlayingAd() {
        Log.i("AiTvPlayer", "isAdConfigPlayingAD: ");
        // False when no player exists; otherwise returns whatever the SDK's isPlayingAD reports.
        if (MediaPlayer == null) {
            return false;
        }
        return MediaPlayer.isPlayingAD();
    }


}
