/*
 * Plays startup ad videos inside this view, queues extra ad URLs that arrive while one is playing,
 * and reports elapsed and total seconds to a callback. setDataSource either queues a URL or builds
 * a new AdVideoPlayer, and play() prepares and starts its ExoPlayer. The player listener sets the
 * shared volatile flags isPrepared, buffering and completed, which gate a background thread that
 * polls position and posts onTimeAD to the UI thread. On completion the next queued URL is loaded
 * and played; if none is queued, the callback gets videoPlayComplete. setTimer overlays a
 * countdown that swaps between full-screen and windowed layouts, and detaching from the window
 * releases the player.
 */
package com.renrofen.plugin.player.player.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrofen.AdPlayerView;
import com.renrofen.libs.PluginBase;
import com.renrofen.libs.ad.ADPlayerCallBack;
import com.renrofen.libs.ad.ADPlayerCallBack2;
import com.renrofen.libs.util.ScreenUtils;
import com.renrofen.plugin.ad.AdRemote2;
import com.renrofen.plugin.player.PlayerPluginApp;
import com.renrofen.plugin.player.R;
import com.qihoo360.replugin.a_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;

public class StartUpAdPlayerView extends AdPlayerView {
    private static final String TAG = StartUpAdPlayerView.class.getSimpleName();

    private Context context;
    private volatile boolean buffering = false;
    private volatile boolean completed = false;
    private volatile boolean isPrepared = false;
    private volatile boolean threadIsRunning = false;
    private volatile boolean release = false;
    /**
     * Countdown seconds last passed to setTimer, kept so the layout listener can redraw the same
     * value after a full-screen change.
     */
    private int time = 0;
    private TextView timeView, fullScreenTimeView;
    private LinearLayout fullScreenLinearLayout, nonFullScreenLinearLayout;
    private ViewTreeObserver.OnGlobalLayoutListener listener;
    /**
     * Last full-screen state seen by the layout listener; starts false, so the first layout at
     * screen size triggers a redraw.
     */
    private boolean fullScreen;
    private ProgressBar progressBar;
    private final Runnable updateAdCountDownAction = this::updateProgress;
    private AdVideoPlayer player;
    private String currentAdUrl;  //当前播放的广告
    /**
     * FIFO queue of ad URLs received while an ad was playing; onCompletion takes them from the
     * head.
     */
    private List<String> cacheUrls;  //当前播放列表
    private boolean isAttachedToWindow; //是否依附在window
    private ADPlayerCallBack mListener;
    /**
     * When non-zero, reported as the total seconds instead of the player's own duration.
     */
    private int totalTime;

    public StartUpAdPlayerView(Context context) {
        // The passed context is not used; the three-argument constructor picks the context itself.
        this(com.qihoo360.replugin.c.a, null);
    }

    public StartUpAdPlayerView(Context context, AttributeSet attrs) {
        this(com.qihoo360.replugin.c.a, attrs, 0);
    }


    public StartUpAdPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The view's context is the static value c.a, or the result of a_2.d("player") when that
        // value is null.
        super(com.qihoo360.replugin.c.a == null ? a_2.d("player") : com.qihoo360.replugin.c.a, attrs, defStyleAttr);
        this.context = com.qihoo360.replugin.c.a == null ? a_2.d("player") : com.qihoo360.replugin.c.a;
    }

    private NewTVPlayerInterface mNewTVPlayerListener = new NewTVPlayerInterface() {
        @Override
        public void onPrepared(LinkedHashMap<String, String> linkedHashMap) {
            Log.i(TAG, "onPrepared: definition = " + "视频准备完毕" + linkedHashMap.toString());
            // Being prepared is one of the conditions checkTimeStart needs before the progress
            // thread can start.
            isPrepared = true;
            checkTimeStart();
        }

        @Override
        public void onCompletion(int i) {
            Log.i(TAG, "onCompletion: type = " + "播放完成" + i);
            // release() nulls the player and sets the release flag, which stops any running
            // progress thread before the next ad is set up.
            release();
            if (cacheUrls != null && cacheUrls.size() > 0) {  //播放下一个广告
                String url = cacheUrls.remove(0);
                // With the player now null, setDataSource takes its non-queuing branch, resets
                // isPrepared and completed, and builds a new player for this URL.
                setDataSource(url);
                Log.d("zsyTime", "onCompletion: --=====================");
                Log.d("zsyTime", "remove url from cache, url list = [" + Arrays.toString(cacheUrls.toArray()) + "]");
            } else {  //播放完成，回调
                if (mListener != null) {
                    mListener.videoPlayComplete();
                    Log.d("zsyTime", "videoPlayComplete1: =====================");
                }
                completed = true;
            }
            // Cleared after release() so the progress thread for the next ad can loop; when
            // nothing was queued the player is null and the following play() does nothing.
            release = false;
            play();
        }

        @Override
        public void onBufferStart(String s) {
            Log.i(TAG, "onBufferStart: typeString = "
                    + "开始缓冲" + s);
            // The spinner is created only on the first buffer start and is only shown again on
            // later ones.
            if (progressBar != null) {
                progressBar.setVisibility(VISIBLE);
                // While buffering is true, checkTimeStart will not start the progress thread.
                buffering = true;
                return;
            }
            progressBar = new ProgressBar(context);
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.width_150px);
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.width_150px);
            layoutParams.gravity = Gravity.CENTER;
            Drawable d = getResources().getDrawable(R.drawable.player_loading_drawable);
            progressBar.setIndeterminateDrawable(d);
            progressBar.setLayoutParams(layoutParams);
            addView(progressBar);
            buffering = true;
        }

        @Override
        public void onBufferEnd(String s) {
            Log.i(TAG, "onBufferEnd: typeString = " + "缓冲结束" + s);
            Log.i("zsyTime", "onBufferEnd: typeString = " + "缓冲结束" + s);
            if (progressBar != null) {
                progressBar.setVisibility(GONE);
            }
            buffering = false;
            // Buffering has ended, so the progress thread may start now if the ad is prepared, not
            // completed and no thread is running.
            checkTimeStart();
        }

        public void onBandWidthUpdate(List<Integer> list) {

        }

        @Override
        public void onError(int what, int extra, String msg) {
            Log.i(TAG, "onError: what = " + what
                    + " extra =" + extra
                    + " msg =" + msg);
            if (mListener != null) {
                // Only listeners that implement ADPlayerCallBack2 are told about errors; a plain
                // ADPlayerCallBack gets nothing.
                if (mListener instanceof ADPlayerCallBack2) {
                    ((ADPlayerCallBack2) mListener).onError();
                }
            }
        }

        public void onTimeout(int i) {
            Log.i(TAG, "onTimeout: type = " + i);
        }
    };

    private void checkTimeStart() {
        // Starts at most one polling thread at a time; threadIsRunning is set here before the
        // thread starts, so a second call right after cannot start another.
        if (isPrepared && !buffering && !completed && !threadIsRunning) {
            threadIsRunning = true;
            new Thread(runnable).start();
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Holds the last reported seconds and the total; -1 makes the first poll always
            // report.
            int[] progress = {-1, -1};
            Log.d("zsyTime", "run: release = " + release);
            while (!release && !completed && isPrepared) {
                threadIsRunning = true;
                AdVideoPlayer p = player;
                if (p != null) {
                    // Elapsed seconds are floored and the total is ceiled, e.g. position 4700 ms
                    // and duration 15200 ms give 4 of 16.
                    int c = (int) Math.floor(p.getCurrentPosition() / 1000.0);
                    // Reports only when the whole-second value changes, even though the loop polls
                    // every 200 ms.
                    if (c != progress[0]) {
                        progress[0] = c;
                        progress[1] = totalTime == 0 ? (int) Math.ceil(p.getDuration() / 1000.0) : totalTime;
                        if (mListener != null) {
                            // The callback runs on the UI thread through the view's post.
                            post((() -> mListener.onTimeAD(progress[0], progress[1])));
                        }
                    }
                }
                synchronized (this) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // On normal completion the last tick may have been missed, so elapsed is forced equal
            // to total, e.g. 15 of 16 becomes 16 of 16.
            if (completed) {
                if (progress[0] != progress[1]) {
                    if (mListener != null) {
                        post(() -> mListener.onTimeAD(progress[1], progress[1]));
                    }
                }
            }
            threadIsRunning = false;
        }
    };

    /**
     * 设置广告播放路径
     *
     * @param url 广告地址
     */
    public void setDataSource(String url) {
        // The URL is swapped for its cached copy when one exists, before it is queued or played.
        String localAd = getLocalAd(url);
        // An ad is already playing, so the new URL waits in the queue instead of interrupting it.
        if (player != null && player.isPlaying()) {
            if (cacheUrls == null) {
                cacheUrls = new ArrayList<>();
            }
            cacheUrls.add(localAd);
            Log.d(TAG, "Add url to cache, url list = [" + Arrays.toString(cacheUrls.toArray()) + "]");
        } else {
            isPrepared = false;
            completed = false;
            currentAdUrl = localAd;
            Log.d(TAG, "current ad url = [" + currentAdUrl + "]");
            if (player != null) {
                player.release();
                player = null;
            }
            maybeInitAdPlayer();
        }
    }

    /**
     * 取到缓存的广告
     *
     * @param url 广告地址
     * @return 缓存的广告地址，没有缓存时返回原地址
     */
    private String getLocalAd(String url) {
        try {
            AdRemote2 adRemote2 = (AdRemote2) PlayerPluginApp.getAppInfo().resolveExport("adRemote");
            // A non-empty result from the exported adRemote object replaces the URL; if the plugin
            // is missing or the remote call fails, the original URL is returned.
            if (!TextUtils.isEmpty(adRemote2.fetchDetail(url))) {
                return adRemote2.fetchDetail(url);
            }
        } catch (PluginBase.PluginNotFoundException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return url;
    }

    private void maybeInitAdPlayer() {
        // Does nothing when a player already exists or the URL is null or empty.
        if (player == null && currentAdUrl != null && !"".equals(currentAdUrl)) {
            player = new AdVideoPlayer(context, this, currentAdUrl, mNewTVPlayerListener);
        }
    }

    public void play() {
        if (player != null && !player.isPlaying()) {
            if (currentAdUrl == null || "".equals(currentAdUrl)) {
                return;
            }
            // The player is marked as playing only when both its ExoPlayer and media source exist.
            if (player.exoPlayer != null && player.mediaSource != null) {
                Log.d("NewTVAdPlayer", "start to play...");
                player.exoPlayer.prepare(player.mediaSource);
                player.exoPlayer.setPlayWhenReady(true);
                player.setPlaying(true);
            }
            // Starts the self-rescheduling update loop for the new playback.
            updateProgress();
        }
    }

    public void release() {
        Log.d("zsyTime", "release: =================");
        if (player != null) {
            player.release();
            player = null;
        }
        // Stops the progress thread's loop; the flag stays set until onCompletion clears it.
        release = true;
        if (listener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            listener = null;
        }
        // Cancels any pending updateProgress so it does not run against the released player.
        removeCallbacks(updateAdCountDownAction);
    }

    private void updateProgress() {
        // Stops rescheduling while the view is hidden or detached; a later play() restarts it.
        if (!isVisible() || !isAttachedToWindow) {
            return;
        }
        removeCallbacks(updateAdCountDownAction);
        Log.d(TAG, "Update ad current position = [" + player.getCurrentPosition() + "]");
        // 播放状态：1 空闲，3 就绪，4 结束
        int playbackState = player == null ? 1 : player.exoPlayer.getPlaybackState();
        // State 4 means the ad has ended, so there is nothing left to track.
        if (playbackState == 1 || playbackState == 4) {
            return;
        }
        boolean playing = player.exoPlayer.getPlayWhenReady() && playbackState == 3;
        // Polls every 200 ms while actually playing, and every 1000 ms while buffering or paused.
        long delayMs = playing ? 200 : 1000;
        postDelayed(updateAdCountDownAction, delayMs);
    }

    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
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
        // Leaving the window frees the player and the layout listener.
        release();
    }

    public void setCallback(ADPlayerCallBack listener) {
        mListener = listener;
    }

    public void setTimer(int time) {
        // Inflates the countdown layout once and registers the layout listener once; repeated
        // calls only update the text.
        initCountdown();
        addGlobalListener();
        this.time = time;
        if (isFullScreen()) {
            fullScreenLinearLayout.setVisibility(VISIBLE);
            nonFullScreenLinearLayout.setVisibility(GONE);
            // The seconds are padded to two digits, e.g. 5 is shown as "05".
            fullScreenTimeView.setText(Html.fromHtml("<b><font color='#E99600'>" + String.format("%02d", time) + "</font></b>秒"));
        } else {
            fullScreenLinearLayout.setVisibility(GONE);
            nonFullScreenLinearLayout.setVisibility(VISIBLE);
            timeView.setText(Html.fromHtml("<b><font color='#E99600'>" + String.format("%02d", time) + "</font></b>秒"));
        }
    }

    private void initCountdown() {
        if (timeView == null) {
            LayoutInflater.from(getContext()).inflate(R.layout.layout_countdown, this, true);
            fullScreenLinearLayout = findViewById(R.id.ll_full_screen);
            nonFullScreenLinearLayout = findViewById(R.id.ll_non_full_screen);
            TextView tv1 = findViewById(R.id.tv1);
            TextView tv2 = findViewById(R.id.tv2);
            timeView = findViewById(R.id.timeView);
            fullScreenTimeView = findViewById(R.id.full_screen_time);
            tv1.setText(Html.fromHtml("键<b><font color='#E99600'>开通VIP</font></b>关闭广告"));
            tv2.setText(Html.fromHtml("<b><font color='#E99600'>VIP</font></b>可关闭广告"));
        }
    }

    private void addGlobalListener() {
        if (listener == null) {
            listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Log.e(TAG, "onGlobalLayout: ");
                    // Redraws the countdown only when full-screen status flips, which picks the
                    // matching layout.
                    if (fullScreen != isFullScreen()) {
                        fullScreen = isFullScreen();
                        setTimer(time);
                    }
                }
            };
            getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
    }

    private boolean isFullScreen() {
        // Counts as full screen only when both width and height equal the screen size; one
        // mismatched pixel selects the windowed layout.
        return getWidth() == ScreenUtils.getScreenW() && getHeight() == ScreenUtils.getScreenH();
    }

    public void setTotalTime(int totalTime) {
        Log.e(TAG, "setTotalTime: " + totalTime);
        this.totalTime = totalTime;
    }
}
