/*
 * Overlays a small two-sided flip ad on a player FrameLayout and shows it once an hour, at a
 * second set by the ad info. The constructor builds the views and starts a one-second clock loop
 * on a Handler. Each tick updates the time and date text. When the wall clock ends with the
 * precomputed mm:ss target and the callback reports no other ad playing, the tick shows the
 * overlay and schedules its removal. While the overlay is shown, a repeating FLIP_AD message turns
 * it between the front panel (clock plus image) and the back image. All scheduling goes through
 * one Handler, so release() is what stops the loop and detaches the view.
 */
package tv.pelbevex.icntvplayersdk.playerutils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import tv.pelbevex.icntvplayersdk.been.FlipADInfo;

public class FlipADUtil {


    private static final String TAG = "FlipADUtil";

    /**
     * Message codes for the internal Handler; REFRESH_TIME is a message id, not a delay in
     * milliseconds.
     */
    private static final int FLIP_AD = 4001;
    private static final int REMOVE_AD = 4002;
    private static final int REFRESH_TIME = 4000;

    /**
     * True while the front panel faces the viewer; flipAD uses it to pick which view turns out,
     * and removeFlipADFrameLayout resets it.
     */
    private boolean mIsFrontShow = true;
    /**
     * Property name handed to ObjectAnimator, so it must match a View setter ("rotationX" or
     * "rotationY").
     */
    private String mFlipModel = "rotationY";
    /**
     * Written only by the rotate-out listener; refreshFlipADPosition waits while it is true.
     */
    private boolean mIsAnimationPlaying = false;

    private FrameLayout mFrontFrameLayout;
    private ImageView mBackImageView;
    private FrameLayout mPlayerFrameLayout;
    private FlipADInfo mFlipADInfo;
    private FlipADUtilHandler mHander;
    private FrameLayout mFlipADFrameLayout;

    private String mFrontImageViewPic;
    private String mBackImageViewPic;

    private TextView mTimeTextView;
    private TextView mDateTextView;
    /**
     * Target "mm:ss" suffix of the local clock at which the ad appears, fixed at construction.
     */
    private final String mShowTimeString;
    private FlipADCallback mCallback;
    /**
     * Pixel sizes filled by initSize; they must be set before initTimeViews and
     * initFlipADFrameLayout read them.
     */
    private int mFlipADFrameLayoutHeight;
    private int mFlipADFrameLayoutWidth;
    private int mTimeTextViewLeftMargin;
    private int mDateTextViewLeftMargin;
    private int mDateTextViewHeight;
    private int mDateTextViewTopMargin;
    private int mTimeTextViewWidth;
    private int mTimeTextViewHeight;
    private int mDateTextViewWidth;
    private int mTimeTextViewTopMargin;
    private int mDateTextSize;
    private int mTimeTextSize;
    private int mFrontImageViewWidth;
    private int mFrontImageViewHeight;
    private int mBackImageViewLeftMargin;
    private Context mContext;


    /**
     * Order matters: initSize fills the sizes that view creation reads, and the Handler must exist
     * before refreshFlipADTime posts to it. That first tick runs before any callback can be set,
     * so it cannot show the ad. The Handler uses the no-arg constructor, so the calling thread
     * needs a Looper.
     */
    public FlipADUtil(Context context, FrameLayout layout, FlipADInfo flipADInfo){
        mContext = context;
        mPlayerFrameLayout = layout;
        mFlipADInfo = flipADInfo;
        initSize();
        String axis = mFlipADInfo.getAxis();
        if (!TextUtils.isEmpty(axis)){
            // Any non-empty axis other than "x" falls back to a Y-axis flip.
            mFlipModel = axis.equals("x") ? "rotationX" : "rotationY";
        }
        // Example: before = 30 gives 3,600,000 − 30,000 = 3,570,000 ms, which formats as "59:30",
        // so the ad appears 30 seconds before each full hour; before = 0 gives 60 minutes,
        // formatted "00:00", i.e. on the hour. UTC keeps the local offset out of this duration.
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dateString = sdf.format(new Date(60 * 60*1000 - mFlipADInfo.getBefore() * 1000));
        mShowTimeString = dateString;
        List<String> pic = mFlipADInfo.getmPicUrl();
        // With fewer than two URLs both picture fields stay null and are still passed to Glide.
        if (pic != null && pic.size() > 1) {
            mFrontImageViewPic = pic.get(0);
            mBackImageViewPic = pic.get(1);
        }

        mHander = new FlipADUtilHandler();
        initFlipADFrameLayout();
        refreshFlipADTime();
    }


    /**
     * Rescales the overlay to the player's current size, raises it above its siblings, reports the
     * showing through the callback and restarts the flip loop, so the first flip comes one
     * interval after showing. Returns without effect if the overlay was never built.
     */
    private void addFlipADFrameLayout() {
        if (mFlipADFrameLayout == null) {
            return;
        }
        refreshFlipADPosition(mPlayerFrameLayout.getWidth(), mPlayerFrameLayout.getHeight());
        mFlipADFrameLayout.setVisibility(View.VISIBLE);
        mFlipADFrameLayout.bringToFront();
        if(mCallback!=null){
            String mid = mFlipADInfo.getMid();
            String aid = mFlipADInfo.getAid();
            String mtid = mFlipADInfo.getMtid();
            int duration = mFlipADInfo.getDuration();
            mCallback.reportADLog(mid,aid,mtid,duration);
        }
        // Removing pending flips first keeps a second showing from leaving two flip chains
        // running.
        mHander.removeMessages(FLIP_AD);
        mHander.sendEmptyMessageDelayed(FLIP_AD,mFlipADInfo.getInterval()*1000);
    }

    /**
     * Raises the overlay again because other views may have been brought to front since it was
     * shown, then turns out whichever side is visible and records the new side.
     */
    private void flipAD(){
        if (mFlipADFrameLayout != null){
            mFlipADFrameLayout.bringToFront();
        }
        if (mIsFrontShow){
            startFlipAnimations(mFrontFrameLayout,mBackImageView);
            mIsFrontShow = false;
        }else {
            startFlipAnimations(mBackImageView,mFrontFrameLayout);
            mIsFrontShow = true;
        }
    }

    /**
     * Alpha jumps from 0 to 1 with zero duration after 500 ms, halfway through the 1000 ms
     * rotation, when the card is edge-on, so the swap does not show.
     */
    private Animator getAppearAnimator(View unShowingView){
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(unShowingView, "alpha", 0,1);
        objectAnimator.setDuration(0);
        objectAnimator.setStartDelay(500);
        return objectAnimator;
    }
    /**
     * Mirror of the appear animator: the outgoing view vanishes at the 500 ms midpoint.
     */
    private Animator getDissmissAnimator(View showingView){
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(showingView, "alpha", 1,0);
        objectAnimator.setDuration(0);
        objectAnimator.setStartDelay(500);
        return objectAnimator;
    }

    /**
     * The incoming side turns from -180° to 0° over the same 1000 ms in which the outgoing side
     * turns from 0° to 180°, so the two move as one card.
     */
    private Animator getRotateInAnimator(View unShowingView){
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(unShowingView, mFlipModel, -180f, 0f);
        objectAnimator.setDuration(1000);
        return objectAnimator;
    }

    private Animator getRotateOutAnimator(View showingView){
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(showingView, mFlipModel, 0f, 180f);
        objectAnimator.setDuration(1000);
        // This listener is the only writer of mIsAnimationPlaying; a cancelled animation leaves
        // the flag unchanged.
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsAnimationPlaying = true;
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnimationPlaying = false;
                // Raised again at the end, since views brought to front during the flip would
                // otherwise cover the overlay.
                if(mFlipADFrameLayout!=null){
                    mFlipADFrameLayout.bringToFront();
                }
            }
            @Override
            public void onAnimationCancel(Animator animation) {
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        return objectAnimator;
    }


    /**
     * Builds the back image underneath and the front panel (time, date and a right-aligned image)
     * on top, then attaches them to the player layout, hidden, at the ad's X/Y margins. The second
     * setTag overwrites the first, and refreshFlipADPosition finds the view by
     * "mFlipADFrameLayout".
     */
    private void initFlipADFrameLayout(){
        initTimeViews();

        mFlipADFrameLayout = new FrameLayout(mContext);
        mFlipADFrameLayout.setTag("flipADFrameLayout");
        FrameLayout.LayoutParams flipFrameLayoutParams = new FrameLayout.LayoutParams(mFlipADFrameLayoutWidth, mFlipADFrameLayoutHeight);
        flipFrameLayoutParams.setMargins(mFlipADInfo.getX(),mFlipADInfo.getY(),0,0);
        mFlipADFrameLayout.setLayoutParams(flipFrameLayoutParams);

        mFrontFrameLayout = new FrameLayout(mContext);
        FrameLayout.LayoutParams frontParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mFrontFrameLayout.setLayoutParams(frontParams);

        ImageView frontImageView = new ImageView(mContext);
        FrameLayout.LayoutParams frontIVParams = new FrameLayout.LayoutParams(mFrontImageViewWidth, mFrontImageViewHeight);
        frontIVParams.gravity = Gravity.RIGHT;
        frontImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        frontImageView.setLayoutParams(frontIVParams);

        Glide.with(mContext).load(mFrontImageViewPic).into(frontImageView);

        mFrontFrameLayout.addView(mTimeTextView);
        mFrontFrameLayout.addView(mDateTextView);
        mFrontFrameLayout.addView(frontImageView);

        mBackImageView = new ImageView(mContext);
        FrameLayout.LayoutParams backViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        backViewParams.setMargins(mBackImageViewLeftMargin,0,0,0);
        mBackImageView.setLayoutParams(backViewParams);
        // The back side starts transparent; only the flip's appear animator makes it visible.
        mBackImageView.setAlpha(0);
        mBackImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(mContext).load(mBackImageViewPic).into(mBackImageView);

        // A large camera distance weakens the perspective of the 3D rotation, so the card distorts
        // less while turning.
        float scale = mContext.getResources().getDisplayMetrics().density * 160000;
        mFrontFrameLayout.setCameraDistance(scale);
        mBackImageView.setCameraDistance(scale);
        // Child order sets drawing order: the front is added last, so it is drawn over the back.
        mFlipADFrameLayout.addView(mBackImageView);
        mFlipADFrameLayout.addView(mFrontFrameLayout);
        mFlipADFrameLayout.setVisibility(View.INVISIBLE);
        mFlipADFrameLayout.setTag("mFlipADFrameLayout");
        mPlayerFrameLayout.addView(mFlipADFrameLayout);
    }

    /**
     * Takes the larger set if either dimension equals 1920 or 1080, so a 1920x1200 screen also
     * gets it. Any other screen gets a set about two-thirds the size, e.g. 371×89 becomes 247×59.
     */
    private void initSize() {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        if (width == 1920 || height == 1080){
            mFlipADFrameLayoutWidth = 371;
            mFlipADFrameLayoutHeight = 89;
            mFrontImageViewWidth = 178;
            mFrontImageViewHeight = 89;
            mBackImageViewLeftMargin = 15;
            mTimeTextViewWidth = 177;
            mTimeTextViewHeight = 45;
            mTimeTextViewLeftMargin = 10;
            mTimeTextViewTopMargin = 0;
            mTimeTextSize = 40;
            mDateTextViewWidth = 177;
            mDateTextViewHeight = 30;
            mDateTextViewLeftMargin = 10;
            mDateTextViewTopMargin = 48;
            mDateTextSize = 26;
        } else {
            mFlipADFrameLayoutWidth = 247;
            mFlipADFrameLayoutHeight = 59;
            mFrontImageViewWidth = 119;
            mFrontImageViewHeight = 59;
            mBackImageViewLeftMargin = 10;
            mTimeTextViewWidth = 118;
            mTimeTextViewHeight = 30;
            mTimeTextViewLeftMargin = 6;
            mTimeTextViewTopMargin = 0;
            mTimeTextSize = 26;
            mDateTextViewWidth = 118;
            mDateTextViewHeight = 20;
            mDateTextViewLeftMargin = 6;
            mDateTextViewTopMargin = 32;
            mDateTextSize = 18;
        }
    }


    /**
     * Both text views are sized in raw pixels (COMPLEX_UNIT_PX) and right-aligned; the first clock
     * tick replaces the placeholder text.
     */
    private void initTimeViews(){
        mTimeTextView = new TextView(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mTimeTextViewWidth, mTimeTextViewHeight);
        params.setMargins(mTimeTextViewLeftMargin,mTimeTextViewTopMargin,0,0);
        mTimeTextView.setLayoutParams(params);
        mTimeTextView.setIncludeFontPadding(false);
        mTimeTextView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        mTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,mTimeTextSize);
        mTimeTextView.setTextColor(Color.WHITE);
        mTimeTextView.getPaint().setFakeBoldText(true);
        mTimeTextView.setText("00:00:00");

        mDateTextView = new TextView(mContext);
        FrameLayout.LayoutParams dateParams = new FrameLayout.LayoutParams(mDateTextViewWidth, mDateTextViewHeight);
        dateParams.setMargins(mDateTextViewLeftMargin,mDateTextViewTopMargin,0,0);
        mDateTextView.setLayoutParams(dateParams);
        mDateTextView.setIncludeFontPadding(false);
        mDateTextView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        mDateTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,mDateTextSize);
        mDateTextView.setTextColor(Color.WHITE);
        mDateTextView.setText("00月00日");
    }

    /**
     * Example: a tick at local time 14:59:30 gives "<weekday>,<yyyy/MM/dd>,14:59:30". split[2]
     * "14:59:30" goes to the time view and split[1] to the date view, and the full string ends
     * with "59:30", so a 30-second target matches. The next tick is always queued, so the loop
     * runs until release() clears the Handler.
     */
    private void refreshFlipADTime(){
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE,yyyy/MM/dd,HH:mm:ss");
        String dateString = sdf.format(new Date());
        String dataString = dateString;
        String[] split = dataString.split(",");
        mTimeTextView.setText(split[2]);
        mDateTextView.setText(split[1]);
        if(dataString.endsWith(mShowTimeString)){
            if (mCallback != null && !(mCallback.isADPlaying())){
                addFlipADFrameLayout();
                // REMOVE_AD fires after the ad's duration in seconds and hides the overlay; the
                // clock loop keeps running.
                mHander.sendEmptyMessageDelayed(REMOVE_AD,mFlipADInfo.getDuration()*1000);
            }
        }
        mHander.sendEmptyMessageDelayed(REFRESH_TIME,1000);
    }

    /**
     * Both sets start at once. Within each set, the two play(...) calls have no ordering, so the
     * alpha and rotation animators run together as one flip.
     */
    private void startFlipAnimations(View showingView, View unShowingView){
        AnimatorSet showAnimatorSet = new AnimatorSet();
        showAnimatorSet.play(getDissmissAnimator(showingView));
        showAnimatorSet.play(getRotateOutAnimator(showingView));
        showAnimatorSet.start();

        AnimatorSet dismissAnimatorSet = new AnimatorSet();
        dismissAnimatorSet.play(getAppearAnimator(unShowingView));
        dismissAnimatorSet.play(getRotateInAnimator(unShowingView));
        dismissAnimatorSet.start();
    }

    /**
     * Repositions and rescales the overlay for a player of size fw×fH measured against a 1920×1080
     * reference; while a flip is running it retries every 100 ms instead. Example: a 1280×720
     * player gives pw = ph ≈ 0.667, and X = 100 becomes leftMargin (int)(66.67 + 0.5) = 67.
     */
    public void refreshFlipADPosition(final int fw, final int fH){
        if (mIsAnimationPlaying){
            mHander.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshFlipADPosition(fw,fH);
                }
            },100);
            return;
        }
        // Looking the view up by tag makes this do nothing after release() has removed it.
        final View flipADView = mPlayerFrameLayout.findViewWithTag("mFlipADFrameLayout");
        if (flipADView != null){
            final float pw = fw / 1920f;
            final float ph = fH / 1080f;

            FrameLayout.LayoutParams flipParam = (FrameLayout.LayoutParams) mFlipADFrameLayout.getLayoutParams();
            flipParam.leftMargin = (int)(1.0f *mFlipADInfo.getX() * pw + 0.5);
            flipParam.topMargin = (int)(1.0f *mFlipADInfo.getY() * ph + 0.5);
            flipADView.setLayoutParams(flipParam);
            // The pivot sits at the top-left corner, so scaling grows or shrinks the overlay away
            // from its margin position rather than around its centre.
            flipADView.setPivotX(0);
            flipADView.setScaleX(pw);
            flipADView.setPivotY(0);
            flipADView.setScaleY(ph);
            String log = "refreshFlipADPosition fw:"+fw+"   fH:"+fH+"   pw:"+pw+"   ph:"+ph+"   leftMargin:"+flipParam.leftMargin+"    topMargin: "+flipParam.topMargin;
        }
    }

    /**
     * Clears every pending message and runnable (clock ticks, flips, scheduled removal, position
     * retries) before detaching the overlay; nothing in this class restarts the clock loop
     * afterwards.
     */
    public void release(){
        if (mHander != null){
            mHander.removeCallbacksAndMessages(null);
        }
        if (mPlayerFrameLayout != null && mFlipADFrameLayout != null){
            mPlayerFrameLayout.removeView(mFlipADFrameLayout);
        }
    }

    /**
     * Hides the overlay and plays the back-to-front flip, so the front panel is the visible side
     * at the next showing, then stops the flip loop. Runs on REMOVE_AD and can also be called
     * directly.
     */
    public void removeFlipADFrameLayout(){
        if (mPlayerFrameLayout != null){
            if (mFlipADFrameLayout != null){
                mFlipADFrameLayout.setVisibility(View.INVISIBLE);
            }
            startFlipAnimations(mBackImageView,mFrontFrameLayout);
            mIsFrontShow = true;
        }
        mHander.removeMessages(FLIP_AD);
    }

    public void setFlipADCallback(FlipADCallback callback){
        this.mCallback = callback;
    }

    /**
     * Runs on the Looper of the thread that created it. FLIP_AD reposts itself every interval
     * seconds, forming the flip loop that only removeFlipADFrameLayout or release breaks.
     */
    private class FlipADUtilHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case REMOVE_AD:
                    removeFlipADFrameLayout();
                    break;
                case FLIP_AD:
                    flipAD();
                    sendEmptyMessageDelayed(FLIP_AD,mFlipADInfo.getInterval()*1000);
                    break;
                case REFRESH_TIME:
                    refreshFlipADTime();
                    break;
                default:
                    break;

            }
        }
    }
    /**
     * Supplied by the host: reportADLog runs each time the overlay is shown, and isADPlaying
     * returning true suppresses showing. Without a callback the ad never appears.
     */
    public interface FlipADCallback{
        void reportADLog(String mid, String aid, String atid, int duration);
        boolean isADPlaying();
    }
}
