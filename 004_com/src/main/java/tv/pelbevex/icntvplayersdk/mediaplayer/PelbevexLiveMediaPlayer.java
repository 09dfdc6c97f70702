/*
 * Tracks whether the host FrameLayout fills the whole root view by listening to global layout
 * passes. The constructor stores its collaborators, checks the required ones and, only if all are
 * present, records the layout's current size and registers globalListener. Each layout pass then
 * compares the layout's size with the root view's measured size and updates isFullScreen. release
 * must be called to unregister the listener from the view tree.
 */
package tv.pelbevex.icntvplayersdk.mediaplayer;

import android.content.Context;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.google.android.exoplayer2ext.util.Log;

import tv.pelbevex.icntvplayersdk.BasePlayer;
import tv.pelbevex.icntvplayersdk.CustomAdCounterListener;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInfo;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;
import tv.pelbevex.icntvplayersdk.OnTakeShotListener;

public class PelbevexLiveMediaPlayer implements BasePlayer{
    private static final String TAG = "PelbevexLiveMediaPlayer";
    private Context mContext;
    private NewTVPlayerInfo mNewTVPlayerInfo;
    private NewTVPlayerInterface mNewTVPlayerListener;
    private FrameLayout mFrameLayout;
    private CustomAdCounterListener mAdCounterListener;
    private int mFullScreenWidth;
    private int mFullScreenHeight;
    private int mFrameLayoutWidth;
    private int mFrameLayoutHeight;
    private boolean isFullScreen;
    /**
     * The ad counter listener is optional. If any required argument is null the constructor
     * returns early, so the stored sizes stay 0 and no layout listener is registered.
     */
    public PelbevexLiveMediaPlayer(Context context, FrameLayout fl, NewTVPlayerInfo newTVPlayerInfo, NewTVPlayerInterface listener, CustomAdCounterListener customAdCounterListener){
            mContext=context;
            mNewTVPlayerInfo=newTVPlayerInfo;
            mNewTVPlayerListener=listener;
            mFrameLayout = fl;
            mAdCounterListener = customAdCounterListener;
            Log.i(TAG, "New Player version=2.1.9 git reversion=4ce17ffa");
            if(!checkParameter()){
                Log.d(TAG, "check params error...");
                return;
            }
            // These are 0 if the layout has not been laid out yet, so the first real layout pass
            // sees a size change and runs the full-screen comparison.
            mFrameLayoutWidth = fl.getWidth();
            mFrameLayoutHeight = fl.getHeight();
            mFrameLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalListener);
    }
    /**
     * Checks context, player info, layout and listener in that order, and returns false at the
     * first null after logging it.
     */
    private boolean checkParameter(){
        Log.i(TAG, "checkParameter: ");
        if(mContext== null){
            Log.i(TAG, "NewTVPlayer: mContext==null");
            return false;
        }

        if(mNewTVPlayerInfo ==null){
            Log.i(TAG, "NewTVPlayer: mNewTVPlayerInfo==null");
            return false;
        }

        if(mFrameLayout ==null){
            Log.i(TAG, "NewTVPlayer: mFrameLayout==null");
            return false;
        }

        if(mNewTVPlayerListener ==null){
            Log.i(TAG, "NewTVPlayer: mNewTVPlayerListener==null");
            return false;
        }
        return true;
    }
    @Override
    public void setDataSource(String dataSource) {

    }

    @Override
    public void seekTo(long position) {

    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public void setVideoSilent(boolean is_silent) {

    }

    @Override
    public void setVideoSize(int size) {

    }

    @Override
    public void pauseVideo() {

    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void startVideo() {

    }

    @Override
    public void release() {
        // Calling remove on a ViewTreeObserver that is no longer alive throws
        // IllegalStateException, so the isAlive check guards it.
        if (mFrameLayout != null && mFrameLayout.getViewTreeObserver().isAlive()) {
            mFrameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(globalListener);
        }
    }

    @Override
    public void takeScreenShot(OnTakeShotListener onTakeShotListener) {

    }

    @Override
    public boolean isADPlaying() {
        return false;
    }

    @Override
    public void setBandWidth(int maxBitRate) {

    }

    /**
     * Runs on every global layout pass of the view tree the layout belongs to.
     */
    ViewTreeObserver.OnGlobalLayoutListener globalListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (mFrameLayout == null) {
                return;
            }
            // All tracking depends on an ad counter listener being supplied; without one,
            // isFullScreen stays false.
            if (mAdCounterListener != null) {
                // The full-screen size is captured from the root view's measured size, and is read
                // again on later passes while either value is still 0.
                if(mFullScreenWidth == 0 || mFullScreenHeight == 0) {
                    if(mFrameLayout.getRootView() != null) {
                        mFullScreenWidth = mFrameLayout.getRootView().getMeasuredWidth();//全屏的宽高
                        mFullScreenHeight = mFrameLayout.getRootView().getMeasuredHeight();
                    }
                }
                // Work happens only when the layout's size has changed since the last recorded
                // size.
                if(mFrameLayoutWidth != mFrameLayout.getWidth() ||
                        mFrameLayoutHeight != mFrameLayout.getHeight()) {
                    mFrameLayoutWidth = mFrameLayout.getWidth();
                    mFrameLayoutHeight = mFrameLayout.getHeight();
                    boolean before = isFullScreen;
                    // Requires an exact match. With a 1920x1080 root, resizing the layout from
                    // 640x360 to 1920x1080 sets true, and going back to 640x360 sets false.
                    if(mFrameLayoutWidth == mFullScreenWidth && mFrameLayoutHeight == mFullScreenHeight) {
                        isFullScreen = true;
                    }else {
                        isFullScreen = false;
                    }
                }
            }
        }
    };
}
