/*
 * Plays image pre-roll and post-roll ads, a timed floating image ad and a flip ad on top of a host
 * FrameLayout, and reports each showing to the upload log and the ad system. init must run first
 * to supply the layout, context, player and callback; addPreImageAD or addPostImageAD fill the
 * image lists, currentShowType picks a list, and showImageAdIfNeeded starts it. All timing goes
 * through one AdShowerHandler: UPDATE_AD_DURATION ticks the countdown once a second,
 * CHANGE_IMAGE_AD moves to the next image after its play time, and FLAG_AD_FLOAT_CONTROL switches
 * the floating ad between shown and hidden. A global layout listener tracks the container size,
 * rescales the floating and flip ads from a 1920x1080 design grid, and detects full screen by
 * comparing the container with the root view. release clears the handler and views and sets
 * mReleased, and init can then set the object up again.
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
import com.bumptech.glide.request.target.Target;
import com.google.android.exoplayer2ext.util.Log;

import java.util.ArrayList;
import java.util.List;

import tv.pelbevex.icntvplayersdk.been.FlipADInfo;
import tv.pelbevex.icntvplayersdk.been.FloatADInfo;
import tv.pelbevex.icntvplayersdk.been.MaterialInfo;
import tv.pelbevex.icntvplayersdk.playerutils.FlipADUtil;
import tv.pelbevex.icntvplayersdk.playerutils.UploadADLogClass;

public class NewTVAdShower {
    private static final String TAG = "NewTVAdShower";
    /**
     * Message codes for mHandler. They share numbers with the ad type constants below, but the two
     * sets are never compared with each other.
     */
    private static final int FLAG_AD_FLOAT_CONTROL = 2;
    private static final int CHANGE_IMAGE_AD = 3;
    private static final int NONE_AD = 0;
    static final int PRE_AD = 1;
    static final int POST_AD = 2;
    private static final int UPDATE_AD_DURATION = 1;
    private AdShowCallback mCallback;
    private Context mContext;
    private FrameLayout mFrameLayout;
    private BasePlayer mPlayer;
    private NewTVPlayerInfo mNewTVPlayerInfo;
    /**
     * Ad type of the image list in use: NONE_AD, PRE_AD or POST_AD. It is set by currentShowType
     * and reset to NONE_AD by release, and by finishImageAdShow when the image is not kept.
     */
    private int mCurrentType;
    private boolean mImageAdPlaying;
    /**
     * Seconds left across the whole image list. It starts as the sum of every image's play time,
     * drops by one on each UPDATE_AD_DURATION tick, and drops by an image's full play time when
     * that image fails to load.
     */
    private int mAdDuration;
    /**
     * Play time in seconds of the image whose load started last. CHANGE_IMAGE_AD is scheduled with
     * this value.
     */
    private int currentDuration;
    private String mAid;
    private String mMid;
    private String mMtid;
    private int mLocalCached;
    private String tip;
   /**
    * Last remaining time in milliseconds given to updateAdCounter. The layout listener redraws the
    * counter on a full-screen change only while this is above zero, and finishImageAdShow sets it
    * back to zero.
    */
   private long mAdRemainMS;
  private  String m_ad_type;
  private String m_current_image_ad_type;
    /**
     * When true, counter updates go to mCustomAdCounterListener and no default TextView is
     * created.
     */
    private boolean customAdCounter;
    /**
     * True only when the container's size exactly equals the measured size of the root view.
     */
    private boolean IsFullScreen;
    /**
     * Time when the current image load started. onResourceReady subtracts it from the current time
     * to report how long loading took.
     */
    private long mStartBufferTime;
    /**
     * Set by release and cleared by init. While it is set, updateAdCounter returns at once.
     */
    private boolean mReleased;
    private ImageView mImageView;
    private TextView defaultCounterView;
    /**
     * Index into the active image list. Each show resets it to 0 and each CHANGE_IMAGE_AD message
     * increases it.
     */
    private int currentImageAdIndex;
    private CustomAdCounterListener mCustomAdCounterListener;
    private FlipADUtil mFlipADUtil;
    /**
     * Whether the floating ad is in its visible phase. The next FLAG_AD_FLOAT_CONTROL message
     * hides the ad if this is true and shows it if false.
     */
    private boolean isShowFloatAD;
    /**
     * Root view size. It is read once, when a layout pass finds either value still zero.
     */
    private int mFullScreenWidth;
    private int mFullScreenHeight;
    /**
     * Container size seen in the last layout pass. A new pass does work only when the size differs
     * from these.
     */
    private int mFrameLayoutWidth;
    private int mFrameLayoutHeight;

    private final String floatADImageViewTAG="floatImageView";

    private ImageView mFloatImageView=null;
    private ImageView mPauseImageView;

    private ArrayList<PlayerADManager.BeforeInfo> mPreImageAdInfos=new ArrayList<>();
    private ArrayList<PlayerADManager.AfterInfo> mPostImageAdInfos=new ArrayList<>();
    private int mPauseAdIndex;
    List<PlayerADManager.PauseInfo> pauseinInfos ;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates this
     * object, so every message and posted runnable runs there. release sets this to null and init
     * creates a new one.
     */
    private AdShowerHandler mHandler=new AdShowerHandler();
    private String mTextViewTag="text";

    /**
     * Settings for the floating and flip ads, read by startShowFloatADIfNeeded. release sets both
     * to null.
     */
    FloatADInfo mFloatADInfo=null;
    FlipADInfo mFlipADInfo=null;

    /**
     * Must be called before showImageAdIfNeeded, which picks the pre or post list from this value.
     */
    void currentShowType(int type) {
        mCurrentType=type;
    }

    /**
     * Schedules the first float toggle after getStart() seconds. Because isShowFloatAD is false at
     * that point, the first toggle shows the ad. Example: start 10, duration 5, interval 30 shows
     * the ad at 10 s, hides it at 15 s and shows it again at 45 s.
     */
    void startShowFloatADIfNeeded(){
        if (mFloatADInfo != null) {
            Log.i(TAG, "start to show Float AD after " +mFloatADInfo.getStart()+" Seconds");
            if(mHandler!=null)
                mHandler.sendEmptyMessageDelayed(FLAG_AD_FLOAT_CONTROL, mFloatADInfo.getStart() * 1000);
        } else {
            Log.i(TAG, "mFloatADInfo is null, no FloatADInfo");
        }

        // The flip ad needs the context and layout from init. Its callback forwards report
        // requests to the ad system and answers whether the player is playing an ad, returning
        // false when there is no player.
        if (mFlipADInfo!= null && mContext != null && mFrameLayout !=null) {
            mFlipADUtil = new FlipADUtil(mContext, mFrameLayout, mFlipADInfo);
            mFlipADUtil.setFlipADCallback(new FlipADUtil.FlipADCallback() {
                @Override
                public void reportADLog(String mid, String aid, String mtid, int duration) {
                    PlayerADManager.getInstance().reportToADSystem(mid,aid,mtid,duration,"");
                }

                @Override
                public boolean isADPlaying() {
                    if (mPlayer!=null) {
                        Log.i(TAG, "    mFlipADUtil check  isADPlaying: " + mPlayer.isADPlaying());
                        return mPlayer.isADPlaying();
                    } else return false;
                }
            });

        }
    }

    /**
     * Schedules the next toggle first, before any check. If this call gives up early,
     * isShowFloatAD stays false, so the next toggle, duration seconds later, tries to show the ad
     * again.
     */
    private void showFloatAD() {
        Log.i(TAG, "showFloatAD: ");
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(FLAG_AD_FLOAT_CONTROL, mFloatADInfo.getDuration() * 1000);
        }
        // The floating ad is not shown over a playing video ad. The cycle keeps retrying through
        // the message scheduled above.
        if (mPlayer != null && mPlayer.isADPlaying()) {
            Log.i(TAG, "showFloatAD: isADPlaying is true");
            return;
        }
        if (mFrameLayout == null)
            return;
        // On the first show the view is created at the raw W/H and X/Y values, and
        // refreshFloatADPosition later scales it to the container. Later shows reuse the same
        // view, because dismissFloatAD only shrinks it and leaves it in the layout.
        if (mFloatImageView == null) {
            mFloatImageView = loadFloatImageView(mFloatADInfo.getPathurl());
            if (mFloatImageView == null)
                return;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mFloatADInfo.getW(), mFloatADInfo.getH());
            layoutParams.leftMargin = mFloatADInfo.getX();
            layoutParams.topMargin = mFloatADInfo.getY();
            mFrameLayout.addView(mFloatImageView, layoutParams);
            // Grows the view from 10% to full size around its centre in 300 ms. setFillAfter keeps
            // the final scale once the animation ends.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1, 0.1f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(300);
            scaleAnimation.setFillAfter(true);
            mFloatImageView.setAnimation(scaleAnimation);
            // Raises the view above other children such as a playing image ad.
            mFloatImageView.bringToFront();
            Log.i(TAG, "show float Ad First");
        } else {
            mFloatImageView.clearAnimation();
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1, 0.1f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(300);
            scaleAnimation.setFillAfter(true);
            mFloatImageView.setAnimation(scaleAnimation);
            mFloatImageView.bringToFront();
            Log.i(TAG, "show float Ad");
        }
        // Logs the start (N0) with the player position, logs the load (N1) with zero load time,
        // and reports a zero duration to the ad system.
        if (mPlayer != null && mNewTVPlayerInfo != null) {
            UploadADLogClass.getInstance().adUploadLog_N0(mNewTVPlayerInfo.getSeriesContentID(),
                    mNewTVPlayerInfo.getProgramContentID(),
                    mPlayer.getCurrentPosition(),
                    mFloatADInfo.getMid(),
                    mFloatADInfo.getAid(),
                    mFloatADInfo.getMtid(),
                    0);
            UploadADLogClass.getInstance().adUploadLog_N1(mNewTVPlayerInfo.getSeriesContentID(),
                    mNewTVPlayerInfo.getProgramContentID(), 0,
                    mFloatADInfo.getMid(),
                    mFloatADInfo.getAid(),
                    mFloatADInfo.getMtid());

            PlayerADManager.getInstance().reportToADSystem(mFloatADInfo.getMid(), mFloatADInfo.getAid(), mFloatADInfo.getMtid(), 0, "");
        }

        isShowFloatAD=true;

    }

    /**
     * Returns the view at once while Glide loads the image in the background. It returns null only
     * when there is no context. With an empty URL the view is returned with no image.
     */
    private ImageView loadFloatImageView(String imgURL) {
        if(mContext==null){return null;}
        final ImageView mFloatADShadeImageView = new ImageView(mContext);
        mFloatADShadeImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (!imgURL.equals("")) {
            Glide.with(mContext)
                    .load(Uri.parse(imgURL))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide carry on with its normal failure
                            // handling.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Once the image is ready, the rescale is posted to the handler so it
                            // runs after loadFloatImageView has returned and mFloatImageView has
                            // been assigned. It uses the container's current size.
                            if (mHandler != null) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mFrameLayout != null && mFloatImageView != null) {
                                            Log.i(TAG, "onResourceReady");
                                            refreshFloatADPosition(mFrameLayout.getWidth(), mFrameLayout.getHeight());
                                        }
                                    }
                                });
                            }
                            // Returning false lets Glide put the drawable into the view itself.
                            return false;
                        }
                    }).into(mFloatADShadeImageView);
        }
        return mFloatADShadeImageView;
    }


    /**
     * Hides the floating ad by shrinking it to zero scale with fillAfter. The view stays in the
     * layout so showFloatAD can grow it again. It logs the end (N2) and schedules the next show
     * after getInterval() seconds.
     */
    private void dismissFloatAD() {
        if (mFrameLayout == null )
            return;
        if (mFloatImageView != null) {
            Log.i(TAG, "dismissFloatAD begin");
            mFloatImageView.clearAnimation();
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(300);
            scaleAnimation.setFillAfter(true);
            mFloatImageView.setAnimation(scaleAnimation);
            if (mPlayer != null &&mNewTVPlayerInfo!=null) {
                UploadADLogClass.getInstance().adUploadLog_N2(mNewTVPlayerInfo.getSeriesContentID(),
                        mNewTVPlayerInfo.getProgramContentID(),
                        mPlayer.getCurrentPosition(),
                        mFloatADInfo.getMid(),
                        mFloatADInfo.getAid(),
                        mFloatADInfo.getMtid(),
                        0);

            }
            isShowFloatAD = false;
            Log.d(TAG, "dismissFloatAD-----------------FloatAD>close float ad delay "+mFloatADInfo.getInterval()+" second start!");
            if(mHandler!=null)
                mHandler.sendEmptyMessageDelayed(FLAG_AD_FLOAT_CONTROL, mFloatADInfo .getInterval() * 1000);
        }
    }



    /**
     * Removes the image view that finishImageAdShow keeps on screen after a pre-roll. It also
     * clears mImageAdPlaying even when there is no view.
     */
    void removePreAdImageIfExist() {
        mImageAdPlaying = false;
        if (mImageView != null && mFrameLayout != null) {
            mFrameLayout.removeView(mImageView);
            mImageView = null;
        }
    }

    /**
     * Pending float toggles are cancelled only when the ad is currently shown. When the ad is
     * hidden, a queued show message stays in the queue.
     */
    void dismissFloatAndClockAd() {
        Log.i(TAG, "dismissFloatAndClockAd");
        if (isShowFloatAD) {
            if (mHandler != null)
                mHandler.removeMessages(FLAG_AD_FLOAT_CONTROL);
            dismissFloatAD();
        }
        if (mFlipADUtil != null) {
            mFlipADUtil.removeFlipADFrameLayout();
        }

    }


    /**
     * Tears down in this order: lists and ad info, then every handler message and runnable, then
     * views, the flip ad and the layout listener, and finally the references. After this,
     * callbacks that arrive late find mHandler null and stop. init must run before the object is
     * used again.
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
        mFloatADInfo=null;
        mFlipADInfo=null;
        pauseinInfos=null;
        isShowFloatAD=false;
        if (mHandler != null) {
            mHandler.removeMessages(UPDATE_AD_DURATION);
            mHandler.removeMessages(CHANGE_IMAGE_AD);
            mHandler.removeMessages(FLAG_AD_FLOAT_CONTROL);
            // A null token removes every pending message and posted runnable, including the ones
            // from mHandler.post.
            mHandler.removeCallbacksAndMessages(null);
            mHandler=null;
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
        if(mFlipADUtil!=null){
            mFlipADUtil.release();
            mFlipADUtil=null;
        }
        // The listener must be removed while mFrameLayout is still set, because the next step
        // clears it.
        if(mFrameLayout!=null){
            mFrameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(globalListener);
        }

        mFrameLayout = null;
        if (mPlayer != null) {
            mPlayer=null;
        }
        if (mNewTVPlayerInfo != null) {
            mNewTVPlayerInfo = null;
        }
        if (mCallback != null)
            mCallback=null;
        if(mContext!=null)
            mContext=null;

        mCurrentType = NONE_AD;
        mImageAdPlaying = false;
        mReleased = true;
    }

    /**
     * Sends all later counter updates to the listener. No shown method switches back to the
     * default TextView.
     */
    void setEnableCustomAdCounter(CustomAdCounterListener listener) {
        customAdCounter = true;
        mCustomAdCounterListener = listener;
    }

    boolean isImageAdPlaying() {
        return mImageAdPlaying;
    }

    /**
     * Returns true only when an image ad started. It returns false for NONE_AD or when the chosen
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
                break;
        }
        return false;
    }

    /**
     * Sums every image's play time into mAdDuration, for example 5 s and 10 s give 15. It then
     * resets the index, removes a leftover counter, signals that playback and buffering have
     * started, and loads the first image. The buffer-end signal comes when the first image is
     * added to the layout.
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

        Log.i(TAG, "start Load Image Ad type="+ mCurrentType);
        return true;
    }


    /**
     * Works like the pre-roll path but calls no start or buffer callbacks.
     */
    private boolean showPostImageADIfNeeded() {
        Log.i(TAG, "showPostImageADIfNeeded: ");
        if (mPostImageAdInfos.isEmpty()) {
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


    /**
     * Reuses one ImageView for every image. Its tag lets onResourceReady tell whether the view is
     * already in the layout, so the view is added and the countdown started only with the first
     * image that loads.
     */
    private void doUpdatePostImageAd() {

        if (mImageView == null) {
            mImageView = new ImageView(mContext);
            mImageView.setTag("seriespicad");
        }

        final PlayerADManager.AfterInfo afterInfo = mPostImageAdInfos.get(currentImageAdIndex);
        Log.i(TAG, "show the postimage ad index currentImageAdIndex=" + currentImageAdIndex + " m_filePath=" + afterInfo.materialInfo.m_filePath);
        mMid = afterInfo.m_mid;
        mAid = afterInfo.m_aid;
        MaterialInfo materialInfo = afterInfo.materialInfo;
        mMtid = materialInfo.m_id;
        currentDuration = materialInfo.m_playTime;
        mLocalCached = materialInfo.m_localCached;

        // Set before the load starts, so the N1 load time covers the whole Glide request.
        mStartBufferTime = System.currentTimeMillis();
        Glide.with(mContext).load(afterInfo.materialInfo.m_filePath)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // A failed image gives up its share of the total and the list moves on at
                        // once. Example: 5 s and 10 s images give 15, and if the first fails the
                        // total becomes 10 and the second image loads.
                        mAdDuration = mAdDuration - currentDuration;
                        if (mHandler != null)
                            mHandler.sendEmptyMessage(CHANGE_IMAGE_AD);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (mHandler == null)
                            return false;
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        // findViewWithTag checks the container and all its descendants. The view
                        // is added only if it is not already there.
                        if (mImageView != null && mFrameLayout.findViewWithTag("seriespicad") == null) {
                            Log.i(TAG, "load the first Post Image ad success");
                            mFrameLayout.addView(mImageView, layoutParams);
                            mHandler.sendEmptyMessage(UPDATE_AD_DURATION);
                        }
                        // Moves to the next image after the current image's play time in seconds.
                        mHandler.sendEmptyMessageDelayed(CHANGE_IMAGE_AD, currentDuration * 1000);
                        if (mNewTVPlayerInfo != null) {
                            UploadADLogClass.getInstance().adUploadLog_N1(mNewTVPlayerInfo.getSeriesContentID(),
                                    mNewTVPlayerInfo.getProgramContentID(),
                                    System.currentTimeMillis() - mStartBufferTime,
                                    mMid,
                                    mAid,
                                    mMtid);
                            // Each image that shows is reported with its own play time, not with
                            // the list total.
                            PlayerADManager.getInstance().reportToADSystem(mMid, mAid, mMtid, afterInfo.materialInfo.m_playTime, "");
                        }
                        return false;
                    }
                }).into(mImageView);
        // Logs the start of the image (N0) with the player position and the material's cache flag.
        // This runs right after the load request, before the result is known.
        if (mPlayer != null && mNewTVPlayerInfo != null) {
            UploadADLogClass.getInstance().adUploadLog_N0(mNewTVPlayerInfo.getSeriesContentID(),
                    mNewTVPlayerInfo.getProgramContentID(),
                    mPlayer.getCurrentPosition(),
                    mMid,
                    mAid,
                    mMtid,
                    mLocalCached);
        }
    }

    /**
     * Same flow as doUpdatePostImageAd. In addition, it sends the buffer-end callback when the
     * first image joins the layout.
     */
    private void doUpdatePreImageAd() {
        if (mImageView == null) {
            mImageView = new ImageView(mContext);
            mImageView.setTag("seriespicad");
        }

        final PlayerADManager.BeforeInfo beforeInfo = mPreImageAdInfos.get(currentImageAdIndex);
        Log.i(TAG, "show the preimage ad index currentImageAdIndex=" + currentImageAdIndex + " m_filePath=" + beforeInfo.materialInfo.m_filePath);
        mMid = beforeInfo.m_mid;
        mAid = beforeInfo.m_aid;
        MaterialInfo materialInfo = beforeInfo.materialInfo;
        mMtid = materialInfo.m_id;
        currentDuration = materialInfo.m_playTime;
        mLocalCached = materialInfo.m_localCached;

        Glide.with(mContext).load(beforeInfo.materialInfo.m_filePath)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.i(TAG, "onLoadFailed  " + beforeInfo.materialInfo.m_filePath);
                        mAdDuration = mAdDuration - currentDuration;
                        if (mHandler != null)
                            mHandler.sendEmptyMessage(CHANGE_IMAGE_AD);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        // A null handler means release has run, so the ready image is neither
                        // added nor reported.
                        if (mHandler == null)
                            return false;
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        if (mImageView != null && mFrameLayout.findViewWithTag("seriespicad") == null) {
                            Log.i(TAG, "load the first Image ad success "+currentImageAdIndex);
                            mFrameLayout.addView(mImageView, layoutParams);
                            mHandler.sendEmptyMessage(UPDATE_AD_DURATION);
                            if (mCallback != null) {
                                mCallback.onImageAdBufferEnd();
                            }
                        }
                        mHandler.sendEmptyMessageDelayed(CHANGE_IMAGE_AD, currentDuration * 1000);
                        if (mNewTVPlayerInfo != null) {
                            UploadADLogClass.getInstance().adUploadLog_N1(mNewTVPlayerInfo.getSeriesContentID(),
                                    mNewTVPlayerInfo.getProgramContentID(),
                                    System.currentTimeMillis() - mStartBufferTime,
                                    mMid,
                                    mAid,
                                    mMtid);
                            PlayerADManager.getInstance().reportToADSystem(mMid, mAid, mMtid,
                                    beforeInfo.materialInfo.m_playTime, "");
                        }
                        return false;
                    }
                }).into(mImageView);
        // Here the timestamp is taken after the load request has been handed to Glide.
        mStartBufferTime = System.currentTimeMillis();
        if (mPlayer != null && mNewTVPlayerInfo != null) {
            UploadADLogClass.getInstance().adUploadLog_N0(mNewTVPlayerInfo.getSeriesContentID(),
                    mNewTVPlayerInfo.getProgramContentID(),
                    mPlayer.getCurrentPosition(),
                    mMid,
                    mAid,
                    mMtid,
                    mLocalCached);

        }
    }

    /**
     * Draws the remaining seconds and re-arms the one-second tick. The tick then lowers
     * mAdDuration in the handler.
     */
    private void updateImageAdCounterView() {
        updateAdCounter(m_current_image_ad_type, true,(long)(mAdDuration*1000), "");
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(UPDATE_AD_DURATION, 1000);
        }
    }

    /**
     * With keepAdImage true, only the counter is removed: the image stays in the layout,
     * mImageAdPlaying stays true and mCurrentType is kept until removePreAdImageIfExist runs.
     * Otherwise the image is removed and the type is reset.
     */
    private void finishImageAdShow(boolean keepAdImage) {
        mAdRemainMS = 0;
        if (mCallback != null) {
            mCallback.imageAdFinish(mCurrentType);
        }
        if (defaultCounterView != null && mFrameLayout != null) {
            mFrameLayout.removeView(defaultCounterView);
            defaultCounterView = null;
        }
        if (!keepAdImage) {
            mImageAdPlaying = false;
            if (mImageView != null && mFrameLayout != null) {
                mFrameLayout.removeView(mImageView);
                mImageView = null;
            }
            mCurrentType = NONE_AD;
        }
    }

    /**
     * Creates the default counter invisible at the top right of the container. Its style comes
     * from updateAdHintLayout.
     */
    private void initCounterView() {
        if (mContext == null || mFrameLayout == null) {
            return;
        }
        defaultCounterView = new TextView(mContext);
        defaultCounterView.setVisibility(View.INVISIBLE);
        defaultCounterView.setIncludeFontPadding(false);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        frameLayoutParams.gravity = Gravity.RIGHT;
        mFrameLayout.addView(defaultCounterView, frameLayoutParams);
        // 设置广告显示提示的布局
        updateAdHintLayout();
        Log.i(TAG, "initCounter View");
    }

    /**
     * Sizes are in raw pixels, not scaled for screen density. Full screen uses 40 px text with no
     * background and margins of 53 top and 90 right. Windowed uses 24 px text on a translucent
     * black rounded background with padding and 12 px margins.
     */
    private void updateAdHintLayout() {
        if (defaultCounterView != null) {
            //设置控件Margin边距
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) defaultCounterView.getLayoutParams();
            if (IsFullScreen) {
                defaultCounterView.setTextColor(0xFFE5E5E5);
                defaultCounterView.setBackground(null);
                defaultCounterView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
                defaultCounterView.setPadding(0, 0, 0, 0);
                layoutParams.topMargin = 53;
                layoutParams.rightMargin = 90;
                defaultCounterView.setLayoutParams(layoutParams);
            } else {
                GradientDrawable gradient = new GradientDrawable();
                gradient.setCornerRadius(4f);
                gradient.setColor(0x99000000);
                defaultCounterView.setTextColor(0xFFE5E5E5);
                defaultCounterView.setBackground(gradient);
                defaultCounterView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
                defaultCounterView.setPadding(8, 9, 8, 9);
                layoutParams.topMargin = 12;
                layoutParams.rightMargin = 12;
                defaultCounterView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Turns milliseconds into whole seconds, for example 15999 becomes 15. It stores the type,
     * time and tip so the layout listener can redraw after a full-screen change. The default
     * TextView is created on first use.
     */
    void updateAdCounter(String ad_type, boolean playingAd, long remainMS, String tip) {
        if (mReleased)
            return;

        if (!customAdCounter && defaultCounterView == null) {
            initCounterView();
        }

        // The counter view could not be created because init has not supplied a context or layout.
        if (defaultCounterView == null && !customAdCounter) {
            return;
        }

        int remainS = (int) remainMS / 1000;
        this.mAdRemainMS = remainMS;
        this.m_ad_type = ad_type;
        this.tip = tip;
        // m_ad_type 广告类型
        // IsFullScreen 是否为全屏播放
        // playingAd 是否正在播放广告
        // tip TV端广告提示信息
        // remainS 剩余秒数
        if (customAdCounter) {
            if (mCustomAdCounterListener != null) {
                Log.d(TAG, "Custom ad counter updated, ad_type: " + ad_type + ", IsFullScreen:" + IsFullScreen + ", playingAd:" + playingAd + ", tip:" + tip + ", remainS:" + remainMS);
                mCustomAdCounterListener.onUpdateAdCounter(ad_type, IsFullScreen, playingAd, remainS, tip, "");
            }
        } else {
            // 广告播放中时，显示广告提示
            if (!playingAd || remainS <= 0) {
                defaultCounterView.setVisibility(View.INVISIBLE);
                if (defaultCounterView != null) {
                    mFrameLayout.removeView(defaultCounterView);
                    defaultCounterView = null;
                }
            } else {
                defaultCounterView.setVisibility(View.VISIBLE);
                // 置顶，确保不被遮挡
                defaultCounterView.bringToFront();
                // Full screen and windowed use different wording. Both end with the remaining
                // seconds.
                String tipV2 = IsFullScreen ? String.format("按右键开通会员可关闭 · 广告 %d秒", remainS) : String.format("会员VIP可关闭 · 广告 %d秒", remainS);
                defaultCounterView.setText(tipV2);
            }
        }

    }

    /**
     * Runs all of the class's timed work on the handler's looper. Every case reads and writes the
     * shared fields above.
     */
    class AdShowerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Example with 3 s left: the ticks show 3, 2 and 1, and the fourth tick sees 0 and
                // finishes. The finish path does not re-arm the tick, so counting stops, and the
                // last decrement leaves -1. The clamp covers totals pushed below zero by failed
                // loads.
                case UPDATE_AD_DURATION:
                    Log.i(TAG, " Current Image Ad duration "+mAdDuration);
                    if (mAdDuration < 0)
                        mAdDuration = 0;

                    if (mAdDuration == 0) {
                        // A pre-roll keeps its last image on screen when it finishes. A post-roll
                        // removes its image.
                        finishImageAdShow(mCurrentType == PRE_AD ? true : false);
                        if (mPlayer != null && mNewTVPlayerInfo != null) {
                            UploadADLogClass.getInstance().adUploadLog_N2(mNewTVPlayerInfo.getSeriesContentID(),
                                    mNewTVPlayerInfo.getProgramContentID(),
                                    mPlayer.getCurrentPosition(),
                                    mMid,
                                    mAid,
                                    mMtid,
                                    mLocalCached);
                        }
                    } else {
                        updateImageAdCounterView();
                    }
                    mAdDuration--;
                    break;
                // Past the end of the list nothing new is scheduled and the last image stays up
                // until the countdown finishes it.
                case CHANGE_IMAGE_AD:
                    currentImageAdIndex++;
                    if (mCurrentType == PRE_AD && currentImageAdIndex < mPreImageAdInfos.size()) {
                        doUpdatePreImageAd();
                    } else if (mCurrentType == POST_AD && currentImageAdIndex < mPostImageAdInfos.size()) {
                        doUpdatePostImageAd();
                    } else if (mImageView != null && mImageView.getParent() == null) {
                        // No image could be shown, so the countdown is started to finish the show.
                        sendEmptyMessage(UPDATE_AD_DURATION);
                    }
                    break;
                case FLAG_AD_FLOAT_CONTROL:
                    if (isShowFloatAD)//当前显示 消失
                        dismissFloatAD();
                    else //当前不显示 显示
                        showFloatAD();
                    break;
            }
        }
    }

    /**
     * Must be called before any show or float call, and again after release. It recreates the
     * lists and handler only if release cleared them, and registers the layout listener on the
     * given container.
     */
    void init(FrameLayout frameLayout, Context context, NewTVPlayerInfo newTVPlayerInfo, AdShowCallback callback, BasePlayer player) {
        this.mContext = context;
        this.mFrameLayout = frameLayout;
        this.mCallback = callback;
        mPlayer = player;
        mNewTVPlayerInfo = newTVPlayerInfo;
        mReleased = false;
        if (mPreImageAdInfos == null)
            mPreImageAdInfos = new ArrayList<>();
        if (mPostImageAdInfos == null)
            mPostImageAdInfos = new ArrayList<>();
        if (mHandler == null)
            mHandler = new AdShowerHandler();
        frameLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalListener);

    }

    /**
     * Maps design coordinates from a 1920x1080 grid onto the container. Adding 0.5 before the int
     * cast rounds to the nearest pixel. Example: a 960x540 container with W=400, H=200, X=100,
     * Y=50 gives a 200x100 view at left 50 and top 25.
     */
    private void refreshFloatADPosition(int frameLayoutWidth, int frameLayoutHeight) {
        if (mContext == null || mFrameLayout == null || mFloatImageView == null||mFloatADInfo==null)
            return;
        int imageWidth = frameLayoutWidth;
        int imageHeight = frameLayoutHeight;
        int sizeH = (int) (1.0f * mFloatADInfo.getW() * imageWidth / 1920 + 0.5);
        int sizeV = (int) (1.0f * mFloatADInfo.getH() * imageHeight / 1080 + 0.5);
        Log.i(TAG, "  mFloatADInfo.getW=" + mFloatADInfo.getW() +" mFloatADInfo.getH"+mFloatADInfo.getH());

        float pw=imageWidth / 1920f;
        float ph=imageHeight / 1080f;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(sizeH, sizeV);
        layoutParams.leftMargin = (int) (1.0f * mFloatADInfo.getX() * pw+ 0.5);
        layoutParams.topMargin = (int) (1.0f * mFloatADInfo.getY() * ph + 0.5);
        layoutParams.width = sizeH;
        layoutParams.height = sizeV;

        mFloatImageView.setLayoutParams(layoutParams);

        Log.i(TAG,"refreshFloatADPosition fw:"+frameLayoutWidth +"   fH:"+frameLayoutHeight+"   vWidth:"+ layoutParams.width+"    vHeight:"+layoutParams.height+"   pw:"+pw +"   ph:"+ph+
                "   leftMargin:"+ layoutParams.leftMargin+"    topMargin: " +   layoutParams.topMargin);



    }

    /**
     * Runs on every layout pass but works only when the container size has changed. It then
     * rescales the floating and flip ads and updates IsFullScreen.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalListener=new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (mFrameLayout == null)
                return ;

            //得到全屏的宽度和高度 不会随着 改变
            if (mFullScreenWidth==0||mFullScreenHeight==0 ){
                if(mFrameLayout.getRootView()!=null){
                    mFullScreenWidth=mFrameLayout.getRootView().getMeasuredWidth();
                    mFullScreenHeight=mFrameLayout.getRootView().getMeasuredHeight();
                }
            }
            //在监听到改变的时候
            if (mFrameLayoutWidth==mFrameLayout.getWidth()
                    &&mFrameLayoutHeight==mFrameLayout.getHeight()){
            }else{
                mFrameLayoutWidth=mFrameLayout.getWidth();
                mFrameLayoutHeight=mFrameLayout.getHeight();
                Log.i(TAG,"onGlobalLayout");
                refreshFloatADPosition(mFrameLayout.getWidth(),mFrameLayout.getHeight());
                if(mFlipADUtil!=null)
                    mFlipADUtil.refreshFlipADPosition(mFrameLayout.getWidth(),mFrameLayout.getHeight());


                Log.i(TAG,"mFullScreenWidth="+mFullScreenWidth+" mFullScreenHeight="+mFullScreenHeight+" mFrameLayoutWidth="+mFrameLayoutWidth+" mFrameLayoutHeight="+mFrameLayoutHeight);

                //如果小于全屏 认为是不全屏
                boolean oldFullScreen=IsFullScreen;
                // Full screen requires an exact match with the root size taken on the first pass.
                // Any smaller container counts as windowed.
                if(mFrameLayoutWidth==mFullScreenWidth&&mFrameLayoutHeight==mFullScreenHeight){
                    IsFullScreen=true;
                }else{
                    IsFullScreen=false;
                }

                if(oldFullScreen!=IsFullScreen) {//全屏和非全屏变更了，广告提示需要跟随改变
                    // The counter is restyled and redrawn only while a countdown is active. The
                    // redraw is posted to the handler instead of running inside the layout
                    // callback.
                    if (mHandler != null && mAdRemainMS > 0) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateAdHintLayout();
                                updateAdCounter(m_ad_type, true, mAdRemainMS, tip);
                            }
                        });
                    }
                }

            }

        }
    };

    /**
     * Images play in the order they are added, and duplicates are allowed. After release the lists
     * are null until init runs.
     */
    void addPreImageAD(PlayerADManager.BeforeInfo beforeInfo) {
        mPreImageAdInfos.add(beforeInfo);
    }

    void addPostImageAD(PlayerADManager.AfterInfo afterInfo) {
        mPostImageAdInfos.add(afterInfo);
    }

    /**
     * Callbacks to the host player. imageAdFinish receives the ad type that was running. The start
     * and buffer callbacks are sent only for pre-roll images.
     */
    interface AdShowCallback {
        void imageAdFinish(int type);
        void onImageAdStartPlaying();
        void onImageAdBufferStart();
        void onImageAdBufferEnd();
        void onImageJumpToDetail(List<String> classdl,String auid,String ausc);
    }


}
