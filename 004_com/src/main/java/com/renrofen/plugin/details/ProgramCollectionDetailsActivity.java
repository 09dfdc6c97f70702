/*
 * Runs a detail screen for a collection: a left list of programs, a right list of the focused
 * program's episodes and an embedded video player, with a presenter supplying data and this
 * activity acting as its DetailPlayerView. initDetailData builds the views and adapters, wires the
 * listeners, creates the player and then starts the presenter, which calls back into setters such
 * as setPrograms, setEpisodes and setPlayIndex. The player is created lazily in prepareMediaPlayer
 * and torn down in onPause, onStop and onDestroy, with its index saved into the presenter first.
 * Remote-control key presses go through dispatchKeyEvent, which moves focus by hand between the
 * lists, the player and the buttons. A shared refreshHandler schedules the presenter's playNext
 * after a free preview ends, and that request is cleared whenever the user or the player changes
 * episode.
 */
package com.renrofen.plugin.details;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.MainThreadPoster;
import com.renrofen.ProgramPlayer;
import com.renrofen.VideoPlayerView;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.callback.FreeDurationListener;
import com.renrofen.libs.callback.LifeCallback;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.log.TvLogHelper;
import com.renrofen.player2.VideoPlayerFactory;
import com.renrofen.plugin.details.presenter.ProgramCollectionDetailPresenter;
import com.renrofen.plugin.details.view.DetailPlayerView;
import com.renrofen.plugin.details.views.FocusRecyclerView;
import com.renrofen.plugin.details.views.TopView;
import com.renrofen.plugin.details.views.adapter.CsLeftAdapter;
import com.renrofen.plugin.details.views.adapter.CsRightAdapter;
import com.renrofen.plugin.usercenter.view.LoginObserver;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.utils.RecyclerViewUtils;
import com.renrofen.utils.SystemUtils;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

/**
 * 合辑（栏目）播放页面
 */
@SuppressWarnings("ALL")
@NBSInstrumented
public class ProgramCollectionDetailsActivity extends AbstractDetailPageActivity implements DetailPlayerView {
    private static final String TAG = "ProgramCollectionDetail";

    private RelativeLayout rootLayout;
    private FocusRecyclerView leftRecyclerView;
    private FocusRecyclerView rightRecyclerView;
    private LinearLayoutManager leftLayoutManager;
    private LinearLayoutManager rightLayoutManager;

    private ProgramCollectionDetailPresenter presenter;
    private CsLeftAdapter leftAdapter;
    private CsRightAdapter rightAdapter;

    private FrameLayout videoContainer;
    private VideoPlayerView videoPlayerView;

    private ScreenListener screenListener;
    private LifeCallback lifeCallback;
    private FreeDurationListener freeDurationListener;
    private PlayerCallback playerCallback;

    private TextView titleView;
    private TextView subtitleView;
    private TextView descriptionView;

    private ImageView collectView;
    private ImageView checkProgramsView;
    private TopView topView;

    /**
     * Shared layout params of the collect button. The height is fixed once in initDetailData, and
     * setCurrentRange only swaps the width between collectWidthSmall and collectWidthLarge.
     */
    private ViewGroup.LayoutParams collectLayoutParams;
    private int collectWidthSmall;
    private int collectWidthLarge;

    //登陆状态监听
    private LoginObserver loginObserver;

    /**
     * Builds the player inside videoContainer only when none exists and the container has already
     * been looked up; otherwise it logs and returns, so a second call never stacks two players.
     * Each new player receives the listeners built in initListeners, but only those that are
     * non-null, so initListeners must run before the first call.
     */
    private void createMediaPlayer() {
        if (videoPlayerView != null || videoContainer == null) {
            TvLogHelper.error(TAG, "createMediaPlayer: playerView != null || videoContainer == null");
            return;
        }
        TvLogHelper.error(TAG, "createMediaPlayer: ");
        videoPlayerView = VideoPlayerFactory.createWithFocus(videoContainer, this);

        // The factory may already have attached the view; only an unattached view is added, sized
        // to fill the container.
        if (videoPlayerView.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            videoPlayerView.setLayoutParams(params);
            videoContainer.addView(videoPlayerView, params);
        }

        videoPlayerView.setSmallWindowProgressBarFlag(1);
        if (screenListener != null) {
            videoPlayerView.registerScreenListener(screenListener);
        }
        if (lifeCallback != null) {
            videoPlayerView.setLifeCallback(lifeCallback);
        }
        if (freeDurationListener != null) {
            videoPlayerView.registerFreeDurationListener(freeDurationListener);
        }
        if (playerCallback != null) {
            videoPlayerView.setPlayerCallback(playerCallback);
        }
    }

    @Override
    protected void initDetailData(@Nullable Bundle savedInstanceState, String intentKey) {
        setContentView(R.layout.activity_program_collection_details);

        rootLayout = findViewById(R.id.root_view);
        topView = findViewById(R.id.top_view);
        topView.setShowLogo(false);
        leftRecyclerView = findViewById(R.id.left_recycler_view);
        rightRecyclerView = findViewById(R.id.right_recycler_view);
        videoContainer = findViewById(R.id.video_container);

        titleView = findViewById(R.id.title1);
        subtitleView = findViewById(R.id.title2);
        descriptionView = findViewById(R.id.description);
        descriptionView.setSelected(true);

        collectView = findViewById(R.id.collect);
        checkProgramsView = findViewById(R.id.check_programs);
        leftAdapter = new CsLeftAdapter(this, null, 0);
        leftLayoutManager = new LinearLayoutManager(this);
        leftLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        leftRecyclerView.setLayoutManager(leftLayoutManager);
        //不需要动画
        leftRecyclerView.setItemAnimator(null);
        leftRecyclerView.setAdapter(leftAdapter);


        rightAdapter = new CsRightAdapter<>(this, null);
        rightLayoutManager = new LinearLayoutManager(this);
        rightLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rightRecyclerView.setLayoutManager(rightLayoutManager);
        //不需要动画
        rightRecyclerView.setItemAnimator(null);
        rightRecyclerView.setAdapter(rightAdapter);

        initListeners();
        prepareMediaPlayer();
        // This same params object is reused by setCurrentRange, which changes only its width
        // afterwards.
        collectLayoutParams = collectView.getLayoutParams();
        collectLayoutParams.height = getResources().getDimensionPixelOffset(R.dimen.height_64px);
        collectWidthSmall = getResources().getDimensionPixelOffset(R.dimen.width_186px);
        collectWidthLarge = getResources().getDimensionPixelOffset(R.dimen.width_210px);

        presenter = new ProgramCollectionDetailPresenter(this);
        presenter.init(this, this.videoId, this.cmdInfo, this.focusId, getChildUuid(), this.cpId, topView);
        // Initial focus goes to the player container rather than to either list.
        videoContainer.requestFocus();
        // Records the collection id for analytics; showTip adds the name, and onDestroy clears
        // both.
        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(this);
        if (sensorTarget != null){
            sensorTarget.putValue("programThemeID", videoId);
        }
    }

    private void initListeners() {

        collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                presenter.toggleFavorite();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        checkProgramsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                presenter.openEpisodeList();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Moving focus in the left list only tells the presenter which program is focused; the
        // playing program changes on a right-hand click.
        leftAdapter.setOnItemSelectListener(new CsLeftAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(Object itemValue, int position) {
                presenter.onLeftFocusChange(itemValue);
            }
        });
        rightAdapter.setOnItemClickListener(new CsRightAdapter.OnRightItemClickListener() {

            // Clicking an episode makes the left list's focused row the selected program and
            // copies it into presenter.selectedIndex. It also cancels any pending auto-advance,
            // redraws both lists so their highlights agree and returns focus to the player before
            // playback starts at the clicked index.
            @Override
            public void onItemClick(int selected, Object item) {
                refreshHandler.removeCallbacksAndMessages(null);
                leftAdapter.setSelectedPosition(leftAdapter.getFocusPosition());
                presenter.selectedIndex = leftAdapter.getSelectedPosition();
                leftAdapter.notifyDataSetChanged();
                rightAdapter.notifyDataSetChanged();
                videoContainer.requestFocus();
                presenter.playAtIndexAndReport(selected);
            }

        });

        // Full-screen and lifecycle events need no handling here, but these empty callbacks are
        // non-null, so createMediaPlayer still registers them on each new player.
        screenListener = new ScreenListener() {

            @Override
            public void enterFullScreen() {

            }

            @Override
            public void exitFullScreen(boolean isPlaying) {

            }
        };
        lifeCallback = new LifeCallback() {
            @Override
            public void onLifeError(String what, String string) {

            }

            @Override
            public void onPlayerRelease(DefaultPlayerConfig config) {

            }
        };
        // When a free preview ends, any pending advance is replaced with one message delayed 10 *
        // 1000 ms, which is ten seconds. Removing first keeps this path from queuing more than one
        // advance.
        freeDurationListener = new FreeDurationListener() {
            @Override
            public void end() {
                TvLogHelper.error(TAG, "付费内容 ");
                refreshHandler.removeCallbacksAndMessages(null);
                refreshHandler.sendEmptyMessageDelayed(0, 10 * 1000);
            }
        };

        playerCallback = new PlayerCallback() {

            @Override
            public void allPlayComplete(boolean success, String msg, ProgramPlayer player) {
                presenter.advanceToNext();
                leftAdapter.setSelectedPosition(presenter.selectedIndex);
            }

            @Override
            public void programChange() {
            }

            @Override
            public void onEpisodeChange(int from, int to) {

                refreshHandler.removeCallbacksAndMessages(null);
                presenter.setPlayIndex(from, to);

                if (leftAdapter.getFocusPosition() == leftAdapter.getSelectedPosition()) {
                    if (rightRecyclerView != null && !rightRecyclerView.hasFocus()) {
                        rightRecyclerView.scrollToPosition(from);
                    }
                    rightAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPlayerClick(ProgramPlayer player) {
                enterFullScreen();
            }

        };
        // The adapter is locked for any non-idle scroll state. On reaching idle, flushPendingItems
        // runs first and setLocked(false) then unlocks it.
        rightRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && rightAdapter != null) {
                    rightAdapter.flushPendingItems();
                }
                if (rightAdapter != null) {
                    rightAdapter.setLocked(newState != RecyclerView.SCROLL_STATE_IDLE);
                }
            }
        });
    }

    @Override
    public VideoPlayerView getVideoPlayerView() {
        return videoPlayerView;
    }

    @Override
    public boolean hasPlayer() {
        return true;
    }

    @Override
    public boolean isPlaying() {
        return leftRecyclerView.hasFocus() || rightRecyclerView.hasFocus();
    }

    @Override
    public void setPrograms(List program) {
        leftAdapter.setItems(program);
    }

    @Override
    public void setPlayIndex(int index) {
        leftAdapter.setSelectedPosition(index);
    }

    /**
     * The presenter's tip text becomes the top title and is also recorded as the collection name
     * for analytics.
     */
    @Override
    public void showTip(String title) {
        titleView.setText(title);

        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(this);
        if (sensorTarget != null) {
            sensorTarget.putValue("programThemeName", title);
        }
    }

    /**
     * The text passed as title is written into descriptionView, not titleView.
     */
    @Override
    public void showTitle(String title) {
        descriptionView.setText(title);
    }

    @Override
    public void showEpisodeInfo(String title, String description, String producerCountry, String actors) {
        super.showEpisodeInfo(title, description, producerCountry, actors);
    }

    @Override
    public void showSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
    }

    /**
     * Ensures a usable player. It creates one if none exists, and replaces one that reports
     * isReleased by fully releasing it first, which stores its index and detaches it. It runs from
     * initDetailData and from each onResume, so a player freed in onPause or onStop is rebuilt.
     */
    @Override
    public void prepareMediaPlayer() {
        if (videoPlayerView == null) {
            createMediaPlayer();
        }
        if (videoPlayerView != null && videoPlayerView.isReleased()) {
            releaseMediaPlayer();
            createMediaPlayer();
        }
    }

    /**
     * The pending auto-advance is dropped so no next item starts while paused. The player is freed
     * here only when shouldReleasePlayerOnPause returns true; otherwise onStop frees it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        refreshHandler.removeCallbacksAndMessages(null);
        if (SystemUtils.shouldReleasePlayerOnPause()) {
            releaseMediaPlayer();
        }
    }

    /**
     * releaseMediaPlayer runs after detachView, so it still writes playIndex into the presenter.
     * The analytics fields are cleared 500 ms later through the main-thread poster.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
        if (loginObserver != null){
            LoginUtil.removeLoginObserver(loginObserver);
            loginObserver = null;
        }
        releaseMediaPlayer();
        MainThreadPoster.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(ProgramCollectionDetailsActivity.this);
                if (sensorTarget != null){
                    sensorTarget.putValue("programThemeID", "");
                    sensorTarget.putValue("programThemeName", "");
                }
            }
        },500);
    }

    /**
     * Each resume rebuilds the player if needed and refreshes the presenter. The login observer is
     * registered only once, while the field is null; a login or check success triggers another
     * refresh, and onDestroy removes the observer.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        prepareMediaPlayer();
        if (presenter != null) {
            presenter.refresh();
        }
        if (loginObserver == null) {
            loginObserver = new LoginObserver(this) {
                @Override
                public void loginSuccess() {
                    if (presenter != null){
                        presenter.refresh();
                    }
                }

                @Override
                public void checkSuccess() {
                    if (presenter != null){
                        presenter.refresh();
                    }
                }
            };
            LoginUtil.addLoginObserver(loginObserver);
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * The player is released on every stop, whatever the pause setting. A local broadcast carrying
     * screeningKey then announces that screening has stopped.
     */
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
        releaseMediaPlayer();
        Intent intent = new Intent(new Intent("com.renrofen.screening.stop"));
        intent.putExtra("screeningKey", screeningKey);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Stores the player's current index in presenter.playIndex before teardown, then releases it,
     * destroys it, removes it from its parent and nulls the field so prepareMediaPlayer can build
     * a fresh one. With no player it does nothing, so the calls from onPause, onStop and onDestroy
     * do nothing after the first.
     */
    public void releaseMediaPlayer() {

        if (videoPlayerView != null) {
            presenter.playIndex = videoPlayerView.getIndex();
            videoPlayerView.release();
            videoPlayerView.destroy();
            ViewGroup viewParent = (ViewGroup) videoPlayerView.getParent();
            if (viewParent != null) {
                viewParent.removeView(videoPlayerView);
            }
            videoPlayerView = null;
        }
    }

    @Override
    protected boolean handleKeyEvent(KeyEvent keyEvent) {
        return false;
    }

    //全屏时把播放器按键交给播放器处理
    @Override
    protected boolean interceptKeyEvent(KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (videoPlayerView != null && videoPlayerView.isFullScreen()
                    && SystemConfig.getInstance().isPlayerControlKey(keyEvent)) {
                return videoPlayerView.dispatchKeyEvent(keyEvent);
            }
        }
        return false;
    }

    @Override
    protected boolean handleDpadDown(KeyEvent keyEvent) {
        return false;
    }

    /**
     * In full screen the default dispatch is used untouched. Otherwise key-down D-pad events are
     * handled by hand, using the code remapped by SystemConfig: returning true consumes the key,
     * and breaking out falls back to super.dispatchKeyEvent.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (isFullScreen()) {
            return super.dispatchKeyEvent(event);
        }
        if (rootLayout == null) {
            return false;
        }
        int keyCode = SystemConfig.getInstance().getKeyCode(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            View currentFocus = rootLayout.findFocus();
            switch (keyCode) {
                // Up is swallowed while the player has focus. From a list, focus jumps to whatever
                // FocusFinder finds above only once the list cannot scroll up any further; until
                // then the list scrolls itself.
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (videoPlayerView.hasFocus()) {
                        return true;
                    } else {
                        // When neither list has focus this picks the right list. Its hasFocus
                        // check below then fails, and the key goes to the default dispatch.
                        RecyclerView currentRecyclerView = leftRecyclerView.hasFocus() ? leftRecyclerView : rightRecyclerView;
                        boolean canScrollUp = currentRecyclerView.canScrollVertically(-1);
                        if (currentRecyclerView.hasFocus() && !canScrollUp) {
                            FocusFinder focusFinder = FocusFinder.getInstance();
                            View nextFocus = focusFinder.findNextFocus(rootLayout, currentFocus, View.FOCUS_UP);
                            if (nextFocus != null) {
                                nextFocus.requestFocus();
                                return true;
                            }
                        }
                    }
                    break;
                // Right is swallowed on the player. From the left list it enters the right list at
                // the playing episode if the focused row is the selected program, and at the first
                // episode otherwise. For example, with selectedIndex 2, focus on row 2 targets
                // rightAdapter.getSelectedIndex(), while focus on row 3 targets 0. An empty
                // episode list swallows the key.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (currentFocus instanceof VideoPlayerView) {
                        return true;
                    }
                    if (leftRecyclerView.hasFocus()) {
                        int adapterCount = rightAdapter.getItemCount();
                        if (adapterCount == 0) {
                            return true;
                        }
                        int focusChildPosition = this.leftRecyclerView.getChildAdapterPosition(currentFocus);
                        int targetChildPosition;
                        //左侧焦点项为当前播放项时，右侧定位到正在播放的位置
                        if (presenter.selectedIndex == focusChildPosition) {
                            targetChildPosition = rightAdapter.getSelectedIndex();
                        } else {
                            targetChildPosition = 0;
                        }
                        if (!RecyclerViewUtils.isPositionVisible(rightRecyclerView, targetChildPosition)) {
                            this.rightRecyclerView.scrollToPosition(targetChildPosition);
                        }
                        // Remembers the left row being left, so that Left from the right list can
                        // return to it.
                        leftAdapter.setFocusPosition(focusChildPosition);
                        {
                            final int position = targetChildPosition;
                            // Focus is requested 50 ms later because a row just scrolled to is not
                            // laid out yet, and findViewByPosition returns null until it is. If
                            // the row is still missing, the request is skipped.
                            MainThreadPoster.getInstance().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (rightLayoutManager != null && rightLayoutManager
                                            .findViewByPosition(position) != null) {
                                        rightLayoutManager.findViewByPosition(position).requestFocus();
                                    }
                                }
                            }, 50);

                        }
                        return true;
                    } else if (rightRecyclerView.hasFocus()) {
                        // From the right list, Right moves focus to the player container.
                        videoContainer.requestFocus();
                        return true;
                    }

                    break;
                // From the episodes button or the player, Left enters the right list at the
                // playing episode. From the right list it returns to the left row stored by
                // setFocusPosition, using the same scroll-then-delayed-focus steps. Inside the
                // left list it is swallowed.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (checkProgramsView.hasFocus() || currentFocus instanceof VideoPlayerView) {
                        int position = rightAdapter.getSelectedIndex();

                        if (!RecyclerViewUtils.isPositionVisible(rightRecyclerView, position)) {
                            rightRecyclerView.scrollToPosition(position);
                        }

                        MainThreadPoster.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (rightLayoutManager != null && rightLayoutManager.findViewByPosition(position) != null) {
                                    rightLayoutManager.findViewByPosition(position).requestFocus();
                                }
                            }
                        }, 50);
                        return true;
                    }
                    if (leftRecyclerView.hasFocus()) {
                        return true;
                    } else if (rightRecyclerView.hasFocus()) {
                        final int position = leftAdapter.getFocusPosition();
                        if (!RecyclerViewUtils.isPositionVisible(leftRecyclerView, position)) {
                            leftRecyclerView.scrollToPosition(position);
                        }
                        MainThreadPoster.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (leftLayoutManager != null && leftLayoutManager.findViewByPosition(position) != null) {
                                    leftLayoutManager.findViewByPosition(position).requestFocus();
                                }
                            }
                        }, 50);
                        return true;
                    }
                    break;
                // Down is swallowed on both buttons, so focus does not drop below them.
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (checkProgramsView.hasFocus() || collectView.hasFocus()) {
                        return true;
                    }

                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Skips full screen when willGoToBuy reports true; otherwise the player expands using this
     * activity. It is reached by a click on the player.
     */
    public void enterFullScreen() {
        if (videoPlayerView != null) {
            if (videoPlayerView.willGoToBuy()) {
                return;
            }
            videoPlayerView.enterFullScreen(this);
        }
    }

    /**
     * Loaded data is handed to the right adapter as its selected item.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onDataLoaded(Object data) {
        rightAdapter.setSelectedItem(data);
    }

    /**
     * The position is passed to the right adapter's setVipState; the player itself is not touched.
     */
    @Override
    public void seekTo(int position) {
        if (rightAdapter != null) {
            rightAdapter.setVipState(position);
        }
    }

    /**
     * Handler made with the default constructor while the activity is built, so it runs on the
     * main thread. It calls presenter.playNext for any message it gets; the right-hand click,
     * onEpisodeChange and onPause all clear it.
     */
    private Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (presenter != null) {
                presenter.playNext();
            }

        }

    };

    /**
     * Redraws the right list so its highlight follows the new playback.
     */
    @Override
    public void startPlay() {

        rightAdapter.notifyDataSetChanged();
    }

    /**
     * A count of 1 gives the narrow width and 2 the wide one, while any other count keeps the
     * current width. The background is replaced in every case.
     */
    @Override
    public void setCurrentRange(int tipsFocusImageRes, int count) {
        switch (count) {
            case 1:
                collectLayoutParams.width = collectWidthSmall;
                collectView.setLayoutParams(collectLayoutParams);
                break;
            case 2:
                collectLayoutParams.width = collectWidthLarge;
                collectView.setLayoutParams(collectLayoutParams);
                break;

        }
        collectView.setBackgroundResource(tipsFocusImageRes);

    }

    /**
     * Sets the left adapter's focus position: the row that Left from the right list returns to and
     * that onEpisodeChange compares with the selected row.
     */
    @Override
    public void setSelectedIndex(int selectedPosition) {
        leftAdapter.setFocusPosition(selectedPosition);
    }

    /**
     * Falls back to 0 before the right adapter exists.
     */
    @Override
    public int getSelectedIndex() {
        return rightAdapter != null ? rightAdapter.getSelectedIndex() : 0;
    }

    @Override
    public com.renrofen.libs.callback.PlayerCallback getPlayerCallback() {
        return playerCallback;
    }

    @Override
    public void setEpisodes(List episodes) {
        rightAdapter.setItems(episodes);
    }

    /**
     * Redraws the left list.
     */
    @Override
    public void hideProgress() {
        leftAdapter.notifyDataSetChanged();
    }

    /**
     * 显示播放结束提示
     */
    @Override
    public void resetPlayer() {
        // Only an existing player gets the end hint; nothing is rebuilt here.
        if (videoPlayerView != null) {
            videoPlayerView.setHintText("播放已结束");
        }
    }

    public NBSTraceUnit nbsTraceUnit;
    
        @Override
    public void onCreate(Bundle bundle) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    
        return super.onKeyDown(keyCode, event);
    
    }
    
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    
    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
}
