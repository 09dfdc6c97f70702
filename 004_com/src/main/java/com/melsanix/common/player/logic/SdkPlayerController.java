/*
 * Wraps one Android MediaPlayer, registers itself as all seven of its listeners, and turns their
 * callbacks into an integer playback state and calls on a PublicPlayerInterface callback. The
 * states named by the code's logs are 3 playing, 4 paused, 8 buffering while playing, 9 buffering
 * while paused, 10 completed and -1 error; 0 follows reset or stop, 1 follows prepareAsync and 2
 * follows onPrepared. A typical run is setPlayerCallback, setTimeOut, then setDataSource(url),
 * which resets, loads and prepares asynchronously, then onPrepared and start. A main-thread timer
 * reports error 30002 when preparation or a buffering stall outlasts timeOut milliseconds.
 */
package com.melsanix.common.player.logic;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.melsanix.common.player.logic.common.BitrateConfig;
import com.melsanix.common.player.logic.common.BufferRecorder;
import com.melsanix.common.player.logic.common.LogUtil;
import com.melsanix.common.player.logic.common.PublicPlayerInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SdkPlayerController extends Object implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnPreparedListener {
    private static String TAG = SdkPlayerController.class.getSimpleName();
    /**
     * Static, so one value is shared by every instance; when it is non-empty, both setDataSource
     * methods send it as the "host" request header with the URL.
     */
    public static String originHost;
    private BitrateConfig bitrateConfig;
    /**
     * Holds the last percent reported by onBufferingUpdate; nothing clears it, so it keeps its old
     * value across resets.
     */
    private int bufferPercentage;
    private Context context;
    /**
     * Written only through setCurrentPlayerState, so every change is also sent to onStateChanged;
     * it starts at 0.
     */
    private int currentState;
    private int lagCount;
    private int lastVolume;
    private MediaPlayer mediaPlayer;
    private static final int MAX_VOLUME = 100;
    private int originHeight;
    private int originWidth;
    private PublicPlayerInterface playerCallback;
    /**
     * True from seekTo() until the next MEDIA_INFO_BUFFERING_END; while it is set, buffering is
     * treated as caused by the seek and is left out of load counting and load timing.
     */
    private boolean seekTo;
    private String videoURL;

    private boolean isMute;
    /**
     * Milliseconds allowed for preparation or a buffering stall; 0 or less turns the timer off,
     * because both starting and cancelling check timeOut > 0. It defaults to 0.
     */
    protected int timeOut;
    /**
     * Bound to the main looper, so the timeout runnable always runs on the main thread, whichever
     * thread armed it.
     */
    protected Handler mainThreadHandler;

    private static final Executor logIO = Executors.newFixedThreadPool(3);

    /**
     * Fires once if the timer is not cancelled in time; it reports code 30002 with extra -1 but
     * does not change currentState or touch the player.
     */
    private Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (playerCallback != null) {
                LogUtil.d(TAG + "-->  mTimeOutRunnable()  timeout! ");
                playerCallback.onError(30002, -1);
            }

        }
    };

    /**
     * Sets defaults (volume 100, not muted, timer off) and creates the MediaPlayer at once through
     * init(), so a new controller is ready for setDataSource.
     */
    public SdkPlayerController(Context context) {
        this.originHeight = 0;
        this.originWidth = 0;
        this.seekTo = false;
        this.currentState = 0;
        this.lagCount = 0;
        this.lastVolume = 100;
        this.isMute = false;
        this.timeOut = 0;
        this.context = context;
        this.mainThreadHandler = new Handler(Looper.getMainLooper());
        this.bitrateConfig = BitrateConfig.getDefault();
        this.init();
    }


    /**
     * Records one load at the current time in bitrateConfig and, if isLoadLow is true for that
     * time, clears the recorded loads so counting starts again; apart from that it only logs and
     * switches no bitrate.
     */
    private void handlerLoadBitrate() {
        long now = System.currentTimeMillis();
        this.bitrateConfig.addLoadCount(now);
        LogUtil.i(TAG + "-->receive event:mediaPlayer.getCurrentPosition()" + mediaPlayer.getCurrentPosition());
        LogUtil.i(TAG + "-->receive event:" + bitrateConfig.getLogTest());

        //start bitrate change
        if (bitrateConfig.isLoadLow(now)) {
            LogUtil.i(TAG + "-->receive event: Bitrate change" + bitrateConfig.getLogTest());
            bitrateConfig.resetLoad();
        }
    }

    /**
     * timeout：cancel time out buffer
     */
    protected void cancelTimeOutBuffer() {
        // With timeOut <= 0 no timer was ever posted, so there is nothing to remove.
        if (mainThreadHandler != null && timeOut > 0) {
            LogUtil.d(TAG + "-->  cancelTimeOutBuffer()  ");
            mainThreadHandler.removeCallbacks(mTimeOutRunnable);
        }
    }

    public int getBufferPercentage() {
        return this.bufferPercentage;
    }

    public int getCurrentPlayerState() {
        return this.currentState;
    }

    /**
     * Reads 0 in states -1, 0 and 10 (see isInPlayState), so after completion or an error the
     * position reads 0 rather than the end.
     */
    public int getCurrentPosition() {
        return mediaPlayer != null && isInPlayState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getCurrentState() {
        return this.currentState;
    }

    public int getDuration() {
        return mediaPlayer != null && isInPlayState() ? mediaPlayer.getDuration() : 0;
    }

    public int getHeight() {
        return mediaPlayer != null ? mediaPlayer.getVideoHeight() : 0;
    }

    public int getLoadCount() {
        return bitrateConfig == null ? 0 : bitrateConfig.getLoadCount();
    }

    /**
     * Gives the size from the last onVideoSizeChanged; after release() mediaPlayer is null and 0
     * is returned, although the fields keep their values.
     */
    public int getOriginHeight() {
        return mediaPlayer != null ? this.originHeight : 0;
    }

    public int getOriginWidth() {
        return mediaPlayer != null ? this.originWidth : 0;
    }

    public PublicPlayerInterface getPlayerCallback() {
        return this.playerCallback;
    }

    public int getWidth() {
        return mediaPlayer != null ? mediaPlayer.getVideoWidth() : 0;
    }

    public String gettVideoPlayUrl() {
        return this.videoURL;
    }

    /**
     * Creates a fresh MediaPlayer and routes all seven of its callbacks here; release() nulls the
     * player, so init() must run again before the controller is reused.
     */
    public void init() {
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setOnBufferingUpdateListener(this);
        this.mediaPlayer.setOnCompletionListener(this);
        this.mediaPlayer.setOnErrorListener(this);
        this.mediaPlayer.setOnSeekCompleteListener(this);
        this.mediaPlayer.setOnInfoListener(this);
        this.mediaPlayer.setOnPreparedListener(this);
        this.mediaPlayer.setOnVideoSizeChangedListener(this);
    }

    /**
     * True in every state except -1, 0 and 10, so it includes 1 while still preparing as well as
     * the buffering states 8 and 9.
     */
    public boolean isInPlayState() {
        return mediaPlayer != null && getCurrentPlayerState() != -1 && getCurrentPlayerState() != 0 && getCurrentPlayerState() != 10;
    }

    public boolean isLoop() {
        return mediaPlayer.isLooping();
    }

    public boolean isPlaying() {
        return mediaPlayer == null ? false : mediaPlayer.isPlaying();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        this.bufferPercentage = percent;
        if (playerCallback != null) {
            playerCallback.onBufferingUpdate(mp, percent);
        }

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        LogUtil.d(TAG + "-->onCompletion ——> STATE_COMPLETED");
        // Setting 10 makes isInPlayState false, so getCurrentPosition and getDuration read 0 from
        // here on.
        this.setCurrentPlayerState(10);
        if (playerCallback != null) {
            playerCallback.onCompletion(mp);
        }

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtil.d(TAG + "-->onError ——>  ———— what：" + what + " , extra: " + extra);
        // A 0/0 pair is taken as no error: nothing is reported and the state is kept.
        if (what == 0 && extra == 0) {
            return true;
        }

        if (what != -38) { // -38 is ignored
            // Cancelled first so that a pending timeout does not report a second error after this
            // one.
            cancelTimeOutBuffer();
            if (playerCallback != null) {
                playerCallback.onError(what, extra);
            }
            if (mp != null) {
                // Reset returns the MediaPlayer to idle, so a new setDataSource is needed before
                // playing again.
                mp.reset();
            }
            setCurrentPlayerState(-1); //error state
        } else {
            return true;
        }

        // Every path returns true, which tells MediaPlayer the error was handled, so onCompletion
        // is not called after an error.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        LogUtil.i(TAG + "-->MediaPlayer onInfo :" + what);
        // Every info event is forwarded first, including the ones this method does not handle
        // below.
        if (playerCallback != null) {
            playerCallback.onInfo(mp, what, extra);
        }

        // Buffering start arms the timer again, and buffering end cancels it. Example: with
        // timeOut 10000 and a 12 s stall, the error is reported at 10 s and the later
        // BUFFERING_END only cancels a timer that has already fired.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {//timeout
            startTimeOutBuffer();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {//timeout
            cancelTimeOutBuffer();
        }

        // The first frame has been drawn: state becomes 3 and any pending prepare or buffer timer
        // is dropped.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) { // Start
            LogUtil.d(TAG + "-->onInfo ——> MEDIA_INFO_VIDEO_RENDERING_START：STATE_PLAYING ");
            this.setCurrentPlayerState(3);
            cancelTimeOutBuffer();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) { // loading

            LogUtil.d(TAG + "-->onInfo ——> MEDIA_INFO_BUFFERING_START ");

            // After a seek neither the load count nor bufferStartTime is updated, so the stall is
            // not measured.
            if (seekTo) {  // jump，ignore，
                LogUtil.d(TAG + "-->seekTo ——> :" + seekTo);
            } else {
                //load bitrate change ประเมินค่าเสถียรภาพ
                handlerLoadBitrate();
                BufferRecorder.bufferStartTime = System.currentTimeMillis(); // start

            }
            if (playerCallback != null) {
                playerCallback.onPlayPreparing();
            }

            // The state remembers whether playback was paused: from 4 or 9 it goes to 9, and from
            // any other state to 8, so BUFFERING_END can return to 4 or 3. Example: paused at 4, a
            // stall gives 9, and its end gives 4 again.
            if (getCurrentState() == 4 || getCurrentState() == 9) {
                this.setCurrentPlayerState(9);
                LogUtil.d(TAG + "-->onInfo ——> MEDIA_INFO_BUFFERING_START：STATE_BUFFERING_PAUSED ");
            } else {
                this.setCurrentPlayerState(8);
                LogUtil.d(TAG + "-->onInfo ——> MEDIA_INFO_BUFFERING_START：STATE_BUFFERING_PLAYING ");
            }
            if (playerCallback != null) {
                playerCallback.onBufferingStart();
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {  //load end
            // The flag is cleared only here, so a seek that finishes without buffering leaves it
            // set, and the next unrelated stall is then counted as seek buffering.
            if (seekTo) {
                //  if jump
                if (playerCallback != null) {
                    playerCallback.onBufferFinish(true); //jump end
                }
                seekTo = false;
            } else {
                // record load time
                BufferRecorder.putLoadTime();

                if (playerCallback != null) {
                    playerCallback.onBufferFinish(false);
                }

            }
            LogUtil.d(TAG + "-->onInfo ——> MEDIA_INFO_BUFFERING_END ");

            // Only the two buffering states are undone; any other state stays as it is.
            if (getCurrentState() == 8) {
                this.setCurrentPlayerState(3);
            }
            if (getCurrentState() == 9) {
                this.setCurrentPlayerState(4);
                LogUtil.d(TAG + "-->onInfo ——> MEDIA_INFO_BUFFERING_END：" + " STATE_PAUSED ");
            }
        } else {
            LogUtil.d(TAG + "-->Can't handle onInfo ——> what：" + what);
        }
        // Always true, which marks each info event as handled.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        LogUtil.i(TAG + "-->onPrepared call");
        // Preparation has finished, so the timer armed by setDataSource is cancelled before state
        // 2 is set.
        cancelTimeOutBuffer();
        this.setCurrentPlayerState(2);
        if (playerCallback != null) {
            playerCallback.onPrepared(mp);
        }

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        LogUtil.i(TAG + "-->onSeekComplete");
        if (playerCallback != null) {
            playerCallback.onSeekComplete(mp);
        }

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        this.originHeight = height;
        this.originWidth = width;
        LogUtil.i(TAG + "-->onVideoSizeChanged,height:" + height + ",width:" + width);
        if (this.playerCallback != null) {
            this.playerCallback.onVideoSizeChange(width, height);
        }

    }

    public void pause() {
        if (mediaPlayer != null) {
            LogUtil.i(TAG + "-->pause:");
            mediaPlayer.pause();
        }

    }

    /**
     * Sets state 1 right after starting preparation; mediaPlayer must be non-null here, because
     * this method does not check it.
     */
    public void prepareAsync() {
        LogUtil.i(TAG + "-->prepareAsync");
        mediaPlayer.prepareAsync();
        this.setCurrentPlayerState(1);
        if (playerCallback != null) {
            playerCallback.onPlayPreparing();
        }

    }

    /**
     * Order matters: timers go first so no timeout fires later, listeners are detached so stopping
     * and releasing send no more player callbacks here, then stopPlay, release and nulling the
     * field follow.
     */
    public void release() {
        if (mediaPlayer != null) {
            LogUtil.i(TAG + "-->release() call");
            cancelTimeOutBuffer();
            if (mainThreadHandler != null) {
                mainThreadHandler.removeCallbacks(mTimeOutRunnable);
                // Passing null clears everything queued on this handler, not only the timeout.
                mainThreadHandler.removeCallbacksAndMessages(null);
            }
            this.mediaPlayer.setOnBufferingUpdateListener(null);
            this.mediaPlayer.setOnCompletionListener(null);
            this.mediaPlayer.setOnErrorListener(null);
            this.mediaPlayer.setOnSeekCompleteListener(null);
            this.mediaPlayer.setOnInfoListener(null);
            this.mediaPlayer.setOnPreparedListener(null);
            this.mediaPlayer.setOnVideoSizeChangedListener(null);
            if (mediaPlayer != null) {
                LogUtil.i(TAG + "--> Player release start");
                // stopPlay still calls onStateChanged(0) on playerCallback when the state was 2 to
                // 9, because only the MediaPlayer listeners were removed.
                stopPlay();
                mediaPlayer.release();
                mediaPlayer = null;
                LogUtil.i(TAG + "--> Player release end");
            }
        }
    }

    /**
     * Leaves currentState unchanged; resetPlayer is the variant that also cancels the timer and
     * sets 0.
     */
    public void reset() {
        if (mediaPlayer != null) {
            LogUtil.i(TAG + "-->reset:");
            mediaPlayer.reset();
        }

    }

    public void resetPlayer() {
        LogUtil.i(TAG + "--> Player reset call");
        cancelTimeOutBuffer();
        this.reset();
        this.setCurrentPlayerState(0);
    }

    /**
     * Unlike start(), this calls MediaPlayer.start even when it is already playing.
     */
    public void resume() {
        if (mediaPlayer != null) {
            LogUtil.i(TAG + "-->resume:");
            mediaPlayer.start();
        }

    }

    /**
     * Marks the seek so that the buffering it causes ends with onBufferFinish(true) and is not
     * counted as a load.
     */
    public void seekTo(int startTime) {
        if (mediaPlayer != null) {
            LogUtil.i(TAG + "-->seekTo:" + startTime);
            this.seekTo = true;
            mediaPlayer.seekTo(startTime);

        }
    }

    /**
     * The only place currentState changes; the callback gets onStateChanged on every call, even
     * when the value is the same.
     */
    public void setCurrentPlayerState(int stateCurrent) {
        LogUtil.i(TAG + "-->setCurrentPlayerState:" + stateCurrent);
        this.currentState = stateCurrent;
        if (playerCallback != null) {
            playerCallback.onStateChanged(stateCurrent);
        }

    }

    /**
     * Follows the same flow as setDataSource(String) but uses the stored videoURL and reports
     * failures with extra 2 instead of 1. On success it leaves the state as it was until
     * onPrepared sets 2.
     */
    public void setDataSource() {
        if (TextUtils.isEmpty(videoURL)) {
            LogUtil.i(TAG + "-->setDataSource(),UrlisEmpty");
            if (playerCallback != null) {
                playerCallback.onError(20009, 2);
            }
        } else {
            LogUtil.i(TAG + "-->setDataSource(),UrlIs not empty, continue to set the URL to the player");
            try {
                // The timer is armed before reset and preparation, so a stall at any point until
                // onPrepared is reported.
                startTimeOutBuffer();
                mediaPlayer.reset();
                Uri uri = Uri.parse(videoURL);
                if (!TextUtils.isEmpty(originHost)) {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("host", originHost);
                    mediaPlayer.setDataSource(context, uri, headers);
                } else {
                    mediaPlayer.setDataSource(context, uri);
                }
                mediaPlayer.prepareAsync();
                if (playerCallback != null) {
                    playerCallback.onPlayPreparing();
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from reset, setDataSource or prepareAsync, including one raised by
                // a player nulled by release(), ends in state -1 and error 20009; the timer is
                // dropped so only one error is sent.
                cancelTimeOutBuffer();
                this.setCurrentPlayerState(-1);
                LogUtil.e(TAG + "-->setDataSource() error:" + e.getMessage());
                if (playerCallback != null) {
                    playerCallback.onError(20009, 2);
                }
            }
        }

    }

    public void setDisplay(SurfaceHolder sh) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(sh);
        }

    }

    public void setLoop(boolean isLoop) {
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(isLoop);
        }

    }

    /**
     * Muting sets the gain to 0 without touching lastVolume, so unmuting restores it:
     * setVolume(40), setMute(true), setMute(false) gives 0.4 again. Without a player only the flag
     * is stored.
     */
    public void setMute(boolean isMute) {
        this.isMute = isMute;
        if (mediaPlayer != null) {
            if (isMute) {
                this.mediaPlayer.setVolume(0.0f, 0.0f);
            } else {
                this.setVolume(lastVolume);
            }
        }

    }

    /**
     * PlaybackParams needs API 23; below that, or on any exception (including when there is no
     * player), it returns false.
     */
    public boolean setPlaySpeed(float playSpeed) {
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                PlaybackParams params = mediaPlayer.getPlaybackParams();
                params.setSpeed(playSpeed);
                mediaPlayer.setPlaybackParams(params);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    public void setPlayerCallback(PublicPlayerInterface callback) {
        this.playerCallback = callback;
    }

    /**
     * Seeks without setting the seekTo flag, so any buffering it causes counts as a normal load.
     */
    public void setStartTime(int startTime) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(startTime);
        }

    }

    public void setSurface(Surface surface) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }

    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setVideoPlayUrl(String videoPlayUrl) {
        this.videoURL = videoPlayUrl;
    }

    /**
     * The 0 to 100 range maps linearly onto MediaPlayer's 0.0 to 1.0 gain on both channels, e.g.
     * 75 gives 0.75f; lastVolume is stored only when a player exists.
     */
    public void setVolume(int volume) {
        if (mediaPlayer != null) {
            LogUtil.d(TAG + "-->setVolume:" + volume);
            this.lastVolume = volume;
            float result = (float) volume / 100.0f;
            LogUtil.d(TAG + "-->setVolume result:" + result);
            mediaPlayer.setVolume(result, result);
        }

    }

    /**
     * Guarded by isPlaying, so repeated calls do not call start again.
     */
    public void start() {
        if (mediaPlayer != null && !isPlaying()) {
            LogUtil.i(TAG + "-->start() ");
            mediaPlayer.start();
        }
    }

    /**
     * timeout：start time out buffer
     */
    protected void startTimeOutBuffer() {
        // Cancelling first keeps at most one timeout pending, so arming it again restarts the full
        // timeOut.
        cancelTimeOutBuffer();
        if (mainThreadHandler != null && timeOut > 0) {
            LogUtil.d(TAG + "-->  startTimeOutBuffer()  ");
            mainThreadHandler.postDelayed(mTimeOutRunnable, timeOut);
        }
    }

    public void stopPlay() {
        if (mediaPlayer != null) {
            // Only states 2 to 9, that is after onPrepared and before completion, call stop;
            // exceptions from stop are swallowed and the state still becomes 0, while other states
            // are left unchanged.
            if (currentState > 1 && currentState < 10) {
                try {
                    mediaPlayer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setCurrentPlayerState(0);
            }
        }
    }

    /**
     * Stores the url, then resets, loads and starts asynchronous preparation. An empty or null url
     * reports 20009 with extra 1 and leaves the state and timer as they were; an exception reports
     * the same code and also sets -1.
     */
    public void setDataSource(String url) {
        this.videoURL = url;
        if (TextUtils.isEmpty(videoURL)) {
            LogUtil.i(TAG + "-->UrlisEmpty");
            if (playerCallback != null) {
                playerCallback.onError(20009, 1);
            }
        } else {
            LogUtil.i(TAG + "-->UrlIs not empty, continue to set the URL to the player");

            try {
                startTimeOutBuffer();
                mediaPlayer.reset();
                Uri uri = Uri.parse(videoURL);
                if (!TextUtils.isEmpty(originHost)) {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("host", originHost);
                    mediaPlayer.setDataSource(context, uri, headers);
                } else {
                    mediaPlayer.setDataSource(context, uri);
                }
                mediaPlayer.prepareAsync();
                if (playerCallback != null) {
                    playerCallback.onPlayPreparing();
                }
            } catch (Exception e) {
                e.printStackTrace();
                cancelTimeOutBuffer();
                this.setCurrentPlayerState(-1);
                LogUtil.e(TAG + "-->setDataSource() error:" + e.getMessage());
                if (playerCallback != null) {
                    playerCallback.onError(20009, 1);
                }
            }
        }
    }

    private boolean mediaErrorFilter(int errorType) {
        return errorType == 701 || errorType == 702 || errorType == 703 || errorType == 704 || errorType == 705 || errorType == 710 || errorType == 1005;
    }

    public void setRenderMode(int mode) {
    }

}
