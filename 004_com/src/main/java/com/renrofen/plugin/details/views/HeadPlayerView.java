package com.renrofen.plugin.details.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrofen.ProgramPlayer;
import com.renrofen.VideoPlayerView;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.contract.ContentContract;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.log.TvLogHelper;
import com.renrofen.player2.VideoPlayerFactory;
import com.renrofen.plugin.details.player.PlayerStateListener2;
import com.renrofen.plugin.details.view.button.ButtonSetType;
import com.renrofen.plugin.details.view.button.ButtonType;
import com.renrofen.plugin.details.view.button.FocusToggleViewV7;
import com.renrofen.plugin.details.view.button.HeadButtonGroupView;
import com.renrofen.plugin.details.view.locktop.DetailBaseLockTopView;
import com.renrofen.plugin.details.view.locktop.LockTopController;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Head of the column and series detail pages. It inflates the page's head layout, hosts the small
 * window player in the layout's video container and the button group (play / full screen, vip,
 * pay ...), loads the content by its uuid and plays its episodes, highlights, extra groups and
 * live views. The pages talk to it through a HeadPlayerBuilder and the callbacks set there.
 */
public class HeadPlayerView extends FrameLayout implements LockTopController, ContentContract.View {
    private static final String TAG = "HeadPlayerView";

    /**
     * Whether the first play of a content that has an alternate (carousel) channel starts on that
     * channel rather than on the episodes. The column page turns it off before build.
     */
    public boolean firstAlternate = true;
    /**
     * The content the head shows and plays; null until loaded. Its copy data (skipNum leading
     * reviews / live entry first) is the play list the episode indexes point into.
     */
    public Content mInfo;

    private HeadPlayerBuilder builder;
    private VideoPlayerView playerView;
    private ViewGroup videoContainer;
    private HeadButtonGroupView headButtonGroupView;
    private View focusGroup;
    private TopView topView;
    private LiveInfo liveInfo;
    private ContentContract.ContentPresenter contentPresenter;
    private DetailBaseLockTopView lockTopView;
    private OnClickListener fullScreenClickListener;
    private String hintText;
    /** The play command last issued; replayed by prepareMediaPlayer/onActivityResume until cleared. */
    private Runnable playCommand;
    /** Set by clearPlayCommandCache until the next resume. */
    private boolean resumeCleared = false;
    private boolean paused = false;
    private boolean locked = false;
    private int currentIndex = -1;
    private String currentPlayId = "";
    private boolean playingLive = false;
    private int resumePosition = 0;

    public HeadPlayerView(Context context) {
        this(context, null);
    }

    public HeadPlayerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadPlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Lays out the head from the builder and starts loading its content. The result comes back
     * through the builder's result callback.
     */
    public void build(HeadPlayerBuilder builder) {
        this.builder = builder;
        removeAllViews();
        if (builder.layoutId != 0) {
            LayoutInflater.from(getContext()).inflate(builder.layoutId, this, true);
        }
        View container = builder.videoContainerId != 0 ? findViewById(builder.videoContainerId) : null;
        videoContainer = container instanceof ViewGroup ? (ViewGroup) container : this;
        View group = builder.buttonGroupId != 0 ? findViewById(builder.buttonGroupId) : null;
        if (group instanceof HeadButtonGroupView) {
            headButtonGroupView = (HeadButtonGroupView) group;
            headButtonGroupView.layoutButtonSets(false, false);
            OnClickListener listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonClick(v);
                }
            };
            for (ButtonType type : new ButtonType[]{ButtonType.PLAY, ButtonType.FULL_SCREEN,
                    ButtonType.VIP, ButtonType.PAY, ButtonType.TICKET, ButtonType.CHECK}) {
                headButtonGroupView.setButtonClickListener(type, listener);
            }
        }
        focusGroup = builder.focusGroupId != 0 ? findViewById(builder.focusGroupId) : null;
        topView = findTopView(this);
        if (builder.autoPlay) {
            prepareMediaPlayer();
        }
        if (focusGroup != null) {
            focusGroup.requestFocus();
        }
        loadContent();
    }

    private void loadContent() {
        if (contentPresenter != null) {
            contentPresenter.stop();
        }
        contentPresenter = new ContentContract.ContentPresenter(getContext(), this);
        contentPresenter.getContent(builder.contentUuid, true);
    }

    private static TopView findTopView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TopView) {
                return (TopView) child;
            }
            if (child instanceof ViewGroup) {
                TopView found = findTopView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The play and full-screen buttons go to the listener set by setFullScreenOnClickPlayListener
     * when there is one; every button click is then passed to the page's button listener.
     */
    private void onButtonClick(View v) {
        if (v instanceof FocusToggleViewV7 && fullScreenClickListener != null) {
            ButtonType type = ((FocusToggleViewV7) v).getButtonType();
            if (type == ButtonType.PLAY || type == ButtonType.FULL_SCREEN) {
                fullScreenClickListener.onClick(v);
            }
        }
        if (builder != null && builder.buttonClickListener != null) {
            builder.buttonClickListener.onClick(v);
        }
    }

    // ---- content loading (ContentContract.View) ----

    @Override
    public void onContentResult(@NotNull String uuid, @Nullable Content content) {
        mInfo = content;
        liveInfo = content != null && content.getLiveParam() != null && !content.getLiveParam().isEmpty()
                ? new LiveInfo(content) : null;
        if (content != null) {
            updateButtons(content);
            // the head's title, where its layout has one
            View title = findViewById(com.renrofen.plugin.details.R.id.tv_title);
            if (title instanceof TextView) {
                ((TextView) title).setText(content.getTitle());
            }
        }
        if (builder != null && builder.resultCallback != null) {
            builder.resultCallback.onResult(content, content == null ? "节目信息有误" : null);
        }
        if (content == null) {
            return;
        }
        if (liveInfo != null && builder != null && builder.liveListener != null) {
            builder.liveListener.onLivePrepared();
        }
        if (builder != null && builder.autoPlay) {
            startFirstPlay(content);
        }
    }

    @Override
    public void onSubContentResult(@NotNull String uuid, @Nullable ArrayList<SubContent> result) {
        if (mInfo != null && result != null && mInfo.getData() == null) {
            mInfo.setData(result);
        }
    }

    @Override
    public void onError(@Nullable Context context, @Nullable String code, @Nullable String desc) {
        TvLogHelper.error(TAG, "content load failed: " + code + " " + desc);
        if (builder != null && builder.resultCallback != null) {
            builder.resultCallback.onResult(null, desc);
        }
    }

    /**
     * Shows the play/full-screen button, and the vip or pay button when the content is not free
     * (vipFlag other than "0"). A tip view tied to a button position shows with that position.
     */
    private void updateButtons(Content content) {
        if (headButtonGroupView == null) {
            return;
        }
        boolean directFullScreen = SystemConfig.getCenter().isDirectFullScreen();
        headButtonGroupView.updateButton(ButtonType.FULL_SCREEN, directFullScreen, false);
        headButtonGroupView.updateButton(ButtonType.PLAY, !directFullScreen, false);
        String vipFlag = content.getVipFlag();
        boolean paid = !TextUtils.isEmpty(vipFlag) && !"0".equals(vipFlag);
        headButtonGroupView.updateButton("1".equals(vipFlag) ? ButtonType.VIP : ButtonType.PAY, paid, false);
        for (ButtonPosition position : builder.buttonPositions) {
            if (position.viewId == 0) {
                continue;
            }
            View tip = findViewById(position.viewId);
            if (tip != null) {
                tip.setVisibility(paid && headButtonGroupView.getButtonOrder().size() >= position.position
                        ? VISIBLE : GONE);
            }
        }
    }

    /**
     * The first play: the live while it is on air, the alternate channel when firstAlternate is
     * set and the content has one, else the episode named by the page's play focus id (or the
     * child uuid), from the played duration; the first episode otherwise.
     */
    private void startFirstPlay(Content content) {
        if (liveInfo != null && liveInfo.isLiveTime()) {
            playLive(0);
            return;
        }
        if (firstAlternate && !TextUtils.isEmpty(content.getAlternateNumber())) {
            firstAlternate = false;
            playCommand = new Runnable() {
                @Override
                public void run() {
                    if (playerView != null) {
                        playerView.playAlternate(mInfo.getContentID(), mInfo.getTitle(), mInfo.getAlternateNumber(), mInfo.getVipFlag());
                    }
                }
            };
            runPlayCommand();
            return;
        }
        int index = findEpisodeIndex(content, builder.playFocusId);
        if (index < 0) {
            index = findEpisodeIndex(content, builder.childUuid);
        }
        if (index < 0) {
            play(0, 0, false, false);
        } else {
            play(index, builder.playedDuration, true, false);
        }
    }

    private static int findEpisodeIndex(Content content, String id) {
        List<SubContent> list = content.getCopyData() != null ? content.getCopyData() : content.getData();
        if (list == null || TextUtils.isEmpty(id)) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            SubContent sub = list.get(i);
            if (sub != null && (id.equals(sub.getContentUUID()) || id.equals(sub.getContentID()))) {
                return i;
            }
        }
        return -1;
    }

    // ---- player ----

    /**
     * Creates the small window player in the video container when there is none.
     */
    public void prepareMediaPlayer() {
        if (playerView != null || videoContainer == null) {
            return;
        }
        playerView = VideoPlayerFactory.createWithFocus(videoContainer, getContext());
        if (playerView.getParent() == null) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            videoContainer.addView(playerView, params);
        }
        playerView.outerControl();
        if (hintText != null) {
            playerView.setHintText(hintText);
        }
        playerView.setPlayerCallback(new PlayerCallback() {
            @Override
            public void allPlayComplete(boolean isError, String info, ProgramPlayer player) {
                if (playingLive) {
                    endLive();
                }
                PlayerCallback callback = builder != null ? builder.playerCallback : null;
                if (callback != null) {
                    callback.allPlayComplete(isError, info, player);
                }
            }

            @Override
            public void onEpisodeChange(int index, int position) {
                currentIndex = index;
                if (builder != null && builder.playInterceptor != null) {
                    builder.playInterceptor.interceptProgress(index, position);
                }
                PlayerCallback callback = builder != null ? builder.playerCallback : null;
                if (callback != null) {
                    callback.onEpisodeChange(index, position);
                }
            }

            @Override
            public void onPlayerClick(ProgramPlayer player) {
                PlayerCallback callback = builder != null ? builder.playerCallback : null;
                if (callback != null) {
                    callback.onPlayerClick(player);
                }
            }

            @Override
            public void programChange() {
                PlayerCallback callback = builder != null ? builder.playerCallback : null;
                if (callback != null) {
                    callback.programChange();
                }
            }
        });
    }

    /**
     * Releases a player that the player side released on its own, so the next prepare creates a
     * new one.
     */
    public void checkPlayerRelease() {
        if (playerView != null && playerView.isReleased()) {
            releasePlayer();
            prepareMediaPlayer();
        }
    }

    public void releasePlayer() {
        if (playerView == null) {
            return;
        }
        // The page reports the progress before the player goes, so an extra group can resume.
        if (builder != null && builder.playInterceptor != null && currentIndex >= 0) {
            builder.playInterceptor.interceptProgress(currentIndex, playerView.getCurrentPosition());
        }
        playerView.release();
        playerView.destroy();
        if (playerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) playerView.getParent()).removeView(playerView);
        }
        playerView = null;
        if (builder != null && builder.playerStateListener != null) {
            builder.playerStateListener.onPlayerRelease();
        }
    }

    /** Forgets the last play command, so a resume starts over from the current state. */
    public void clearPlayCommandCache() {
        playCommand = null;
        resumeCleared = true;
    }

    private void runPlayCommand() {
        prepareMediaPlayer();
        if (playerView == null) {
            return;
        }
        // The page may take over the play (an extra group playing); it then plays itself.
        if (builder != null && builder.playInterceptor != null && builder.playInterceptor.interceptPlay()) {
            return;
        }
        if (playCommand != null) {
            playCommand.run();
        } else if (mInfo != null) {
            startFirstPlay(mInfo);
        }
    }

    /**
     * Plays the play-list entry index from position (ms). seek says whether the position is used;
     * fromOtherList is set when the play comes from another panel (highlights, multi-view), so the
     * live state listener hears that the live panel is left.
     */
    public void play(final int index, final int position, final boolean seek, boolean fromOtherList) {
        if (fromOtherList && builder != null && builder.liveStateListener != null) {
            builder.liveStateListener.onClose();
        }
        // During a live the play list's entry 0 is the live itself.
        if (index == 0 && liveInfo != null && liveInfo.isLiveTime() && mInfo != null
                && mInfo.getCopyData() != null && !mInfo.getCopyData().isEmpty()
                && mInfo.getCopyData().get(0).getLiving()) {
            playLive(liveInfo.multiplePerspectivesIndex);
            return;
        }
        currentIndex = index;
        playingLive = false;
        playCommand = new Runnable() {
            @Override
            public void run() {
                if (playerView == null || mInfo == null) {
                    return;
                }
                playerView.setSeriesInfo(mInfo);
                playerView.playSingleOrSeries(index, seek ? position : 0);
                if (seek && position > 0) {
                    playerView.seekTo(position);
                }
            }
        };
        paused = false;
        runPlayCommand();
    }

    /**
     * The login changed, so rights may have: the buttons are refreshed from the content and the
     * cached play command is dropped. The player keeps playing until the page plays again.
     */
    public void onLoginChange() {
        clearPlayCommandCache();
        if (mInfo != null) {
            updateButtons(mInfo);
        }
    }

    /** Remembers where the player is now, for the next play(). */
    public void setCurrentPosition() {
        resumePosition = playerView != null ? playerView.getCurrentPosition() : 0;
    }

    /** Plays the current entry again from the position remembered by setCurrentPosition. */
    public void play() {
        int position = resumePosition;
        resumePosition = 0;
        play(Math.max(currentIndex, 0), position, position > 0, false);
    }

    /** Plays the current entry again from its start (after all episodes completed). */
    public void replay() {
        play(Math.max(currentIndex, 0), 0, false, false);
    }

    /** Plays view index of the live (0 is the main view) and tells the page the live started. */
    public void playLive(final int index) {
        if (liveInfo == null) {
            return;
        }
        liveInfo.multiplePerspectivesIndex = index;
        playingLive = true;
        playCommand = new Runnable() {
            @Override
            public void run() {
                if (playerView != null && liveInfo != null) {
                    playerView.playLive(liveInfo, false, null);
                }
            }
        };
        paused = false;
        runPlayCommand();
        if (builder != null && builder.liveListener != null) {
            builder.liveListener.startLive(index);
        }
        if (builder != null && builder.liveStateListener != null) {
            builder.liveStateListener.onLiveStateChanged(LiveState.LIVING);
            builder.liveStateListener.onIndexSelected(index);
        }
    }

    /**
     * The live stream ended: the live windows are brought up to date and the page hears that the
     * live is over.
     */
    private void endLive() {
        playingLive = false;
        if (liveInfo != null) {
            liveInfo.checkliveParamList();
        }
        if (builder != null && builder.liveListener != null) {
            builder.liveListener.endLive();
        }
        if (builder != null && builder.liveStateListener != null) {
            builder.liveStateListener.onLiveStateChanged(
                    liveInfo != null && liveInfo.isLiveUnStart() ? LiveState.NO_START : LiveState.OVER);
        }
    }

    /** Plays highlight index of a tencent content. */
    public void playTencentHighlight(final TencentContent content, final int index) {
        playCommand = new Runnable() {
            @Override
            public void run() {
                if (playerView != null && content != null) {
                    playerView.playTencentTidbits(content, index, builder != null ? builder.playerCallback : null);
                }
            }
        };
        paused = false;
        runPlayCommand();
    }

    /** Plays episode index of a tencent content (an extra group) from position. */
    public void playTencentVideo(final TencentContent content, final int index, final int position) {
        playCommand = new Runnable() {
            @Override
            public void run() {
                if (playerView != null && content != null) {
                    playerView.playTencentVideo(content, index, position, false,
                            builder != null ? builder.playerCallback : null);
                }
            }
        };
        paused = false;
        // Called from interceptPlay too, so it must not go through the interceptor again.
        prepareMediaPlayer();
        playCommand.run();
    }

    /** Records which entry plays (id and index), e.g. for the lock-top bar. */
    public void setCurrentPlayIndex(String id, int index) {
        currentPlayId = id == null ? "" : id;
        currentIndex = index;
    }

    public void setPlayerHintText(String text) {
        hintText = text;
        if (playerView != null) {
            playerView.setHintText(text);
        }
    }

    public void enterFullScreen(Activity activity) {
        enterFullScreen(activity, false);
    }

    public void enterFullScreen(Activity activity, boolean isLeanBack) {
        prepareMediaPlayer();
        if (playerView == null || activity == null) {
            return;
        }
        if (playCommand == null && mInfo != null) {
            runPlayCommand();
        }
        playerView.enterFullScreen(activity, isLeanBack);
        if (builder != null && builder.playerStateListener != null) {
            builder.playerStateListener.onFullScreenChanged(true);
        }
    }

    public void exitFullScreen() {
        if (playerView != null && playerView.isFullScreen()) {
            playerView.exitFullScreen();
            if (builder != null && builder.playerStateListener != null) {
                builder.playerStateListener.onFullScreenChanged(false);
            }
        }
    }

    public boolean isFullScreen() {
        return playerView != null && playerView.isFullScreen();
    }

    /** In full screen the keys go to the player; true when it used the key. */
    public boolean interruptKeyEvent(KeyEvent event) {
        if (playerView != null && playerView.isFullScreen()) {
            return playerView.dispatchKeyEvent(event);
        }
        View focus = findFocus();
        if (focus != null && event.getAction() == KeyEvent.ACTION_DOWN
                && SystemConfig.getKeyMapperInstance().getKeyCode(event) == KeyEvent.KEYCODE_DPAD_UP) {
            View next = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_UP);
            if (next != null) {
                next.requestFocus();
                return true;
            }
        }
        return false;
    }

    public void onActivityResume() {
        paused = false;
        // A head that does not play on its own plays on a resume only after a play or a clear
        // (the page's play button clears, then resumes).
        if (builder == null || (!builder.autoPlay && playCommand == null && !resumeCleared)) {
            return;
        }
        resumeCleared = false;
        if (playerView != null && playerView.isReady() && !playerView.isPlaying()) {
            playerView.start();
            return;
        }
        runPlayCommand();
    }

    public void onActivityPause() {
        paused = true;
        if (playerView != null && !playerView.isFullScreen()) {
            playerView.pause();
        }
    }

    public void onActivityStop() {
        releasePlayer();
    }

    // ---- focus, views ----

    public void requestFullScreenButtonFocus() {
        if (headButtonGroupView != null) {
            headButtonGroupView.requestButtonSetFocus(ButtonSetType.FULL_SCREEN);
        }
    }

    public void requestPlayerViewFocus() {
        if (playerView != null) {
            playerView.requestFocus();
        }
    }

    /** Focus to the player when it can take it, else to the full-screen button. */
    public void requestPlayerFocus() {
        if (playerView != null && playerView.hasFocusable()) {
            playerView.requestFocus();
        } else {
            requestFullScreenButtonFocus();
        }
    }

    /**
     * Listener for the play / full-screen button, called before the page's button listener.
     */
    public void setFullScreenOnClickPlayListener(OnClickListener listener) {
        fullScreenClickListener = listener;
    }

    /** The 1-based position of the button set as text; "" without the group or the set. */
    public String getButtonIndex(ButtonSetType type) {
        if (headButtonGroupView != null) {
            int index = headButtonGroupView.getButtonSetIndex(type);
            if (index > 0) {
                return String.valueOf(index);
            }
        }
        return "";
    }

    /**
     * The text of the first purchase button shown (vip, pay, ticket, check, dyl), as the pay report
     * names it; "" without one.
     */
    public String getVipButtonType() {
        if (headButtonGroupView == null) {
            return "";
        }
        for (ButtonType type : ButtonSetType.PAY.getButtons()) {
            if (headButtonGroupView.containsButton(type)) {
                FocusToggleViewV7 view = headButtonGroupView.getButtonView(type);
                return view != null ? view.getHasFocusText() : "";
            }
        }
        return "";
    }

    public LiveInfo getLiveInfo() {
        return liveInfo;
    }

    /** The top bar of the head layout; one is made (not shown) when the layout has none. */
    public TopView getTopView() {
        if (topView == null) {
            topView = new TopView(getContext());
        }
        return topView;
    }

    public View getLogoView() {
        return topView != null ? topView.getLogoView() : null;
    }

    public VideoPlayerView getVideoPlayerView() {
        return playerView;
    }

    @Override
    public boolean hasFocus() {
        return super.hasFocus() || (playerView != null && playerView.hasFocus());
    }

    // ---- lock top (LockTopController) ----

    /** Lock-top needs the lock-top bar and a player to shrink. */
    @Override
    public boolean isCanLockTop() {
        return lockTopView != null && playerView != null;
    }

    @Override
    public void lockTop() {
        locked = true;
        if (lockTopView != null) {
            lockTopView.setVisibility(VISIBLE);
        }
        if (playerView != null && !playerView.isFullScreen()) {
            playerView.pause();
        }
    }

    @Override
    public void recover() {
        locked = false;
        if (lockTopView != null) {
            lockTopView.setVisibility(GONE);
        }
        if (playerView != null && !paused && !playerView.isPlaying()) {
            playerView.start();
        }
    }

    @Override
    public void setLockTopView(@NonNull DetailBaseLockTopView view) {
        lockTopView = view;
    }

    // ---- builder and callbacks ----

    /**
     * A view of the head layout (0: none) shown together with the button set at a 1-based
     * position, e.g. the vip pay tip with the pay set.
     */
    public static class ButtonPosition {
        public final int viewId;
        public final int position;

        public ButtonPosition(int viewId, int position) {
            this.viewId = viewId;
            this.position = position;
        }
    }

    /** The loaded content, or null with an error message. */
    public interface HeadPlayerCallback {
        void onResult(Content content, String errorMessage);
    }

    public interface LiveListener {
        void onLivePrepared();

        void startLive(int multiTypeIndex);

        void endLive();
    }

    /**
     * Lets the page play by itself (an extra group): interceptPlay returns true when it did;
     * interceptProgress receives the play index and position, true when the page kept them.
     */
    public interface PlayInterceptor {
        boolean interceptPlay();

        boolean interceptProgress(int index, int position);
    }

    public static class HeadPlayerBuilder {
        final int layoutId;
        final List<ButtonPosition> buttonPositions = new ArrayList<>();
        String specialLookback;
        int videoContainerId;
        int buttonGroupId;
        int focusGroupId;
        String contentUuid;
        String childUuid;
        String focusId;
        String playFocusId;
        int playedDuration;
        String pageName;
        String contentLabel;
        boolean autoPlay;
        HeadPlayerCallback resultCallback;
        PlayerCallback playerCallback;
        PlayerStateListener2 playerStateListener;
        OnClickListener buttonClickListener;
        LiveListener liveListener;
        PlayInterceptor playInterceptor;
        LiveStateListener liveStateListener;

        private HeadPlayerBuilder(int layoutId) {
            this.layoutId = layoutId;
        }

        public static HeadPlayerBuilder create(int layoutId) {
            return new HeadPlayerBuilder(layoutId);
        }

        public HeadPlayerBuilder setButtonPositions(ButtonPosition... positions) {
            for (ButtonPosition position : positions) {
                buttonPositions.add(position);
            }
            return this;
        }

        /** Details defaults: the head plays in its small window when small-window play is on. */
        public HeadPlayerBuilder applyDefaults() {
            autoPlay = SystemConfig.getCenter().isSmallWindowPlayEnabled();
            return this;
        }

        public HeadPlayerBuilder autoPlay() {
            autoPlay = true;
            return this;
        }

        public HeadPlayerBuilder setSpecialLookback(String specialLookback) {
            this.specialLookback = specialLookback;
            return this;
        }

        public HeadPlayerBuilder setVideoContainer(int id) {
            videoContainerId = id;
            return this;
        }

        public HeadPlayerBuilder setButtonGroup(int id) {
            buttonGroupId = id;
            return this;
        }

        public HeadPlayerBuilder setFocusGroup(int id) {
            focusGroupId = id;
            return this;
        }

        /** The content uuid to load and the child (episode) uuid to start on. */
        public HeadPlayerBuilder setContentData(String contentUuid, String childUuid) {
            this.contentUuid = contentUuid;
            this.childUuid = childUuid;
            return this;
        }

        public HeadPlayerBuilder setFocusId(String focusId) {
            this.focusId = focusId;
            return this;
        }

        public HeadPlayerBuilder setPlayFocusId(String playFocusId) {
            this.playFocusId = playFocusId;
            return this;
        }

        public HeadPlayerBuilder setPlayedDuration(int playedDuration) {
            this.playedDuration = playedDuration;
            return this;
        }

        public HeadPlayerBuilder setPageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        public HeadPlayerBuilder setContentLabel(String contentLabel) {
            this.contentLabel = contentLabel;
            return this;
        }

        public HeadPlayerBuilder setResultCallback(HeadPlayerCallback callback) {
            resultCallback = callback;
            return this;
        }

        public HeadPlayerBuilder setPlayerCallback(PlayerCallback callback) {
            playerCallback = callback;
            return this;
        }

        public HeadPlayerBuilder setPlayerStateListener(PlayerStateListener2 listener) {
            playerStateListener = listener;
            return this;
        }

        public HeadPlayerBuilder setButtonClickListener(OnClickListener listener) {
            buttonClickListener = listener;
            return this;
        }

        public HeadPlayerBuilder setLiveListener(LiveListener listener) {
            liveListener = listener;
            return this;
        }

        public HeadPlayerBuilder setPlayInterceptor(PlayInterceptor interceptor) {
            playInterceptor = interceptor;
            return this;
        }

        public HeadPlayerBuilder setLiveStateListener(LiveStateListener listener) {
            liveStateListener = listener;
            return this;
        }
    }
}
