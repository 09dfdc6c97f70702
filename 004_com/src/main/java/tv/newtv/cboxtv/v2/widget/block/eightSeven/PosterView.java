/*
 * Shows one program in a block either as a live player or, when the player declines the program,
 * as a poster image that advances on its own after five seconds. setData resets the view for each
 * new program: it drops any old player, builds a fresh one, starts an asynchronous poster load
 * tagged with a timestamp, and asks the player whether it can play, which fixes currentMode. Every
 * advance goes through changeNextRunnable, which reports currentPos to the CurrentComplete
 * listener. It is posted after the delay in poster mode, or at once when playback finishes. Window
 * focus and visibility changes stop and restart that timer, and clicks go to an ad target, the
 * player or the block builder.
 */
package tv.newtv.cboxtv.v2.widget.block.eightSeven;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.renrofen.LivePlayerView;
import com.renrofen.ProgramPlayer;
import com.renrofen.bean.AdBeanV2;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.log.TvLogHelper;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.player2.LivePlayerViewFactory;
import com.renrofen.utils.JsonUtil;

import tv.newtv.cboxtv.PosterLoader;
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder;
import tv.newtv.cboxtv.focus.JumpScreenUtils;
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout;
import tv.newtv.plugin.mainpage.R;

public class PosterView extends ScaleRelativeLayout implements PlayerCallback, ScreenListener {
    private static final String TAG = "EightSeven-PosterView";
    /**
     * Time of the latest poster request; a callback whose requestTime differs belongs to earlier
     * data and is dropped.
     */
    private long currentStamp;
    private ImageView mPosterImage;
    private LivePlayerView mLivePlayView;
    private CurrentComplete mComplete;
    private int currentPos = 0;
    private IBlockBuilder mBlockBuilder;
    private Page mPage;
    private Program mProgram;
    /**
     * Ad slot returned with the poster; while set, onClick opens its target instead of the
     * program.
     */
    private AdBeanV2.AdspacesItem mAdItem;
    private boolean mAutoChange = true;
    private static final int MODE_POSTER = 0;
    private static final int MODE_VIDEO = 1;
    /**
     * MODE_POSTER when the player refused the program, MODE_VIDEO when it accepted it;
     * startAutoChange only acts in poster mode.
     */
    private int currentMode = MODE_POSTER;
    private ScreenListener mScreenListener;
    private String mUUID;
    private static final int CHANGE_DURATION = 5 * 1000;
    private static final int STATE_CHANGE_IDLE = 0;
    private static final int STATE_CHANGE_ING = 1;
    /**
     * STATE_CHANGE_ING while a delayed advance is pending, so a second startAutoChange does not
     * restart the five-second wait.
     */
    private int currentState = STATE_CHANGE_IDLE;

    public PosterView(Context context) {
        this(context, null);
    }
    public PosterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public PosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized(context, attrs);
    }
    /**
     * The image is added first and shows the placeholder until a poster loads; a player added
     * later is stacked above it.
     */
    private void initialized(Context context, AttributeSet attrs) {
        mPosterImage = new ImageView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mPosterImage.setLayoutParams(params);
        mPosterImage.setImageResource(R.drawable.block_poster_folder);
        addView(mPosterImage, params);
    }
    /**
     * Only reports the current position as finished; the listener decides what comes next, usually
     * by calling setData again.
     */
    private Runnable changeNextRunnable = new Runnable() {
        @Override
        public void run() {
            if (mComplete != null) {
                mComplete.onCurrentComplete(currentPos);
            }
        }
    };
    /**
     * With a player, visibility is forwarded to it and no timer is set, because the player's
     * completion drives the advance. Without one, becoming visible in auto mode restarts the
     * five-second wait, and becoming hidden only cancels it; the runnable is posted directly,
     * leaving currentState as it is.
     */
    void onVisibleChange(boolean visibleToUser) {
        removeCallbacks(changeNextRunnable);
        if (mLivePlayView != null) {
            mLivePlayView.dispatchWindowVisibilityChanged(visibleToUser ? VISIBLE : INVISIBLE);
        } else if (visibleToUser && mAutoChange) {
            postDelayed(changeNextRunnable, CHANGE_DURATION);
        }
    }
    public void setCompleteListener(CurrentComplete complete) {
        mComplete = complete;
    }
    /**
     * Order matters: pending advances are cancelled, and the old player is released and a new one
     * created before the poster load and setProgramInfo, so the new program always reaches a fresh
     * player. Example: if setProgramInfo returns false, the new player is destroyed, mode becomes
     * poster and, with autoChange, the idle state lets startAutoChange post the five-second
     * advance.
     */
    public void setData(Page page, Program program, int pos, IBlockBuilder builder, boolean autoChange) {
        TvLogHelper.debug("PosterView", "setData name="+ program.getTitle());
        mBlockBuilder = builder;
        mPage = page;
        mProgram = program;
        mAdItem = null;
        removeCallbacks(changeNextRunnable);
        currentPos = pos;
        mAutoChange = autoChange;
        mPosterImage.setScaleType(ImageView.ScaleType.FIT_XY);
        if (mLivePlayView != null) {
            releasePlayerView();
        }
        prepareMediaPlayer();
        // Stamp taken just before the request and passed along, so the callback can be matched to
        // this call.
        currentStamp = System.currentTimeMillis();
        PosterLoader.loadPoster(page, program, new PosterLoader.PosterCallback() {
            @Override
            public void load(@Nullable String posterUrl, boolean isAd, @Nullable AdBeanV2.AdspacesItem adspacesItem, long requestTime) {
                // ignore results of a request made for earlier data
                if (currentStamp != requestTime) {
                    return;
                }
                mAdItem = adspacesItem;
                // Reset to the placeholder before loading, so the previous poster is not shown
                // while the new URL loads.
                mPosterImage.setImageResource(R.drawable.block_poster_folder);
                ImageLoader.loadImage(new IImageLoader.Builder(mPosterImage, getContext(), posterUrl)
                        .setScaleType(ImageView.ScaleType.FIT_XY)
                        .setPlaceHolder(R.drawable.block_poster_folder)
                        .setErrorHolder(R.drawable.block_poster_folder)
                        .setHasCorner(true));
            }
        }, currentStamp);
        // A null page gives an empty block id.
        String blockId = mPage != null ? mPage.getBlockId() : "";
        boolean play = mLivePlayView.setProgramInfo(blockId, program);
        if (!play) {
            releasePlayerView();
            if (mLivePlayView != null) {
                removeView(mLivePlayView);
                mLivePlayView = null;
            }
            currentMode = MODE_POSTER;
            if (autoChange) {
                // Reset to idle first; a pending flag left over from earlier data would otherwise
                // make startAutoChange return without posting.
                currentState = STATE_CHANGE_IDLE;
                startAutoChange();
            }
        } else {
            currentMode = MODE_VIDEO;
            doAnimation(false);
        }
    }
    /**
     * Clears the pending state along with the callback, so a later startAutoChange can post again.
     */
    public void cancelAutoChange() {
        TvLogHelper.debug(TAG,"cancelAutoChange()");
        currentState = STATE_CHANGE_IDLE;
        removeCallbacks(changeNextRunnable);
    }
    /**
     * Does nothing in video mode or while an advance is already pending. Otherwise it clears any
     * leftover callback and posts one advance after CHANGE_DURATION.
     */
    public void startAutoChange() {
        if (currentMode == MODE_POSTER) {
            if (currentState == STATE_CHANGE_ING) {
                return;
            }
            cancelAutoChange();
            TvLogHelper.debug(TAG,"startAutoChange()");
            currentState = STATE_CHANGE_ING;
            postDelayed(changeNextRunnable, CHANGE_DURATION);
        }
    }
    /**
     * Creates the player only when none exists, and registers this view as its player and screen
     * callback so that completion and full-screen events come back here.
     */
    private void prepareMediaPlayer() {
        if (mLivePlayView == null) {
            mLivePlayView = LivePlayerViewFactory.createLivePlayerView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mLivePlayView.setLayoutParams(params);
            mLivePlayView.setPageUUID(mUUID);
            mLivePlayView.setPlayerCallback(this);
            mLivePlayView.attachScreenListener(this);
            addView(mLivePlayView, params);
        }
    }
    /**
     * When playback finishes, the view advances at once on the UI thread via post, whatever
     * isSuccess is.
     */
    @Override
    public void allPlayComplete(boolean isSuccess, String playId, ProgramPlayer player) {
        post(changeNextRunnable);
    }
    @Override
    public void onEpisodeChange(int position, int allSize) {
    }
    @Override
    public void programChange() {
    }
    @Override
    public void onPlayerClick(ProgramPlayer player) {
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
    /**
     * Destroys the player before removing it; afterwards mLivePlayView is null, which
     * onVisibleChange and onClick read as having no player.
     */
    private void releasePlayerView() {
        if (mLivePlayView != null) {
            mLivePlayView.destroy();
            removeView(mLivePlayView);
            mLivePlayView = null;
        }
    }
    /**
     * Forwards full-screen changes from the player to the listener given to setScreenListener, if
     * any.
     */
    @Override
    public void enterFullScreen() {
        if (mScreenListener != null) {
            mScreenListener.enterFullScreen();
        }
    }
    @Override
    public void exitFullScreen(boolean pause) {
        if (mScreenListener != null) {
            mScreenListener.exitFullScreen(pause);
        }
    }
    public void setScreenListener(ScreenListener screenListener) {
        mScreenListener = screenListener;
    }
    public void setPageUUID(String pageUUID) {
        mUUID = pageUUID;
    }
    /**
     * Releases the player and drops all references; setData must run again before onClick, which
     * reads mProgram and mBlockBuilder.
     */
    public void destroy() {
        releasePlayerView();
        mComplete = null;
        mBlockBuilder = null;
        mPage = null;
        mProgram = null;
        mAdItem = null;
    }
    /**
     * An ad's eventContent is parsed as a Program and opened, and if parsing or the jump throws,
     * the code falls back. An OPEN_VIDEO program with a live player then has the click dispatched
     * to the player with the current activity. Anything else goes to the block builder with the
     * block title, or an empty one when there is no page.
     */
    public void onClick(View v) {
        if (mAdItem != null) {
            try {
                Program program = JsonUtil.fromJson(mAdItem.eventContent, Program.class);
                JumpScreenUtils.jump(program);
                return;
            } catch (Exception e){
                // fall back to the program's own action
                e.printStackTrace();
            }
        }
        if (TextUtils.equals(mProgram.getL_actionType(), "OPEN_VIDEO") && mLivePlayView != null) {
            mLivePlayView.dispatchClick(ActivityStacks.get().getCurrentActivity());
        } else {
            mBlockBuilder.processOpenCell(mPage != null ? mPage.getBlockTitle() : "", mProgram);
        }
    }
    public interface CurrentComplete {
        void onCurrentComplete(int pos);
    }
    /**
     * Losing window focus stops the timer and resets the state. Regaining it restarts the timer
     * only in auto mode, and startAutoChange still ignores it in video mode.
     */
    @Override
    public void onWindowFocusChanged(boolean focusChanged) {
        super.onWindowFocusChanged(focusChanged);
        if (!focusChanged) {
            cancelAutoChange();
        } else {
            if (mAutoChange) {
                startAutoChange();
            }
        }
    }
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only VISIBLE counts as visible; INVISIBLE and GONE both just stop the timer.
        onVisibleChange(visibility == VISIBLE);
    }
}
