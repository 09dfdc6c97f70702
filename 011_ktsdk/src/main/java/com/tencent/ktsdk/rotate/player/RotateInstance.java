/*
 * Drives a looping channel player: it builds the request URLs, creates one of two player views,
 * and turns channel and next-video data from RotateDataLogic into open or queue calls on that
 * view. The caller is expected to call initRotatePlay first, then onCreate to get the view, then
 * onResume to schedule playback; onStop and onDestroy tear it down, and mPlayControlState,
 * mIsPlaying and mIsInit record how far it has got. The data callbacks onChannelsDataChange and
 * onNextVideoDataChange decide between a first start, a channel switch and queuing the next loop
 * video. When mIsSupportP2pDw is set, a one-second Timer counts the playing video's seconds
 * locally, and near the video's end a main-looper Handler shows the next-video tips and makes the
 * queued video current; otherwise the position is read from the view.
 */
package com.tencent.ktsdk.rotate.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvenex.tencent.volley.VolleyLog;
import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.common.CommonURLMng;
import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdk_interface.RotateInterface;
import com.tencent.ktsdk.main.sdk_interface.VipchargeInterface;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.mediaplayer.PlayerUtils;
import com.tencent.ktsdk.rotate.util.DefinitionPrefs;
import com.tencent.ktsdk.rotate.util.ResourceUtil2;
import com.tencent.ktsdk.rotate.network.VolleyLogListener;
import com.tencent.ktsdk.report.KtcpMtaSdk;
import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.RespErrorData;
import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.multimedia.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.multimedia.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlivetv.GlobalManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RotateInstance implements RotateInterface, RotatePlayerVideoView.ChannelSwitchListener,
        RotatePlayerVideoView.ChannelInfoProvider, UserInfoProvider, RotateDataLogic.ChannelsDataListener,
        RotateDataLogic.NextVideoDataListener {
    private static final String TAG = "RotatePlayController";
    public static String ROTATE_VER = "V2.0.5";

    /**
     * Category and code sent to mOnErrorListener for every error that onVideoErrorListener
     * intercepts, whatever category the player actually reported.
     */
    private static final int ROTATE_ERR_TYPE_DEF_PAY = 50101;
    private static final int ROTATE_ERR_CODE_DEF_PAY = 1300091;

    /**
     * Key in the player's ad params map under which the loop strategy string, LOOP_PRE or LOOP, is
     * passed.
     */
    public final static String ADConfigPlayMode = "PLAY_STRATEGY";

    /**
     * Seconds kept before the end when player_start and player_next compute a start offset: the
     * offset is pulled back so that at least this many seconds of the program remain.
     */
    private final static int ROTATE_LEAST_LEFTTIME = 12;
    /**
     * Delay in ms before mResumeRunnable runs after onResume when a network is available; with
     * noNetwork set, 15000 ms is used instead.
     */
    private final static int HANDLE_PLAYER_DELAY_TIME = 1000;
    private final static int HANDLE_PLAYER_DELAY_PERIOD = 1000;
    /**
     * Used as both the first delay and the period, in ms, of the buffering and position timer
     * tasks, so each counter moves once per second.
     */
    private static final int ROTATE_POSITION_TIMER_DELAY = 1000;
    /**
     * Seconds before the end of the playing video at which checkUpdateCurVideo shows the
     * next-video tips and, in P2P mode, schedules the switch this many seconds later.
     */
    private static final int ROTATE_END_TIPS_TIME = 8;

    /**
     * Preference key of a stored last-active time in ms; getGuiderTipsShowLeftTimes reads it to
     * allow the help tip again once it is more than 15 days old.
     */
    private static final String ROTATE_LAST_ACTIVE_TIME = "rotate_last_active_time";
    /**
     * 帮助提示剩余显示次数
     */
    private static final String ROTATE_HELP_TIP_LEFT_TIMES_KEY = "rotate_help_tip_num";
    /**
     * 帮助提示默认显示次数
     */
    private static final int ROTATE_HELP_TIP_LEFT_TIMES_DEFAULT = 3;

    /**
     * Lifecycle values stored in mPlayControlState. Only ONSTOP changes behaviour in this class:
     * onNextVideoDataChange drops all updates while that state is set.
     */
    public final static int PLAY_CONTROL_STATE_ONCREATE = 0;
    public final static int PLAY_CONTROL_STATE_ONSTART = 1;
    public final static int PLAY_CONTROL_STATE_ONRESUME = 2;
    public final static int PLAY_CONTROL_STATE_ONPAUSE = 3;
    public final static int PLAY_CONTROL_STATE_ONSTOP = 4;
    public final static int PLAY_CONTROL_STATE_ONDESTROY = 5;
    private int mPlayControlState;

    /**
     * Result of the last createMediaPlayer call; recycleVideoPlayer and onDestroy clear it, and
     * onNextVideoDataChange checks it to decide whether a player must be created before
     * player_start.
     */
    private boolean mIsMediaPlayerCreated = false;
    /**
     * True from onCreate until onStop or onDestroy, and set again by player_start and player_next.
     * onResume schedules a restart only while it is false, initRotatePlay destroys the running
     * session while it is true, and switchChannel refuses to act while it is false.
     */
    private boolean mIsPlaying = false;
    /**
     * Static, so the value set by initRotatePlay is shared by every instance of this class and
     * onDestroy clears it for all of them. When true, playback position is counted locally by the
     * timer and the next video is handed to the view ahead of time through mToPlayList.
     */
    private static boolean mIsSupportP2pDw = false;
    /**
     * 当前轮播视频进度
     */
    private long mCurVidPosition = 0;
    /**
     * 当前视频id
     */
    private String mCurVid = "";
    /**
     * 本地维护播放进度与缓冲时长的计时器
     */
    private Timer mPositionTimer = null;
    /**
     * The current buffering and position tasks. Each start creates a new one after cancelling the
     * old, because a TimerTask that was scheduled or cancelled once cannot be scheduled again;
     * both share the one mPositionTimer.
     */
    private BufferingTimerTask mBufferingTask;
    private PositionTimerTask mPositionTask;
    /**
     * 即将播放的轮播视频列表
     */
    private List<RotateVideoParams> mToPlayList = null;
    /**
     * 当前播放的轮播视频
     */
    private RotateVideoParams mPlayingRotateVideo = null;
    /**
     * Created anew in onCreate and reset in onDestroy. Methods such as switchToLastChannel,
     * mResumeRunnable and the channel getters use it without a null check, so they need onCreate
     * to have run first.
     */
    private RotateDataLogic mRotateDataLogic;
    private Context mContext;
    private Handler mHandler;
    /**
     * Milliseconds of buffering plus loop ad time gathered since the last start;
     * getNextVideoStartTime adds it to the next video's start time.
     */
    private long mBufferingAndAdTime = 0;
    /**
     * Milliseconds of loop ad time since the last switch; switchCurPlayingVideo turns it into a
     * negative starting second count and then zeroes it.
     */
    private long mAdTime = 0;
    private RotatePlayerVideoView mRotatePlayerVideoView;
    private RotatePlayerVideoOriginalView mRotatePlayerVideoOriginalView;
    private RotateInterface.OnErrorListener mOnErrorListener;
    private RotateInterface.OnToastInfoListener mOnToastInfoListener;
    private VipLogicListener mVipLogicImpl;

    /**
     * Target index stored by switchChannelDelay and read later by switchChannelRunable and by the
     * VIP tip lookup; -1 until the first switch.
     */
    private int nextChanneIndex = -1;
    private UserInfoProvider mLoginStatusIml;
    private RotatePlayerVideoView.SpeedListener mOnVideoNetWorkListener;
    private String mRequestChannelsUrl;
    private String mRequestNextVideoDataUrl;
    private RotateInterface.OnGetRotateDataListener mOnGetRotateChannelListener;
    private RotateInterface.OnGetRotateDataListener mOnGetRotateChannelVidListListener;
    /**
     * Set only by initRotatePlay and never cleared, even by onDestroy; the public data requests,
     * switchDefinition and switchChannel return early while it is false.
     */
    private boolean mIsInit = false;
    /**
     * 0 selects RotatePlayerVideoView with its own loading, tips, menu and error views; 1 selects
     * RotatePlayerVideoOriginalView, whose errors go to mOnErrorListener instead.
     */
    private int mUIType = 0;

    /**
     * Named values 0, 1 and 2, the same numbers written as player_forcetype from a channel's
     * player type.
     */
    public final static int PLAYER_AUTO = 0;
    public final static int PLAYER_SYS = 1;
    public final static int PLAYER_SELF = 2;
    /**
     * Kept when initRotatePlay gets an empty id; it goes into the channels URL and into every
     * player report string.
     */
    private String mRoundPlayId = "1";

    private RotateInterface.OnRotateDataUpdateListener mOnRotateDataUpdateListener;
    private RotateInterface.OnMediaPlayerListener mOnMediaPlayerListener;
    private KTTV_IMediaPlayer.OnCompletionListener mPlayerOnCompletionLsn;
    private KTTV_IMediaPlayer.OnErrorListener mPlayerOnErrorLsn;
    private KTTV_IMediaPlayer.OnInfoListener mPlayerOnInfoLsn;
    private KTTV_IMediaPlayer.OnVideoPreparedListener mPlayerOnVideoPreparedLsn;
    private KTTV_IMediaPlayer.OnVideoPreparingListener mPlayerOnVideoPreparingLsn;
    private KTTV_IMediaPlayer.OnNetVideoInfoListener mPlayerOnNetVideoInfoLsn;
    private KTTV_IMediaPlayer.OnPreAdListener mPlayerOnPreAdLsn;
    private KTTV_IMediaPlayer.OnVideoSizeChangedListener mPlayerOnVideoSizeChangedLsn;
    private KTTV_IMediaPlayer.OnLogoPositionListener mPlayerOnLogoPositionLsn;
    /**
     * Passed together with mOnMediaPlayerListener to the original view in initListener.
     */
    private Map<String, String> mConfigMap;

    private RotateInterface.AccountInfoImpl mAccountInfoImpl;
    /**
     * Two-entry choice list, index 0 "是" (yes) and index 1 "否" (no), shared by initDefaultSetList
     * and the default-set selection callback.
     */
    private ArrayList<String> defaultSet;

    public static String getVersion() {
        return ROTATE_VER;
    }

    /**
     * Does nothing; initRotatePlay must follow before onCreate, since it supplies the context, the
     * handler and the request URLs.
     */
    public RotateInstance() {
    }

    /**
     * Prepares the instance for onCreate. It sets up GlobalManager once, destroys a running
     * session, then captures the context, the P2P flag and the round-play id and builds both
     * request URLs with licence and encoded QUA. Without a context no Handler is created, so
     * onResume and the data requests have nothing to post to, and onCreate returns null.
     */
    public void initRotatePlay(boolean isSupportP2pDw, String roundPlayId, int uiType) {
        Context context = UniSDKShell.getInstance().getContext();
        String pt = UniSDKShell.getInstance().getPT();
        String licenseTag = UniSDKShell.getInstance().getLicense();
        String languageTag = CommonShellAPI.getInstance().getLicenseDomain();
        TVCommonLog.i(TAG, "### init context is null[" + (null == context) + "], PT[" + pt + "], licenseTag["
                + licenseTag + "], isSupportP2pDw[" + isSupportP2pDw + "], roundPlayId[" + roundPlayId
                + "], uiType[" + uiType + "]");

        // Volley logging is hooked up before GlobalManager starts; with a null context
        // GlobalManager stays uninitialised and a later call tries again.
        if (!GlobalManager.isInit()) {
            VolleyLog.initVolleyLog(new VolleyLogListener(), TVCommonLog.isDebug());
            if (null != context)
                GlobalManager.init(context, 4, true, null);
        }

        /* 如果在播放中，则释放播放页，恢复未初始化的状态 */
        if (mIsPlaying) {
            // onDestroy also clears the error, toast, VIP and prepare listeners, and none of them
            // is restored here, so the caller has to set them again after re-initialising.
            onDestroy();
        }

        mContext = context;
        mIsSupportP2pDw = isSupportP2pDw;

        // A null or empty id keeps the previous value, which starts as "1".
        if (!TextUtils.isEmpty(roundPlayId)) {
            mRoundPlayId = roundPlayId;
        }

        // The channels URL carries the round-play id; the next-video URL does not, and
        // requestRotateChannelVidList appends the channel id to it later.
        mRequestChannelsUrl = CommonURLMng.getRotateReqChannelsUrl() + "round_play_id=" + mRoundPlayId + "&licence="
                + licenseTag + "&Q-UA="
                + CommonShellAPI.getInstance().getEncodeQua(UniSDKShell.getInstance().getPR());
        mRequestNextVideoDataUrl = CommonURLMng.getRotateReqNextVideoUrl() + "licence=" + licenseTag + "&Q-UA="
                + CommonShellAPI.getInstance().getEncodeQua(UniSDKShell.getInstance().getPR());

        // A fresh queue replaces any list left from an earlier session.
        mToPlayList = new ArrayList<RotateVideoParams>();

        if (mContext != null) {
            // Bound to the main looper, so work posted from the Timer thread, such as tips and
            // video switches, runs on the UI thread.
            mHandler = new Handler(mContext.getMainLooper());
            initDefaultSetList();
        }

        mIsInit = true;

        // Any non-zero uiType is stored as 1; for example uiType 3 gives mUIType 1 and the
        // original view.
        if (uiType == 0) {
            mUIType = 0;
        } else {
            mUIType = 1;
        }
    }

    /**
     * Starts counting buffering time, adding 1000 ms to mBufferingAndAdTime each second until
     * cancelBufferTask; the old task is cancelled first so two buffering counters never run
     * together.
     */
    private void startBufferTask() {
        TVCommonLog.i(TAG, "startBufferTask");
        cancelBufferTask();
        if (mPositionTimer == null) {
            mPositionTimer = new Timer();
        }
        // A new task each time, since the cancelled one cannot be scheduled again.
        mBufferingTask = new BufferingTimerTask();
        mPositionTimer.scheduleAtFixedRate(mBufferingTask, ROTATE_POSITION_TIMER_DELAY,
                ROTATE_POSITION_TIMER_DELAY);
    }

    private void cancelBufferTask() {
        if (mBufferingTask != null) {
            mBufferingTask.cancel();
        }
    }

    /**
     * Same pattern for the position counter: the old task is cancelled and a new one adds one
     * second to mCurVidPosition per tick, the first tick one second after the call.
     */
    private void startPostionTask() {
        TVCommonLog.i(TAG, "startPostionTask");
        cancelPostionTask();
        if (mPositionTimer == null) {
            mPositionTimer = new Timer();
        }
        mPositionTask = new PositionTimerTask();
        mPositionTimer.scheduleAtFixedRate(mPositionTask, ROTATE_POSITION_TIMER_DELAY,
                ROTATE_POSITION_TIMER_DELAY);
    }

    /**
     * Compares the video length from getPosition() with the seconds counted so far; on the tick
     * where exactly ROTATE_END_TIPS_TIME remain, tips and the switch are scheduled. Example:
     * getPosition() 300 and mCurVidPosition 292 leave 8, giving a switch delay of 8000 ms. The
     * test is equality, so it fires only when the count lands on that exact value.
     */
    private void checkUpdateCurVideo() {
        // Read once into a local so the null check and the arithmetic see the same object while
        // other code may replace the field.
        RotateVideoParams playingVideo = mPlayingRotateVideo;
        if (playingVideo != null) {
            long leftTime = playingVideo.getPosition() - mCurVidPosition;
            if (leftTime == ROTATE_END_TIPS_TIME) {
                // 显示转场提示
                long rotateSwitchVideoDelay = leftTime * 1000;
                updateCurrentVideo(rotateSwitchVideoDelay);
            }
        }
    }

    /**
     * Runs on the Timer's own background thread, not on the main thread.
     */
    private class BufferingTimerTask extends TimerTask {
        @Override
        public void run() {
            mBufferingAndAdTime += 1000;
        }
    }

    /**
     * Runs on the Timer thread; each tick advances the second counter and then checks whether the
     * end-of-video tips are due.
     */
    private class PositionTimerTask extends TimerTask {
        @Override
        public void run() {
            mCurVidPosition++;
            checkUpdateCurVideo();
        }
    }

    /**
     * Stops the position task and the whole Timer, which also ends a running buffering task, and
     * drops both references so the next start builds a new Timer; a cancelled Timer cannot
     * schedule again. Called only from onDestroy.
     */
    private void cacelTimer() {
        TVCommonLog.i(TAG, "cacelTimer");
        if (mPositionTask != null) {
            mPositionTask.cancel();
        }
        mPositionTask = null;
        if (mPositionTimer != null) {
            mPositionTimer.cancel();
        }
        mPositionTimer = null;
    }

    private void cancelPostionTask() {
        if (mPositionTask != null) {
            mPositionTask.cancel();
        }
    }

    /**
     * Asks the data logic for the channel list again; the answer comes back through the registered
     * channel listener, where onChannelsDataChange chooses the channel to play.
     */
    public void switchToLastChannel() {
        mRotateDataLogic.requestChannelsServer();
    }

    /**
     * May run on the Timer thread, so both steps are posted to the main-looper handler. The tips
     * show at once; only in P2P mode is the queued video made current after the delay, which is
     * when the playing one is due to end.
     */
    private void updateCurrentVideo(long rotateSwitchVideoDelay) {
        TVCommonLog.i(TAG, "updateCurrentVideo vid= " + mCurVid);
        if (mHandler != null) {
            mHandler.post(mShowNextVideoTipsRunnnable);
            if (mIsSupportP2pDw) {
                mHandler.postDelayed(mSwitchVideoRunnable, rotateSwitchVideoDelay);
            }
        }
    }

    /**
     * Makes the head of mToPlayList the playing video, passes it to the view as LOOP info and
     * restarts the position counter from minus the ad seconds, so the count reaches zero when the
     * ad ends: mAdTime 15000 gives -15. With an empty queue the position task stops and false is
     * returned, which makes mSwitchVideoRunnable try again.
     */
    private boolean switchCurPlayingVideo() {
        boolean success = false;
        if (mToPlayList != null && !mToPlayList.isEmpty()) {
            mPlayingRotateVideo = mToPlayList.get(0);
            setRotateViewPlayingVideoInfo("LOOP");
            mToPlayList.remove(0);
            success = true;
            if (mRotatePlayerVideoView != null)
                mRotatePlayerVideoView.updateInfoView();
            mCurVidPosition = 0 - mAdTime / 1000;
            mAdTime = 0;
            startPostionTask();
            // Only the original-view UI in P2P mode gets toast code 1001, which the log describes
            // as a watermark refresh.
            if (mUIType != 0 && mIsSupportP2pDw && mOnToastInfoListener != null) {
                mOnToastInfoListener.onShowToastInfo(1001, 0);
                TVCommonLog.i(TAG, "### switchCurPlayingVideo notify refresh watermask.");
            }
        } else {
            cancelPostionTask();
        }

        TVCommonLog.i(TAG, "switchCurPlayingVideo success = " + success);
        return success;
    }

    /**
     * Builds a TVKPlayerVideoInfo for the playing video and gives it to the view chosen by mUIType
     * without opening playback. The title value goes in as vid and the language value as cid, an
     * empty strategy becomes LOOP_PRE, and a non-zero getWidth() marks it as needing charge. In
     * P2P mode play type 8 is used with the strategy in the ad params and player_forcetype taken
     * from the active channel (1 or 2 kept, anything else 0); otherwise play type 2.
     */
    private void setRotateViewPlayingVideoInfo(String playStrategy) {
        if ((mUIType == 0 && mRotatePlayerVideoView == null)
                || (mUIType != 0 && mRotatePlayerVideoOriginalView == null)) {
            TVCommonLog.i(TAG, "setRotateViewPlayingVideoInfo view null.");
        } else if (mPlayingRotateVideo != null) {
            TVKPlayerVideoInfo playInfo = new TVKPlayerVideoInfo();
            playInfo.setVid(mPlayingRotateVideo.getTitle());
            playInfo.setCid(mPlayingRotateVideo.getLanguage());

            if (TextUtils.isEmpty(playStrategy)) {
                playStrategy = "LOOP_PRE";
            }

            if (mIsSupportP2pDw) {
                playInfo.setPlayType(8);
                Map<String, String> adParams = playInfo.getAdParamsMap();
                // getAdParamsMap may return null, in which case a new map is created before the
                // strategy is written.
                adParams = adParams == null ? new HashMap<String, String>() : adParams;
                adParams.put(ADConfigPlayMode, playStrategy);
                playInfo.setAdParamsMap(adParams);
                if (mRotateDataLogic != null) {
                    Channel activeChannel = mRotateDataLogic.getActiveChannel();
                    if (activeChannel != null) {
                        if (activeChannel.getPlayerType() == 1) {
                            playInfo.addConfigMap("player_forcetype", String.valueOf(1));
                        } else if (activeChannel.getPlayerType() == 2) {
                            playInfo.addConfigMap("player_forcetype", String.valueOf(2));
                        } else {
                            playInfo.addConfigMap("player_forcetype", String.valueOf(0));
                        }
                    }
                }
            } else {
                playInfo.setPlayType(2);
            }
            playInfo.setNeedCharge(mPlayingRotateVideo.getWidth() != 0);

            if (mUIType == 0) {
                mRotatePlayerVideoView.setVideoInfo(playInfo);
            } else {
                mRotatePlayerVideoOriginalView.setVideoInfo(playInfo);
            }
        }
    }

    /**
     * In P2P mode the tips appear only when a next video is already queued; otherwise they always
     * do. Only the default view can show them.
     */
    private Runnable mShowNextVideoTipsRunnnable = new Runnable() {

        @Override
        public void run() {
            if (mIsSupportP2pDw) {
                if (mToPlayList != null && !mToPlayList.isEmpty()) {
                    showNextVideoTips();
                }
            } else {

                showNextVideoTips();
            }
        }
    };
    /**
     * 切换到下一个视频，失败时5秒后重试
     */
    private Runnable mSwitchVideoRunnable = new Runnable() {
        @Override
        public void run() {
            TVCommonLog.i(TAG, "mSwitchVideoRunnable mToPlayList = empty ?" + (mToPlayList == null || mToPlayList.isEmpty()));

            // A false result reposts this runnable every 5000 ms until a video is queued, or until
            // resetLocalCount or onStop removes it from the handler.
            boolean success = switchCurPlayingVideo();
            if (mHandler != null && !success) {
                mHandler.postDelayed(mSwitchVideoRunnable, 5000);
            }
        }
    };

    /**
     * No effect with the original view, since only RotatePlayerVideoView shows tips.
     */
    private void showNextVideoTips() {
        if (mRotatePlayerVideoView != null)
            mRotatePlayerVideoView.showNextVideoTips();
    }

    /**
     * Without an implementation isUserVipForBid lets every channel play and doPay does nothing.
     */
    public void setVipLogicImpl(VipLogicListener impl) {
        mVipLogicImpl = impl;
    }

    private OnVideoPrepareListener mOnVideoPrepareListener;

    /**
     * Called after this class's own prepare handling in onVideoPrepareListener; cleared by
     * onDestroy.
     */
    public void setVideoPrepareListener(OnVideoPrepareListener videoPrepareListener) {
        mOnVideoPrepareListener = videoPrepareListener;
    }

    /**
     * Copied into RotatePlayerVideoView only in initListener, so it must be set before onCreate to
     * reach the view.
     */
    public void setOnVideoNetWorkListener(RotatePlayerVideoView.SpeedListener onVideoNetWorkListener) {
        mOnVideoNetWorkListener = onVideoNetWorkListener;
    }

    public void setOnErrorListener(RotateInterface.OnErrorListener onErrorListener) {
        mOnErrorListener = onErrorListener;
    }

    /**
     * The default view receives it only in initListener, so set it before onCreate; the other uses
     * read the field at the time of each event.
     */
    public void setOnToastInfoListener(RotateInterface.OnToastInfoListener onToastInfoListener) {
        mOnToastInfoListener = onToastInfoListener;
    }

    /**
     * Backs the UserInfoProvider getters below; without it they return false, null, or true for
     * isLoginNotExpired.
     */
    public void setLoginStatusIml(UserInfoProvider accountIml) {
        mLoginStatusIml = accountIml;
    }

    /**
     * Records the resume, selects the channel at channel_index when it is not negative, and
     * schedules mResumeRunnable 15000 ms later with noNetwork or 1000 ms later otherwise. A
     * pending resume is removed first so only one runs, and nothing is scheduled while playing. A
     * non-negative index needs onCreate to have created the data logic.
     */
    public void onResume(boolean noNetwork, int channel_index) {
        TVCommonLog.i(TAG, "### mResumeRunnable channel_index = " + channel_index);

        mPlayControlState = PLAY_CONTROL_STATE_ONRESUME;

        if (channel_index > -1) {
            mRotateDataLogic.setActiveChannel(channel_index);
        }

        if (mContext != null && !mIsPlaying) {
            mHandler.removeCallbacks(mResumeRunnable);
            if (noNetwork) {
                mHandler.postDelayed(mResumeRunnable, 15000);
            } else {
                mHandler.postDelayed(mResumeRunnable, HANDLE_PLAYER_DELAY_TIME);
            }
        }
    }

    /**
     * Same as the index variant, but first searches the channel list for an id equal to channelId
     * ignoring case; with no list yet or no match the active channel is left unchanged. Example:
     * ids [a, B] and "b" select index 1.
     */
    public void onResume(boolean noNetwork, String channelId) {
        TVCommonLog.i(TAG, "### mResumeRunnable channelId = " + channelId);

        int channelIndex = -1;
        if (mRotateDataLogic != null && mRotateDataLogic.getChannelList() != null) {
            List<Channel> channels = mRotateDataLogic.getChannelList().getChannels();
            if (channels != null) {
                Channel channel = null;
                int len = channels.size();
                for (int index = 0; index < len; index++) {
                    channel = channels.get(index);
                    if (channel != null && channelId.equalsIgnoreCase(channel.getChannelId())) {
                        channelIndex = index;
                        TVCommonLog.i(TAG, "### mResumeRunnable channels idx:" + channelIndex);
                        break;
                    }
                }
            }
        }

        mPlayControlState = PLAY_CONTROL_STATE_ONRESUME;

        if (channelIndex > -1) {
            mRotateDataLogic.setActiveChannel(channelIndex);
        }

        if (mContext != null && !mIsPlaying) {
            mHandler.removeCallbacks(mResumeRunnable);
            if (noNetwork) {
                mHandler.postDelayed(mResumeRunnable, 15000);
            } else {
                mHandler.postDelayed(mResumeRunnable, HANDLE_PLAYER_DELAY_TIME);
            }
        }
    }

    /**
     * Does nothing if the view for the current UI type is missing or no channel list has arrived;
     * otherwise releases the old player and restarts the active channel at once through
     * switchChannelDelay.
     */
    private Runnable mResumeRunnable = new Runnable() {
        @Override
        public void run() {
            TVCommonLog.i(TAG, "mResumeRunnable");

            if ((mUIType == 0 && mRotatePlayerVideoView == null)
                    || (mUIType != 0 && mRotatePlayerVideoOriginalView == null)) {
                return;
            }

            if (mRotateDataLogic.getChannelList() == null) {
                return;
            }

            recycleVideoPlayer();
            switchChannelDelay(mRotateDataLogic.getActiveChannelIndex(), 0);
        }
    };

    /**
     * Only records the state; playback, timers and pending posts keep running.
     */
    public void onPause(boolean noNetwork) {
        mPlayControlState = PLAY_CONTROL_STATE_ONPAUSE;
    }

    /**
     * Builds the view chosen by mUIType, a new RotateDataLogic registered for both data callbacks,
     * and the view listeners, then returns the view for the caller to attach. The data logic
     * starts with the channel id and the URLs from initRotatePlay, and playback begins when its
     * data callbacks arrive. Returns null without a context, such as after onDestroy with no new
     * initRotatePlay.
     */
    public View onCreate(String channelId) {
        FrameLayout mPlayView = null;
        TVCommonLog.i(TAG, "### onCreate");

        mPlayControlState = PLAY_CONTROL_STATE_ONCREATE;

        if (mContext == null) {
            TVCommonLog.e(TAG, "onCreate context null.");
        } else {
            if (mUIType == 0) {
                mRotatePlayerVideoView = new RotatePlayerVideoView(mContext);
                mRotatePlayerVideoOriginalView = null;
            } else {
                mRotatePlayerVideoOriginalView = new RotatePlayerVideoOriginalView(mContext);
                mRotatePlayerVideoView = null;
            }
            mRotateDataLogic = new RotateDataLogic();
            // Removing before adding keeps this instance registered at most once in each listener
            // list.
            mRotateDataLogic.removeNextVideoListener(this);
            mRotateDataLogic.removeChannelsListener(this);
            mRotateDataLogic.addNextVideoListener(this);
            mRotateDataLogic.addChannelsListener(this);
            mRotateDataLogic.init(mContext, channelId, mRequestChannelsUrl, mRequestNextVideoDataUrl);

            // Listeners can only go onto the view once it exists; the default-set list is pushed
            // again now that the view is there.
            initListener();
            initDefaultSetList();

            mIsPlaying = true;
            mPlayView = mUIType == 0 ? mRotatePlayerVideoView : mRotatePlayerVideoOriginalView;
        }

        return mPlayView;
    }

    /**
     * Releases the player, removes the pending resume and switch posts, and forgets the queue and
     * playing video, while keeping the data logic, the views and the timer tasks. The ONSTOP state
     * makes onNextVideoDataChange ignore data that arrives later.
     */
    public void onStop() {
        TVCommonLog.i(TAG, "### onStop");

        mPlayControlState = PLAY_CONTROL_STATE_ONSTOP;

        if (mContext != null) {
            recycleVideoPlayer();
            mIsPlaying = false;
            mHandler.removeCallbacks(mResumeRunnable);
            mHandler.removeCallbacks(mSwitchVideoRunnable);

            if (mToPlayList != null) {
                mToPlayList.clear();
            }

            mPlayingRotateVideo = null;
        }
    }

    /**
     * Returns the instance to an uninitialised shape apart from mIsInit, the URLs and the handler:
     * timers stop, listeners, views and context are dropped and the data logic is reset. Because
     * the P2P flag is static, clearing it here affects every instance.
     */
    public void onDestroy() {
        TVCommonLog.i(TAG, "### onDestroy");

        mPlayControlState = PLAY_CONTROL_STATE_ONDESTROY;
        cacelTimer();
        mIsPlaying = false;
        mIsMediaPlayerCreated = false;
        mRotatePlayerVideoView = null;
        mIsSupportP2pDw = false;
        mBufferingAndAdTime = 0;
        mAdTime = 0;
        mContext = null;
        mOnErrorListener = null;
        mOnToastInfoListener = null;
        mVipLogicImpl = null;
        mOnVideoPrepareListener = null;
        mRotatePlayerVideoView = null;
        if (mRotateDataLogic != null) {
            mRotateDataLogic.reset();
        }
        mRotatePlayerVideoOriginalView = null;
    }

    /**
     * Opens the data logic's current program, used when the first next-video data arrives. A
     * player is created if the view has none, login cookies are set, the title value goes in as
     * vid and language as cid, and report extra info is truncated to 2048 characters. After
     * opening at the saved definition from a clamped offset, it clears the queue, resets buffering
     * time and records the playing video. Nothing happens without a current program.
     */
    public void player_start() {
        if ((mUIType == 0 && mRotatePlayerVideoView == null)
                || (mUIType != 0 && mRotatePlayerVideoOriginalView == null)) {
            TVCommonLog.e(TAG, "### player_start view null.");
            return;
        }

        if (((mUIType == 0 && !mRotatePlayerVideoView.hasMediaPlayer())) || (mUIType != 0 && !mRotatePlayerVideoOriginalView.hasMediaPlayer())) {
            createMediaPlayer();
        }

        boolean playingUrl = false;

        RotateDataLogic.NextVideoData nextVideoData = mRotateDataLogic.getNextVideoData();
        if (nextVideoData != null) {
            RotateVideoParams currentPlayProgram = nextVideoData.getCurrentProgram();
            if (currentPlayProgram != null) {
                TVKUserInfo userInfo = new TVKUserInfo();
                setPlayerCookie(userInfo);// 设置用户的登录信息

                TVKPlayerVideoInfo playInfo = new TVKPlayerVideoInfo();

                playInfo.setVid(currentPlayProgram.getTitle());
                playInfo.setCid(currentPlayProgram.getLanguage());

                if (mIsSupportP2pDw) {
                    // 开始播放
                    String channelId = mRotateDataLogic.getActiveChannelId();
                    Map<String, String> reportInfo = new HashMap<String, String>();
                    String extraInfo = KtcpMtaSdk.getPlayerReportString(channelId, "", mRoundPlayId, "");
                    extraInfo = PlayerUtils.truncate(extraInfo, 2048);
                    reportInfo.put("extraInfo", extraInfo);// 自定见上报字段
                    playInfo.addReportInfoMap(reportInfo);

                    playInfo.setPlayType(8);
                    Map<String, String> adParams = playInfo.getAdParamsMap();
                    adParams = adParams == null ? new HashMap<String, String>() : adParams;
                    adParams.put(ADConfigPlayMode, "LOOP_PRE");
                    playInfo.setAdParamsMap(adParams);

                    Channel activeChannel = mRotateDataLogic.getActiveChannel();
                    if (activeChannel != null) {
                        // Two fixed PT values force player type 1 in the same way a channel player
                        // type of 1 does.
                        if (activeChannel.getPlayerType() == 1 || "KONKA".equalsIgnoreCase(UniSDKShell.getInstance().getPT()) || "KKCIBN".equalsIgnoreCase(UniSDKShell.getInstance().getPT())) {
                            TVCommonLog.i(TAG, "### player_start use PLAYER_FORCE_TYPE_SYS.");
                            playInfo.addConfigMap("player_forcetype", String.valueOf(1));
                        } else if (activeChannel.getPlayerType() == 2) {
                            playInfo.addConfigMap("player_forcetype", String.valueOf(2));
                        } else {
                            playInfo.addConfigMap("player_forcetype", String.valueOf(0));
                        }
                    }
                } else {
                    playInfo.setPlayType(2);

                    String channelId = mRotateDataLogic.getActiveChannelId();
                    Map<String, String> reportInfo = new HashMap<String, String>();
                    String extraInfo = KtcpMtaSdk.getPlayerReportString(channelId, "3", mRoundPlayId, "");
                    extraInfo = PlayerUtils.truncate(extraInfo, 2048);
                    reportInfo.put("extraInfo", extraInfo);// 自定见上报字段
                    playInfo.addReportInfoMap(reportInfo);
                }

                playInfo.setNeedCharge(currentPlayProgram.getWidth() != 0);

                String definition = DefinitionPrefs.getVideoDefinition(mContext);

                if (!TextUtils.isEmpty(currentPlayProgram.getLanguage())
                        || !TextUtils.isEmpty(currentPlayProgram.getTitle())) {
                    playingUrl = true;
                }

                // getHeight() serves as the start offset in seconds and getPosition() as the
                // length; the offset is pulled back to leave ROTATE_LEAST_LEFTTIME seconds.
                // Example: length 600 and offset 595 leave 5, so playback starts at 588; length 10
                // gives -2, clamped to 0.
                long pos = currentPlayProgram.getHeight();

                if (currentPlayProgram.getPosition() - pos < ROTATE_LEAST_LEFTTIME) {
                    pos = currentPlayProgram.getPosition() - ROTATE_LEAST_LEFTTIME;
                    if (pos < 0) {
                        pos = 0;
                    }
                }

                // Only P2P mode counts the position locally; otherwise getCurrentPosition reads it
                // from the view.
                if (mIsSupportP2pDw) {
                    mCurVidPosition = pos;
                }

                if (mUIType == 0) {
                    mRotatePlayerVideoView.openVideo(userInfo, playInfo, definition, pos * 1000, 0);
                } else {
                    mRotatePlayerVideoOriginalView.openMediaPlayer(userInfo, playInfo, definition, pos * 1000, 0);
                }

                if (mToPlayList != null) {
                    mToPlayList.clear();
                }

                mBufferingAndAdTime = 0;
                mPlayingRotateVideo = currentPlayProgram;
                mIsPlaying = true;

                // Builds a log line only; the index check keeps the lookup inside the channel
                // list.
                RotateDataLogic.ChannelList channelsData = mRotateDataLogic.getChannelList();
                StringBuilder builder = new StringBuilder("RotatePlayController player_start channeltitle =");
                if (channelsData == null || channelsData.getChannels() == null
                        || mRotateDataLogic.getActiveChannelIndex() >= channelsData.getChannels().size())
                    builder.append("null ,channelsdata = null");
                else {
                    builder.append(channelsData.getChannels().get(mRotateDataLogic.getActiveChannelIndex())
                            .getChannelTitle())
                            .append(" channelId=")
                            .append(channelsData.getChannels().get(mRotateDataLogic.getActiveChannelIndex())
                                    .getChannelId())
                            .append(" cid = ")
                            .append(currentPlayProgram.getLanguage())
                            .append(" vid=")
                            .append(currentPlayProgram.getTitle());
                }

                TVCommonLog.i(TAG, builder.toString() + " player = "
                        + playInfo.getConfigMapValue("player_forcetype", ""));
            }
        }
    }

    /**
     * Handles later next-video data, with startMode being the data logic's update flag code. In
     * P2P mode, 1 opens the program at once like player_start (LOOP_PRE, offset kept 12 seconds
     * before the end); any other value hands it to the view as the next loop video (LOOP) and
     * appends it to mToPlayList for switchCurPlayingVideo. Without P2P the program is always
     * opened, from getHeight() seconds when startMode is 1, else from 0.
     */
    public void player_next(int startMode) {
        if ((mUIType == 0 && mRotatePlayerVideoView == null)
                || (mUIType != 0 && mRotatePlayerVideoOriginalView == null)) {
            TVCommonLog.e(TAG, "### player_start view null.");
            return;
        }

        if ((mUIType == 0 && !mRotatePlayerVideoView.hasMediaPlayer())
                || (mUIType != 0 && !mRotatePlayerVideoOriginalView.hasMediaPlayer())) {
            createMediaPlayer();
        }

        boolean playingUrl = false;

        RotateDataLogic.NextVideoData nextVideoData = mRotateDataLogic.getNextVideoData();
        if (nextVideoData != null) {
            RotateVideoParams currentPlayProgram = nextVideoData.getCurrentProgram();
            if (currentPlayProgram != null) {
                TVKUserInfo userInfo = new TVKUserInfo();
                setPlayerCookie(userInfo);// 设置用户的登录信息

                TVKPlayerVideoInfo playInfo = new TVKPlayerVideoInfo();

                playInfo.setVid(currentPlayProgram.getTitle());
                playInfo.setCid(currentPlayProgram.getLanguage());
                playInfo.setNeedCharge(currentPlayProgram.getWidth() != 0);
                String definition = DefinitionPrefs.getVideoDefinition(mContext);

                if (!TextUtils.isEmpty(currentPlayProgram.getLanguage())
                        || !TextUtils.isEmpty(currentPlayProgram.getTitle())) {
                    playingUrl = true;
                }

                if (mIsSupportP2pDw) {
                    String channelId = mRotateDataLogic.getActiveChannelId();
                    Map<String, String> reportInfo = new HashMap<String, String>();
                    String extraInfo = KtcpMtaSdk.getPlayerReportString(channelId, "", mRoundPlayId, "");
                    extraInfo = PlayerUtils.truncate(extraInfo, 2048);
                    reportInfo.put("extraInfo", extraInfo);// 自定见上报字段
                    playInfo.addReportInfoMap(reportInfo);

                    playInfo.setPlayType(8);

                    Channel activeChannel = mRotateDataLogic.getActiveChannel();
                    if (activeChannel != null) {
                        if (activeChannel.getPlayerType() == 1 || "KONKA".equalsIgnoreCase(UniSDKShell.getInstance().getPT()) || "KKCIBN".equalsIgnoreCase(UniSDKShell.getInstance().getPT())) {
                            TVCommonLog.i(TAG, "### player_next use PLAYER_FORCE_TYPE_SYS.");
                            playInfo.addConfigMap("player_forcetype", String.valueOf(1));
                        } else if (activeChannel.getPlayerType() == 2) {
                            playInfo.addConfigMap("player_forcetype", String.valueOf(2));
                        } else {
                            playInfo.addConfigMap("player_forcetype", String.valueOf(0));
                        }
                    }

                    // 1 means play this program now, so it replaces whatever was queued.
                    if (startMode == 1) {
                        Map<String, String> adParams = playInfo.getAdParamsMap();
                        adParams = adParams == null ? new HashMap<String, String>() : adParams;
                        adParams.put(ADConfigPlayMode, "LOOP_PRE");
                        playInfo.setAdParamsMap(adParams);
                        long pos = currentPlayProgram.getHeight();

                        if (currentPlayProgram.getPosition() - pos < ROTATE_LEAST_LEFTTIME) {
                            pos = currentPlayProgram.getPosition() - ROTATE_LEAST_LEFTTIME;
                            if (pos < 0) {
                                pos = 0;
                            }
                        }

                        mCurVidPosition = pos;

                        if (mUIType == 0) {
                            mRotatePlayerVideoView.openVideo(userInfo, playInfo, definition, pos * 1000, 0);
                        } else {
                            mRotatePlayerVideoOriginalView.openMediaPlayer(userInfo, playInfo, definition, pos * 1000, 0);
                        }

                        mPlayingRotateVideo = currentPlayProgram;

                        if (mToPlayList != null)
                            mToPlayList.clear();

                        mBufferingAndAdTime = 0;
                        TVCommonLog.i(TAG,
                                "RotatePlayController LOOP_VOD mRotatePlayerVideoView.OpenMediaPlayer cid = "
                                        + playInfo.getCid() + ",vid=" + playInfo.getVid() + "player = "
                                        + playInfo.getConfigMapValue("player_forcetype", ""));
                    } else {
                        // Queue path: the view gets the info in advance, and the same program is
                        // appended so the timed switch can make it current.
                        Map<String, String> adParams = playInfo.getAdParamsMap();
                        adParams = adParams == null ? new HashMap<String, String>() : adParams;
                        adParams.put(ADConfigPlayMode, "LOOP");
                        playInfo.setAdParamsMap(adParams);

                        if (mUIType == 0) {
                            mRotatePlayerVideoView.setNextLoopVideo(playInfo, "");
                        } else {
                            mRotatePlayerVideoOriginalView.setNextLoopVideoInfo(playInfo, "");
                        }

                        if (mToPlayList == null) {
                            mToPlayList = new ArrayList<RotateVideoParams>();
                        }
                        mToPlayList.add(currentPlayProgram);
                        TVCommonLog.i(TAG,
                                "### RotatePlayController LOOP_VOD mRotatePlayerVideoView.setNextVideoInfo cid = "
                                        + playInfo.getCid() + ",vid=" + playInfo.getVid() + " player = "
                                        + playInfo.getConfigMapValue("player_forcetype", ""));
                    }
                } else {
                    playInfo.setPlayType(2);
                    String channelId = mRotateDataLogic.getActiveChannelId();
                    Map<String, String> reportInfo = new HashMap<String, String>();
                    String extraInfo = KtcpMtaSdk.getPlayerReportString(channelId, "3", mRoundPlayId, "");
                    extraInfo = PlayerUtils.truncate(extraInfo, 2048);
                    reportInfo.put("extraInfo", extraInfo);// 自定见上报字段
                    playInfo.addReportInfoMap(reportInfo);

                    long startTs = 0;
                    if (startMode == 1) {
                        // Offset in seconds turned into ms; buffering time restarts only for this
                        // immediate start.
                        startTs = nextVideoData.getCurrentProgram().getHeight() * 1000;
                        mBufferingAndAdTime = 0;
                    }

                    if (mUIType == 0) {
                        mRotatePlayerVideoView.openVideo(userInfo, playInfo, definition, (int) startTs, 0);
                    } else {
                        mRotatePlayerVideoOriginalView.openMediaPlayer(userInfo, playInfo, definition, (int) startTs, 0);
                    }

                    mPlayingRotateVideo = currentPlayProgram;
                    if (mToPlayList != null)
                        mToPlayList.clear();
                    TVCommonLog.i(TAG,
                            "### RotatePlayController ONLINE_VOD mRotatePlayerVideoView.OpenMediaPlayer cid = "
                                    + playInfo.getCid() + "vid=" + playInfo.getVid() + " player = "
                                    + playInfo.getConfigMapValue("player_forcetype", ""));
                }

                mIsPlaying = true;
            }
        }
    }

    /**
     * Builds a JSON object with fixed appid and openid_type plus the given channel id and play
     * scene; a JSONException is only logged and the fields added so far are returned.
     */
    public String getReportString(String channelId, String playScene) {
        JSONObject ReportString = new JSONObject();
        try {
            ReportString.put("appid", "YOUR_APP_ID");
            ReportString.put("openid_type", "qq");
            ReportString.put("ChannelID", channelId);
            ReportString.put("PlayScene", playScene);
        } catch (JSONException e) {
            TVCommonLog.d(TAG, e.getMessage());
        }

        return ReportString.toString();
    }

    // 创建播放器
    protected void createMediaPlayer() {
        // Asks the selected view to create its player and records whether that worked; nothing
        // happens before onCreate has built the view.
        if ((mUIType == 0 && mRotatePlayerVideoView == null)
                || (mUIType != 0 && mRotatePlayerVideoOriginalView == null)) {
            return;
        }

        if (mUIType == 0) {
            mIsMediaPlayerCreated = mRotatePlayerVideoView.createMediaPlayer2(mContext);
        } else {
            mIsMediaPlayerCreated = mRotatePlayerVideoOriginalView.createMediaPlayer3(mContext);
        }
        TVCommonLog.i(TAG, "### createMediaPlayer created = " + mIsMediaPlayerCreated + " mRotatePlayerVideoView isNULL = " + (mRotatePlayerVideoView == null));
    }

    /**
     * Wires this class into the view chosen by mUIType. The default view gets ad, prepare, error,
     * toast, default-set, speed and info listeners plus this class as channel provider, and a
     * completion callback only outside P2P mode. The original view gets the caller's player
     * listeners stored by the setters below, then this class as position provider and its prepare,
     * error, info and completion listeners.
     */
    private void initListener() {
        if (mUIType == 0 && mRotatePlayerVideoView != null) {
            mRotatePlayerVideoView.setAdListener(onPreAdListener);
            mRotatePlayerVideoView.setChannelSwitchListener(this);

            mRotatePlayerVideoView.setVideoPrepareListener(onVideoPrepareListener);
            mRotatePlayerVideoView.setErrorInterceptor(onVideoErrorListener);
            mRotatePlayerVideoView.setToastInfoListener(mOnToastInfoListener);// 消息对用户的提示
            mRotatePlayerVideoView.setDefaultSetChangeListener(onSwitchDefaultSetListener);
            mRotatePlayerVideoView.setSpeedListener(mOnVideoNetWorkListener);
            mRotatePlayerVideoView.setChannelInfoProvider(this);
            mRotatePlayerVideoView.setInfoChangedListener(mOnInfoChangedListener);
            mRotatePlayerVideoView.setGuiderTipsShowListener(mOnGuiderTipsShowListener);
            // The help-tip count still left decides the view's display mode.
            mRotatePlayerVideoView.setDisplayMode(this.getGuiderTipsShowLeftTimes());
            if (!mIsSupportP2pDw) {
                mRotatePlayerVideoView.setCompletionCallback(mOnVideoCompletionListener);
            }
        } else if (mUIType != 0 && mRotatePlayerVideoOriginalView != null) {
            mRotatePlayerVideoOriginalView.setMediaPlayerListener(mOnMediaPlayerListener, mConfigMap);

            /* 监听播放器原来接口 */
            mRotatePlayerVideoOriginalView.setOnCompletionListener(mPlayerOnCompletionLsn);
            mRotatePlayerVideoOriginalView.setOnErrorListener(mPlayerOnErrorLsn);
            mRotatePlayerVideoOriginalView.setOnInfoListener(mPlayerOnInfoLsn);
            mRotatePlayerVideoOriginalView.setOnVideoPreparedListener(mPlayerOnVideoPreparedLsn);
            mRotatePlayerVideoOriginalView.setOnVideoPreparingListener(mPlayerOnVideoPreparingLsn);
            mRotatePlayerVideoOriginalView.setOnNetVideoInfoListener(mPlayerOnNetVideoInfoLsn);
            mRotatePlayerVideoOriginalView.setOnPreAdListener(mPlayerOnPreAdLsn);
            mRotatePlayerVideoOriginalView.setOnVideoSizeChangedListener(mPlayerOnVideoSizeChangedLsn);
            mRotatePlayerVideoOriginalView.setOnLogoPositionListener(mPlayerOnLogoPositionLsn);

            /* 监听轮播序列的接口 */
            mRotatePlayerVideoOriginalView.setPositionProvider(this);
            mRotatePlayerVideoOriginalView.setVideoPrepareListener(onVideoPrepareListener);
            mRotatePlayerVideoOriginalView.setRotateErrorListener(onVideoErrorListener);
            mRotatePlayerVideoOriginalView.setRotateInfoListener(mOnInfoChangedListener);
            mRotatePlayerVideoOriginalView.setRotateCompletionListener(mOnVideoCompletionListener);
        }
    }

    /**
     * Reacts to player info ids as named by its log lines: 21 (start of buffering) pauses the
     * position count in P2P mode and starts the buffering count, 22 (end of buffering) reverses
     * that, 36 asks the data logic for the next video in P2P mode, 37 adds ad time and 38 records
     * the vid. Other ids are ignored.
     */
    OnInfoChangedListener mOnInfoChangedListener = new OnInfoChangedListener() {
        @Override
        public void onInfo(ITVKMediaPlayer imp, int infoID, Object obj) {
            switch (infoID) {
            case 21:
                TVCommonLog.i(TAG, "RotatePlayController OnVideoInfoListener onInfo TVK_PlayerMsg.PLAYER_INFO_START_BUFFERING");
                if (obj != null) {
                    TVCommonLog.i(TAG, "MediaPlayer SDK switch to system player" + obj.toString());
                }
                if (mIsSupportP2pDw) {
                    cancelPostionTask();
                }
                startBufferTask();
                break;
            case 22:
                TVCommonLog.i(TAG, " OnVideoInfoListener onInfo TVK_PlayerMsg.PLAYER_INFO_ENDOF_BUFFERING");
                if (mIsSupportP2pDw) {
                    startPostionTask();
                }
                cancelBufferTask();
                break;
            case 36:
                TVCommonLog.i(TAG, "### OnVideoInfoListener onInfo TVK_PlayerMsg.PLAYER_INFO_FETCH_NEXT_VIDEO_INFO");
                // 自定义轮播的情况下，需要设置下一个视频
                if (mIsSupportP2pDw) {
                    mRotateDataLogic.switchNextVideo();
                }
                break;
            case 37: {
                long t = 0;
                try {
                    // A null payload or one that is not a Long throws here and leaves t at 0, so
                    // the counters stay as they were.
                    t = (Long) obj;
                } catch (Exception e) {
                }
                // Ad milliseconds count both toward the next-start estimate and toward the
                // negative start count of the next video.
                mBufferingAndAdTime += t;
                mAdTime += t;
                TVCommonLog.i(TAG, " OnVideoInfoListener onInfo TVK_PlayerMsg.PLAYER_INFO_LOOP_AD_START t=" + t);
                break;
            }
            case 38: {
                if (obj != null) {
                    mCurVid = (String) obj;
                }
                TVCommonLog.i(TAG, " OnVideoInfoListener onInfo TVK_PlayerMsg.PLAYER_INFO_LOOP_VIDEO_START vid = " + mCurVid);
                break;
            }
            default:
                break;
            }
        }
    };

    /**
     * Set on the default view only outside P2P mode, and always on the original view: the end of a
     * video shows loading and asks the data logic for the next one.
     */
    OnVideoCompletionListener mOnVideoCompletionListener = new OnVideoCompletionListener() {
        @Override
        public void onCompletion() {
            startLoading();
            mRotateDataLogic.switchNextVideo();
        }
    };

    RotatePlayerVideoView.PlayerCallback2 mOnGuiderTipsShowListener = new RotatePlayerVideoView.PlayerCallback2() {
    };

    /**
     * Maps the chosen entry to the stored preference: index 0 (yes) saves 1, index 1 (no) saves 0,
     * and an index beyond the list saves nothing. The list is rebuilt if missing so the mapping
     * also holds before initDefaultSetList has run.
     */
    RotatePlayerVideoView.DefaultSetListener onSwitchDefaultSetListener = new RotatePlayerVideoView.DefaultSetListener() {

        @Override
        public void onDefaultSetSelected(int index) {
            TVCommonLog.i(TAG, "onSwitchDefaultSet index=" + index);
            if (defaultSet == null) {
                defaultSet = new ArrayList<String>();
                defaultSet.add("是");
                defaultSet.add("否");
            }
            if (index < defaultSet.size()) {
                if ("是".equals(defaultSet.get(index))) {
                    saveDefaultSet(1);
                } else {
                    saveDefaultSet(0);
                }
            }
        }
    };

    /**
     * Reads how many more times the help tip may show, 3 by default. When the count is 0 but the
     * stored last-active time is more than 15 days old (1,296,000,000 ms, which still fits the int
     * arithmetic), one more showing is allowed. Any preference error yields 0.
     */
    private int getGuiderTipsShowLeftTimes() {
        int times = 0;
        try {
            SharedPreferences setPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            times = setPreferences.getInt(ROTATE_HELP_TIP_LEFT_TIMES_KEY, ROTATE_HELP_TIP_LEFT_TIMES_DEFAULT);
            long last = setPreferences.getLong(ROTATE_LAST_ACTIVE_TIME, 0);
            if (times == 0 && last != 0 && System.currentTimeMillis() - last > 15 * 24 * 60 * 60 * 1000) {// 15天后重置
                times = 1;
            }
        } catch (Exception e) {
        }

        TVCommonLog.i(TAG, "getGuiderTipsShowLeftTimes times = " + times);
        return times;
    }

    /**
     * Intercepts player errors and returns true only when mOnErrorListener exists and the pair
     * matches: category 50101, 50111, 50131 or 50151 with code 1300091, or 50104 with 130091. Each
     * match is reported as 50101/1300091 with the retry and feedback actions; any other error
     * returns false and is left to the view. The position count stops on every error in P2P mode.
     */
    OnVideoErrorListener onVideoErrorListener = new OnVideoErrorListener() {
        @Override
        public boolean onError(int category, int arg1, int arg2, String vid, Object extraMsg) {

            boolean value = true;
            if (mIsSupportP2pDw) {
                cancelPostionTask();
            }

            if ((category == ROTATE_ERR_TYPE_DEF_PAY || category == 50111
                    || category == 50131 || category == 50151)
                    && arg1 == ROTATE_ERR_CODE_DEF_PAY && mOnErrorListener != null) {
                mOnErrorListener.onErrorListener(ROTATE_ERR_TYPE_DEF_PAY, ROTATE_ERR_CODE_DEF_PAY,
                        mRetryChannelLisener, mFeedbackClickListener);
            } else if (category == 50104 && arg1 == 130091 && mOnErrorListener != null) {
                mOnErrorListener.onErrorListener(ROTATE_ERR_TYPE_DEF_PAY, ROTATE_ERR_CODE_DEF_PAY,
                        mRetryChannelLisener, mFeedbackClickListener);
            } else {
                value = false;
            }
            return value;
        }
    };

    RotatePlayerVideoView.AdStateListener onPreAdListener = new RotatePlayerVideoView.AdStateListener() {
        @Override
        public void onAdPreparing() {

        }

        @Override
        public void onAdPrepared() {
        }
    };

    /**
     * Bridges the view's prepare events to the local counters and then to the caller's
     * OnVideoPrepareListener.
     */
    OnVideoPrepareListener onVideoPrepareListener = new OnVideoPrepareListener() {

        @Override
        public void onPreparing() {
            if (mOnVideoPrepareListener != null) {
                mOnVideoPrepareListener.onPreparing();
            }
        }

        @Override
        public void onPrepared() {
            // Hides loading and refreshes the view's info for the playing video with LOOP_PRE,
            // then resumes the position count in P2P mode before telling the caller.
            endLoading();
            setRotateViewPlayingVideoInfo("LOOP_PRE");
            if (mIsSupportP2pDw) {
                startPostionTask();
            }

            if (mOnVideoPrepareListener != null) {
                mOnVideoPrepareListener.onPrepared();
            }
            TVCommonLog.i(TAG, "onVideoPrepareListener onVideoPrepared");
        }

        @Override
        public void onPrepareVideo(String definition) {
            // The new definition is saved so later opens use it, and the position count pauses in
            // P2P mode while the player prepares again.
            DefinitionPrefs.setVideoDefinition(definition, mContext);
            if (mIsSupportP2pDw) {
                cancelPostionTask();
            }

            if (mOnVideoPrepareListener != null) {
                mOnVideoPrepareListener.onPrepareVideo(definition);
            }
        }
    };

    /**
     * Releases the selected view's player and marks none as created, so the next first-stage data
     * makes onNextVideoDataChange create one again.
     */
    protected void recycleVideoPlayer() {
        TVCommonLog.i(TAG, "recycleVideoPlayer ");
        if (mUIType == 0 && mRotatePlayerVideoView != null) {
            mRotatePlayerVideoView.recycle(0);
            mIsMediaPlayerCreated = false;
        } else if (mUIType != 0 && mRotatePlayerVideoOriginalView != null) {
            mRotatePlayerVideoOriginalView.recycle(0);
            mIsMediaPlayerCreated = false;
        }
    }

    /**
     * Stops both counters, zeroes ad and buffering time, and removes pending tip and switch posts
     * so nothing from the old video fires after an error or a channel switch. The Timer itself
     * stays alive.
     */
    public void resetLocalCount() {
        cancelBufferTask();
        cancelPostionTask();
        mAdTime = 0;
        mBufferingAndAdTime = 0;
        if (mHandler != null) {
            mHandler.removeCallbacks(mShowNextVideoTipsRunnnable);
            mHandler.removeCallbacks(mSwitchVideoRunnable);
        }
    }

    /**
     * Retry action handed out with error reports: requests the channel list again and shows
     * loading.
     */
    View.OnClickListener mRetryChannelLisener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            TVCommonLog.i(TAG, "### mRetryChannelLisener");
            mRotateDataLogic.requestChannelsServer();
            startLoading();
        }
    };
    /**
     * Same action as mRetryChannelLisener.
     */
    View.OnClickListener mRetryNextVideoListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            TVCommonLog.i(TAG, "### mRetryNextVideoListener");
            mRotateDataLogic.requestChannelsServer();
            startLoading();
        }
    };

    private View.OnClickListener mFeedbackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TVCommonLog.i(TAG, "mFeedbackClickListener");
            if (mContext == null)
                return;
        }
    };

    /**
     * Main reaction to next-video data, ignored while stopped. On error the counters reset; error
     * type 30001 with a channel list means the active channel has no program, which shows an error
     * on the start channel and elsewhere a toast plus a switch to the start channel, while a
     * missing list is requested again. Other errors go to the error view or mOnErrorListener. On
     * success the first stage ensures a player and calls player_start, later stages call
     * player_next with the update flag, and channel auto refresh is requested again.
     */
    @Override
    public void onNextVideoDataChange(RotateDataLogic.InitStage status, RotateDataLogic.UpdateFlag updateFlag, RotateDataLogic.ErrorInfo errInfo) {
        TVCommonLog.i(TAG,
                "### onNextVideoDataChange status= " + status.getCode() + " updateFlag="
                        + updateFlag.getCode() + " errorcode = "
                        + ((errInfo == null ? -1 : errInfo.getErrorType())) + " errortype="
                        + ((errInfo == null ? -1 : errInfo.getErrorCode())));

        if (mPlayControlState == PLAY_CONTROL_STATE_ONSTOP) {
            TVCommonLog.i(TAG, "### onNextVideoDataChange onstop state return.");
            return;
        }

        if (errInfo != null) {
            resetLocalCount();

            if (errInfo.getErrorType() == 30001) {
                if (mRotateDataLogic.getChannelList() != null
                        && !mRotateDataLogic.getChannelList().getChannels().isEmpty()) {
                    if (mRotateDataLogic.getActiveChannelIndex() == mRotateDataLogic.getChannelList().getStartIndex()) {
                        // 指定频道找不到节目了
                        if (mUIType == 0 && mRotatePlayerVideoView != null) {
                            mRotatePlayerVideoView.showErrorView(errInfo.getErrorCode(), errInfo.getErrorType(), 0,
                                    null);
                        } else if (mUIType != 0 && mRotatePlayerVideoOriginalView != null) {
                            if (mOnErrorListener != null) {
                                mOnErrorListener.onErrorListener(errInfo.getErrorCode(), errInfo.getErrorType(),
                                        mRetryChannelLisener, mFeedbackClickListener);
                            }
                        }
                    } else {
                        // 找不到 频道信息，跳转到开始频道
                        if (mOnToastInfoListener != null && mContext != null) {
                            mOnToastInfoListener.onShowToastInfo(
                                    ResourceUtil2.getStringId(mContext, "kttv_rotate_play_channel_not_exist"), 1);
                        }
                        switchChannelDelay(mRotateDataLogic.getChannelList().getStartIndex(), 0);
                    }
                } else {
                    mRotateDataLogic.requestChannelsServer();
                }
            } else {
                if (mUIType == 0 && mRotatePlayerVideoView != null) {
                    mRotatePlayerVideoView.showErrorView(errInfo.getErrorCode(), errInfo.getErrorType(), 0, null);
                } else if (mUIType != 0 && mRotatePlayerVideoOriginalView != null) {
                    if (mOnErrorListener != null) {
                        mOnErrorListener.onErrorListener(errInfo.getErrorCode(), errInfo.getErrorType(),
                                mRetryChannelLisener, mFeedbackClickListener);
                    }
                }
            }

            return;
        }

        if (status.getCode() == RotateDataLogic.InitStage.INIT_FIRST.getCode()) {
            // A player is created when none was recorded, or when one was recorded but the view no
            // longer holds it.
            if (!mIsMediaPlayerCreated) {
                createMediaPlayer();
            } else {
                if ((mUIType == 0 && mRotatePlayerVideoView != null && !mRotatePlayerVideoView.hasMediaPlayer())
                        || (mUIType != 0 && mRotatePlayerVideoOriginalView != null && !mRotatePlayerVideoOriginalView.hasMediaPlayer())) {
                    createMediaPlayer();
                }
            }

            player_start();
        } else {
            player_next(updateFlag.getCode());
        }

        // Each successful update re-arms the automatic channel refresh.
        mRotateDataLogic.requestChannelsAutoRefreshServer();
    }

    /**
     * Reacts to channel-list results by stage. Only a first-stage error is reported; a later error
     * falls through and works with whatever list the data logic holds. INIT_FIRST corrects the
     * active id and starts that channel. INIT_OTHER with an update finds the active channel again:
     * a moved index is reselected and continued, a missing one restarts at the start index, an
     * unchanged one does nothing; without an update it just continues. INIT_AUTO_REFRESH only
     * updates the index and menu, never playback.
     */
    @Override
    public void onChannelsDataChange(RotateDataLogic.InitStage status, RotateDataLogic.UpdateFlag updateFlag, RotateDataLogic.ErrorInfo errInfo) {
        TVCommonLog.i(TAG,
                "### onChannelsDataChange status= " + status.getCode() + " updateFlag ="
                        + updateFlag.getCode() + " errorcode = "
                        + (errInfo == null ? -1 : (errInfo.getErrorType())) + " errortype="
                        + ((errInfo == null ? -1 : errInfo.getErrorCode())));

        if (errInfo != null && status.equals(RotateDataLogic.InitStage.INIT_FIRST)) {
            resetLocalCount();
            if (mOnErrorListener != null) {
                mOnErrorListener.onErrorListener(errInfo.getErrorCode(), errInfo.getErrorType(), mRetryChannelLisener,
                        mFeedbackClickListener);
            }
        } else {

            RotateDataLogic.ChannelList channels = mRotateDataLogic.getChannelList();

            if (channels == null || channels.getChannels() == null) {
                return;
            }

            // Only the original-view UI is told the new list's checksum.
            if (mUIType != 0 && mOnRotateDataUpdateListener != null) {
                mOnRotateDataUpdateListener.onRotateChannelsListUpdate(channels.getMd5Sum());
            }

            if (status.getCode() == RotateDataLogic.InitStage.INIT_FIRST.getCode()) {
                mRotateDataLogic.correctActiveChannelId();
                switchChannelDelay(mRotateDataLogic.getActiveChannelIndex(), 0);
            } else if (status.getCode() == RotateDataLogic.InitStage.INIT_OTHER.getCode()) {
                if (updateFlag.getCode() == RotateDataLogic.UpdateFlag.UPDATE_YES.getCode()) {
                    int index = mRotateDataLogic.findActiveChannelIndex();
                    if (index > -1) {
                        if (index != mRotateDataLogic.getActiveChannelIndex()) {
                            mRotateDataLogic.setActiveChannel(index);
                            continueChannel();
                        }
                    } else {
                        switchChannelDelay(channels.getStartIndex(), 0);
                    }
                } else {
                    continueChannel();
                }
            } else if (status.getCode() == RotateDataLogic.InitStage.INIT_AUTO_REFRESH.getCode()) {
                // 定时刷新频道信息
                int index = mRotateDataLogic.findActiveChannelIndex();
                if (index > -1) {
                    if (index != mRotateDataLogic.getActiveChannelIndex()) {
                        mRotateDataLogic.setActiveChannel(index);
                    }
                    updateLeftMenuView();
                }
            }
        }
    }

    /**
     * Pushes the channel list and active index to the default view's menu; no effect with the
     * original view.
     */
    private void updateLeftMenuView() {
        if (mUIType == 0) {
            RotateDataLogic.ChannelList channels = mRotateDataLogic.getChannelList();
            if (channels != null && mRotatePlayerVideoView != null) {
                ArrayList<Channel> list = channels.getChannels();
                if (list != null) {
                    TVCommonLog.i(TAG, "updateLeftMenuView index = " + mRotateDataLogic.getActiveChannelIndex());
                    mRotatePlayerVideoView.setChannelList(mRotateDataLogic.getActiveChannelIndex(), list);
                }
            }
        }
    }

    /**
     * Called by the default view when the user picks a channel; the switch is posted without
     * delay.
     */
    @Override
    public void onSwitchChannel(int channelIndex) {
        switchChannelDelay(channelIndex, 0);
    }

    /**
     * Keeps the current channel, asks the data logic for its next video and refreshes the menu.
     */
    private void continueChannel() {
        mRotateDataLogic.switchNextVideo();
        updateLeftMenuView();
    }

    /**
     * Central channel-switch path. It shows loading, remembers the target, resets counters and the
     * queue, then checks payment: a channel without pay entries, or one passing the VIP check,
     * gets switchChannelRunable posted after delayTime ms with earlier posts removed. Otherwise,
     * with the default view, loading ends, the target becomes active in the menu and a VIP tip is
     * shown whose text follows the channel's bid type 1, 2 or 3; with the original view nothing
     * more happens.
     */
    private void switchChannelDelay(int channel_index, int delayTime) {
        TVCommonLog.i(TAG, "onSwitchChannel channel_index=" + channel_index);

        startLoading();
        nextChanneIndex = channel_index;
        resetLocalCount();

        if (mToPlayList != null)
            mToPlayList.clear();
        int vipType = isChannalPayRequired(channel_index);
        if (isUserVipForBid(vipType)) {
            if (mHandler != null) {
                mHandler.removeCallbacks(switchChannelRunable);
                mHandler.postDelayed(switchChannelRunable, delayTime);
            }
        } else if (mRotatePlayerVideoView != null) {
            endLoading();
            if (mContext != null) {
                int resId = -1;
                int payType = getChannelBidType(nextChanneIndex);
                if (payType == 1) {
                    resId = ResourceUtil2.getStringId(mContext, "kttv_rotate_play_channel_need_pay_bid_1");
                } else if (payType == 2) {
                    resId = ResourceUtil2.getStringId(mContext, "kttv_rotate_play_channel_need_pay_bid_2");
                } else if (payType == 3) {
                    resId = ResourceUtil2.getStringId(mContext, "kttv_rotate_play_channel_need_pay_bid_3");
                }

                String tip = mContext.getString(resId);

                String openTip = mContext.getString(ResourceUtil2.getStringId(mContext,
                        "kttv_rotate_play_channel_charge_tip"));

                mRotateDataLogic.setActiveChannel(channel_index);
                updateLeftMenuView();
                mRotatePlayerVideoView.showVipTips(tip, openTip);
            }
        }
    }

    /**
     * Switches the data logic to the stored index only when a non-empty list holds it, then
     * refreshes the menu; the new program arrives later through the registered data callbacks.
     */
    private Runnable switchChannelRunable = new Runnable() {

        @Override
        public void run() {
            if (mRotateDataLogic.getChannelList() != null && mRotateDataLogic.getChannelList().getChannels() != null
                    && !mRotateDataLogic.getChannelList().getChannels().isEmpty()
                    && nextChanneIndex < mRotateDataLogic.getChannelList().getChannels().size()) {
                mRotateDataLogic.switchChannel(nextChanneIndex);
                updateLeftMenuView();
            }
        }
    };

    /**
     * Forwards to the VIP implementation; does nothing without one.
     */
    private void doPay(int bid, int balance) {
        if (mVipLogicImpl != null) {
            mVipLogicImpl.pay(bid, balance);
        }
    }

    /**
     * -1 means the channel has no pay entry, so it may play; without a VIP implementation every
     * channel may play.
     */
    private boolean isUserVipForBid(int price) {
        if (price > -1 && mVipLogicImpl != null) {
            return mVipLogicImpl.checkUserVip(price);
        }

        return true;
    }

    /**
     * Returns the getIndex() value of the channel's first pay entry, which serves as the price for
     * the VIP check, or -1 when the index is outside the list or the channel has no pay entries.
     */
    private int isChannalPayRequired(int channel_index) {
        int payIndex = -1;
        if (mRotateDataLogic.getChannelList() != null && mRotateDataLogic.getChannelList().getChannels() != null
                && !mRotateDataLogic.getChannelList().getChannels().isEmpty()) {
            if (mRotateDataLogic.getChannelList().getChannels().size() > channel_index) {
                Channel channel = mRotateDataLogic.getChannelList().getChannels().get(channel_index);
                if (channel != null && channel.getPayList() != null && channel.getPayList().size() > 0) {
                    payIndex = channel.getPayList().get(0).getIndex();
                }
            }
        }

        return payIndex;
    }

    /**
     * Same lookup, but returns the first pay entry's getPosition() value, which picks the VIP tip
     * text; -1 when there is none.
     */
    private int getChannelBidType(int channel_index) {
        int bidType = -1;
        if (mRotateDataLogic.getChannelList() != null && mRotateDataLogic.getChannelList().getChannels() != null
                && !mRotateDataLogic.getChannelList().getChannels().isEmpty()) {
            if (mRotateDataLogic.getChannelList().getChannels().size() > channel_index) {
                Channel channel = mRotateDataLogic.getChannelList().getChannels().get(channel_index);
                if (channel != null && channel.getPayList() != null && channel.getPayList().size() > 0) {
                    bidType = channel.getPayList().get(0).getPosition();
                }
            }
        }

        return bidType;
    }

    /**
     * Stores 1 for yes and 0 for no; apply writes to disk asynchronously.
     */
    private void saveDefaultSet(int value) {
        SharedPreferences setPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        setPreferences.edit().putInt(ROTATE_SET_DEFAULT, value).apply();
        TVCommonLog.i(TAG, "saveDefaultSet flag = " + value);
    }

    /**
     * Preference key of the stored yes/no default choice, 1 for yes and 0 for no.
     */
    public final static String ROTATE_SET_DEFAULT = "RotateDataLogic_default_set";

    /**
     * Rebuilds the yes/no list and preselects the stored choice: a stored 0, also the default,
     * selects index 1 (no), any other value index 0 (yes). initRotatePlay calls it before any view
     * exists, and onCreate calls it again so the new default view receives the list.
     */
    private void initDefaultSetList() {
        SharedPreferences setPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        int rotateSet = setPreferences.getInt(ROTATE_SET_DEFAULT, 0);
        if (defaultSet == null) {
            defaultSet = new ArrayList<String>();
        }
        defaultSet.clear();
        defaultSet.add("是");
        defaultSet.add("否");
        int index = rotateSet == 0 ? 1 : 0;
        if (mRotatePlayerVideoView != null)
            mRotatePlayerVideoView.setDefaultSetList(index, defaultSet);
        TVCommonLog.i(TAG, "initDefaultSetList");
    }

    /**
     * Only the default view shows loading; the original view branch does nothing.
     */
    private void startLoading() {
        if (mUIType == 0 && mRotatePlayerVideoView != null) {
            mRotatePlayerVideoView.showLoading();
        } else if (mUIType != 0 && mRotatePlayerVideoOriginalView != null) {
        }
    }

    /**
     * Counterpart of startLoading; again only the default view is affected.
     */
    private void endLoading() {
        if (mUIType == 0 && mRotatePlayerVideoView != null) {
            mRotatePlayerVideoView.onPlaybackStarted();
        } else if (mUIType != 0 && mRotatePlayerVideoOriginalView != null) {
        }
    }

    /**
     * Id of the active channel for the view's info display; null while no channel list exists.
     */
    @Override
    public String getChannelId() {
        String channelId = null;

        RotateDataLogic.ChannelList channels = mRotateDataLogic.getChannelList();

        if (channels != null) {
            channelId = channels.getChannels().get(mRotateDataLogic.getActiveChannelIndex()).getChannelId();
        }
        TVCommonLog.i(TAG, "getChannelId channelid=" + channelId);
        return channelId;
    }

    /**
     * Prefers the URL value of the active channel's first pay entry and falls back to the text of
     * its first tag; null when neither exists or the active index is outside the list.
     */
    @Override
    public String getChannelTag() {
        TVCommonLog.i(TAG, "getChannelTag");
        RotateDataLogic.ChannelList channels = mRotateDataLogic.getChannelList();

        String tags = null;

        if (channels != null) {
            List<Channel> allChannelList = channels.getChannels();

            if (allChannelList != null && mRotateDataLogic.getActiveChannelIndex() < allChannelList.size()) {
                Channel channel = allChannelList.get(mRotateDataLogic.getActiveChannelIndex());
                List<MenuItemInfo> listTag = channel.getPayList();

                if (listTag != null && !listTag.isEmpty() && listTag.get(0) != null) {
                    tags = listTag.get(0).getUrl();
                }

                if (TextUtils.isEmpty(tags)) {
                    List<TipInfo> tagList = channel.getTagList();
                    if (tagList != null && tagList.size() > 0 && tagList.get(0) != null) {
                        tags = tagList.get(0).getText();
                    }
                }
            }
        }

        TVCommonLog.i(TAG, "getChannelTag tag=" + tags);

        return tags;
    }

    /**
     * The playing video's getUrl() value serves as its title; empty when nothing is playing.
     */
    @Override
    public String getVideoTitle() {
        String value = "";
        if (mPlayingRotateVideo == null) {

        } else {
            value = mPlayingRotateVideo.getUrl();
        }

        TVCommonLog.i(TAG, "getVideoTitle title=" + value);
        return value;
    }

    /**
     * In P2P mode the title comes from the head of the queue; with an empty queue it comes from
     * the program after the data logic's start index. Example: start index 2 in a list of 4 gives
     * entry 3, while start index 3 gives an empty title.
     */
    @Override
    public String getNextVideoTitle() {
        RotateVideoParams nextVideoData = null;
        String value = "";

        if (mToPlayList != null && !mToPlayList.isEmpty()) {
            nextVideoData = mToPlayList.get(0);
            if (nextVideoData != null) {
                value = nextVideoData.getUrl();
            }
        } else {
            RotateDataLogic.NextVideoData currentData = mRotateDataLogic.getNextVideoData();

            if (currentData != null) {
                List<RotateVideoParams> programs = currentData.getPrograms();

                if (programs != null && !programs.isEmpty()) {
                    if (currentData.getStartIndex() + 1 <= programs.size() - 1) {
                        nextVideoData = currentData.getPrograms().get(currentData.getStartIndex() + 1);
                        value = nextVideoData.getUrl();
                    }
                }
            }
        }

        TVCommonLog.i(TAG, "getNextVideoTitle title=" + value);

        return value;
    }

    /**
     * Progress from 0 to 1 of the playing video. In P2P mode counted seconds are divided by
     * getPosition() (30 of 120 gives 0.25); otherwise the view's ms position is divided by
     * getPosition()*1000, and that read may itself trigger the end-of-video tips. A negative count
     * during ads clamps to 0, overshoot to 1, and a zero length gives 0.
     */
    @Override
    public double getProcess(long duration) {
        double rate = 0;

        if (mPlayingRotateVideo != null) {
            if (mIsSupportP2pDw) {
                if (mPlayingRotateVideo.getPosition() != 0) {
                    rate = mCurVidPosition * 1.0 / (double) (mPlayingRotateVideo.getPosition());
                }
            } else {
                if (mPlayingRotateVideo.getPosition() != 0) {
                    rate = getCurrentPosition() * 1.0 / (double) (mPlayingRotateVideo.getPosition() * 1000);
                }
            }

            if (rate > 1.0) {
                rate = 1.0;
            }

            if (rate < 0.0) {
                rate = 0.0;
            }
        }

        return rate;
    }

    /**
     * Title of the active channel; null without a channel list.
     */
    @Override
    public String getChannelTitle() {
        String value = null;

        RotateDataLogic.ChannelList channels = mRotateDataLogic.getChannelList();

        if (channels != null) {
            value = channels.getChannels().get(mRotateDataLogic.getActiveChannelIndex()).getChannelTitle();
        }

        TVCommonLog.i(TAG, "getChannelTitle title=" + value);
        return value;
    }

    /**
     * Collects every pay entry URL value and then every tag text of the active channel, skipping
     * null items. Returns null, not an empty list, when there is no active channel.
     */
    public List<String> getChannelTagName() {
        RotateDataLogic.ChannelList channels = mRotateDataLogic.getChannelList();
        List<String> name = null;

        if (channels != null) {
            List<Channel> allChannelList = channels.getChannels();

            if (allChannelList != null && !allChannelList.isEmpty()) {

                if (mRotateDataLogic.getActiveChannelIndex() < allChannelList.size()) {
                    Channel currentChannel = allChannelList.get(mRotateDataLogic.getActiveChannelIndex());
                    if (currentChannel != null) {
                        name = new ArrayList<String>();

                        List<MenuItemInfo> listTag = currentChannel.getPayList();
                        if (listTag != null && !listTag.isEmpty()) {
                            for (int i = 0; i < listTag.size(); i++) {
                                MenuItemInfo item = listTag.get(i);
                                if (item != null) {
                                    name.add(item.getUrl());
                                }
                            }
                        }

                        List<TipInfo> tagList = allChannelList.get(mRotateDataLogic.getActiveChannelIndex())
                                .getTagList();
                        if (tagList != null && !tagList.isEmpty()) {
                            for (int i = 0; i < tagList.size(); i++) {
                                TipInfo item = tagList.get(i);
                                if (item != null) {
                                    name.add(item.getText());
                                }
                            }
                        }
                    }
                }
            }
        }

        TVCommonLog.i(TAG, "getChannelTagName name=" + name);
        return name;
    }

    /**
     * Start time of the next video as HH:mm. The chosen program (queue head, or the one after the
     * start index) supplies getDuration(), taken as seconds since the epoch, turned into ms and
     * pushed later by the buffering and ad time. With no next program the time starts from 0 ms.
     */
    @Override
    public String getNextVideoStartTime() {
        String startTime = "";

        RotateVideoParams videoData = null;

        long mTime = 0;
        if (mToPlayList != null && !mToPlayList.isEmpty()) {
            videoData = mToPlayList.get(0);
            if (videoData != null) {
                mTime = videoData.getDuration();
            }
        } else {
            RotateDataLogic.NextVideoData currentData = mRotateDataLogic.getNextVideoData();

            if (currentData != null) {
                List<RotateVideoParams> programs = currentData.getPrograms();

                if (programs != null && !programs.isEmpty()) {
                    if (currentData.getStartIndex() + 1 <= programs.size() - 1) {
                        videoData = currentData.getPrograms().get(currentData.getStartIndex() + 1);
                        mTime = videoData.getDuration();
                    }
                }
            }
        }

        mTime = mTime * 1000 + mBufferingAndAdTime;
        // SimpleDateFormat uses the device's default time zone, so the text is local time.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        startTime = formatter.format(new Date(mTime));

        TVCommonLog.i(TAG, "getNextVideoStartTime time=" + startTime);

        return startTime;
    }

    /**
     * Position in ms. In P2P mode it is the counted seconds times 1000; otherwise it is the
     * default view's position, which also updates the counter and may trigger the end-of-video
     * tips. Example: a view position of 95400 ms stores 95. Without P2P and with the original view
     * it returns 0.
     */
    @Override
    public long getCurrentPosition() {
        long currentPosition = 0;

        if (mIsSupportP2pDw) {
            currentPosition = mCurVidPosition * 1000;
        } else {
            if (mRotatePlayerVideoView != null) {
                currentPosition = mRotatePlayerVideoView.getCurrentPosition2();
            }
            if (mPlayingRotateVideo != null && currentPosition > 0) {
                mCurVidPosition = currentPosition / 1000;
                checkUpdateCurVideo();
            }
        }

        TVCommonLog.i(TAG, "getCurrentPosition position=" + currentPosition);

        return currentPosition;
    }

    /**
     * 获取是否是VIP的接口 return boolean
     **/
    @Override
    public boolean isVip() {
        // Delegates to the provider from setLoginStatusIml; false without one.
        boolean value = false;

        if (mLoginStatusIml != null) {
            value = mLoginStatusIml.isVip();
        }

        return value;
    }

    /**
     * 获取OpenId的接口 return
     **/
    @Override
    public String getOpenId() {
        String value = null;

        if (mLoginStatusIml != null) {
            value = mLoginStatusIml.getOpenId();
        }

        return value;
    }

    /**
     * 获取AccessToken return
     **/
    @Override
    public String getAccessToken() {
        String value = null;

        if (mLoginStatusIml != null) {
            value = mLoginStatusIml.getAccessToken();
        }

        return value;
    }

    /**
     * 获取GUID return
     **/
    @Override
    public String getGUID() {
        String value = null;

        if (mLoginStatusIml != null) {
            value = mLoginStatusIml.getGUID();
        }

        return value;
    }

    /**
     * 获取mTvAppQUA return
     **/
    @Override
    public String getTvAppQUA() {
        String value = null;

        if (mLoginStatusIml != null) {
            value = mLoginStatusIml.getTvAppQUA();
        }

        return value;
    }

    /**
     * 获取是否登录态是否不过期
     **/
    @Override
    public boolean isLoginNotExpired() {
        // Defaults to true without a provider, unlike the other getters here.
        boolean value = true;

        if (mLoginStatusIml != null) {
            value = mLoginStatusIml.isLoginNotExpired();
        }

        return value;
    }

    /**
     * Payment hooks: checkUserVip receives a channel's first pay-entry index and decides whether
     * the channel may play; pay is reached only through doPay.
     */
    public interface VipLogicListener {
        void pay(int bid, int balance);

        boolean checkUserVip(int bid);
    }

    /**
     * Caller hooks, each called after this class's own handling of the same prepare event.
     */
    public interface OnVideoPrepareListener {
        void onPrepareVideo(String definition);

        void onPrepared();

        void onPreparing();
    }

    public interface OnInfoChangedListener {
        void onInfo(ITVKMediaPlayer imp, int arg0, Object obj);
    }

    public interface OnVideoCompletionListener {
        void onCompletion();
    }

    /**
     * Returns true when the error was consumed; onVideoErrorListener shows which errors qualify.
     */
    public interface OnVideoErrorListener {
        boolean onError(int category, int arg1, int arg2, String vid, Object extraMsg);
    }

    /**
     * 获取轮播节目单数据
     * 
     * @param rotate_channels_listener
     *            获取轮播节目单回调
     */
    public void getRotateChannelsList(final RotateInterface.OnGetRotateDataListener rotate_channels_listener) {
        if (!mIsInit) {
            TVCommonLog.i(TAG, "### getRotateChannelsDataList not init return.");
            return;
        }

        // Each call replaces the listener, so only the latest caller receives an answer. The
        // request runs on the main handler, and nothing is sent when initRotatePlay had no
        // context.
        mOnGetRotateChannelListener = rotate_channels_listener;

        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    requestRotateChannels();
                }
            });
        }
    }

    public void getRotateChannelVidList(final String channelId,
            final RotateInterface.OnGetRotateDataListener rotateChannelVidListener) {
        if (!mIsInit) {
            TVCommonLog.i(TAG, "### getRotateChannelVidList not init return.");
            return;
        }

        // Same pattern for one channel's video list: the latest listener wins and the request runs
        // on the main handler.
        mOnGetRotateChannelVidListListener = rotateChannelVidListener;

        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    requestRotateChannelVidList(channelId);
                }
            });
        }
    }

    /**
     * 请求频道列表
     */
    private void requestRotateChannels() {
        TVCommonLog.i(TAG, "### requestChannelsDataString mRequestChannelsUrl = " + mRequestChannelsUrl);
        // The URL was built in initRotatePlay; a failure to build or send the request is only
        // logged, and the listener hears nothing.
        if (!TextUtils.isEmpty(mRequestChannelsUrl)) {
            try {
                StringRequest request = new StringRequest(mRequestChannelsUrl);
                request.setRequestMode(3);
                request.setTag(TAG);
                // The response handler reads the listener field when the answer arrives, not when
                // the request was sent.
                GlobalManager.getInstance().getAppEngine().get(request, new RotateChannelsHandler());
            } catch (Exception e) {
                Log.e(TAG, "### requestChannelsDataString err " + e.getMessage());

            }
        }
    }

    /**
     * Appends the channel id and page_action=0 to the next-video URL; the id is inserted without
     * URL encoding.
     */
    private void requestRotateChannelVidList(String channelId) {
        String requiredPath = mRequestNextVideoDataUrl + "&channel_id=" + channelId + "&page_action=0";

        TVCommonLog.i(TAG, "### requestRotateChannelVidList mRequestChannelsUrl = " + requiredPath);
        if (!TextUtils.isEmpty(requiredPath)) {
            try {
                StringRequest request = new StringRequest(requiredPath);
                request.setRequestMode(3);
                request.setTag(TAG);
                GlobalManager.getInstance().getAppEngine().get(request, new RotateChannelVidListHandler());
            } catch (Exception e) {
                Log.e(TAG, "### requestRotateChannelVidList err " + e.getMessage());
            }
        }
    }

    /**
     * Passes the raw response string to the channels listener; on failure it reports the error
     * code and message, or 0x10001 with an empty message when no error data is given.
     */
    private class RotateChannelsHandler extends AppResponseHandler {
        @Override
        public void onSuccess(Object data, boolean isCache) {
            String response = (String) data;
            handleSuccess(response, isCache);
        }

        public void handleSuccess(String response, boolean isCache) {
            TVCommonLog.i("AppResponseHandler", "### RotateChannelsResponse onSuccess");
            if (mOnGetRotateChannelListener != null) {
                mOnGetRotateChannelListener.onSuccess(response);
            }
        }

        @Override
        public void onFailure(RespErrorData data) {
            TVCommonLog.i("AppResponseHandler", "### RotateDataStringResponse onFailure");
            int responseCode = 0x10001;
            String responseMsg = "";
            if (data != null) {
                responseCode = data.errCode;
                responseMsg = data.errMsg;
            }

            if (mOnGetRotateChannelListener != null) {
                mOnGetRotateChannelListener.onFailure(responseCode, responseMsg);
            }
        }
    }

    /**
     * Same handling for the channel video-list request, reporting to its own listener.
     */
    private class RotateChannelVidListHandler extends AppResponseHandler {
        @Override
        public void onSuccess(Object data, boolean isCache) {
            String response = (String) data;
            handleSuccess(response, isCache);
        }

        public void handleSuccess(String response, boolean isCache) {
            TVCommonLog.i("AppResponseHandler", "### RotateChannelVidListResponse onSuccess");
            if (mOnGetRotateChannelVidListListener != null) {
                mOnGetRotateChannelVidListListener.onSuccess(response);
            }
        }

        @Override
        public void onFailure(RespErrorData data) {
            TVCommonLog.i("AppResponseHandler", "### RotateDataStringResponse onFailure");
            int responseCode = 0x10001;
            String responseMsg = "";
            if (data != null) {
                responseCode = data.errCode;
                responseMsg = data.errMsg;
            }

            if (mOnGetRotateChannelVidListListener != null) {
                mOnGetRotateChannelVidListListener.onFailure(responseCode, responseMsg);
            }
        }
    }

    /**
     * Read only by initListener, so for the original view it must be set before onCreate.
     */
    public void setOnMediaPlayerListener(RotateInterface.OnMediaPlayerListener mediaPlayerListener) {
        mOnMediaPlayerListener = mediaPlayerListener;
    }

    /**
     * Same as the single-argument form, also keeping the config map handed to the original view.
     */
    public void setOnMediaPlayerListener(RotateInterface.OnMediaPlayerListener mediaPlayerListener,
            Map<String, String> configMap) {
        mOnMediaPlayerListener = mediaPlayerListener;
        mConfigMap = configMap;
    }

    /**
     * Stored for initListener and applied at once when the original view already exists, so it
     * works before or after onCreate; the other player listener setters below follow the same
     * pattern.
     */
    public void setPlayerOnCompletionListener(KTTV_IMediaPlayer.OnCompletionListener onCompletionListener) {
        mPlayerOnCompletionLsn = onCompletionListener;

        if (mRotatePlayerVideoOriginalView != null) {
            mRotatePlayerVideoOriginalView.setOnCompletionListener(mPlayerOnCompletionLsn);
        }
    }

    public void setPlayerOnErrorListener(KTTV_IMediaPlayer.OnErrorListener onErrorListener) {
        mPlayerOnErrorLsn = onErrorListener;

        if (mRotatePlayerVideoOriginalView != null) {
            mRotatePlayerVideoOriginalView.setOnErrorListener(mPlayerOnErrorLsn);
        }
    }

    public void setPlayerOnInfoListener(KTTV_IMediaPlayer.OnInfoListener onInfoListener) {
        mPlayerOnInfoLsn = onInfoListener;

        if (mRotatePlayerVideoOriginalView != null) {
            mRotatePlayerVideoOriginalView.setOnInfoListener(mPlayerOnInfoLsn);
        }
    }

    public void setPlayerOnVideoPreparedListener(KTTV_IMediaPlayer.OnVideoPreparedListener onVideoPreparedListener) {
        mPlayerOnVideoPreparedLsn = onVideoPreparedListener;

        if (mRotatePlayerVideoOriginalView != null) {
            mRotatePlayerVideoOriginalView.setOnVideoPreparedListener(mPlayerOnVideoPreparedLsn);
        }
    }

    public void setPlayerOnVideoPreparingListener(KTTV_IMediaPlayer.OnVideoPreparingListener onVideoPreparingListener) {
        mPlayerOnVideoPreparingLsn = onVideoPreparingListener;

        if (mRotatePlayerVideoOriginalView != null) {
            mRotatePlayerVideoOriginalView.setOnVideoPreparingListener(mPlayerOnVideoPreparingLsn);
        }
    }

    public void setPlayerOnNetVideoInfoListener(KTTV_IMediaPlayer.OnNetVideoInfoListener onNetVideoInfoListener) {
        mPlayerOnNetVideoInfoLsn = onNetVideoInfoListener;

        if (mRotatePlayerVideoOriginalView != null) {
            mRotatePlayerVideoOriginalView.setOnNetVideoInfoListener(mPlayerOnNetVideoInfoLsn);
        }
    }

    public void setPlayerOnPreAdListener(KTTV_IMediaPlayer.OnPreAdListener onPreAdListener) {
        mPlayerOnPreAdLsn = onPreAdListener;

        if (mRotatePlayerVideoOriginalView != null) {
            mRotatePlayerVideoOriginalView.setOnPreAdListener(mPlayerOnPreAdLsn);
        }
    }

    public void setPlayerOnVideoSizeChangedListener(KTTV_IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {
        mPlayerOnVideoSizeChangedLsn = onVideoSizeChangedListener;

        if (mRotatePlayerVideoOriginalView != null) {
            mRotatePlayerVideoOriginalView.setOnVideoSizeChangedListener(mPlayerOnVideoSizeChangedLsn);
        }
    }

    public void setPlayerOnLogoPositionListener(KTTV_IMediaPlayer.OnLogoPositionListener onLogoPositionListener) {
        mPlayerOnLogoPositionLsn = onLogoPositionListener;

        if (mRotatePlayerVideoOriginalView != null) {
            mRotatePlayerVideoOriginalView.setOnLogoPositionListener(mPlayerOnLogoPositionLsn);
        }
    }

    /**
     * Receives the channel list checksum after each channel update, with the original view only.
     */
    public void setOnRotateDataUpdateListener(RotateInterface.OnRotateDataUpdateListener onRotateDataUpdateListener) {
        mOnRotateDataUpdateListener = onRotateDataUpdateListener;
    }

    /**
     * Public aliases of the provider getters above, returning exactly what they return.
     */
    public String getRotateChannelTitle() {
        return getChannelTitle();
    }

    public String getRotateVideoTitle() {
        return getVideoTitle();
    }

    public String getRotateNextVideoTitle() {
        return getNextVideoTitle();
    }

    public String getRotategetNextVideoStartTime() {
        return getNextVideoStartTime();
    }

    /**
     * Only the original view switches definition here; returns -2 when not initialised or with the
     * default view, otherwise the view's result.
     */
    public int switchDefinition(String videoDefinition) {
        int ret = -2;

        if (!mIsInit) {
            TVCommonLog.e(TAG, "### switchDefinition not init.");
            return ret;
        }

        if (mUIType != 0 && mRotatePlayerVideoOriginalView != null) {
            ret = mRotatePlayerVideoOriginalView.switchVideoDefinition(videoDefinition);
        }

        return ret;
    }

    /**
     * 播放指定频道的节目
     *
     * @param channleId
     *            频道列表中的频道ID
     * @return 成功：返回0；失败：返回-1
     */
    public int switchChannel(String channleId) {
        int retVal = -1;

        if (null == channleId || 0 == channleId.length()) {
            TVCommonLog.e(TAG, "### switchChannel channelId null.");
            return retVal;
        }

        if (!mIsInit) {
            TVCommonLog.e(TAG, "### switchChannel not init.");
            return retVal;
        }

        // A session started by onCreate and a non-empty channel list are required.
        if (!mIsPlaying || null == mRotateDataLogic || null == mRotateDataLogic.getChannelList()
                || null == mRotateDataLogic.getChannelList().getChannels()
                || mRotateDataLogic.getChannelList().getChannels().size() <= 0) {
            TVCommonLog.e(TAG, "### switchChannel not playing return.");
            return retVal;
        }

        // Case-insensitive linear search skipping null channels; without a match the index ends
        // equal to length and -1 is returned. Example: ids [a, B, c] and "b" give index 1.
        int length = mRotateDataLogic.getChannelList().getChannels().size();
        int index = 0;
        while (index < length) {
            if (null != mRotateDataLogic.getChannelList().getChannels().get(index)) {
                String strChannelId = mRotateDataLogic.getChannelList().getChannels()
                        .get(index).getChannelId();
                if (channleId.equalsIgnoreCase(strChannelId)) {
                    break;
                }
            }
            index++;
        }
        if (index >= 0 && index < length) {
            // Switches at once through the normal path, including the VIP check, so 0 means the
            // switch was started, not that the channel was allowed to play.
            this.switchChannelDelay(index, 0);
            retVal = 0;
        } else {
            TVCommonLog.e(TAG, "### switchChannel channelId not found.");
        }

        return retVal;
    }

    /**
     * 设置账户相关获取接口
     */
    public void setAccountInfoImpl(RotateInterface.AccountInfoImpl impl) {
        // Read on every start or next call through setPlayerCookie.
        mAccountInfoImpl = impl;
    }

    /**
     * 设置播放器cookie 登录态信息
     */
    private void setPlayerCookie(final TVKUserInfo playerinfo) {
        VipchargeInterface.AccountInfo info = null;
        if (mAccountInfoImpl != null) {
            info = mAccountInfoImpl.getAccountInfo();
        }

        // Three login kinds: "qq" sets open-API credentials with the SDK app id; "wx" builds a
        // cookie of user id, session, open id, app id and access token; anything else a cookie of
        // user id and session with main_login=vu. Without account info the user info stays as
        // created.
        if (info != null) {
            TVCommonLog.i(TAG, "### setPlayerCookie kt login:" + info.kt_login);
            if (TextUtils.equals("qq", info.kt_login)) {
                playerinfo.setLoginType(TVKUserInfo.LoginType.LOGIN_QQ);
                playerinfo.setOpenApi(info.open_id, info.access_token, UniSDKShell.getAppid(), "qzone");
            } else if (TextUtils.equals("wx", info.kt_login)) {
                playerinfo.setLoginType(TVKUserInfo.LoginType.LOGIN_WX);
                StringBuilder cookie = new StringBuilder("");
                cookie.append("vuserid=").append(info.vuserid);
                cookie.append(";vusession=").append(info.vusession);
                cookie.append(";main_login=wx");
                cookie.append(";openid=").append(info.open_id);
                cookie.append(";appid=").append(CommonShellAPI.getInstance().getWXAppid());
                cookie.append(";access_token=").append(info.access_token);
                TVCommonLog.i(TAG, "### setPlayerCookie wx cookie set.");
                playerinfo.setLoginCookie(cookie.toString());
            } else {
                String cookie = "vuserid=" + info.vuserid + ";" + "vusession=" + info.vusession + ";"
                        + "main_login=vu";
                TVCommonLog.i(TAG, "### setPlayerCookie cookie set.");
                playerinfo.setLoginType(TVKUserInfo.LoginType.OTHERS);
                playerinfo.setLoginCookie(cookie);
            }
        } else {
            TVCommonLog.i(TAG, "### setPlayerCookie Account accountInfo null");
        }
    }

    /**
     * 设置清晰度信息
     */
    public void setRotateDefinition(String definition) {
        // Stored in preferences and read back the next time player_start or player_next opens a
        // video.
        DefinitionPrefs.setVideoDefinition(definition, mContext);
    }
}
