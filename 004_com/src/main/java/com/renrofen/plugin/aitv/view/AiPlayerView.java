/*
 * Hosts the TV player's video surface and its overlay views (program list, seek bar, loading,
 * failure and first-fullscreen reminder) and moves the whole view between its small embedded size
 * and the full window. Playback requests go through playProgram, which takes the shared Constant
 * lock on a single background thread and then posts playProgramWithoutLock to the UI thread, where
 * the presenter starts the program. Player events come back through mPlayerCallback, which updates
 * the overlays, the shared AiProgramInfoManager and HistoryManager. Key events are routed by
 * fullscreen state and by the overlay recorded in mShowingView. release undoes everything and
 * hands the lock back on the same background thread.
 */
package com.renrofen.plugin.aitv.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrofen.AppHolder;
import com.renrofen.AppConfig;
import com.renrofen.cboxtv.R;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.libs.util.KeyEventUtils;
import com.renrofen.logging.Logger;
import com.renrofen.plugin.aitv.AiPlayerActivity;
import com.renrofen.plugin.aitv.AiPlayerManager;
import com.renrofen.plugin.aitv.bean.AiCategory;
import com.renrofen.plugin.aitv.bean.AiChannel;
import com.renrofen.plugin.aitv.bean.AiProgram;
import com.renrofen.plugin.aitv.info.AiProgramInfoManager;
import com.renrofen.plugin.aitv.db.HistoryManager;
import com.renrofen.plugin.aitv.player.AiTvPlayer;
import com.renrofen.plugin.aitv.player.PlayerCallback;
import com.renrofen.plugin.aitv.presenter.AiPlayerPresenter;
import com.renrofen.aitv2.player.utils.AiTvTimeUtils;
import com.renrofen.plugin.player.player.view.PlayerLocation;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jetbrains.annotations.NotNull;

/**
 * The five SHOWING_VIEW_ constants are the values mShowingView takes; the key handlers branch on
 * them to decide which overlay receives DPAD, BACK and MENU presses.
 */
public class AiPlayerView extends FrameLayout {
    public static final int SHOWING_VIEW_SEEKBAR = 1;
    public static final int SHOWING_VIEW_PROGRAM_LIST = 2;
    public static final int SHOWING_VIEW_FAIL = 3;
    public static final int SHOWING_VIEW_BOTTOM_REMIND = 4;
    public static final int SHOWING_VIEW_NONE = 0;
    private static final String TAG = "AiPlayerView";
    /**
     * When false, the view is held in fullscreen and exitFullScreen finishes the current activity
     * instead of shrinking.
     */
    private boolean mAllowSmallScreen = true;
    /**
     * Holds the state needed to return from fullscreen (size, focus, screen location) plus the
     * container and player callback set up in init; setPlayerViewConfig can swap in another
     * instance.
     */
    private PlayerViewConfig mPlayerViewConfig;
    private boolean mIsFullScreen;
    private AiPlayerPresenter mPresenter;
    /**
     * A single thread runs the lock acquire and release tasks in the order they are queued, so
     * those blocking calls stay off the UI thread.
     */
    private final ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
    /**
     * Set on the first measure pass; enterFullScreen refuses to run before it because it reads the
     * measured size.
     */
    private boolean mHasMeasured;
    /**
     * Overlay currently in front, one of the SHOWING_VIEW_ constants; written only through
     * setShowingView.
     */
    private int mShowingView;
    private AiPlayerViewCallBack mAiPlayerViewCallBack;
    /**
     * Once true, playProgramWithoutLock ignores every further request.
     */
    private boolean mReleased;
    /**
     * Receives player events and keeps the overlays, the shared current-program holder and the
     * watch history in step with playback.
     */
    private final PlayerCallback mPlayerCallback = new PlayerCallback() {
        // On a new program, every overlay gets the program, all but the loading view are hidden,
        // and the loading view is shown until onPlayStart hides it.
        @Override
        public void onProgramStart(AiProgram program) {
            if (mProgramList != null) {
                mProgramList.setCurrentProgram(program);
            }
            if (mSeekBar != null) {
                mSeekBar.setCurrentProgram(program);
            }
            if (mLoadingView != null) {
                mLoadingView.setCurrentProgram(program);
            }
            if (mFailView != null) {
                mFailView.setCurrentProgram(program);
            }
            // Publishes the program to AiProgramInfoManager, which onPlayStart and the fail view's
            // retry read back.
            AiProgramInfoManager.getInstance().setCurrentProgram(program);
            mPresenter.refresh();
            if (mSeekBar != null) {
                mSeekBar.dismiss();
            }
            if (mProgramList != null) {
                mProgramList.dismiss();
            }
            if (mFailView != null) {
                mFailView.dismiss();
            }
            if (mLoadingView != null) {
                mLoadingView.show();
            }
            // Any saved history for this channel is dropped when a program starts; addHistory
            // writes a fresh entry later.
            HistoryManager.getInstance().deleteByChannelId(""+program.getChannelId());
            // Debug builds show the program's start and end time in the test TextView.
            if (AppConfig.DEBUG){
                mTestTestView.setText(AiTvTimeUtils.getInstance().timeFormat(program.getStartTime(), "yyyy-MM-dd HH:mm:ss")+"-->"+AiTvTimeUtils.getInstance().timeFormat(program.getEndTime(), "yyyy-MM-dd HH:mm:ss"));
                mTestTestView.setVisibility(VISIBLE);
            }
        }

        @Override
        public void onPlayerVipCharge() {
            Logger.info(TAG, "onPlayerVipCharge: ");
        }

        // Marks the first buffer end of this program so the next onPlayStart can run its one-time
        // check.
        @Override
        public void onPrepared(AiProgram program) {
            Logger.info(TAG, "onPrepared: ");
            mIsCurrentChannelFirstBufferEnd = true;
        }

        // The seek bar's timers are stopped while loading; onLoadingStart and onBuffering show the
        // same behaviour.
        @Override
        public void onLoadingStart() {
            mLoadingView.show();
            mSeekBar.stopTimers();
        }

        @Override
        public void onLiveToVodHistory() {
            Logger.info(TAG, "onLiveToVodHistory: ");
            mProgramList.dismiss();
            mPresenter.refresh();
        }

        @Override
        public void onChannelInsidePrepared() {
            Logger.info(TAG, "onChannelInsidePrepared: ");
            // For the "xunma" flavor only, the loading view is cleared as soon as the channel
            // reports inside-prepared instead of waiting for onPlayStart.
            if ("xunma".equals(Libs.get().getFlavor())){
                mLoadingView.dismiss();
                mLoadingView.onVideoBufferEnd();
            }
        }

        @Override
        public void onCompletion() {
            Logger.info(TAG, "onCompletion: ");
        }

        // Playback is running, so the loading view and seek bar are hidden.
        @Override
        public void onPlayStart(String info) {
            mLoadingView.onVideoBufferEnd();
            mLoadingView.dismiss();
            mSeekBar.onVideoBufferEnd();
            mSeekBar.dismiss();
            // Only on the first start after onPrepared, in fullscreen, and when the current
            // program has a history position above zero, is the program list dismissed as well;
            // the flag is cleared right after so later rebuffers do not repeat this.
            if (mIsCurrentChannelFirstBufferEnd&&mIsFullScreen&& AiProgramInfoManager.getInstance().getCurrentProgram().getHistory() > 0) {
                mProgramList.dismiss();
            }
            mIsCurrentChannelFirstBufferEnd = false;
        }

        // Shows a short toast with the error code and detail, hides every other overlay and shows
        // the fail view, whose retry and back buttons are handled by mFailViewCallBack.
        @Override
        public void onError(int what,int extra,String detailInfo) {
            Logger.info(TAG, "onError: what = " + what+" extra = "+extra+" detailInfo = "+detailInfo);
            Toast.makeText(AppHolder.getContext(), "播放失败"+what + "  " + detailInfo, Toast.LENGTH_SHORT).show();
            mLoadingView.dismiss();
            mSeekBar.dismiss();
            // The seek bar is reset to an empty AiProgram so it stops showing the failed program's
            // times.
            mSeekBar.setCurrentProgram(new AiProgram());
            mProgramList.dismiss();
            mFirstFullScreenRemind.dismiss();
            mFailView.show();
        }

        @Override
        public void onBuffering(String info) {
            mLoadingView.show();
            mSeekBar.stopTimers();
        }

        @Override
        public void onAdStartPlaying() {
            Logger.info(TAG, "onAdStartPlaying: ");
        }

        @Override
        public void onTimeout() {
            Logger.info(TAG, "onTimeout: ");
        }

        // Saves the seek bar position as history only when it lies more than 5000 ms past the
        // program start; for example start 1,000,000 and position 1,003,000 give 3000, so the
        // channel's history is deleted instead.
        @Override
        public void addHistory(AiProgram program) {
            Logger.info(TAG, "addHistory: ");
            if (mSeekBar.getPosition()- program.getStartTime() > 5000L) {
                program.setHistory(mSeekBar.getPosition());
                HistoryManager.getInstance().saveHistory(program);
            }else {
                Logger.info(TAG, "addHistory: play less than 5 seconds,delete history");
                HistoryManager.getInstance().deleteByChannelId(""+program.getChannelId());
            }
        }
    };
    private AiPlayerProgramList mProgramList;
    private AiPlayerSeekBar mSeekBar;
    private AiPlayerLoading mLoadingView;
    private AiPlayerFailView mFailView;
    private AiPlayerFirstRemind mFirstFullScreenRemind;
    /**
     * Package-visible flag set by onPrepared and cleared by onPlayStart.
     */
    boolean mIsCurrentChannelFirstBufferEnd;
    /**
     * Selections in the program list close the list and play through playProgramWithoutLock, so
     * they do not take the Constant lock again.
     */
    private AiPlayerProgramList.ProgramListCallBack mProgramListCallBack = new AiPlayerProgramList.ProgramListCallBack() {
        @Override
        public void onChannelClick(@NotNull AiChannel channel) {
            Logger.info(TAG, "onChannelItemClick: ");
            mProgramList.dismiss();
            // A channel click builds a program with only the channel id set; the presenter decides
            // what to play on that channel.
            AiProgram program = new AiProgram();
            program.setChannelId(channel.getId());
            playProgramWithoutLock(program);
        }

        @Override
        public void onCategoryClick(int channelId,final AiCategory category) {
            Logger.info(TAG, "onCategoryItemClick: ");
            // A null category is ignored; otherwise the program carries both the channel id and
            // the category id.
            if (category != null) {
                mProgramList.dismiss();
                AiProgram program = new AiProgram();
                program.setChannelId(channelId);
                program.setCategoryId(category.getId());
                playProgramWithoutLock(program);
            }
        }

        @Override
        public void onProgramClick(AiProgram program) {
            if (program != null) {
                mProgramList.dismiss();
                playProgramWithoutLock(program);
            }
        }
    };
    /**
     * Seek bar events: at the end of a program every overlay is hidden and the presenter plays the
     * next one; the list button swaps the seek bar for the program list.
     */
    private AiPlayerSeekBar.SeekBarCallback mSeekBarCallBack = new AiPlayerSeekBar.SeekBarCallback() {
        @Override
        public void onProgramCompletion() {
            Logger.info(TAG, "onProgramCompletion: ");
            mSeekBar.dismiss();
            mProgramList.dismiss();
            mFailView.dismiss();
            mPresenter.playNext();
        }

        @Override
        public void onProgramListButtonClick() {
            Logger.info(TAG, "onProgramListButtonClick: ");
            mSeekBar.dismiss();
            mProgramList.show();
        }
    };
    /**
     * Retry releases the current video before replaying the program held in AiProgramInfoManager;
     * back leaves fullscreen, or finishes the activity when small screen is not allowed.
     */
    private AiPlayerFailView.FailCallBack mFailViewCallBack = new AiPlayerFailView.FailCallBack() {
        @Override
        public void onRetry() {
            Logger.info(TAG, "onRetryClick: ");
            AiTvPlayer.getInstance().releaseVideo();
            mPresenter.play(AiProgramInfoManager.getInstance().getCurrentProgram());
        }

        @Override
        public void onBack() {
            Logger.info(TAG, "onBackClick: ");
            exitFullScreen();
        }
    };
    /**
     * Debug-only text field filled in onProgramStart.
     */
    private TextView mTestTestView;

    public AiPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public AiPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so init runs once for every way the view is created.
     */
    public AiPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    /**
     * Inflates the layout into this view, finds each overlay and passes it both its callback and
     * this view, and fills the config with the video container and player callback.
     */
    private void init() {
        Logger.info(TAG, "init: ");
        // Focusable so that, in fullscreen, key events arrive at dispatchKeyEvent.
        setFocusable(true);
        mPlayerViewConfig = new PlayerViewConfig();
        mPresenter = new AiPlayerPresenter(this);
        // With attachToRoot true, the returned view is this view itself, so the lookups below
        // search the inflated children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_aitv_player, this, true);
        FrameLayout container = (FrameLayout) view.findViewById(R.id.ai_player_framelayout);
        mPlayerViewConfig.container = container;
        mProgramList = (AiPlayerProgramList) view.findViewById(R.id.ai_player_program_list);
        mProgramList.setCallBackAndView(mProgramListCallBack, this);
        mSeekBar = (AiPlayerSeekBar) view.findViewById(R.id.ai_player_bottom_control_view);
        mSeekBar.setCallBack(mSeekBarCallBack, this);
        mLoadingView = (AiPlayerLoading) view.findViewById(R.id.view_loading);
        mFailView = (AiPlayerFailView) view.findViewById(R.id.view_fail);
        mFailView.setCallBack(mFailViewCallBack, this);
        mFirstFullScreenRemind = (AiPlayerFirstRemind) view.findViewById(R.id.first_fullscreen_remind);
        mPlayerViewConfig.playerCallback = mPlayerCallback;
        mTestTestView = (TextView) view.findViewById(R.id.test_textview);
    }

    /**
     * Entry point for callers outside the view: waits for the shared lock on the background
     * thread, then on the current activity's UI thread registers this view with AiPlayerManager
     * and plays.
     */
    public void playProgram(AiProgram program) {
        Logger.info(TAG, "playProgram: ");
        // Throws RejectedExecutionException if called after release, because release shuts the
        // executor down.
        mExecutorService.execute(() -> {
            try {
                Logger.info(TAG, "playProgram: lock acquire start");
                // Blocks the executor thread until the lock is free; if acquiring throws, the
                // error is logged and playback still goes ahead.
                Constant.AI_PLAYER_VIEW_LOCK.acquire();
                Logger.info(TAG, "playProgram: lock acquire end");
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(TAG, e.getMessage());
            }
            ActivityStacks.get().getCurrentActivity().runOnUiThread(() -> {
                ((AiPlayerManager)AiPlayerManager.getInstance()).playerView = this;//将播放器交给插件管理
                playProgramWithoutLock(program);
            });
        });
    }

    /**
     * Plays without touching the lock; requests with no program, a channel id of zero or less, or
     * after release are dropped.
     */
    public void playProgramWithoutLock(AiProgram program) {
        Logger.info(TAG, "playProgramWithoutLock: ");
        if (program == null || program.getChannelId() <= 0) {
            Logger.info(TAG, "playProgramWithoutLock: channel not specified");
            return;
        }
        if (mReleased) {
            Logger.info(TAG, "playProgramWithoutLock: mReleased is true");
            return;
        }
        // The listener is told of the new program before the presenter starts it.
        if (mAiPlayerViewCallBack != null) {
            mAiPlayerViewCallBack.onProgramChanged(program);
        }
        mPresenter.play(program);
    }

    /**
     * Marks the view released first so any play request already queued on the UI thread is
     * dropped, tears everything down, then queues the lock release behind any pending acquire
     * task.
     */
    public void release() {
        Logger.info(TAG, "release: ");
        mReleased = true;

        releaseAction();

        mExecutorService.execute(() -> {
            try {
                Logger.info(TAG, "release: lock acquire start");
                Constant.AI_PLAYER_VIEW_LOCK.release();
                Logger.info(TAG, "release: lock acquire end");
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
                e.printStackTrace();
            }
        });
        // Shutdown still runs tasks already queued, including the lock release above, but rejects
        // any new one.
        mExecutorService.shutdown();
    }

    /**
     * Releases the presenter and four of the overlays, removes all children, clears the shared
     * program holder, unregisters from AiPlayerManager and removes this view from its parent.
     */
    private void releaseAction() {
        Logger.info(TAG, "releaseAction: ");
        if (mPresenter != null) {
            mPresenter.release();
        }
        if (mProgramList != null) {
            mProgramList.release();
        }
        if (mSeekBar != null) {
            mSeekBar.release();
        }
        if (mFailView != null) {
            mFailView.release();
        }
        if (mLoadingView != null) {
            mLoadingView.release();
        }
        removeAllViews();
        AiProgramInfoManager.getInstance().clear();
        ((AiPlayerManager)AiPlayerManager.getInstance()).playerView = null;
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup != null) {
            viewGroup.removeView(AiPlayerView.this);
        }
    }

    /**
     * Records that a measured size now exists for enterFullScreen.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mHasMeasured = true;
    }

    /**
     * Grows the view to the window size and every ancestor by the same amount; it is skipped
     * before the first measure, when already fullscreen, or while an AiPlayerActivity is still the
     * current activity.
     */
    public void enterFullScreen() {
        Logger.info(TAG, "enterFullScreen: ");
        if (!mHasMeasured) {
            Logger.info(TAG, "enterFullScreen: hasMeasured is false");
            return;
        }
        if (mIsFullScreen) {
            Logger.info(TAG, "enterFullScreen: has already fullscreen");
            return;
        }
        if (ActivityStacks.get().getCurrentActivity() instanceof AiPlayerActivity) {
            Logger.info(TAG, "enterFullScreen: AiPlayerActivity has not close complete");
            return;
        }
        mIsFullScreen = true;
        mPlayerViewConfig.fullScreen = true;
        // The view that held focus before is saved so exitFullScreen can give focus back.
        mPlayerViewConfig.focusedView = ActivityStacks.get().getCurrentActivity().getWindow().getDecorView().findFocus();
        requestFocus();
        // The small size and screen position are captured before any layout change, since
        // exitFullScreen restores from them.
        mPlayerViewConfig.originalWidth = getMeasuredWidth();
        mPlayerViewConfig.originalHeight = getMeasuredHeight();
        getLocationOnScreen(mPlayerViewConfig.screenLocation);
        // Example: a 640x360 view in a 1920x1080 window gives a growth of 1280x720 for each
        // ancestor.
        int windowWidth = ActivityStacks.get().getCurrentActivity().getWindow().getDecorView().getMeasuredWidth();
        int windowHeight = ActivityStacks.get().getCurrentActivity().getWindow().getDecorView().getMeasuredHeight();
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.width = windowWidth;
        layoutParams.height = windowHeight;
        // Ancestors are resized before this view so its own new size is not limited by a smaller
        // parent.
        setParentWidth(this, windowWidth - mPlayerViewConfig.originalWidth, windowHeight - mPlayerViewConfig.originalHeight, windowWidth, windowHeight, false);
        setLayoutParams(layoutParams);
        changeFullScreenStatus(true);
        // Raises this view and its direct parent above their siblings so nothing covers the video.
        bringToAllFront(this);
    }

    /**
     * Only this view and its immediate parent are raised; higher ancestors are left in order.
     */
    private void bringToAllFront(View v) {
        v.bringToFront();
        if (v.getParent() instanceof View) {
            ((View) v.getParent()).bringToFront();
        }
    }

    /**
     * Shrinks back to the saved small size and restores the earlier focus, then tells the
     * listener.
     */
    public void exitFullScreen() {
        Logger.info(TAG, "exitFullScreen:  ");
        // When small screen is not allowed, leaving fullscreen means closing the current activity.
        if (!mAllowSmallScreen) {
            Logger.info(TAG, "exitFullScreen: mAllowSmallScreen is false");
            ActivityStacks.get().getCurrentActivity().finish();
            return;
        }
        if (!mIsFullScreen) {
            Logger.info(TAG, "exitFullScreen: has already not fullscreen");
            return;
        }
        mIsFullScreen = false;
        if (mPlayerViewConfig.focusedView != null) {
            // If the saved focus was this view, focus is requested on this view again; otherwise
            // the earlier view gets it back.
            if (mPlayerViewConfig.focusedView instanceof AiPlayerView) {
                requestFocus();
            } else {
                mPlayerViewConfig.focusedView.requestFocus();
            }
            mPlayerViewConfig.focusedView = null;
        }
        mPlayerViewConfig.fullScreen = false;
        int windowWidth = ActivityStacks.get().getCurrentActivity().getWindow().getDecorView().getMeasuredWidth();
        int windowHeight = ActivityStacks.get().getCurrentActivity().getWindow().getDecorView().getMeasuredHeight();
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        // Ancestors are shrunk by the same window-minus-original amounts used when entering.
        setParentWidth(this, windowWidth - mPlayerViewConfig.originalWidth, windowHeight - mPlayerViewConfig.originalHeight, windowWidth, windowHeight, true);
        layoutParams.width = mPlayerViewConfig.originalWidth;
        layoutParams.height = mPlayerViewConfig.originalHeight;
        setLayoutParams(layoutParams);
        changeFullScreenStatus(false);
        if (mAiPlayerViewCallBack != null) {
            mAiPlayerViewCallBack.exitFullScreen();
        }
        if (!hasFocus()) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) getParent();
    }

    /**
     * Walks up from child through each ancestor until the one with id android.R.id.content,
     * resizing each on the way; isSmall selects shrinking (exit) over growing (enter).
     */
    private void setParentWidth(View child, int widthPlus, int heightPlus, int originalWidth, int originalHeight, boolean isSmall) {
        Logger.info(TAG, "setParentWidth: " + child.getClass().getSimpleName());
        if (child.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) child.getParent();
            // At the content root the walk stops: growing attaches PlayerLocation to the current
            // activity, shrinking zeroes the root's left and top margins and destroys
            // PlayerLocation.
            if (parent.getId() == android.R.id.content) {
                if (isSmall) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) parent.getLayoutParams();
                    layoutParams.leftMargin = 0;
                    layoutParams.topMargin = 0;
                    parent.setLayoutParams(layoutParams);
                    PlayerLocation.get().destroy();
                } else {
                    PlayerLocation.get().attach(ActivityStacks.get().getCurrentActivity(), AiPlayerView.this, false);
                }
                return;
            }
            ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
            if (mPlayerViewConfig != null) {
                boolean equal = false;
                // && binds tighter than ||, so this reads (growing and parent is exactly the saved
                // small size) or (shrinking and parent is exactly the window size).
                if (!isSmall && (parent.getWidth() == mPlayerViewConfig.originalWidth && parent.getHeight() == mPlayerViewConfig.originalHeight) ||
                        isSmall && (parent.getWidth() == originalWidth && parent.getHeight() == originalHeight)) {
                    equal = true;
                }
                // An exact match jumps to the other size; for example a 640x360 parent grows to
                // 1920x1080 and a 1920x1080 parent shrinks back to 640x360.
                if (equal) {
                    layoutParams.width = isSmall ? mPlayerViewConfig.originalWidth : originalWidth;
                    layoutParams.height = isSmall ? mPlayerViewConfig.originalHeight : originalHeight;
                } else {
                    // Any other parent is moved by the difference; for example a 700x400 parent
                    // with growth 1280x720 becomes 1980x1120, and shrinking subtracts it again.
                    layoutParams.width = parent.getWidth() + (isSmall ? -widthPlus : widthPlus);
                    layoutParams.height = parent.getHeight() + (isSmall ? -heightPlus : heightPlus);
                }
            }
            // With no config the parent keeps its old params but is still set and the walk
            // continues upward.
            parent.setLayoutParams(layoutParams);
            setParentWidth(parent, widthPlus, heightPlus, originalWidth, originalHeight, isSmall);
        }
    }

    /**
     * Tells each of the five overlays which layout to use.
     */
    private void changeFullScreenStatus(boolean isFullScreen) {
        mProgramList.changeFullScreenStatus(isFullScreen);
        mSeekBar.changeFullScreenStatus(isFullScreen);
        mLoadingView.changeFullScreenStatus(isFullScreen);
        mFailView.changeFullScreenStatus(isFullScreen);
        mFirstFullScreenRemind.changeFullScreenStatus(isFullScreen);
    }

    /**
     * Overlays report what they show here; when none is showing in fullscreen, this view takes
     * focus back so the key handlers see the next press.
     */
    public void setShowingView(int showingView) {
        mShowingView = showingView;
        if (mShowingView == SHOWING_VIEW_NONE && mIsFullScreen) {
            requestFocus();
        }
    }

    /**
     * In fullscreen, the player gets the event first when an ad is playing, or in live mode for
     * keys KeyEventUtils allows, and consumes it only if its onKeyEvent returns true.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.info(TAG, "dispatchKeyEvent: event = " + event);
        if (mIsFullScreen) {
            if ((AiTvPlayer.getInstance().isADPlaying() ||( AiTvPlayer.getInstance().isLiveMode()&&KeyEventUtils.FullScreenAllowKey(event) ))&& AiTvPlayer.getInstance().onKeyEvent(event)) {
                return true;
            }
            // Key up and key down go to separate handlers; anything neither handler consumes falls
            // through to the normal dispatch.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (onFullScreenKeyUp(event.getKeyCode(), event)) {
                    return true;
                }
            } else if (onFullScreenKeyDown(event.getKeyCode(), event)) {
                return true;
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)) {
            // In small screen, releasing ENTER or DPAD_CENTER enters fullscreen, and the event is
            // still passed on.
            enterFullScreen();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Down presses mostly just claim the key so the matching up press does the work.
     */
    public boolean onFullScreenKeyDown(int keyCode, KeyEvent event) {
        Logger.debug(TAG, "onFullScreenKeyDown: " + keyCode+"showingView "+mShowingView);
        if (!mIsFullScreen) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP:
                // With nothing showing, up and down are consumed so focus does not move; the
                // channel change happens on key up.
                if (mShowingView == SHOWING_VIEW_NONE) {
                    return true;
                } else if (mShowingView == SHOWING_VIEW_SEEKBAR) {
                    return mSeekBar.handleKeyDown(event);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // With nothing showing, left or right opens the seek bar for seeking; once it is
                // showing, it handles the keys itself.
                if (mShowingView == SHOWING_VIEW_NONE) {
                    // 快进快退
                    mSeekBar.show();
                    return true;
                } else if (mShowingView == SHOWING_VIEW_SEEKBAR) {
                    return mSeekBar.handleKeyDown(event);
                }
                break;
            // ENTER and DPAD_CENTER are not consumed on down, so they reach the normal dispatch.
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                break;
            // BACK down is always consumed so the default back handling does not run;
            // onFullScreenKeyUp decides what BACK does.
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return false;
    }

    /**
     * Acts on released keys according to mShowingView; consumed presses return true.
     */
    public boolean onFullScreenKeyUp(int keyCode, KeyEvent event) {
        Logger.info(TAG, "onFullScreenKeyUp: " + keyCode+"showingView "+mShowingView);
        if (!mIsFullScreen) {
            return false;
        }
        switch (keyCode) {
            // Up goes to the seek bar when it is showing, changes to the previous channel when
            // nothing is showing, and closes the fail view before changing when it is showing;
            // with the program list up the key is only consumed.
            case KeyEvent.KEYCODE_DPAD_UP:
                if (mShowingView == SHOWING_VIEW_SEEKBAR) {
                    mSeekBar.handleKeyUp(event);
                } else if (mShowingView == SHOWING_VIEW_NONE) {
                    // 切换频道
                    mPresenter.prevChannel();
                }else if (mShowingView==SHOWING_VIEW_FAIL){
                    mFailView.dismiss();
                    mPresenter.prevChannel();
                }
                return true;
            // Mirrors the up case but moves to the next channel.
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (mShowingView == SHOWING_VIEW_SEEKBAR) {
                    mSeekBar.handleKeyUp(event);
                } else if (mShowingView == SHOWING_VIEW_NONE) {
                    // 切换频道
                    mPresenter.nextChannel();
                }else if (mShowingView==SHOWING_VIEW_FAIL) {
                    mFailView.dismiss();
                    mPresenter.nextChannel();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Left and right are consumed only while the seek bar is showing.
                if (mShowingView == SHOWING_VIEW_SEEKBAR) {
                    mSeekBar.handleKeyUp(event);
                }else {
                    return false;
                }
                return true;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // With nothing showing, ENTER or DPAD_CENTER opens the seek bar and passes it the
                // key.
                if (mShowingView == SHOWING_VIEW_NONE) {
                    // 显示seekBar
                    mSeekBar.showWithKey(keyCode, event);
                }else {
                    return false;
                }
                return true;
            // BACK closes the front overlay, and leaves fullscreen when nothing or the fail view
            // is showing; any other state is still consumed.
            case KeyEvent.KEYCODE_BACK:
                if (mShowingView == SHOWING_VIEW_NONE) {
                    // 小屏
                    exitFullScreen();
                } else if (mShowingView == SHOWING_VIEW_SEEKBAR) {
                    // 隐藏seekbar
                    mSeekBar.dismiss();
                } else if (mShowingView == SHOWING_VIEW_PROGRAM_LIST) {
                    // 隐藏节目列表
                    mProgramList.dismiss();
                } else if (mShowingView == SHOWING_VIEW_FAIL) {
                    exitFullScreen();
                }
                return true;
            // MENU swaps the seek bar for the program list unless the fail view is showing, and is
            // always consumed.
            case KeyEvent.KEYCODE_MENU:
                if (mShowingView != SHOWING_VIEW_FAIL) {
                    // 显示出节目列表
                    mSeekBar.dismiss();
                    mProgramList.show();
                }
                return true;

        }
        return false;
    }

    /**
     * Hands the loaded channel list to the program list.
     */
    public void getChannelListResult(ArrayList<AiChannel> aiChannels) {
        Logger.info(TAG, "getChannelListResult: ");
        if (mProgramList != null) {
            mProgramList.setChannelList(aiChannels);
        }
    }

    /**
     * Hides the seek bar and program list; the program is logged only in fullscreen with no fail
     * view showing.
     */
    public void liveProgramOnlineRemind(AiProgram program) {
        Logger.info(TAG, "liveProgramOnlineRemind: ");
        mSeekBar.dismiss();
        mProgramList.dismiss();
        if (mShowingView != SHOWING_VIEW_FAIL) {
            if (mIsFullScreen) {
                Logger.info(TAG, "liveProgramOnlineRemind: "+program);
            }
        }
    }

    public void setCallBack(AiPlayerViewCallBack aiPlayerViewCallBack) {
        mAiPlayerViewCallBack = aiPlayerViewCallBack;
    }

    /**
     * Forwards a program change to the listener, if one is set.
     */
    public void onProgramChanged(AiProgram program) {
        Logger.info(TAG, "onProgramChanged: ");
        if (mAiPlayerViewCallBack != null) {
            mAiPlayerViewCallBack.onProgramChanged(program);
        }
    }

    /**
     * Shows the loading view with an empty program while a channel switch is under way.
     */
    public void changeChannel() {
        mLoadingView.setCurrentProgram(new AiProgram());
        mLoadingView.show();
    }

    public PlayerViewConfig getPlayerViewConfig() {
        return mPlayerViewConfig;
    }

    /**
     * Takes fullscreen state from the given config and pushes it to the overlays; the layout is
     * not resized here.
     */
    public void setPlayerViewConfig(PlayerViewConfig playerViewConfig) {
        mPlayerViewConfig = playerViewConfig;
        mIsFullScreen = mPlayerViewConfig.fullScreen;
        mSeekBar.changeFullScreenStatus(mIsFullScreen);
        mProgramList.changeFullScreenStatus(mIsFullScreen);
        mLoadingView.changeFullScreenStatus(mIsFullScreen);
        mFailView.changeFullScreenStatus(mIsFullScreen);
        mFirstFullScreenRemind.changeFullScreenStatus(mIsFullScreen);
    }

    /**
     * Disallowing small screen marks the view fullscreen and updates the overlays without
     * resizing; allowing it marks it small.
     */
    public void setAllowSmallScreen(boolean allowSmallScreen) {
        mAllowSmallScreen = allowSmallScreen;
        mIsFullScreen = !mAllowSmallScreen;
        mPlayerViewConfig.fullScreen = mIsFullScreen;
        mSeekBar.changeFullScreenStatus(mIsFullScreen);
        mProgramList.changeFullScreenStatus(mIsFullScreen);
        mLoadingView.changeFullScreenStatus(mIsFullScreen);
        mFailView.changeFullScreenStatus(mIsFullScreen);
        mFirstFullScreenRemind.changeFullScreenStatus(mIsFullScreen);
    }

    /**
     * State kept across a fullscreen round trip plus the container and player callback set in
     * init.
     */
    public static class PlayerViewConfig {
        public boolean fullScreen;
        public FrameLayout container;
        /**
         * Focused view saved on entering fullscreen; cleared once focus is restored.
         */
        public View focusedView;
        /**
         * Measured size before entering fullscreen, used to restore this view and to work out how
         * much each ancestor changes.
         */
        public int originalWidth;
        public int originalHeight;
        public ViewGroup.LayoutParams layoutParams;
        /**
         * Filled by getLocationOnScreen when entering fullscreen.
         */
        public int[] screenLocation = new int[2];
        public PlayerCallback playerCallback;
    }
}
