/*
 * Plays start-up ad videos in a custom view, queuing further ad URLs while one is playing and
 * starting the next when the current one completes. setDataSource resolves a URL through
 * AdRemoteService and builds an ExoAdPlayer with the mNewTVPlayerListener callbacks; play() then
 * starts playback. After onPrepared and each onBufferEnd, a background thread polls the player
 * about every 200 ms and posts whole-second progress to the ADPlayerCallBack on the UI thread. The
 * volatile flags release, completed, isPrepared, buffering and threadIsRunning are shared between
 * that thread and the UI callbacks, and they decide when polling starts and stops. A layout
 * listener redraws the countdown when the view enters or leaves full-screen size.
 */
package com.renrofen.plugin.player.player.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.renrofen.AdPlayerView;
import com.renrofen.AppHolder;
import com.renrofen.cms.bean.VideoDataStruct;
import com.renrofen.host.utils.PointWatchDurationUtils;
import com.renrofen.libs.ad.ADPlayerCallBack;
import com.renrofen.libs.ad.ADPlayerCallBack2;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.player.player.sensor2.PlaybackSensorInvoker;
import com.renrofen.pub.ad.AdRemoteService;
import com.renrofen.user.R;
import com.renrofen.utils.ScreenUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;

public class StartUpAdPlayerView extends AdPlayerView {
    /**
     * Ad length in seconds set by setTotalTime; when non-zero it is reported instead of the
     * player's own duration.
     */
    private int totalTime;
    @Nullable
    private ExoAdPlayer player;  // 广告播放器

    private String currentAdUrl;
    private Context context;
    private volatile boolean buffering = false;// 记录是否正在缓冲
    private volatile boolean completed = false;// 记录是否完成
    private volatile boolean isPrepared = false;// 广告是否就绪
    private boolean isAttachedToWindow;
    /**
     * Set before the thread starts, so that onPrepared followed by onBufferEnd cannot start two
     * polling threads.
     */
    private volatile boolean threadIsRunning = false;// 跟新值线程是否在运行
    /**
     * Set by release() to end the polling loop; reset to false by play() and after onCompletion.
     */
    private volatile boolean release = false;
    private boolean fullScreen;// 是否全屏
    private boolean mImmersivePlayer;
    /**
     * Last countdown seconds given to setTimer, kept so the layout listener can redraw the tip
     * with the same value.
     */
    private int time = 0;
    private ViewTreeObserver.OnGlobalLayoutListener listener;
    /**
     * Self-reposting task used by updateProgress; release() removes it from the view's queue.
     */
    private final Runnable updateAdCountDownAction = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    private static final String TAG = StartUpAdPlayerView.class.getSimpleName();

    private List<String> cacheUrls;// 正在播放时排队等待的广告链接

    private AdCountdownView countDownComponent;// 倒计时组件
    private ADPlayerCallBack mListener;
    /**
     * Polling loop that runs off the UI thread while the ad is prepared, not completed and not
     * released, reading the volatile player field into a local so a concurrent release() that
     * nulls it cannot cause a null dereference mid-iteration.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Index 0 holds the last reported second, index 1 the duration; both start at -1 so
            // the first reading is always reported.
            int[] progress = new int[]{-1, -1};
            TvLogHelper.debug("zsyTime", "run: release = " + release);
            while (!release && !completed && isPrepared) {
                threadIsRunning = true;
                ExoAdPlayer p = player;
                if (p != null) {
                    // Floors the position to whole seconds, for example 12500 becomes 12, so the
                    // listener is notified at most once per second.
                    int current = (int) Math.floor(p.getCurrentPosition() / 1000d);
                    if (current != progress[0]) {
                        progress[0] = current;
                        int duration;
                        if (totalTime != 0) {
                            duration = totalTime;
                        } else {
                            // Rounds the player duration, for example 29600 becomes 30, when no
                            // totalTime was supplied.
                            duration = (int) Math.round(p.getDuration() / 1000d);
                        }
                        progress[1] = duration;
                        try {
                            TvLogHelper.error(TAG, "player.getCurrentPosition():" + p.getCurrentPosition() + ",player.getDuration():" + p.getDuration());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (mListener != null) {
                            // The callback is posted to the view's UI thread because this loop
                            // runs on a background thread.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    mListener.onTimeAD(progress[0], progress[1]);// 每次 current 值有变化时通知上级更新UI
                                }
                            });
                        }
                    }
                }
                // Here this is the Runnable itself, so the wait only paces the loop to about 200
                // ms between readings.
                synchronized (this) {
                    try {
                        wait(200);// 每次等待200ms
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                    }
                }
            }
            // After completion, if the last reported second fell short of the duration, sends one
            // final duration-of-duration update so the UI can reach its end; with no readings both
            // values stay -1 and nothing is sent.
            if (completed && progress[0] != progress[1]) {
                if (mListener != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onTimeAD(progress[1], progress[1]);
                        }
                    });
                }
            }
            threadIsRunning = false;
        }
    };
    private NewTVPlayerInterface mNewTVPlayerListener = new NewTVPlayerInterface() {
        @Override
        public void onBandWidthUpdate(List<Integer> list) {

        }

        @Override
        public void onSeekableDurationUpdated(long l) {

        }

        @Override
        public void onPrepared(LinkedHashMap<String, String> linkedHashMap) {
            TvLogHelper.info(TAG, "onPrepared: definition = 视频准备完毕" + linkedHashMap.toString());
            // Marks the ad ready and, if the listener supports it, notifies it; checkTimeStart
            // then begins polling unless buffering or already running.
            isPrepared = true;
            if (mListener != null && mListener instanceof ADPlayerCallBack2) {
                ((ADPlayerCallBack2) mListener).onPrepared();
            }
            checkTimeStart();
        }

        @Override
        public void onAdStartPlaying() {

        }

        @Override
        public void onBufferStart(int showTime) {

        }

        // 开始缓冲时在中间显示加载动画
        @Override
        public void onBufferStart(String typeString) {
            TvLogHelper.info(TAG, "onBufferStart: typeString = 开始缓冲" + typeString);
            // Reuses the spinner made on an earlier buffer start and only shows it again.
            if (progressBar != null) {
                progressBar.setVisibility(VISIBLE);
                buffering = true;
                return;
            }
            progressBar = new ProgressBar(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // These fixed sizes replace the MATCH_PARENT values passed to the constructor, giving
            // a centred square spinner.
            params.width = getResources().getDimensionPixelSize(R.dimen.width_150px);
            params.height = getResources().getDimensionPixelSize(R.dimen.width_150px);
            params.gravity = Gravity.CENTER;
            Drawable drawable = getResources().getDrawable(com.renrofen.cboxtv.R.drawable.player_loading_drawable);
            progressBar.setIndeterminateDrawable(drawable);
            progressBar.setLayoutParams(params);
            addView(progressBar);
            buffering = true;
        }

        @Override
        public void onBufferEnd(String typeString) {
            TvLogHelper.info(TAG, "onBufferEnd: typeString = 缓冲结束" + typeString);
            TvLogHelper.info("zsyTime", "onBufferEnd: typeString = 缓冲结束" + typeString);
            if (progressBar != null) {
                progressBar.setVisibility(GONE);
            }
            buffering = false;
            // Polling may start only after buffering ends, so this retries it.
            checkTimeStart();
        }

        // 播放完毕
        @Override
        public void onCompletion(int i) {
            TvLogHelper.info(TAG, "onCompletion: type = 播放完成" + i);
            // Frees the finished player first, which also sets the release flag; a queued URL then
            // gets a fresh player because setDataSource sees no playing player.
            release();
            // 播放缓存中的广告
            if (cacheUrls != null && cacheUrls.size() > 0) {
                setDataSource(cacheUrls.remove(0));
                TvLogHelper.debug("zsyTime", "onCompletion: --=====================");
                TvLogHelper.debug("zsyTime", "remove url from cache, url list = [" + Arrays.toString(cacheUrls.toArray()) + "]");
            } else {
                if (mListener != null) {
                    mListener.videoPlayComplete();// 回调广告播放完毕
                    TvLogHelper.debug("zsyTime", "videoPlayComplete1: =====================");
                }
                // With nothing queued the completion is reported and the ad is marked done; play()
                // below then returns early because the player is now null.
                completed = true;
            }
            // Cleared so the polling loop can run again for a queued ad.
            release = false;
            play();// 播放当前缓存的广告
        }

        // 播放跳转
        @Override
        public void onJumpToDetail(int i, List<String> list, String s, String s1) {

        }

        @Override
        public void onTimeout(int min) {
            TvLogHelper.info(TAG, "onTimeout: type = " + min);
        }

        // 播放错误
        @Override
        public void onError(int typeInt, int id, String type) {
            TvLogHelper.info(TAG, "onError: what = " + typeInt + " extra =" + id + " msg =" + type);
            // Errors are only forwarded to listeners that implement ADPlayerCallBack2; other
            // listeners are not told.
            if (mListener != null && mListener instanceof ADPlayerCallBack2) {
                ((ADPlayerCallBack2) mListener).onError();
            }
        }
    };
    private ProgressBar progressBar;


    /**
     * Every constructor ignores the passed Context and uses the application context from
     * AppHolder.
     */
    public StartUpAdPlayerView(Context context) {
        this(AppHolder.getContext(), null);
    }

    public StartUpAdPlayerView(Context context, AttributeSet attrs) {
        this(AppHolder.getContext(), attrs, 0);
    }


    public StartUpAdPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(AppHolder.getContext(), attrs, defStyleAttr);
        this.context = AppHolder.getContext();
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttachedToWindow = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttachedToWindow = false;
        // Detaching releases the player and drops pending callbacks, so a detached view holds no
        // playback resources.
        release();
    }

    @Override
    public void setDataSource(String urls) {
        // Uses the value AdRemoteService holds for this URL when it is non-empty, otherwise the
        // URL itself.
        String url = getLocalAd(urls);

        // 如果广告正在播放，将下一个广告链接放到缓存里
        if (player != null && player.isPlaying()) {
            if (cacheUrls == null) {
                cacheUrls = new ArrayList<>();
            }
            cacheUrls.add(url);
            TvLogHelper.debug(TAG, "Add url to cache, url list = [" + Arrays.toString(cacheUrls.toArray()) + "]");
        } else {
            // Resets readiness and completion so a new ad can start polling afresh after its own
            // onPrepared.
            isPrepared = false;
            completed = false;
            currentAdUrl = url;
            TvLogHelper.debug(TAG, "current ad url = [" + currentAdUrl + "]");
            // A player that exists but is not playing is replaced.
            if (player != null) {
                player.release();
                player = null;
            }
            maybeInitAdPlayer();
        }
    }

    /**
     * Creates the countdown component once, applying the current immersive setting, then shows the
     * right-side tip for the current screen mode.
     */
    public void setTimer(final int time, final String adTitle, final String adType) {
        if (countDownComponent == null) {
            countDownComponent = new CountdownComponentImpl();
            countDownComponent.setContainer(this);
            countDownComponent.setImmersivePlay(mImmersivePlayer);
        }
        addGlobalListener(adTitle, adType);
        this.time = time;
        countDownComponent.showRightTip(isFullScreen(), time, adTitle, adType);
    }

    /**
     * Registers at most one layout listener; release() removes it and clears the field so a later
     * setTimer can add it again.
     */
    private void addGlobalListener(final String adTitle, final String adType) {
        if (listener != null) {
            return;
        }
        listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                TvLogHelper.error(TAG,"onGlobalLayout: ");
                // Redraws the countdown only when the full-screen state actually changes, which
                // avoids re-rendering on every layout pass.
                if (fullScreen != isFullScreen()) {
                    fullScreen = isFullScreen();
                    setTimer(time, adTitle, adType);
                }
            }
        };
        getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /* 设置广告监听器 */
    @Override
    public void setCallback(ADPlayerCallBack callback) {
        mListener = callback;
    }

    /**
     * 开始播放
     */
    @Override
    public void play() {
        // Does nothing without a player, while already playing, or without an ad URL.
        if (player == null || player.isPlaying() || "".equals(currentAdUrl) || currentAdUrl == null) {
            return;
        }
        if (!TextUtils.isEmpty(currentAdUrl)) {
            PlaybackSensorInvoker.playAsync("ad_start", new VideoDataStruct(), 0L, "StartUpAdPlayerView", false);
            PointWatchDurationUtils.setPlayState("ad_start", new VideoDataStruct());
        }
        // Clears the release flag so the polling thread started after preparation is not stopped
        // immediately.
        release = false;
        player.startAdPlayback();
        // Starts the self-reposting progress task.
        updateProgress();
    }

    /**
     * 恢复播放
     */
    @Override
    public void resumePlay() {
        if (player != null) {
            player.startVideo();
        }
    }

    @Override
    public void pausePlay() {
        if (player != null) {
            player.pauseVideo();
        }
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }


    @Override
    public boolean isVisible() {
        return this.getVisibility() == VISIBLE;
    }


    /* 释放广告播放资源 */
    @Override
    public void release() {
        TvLogHelper.debug("zsyTime", "release: =================");
        release = true;
        if (player != null) {
            player.release();
            player = null;
            PlaybackSensorInvoker.playAsync("ad_complete", new VideoDataStruct(), 0L, "StartUpAdPlayerView", false);
            PointWatchDurationUtils.setPlayState("ad_complete", new VideoDataStruct());
        }
        if (listener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            listener = null;
        }
        removeCallbacks(updateAdCountDownAction);
    }

    public void setImmersivePlayer(boolean immersivePlayer) {
        // Also applied to an existing countdown component; a component created later picks the
        // value up in setTimer.
        mImmersivePlayer = immersivePlayer;
        if (countDownComponent != null) {
            countDownComponent.setImmersivePlay(mImmersivePlayer);
        }
    }

    @Override
    public void setTotalTime(int totalTime) {
        TvLogHelper.error(TAG, "setTotalTime: " + totalTime);
        this.totalTime = totalTime;
    }

    private void checkTimeStart() {
        if (isPrepared && !buffering && !completed && !threadIsRunning) {
            threadIsRunning = true;
            new Thread(runnable).start();
        }
    }

    /**
     * Only logs the position and reschedules itself; it stops while the view is hidden or
     * detached, or when the player is missing, idle or ended.
     */
    private void updateProgress() {
        if (!isVisible() || !isAttachedToWindow) {
            return;
        }
        // Removes any queued copy first so repeated calls keep a single chain of updates.
        removeCallbacks(updateAdCountDownAction);

        if (player != null) {
            TvLogHelper.debug(TAG, "Update ad current position = [" + player.getCurrentPosition() + "]");
        }

        int playbackState = player == null ? com.google.android.exoplayer2.Player.STATE_IDLE : player.getPlaybackState();

        if (playbackState != com.google.android.exoplayer2.Player.STATE_IDLE
                && playbackState != com.google.android.exoplayer2.Player.STATE_ENDED) {
            long delayMs;
            // Polls every 200 ms while actually playing and every 1000 ms while paused or
            // buffering.
            if (player != null && player.isPlayWhenReady()
                    && playbackState == com.google.android.exoplayer2.Player.STATE_READY) {
                delayMs = 200;
            } else {
                delayMs = 1000;
            }
            postDelayed(updateAdCountDownAction, delayMs);
        }

    }

    /**
     * 有广告链接且播放器尚未创建时，初始化播放器
     */
    private void maybeInitAdPlayer() {
        // Builds the player only when none exists and a non-empty URL is set; the player reports
        // its events to mNewTVPlayerListener.
        if (player == null && currentAdUrl != null && !"".equals(currentAdUrl)) {
            player = new ExoAdPlayer(context, this, currentAdUrl, mNewTVPlayerListener);
        }
    }


    private String getLocalAd(String url) {
        AdRemoteService service = AdRemoteService.getInstance();
        return !TextUtils.isEmpty(service.getAdValue(url)) ? service.getAdValue(url) : url;

    }


    private boolean isFullScreen() {
        // Counts as full screen only when the view's width and height exactly equal the screen's.
        return getWidth() == ScreenUtils2.getScreenWidth() && getHeight() == ScreenUtils2.getScreenHeight();
    }
}
