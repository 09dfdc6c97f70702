/*
 * Runs the TV album player screen: it shows the current album, its track list and the transport
 * controls for the shared LocalPlayer singleton, and keeps them in step with player callbacks.
 * Launch extras are read in initListeners. initData then either asks the view model to start the
 * album or, when ARG_NEED_LOAD is false, binds to the player's existing playlist and builds the UI
 * at once. A successful play state from the view model calls refreshUi and an error shows the
 * error view, while playlist results feed paged tracks into the adapter. Seek, previous, next,
 * toggle and list clicks check network and entitlement before driving the player, and
 * releasePlayer detaches the listeners on back or destroy.
 */
package com.ximalaya.tv.sdk.ui.play;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.core.PlayerCallbackAdapter;
import com.jaltalor.platform.player.audio.core.local.LocalPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaylistLoader;
import com.jaltalor.platform.trace.PageMataId;
import com.jaltalor.platform.trace.TraceMataId;
import com.jaltalor.platform.trace.TraceParamsBuilder;
import com.jaltalor.platform.trace.TraceTracker;
import com.jaltalor.platform.utils.Logger;
import com.renrofen.utils.LoadingSwitch;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.ximalaya.tv.sdk.R;
import com.ximalaya.tv.sdk.ServiceLocator;
import com.ximalaya.tv.sdk.callback.HomeNavigator;
import com.ximalaya.tv.sdk.databinding.ActivityAlbumPlayerBinding;
import com.ximalaya.tv.sdk.helper.AccountHelper;
import com.ximalaya.tv.sdk.helper.AlbumUtils;
import com.ximalaya.tv.sdk.helper.AppConfig;
import com.ximalaya.tv.sdk.helper.ColorHelper;
import com.ximalaya.tv.sdk.helper.GradientHelper;
import com.ximalaya.tv.sdk.helper.Navigator;
import com.ximalaya.tv.sdk.helper.ScreenHelper;
import com.ximalaya.tv.sdk.helper.ToastHelper;
import com.ximalaya.tv.sdk.helper.UserHelper;
import com.ximalaya.tv.sdk.helper.click.SafeClickListener;
import com.ximalaya.tv.sdk.helper.click.ThrottledClickListener;
import com.ximalaya.tv.sdk.http.bean.album.Album;
import com.ximalaya.tv.sdk.trace.PlayTraceListener;
import com.ximalaya.tv.sdk.trace.report.TraceReporter;
import com.ximalaya.tv.sdk.ui.adapter.TrackListAdapter;
import com.ximalaya.tv.sdk.ui.base.TVAppBaseReceiverActivity;
import com.ximalaya.tv.sdk.ui.play.sleep.SleepHomeActivity;
import com.ximalaya.tv.sdk.viewmodel.AlbumPlayerViewModel;
import com.ximalaya.tv.sdk.viewmodel.base.StateLiveDataWrapper;
import com.ximalaya.tv.sdk.widget.LoadMoreView;
import com.ximalaya.tv.sdk.widget.LoadingLayout;
import com.ximalaya.tv.sdk.widget.VerticalSpaceItemDecoration;
import com.ximalaya.tv.sdk.widget.seekbar.IndicatorSeekBar;
import com.ximalaya.tv.sdk.widget.seekbar.PlayerSeekBar;
import com.ximalaya.tv.sdk.widget.seekbar.SeekBarChangeListener;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * The instrumentation annotation pairs with the tracing calls made in onCreate, onResume,
 * onRestart, onStart and onStop.
 */
@NBSInstrumented
public class AlbumPlayerActivity extends TVAppBaseReceiverActivity<AlbumPlayerViewModel, ActivityAlbumPlayerBinding> {


    /**
     * Intent extra keys. The first four are read in initListeners; ARG_SOURCE is read in
     * initPlayTrace and becomes the source label for all trace reports.
     */
    public static final String ARG_ALBUM_ID = "arg.albumId";
    public static final String ARG_TRACK_ID = "arg.trackId";
    public static final String ARG_SOURCE = "arg.source";
    public static final String ARG_BREAK_SECOND = "arg.breakSecond";
    public static final String ARG_NEED_LOAD = "arg.needLoad";
    /**
     * Fallback colour passed to palette extraction when no colour can be taken from the cover
     * bitmap.
     */
    public static final int PLACEHOLDER_COLOR = -6249304;


    /**
     * Assigned from LocalPlayer.getInstance() in onCreate before super.onCreate, so every later
     * lifecycle step can use it.
     */
    private LocalPlayer player;
    @Nullable
    private String albumId;
    @Nullable
    private String trackId;
    private String source = "";
    private long breakSecond = 0L;
    /**
     * When true, initData asks the view model to load and play; when false, it reuses whatever the
     * player already holds.
     */
    private boolean needLoad = true;

    private HomeNavigator loginListener;

    private TrackListAdapter trackAdapter;
    private Album album;
    /**
     * Index of the list row that last took selection. refreshUi and onItemSelected set it, and
     * dispatchKeyEvent reads it to block D-pad down on the last row.
     */
    private int currentTrackIndex = 0;

    public NBSTraceUnit traceUnit;


    /**
     * One seek step of 15 000 ms. It is used both to move the position and to decide when the back
     * and forward buttons are enabled.
     */
    private static final int SEEK_STEP_MS = 15 * 1000;

    /**
     * Created in initPlayTrace and set back to null in releasePlayer. notifyLastPlayable and
     * onTrackItemClick skip reporting while it is null.
     */
    private PlayTraceListener playTraceListener;

    @Override
    public LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(binding.getRoot());
    }

    /**
     * Called from both onBackPressed and onDestroy. On the second call the player is no longer
     * playing and the trace listener is null, so the pause and the page-finish report happen only
     * once.
     */
    private void releasePlayer() {
        player.removeListener(playerListener);
        if (player.isPlaying()) {
            player.pause();
            // Reads the position after pausing so the adapter stops the playing animation on the
            // row that was active.
            trackAdapter.releaseBeatingAt(player.getCurrentPosition());
        }
        if (playTraceListener != null) {
            player.removeListener(playTraceListener);
            playTraceListener.onPlayPageFinish();
            playTraceListener = null;
        }
    }

    /**
     * The player hands back its current album as a Serializable. Anything that is not an Album,
     * including null, leaves the fields and views unchanged.
     */
    private void bindAlbum(Serializable serializable) {
        if (!(serializable instanceof Album)) {
            return;
        }
        album = (Album) serializable;
        trackAdapter.setAlbum(album);
        binding.tvAlbumTitle.setText(album.getAlbumTitle());
        // With an empty intro the intro view keeps whatever text it had before.
        if (!TextUtils.isEmpty(album.getAlbumIntro())) {
            binding.tvAlbumIntro.setText(String.format(getResources().getString(R.string.simple_introduce), album.getAlbumIntro()));
        }

        binding.ivAlbumCover.setTagType(AlbumUtils.getTagType(album));
        Glide.with(this)
                .load(album.getValidCover())
                .error(R.drawable.icon_placeholder_album)
                .placeholder(R.drawable.icon_placeholder_album)
                .into(binding.ivAlbumCover);
    }


    /**
     * Loads the playing album's cover as a bitmap and turns its dominant colour into a
     * right-to-left gradient behind the whole screen. It does nothing when no Album is current.
     */
    private void applyCoverBackground() {
        if (player == null || player.getCurrentAlbum() == null || !(player.getCurrentAlbum() instanceof Album)) {
            return;
        }
        Glide.with(this).asBitmap()
                .load(((Album) player.getCurrentAlbum()).getValidCoverUrl())
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        GradientHelper.extractPalette(resource, PLACEHOLDER_COLOR, this::applyPalette);
                    }

                    // The background is a GradientDrawable built only from a colour, so there is
                    // nothing to undo when Glide clears the target.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    private void applyPalette(int primaryColor) {
                        // The extracted colour is first mapped through ColorHelper.getAccentColor,
                        // and only that result is used as the gradient's start colour.
                        primaryColor = ColorHelper.getAccentColor(primaryColor);
                        GradientDrawable drawable = new GradientHelper.Builder()
                                .setOrientation(GradientDrawable.Orientation.RIGHT_LEFT)
                                .setStartColor(primaryColor).build();
                        binding.root.setBackground(drawable);
                    }
                });
    }


    /**
     * The title shows the loader's total count, not the number of rows loaded so far. It is left
     * unchanged while the player has no playlist loader.
     */
    private void updateTrackListTitle() {
        PlaylistLoader playlistLoader = player.getPlaylistLoader();
        if (playlistLoader == null) {
            return;
        }
        String titleText = getString(R.string.track_list_title, playlistLoader.getTotalCount());
        binding.tvTrackListTitle.setText(titleText);
    }

    /**
     * Both logo URLs come from AppConfig. The content-provider logo prefers a bitmap already held
     * in SleepHomeActivity's cache and falls back to the bundled logo when no URL is configured.
     */
    private void loadPlayerImages() {
        String newtvLogoUrl = AppConfig.getInstance().getLogoUrl();
        if (!TextUtils.isEmpty(newtvLogoUrl)) {
            Glide.with(this).load(newtvLogoUrl).into(binding.ivNewtvLogo);
        }

        String contentLogoUrl = AppConfig.getInstance().getContentProviderLogoUrl();
        if (!TextUtils.isEmpty(contentLogoUrl)) {
            // A recycled bitmap cannot be drawn, so a cached entry is reused only while it is
            // still live; otherwise Glide loads the URL again.
            if (SleepHomeActivity.Companion.getBitmapCache().containsKey(contentLogoUrl) && !SleepHomeActivity.Companion.getBitmapCache().get(contentLogoUrl).isRecycled()) {
                binding.ivContentProvider.setImageBitmap(SleepHomeActivity.Companion.getBitmapCache().get(contentLogoUrl));
            } else {
                Glide.with(this).load(contentLogoUrl).into(binding.ivContentProvider);
            }

        } else {
            binding.ivContentProvider.setImageResource(R.drawable.icon_xm_content_logo);
        }
    }

    /**
     * The long values are narrowed to int for the seek bar, and the back and forward buttons are
     * re-evaluated for the new position on every call.
     */
    private void updateProgress(long current, long max) {
        binding.seekbarPlayer.setMax((int) max);
        binding.seekbarPlayer.setProgress((int) current);
        updateSeekButtons(current);
    }

    /**
     * PlayerCallbackAdapter forwards pause and play to the inner callback. The anonymous subclass
     * overrides the remaining events and calls super first, so the adapter's own handling still
     * runs.
     */
    private final PlayerListener playerListener = new PlayerCallbackAdapter(new PlayerCallbackAdapter.PlayerCallback() {

        @Override
        public void onStatePause() {
            Logger.d(tag, "onStatePause refreshPlayerState >>>>>");
            hidePlayingAnim();
            refreshPlayState();
            if (trackAdapter != null) {
                trackAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onStatePlay() {
            Logger.d(tag, "onStatePlay >>>>>");
            // A play event with no current playable is ignored, which leaves the loading animation
            // and the play icon as they were.
            if (player.getCurrentPlayable() == null) {
                return;
            }
            hidePlayingAnim();
            refreshPlayState();
            if (trackAdapter != null) {
                trackAdapter.notifyDataSetChanged();
            }
        }

    }) {
        @Override
        public void onBufferingChanged(boolean isBuffering) {
            super.onBufferingChanged(isBuffering);
            refreshPlayState();
            // The loading spinner is shown only while buffering a track the account may play. Any
            // other case shows the play-state icon again.
            if (isBuffering && AccountHelper.canPlay(player.getCurrentPlayable())) {
                showPlayingAnim();
            } else {
                hidePlayingAnim();
            }
        }

        @Override
        public void onTrackChanged(Playable track, boolean isPlaying) {
            super.onTrackChanged(track, isPlaying);
            Logger.d(tag, "onTrackChanged >>>>>");
            // The spinner is shown here only for a playable track, and the first progress callback
            // hides it again.
            if (AccountHelper.canPlay(track)) {
                showPlayingAnim();
            }
            updateTitle(track);
            // Centres the list on the new track's index without moving focus, so a D-pad user is
            // not pulled off the control they are on.
            binding.rvTrackList.setSelectionAtCenter(player.getCurrentPosition(), false);
            if (!viewModel.isNotTrackType(player.getCurrentPosition())) {
                handleUnplayable();
            }

            // When the view model reports the playable was not taken as current, the bar resets to
            // 0/0. updateSeekButtons(0) then disables the back button, and forward stays on only
            // if the track's own duration exceeds 15 000 ms.
            if (!viewModel.updateCurrentPlayable(track)) {
                // reset progress
                updateProgress(0, 0);
            }
        }

        private void updatePlaybackProgress() {
            // Reads progress and duration from the singleton when the posted task runs, not when
            // completion was signalled.
            updateProgress(LocalPlayer.getInstance().getProgress(), LocalPlayer.getInstance().getDuration());
        }

        @Override
        public boolean onTrackCompletion() {
            Logger.d(tag, "onTrackCompletion onTrackCompletion >>>>>");
            // refresh the progress bar on the UI thread
            binding.root.post(this::updatePlaybackProgress);
            return super.onTrackCompletion();
        }

        @Override
        public void onTrackProgress(int progress, int bufferedPercentage) {
            super.onTrackProgress(progress, bufferedPercentage);
            // Any progress callback means audio is moving, so the buffering spinner is hidden
            // before the bar is refreshed.
            hidePlayingAnim();
            updateProgress(bufferedPercentage * 1000, player.getDuration());
        }

        @Override
        public void onTrackStreamError(int errorCode, int streamType) {
            super.onTrackStreamError(errorCode, streamType);
            // Posting keeps the button changes on the UI thread, since stream errors may arrive
            // from the player's own thread.
            disableSeekButtonsLater();
            hidePlayingAnim();
        }
    };

    private void updateTitle(Playable playable) {
        // A null playable shows the fixed placeholder title instead of clearing the view.
        binding.tvTrackTitle.setText(playable == null ? "未知" : playable.getTitle());
    }

    private void selectTrackItem(int index, boolean focus) {
        binding.rvTrackList.setSelectedPosition(index);
        // Focus is requested after a 10 delay so the list has laid out the selected row before
        // focusing it.
        binding.rvTrackList.delaySelectItemFocus(index, focus, 10);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_album_player;
    }

    /**
     * Only copies the launch extras into fields. ARG_SOURCE is handled separately in
     * initPlayTrace, and with no intent every field keeps its default.
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        if (getIntent() != null) {
            Intent intent = getIntent();
            this.albumId = intent.getStringExtra(ARG_ALBUM_ID);
            this.trackId = intent.getStringExtra(ARG_TRACK_ID);
            this.breakSecond = intent.getLongExtra(ARG_BREAK_SECOND, 0L);
            this.needLoad = intent.getBooleanExtra(ARG_NEED_LOAD, true);
        }

    }

    /**
     * Sets D-pad neighbours around the previous and next buttons. Right of next goes to the
     * forward button when it is enabled, otherwise to the track list. Left of previous goes to the
     * back button when it is enabled, otherwise to itself so focus stays put. For example, with
     * forward disabled and back enabled, right from next enters the list and left from previous
     * lands on the back button. It must be called after any change to either seek button's enabled
     * state.
     */
    private void updateFocusLinks() {
        if (binding.btnForwardProgress.isEnabled()) {
            binding.ivPlayerNext.setNextFocusRightId(R.id.btn_forward_progress);
            if (binding.btnBackProgress.isEnabled()) {
                binding.ivPlayerPre.setNextFocusLeftId(R.id.btn_back_progress);
            } else {
                binding.ivPlayerPre.setNextFocusLeftId(R.id.iv_player_pre);
            }
        } else {
            binding.ivPlayerNext.setNextFocusRightId(R.id.rv_track_list);
            if (binding.btnBackProgress.isEnabled()) {
                binding.ivPlayerPre.setNextFocusLeftId(R.id.btn_back_progress);
            } else {
                binding.ivPlayerPre.setNextFocusLeftId(R.id.iv_player_pre);
            }
        }

        if (binding.btnBackProgress.isEnabled()) {
            binding.ivPlayerPre.setNextFocusLeftId(R.id.btn_back_progress);
            if (binding.btnForwardProgress.isEnabled()) {
                binding.ivPlayerNext.setNextFocusRightId(R.id.btn_forward_progress);
            } else {
                binding.ivPlayerNext.setNextFocusRightId(R.id.rv_track_list);
            }
        } else {
            if (binding.btnForwardProgress.isEnabled()) {
                binding.ivPlayerPre.setNextFocusLeftId(R.id.iv_player_pre);
                binding.ivPlayerNext.setNextFocusRightId(R.id.btn_forward_progress);
            } else {
                binding.ivPlayerPre.setNextFocusLeftId(R.id.iv_player_pre);
                binding.ivPlayerNext.setNextFocusRightId(R.id.rv_track_list);
            }
        }
    }

    /**
     * Three outcomes: a non-VIP user on a track they may not play gets no playback and disabled
     * seek buttons; sequential mode at the end shows the already-last toast; otherwise playback
     * starts if it is not already running.
     */
    private void startPlayback() {
        if ((!UserHelper.isVip() && !AccountHelper.canPlay(player.getCurrentPlayable()))) {
            hidePlayingAnim();
            disableSeekButtonsLater();
            return;
        }

        if (AccountHelper.isSequentialMode() && AccountHelper.shouldShowEndIndicator()) {
            Logger.d(tag, "setPlayStatus >>>>>>> 已经是最后一个");
            hidePlayingAnim();
            ToastHelper.show(getResources().getString(R.string.already_last));
            return;
        }
        if (!player.isPlaying()) {
            player.play();
        }
    }

    /**
     * Lets the trace listener close out the track being left. It is called before previous, next
     * or a different list item, and only when that track was playable.
     */
    private void notifyLastPlayable() {
        Playable playable = player.getCurrentPlayable();
        if (playTraceListener != null
                && AccountHelper.canPlay(playable)) {
            playTraceListener.onLastPlayable(playable, player.getCurrentAlbum());
        }
    }

    /**
     * Shows the check-network toast when offline, so callers only need to return on false.
     */
    private boolean checkNetwork() {
        if (!LoadingSwitch.getInstance().isNetworkAvailable()) {
            ToastHelper.show(getResources().getString(R.string.check_net));
            return false;
        }
        return true;
    }

    /**
     * Must run before traceAlbumPageView, which reads source. When the intent has no ARG_SOURCE
     * extra, the default label is kept.
     */
    private void initPlayTrace() {
        Intent intent = getIntent();
        String source = "播放页";
        if (intent != null && intent.getStringExtra(ARG_SOURCE) != null) {
            source = intent.getStringExtra(ARG_SOURCE);
        }
        this.source = source;
        playTraceListener = new PlayTraceListener(source);
        player.addListener(playTraceListener);
    }

    /**
     * Rebuilds the whole screen from the player's current state. The list data is set first so
     * that selectTrackItem and the paging flags refer to loaded rows. Pull-to-refresh is enabled
     * only when an earlier page exists, and the adapter is given buildPlayState so each row can
     * compare its id with the playing one.
     */
    private void refreshUi() {
        trackAdapter.setNewData(player.getPlaylist());
        binding.groupControl.setVisibility(View.VISIBLE);
        // startPlayback runs before the state icon is read, so the icon reflects any play request
        // it made.
        startPlayback();
        refreshPlayState();
        loadPlayerImages();
        applyCoverBackground();
        bindAlbum(player.getCurrentAlbum());
        updateTitle(player.getCurrentPlayable());
        updateFocusLinks();
        binding.ivPlayerState.setSelected(player.isPlaying());
        updateProgress(player.getProgress(), player.getDuration());
        updateTrackListTitle();
        selectTrackItem(player.getCurrentPosition(), true);
        currentTrackIndex = player.getCurrentPosition();
        if (!viewModel.hasNextPage()) {
            trackAdapter.loadMoreEnd();
        }
        binding.refreshTrackList.setEnabled(viewModel.hasPreviousPage());
        trackAdapter.setPlaybackStateProvider(this::buildPlayState);
    }

    private void traceTrackClick(String trackId, String trackName) {
        // The album id is empty until bindAlbum has stored an album.
        String albumId = album != null ? String.valueOf(album.getId()) : "";
        TraceReporter.reportClick("播放页", albumId, source, trackId, trackName);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Play-state results drive refreshUi or the error view. Playlist results carry a flag and
        // the new tracks for the adapter.
        viewModel.getPlayStateData().observe(this, this::handlePlayerState);
        viewModel.getPlaylistData().observe(this, createTrackListObserver());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events get special handling; key-up and repeats of other actions go
        // straight to the default dispatch.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (binding.btnForwardProgress.hasFocus()) {
                // Right from the forward button jumps focus to the playing row instead of the
                // nearest view, and the event is consumed.
                selectTrackItem(player.getCurrentPosition(), true);
                return true;
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            // On the last row of the full playlist, D-pad down is swallowed so focus cannot leave
            // the list. For example, with a total count of 50 and currentTrackIndex 49, the key is
            // consumed.
            if (binding.rvTrackList.hasFocus() && currentTrackIndex == viewModel.getTotalCount() - 1) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Reports the page view with the source set by initPlayTrace. initData calls it before
     * refreshUi, so the album id may still be empty at that point.
     */
    private void traceAlbumPageView() {
        String albumId = album != null ? String.valueOf(album.getId()) : "";
        TraceReporter.reportPageView("播放页", albumId, source);
    }

    /**
     * Posts disabling of the seek buttons to the UI thread.
     */
    private void disableSeekButtonsLater() {
        // Used from startPlayback and the stream-error callback.
        binding.root.post(this::disableSeekButtons);
    }

    private View.OnClickListener createBackClickListener() {
        // The four seek and skip buttons wrap their handlers in SafeClickListener; only the toggle
        // uses a 500 throttle.
        return new SafeClickListener(this::onBackProgressClick);
    }

    private View.OnClickListener createForwardClickListener() {
        return new SafeClickListener(this::onForwardProgressClick);
    }

    private View.OnClickListener createPreClickListener() {
        return new SafeClickListener(this::onPreClick);
    }

    private View.OnClickListener createNextClickListener() {
        return new SafeClickListener(this::onNextClick);
    }

    private View.OnClickListener createToggleClickListener() {
        // The checks run in a fixed order: a current playable must exist, the toggle event is
        // tracked, the network must be up, an unpurchased track goes to handleUnplayable, and
        // sequential mode at the end shows a toast. Only after all of these does the player
        // toggle.
        return new ThrottledClickListener(500, false) {
            @Override
            protected void onThrottledClick(@NonNull View view) {
                Playable playable = player.getCurrentPlayable();
                if (playable == null) {
                    return;
                }

                TraceTracker.track(TraceMataId.PLAYER_TOGGLE, null,
                        Pair.create("content", getContentType()));

                if (!checkNetwork()) {
                    // Adds a second, more specific toast after the one shown by checkNetwork.
                    ToastHelper.show(R.string.network_load_failure);
                    return;
                }
                if (AccountHelper.needsPurchase(playable)) {
                    handleUnplayable();
                    return;
                }
                if (AccountHelper.isSequentialMode() && AccountHelper.shouldShowEndIndicator()) {
                    ToastHelper.show(getResources().getString(R.string.already_last));
                    return;
                }
                player.toggle();
            }
        };
    }

    private String getContentType() {
        return "音频";
    }

    private Observer<StateLiveDataWrapper<Pair<Boolean, List<Playable>>>> createTrackListObserver() {
        return this::handleTrackList;
    }

    /**
     * Turning both buttons off also re-links focus so the next and previous buttons point to the
     * list and to themselves.
     */
    private void disableSeekButtons() {
        binding.btnBackProgress.setEnabled(false);
        binding.btnForwardProgress.setEnabled(false);
        updateFocusLinks();
    }

    /**
     * Steps back 15 s from the seek bar's shown position. With progress 10 000 it only disables
     * back and moves focus to the bar. With 20 000 it seeks to 5 000 and, since 5 000 is below one
     * step, disables back after this move. Forward is always re-enabled after a real step back.
     */
    private void onBackProgressClick(View view) {
        if (!checkNetwork()) {
            return;
        }

        int currentProgress = binding.seekbarPlayer.getProgress();
        Logger.i(tag, "getBackProgressClick, currentProgress = " + currentProgress);
        if (currentProgress < SEEK_STEP_MS) {
            binding.btnBackProgress.setEnabled(false);
            binding.seekbarPlayer.requestFocus();
            updateFocusLinks();
            return;
        } else {
            int seekTo = currentProgress - SEEK_STEP_MS;
            if (seekTo < SEEK_STEP_MS) {
                binding.btnBackProgress.setEnabled(false);
                binding.seekbarPlayer.requestFocus();
            } else {
                binding.btnBackProgress.setEnabled(true);
            }
            binding.btnForwardProgress.setEnabled(true);
            updateFocusLinks();
            player.seekTo(seekTo);
            // On the playlist's last track playback is resumed through a 10 delayed post, whatever
            // the current state. Elsewhere play is started only if the target is within the bar
            // and the player is paused.
            if (player.getCurrentPosition() == player.getTrackCount() - 1) {
                binding.btnForwardProgress.postDelayed(this::resumePlayback, 10);
            } else if (seekTo <= binding.seekbarPlayer.getMax() && !player.isPlaying()) {
                player.play();
            }
        }
    }

    /**
     * Steps forward 15 s, bounded by the playable's own duration rather than the bar's max. With
     * duration 100 000 and progress 90 000 the target 105 000 is past the end, so forward is
     * disabled and no seek happens. With progress 80 000 it seeks to 95 000 and disables forward
     * because a further step would pass 100 000.
     */
    private void onForwardProgressClick(View view) {
        if (!checkNetwork()) {
            return;
        }
        Playable current = LocalPlayer.getInstance().getCurrentPlayable();
        if (current == null) {
            Logger.i(tag, "getForwardProgressClick, playable is null");
            return;
        }
        int duration = current.getDuration();
        // A zero duration means the length is unknown, so no forward target can be checked.
        if (duration == 0) {
            Logger.i(tag, "getForwardProgressClick, playable duration is 0");
            return;
        }

        int currentProgress = binding.seekbarPlayer.getProgress();
        int seekTo = currentProgress + SEEK_STEP_MS;
        if (seekTo > duration) {
            Logger.i(tag, "getForwardProgressClick, forward after progress more than duration");
            binding.btnForwardProgress.setEnabled(false);
            updateFocusLinks();
            return;
        }
        binding.btnBackProgress.setEnabled(true);
        if (seekTo + SEEK_STEP_MS > duration) {
            binding.btnForwardProgress.setEnabled(false);
            binding.seekbarPlayer.requestFocus();
        } else {
            binding.btnForwardProgress.setEnabled(true);
        }
        updateFocusLinks();
        player.seekTo(seekTo);
        if (seekTo <= binding.seekbarPlayer.getMax() && !player.isPlaying()) {
            player.play();
        }
        Logger.i(tag, "getForwardProgressClick, seekTo = " + seekTo);
    }

    /**
     * The trace report and the click event are sent before the first-track and network checks, so
     * they fire even when the move is refused.
     */
    private void onPreClick(View view) {
        notifyLastPlayable();
        TraceTracker.track(TraceMataId.PLAYER_PRE, null);
        if (player.getCurrentPosition() == 0) {
            ToastHelper.show(R.string.already_first);
            return;
        }

        if (!checkNetwork()) {
            return;
        }

        player.playPrevious();
    }

    /**
     * The end-indicator check comes before the network check, so at the end of the list the
     * already-last toast shows even when offline.
     */
    private void onNextClick(View view) {
        notifyLastPlayable();
        TraceTracker.track(TraceMataId.PLAYER_NEXT, null);
        if (AccountHelper.shouldShowEndIndicator()) {
            ToastHelper.show(getResources().getString(R.string.already_last));
            return;
        }
        if (!checkNetwork()) {
            return;
        }
        LocalPlayer.getInstance().next();
    }


    /**
     * On success the flag selects the branch. True treats the tracks as inserted at the top,
     * matching the previous-page load started in onInBorderKey, and stops the pull spinner. False
     * refreshes rows after an appended page and updates the load-more footer. Any failure or null
     * result marks load-more as failed.
     */
    private void handleTrackList(@Nullable StateLiveDataWrapper<Pair<Boolean, List<Playable>>> listWrapper) {
        if (trackAdapter == null) {
            return;
        }
        if (listWrapper != null && listWrapper.isSuccess()) {
            Pair<Boolean, List<Playable>> pair = listWrapper.getData();
            boolean prepareList = pair.first;
            List<Playable> playables = pair.second;
            if (prepareList) {
                trackAdapter.notifyItemRangeInserted(0, playables.size());
                trackAdapter.notifyItemRangeChanged(playables.size(), trackAdapter.getData().size());
                binding.refreshTrackList.setRefreshing(false);
            } else {
                // Above 40 rows only the range after the new batch size is refreshed; smaller
                // lists are fully rebound.
                if (trackAdapter.getData().size() > 40) {
                    trackAdapter.notifyItemRangeChanged(playables.size(), trackAdapter.getData().size());
                } else {
                    trackAdapter.notifyDataSetChanged();
                }
                if (!viewModel.hasNextPage()) {
                    trackAdapter.loadMoreEnd();
                } else {
                    trackAdapter.loadMoreComplete();
                }
            }
        } else {
            trackAdapter.loadMoreFail();
        }
    }

    /**
     * Handles D-pad keys that would leave the list at its edge. Left moves focus to the play-state
     * container. Down is consumed. Up starts a previous-page load with the pull spinner when an
     * earlier page exists and none is already loading. Returning false lets the list handle the
     * key normally.
     */
    private boolean onInBorderKey(int direction, View view) {
        if (direction == View.FOCUS_LEFT) {
            binding.flPlayerState.requestFocus();
            return true;
        }
        if (direction == View.FOCUS_DOWN) {
            return true;
        }
        if (direction == View.FOCUS_UP && viewModel.hasPreviousPage()) {
            if (!binding.refreshTrackList.isRefreshing()) {
                binding.refreshTrackList.setRefreshing(true);
                viewModel.loadPreviousPage();
                return true;
            }
        }
        return false;
    }

    /**
     * Retry from the error view repeats the same request initData made, using the launch extras.
     */
    private void loadAlbum(View view) {
        viewModel.play(albumId, trackId, breakSecond);
    }

    private void onSeekFocusChanged(View view, boolean hasFocus) {
        // Fast-forward by key is allowed only while the bar has focus.
        binding.seekbarPlayer.setSelectedState(hasFocus);
        binding.seekbarPlayer.setEnableFastForward(hasFocus);
    }

    private void resumePlayback() {
        player.play();
    }

    @Override
    protected void initObservers() {
        super.initObservers();
        // The list's edge keys, item focus and clicks are wired here, and every control's click
        // listener is attached in this method.
        binding.rvTrackList.setOnInBorderKeyEventListener(this::onInBorderKey);
        binding.rvTrackList.setOnItemListener(new TvRecyclerView.OnItemListener() {
            @Override
            public void onItemPreSelected(@NonNull TvRecyclerView tvRecyclerView, @Nullable View view, int i) {
                trackAdapter.updateFocusState(view, false);
            }

            @Override
            public void onItemSelected(@NonNull TvRecyclerView tvRecyclerView, @Nullable View view, int i) {
                // Keeps the selected row in currentTrackIndex for the last-row check in
                // dispatchKeyEvent.
                currentTrackIndex = i;
                trackAdapter.updateFocusState(view, true);
            }

            @Override
            public void onItemClick(@NonNull TvRecyclerView tvRecyclerView, @Nullable View view, int i) {
                onTrackItemClick(i);
            }
        });

        getLoadingHelper().setOnRetryClickListener(new SafeClickListener(this::loadAlbum));
        binding.btnBackProgress.setOnClickListener(createBackClickListener());
        binding.btnForwardProgress.setOnClickListener(createForwardClickListener());
        binding.ivPlayerPre.setOnClickListener(createPreClickListener());
        binding.ivPlayerState.setOnClickListener(createToggleClickListener());
        binding.ivPlayerNext.setOnClickListener(createNextClickListener());
        binding.seekbarPlayer.setOnSeekChangeListener(new SeekBarChangeListener() {
            @Override
            public void onSeekStopped(IndicatorSeekBar seekParams) {
                // Buttons are updated from the released position before seeking, so their state
                // matches where playback will continue.
                updateSeekButtons(seekParams.getProgress());
                player.seekTo(seekParams.getProgress());
            }
        });
        binding.seekbarPlayer.setOnFocusChangeListener(this::onSeekFocusChanged);
        binding.seekbarPlayer.setOnFastForwardIntercept(new PlayerSeekBar.FastForwardIntercept() {
            @Override
            public boolean shouldIntercept() {
                // Intercepts when isNotTrackType returns false for the current position, the same
                // test that sends onTrackChanged to handleUnplayable.
                return !viewModel.isNotTrackType(player.getCurrentPosition());
            }

            @Override
            public void onFastForwardStateChanged(boolean begin) {
                // Playback pauses while the user scrubs and is reconsidered when scrubbing ends.
                if (begin) {
                    player.pause();
                } else {
                    // Resumes unless this is the last track and the bar is past its max. When
                    // another track follows and the bar has reached the end, the indicator is
                    // hidden first. If the end indicator applies and the bar is at max, the
                    // just-resumed playback is paused again.
                    if (player.getCurrentPosition() < player.getTrackCount() - 1 || binding.seekbarPlayer.getProgress() <= binding.seekbarPlayer.getMax()) {
                        if (player.getCurrentPosition() < player.getTrackCount() - 1 && binding.seekbarPlayer.getProgress() >= binding.seekbarPlayer.getMax()) {
                            binding.seekbarPlayer.hideIndicator();
                        }
                        player.play();
                        if (AccountHelper.shouldShowEndIndicator() && binding.seekbarPlayer.getProgress() >= binding.seekbarPlayer.getMax()) {
                            player.pause();
                        }
                    }
                }
            }
        });
    }

    /**
     * Back is enabled from 15 000 ms onward. Forward needs a known duration with room for one more
     * full step. For example, with duration 60 000 and progress 50 000, 65 000 is not below 60
     * 000, so forward is disabled.
     */
    private void updateSeekButtons(long progress) {
        if (progress < SEEK_STEP_MS) {
            binding.btnBackProgress.setEnabled(false);
        } else {
            binding.btnBackProgress.setEnabled(true);
        }

        Playable current = LocalPlayer.getInstance().getCurrentPlayable();
        if (current != null) {
            int duration = current.getDuration();
            if (duration > 0 && (progress + SEEK_STEP_MS < duration)) {
                binding.btnForwardProgress.setEnabled(true);
            } else {
                binding.btnForwardProgress.setEnabled(false);
            }
        } else {
            binding.btnForwardProgress.setEnabled(false);
        }

        updateFocusLinks();
    }

    /**
     * Error states show the message both as a toast and in the error view. Only success rebuilds
     * the UI, and other states and null are ignored.
     */
    private void handlePlayerState(@Nullable StateLiveDataWrapper<?> playStateData) {
        if (playStateData != null && playStateData.isError()) {
            ToastHelper.show(playStateData.getMessage());
            getLoadingHelper().setErrorText(playStateData.getMessage());
            getLoadingHelper().showError();
            return;
        }
        if (playStateData != null && playStateData.isSuccess()) {
            refreshUi();
            getLoadingHelper().showContent();
        }
    }

    /**
     * Gives the adapter the current track id, or an empty string when nothing is current, together
     * with the playing flag for marking the active row.
     */
    private Pair buildPlayState() {
        Playable current = player.getCurrentPlayable();
        return Pair.create(current == null ? "" : current.getId(), player.isPlaying());
    }

    /**
     * Clicking the row already playing toggles it, or routes an unpurchased track to
     * handleUnplayable, or shows the already-last toast in sequential mode. A different row, or a
     * same row that matches none of these, starts playback at that position.
     */
    private void onTrackItemClick(int position) {
        Playable clickedTrack = trackAdapter.getItem(position);
        if (clickedTrack == null) {
            return;
        }
        Playable currentPlayable = player.getCurrentPlayable();
        // The departing track is reported only when the click moves to a different id.
        if (playTraceListener != null
                && currentPlayable != null
                && !Objects.equals(currentPlayable.getId(), clickedTrack.getId())) {
            notifyLastPlayable();
        }
        TraceTracker.track(TraceMataId.PLAYER_LIST_ITEM, null, new TraceParamsBuilder()
                .put("origin", clickedTrack.getAlbumId())
                .put("id", clickedTrack.getId())
                .put("title", clickedTrack.getTitle())
                .build());
        traceTrackClick(clickedTrack.getId(), clickedTrack.getTitle());
        // The click is tracked before this check, so offline clicks are still reported.
        if (!LoadingSwitch.getInstance().isNetworkAvailable()) {
            Logger.d(tag, "getTrackItemClick 网络不可用");
            ToastHelper.show(this.getResources().getString(R.string.check_net));
            return;
        }

        if (AccountHelper.isSamePlayable(currentPlayable, clickedTrack)) {
            Logger.d(tag, "getTrackItemClick 播放的是同一个");
            Logger.d(tag, "");
            if (AccountHelper.needsPurchase(clickedTrack)) {
                Logger.d(tag, "getTrackItemClick 不可播放,跳转到支付界面");
                handleUnplayable();
                return;
            }
            if (AccountHelper.isSequentialMode() && AccountHelper.isLastPosition(position)) {
                Logger.d(tag, "getTrackItemClick 播放的是最后一个.");
                ToastHelper.show("已经是最后一个啦");
                return;
            }
            if (AccountHelper.canPlay(currentPlayable)) {
                Logger.d(tag, "getTrackItemClick toggle");
                player.toggle();
                return;
            }
        }
        player.playAt(position);
    }

    @Override
    protected void onPaySuccess(Intent intent) {
        if (trackAdapter != null) {
            // Every row is rebound so purchase marks change after payment.
            trackAdapter.notifyItemRangeChanged(0, trackAdapter.getData().size());
            Playable playable = player.getCurrentPlayable();
            // playables of type 4097 are not restarted
            if (playable != null && playable.getType() == 4097) {
                return;
            }
            // Restarting at the current position makes the player reload the track under the new
            // entitlement.
            if (player != null) {
                player.playAt(player.getCurrentPosition());
            }
        }
    }

    /**
     * initPlayTrace must come before traceAlbumPageView so the source label is set. With needLoad
     * the UI is built later through handlePlayerState; otherwise the view model binds the existing
     * loader and refreshUi runs at once.
     */
    @Override
    protected void initData() {
        super.initData();
        loginListener = ServiceLocator.getInstance().getHomeNavigator();
        initPlayTrace();
        traceAlbumPageView();
        Logger.d(tag, "initData needLoad: " + needLoad);
        if (needLoad) {
            getLoadingHelper().showContent();
            viewModel.play(albumId, trackId, breakSecond);
        } else {
            viewModel.bindPlaylistLoader();
            refreshUi();
            getLoadingHelper().showContent();
        }
    }

    /**
     * Sets up the paged track adapter. Stable ids let the list keep focus across notify calls, a
     * zero preload number asks for the next page only at the list end, and removing the item
     * animator keeps range updates from animating rows on the TV list.
     */
    @Override
    protected void initView() {
        super.initView();
        trackAdapter = new TrackListAdapter();
        trackAdapter.setHasStableIds(true);
        trackAdapter.setLoadMoreView(new LoadMoreView());
        trackAdapter.setPreLoadNumber(0);
        trackAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                viewModel.loadNextPage();
            }
        }, binding.rvTrackList);
        binding.rvTrackList.setAdapter(trackAdapter);
        binding.rvTrackList.setItemAnimator(null);
        binding.rvTrackList.setSelectedItemAtCentered(true);
        binding.rvTrackList.addItemDecoration(new VerticalSpaceItemDecoration(20, this));
    }

    /**
     * The player itself keeps running the singleton's playlist; releasePlayer only pauses and
     * detaches this screen's listeners.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        releasePlayer();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The listener is attached before super.onCreate so callbacks are received from the first
        // setup step onward.
        NBSTraceEngine.startTracing(this.getClass().getName());
        player = LocalPlayer.getInstance();
        player.addListener(playerListener);
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed before the base teardown, so player callbacks no longer reach this
        // screen's bindings.
        releasePlayer();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page exit tracking and the keep-screen-on flag are mirrored in onResume, so each visible
        // period adds and clears them once.
        TraceTracker.onPageExit(PageMataId.ALBUM_PLAYER);
        releaseKeepScreenOn();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        TraceTracker.onPageEnter(PageMataId.ALBUM_PLAYER);
        keepScreenOn();
        NBSAppInstrumentation.activityResumeEndIns();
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

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    /**
     * For paid albums the user goes through the first missing step only: third-party login, then
     * the account login, then the purchase page for non-VIP users. A logged-in VIP on a paid album
     * gets no action. Single-purchase and other albums only show an unsupported toast.
     */
    private void handleUnplayable() {
        hidePlayingAnim();
        if (AlbumUtils.isPaidAlbum(album)) {
            if (!UserHelper.isThirdLoggedIn()) {
                if (loginListener != null) {
                    loginListener.onThirdLoginRequest(this);
                }
                return;
            }
            if (!UserHelper.isLoggedIn()) {
                if (loginListener != null) {
                    loginListener.onXMLoginRequest(this);
                }
                return;
            }
            if (!UserHelper.isVip()) {
                Navigator.openPurchasePage(this, album, "播放页");
                return;
            }
        } else if (AlbumUtils.isSinglePurchase(album)) {
            ToastHelper.show("暂不支持播放单购");
        } else {
            ToastHelper.show("暂不支持播放");
        }
    }

    private void refreshPlayState() {
        // Selected state on the icon shows playing; unselected shows paused.
        boolean playing = player.isPlaying();
        binding.ivPlayerState.setSelected(playing);
    }

    protected void showPlayingAnim() {
        // The spinner replaces the play-state icon. INVISIBLE keeps the icon's layout space, so
        // surrounding focus targets do not shift.
        binding.ivLoading.setVisibility(View.VISIBLE);
        binding.ivLoading.startAnim(100L);
        binding.ivPlayerState.setVisibility(View.INVISIBLE);
    }

    protected void hidePlayingAnim() {
        binding.ivLoading.setVisibility(View.INVISIBLE);
        binding.ivLoading.stopAnim();
        binding.ivPlayerState.setVisibility(View.VISIBLE);
    }

    protected void keepScreenOn() {
        // The screen is held on only when the setting allows it and the player reports active
        // playback at resume time.
        if (ScreenHelper.isKeepScreenOnEnabled() && LocalPlayer.isPlaybackActive()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    protected void releaseKeepScreenOn() {
        // Cleared whenever the setting is enabled, whether or not onResume added the flag.
        if (ScreenHelper.isKeepScreenOnEnabled()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
