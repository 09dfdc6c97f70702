/*
 * Hosts video playback inside a Weex-rendered frame by passing each playback call to a player held
 * in a static field, so all instances share one player and one progress bar. The host registers
 * the player with registerVideoPlayer and the progress bar with registerSeekBar before use.
 * playVideo then hands the player this view and an event callback. createVideoView only logs, so
 * nothing builds a player on demand, and the playback methods depend on an earlier registration.
 */
package tv.newtv.weexlibrary.base;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.weex.utils.WXResourceUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import tv.newtv.weexlibrary.player.IVodVideoPlayerInterface;
import tv.newtv.weexlibrary.player.iPlayCallBackEvent;

public class VideoParent extends FrameLayout {

    private static final String TAG = "VideoParent";
    private Context context;
    private FrameLayout videoContainer;
    private String playinfo;
    private boolean mControls = true;

    /**
     * Shared by every instance; setControls shows or hides it only once it has been registered.
     */
    private static FrameLayout mProgressBar;

    private static IVodVideoPlayerInterface mVodVideoPlayer;

    /**
     * Holds players registered through the two-argument overload; the playback methods in this
     * class use mVodVideoPlayer instead.
     */
    private static volatile ConcurrentMap<String, IVodVideoPlayerInterface> playerMap = new ConcurrentHashMap<>();

    public static void registerVideoPlayer(String key, IVodVideoPlayerInterface videoPlayer) {
        playerMap.put(key, videoPlayer);
    }

    public static void registerVideoPlayer(IVodVideoPlayerInterface videoPlayer) {
        mVodVideoPlayer = videoPlayer;
        Log.d(TAG, "registerVideoPlayer: " + mVodVideoPlayer);
    }

    public static void registerSeekBar(FrameLayout progressBar) {
        mProgressBar = progressBar;
    }

    public VideoParent(Context context) {
        super(context);
        this.context = context;
        init(this.context);
    }

    int defaultPlayerType = 1;

    /*
    播放器未注册时调用createVideoView
     */
    public void createIfNotExist(int playerType) {
            // A missing player leads only to createVideoView, which just logs, so mVodVideoPlayer
            // stays null here.
            if (mVodVideoPlayer == null) {
                createVideoView(playerType);
            }

    }

    public void createVideoView(int playerType) {
        Log.i(TAG, "createVideoView: playerType=" + playerType);
        Log.d(TAG, "createVideoView: player: " + mVodVideoPlayer);

    }



    private void init(Context context) {
        // Alpha ee over black gives a nearly opaque dark backdrop behind the video.
        setBackgroundColor(WXResourceUtils.getColor("#ee000000"));
        videoContainer = new FrameLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        videoContainer.setLayoutParams(params);
        params.gravity = Gravity.CENTER;
    }

    public FrameLayout getProgressBar(){
        return mProgressBar;
    }

    /**
     * Stores the play info; playVideo uses its own argument rather than this field.
     */
    public void setVideoURI(String playinfo) {
        this.playinfo = playinfo;
    }

    public void setControls(boolean controls) {
        this.mControls = controls;
        if (mProgressBar != null) {
            if (!this.mControls) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Passes this view and the callback to the shared player; the player type 0 given to
     * createIfNotExist is only logged.
     */
    public void playVideo(iPlayCallBackEvent eventCallback, String playinfo) {
        Log.d(TAG, "playVideo: " + playinfo);
        createIfNotExist(0);
        mVodVideoPlayer.playVideo(playinfo, this, eventCallback);

    }

    /**
     * Like the other playback methods, this calls the shared player directly and throws
     * NullPointerException if none was registered.
     */
    public void seekTo(int progress){
        mVodVideoPlayer.seekTo(progress);
    }


    public void muted() {
        mVodVideoPlayer.setVideoSilent(true);
    }


    public void unMuted() {
        mVodVideoPlayer.setVideoSilent(false);
    }


    public void startVideo() {
        mVodVideoPlayer.startVideo();
    }


    public void pauseVideo() {

        mVodVideoPlayer.pauseVideo();
    }

    public void release() {
        mVodVideoPlayer.releaseVideo();
    }



    public void enterFullScreen() {
        // Takes focus so key events are dispatched to this view while in full screen.
        requestFocus();
        Log.d(TAG, "enterFullScreen: .......");
        mVodVideoPlayer.enterFullScreen();
    }

    public void exitFullScreen() {
        // Only drops focus; the player is not told to leave full screen here.
        clearFocus();
        Log.d(TAG, "exitFullScreen: ");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Logs each key event, then keeps the default dispatch.
        Log.d(TAG, "dispatchKeyEvent: " + event);
        return super.dispatchKeyEvent(event);
    }

}
