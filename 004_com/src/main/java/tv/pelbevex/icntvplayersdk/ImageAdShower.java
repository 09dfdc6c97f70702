/*
 * Plays pre-roll and post-roll image ads inside a host FrameLayout, and also runs a timed floating
 * image ad, a flip ad and an on-screen countdown. Callers add entries, call init, set the type
 * with currentShowType and then call showImageAdIfNeeded. That sums the play times into
 * mAdDuration and loads the first image with Glide into one shared ImageView. mHandler then ticks
 * once per second (UPDATE_AD_DURATION), steps once per image (CHANGE_IMAGE_AD) and toggles the
 * float ad (FLAG_AD_FLOAT_CONTROL). A global layout listener rescales the float and flip ads and
 * switches the counter style; release tears everything down until init is called again.
 */
package tv.pelbevex.icntvplayersdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.exoplayer2ext.util.Log;

import java.util.ArrayList;
import java.util.List;

import tv.pelbevex.icntvplayersdk.been.FlipADInfo;
import tv.pelbevex.icntvplayersdk.been.FloatADInfo;
import tv.pelbevex.icntvplayersdk.playerutils.FlipADUtil;
import tv.pelbevex.icntvplayersdk.playerutils.UploadADLogClass;

public class ImageAdShower {
    /**
     * Message codes for mHandler. They share numbers with the ad type constants below but are used
     * only as msg.what values, never compared with mCurrentType.
     */
    private static final int UPDATE_AD_DURATION = 1;
    private static final int CHANGE_IMAGE_AD = 3;
    /**
     * Ad type values held in mCurrentType; NONE_AD means no image ad sequence is active.
     */
    private static final int NONE_AD = 0;
    static final int PRE_AD = 1;
    static final int POST_AD = 2;
    private static final int FLAG_AD_FLOAT_CONTROL = 2;
    /**
     * One ImageView reused for every image in a pre or post sequence. It is tagged "seriespicad"
     * so the load callbacks can tell whether it is already attached to mFrameLayout.
     */
    private ImageView mImageView = null;
    private BasePlayer mPlayer = null;
    private ImageAdShowCallback mCallback = null;
    private NewTVPlayerInfo mNewTVPlayerInfo = null;
    private int mCurrentType = NONE_AD;
    /**
     * Position in the active pre or post list; reset to 0 when a sequence starts and advanced only
     * by CHANGE_IMAGE_AD.
     */
    private int currentImageAdIndex = 0;
    /**
     * Remaining seconds of the whole sequence. It starts as the sum of all play times, drops by
     * one on each UPDATE_AD_DURATION tick, and drops by a whole entry's play time when that
     * entry's image fails to load.
     */
    private int mAdDuration = 0;
    /**
     * Play time in seconds of the entry being loaded; the load listeners read this field when they
     * fire, to size the delay before the next image.
     */
    private int currentDuration = 0;
    /**
     * Set by release and cleared by init; updateAdCounter does nothing while it is set.
     */
    private boolean mReleased;

    FlipADInfo mFlipADInfo;
    private FrameLayout mFrameLayout = null;
    /**
     * Measured size of the root view; IsFullScreen is true only when the container matches it
     * exactly.
     */
    private int mFullScreenWidth = 0;
    private int mFullScreenHeight = 0;

    /**
     * Last container size seen; the layout listener acts only when the current size differs from
     * this.
     */
    private int mFrameLayoutWidth = 0;
    private int mFrameLayoutHeight = 0;

    private boolean IsFullScreen = false;

    private Context mContext = null;

    private boolean mImageAdPlaying = false; // indicate whether image ad is
    // playing.
    private String mMid;
    private String mAid;
    private String mMtid;
    /**
     * Copied from the current material and passed to the N0 and N2 logs.
     */
    private int mLocalCached = 0;

    /**
     * Taken right after a load is started; onResourceReady subtracts it to report the load time in
     * N1.
     */
    private long mStartBufferTime = 0;
    private int mPauseAdIndex = 0;
    private ImageView mPauseImageView;

    List<PlayerADManager.PauseInfo> pauseinInfos;

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates this object. Delayed messages here drive both the image countdown and the float ad
     * cycle.
     */
    class ImageAdShowerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Moves to the next entry of the active list. Past the last entry nothing is
                // loaded, and the sequence then ends only through the countdown. With three
                // entries, index 2 becomes 3, which fails both size checks.
                case CHANGE_IMAGE_AD:
                    currentImageAdIndex++;
                    if (mCurrentType == PRE_AD
                            && currentImageAdIndex < mPreImageAdInfos.size()) {
                        doUpdatePreImageAd();
                    } else if (mCurrentType == POST_AD
                            && currentImageAdIndex < mPostImageAdInfos.size()) {
                        doUpdatePostImageAd();
                    }
                    break;
                // One tick per second. At zero it finishes and logs N2; otherwise it redraws the
                // counter, which also queues the next tick. The decrement comes after the check,
                // so starting from 5 the counter shows 5, 4, 3, 2 and 1, and the sixth tick
                // finishes.
                case UPDATE_AD_DURATION:
                    Log.i(TAG, " Current Image Ad duration " + mAdDuration);
                    // Failed loads subtract whole play times and can push the total below zero;
                    // clamping lets that case finish on this tick.
                    if (mAdDuration < 0) {
                        mAdDuration = 0;
                    }
                    if (mAdDuration == 0) {
                        // A pre sequence passes true, which leaves mImageView attached,
                        // mImageAdPlaying set and mCurrentType unchanged. A post sequence passes
                        // false and clears all three.
                        finishImageAdShow(mCurrentType == PRE_AD ? true
                                : false);
                        if (mPlayer != null && mNewTVPlayerInfo != null) {
                            UploadADLogClass.getInstance().adUploadLog_N2(mNewTVPlayerInfo.getSeriesContentID(),
                                    mNewTVPlayerInfo.getProgramContentID(),
                                    mPlayer.getCurrentPosition(),
                                    mMid, mAid, mMtid, mLocalCached
                            );
                        }

                    } else {
                        updateImageAdCounterView();
                    }
                    mAdDuration--;
                    break;
                // Each message flips the float ad between shown and hidden. showFloatAD queues the
                // next message after getDuration seconds and dismissFloatAD after getInterval
                // seconds, so the ad cycles until release drops the messages.
                case FLAG_AD_FLOAT_CONTROL:
                    if (isShowFloatAD){

                        dismissFloatAD();
                    }else{

                        showFloatAD();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * release sets this to null and init recreates it. Every user checks it for null, because load
     * callbacks can arrive after release.
     */
    private ImageAdShowerHandler mHandler = new ImageAdShowerHandler();

    class ImageAdInfo {
        int mAdDuration;
        String mImageUri;

        ImageAdInfo(String imageUri, int adDuration) {
            mImageUri = imageUri;
            mAdDuration = adDuration;
        }
    }

    private static final String TAG = "ImageAdShower";
    /**
     * Built-in countdown view. updateAdCounter creates it on demand, and it is removed when the
     * countdown ends or a new sequence starts. It stays null while a custom counter listener is in
     * use.
     */
    private TextView defaultCounterView;
    private String mTextViewTag = "text";
    /**
     * Once set, counter updates go to mCustomAdCounterListener and the built-in view is never
     * created; nothing in this class turns it back off.
     */
    private boolean customAdCounter;
    private CustomAdCounterListener mCustomAdCounterListener;

    /**
     * Owner callbacks. imageAdFinish receives the type that was active when the countdown reached
     * zero.
     */
    interface ImageAdShowCallback {
        void imageAdFinish(int finishType);

        void onImageAdStartPlaying();

        void onImageAdBufferStart();

        void onImageAdBufferEnd();

        void onImageJumpToDetail(List<String> list, String mid, String aid);
    }

    /**
     * When non-null, startShowFloatADIfNeeded starts the show/hide cycle. Its size and position
     * are scaled from a 1920x1080 layout by refreshFloatADPosition.
     */
    FloatADInfo mFloatADInfo = null;

    /**
     * Tag passed with each image ad counter update.
     */
    private String m_current_image_ad_type = "";


    /**
     * Entries are shown in insertion order. Add them before showImageAdIfNeeded, because that call
     * sums the play times only once, at the start.
     */
    void addPreImageAD(PlayerADManager.BeforeInfo adInfo) {
        mPreImageAdInfos.add(adInfo);
    }

    void addPostImageAD(PlayerADManager.AfterInfo adInfo) {
        mPostImageAdInfos.add(adInfo);
    }

    /**
     * Notifies the owner first, then removes the countdown view; the image view is removed only
     * when addAsPreview is false.
     */
    private void finishImageAdShow(boolean addAsPreview) {

        if (mCallback != null) {
            mCallback.imageAdFinish(mCurrentType);
        }
        if (defaultCounterView != null && mFrameLayout != null) {
            mFrameLayout.removeView(defaultCounterView);
            defaultCounterView = null;
        }
        if (!addAsPreview) {
            mImageAdPlaying = false;
            if (mImageView != null && mFrameLayout != null) {
                mFrameLayout.removeView(mImageView);
                mImageView = null;
            }
            mCurrentType = NONE_AD;
        }

    }



    /**
     * remove the pre image ad if it is still shown
     */
    void removePreAdImageIfExist() {
        // Counterpart to finishImageAdShow(true): clears what a finished pre sequence leaves on
        // screen.
        mImageAdPlaying = false;
        if (mImageView != null && mFrameLayout != null) {
            mFrameLayout.removeView(mImageView);
            mImageView = null;
        }
    }


    /**
     * Loads the pre entry at currentImageAdIndex and copies its ids into mMid, mAid and mMtid for
     * logging. The first successful load attaches the view and starts the countdown. Every
     * successful load queues CHANGE_IMAGE_AD after that entry's play time, while a failed load
     * skips the entry at once.
     */
    private void doUpdatePreImageAd() {

        // Created only once per sequence; later entries load into the same view.
        if (mImageView == null) {
            mImageView = new ImageView(mContext);
            mImageView.setTag("seriespicad");
        }
        final PlayerADManager.BeforeInfo pInfo = mPreImageAdInfos
                .get(currentImageAdIndex);
        Log.i(TAG, "show the preimage ad index currentImageAdIndex="
                + currentImageAdIndex
                + " m_filePath=" + pInfo.materialInfo.m_filePath);

        mMid = pInfo.m_mid;
        mAid = pInfo.m_aid;
        mMtid = pInfo.materialInfo.m_id;
        // The listener below reads this field and the id fields when it fires, rather than reading
        // them at this point.
        currentDuration = pInfo.materialInfo.m_playTime;
        mLocalCached = pInfo.materialInfo.m_localCached;
        //start buffer
        Glide.with(mContext).load(pInfo.materialInfo.m_filePath).listener(
                new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                                boolean isFirstResource) {
                        Log.i(TAG, "onLoadFailed  " + pInfo.materialInfo.m_filePath);
                        if (mHandler == null) {
                            return false;
                        }
                        // Skips the failed entry: its seconds leave the total and the next entry
                        // is requested right away. For entries of 5, 5 and 5 seconds, a failure of
                        // the first leaves 10 and loads entry 1.
                        mAdDuration = mAdDuration - currentDuration;
                        mHandler.sendEmptyMessage(CHANGE_IMAGE_AD);
                        // If nothing was ever attached, no tick is running. When no time remains,
                        // one tick is sent so it reaches the zero branch and finishes; if every
                        // entry fails, the last failure lands here.
                        if (mAdDuration <= 0 && mFrameLayout.findViewWithTag("seriespicad") == null) {
                            mHandler.sendEmptyMessage(UPDATE_AD_DURATION);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        if (mHandler == null) {
                            return false;
                        }
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT);
                        // Only the first success attaches the view, starts the one-second ticks
                        // and reports the end of buffering. Later images load into the already
                        // attached view, so the tag lookup finds it and this block is skipped.
                        if (mImageView != null && mFrameLayout.findViewWithTag("seriespicad") == null) {
                            Log.i(TAG, "load the first Image ad success " + currentImageAdIndex);
                            mFrameLayout.addView(mImageView,
                                    layoutParams);
                            mHandler.sendEmptyMessage(UPDATE_AD_DURATION);
                            if (mCallback != null) {
                                mCallback.onImageAdBufferEnd();
                            }
                        }
                        // switch to the next image once this one's play time is over
                        mHandler.sendEmptyMessageDelayed(CHANGE_IMAGE_AD,
                                currentDuration * 1000);

                        // N1 carries the load time in ms measured from mStartBufferTime; the ad
                        // system receives this entry's play time.
                        if (mNewTVPlayerInfo != null) {
                            UploadADLogClass.getInstance().adUploadLog_N1(mNewTVPlayerInfo.getSeriesContentID(),
                                    mNewTVPlayerInfo.getProgramContentID(),
                                    System.currentTimeMillis() - mStartBufferTime,
                                    mMid, mAid, mMtid
                            );
                            PlayerADManager.getInstance().reportToADSystem(mMid, mAid, mMtid, pInfo.materialInfo.m_playTime, "");
                        }
                        return false;
                    }
                }).apply(new RequestOptions().override(Target.SIZE_ORIGINAL)).into(mImageView);
        // Start of the load-time measurement that onResourceReady reports as N1.
        mStartBufferTime = System.currentTimeMillis();
        if (mPlayer != null && mNewTVPlayerInfo != null) {
            // N0 marks the start of this entry with the current player position.
            UploadADLogClass.getInstance().adUploadLog_N0(mNewTVPlayerInfo.getSeriesContentID(),
                    mNewTVPlayerInfo.getProgramContentID(),
                    mPlayer.getCurrentPosition(),
                    mMid, mAid, mMtid, mLocalCached
            );
        }
    }


    /**
     * Same flow as doUpdatePreImageAd but over the post list; the first success here does not call
     * onImageAdBufferEnd.
     */
    private void doUpdatePostImageAd() {

        if (mImageView == null) {
            mImageView = new ImageView(mContext);
            mImageView.setTag("seriespicad");
        }
        final PlayerADManager.AfterInfo pInfo = mPostImageAdInfos
                .get(currentImageAdIndex);
        Log.i(TAG, "show the postimage ad index currentImageAdIndex="
                + currentImageAdIndex + " m_filePath="
                + pInfo.materialInfo.m_filePath);

        mMid = pInfo.m_mid;
        mAid = pInfo.m_aid;
        mMtid = pInfo.materialInfo.m_id;
        currentDuration = pInfo.materialInfo.m_playTime;
        mLocalCached = pInfo.materialInfo.m_localCached;
        Glide.with(mContext).load(pInfo.materialInfo.m_filePath).
                listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                                boolean isFirstResource) {
                        if (mHandler == null) {
                            return false;
                        }
                        // Same skip rule as for pre ads: drop this entry's seconds and move on at
                        // once.
                        mAdDuration = mAdDuration - currentDuration;
                        mHandler.sendEmptyMessage(CHANGE_IMAGE_AD);
                        if (mAdDuration <= 0 && mFrameLayout.findViewWithTag("seriespicad") == null) {
                            mHandler.sendEmptyMessage(UPDATE_AD_DURATION);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (mHandler == null) {
                            return false;
                        }
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT);
                        // The first success attaches the view and starts the countdown ticks.
                        if (mImageView != null && mFrameLayout.findViewWithTag("seriespicad") == null) {
                            Log.i(TAG, "load the first Post Image ad success");
                            mFrameLayout.addView(mImageView,
                                    layoutParams);
                            mHandler.sendEmptyMessage(UPDATE_AD_DURATION);
                        }
                        // switch to the next image once this one's play time is over
                        mHandler.sendEmptyMessageDelayed(CHANGE_IMAGE_AD,
                                currentDuration * 1000);
                        if (mNewTVPlayerInfo != null) {
                            UploadADLogClass.getInstance().adUploadLog_N1(mNewTVPlayerInfo.getSeriesContentID(),
                                    mNewTVPlayerInfo.getProgramContentID(),
                                    System.currentTimeMillis() - mStartBufferTime,
                                    mMid, mAid, mMtid
                            );
                            PlayerADManager.getInstance().reportToADSystem(mMid, mAid, mMtid, pInfo.materialInfo.m_playTime, "");
                        }
                        return false;
                    }
                }).apply(new RequestOptions().override(Target.SIZE_ORIGINAL)).into(mImageView);
        mStartBufferTime = System.currentTimeMillis();
        if (mPlayer != null && mNewTVPlayerInfo != null) {
            UploadADLogClass.getInstance().adUploadLog_N0(mNewTVPlayerInfo.getSeriesContentID(),
                    mNewTVPlayerInfo.getProgramContentID(),
                    mPlayer.getCurrentPosition(),
                    mMid, mAid, mMtid, mLocalCached
            );
        }
    }

    /**
     * release clears these lists and sets them to null; init recreates them empty.
     */
    private ArrayList<PlayerADManager.BeforeInfo> mPreImageAdInfos = new ArrayList<>();
    private ArrayList<PlayerADManager.AfterInfo> mPostImageAdInfos = new ArrayList<>();

    /**
     * Must be given PRE_AD or POST_AD before showImageAdIfNeeded; any other value makes that call
     * return false.
     */
    void currentShowType(int showType) {
        mCurrentType = showType;
    }

    /**
     * Returns true when a sequence started, and false when the type is not set or the matching
     * list is empty.
     */
    boolean showImageAdIfNeeded() {
        Log.i(TAG, "showImageAdIfNeeded");
        if (mCurrentType != PRE_AD && mCurrentType != POST_AD) {
            Log.i(TAG, "Wrong ad type, return");
            return false;
        }
        switch (mCurrentType) {
            case PRE_AD:
                return showPreImageADIfNeeded();
            case POST_AD:
                return showPostImageADIfNeeded();
            default:
                return false;
        }
    }


    /**
     * The first float message fires after getStart seconds; for example, 10 gives a delay of 10000
     * ms. Because isShowFloatAD starts false, that message shows the ad. FlipADUtil takes over the
     * flip ad, asking back through isADPlaying and reporting through reportToADSystem.
     */
    void startShowFloatADIfNeeded() {
        if (mFloatADInfo != null) {
            Log.i(TAG, "start to show Float AD after " + mFloatADInfo.getStart() + " Seconds");
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(FLAG_AD_FLOAT_CONTROL, mFloatADInfo.getStart() * 1000);
            }
        } else {
            Log.i(TAG, "mFloatADInfo is null, no FloatADInfo");
        }
        if (mFlipADInfo != null && mContext != null && mFrameLayout != null) {
            mFlipADUtil = new FlipADUtil(mContext,
                    mFrameLayout,
                    mFlipADInfo
            );
            mFlipADUtil.setFlipADCallback(new FlipADUtil.FlipADCallback() {
                @Override
                public boolean isADPlaying() {
                    if (mPlayer != null) {
                        Log.i(TAG, "    mFlipADUtil check  isADPlaying: " + mPlayer.isADPlaying());
                        return mPlayer.isADPlaying();
                    }
                    return false;
                }

                @Override
                public void reportADLog(String mid, String aid, String mtid, int duration) {
                    PlayerADManager.getInstance().reportToADSystem(mid, aid, mtid, duration, "");
                }
            });
        }
    }

    private final String floatADImageViewTAG = "floatImageView";
    private ImageView mFloatImageView = null;
    /**
     * Decides which way the next FLAG_AD_FLOAT_CONTROL message goes: set true at the end of
     * showFloatAD and false in dismissFloatAD.
     */
    private boolean isShowFloatAD;

    /**
     * Shrinks the float image to nothing around its centre over 300 ms. fillAfter keeps it scaled
     * down instead of removing it, so showFloatAD can reuse the same view. If the view was never
     * built, nothing happens and no new message is queued.
     */
    private void dismissFloatAD() {
        if (mFrameLayout == null) {
            return;
        }
        if (mFloatImageView != null) {
            Log.i(TAG, "dismissFloatAD begin");

            mFloatImageView.clearAnimation();
            ScaleAnimation sa = new ScaleAnimation(
                    1.0f, 0.0f, 1.0f, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            );
            sa.setDuration(300);
            sa.setFillAfter(true);
            mFloatImageView.setAnimation(sa);
            if (mPlayer != null && mNewTVPlayerInfo != null) {
                UploadADLogClass.getInstance().adUploadLog_N2(mNewTVPlayerInfo.getSeriesContentID(),
                        mNewTVPlayerInfo.getProgramContentID(),
                        mPlayer.getCurrentPosition(),
                        mFloatADInfo.getMid(), mFloatADInfo.getAid(),
                        mFloatADInfo.getMtid(), 0
                );
            }

            isShowFloatAD = false;
            Log.d(TAG, "dismissFloatAD-----------------FloatAD>close float ad delay " + mFloatADInfo.getInterval() + " second start!");
            if (mHandler != null) {
                // Dropping pending messages first leaves exactly one show message queued. Without
                // this, the duration message from showFloatAD could still fire when the dismiss
                // came from dismissFloatAndClockAd.
                mHandler.removeMessages(FLAG_AD_FLOAT_CONTROL);
                mHandler.sendEmptyMessageDelayed(FLAG_AD_FLOAT_CONTROL, mFloatADInfo.getInterval() * 1000);
            }
        }
    }

    /**
     * Queues its own hide after getDuration seconds before any checks. If a regular ad is playing
     * or the view cannot be built, isShowFloatAD stays false, so the next message tries to show
     * the ad again.
     */
    private void showFloatAD() {
        Log.i(TAG, "showFloatAD: ");
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(FLAG_AD_FLOAT_CONTROL, mFloatADInfo.getDuration() * 1000);
        }
        if (mPlayer != null && mPlayer.isADPlaying()) {
            Log.i(TAG, "showFloatAD: isADPlaying is true");
            return;
        }

        if (mFrameLayout == null) {
            return;
        }

        // The first show places the view at the raw size and position from mFloatADInfo.
        // refreshFloatADPosition rescales it once the image loads or the container size changes.
        if (mFloatImageView == null) {

            mFloatImageView = loadFloatImageView(mFloatADInfo.getPathurl());
            if (mFloatImageView == null) {
                return;
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    mFloatADInfo.getW(),
                    mFloatADInfo.getH());
            layoutParams.leftMargin = mFloatADInfo.getX();
            layoutParams.topMargin = mFloatADInfo.getY();
            mFrameLayout.addView(mFloatImageView, layoutParams);
            // Grows from 10% to full size around its centre over 300 ms and holds the final size.
            ScaleAnimation sa = new ScaleAnimation(
                    0.1f, 1.0f, 0.1f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            );
            sa.setDuration(300);
            sa.setFillAfter(true);
            mFloatImageView.setAnimation(sa);
            mFloatImageView.bringToFront();
            Log.i(TAG, "show float Ad First");
        } else {
            // Later shows reuse the view that dismissFloatAD left scaled down and replay the grow
            // animation.
            mFloatImageView.clearAnimation();
            ScaleAnimation sa = new ScaleAnimation(
                    0.1f, 1.0f, 0.1f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            );
            sa.setDuration(300);
            sa.setFillAfter(true);
            mFloatImageView.setAnimation(sa);
            mFloatImageView.bringToFront();
            Log.i(TAG, "show float Ad");
        }
        // Each float show logs N0 and N1 together with a zero load time, and reports a play time
        // of zero.
        if (mPlayer != null && mNewTVPlayerInfo != null) {
            UploadADLogClass.getInstance().adUploadLog_N0(mNewTVPlayerInfo.getSeriesContentID(),
                    mNewTVPlayerInfo.getProgramContentID(),
                    mPlayer.getCurrentPosition(),
                    mFloatADInfo.getMid(), mFloatADInfo.getAid(),
                    mFloatADInfo.getMtid(), 0
            );
            UploadADLogClass.getInstance().adUploadLog_N1(mNewTVPlayerInfo.getSeriesContentID(),
                    mNewTVPlayerInfo.getProgramContentID(),
                    0,
                    mFloatADInfo.getMid(), mFloatADInfo.getAid(),
                    mFloatADInfo.getMtid()
            );
            PlayerADManager.getInstance().reportToADSystem(mFloatADInfo.getMid(), mFloatADInfo.getAid(), mFloatADInfo.getMtid(), 0, "");
        }
        isShowFloatAD = true;
    }


    /**
     * Returns the view at once, before the image arrives; an empty path gives a blank view. The
     * position refresh is posted to the handler so that it runs after showFloatAD has stored and
     * added the view, even if the image arrives before into() returns.
     */
    private ImageView loadFloatImageView(String pathurl) {
        if (mContext == null) {
            return null;
        }

        ImageView imageView1 = new ImageView(mContext);
        // Stretches the image to fill exactly the box that refreshFloatADPosition computes.
        imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
        if (!pathurl.equals("")) {

             Glide.with(mContext).load(Uri.parse(pathurl)).listener(
                    new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                                    boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (mHandler != null) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mFrameLayout == null || mFloatImageView == null) {
                                            return;
                                        }
                                        Log.i(TAG, "onResourceReady");
                                        refreshFloatADPosition(mFrameLayout.getWidth(), mFrameLayout.getHeight());
                                    }
                                });
                            }
                            return false;
                        }
                    }
            ).into(imageView1);
        }
        return imageView1;
    }

    /**
     * Scales the float box from 1920x1080 to the container size. For a 1280x720 container, w 300
     * becomes 200, h 150 becomes 100, x 1500 becomes 1000 and y 90 becomes 60. The margins place
     * the box from the top-left corner.
     */
    private void refreshFloatADPosition(int fW, int fH) {
        // Layout changes before the first show do nothing here; the first show then uses raw sizes
        // until its load callback calls this method.
        if (mContext == null || mFrameLayout == null || mFloatImageView == null || mFloatADInfo == null) {
            return;
        }
        int vWidth = 0;
        int vHeight = 0;

        // scale from the 1920x1080 design size, rounded to nearest
        vWidth = (int) (mFloatADInfo.getW() * 1f * fW / 1920f + 0.5);
        vHeight = (int) (mFloatADInfo.getH() * 1f * fH / 1080f + 0.5);

        Log.i(TAG, "  mFloatADInfo.getW=" + mFloatADInfo.getW() + " mFloatADInfo.getH" + mFloatADInfo.getH());

        float pw = fW / 1920f;
        float ph = fH / 1080f;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                vWidth,
                vHeight);


        // rounded to nearest
        layoutParams.leftMargin = (int) (mFloatADInfo.getX() * 1f * pw + 0.5);
        layoutParams.topMargin = (int) (mFloatADInfo.getY() * 1f * ph + 0.5);
        layoutParams.width = vWidth;
        layoutParams.height = vHeight;
        mFloatImageView.setLayoutParams(layoutParams);
        Log.i(TAG, "refreshFloatADPosition " + "fw:" + fW + "   fH:" + fH
                + "   vWidth:" + vWidth + "    vHeight:" + vHeight
                + "   pw:" + pw + "   ph:" + ph
                + "   leftMargin:" + layoutParams.leftMargin
                + "    topMargin: " + layoutParams.topMargin
        );
    }


    /**
     * Registered in init and removed in release. On any size change it rescales the float and flip
     * ads and recomputes IsFullScreen. When full-screen mode flips while a countdown still has
     * time left, it restyles the counter and repeats the last update with the saved values.
     */
    ViewTreeObserver.OnGlobalLayoutListener globalListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (mFrameLayout == null) {
                return;
            }

            // The root view can be unmeasured at init and report 0, so the full-screen size is
            // read again until it is non-zero.
            if (mFullScreenWidth == 0 || mFullScreenHeight == 0)
            {
                if (mFrameLayout.getRootView() != null) {
                    mFullScreenWidth = mFrameLayout.getRootView().getMeasuredWidth();
                    mFullScreenHeight = mFrameLayout.getRootView().getMeasuredHeight();
                }

            }

            // Comparing with the stored size keeps the rescale from running on every layout pass.
            if ((mFrameLayoutWidth != mFrameLayout.getWidth())
                    || mFrameLayoutHeight != mFrameLayout.getHeight()) {
                mFrameLayoutWidth = mFrameLayout.getWidth();
                mFrameLayoutHeight = mFrameLayout.getHeight();
                Log.i(TAG, "onGlobalLayout");
                refreshFloatADPosition(mFrameLayout.getWidth(), mFrameLayout.getHeight());
                if (mFlipADUtil != null) {
                    mFlipADUtil.refreshFlipADPosition(
                            mFrameLayout.getWidth(),
                            mFrameLayout.getHeight());
                }
                Log.i(TAG,"mFullScreenWidth="+mFullScreenWidth +" mFullScreenHeight="+ mFullScreenHeight+
                        " mFrameLayoutWidth="+mFrameLayoutWidth + " mFrameLayoutHeight="+mFrameLayoutHeight);
                boolean oldValue = IsFullScreen;
                // Exact match only: a 1920x1080 container under a 1920x1080 root counts as full
                // screen, and a 1280x720 one does not.
                if (mFrameLayoutWidth == mFullScreenWidth
                        && mFrameLayoutHeight == mFullScreenHeight) {
                    IsFullScreen = true;

                } else {
                    IsFullScreen = false;
                }

                if (oldValue != IsFullScreen) {
                    if (mHandler != null && mAdRemainMS > 0) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateAdHintLayout();
                                // Repeats the last counter update so the text switches to the
                                // wording and style for the new mode.
                                updateAdCounter(m_ad_type, true, mAdRemainMS, tip, miniTip);
                            }
                        });
                    }
                }
            }

        }
    };
    private FlipADUtil mFlipADUtil;

    /**
     * True from the start of a sequence until a post sequence finishes, removePreAdImageIfExist
     * runs or release runs. It stays true after a pre sequence finishes.
     */
    boolean isImageAdPlaying() {
        return mImageAdPlaying;
    }

    /**
     * Drops all handler work and sets mHandler to null before removing views, so a late Glide
     * callback sees a null handler and returns. Views are removed while mFrameLayout is still set,
     * and only then is the field cleared.
     */
    void release() {
        if (mPreImageAdInfos != null) {
            mPreImageAdInfos.clear();
            mPreImageAdInfos = null;
        }
        if (mPostImageAdInfos != null) {
            mPostImageAdInfos.clear();
            mPostImageAdInfos = null;
        }

        mFloatADInfo = null;
        mFlipADInfo = null;
        pauseinInfos = null;
        isShowFloatAD = false;
        if (mHandler != null) {
            mHandler.removeMessages(UPDATE_AD_DURATION);
            mHandler.removeMessages(CHANGE_IMAGE_AD);
            mHandler.removeMessages(FLAG_AD_FLOAT_CONTROL);
            // Also drops posted runnables, such as the float position refresh and the counter
            // redraw.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mImageView != null) {
            mFrameLayout.removeView(mImageView);
            mImageView = null;
        }
        if (defaultCounterView != null) {
            mFrameLayout.removeView(defaultCounterView);
            defaultCounterView = null;
        }
        if (mFloatImageView != null) {
            mFloatImageView.setImageDrawable(null);
            mFrameLayout.removeView(mFloatImageView);
            mFloatImageView = null;
        }
        if (mFlipADUtil != null) {
            mFlipADUtil.release();
            mFlipADUtil = null;
        }
        if (mFrameLayout != null) {
            mFrameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(globalListener);
        }

        mFrameLayout = null;
        if (mPlayer != null) {
            mPlayer = null;
        }
        if (mNewTVPlayerInfo != null) {
            mNewTVPlayerInfo = null;
        }
        if (mCallback != null) {
            mCallback = null;
        }
        if (mContext != null) {
            mContext = null;
        }
        mCurrentType = NONE_AD;
        mImageAdPlaying = false;
        mReleased = true;


    }

    /**
     * Can follow release to reuse the object. Lists and the handler are recreated only when null,
     * so entries added before init are kept. If nothing is measured yet, both sizes read 0x0 and
     * IsFullScreen comes out true until the layout listener sees real sizes.
     */
    void init(FrameLayout frameLayout, Context context, NewTVPlayerInfo newTVPlayerInfo,
              ImageAdShowCallback imageAdShowCallback, BasePlayer basePlayer
    ) {
        mContext = context;
        mFrameLayout = frameLayout;
        mCallback = imageAdShowCallback;
        mPlayer = basePlayer;
        mNewTVPlayerInfo = newTVPlayerInfo;
        mReleased = false;
        if (mPreImageAdInfos == null) {
            mPreImageAdInfos = new ArrayList<>();
        }
        if (mPostImageAdInfos == null) {
            mPostImageAdInfos = new ArrayList<>();
        }
        if (mHandler == null) {
            mHandler = new ImageAdShowerHandler();
        }

        frameLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalListener);
        if (mFrameLayout.getRootView() != null) {
            mFullScreenWidth = mFrameLayout.getRootView().getMeasuredWidth();
            mFullScreenHeight = mFrameLayout.getRootView().getMeasuredHeight();
        }
        if (mFrameLayoutWidth != mFrameLayout.getWidth()
                || mFrameLayoutHeight != mFrameLayout.getHeight()) {
            mFrameLayoutWidth = mFrameLayout.getWidth();
            mFrameLayoutHeight = mFrameLayout.getHeight();
        }
        if (mFrameLayoutWidth == mFullScreenWidth
                && mFrameLayoutHeight == mFullScreenHeight) {
            IsFullScreen = true;
        } else {
            IsFullScreen = false;
        }

    }


    /**
     * The float ad is hidden only if it is showing. dismissFloatAD queues its return after
     * getInterval seconds, so this call does not end the float cycle.
     */
    void dismissFloatAndClockAd() {
        Log.i(TAG, "dismissFloatAndClockAd");
        if (isShowFloatAD){
            dismissFloatAD();
        }
        if (mFlipADUtil != null){
            mFlipADUtil.removeFlipADFrameLayout();
        }
    }

    /**
     * After this call the built-in counter view is no longer created.
     */
    void setEnableCustomAdCounter(CustomAdCounterListener customAdCounterListener) {
        this.customAdCounter = true;
        this.mCustomAdCounterListener = customAdCounterListener;
    }

    /**
     * Adds an invisible, wrap-content, right-aligned text view to the container;
     * updateAdHintLayout then styles it for the current mode.
     */
    private void initCounterView() {
        if (mContext != null && mFrameLayout != null) {
            defaultCounterView = new TextView(mContext);
            defaultCounterView.setVisibility(View.INVISIBLE);
            defaultCounterView.setIncludeFontPadding(false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
            params.gravity = Gravity.RIGHT;
            mFrameLayout.addView(defaultCounterView, params);
            updateAdHintLayout();

            Log.i(TAG, "initCounter View");
        }
    }

    private long mAdRemainMS;
    private String m_ad_type;
    private String tip;
    private String miniTip;

    /**
     * Saves the arguments so the layout listener can redraw after a mode change. remainMs is cut
     * to whole seconds, so 4999 shows 4. The built-in view is removed once that value reaches 0 or
     * isAd is false.
     */
    void updateAdCounter(String tag, boolean isAd, long remainMs, String tip, String miniTip) {
        if (mReleased) {
            return;
        }

        if (!customAdCounter) {
            if (defaultCounterView == null) {
                initCounterView();
            }
        }

        if (defaultCounterView == null && !customAdCounter) {
            return;
        }
        int remainS = (int) remainMs / 1000;

        mAdRemainMS = remainMs;
        m_ad_type = tag;
        this.tip = tip;
        this.miniTip = miniTip;


        // The custom listener receives whole seconds, not milliseconds, along with the current
        // full-screen flag.
        if (customAdCounter) {

            if (mCustomAdCounterListener != null) {
                Log.d(TAG, "Custom ad counter updated, " + "ad_type: " + tag
                        + ", IsFullScreen:" + IsFullScreen + ", playingAd:" + isAd +
                        ", tip:" + tip + ", miniTip:" + miniTip + ", remainS:" + remainMs);
                mCustomAdCounterListener.onUpdateAdCounter(
                        tag, IsFullScreen, isAd, remainS, tip, miniTip
                );
            }
            return;
        }

        // Full-screen and windowed modes use different wording, and both include remainS as the
        // seconds figure.
        if (isAd && remainS > 0) {
            defaultCounterView.setVisibility(View.VISIBLE);
            defaultCounterView.bringToFront();
            String tips;
            if (IsFullScreen) {
                tips = String.format("按右键开通会员可关闭 · 广告 %d秒", remainS);

            } else {
                tips = String.format("会员VIP可关闭 · 广告 %d秒", remainS);

            }
            defaultCounterView.setText(tips);
        } else {
            // Removing the view means the next update that still has time left builds a fresh one
            // through initCounterView.
            defaultCounterView.setVisibility(View.INVISIBLE);
            if (defaultCounterView != null) {
                mFrameLayout.removeView(defaultCounterView);
                defaultCounterView = null;
            }
        }

    }

    /**
     * Converts the remaining seconds to ms for updateAdCounter (5 becomes 5000, shown as 5) and
     * queues the next one-second tick.
     */
    private void updateImageAdCounterView() {
        updateAdCounter(m_current_image_ad_type, true, mAdDuration * 1000, "", "");
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(UPDATE_AD_DURATION, 1000);
        }
    }

    /**
     * Sizes and margins are fixed pixel values that are not scaled to the container. The cast
     * holds because initCounterView always adds this view to mFrameLayout.
     */
    private void updateAdHintLayout() {
        if (defaultCounterView != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) defaultCounterView.getLayoutParams();
            if (IsFullScreen) {
                defaultCounterView.setTextColor(0XFFE5E5E5);
                defaultCounterView.setBackground(null);
                defaultCounterView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
                defaultCounterView.setPadding(0, 0, 0, 0);
                layoutParams.topMargin = 53;
                layoutParams.rightMargin = 90;
                defaultCounterView.setLayoutParams(layoutParams);
            } else {
                GradientDrawable gd = new GradientDrawable();
                gd.setCornerRadius(4);
                gd.setColor(0X99000000);
                defaultCounterView.setTextColor(0XFFE5E5E5);
                defaultCounterView.setBackground(gd);
                defaultCounterView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
                defaultCounterView.setPadding(8, 9, 8, 9);
                layoutParams.topMargin = 12;
                layoutParams.rightMargin = 12;
                defaultCounterView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Sums the play times into the countdown total; for example, entries of 5 and 10 seconds give
     * 15. It removes any leftover counter view, then signals start and buffering. The end of
     * buffering comes from the first onResourceReady.
     */
    private boolean showPreImageADIfNeeded() {
        Log.i(TAG, "showPreImageADIfNeeded: ");
        if (mPreImageAdInfos.size() == 0) {
            Log.i(TAG, "No Image Ad for type=" + mCurrentType);
            return false;
        }
        mImageAdPlaying = true;
        mAdDuration = 0;
        for (int i = 0; i < mPreImageAdInfos.size(); i++) {
            mAdDuration += mPreImageAdInfos.get(i).materialInfo.m_playTime;
        }
        currentImageAdIndex = 0;
        if (defaultCounterView != null) {
            mFrameLayout.removeView(defaultCounterView);
            defaultCounterView = null;
        }

        if (mCallback != null) {
            mCallback.onImageAdStartPlaying();
            mCallback.onImageAdBufferStart();
        }

        doUpdatePreImageAd();
        Log.i(TAG, "start Load Image Ad type=" + mCurrentType);
        return true;
    }

    /**
     * Same setup as the pre path over the post list, but without the start and buffering
     * callbacks.
     */
    private boolean showPostImageADIfNeeded() {
        Log.i(TAG, "showPostImageADIfNeeded: ");
        if (mPostImageAdInfos.size() == 0) {
            Log.i(TAG, "No Image Ad for type=" + mCurrentType);
            return false;
        }
        mImageAdPlaying = true;
        mAdDuration = 0;
        for (int i = 0; i < mPostImageAdInfos.size(); i++) {
            mAdDuration += mPostImageAdInfos.get(i).materialInfo.m_playTime;
        }
        currentImageAdIndex = 0;
        if (defaultCounterView != null) {
            mFrameLayout.removeView(defaultCounterView);
            defaultCounterView = null;
        }
        Log.i(TAG, "start Load Image Ad type=" + mCurrentType);
        doUpdatePostImageAd();
        return true;
    }

}
