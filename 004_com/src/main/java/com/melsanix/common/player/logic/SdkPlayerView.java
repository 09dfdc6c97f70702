/*
 * Hosts a video surface inside a black FrameLayout and forwards every playback command and query
 * to an SdkPlayerController it creates itself. Both constructors run init, which makes the
 * controller and then runs publicInit: that fetches the AudioManager, creates the surface view
 * once, registers this view as its holder callback and adds it as a full-size child. Playback is
 * tied to the surface lifecycle. surfaceCreated hands the holder to the controller and loads the
 * source, and surfaceDestroyed saves the position and detaches the display. After release or
 * releasePlayer the controller, surface and AudioManager are null, so most getters then fall back
 * to 0 or false.
 */
package com.melsanix.common.player.logic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melsanix.common.player.logic.common.LogUtil;
import com.melsanix.common.player.logic.common.PublicPlayerInterface;

/**
 * 播放器view，里面包含播放SurfaceView
 */
public class SdkPlayerView extends FrameLayout implements SurfaceHolder.Callback, VideoContainer {
    /**
     * Created in init and set to null by releasePlayer; the null checks throughout return defaults
     * once the player has been released.
     */
    private SdkPlayerController systemPlayerController;

    private static String TAG = SdkPlayerView.class.getSimpleName();
    private Context context;
    /**
     * Set by release before the player is torn down, so a surfaceCreated callback that arrives
     * later cannot reopen playback; init clears it.
     */
    private boolean isRelease = false;

    public int videoSize;
    private AndroidSurfaceView surfaceView;
    private AudioManager mAudioManager;
    /**
     * Position saved in surfaceDestroyed and exposed by getLastProgress; release and
     * resetLastProgress set it back to 0.
     */
    private int lastProgress;

    public SdkPlayerView(Context context) {
        super(context);
        init(context);
    }

    public SdkPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    // 1.添加view
    private void addSurfaceView() {
        // 1.1 先删除
        removeView(surfaceView);
        // appear in the centre
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        // The removeView call just before keeps a repeated publicInit from adding a view that
        // already has this parent, which addView rejects. Index 0 places the surface beneath any
        // other children of this layout.
        addView(surfaceView, 0, layoutParams);
    }

    // 2.初始化声音
    private void initAudioManager() {
        // Fetched once and cached; releasePlayer clears it, after which the volume getters return
        // 0.
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        }

    }

    // 3.初始化势图，并增加回调
    private void initSurfaceView() {
        // The null guard lets publicInit run again without creating a second surface or
        // registering the callback twice.
        if (surfaceView == null) {
            LogUtil.i(TAG + "-->initialize surfaceView");
            surfaceView = new AndroidSurfaceView(context);
            if (surfaceView != null) {
                logSurface();
            }
            // With this view as the callback, the surface's creation and destruction decide when
            // the player is opened and when its display is detached.
            surfaceView.getHolder().addCallback(this);
        }
    }

    // 打印势图中的数据
    private void logSurface() {
        LogUtil.i(TAG + "-->surfaceChanged surfaceView ：" + surfaceView.toString());
        LogUtil.i(TAG + "-->surfaceChanged surfaceView ：hashcode:" + surfaceView.hashCode());
        LogUtil.i(TAG + "-->surfaceChanged surfaceView ：Visibility:" + surfaceView.getVisibility());
    }

    // 4. 打开播放器
    private void openMediaPlayer() {
        // 设置 surfaceView
        systemPlayerController.setDisplay(surfaceView.getHolder());
        // open player
        if (!systemPlayerController.isInPlayState()) {
            // The source is loaded only when the controller is not already in play state. A
            // surface that is recreated during playback therefore gets its display reattached
            // without the video being reloaded.
            systemPlayerController.setDataSource();
        }

        LogUtil.d(TAG + "-->openMediaPlayer()");
    }

    /**
     * 设置势图size
     */
    private void setSurfaceSize(int width, int height, int type) {

        // surfaceView is null after releasePlayer, so size requests made after that are ignored.
        if (null != surfaceView) {

            //设置视频分辨率
            surfaceView.setVideoSize(width, height, type);

            // The screen position and visible rectangle are only logged, to help check where the
            // surface ended up.
            int[] location = new int[2];
            surfaceView.getLocationOnScreen(location);
            int locationX = location[0];
            int locationY = location[1];
            LogUtil.d(TAG + "-->SurfaceView locationX:" + locationX + ",locationY:" + locationY);

            Rect rect = new Rect();
            surfaceView.getGlobalVisibleRect(rect);
            LogUtil.d(TAG + "-->SurfaceView Rect:left" + rect.left + ",Right:" + rect.right + ",Top" + rect.top + ",Bottom:" + rect.bottom);


            LogUtil.d(TAG + "-->setSurfaceSize(int width, int height, int type):" + ",width:" + width + ",height:" + height + ",type:" + type);
        }
    }

    /**
     * Returns 0 once the controller has been released, like the other simple getters below.
     */
    @Override
    public int getBufferPercentage() {
        if (systemPlayerController == null) {
            return 0;
        }
        return systemPlayerController.getBufferPercentage();
    }

    @Override
    public int getCurrentPlayerState() {
        if (systemPlayerController == null) {
            return 0;
        }
        return systemPlayerController.getCurrentPlayerState();
    }

    @Override
    public int getCurrentPosition() {
        // Reports 0 unless the controller is in play state, so callers see 0 before preparation
        // and after release.
        if (systemPlayerController != null && systemPlayerController.isInPlayState()) {
            return systemPlayerController.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (systemPlayerController != null && systemPlayerController.isInPlayState()) {
            return systemPlayerController.getDuration();
        }
        return 0;
    }

    public int getLastProgress() {
        return lastProgress;
    }

    @Override
    public int getLoadCount() {
        if (systemPlayerController == null) {
            return 0;
        }
        return systemPlayerController.getLoadCount();
    }

    /**
     * Reads the music stream; returns 0 after releasePlayer has cleared the AudioManager.
     */
    public int getMaxVolume() {
        if (mAudioManager != null) {
            return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return systemPlayerController != null ? systemPlayerController.getHeight() : 0;
    }

    @Override
    public int getVideoWidth() {
        return systemPlayerController != null ? systemPlayerController.getWidth() : 0;
    }

    public int getVolume() {
        if (mAudioManager != null) {
            return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        return 0;
    }


    // 1. 初始化
    public void init(Context context) {
        LogUtil.i(TAG + "-->SdkPlayerView,start of initialization");
        this.context = context;
        isRelease = false;
        // Each call builds a fresh controller, so callers must set the callback and the source
        // again after init.
        systemPlayerController = new SdkPlayerController(context);
        setBackgroundColor(Color.BLACK);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        publicInit();
        LogUtil.i(TAG + "-->SdkPlayerView,initialize end");
    }

    @Override
    public boolean isInPlayState() {
        if (systemPlayerController == null) {
            return false;
        }
        return systemPlayerController.isInPlayState();
    }

    @Override
    public boolean isPlaying() {
        if (systemPlayerController == null) {
            return false;
        }
        return systemPlayerController.isPlaying();
    }

    /**
     * The two checks are separate ifs. When state 3 is changed to 4, the second check reads 4 and
     * does nothing, so at most one transition happens per call. Any other state is left unchanged.
     */
    @Override
    public void pause() {
        // 3: playing -> 4: paused
        if (getCurrentPlayerState() == 3) {
            systemPlayerController.pause();
            setCurrentPlayerState(4);
            LogUtil.d(TAG + "-->STATE_PAUSED");
        }

        // 8: buffering while playing -> 9: buffering while paused
        if (getCurrentPlayerState() == 8) {
            systemPlayerController.pause();
            setCurrentPlayerState(9);
            LogUtil.d(TAG + "-->STATE_BUFFERING_PAUSED");
        }

    }

    /**
     * Preparation is started asynchronously through the controller. The result reaches the caller
     * through the controller rather than through this method's return value.
     */
    public void prepareVideo() {
        if (systemPlayerController != null) {
            LogUtil.i(TAG + "-->onPrepared");
            systemPlayerController.prepareAsync();
        }
    }

    public void publicInit() {
        initAudioManager();
        initSurfaceView();
        addSurfaceView();
    }

    @Override
    public void release() {
        // The flag is set before anything is released, so surface callbacks that run afterwards
        // see the view as released.
        isRelease = true;
        lastProgress = 0;
        releasePlayer();
    }


    /**
     * 释放
     */
    public void releasePlayer() {
        LogUtil.i(TAG + "-->releasePlayer():");
        if (mAudioManager != null) {
            mAudioManager = null;
        }

        if (systemPlayerController != null) {
            // The state is stored on the controller itself, so it is reset there before the
            // controller is released and dropped.
            systemPlayerController.setCurrentPlayerState(0);
            systemPlayerController.release();
            systemPlayerController = null;
        }

        if (surfaceView != null) {
            LogUtil.i(TAG + "-->releaseSurfaceView");
            // The callback is detached before the reference is dropped, so the old surface no
            // longer calls back into this view.
            surfaceView.getHolder().removeCallback(this);
            surfaceView = null;
        }
        LogUtil.i(TAG + "-->releasePlayer():  successfully released the player");
    }


    // 重置
    public void reset() {
        if (systemPlayerController != null) {
            systemPlayerController.reset();
        }
    }

    public void resetLastProgress() {
        lastProgress = 0;
    }

    /**
     * 重置播放器
     */
    public void resetPlayer() {
        if (systemPlayerController != null) {
            systemPlayerController.resetPlayer();
        }
    }

    // 重新开始
    public void restart() {
        // Paused states resume to their playing counterparts (4 to 3, 9 to 8). After completion or
        // an error, the controller is reset and openMediaPlayer reattaches the current surface
        // holder and reloads the source if the controller is not in play state. All other states
        // are only logged.
        if (getCurrentPlayerState() == 4) {
            systemPlayerController.start();
            setCurrentPlayerState(3);
            LogUtil.d(TAG + "-->STATE_PLAYING");
        } else if (getCurrentPlayerState() == 9) {
            systemPlayerController.start();
            setCurrentPlayerState(8);
        } else if (getCurrentPlayerState() == 10 || getCurrentPlayerState() == -1) {
            // 10: completed, -1: error -> reopen the player
            systemPlayerController.reset();
            openMediaPlayer();
        } else {
            LogUtil.d(TAG + "-->NiceVideoPlayer在mCurrentState == " + getCurrentPlayerState() + ",not call restart().");
        }
    }

    /**
     * 重新开始
     */
    public void resume() {
        // State 3 is set whatever state the player was in before resume.
        if (systemPlayerController != null) {
            systemPlayerController.resume();
            setCurrentPlayerState(3);
        }
    }

    @Override
    public void seekTo(int time) {
        if (systemPlayerController != null) {
            systemPlayerController.seekTo(time);
        }
    }

    @Deprecated
    @Override
    public void setChangeBitRate(String uri, int position) {
        // Switches streams by stopping, loading the new uri, starting, and then seeking back to
        // the given position.
        systemPlayerController.stopPlay();
        systemPlayerController.setDataSource(uri);
        systemPlayerController.start();
        systemPlayerController.seekTo(position);
    }

    @Override
    public void setCurrentPlayerState(int state) {
        // The state lives on the controller, so getCurrentPlayerState reads back exactly what is
        // written here.
        systemPlayerController.setCurrentPlayerState(state);
    }

    @Override
    public void setDataSource(String path) {
        LogUtil.i(TAG + "-->SdkPlayerView -->setDataSource");
        if (path != null && systemPlayerController != null) {
            LogUtil.i(TAG + "-->SdkPlayerView -->setDataSource:" + path);
            systemPlayerController.setDataSource(path);
        }
    }

    @Override
    public void setMute(boolean mode) {
        if (systemPlayerController != null) {
            systemPlayerController.setMute(mode);
        }
    }

    @Override
    public boolean setPlayRate(float rate) {
        // The rate is applied only in play state; otherwise this returns false and leaves the
        // player untouched.
        if (systemPlayerController != null && isInPlayState()) {
            return systemPlayerController.setPlaySpeed(rate);
        }
        return false;
    }

    @Override
    public void setPlayerCallback(PublicPlayerInterface publicPlayerCallback) {
        if (systemPlayerController != null) {
            systemPlayerController.setPlayerCallback(publicPlayerCallback);
        }
    }

    @Override
    public void setPlayerTimeOut(int timeTout) {
        if (systemPlayerController != null) {
            systemPlayerController.setTimeOut(timeTout);
        }
    }

    // 8.修改播放视频
    @Override
    public void setVideoPlayUrl(String path) {
        LogUtil.i(TAG + "-->set_playback_parameters Url");
        if (path != null && systemPlayerController != null) {
            LogUtil.i(TAG + "-->set_playback_parameters_url:" + path);
            systemPlayerController.setVideoPlayUrl(path);
        }
    }

    // 设置vidow大小
    @Override
    public void setVideoView(int width, int height, int type) {
        setSurfaceSize(width, height, type);
    }

    @Override
    public void setVolume(int volume) {
        if (systemPlayerController != null) {
            systemPlayerController.setVolume(volume);
        }
    }

    @Override
    public void start() {
        if (systemPlayerController != null) {
            systemPlayerController.start();
            // The view records state 3 itself right after starting the controller, which pause
            // then relies on.
            setCurrentPlayerState(3);
        }
    }

    // 跳转到指定位置
    public void start(int index) {
        // Despite the name, this only seeks to the given position; it neither begins playback nor
        // changes the state.
        if (systemPlayerController != null) {
            systemPlayerController.seekTo(index);
        }
    }

    @Override
    public void stopPlay() {
        if (systemPlayerController != null) {
            systemPlayerController.stopPlay();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        LogUtil.i(TAG + "-->surfaceChanged");

        LogUtil.d(TAG + "-->surfaceChanged:" + ",width:" + width + ",height:" + height + ",type:" + format);

        // The positions of this layout and of the surface are only logged, for comparison with the
        // size the surface reports.
        int[] location = new int[2];
        this.getLocationOnScreen(location);
        int locationX = location[0];
        int locationY = location[1];
        LogUtil.d(TAG + "-->SurfaceViewParent locationX:" + locationX + ",locationY:" + locationY);

        Rect rect = new Rect();
        this.getGlobalVisibleRect(rect);
        LogUtil.d(TAG + "-->SurfaceViewParent Rect:left" + rect.left + ",Right:" + rect.right + ",Top" + rect.top + ",Bottom:" + rect.bottom);


        int[] location1 = new int[2];
        surfaceView.getLocationOnScreen(location1);
        int locationX1 = location1[0];
        int locationY1 = location1[1];
        LogUtil.d(TAG + "-->SurfaceView locationX:" + locationX1 + ",locationY:" + locationY1);

        Rect rect1 = new Rect();
        surfaceView.getGlobalVisibleRect(rect1);
        LogUtil.d(TAG + "-->SurfaceView Rect:left" + rect1.left + ",Right:" + rect1.right + ",Top" + rect1.top + ",Bottom:" + rect1.bottom);
    }

    // 监听
    @Override
    public void surfaceCreated(SurfaceHolder holder) {


        // A surface created after release must not restart a player that has already been torn
        // down.
        if (isRelease) {
            return;
        }
        LogUtil.i(TAG + "-->surfaceCreated");
        if (surfaceView != null) {
            logSurface();
        }
        openMediaPlayer();
    }

    // 监听
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtil.i(TAG + "-->surfaceDestroyed");
        // getCurrentPosition gives 0 unless the player is in play state, so lastProgress is 0 if
        // the surface goes away before playback.
        lastProgress = getCurrentPosition();
        logSurface();
        // Detaching the display keeps the controller from drawing to a surface that no longer
        // exists; surfaceCreated attaches a new one.
        systemPlayerController.setDisplay(null);
    }

    /**
     * seekType 3301 seeks forward by selectProgress, 3302 seeks backward.
     */
    public void videoSeekTo(int seekType, int selectProgress) {
        // The target is clamped to the media range. Forward from 50000 by 15000 with duration
        // 60000 gives 65000, which is above the duration, so it seeks to 60000. Backward from
        // 10000 by 15000 gives -5000, so it seeks to 0. Any other seekType does nothing.
        if (systemPlayerController != null) {
            if (seekType == 3301) {
                systemPlayerController.getCurrentPosition();
                systemPlayerController.getDuration();
                if (systemPlayerController.getCurrentPosition() + selectProgress > systemPlayerController.getDuration()) {
                    systemPlayerController.seekTo(systemPlayerController.getDuration());
                } else {
                    systemPlayerController.seekTo(systemPlayerController.getCurrentPosition() + selectProgress);
                }
            } else if (seekType == 3302) {
                systemPlayerController.getCurrentPosition();
                if (systemPlayerController.getCurrentPosition() - selectProgress < 0) {
                    systemPlayerController.seekTo(0);
                } else {
                    systemPlayerController.seekTo(systemPlayerController.getCurrentPosition() - selectProgress);
                }
            }
        }
    }


}
