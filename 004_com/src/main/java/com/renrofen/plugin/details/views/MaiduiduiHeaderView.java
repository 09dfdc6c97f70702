/*
 * Builds and drives the header of a detail page for one content item: a small-window video player,
 * title and tag lines, VIP, 4K, score and rank badges, full-screen, collect and VIP buttons, and a
 * top bar. The constructor inflates one of two layouts, may move the video container into the
 * activity's content view, creates the player and wires the listeners. setData then converts the
 * content, feeds the top bar and right window, and uses BootGuide settings to decide whether to
 * show the score and request a ranking, which comes back through getRanKingSuccess. Player
 * listeners are kept in fields so initPlayer can re-apply them to each new player.
 * interruptKeyEvent routes D-pad keys between the player, the top bar and the buttons, and lockTop
 * and recover shrink and restore the video while hiding and showing this view.
 */
package com.renrofen.plugin.details.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renrofen.ButtonImageParser;
import com.renrofen.ContentConverter;
import com.renrofen.MainThreadPoster;
import com.renrofen.ProgramPlayer;
import com.renrofen.VideoPlayerView;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.HalfScreenContent;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.MaiduiduiContentLanguage;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.RankingEntity;
import com.renrofen.cms.bean.RankingInfo;
import com.renrofen.cms.bean.UserInfoK;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.callback.FreeDurationListener;
import com.renrofen.libs.callback.LifeCallback;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.log.TvLogHelper;
import com.renrofen.player2.NoOpPlayerControl;
import com.renrofen.player2.VideoPlayerFactory;
import com.renrofen.plugin.details.ViewResetListener;
import com.renrofen.plugin.details.ViewUtils;
import com.renrofen.plugin.details.pop.MaiduiduiChangeLanguagePopWindow;
import com.renrofen.plugin.details.pop.MaiduiduiDetailsPopWindow;
import com.renrofen.plugin.details.presenter.HeadRightPersenterK;
import com.renrofen.plugin.details.presenter.RankingPresenter;
import com.renrofen.plugin.details.presenter.RankingView;
import com.renrofen.plugin.details.util.AbstractSensorPageClick;
import com.renrofen.plugin.details.util.ButtonClickTracker;
import com.renrofen.plugin.details.util.DetailCornerLoader;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.util.SensorTrackerHelper;
import com.renrofen.plugin.details.view.SelectorView;
import com.renrofen.plugin.details.view.locktop.DetailBaseLockTopView;
import com.renrofen.plugin.details.view.locktop.LockTopController;
import com.renrofen.plugin.rank.RankDetailActivity;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.utils.FocusScaleAnimator;
import com.renrofen.utils.ShakeUtil;
import com.renrofen.utils.SystemUtils;
import com.renrofen.view.CommonFocusListener;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.cboxtv.AppContext;
import tv.newtv.plugin.mainpage.R;

/**
 * Serves as its own RankingView, so the presenter created in initViews reports back through
 * getRanKingSuccess. As LockTopController it is shrunk by lockTop and restored by recover.
 */
public class MaiduiduiHeaderView extends FrameLayout implements ContentPlugin, PosTopWindowView.LogoCallback, ViewResetListener, LockTopController, RankingView {

    private static final String TAG = "MaiduiduiHeaderView";

    /**
     * Null until initPlayer runs, and null again after releaseVideoPlayer. The player methods
     * below check for null, so calls made before creation or after release do nothing.
     */
    public VideoPlayerView videoPlayer;

    /**
     * setupFocusStates gives this button URL states 1 and 0 for not collected and 3 and 2 for
     * collected.
     */
    ExactlyFocusToggleView collectToggle;

    ExactlyFocusToggleView vipToggle;

    /**
     * Holds the player. In floating-window mode layoutVideoFullScreen moves it out of this view
     * into the activity content view, where its position comes from margins rather than from this
     * layout.
     */
    private FrameLayout videoContainer;

    private TextView updateView;

    private ConstraintLayout updateParent;

    private TextView line1View;

    private TextView line2View;

    private TextView line3View;

    private TextView titleView;

    private TextView scoreView;

    private ImageView vipIcon;

    private ImageView fourKIcon;

    private PosRightWindowView rightWindow;

    private TextView moreView;

    /**
     * Used by key handling. DPAD_RIGHT moves on from here only while the top window is visible,
     * and DPAD_DOWN from here jumps to the player.
     */
    private ViewGroup focusView;

    /**
     * While this is visible, getFocusParent returns this whole view, and DPAD_RIGHT always moves
     * focus.
     */
    private AdPosLayout topWindowView;

    private SelectorView updateSelector;

    private TopView topBar;

    private View homeView;

    private View searchView;

    private View userView;

    private View historyView;

    private FrameLayout detailsLayout;

    private ExactlyFocusToggleView fullScreenToggle;

    /**
     * Each pair holds two image URLs parsed from a UI key in initViews. setupFocusStates maps the
     * first URL to state 1 (the same state as the has-focus drawable) and the second to state 0.
     * An empty first URL makes it fall back to bundled drawables.
     */
    private Pair<String, String> fullScreenPair, collectPair, noCollectPair, vipPayPair, singlePayPair, checkTicketPair,
            couponPair;

    private Button changeLanguageButton;

    private PlayerButtonListener playerBtnListener;

    /**
     * Kept so that each new player built by initPlayer gets the poster again.
     */
    private String posterUrl;

    /**
     * The listeners below are stored so initPlayer can register them on every new player instance.
     * Their setters also push them to the current player when one exists.
     */
    private ScreenListener screenListener;

    private LifeCallback lifeCallback;

    private FreeDurationListener freeDurationListener;

    /**
     * Set by playVideo. The wrapper callback that initPlayer installs forwards allPlayComplete to
     * whatever this field holds at that moment.
     */
    private PlayerCallback playerCallback;

    /**
     * Called from onPlayerClick only when the click does not lead to a purchase.
     */
    private View.OnClickListener playerClickListener;

    /**
     * Last value given to updateStatus, and reset to 0 by onViewReset.
     */
    public int status = 0;

    /**
     * Only whether this is null matters. restoreFocus moves focus to the full-screen button when
     * it is set, then clears it.
     */
    private View lastFocusView = null;

    /**
     * 点击播放器将跳转购买时置位，恢复播放时让播放器重新获取焦点。
     */
    private boolean pendingVideoFocus = false;

    /**
     * Converted from MaiduiduiContent in setData. It is null before that and after onViewReset.
     * setLanguages compares entries against its ID, so setData has to run first.
     */
    private Content content;

    private View filterView;

    /**
     * Padding of the focus_selector drawable, filled once in initViews. It is added to every video
     * width and height and taken off the margins, so the focus frame fits around the video without
     * moving it. For example, a 428-wide box with padding 10 on each side becomes 448 wide, and a
     * 120 left margin becomes 110.
     */
    private Rect focusPadding = new Rect();

    private boolean isLockedTop = false;

    /**
     * Cleared for good when layoutVideoFullScreen cannot move the container. After that, lock-top
     * is refused and the focused player no longer gives DPAD_RIGHT and DPAD_UP special handling.
     */
    private boolean canFullScreen = true;

    /**
     * True between lockTop and recover. While set, DPAD_UP entering this view goes to the
     * full-screen button instead of the shrunken, unfocusable player.
     */
    private boolean isTopLocked = false;

    /**
     * Created in initViews with this view as its RankingView. setData calls it only when the rank
     * configuration matches the video type.
     */
    private RankingPresenter headPresenter = null;

    /**
     * 榜单ID，为空时点击榜单角标不跳转
     */
    private String rankId = "";

    /**
     * 榜单角标
     */
    private TextView rankView;

    public MaiduiduiHeaderView(@NonNull Context context) {
        this(context, null);
    }

    public MaiduiduiHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors all end here. initViews does the whole setup, so the view is ready
     * right after construction.
     */
    public MaiduiduiHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Called only from initViews in floating-window mode. For the full-screen and VIP buttons, an
     * empty first URL falls back to bundled drawables for states 1 and 0; otherwise both URLs are
     * used. The collect button gets URL states only for the pairs that have a first URL, and none
     * at all when both are empty.
     */
    private void setupFocusStates() {
        if (fullScreenPair.getFirst() == null || TextUtils.isEmpty(fullScreenPair.getFirst())) {
            fullScreenToggle.addStateDrawable(getContext(), 1, R.drawable.full_screen_hasfocus3);
            fullScreenToggle.addStateDrawable(getContext(), 0, R.drawable.full_screen_nofocus3);
        } else {
            fullScreenToggle.addStateUrl(new Integer[]{1, 0}, new String[]{fullScreenPair.getFirst(),
                    fullScreenPair.getSecond()});
        }

        if (vipPayPair.getFirst() == null || TextUtils.isEmpty(vipPayPair.getFirst())) {
            vipToggle.addStateDrawable(getContext(), 1, R.drawable.vip_hasfocus2);
            vipToggle.addStateDrawable(getContext(), 0, R.drawable.vip_nofocus2);
        } else {
            vipToggle.addStateUrl(new Integer[]{1, 0}, new String[]{vipPayPair.getFirst(),
                    vipPayPair.getSecond()});
        }

        /* 收藏 */
        List<Integer> ids = new ArrayList<>();
        List<String> uris = new ArrayList<>();

        /* 未收藏 */
        if (noCollectPair.getFirst() != null && !TextUtils.isEmpty(noCollectPair.getFirst())) {
            ids.add(1);
            ids.add(0);
            uris.add(noCollectPair.getFirst());
            uris.add(noCollectPair.getSecond());
        }

        /* 已收藏 */
        if (collectPair.getFirst() != null && !TextUtils.isEmpty(collectPair.getFirst())) {
            ids.add(3);
            ids.add(2);
            uris.add(collectPair.getFirst());
            uris.add(collectPair.getSecond());
        }

        if (ids.size() > 0 && uris.size() > 0) {
            collectToggle.addStateUrl(ids.toArray(new Integer[0]), uris.toArray(new String[0]));
        }

    }

    /**
     * Does nothing before setData or after a reset, when content is null. Otherwise
     * DetailCornerLoader shows the corner icon on vipIcon.
     */
    private void updateVipBadge() {
        if (content == null) {
            return;
        }
        DetailCornerLoader.INSTANCE.showVipCorner(vipIcon);
    }

    /**
     * The tracking record is built inside the lambda given to SensorTrackerHelper. A null content
     * gives empty strings for every original-* field, and the secondary substance fields are
     * always empty.
     */
    private void reportDetailClick(final Content detailsContent, final String substanceName) {
        SensorTrackerHelper.track(getContext(), () -> {
            AbstractSensorPageClick clickData = new ButtonClickTracker();
            clickData.setSubstanceName(substanceName);
            clickData.setCurrentPageType("详情页");
            clickData.setClickType("按钮");

            clickData.setOriginalSubstanceId((detailsContent == null ? "" : detailsContent.getContentID()));
            clickData.setOriginalSubstanceName((detailsContent == null ? "" : detailsContent.getTitle()));
            clickData.setOriginalContentType((detailsContent == null ? "" : detailsContent.getContentType()));
            clickData.setOriginalFirstLevelProgramType((detailsContent == null ? "" : detailsContent.getVideoType()));
            clickData.setOriginalSecondLevelProgramType((detailsContent == null ? "" : detailsContent.getVideoClass()));
            clickData.setOriginalSecSubstanceId("");
            clickData.setOriginalSecSubstanceName("");
            clickData.setDetailPageType("1");
            return clickData;
        });
    }

    private void dispatchPlayerClick(View v) {
        if (playerClickListener != null) {
            playerClickListener.onClick(v);
        }
    }

    /**
     * Sets the details block to the height_138px dimension. setLines calls this whenever fewer
     * than two tag lines end up visible.
     */
    private void resetDetailsHeight() {
        ViewGroup.LayoutParams params = detailsLayout.getLayoutParams();
        params.height = getContext().getResources().getDimensionPixelOffset(R.dimen.height_138px);
        detailsLayout.setLayoutParams(params);
    }

    private void setUpdateParentVisible(int visible) {
        TvLogHelper.info(TAG, "setUpdateParentVisible: ");
    }

    /**
     * Does nothing if a player already exists or the container is missing, so it can be called
     * repeatedly. The factory's view is added full size only when it has no parent yet. The stored
     * listeners and poster are applied again because releasing the player throws the old instance
     * away.
     */
    private void initPlayer() {
        if (videoPlayer != null) {
            return;
        }
        if (videoContainer == null) {
            return;
        }
        videoPlayer = VideoPlayerFactory.createWithFocus(videoContainer, getContext());
        if (videoPlayer.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            videoPlayer.setLayoutParams(params);
            videoContainer.addView(videoPlayer, params);
        }

        videoPlayer.setSmallWindowProgressBarFlag(1);
        videoPlayer.outerControl();

        if (screenListener != null) {
            videoPlayer.registerScreenListener(screenListener);
        }

        if (lifeCallback != null) {
            videoPlayer.setLifeCallback(lifeCallback);
        }

        if (freeDurationListener != null) {
            videoPlayer.registerFreeDurationListener(freeDurationListener);
        }

        if (posterUrl != null) {
            videoPlayer.setPlayerPoster(posterUrl);
        }

        // This wrapper reads the playerCallback field at call time, so a callback set later
        // through playVideo still receives allPlayComplete.
        videoPlayer.setPlayerCallback(new PlayerCallback() {
            @Override
            public void allPlayComplete(boolean isVip, String reason, ProgramPlayer programPlayer) {
                if (playerCallback != null) {
                    playerCallback.allPlayComplete(isVip, reason, programPlayer);
                }
            }

            @Override
            public void programChange() {
            }

            @Override
            public void onPlayerClick(ProgramPlayer programPlayer) {
                // When the click will open a purchase flow, pendingVideoFocus is set so
                // resumePlayer puts focus back on the player, and full screen is skipped. The
                // click is tracked in both cases.
                if (videoPlayer.willGoToBuy()) {
                    pendingVideoFocus = true;
                } else {
                    dispatchPlayerClick(videoPlayer);
                    enterFullScreen();
                }
                reportDetailClick(content, "小窗全屏");
                SensorDetailViewLog.uploadHeadViewClick(getContext(), content, "小窗全屏", "按钮");
            }

            @Override
            public void onEpisodeChange(int episode, int currentEpisode) {
            }
        });
    }

    /**
     * Goes through NoOpPlayerControl with the container's context and never reads videoPlayer, but
     * it does need videoContainer.
     */
    public void releaseOverlay() {
        NoOpPlayerControl.getInstance().releasePlayer(videoContainer.getContext());
    }

    /**
     * Mutes the player. On the Sony flavor it also releases the player completely, so a later
     * resumePlayer has to build a new one.
     */
    public void muteVideo() {
        if (videoPlayer != null) {
            videoPlayer.setVideoSilent(true);
            if (SystemUtils.isSonyFlavor()) {
                releaseVideoPlayer();
            }
        }
    }

    /**
     * Builds a new player if none exists or the current one is released, then restores focus if a
     * purchase click set pendingVideoFocus. The focus step comes last so it reaches the new
     * instance.
     */
    public void resumePlayer() {
        if (videoPlayer == null) {
            initPlayer();
        }
        if (videoPlayer != null && videoPlayer.isReleased()) {
            releaseVideoPlayer();
            initPlayer();
        }
        if (videoPlayer != null && pendingVideoFocus) {
            pendingVideoFocus = false;
            videoPlayer.requestFocus();
        }
    }

    public void releasePlayer() {
        if (videoPlayer != null) {
            releaseVideoPlayer();
        }
    }

    public void pausePlayer() {
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    /**
     * Does nothing when no player exists. The callback is stored for the wrapper and is also
     * passed straight to the player.
     */
    public void playVideo(MaiduiduiContent content, int sectionPos, int cornerPosition, PlayerCallback callback) {
        if (videoPlayer != null) {
            this.playerCallback = callback;
            videoPlayer.playMaiduiduiVideo(content, sectionPos, cornerPosition, false, callback);
        }
    }

    public void startVideo() {
        if (videoPlayer != null) {
            videoPlayer.start();
        }
    }

    public void focusVideo() {
        if (videoPlayer != null) {
            videoPlayer.requestFocus();
        }
    }

    /**
     * Counts an ad playing as playing, but never reports a released player as playing.
     */
    public boolean isVideoPlaying() {
        return videoPlayer != null
                && (videoPlayer.isADPlaying() || videoPlayer.isPlaying())
                && !videoPlayer.isReleased();
    }

    public void setFreeDurationListener(FreeDurationListener listener) {
        freeDurationListener = listener;
        if (videoPlayer != null) {
            videoPlayer.registerFreeDurationListener(listener);
        }
    }

    public void setLifeCallback(LifeCallback callback) {
        lifeCallback = callback;
        if (videoPlayer != null) {
            videoPlayer.setLifeCallback(callback);
        }
    }

    public void setScreenListener(ScreenListener listener) {
        screenListener = listener;
        if (videoPlayer != null) {
            videoPlayer.registerScreenListener(listener);
        }
    }

    /**
     * Releases and destroys the player, removes it from its current parent (which can be the moved
     * container), and sets the field to null so initPlayer builds a fresh one.
     */
    public void releaseVideoPlayer() {
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer.destroy();
            ViewGroup parent = (ViewGroup) videoPlayer.getParent();
            if (parent != null) {
                parent.removeView(videoPlayer);
            }
            videoPlayer = null;
        }
    }

    /**
     * Does nothing while the VIP button is hidden or gone, so focus stays where it is.
     */
    public void requestVipFocus() {
        if (vipToggle.getVisibility() == VISIBLE) {
            vipToggle.requestFocus();
        }
    }

    public void requestFullScreenFocus() {
        fullScreenToggle.requestFocus();
    }

    /**
     * 有记录的焦点时，将焦点恢复到全屏按钮并清除记录.
     */
    public void restoreFocus(boolean flag, String value, String extra) {
        if (lastFocusView != null) {
            fullScreenToggle.requestFocus();
            lastFocusView = null;
        }
    }

    /**
     * Only status 6 has an effect here: it shows the VIP button and refreshes the VIP badge. No
     * value hides them again; onViewReset does that.
     */
    public void updateStatus(int status, String message) {
        this.status = status;
        if (status == 6) {
            vipToggle.setVisibility(VISIBLE);
            updateVipBadge();
        }
    }

    /**
     * The video container can be moved into the activity content view, so the player may not be a
     * child of this view and super.findFocus would miss it. Reporting it here is what lets
     * interruptKeyEvent recognise the player as the focused view.
     */
    @Override
    public View findFocus() {
        if (videoPlayer != null && videoPlayer.hasFocus()) {
            return videoPlayer;
        }
        return super.findFocus();
    }

    public int getCurrentPosition() {
        if (videoPlayer == null) {
            return 0;
        }
        return videoPlayer.getCurrentPosition();
    }

    /**
     * Returns how many characters were ellipsized on the last line, or 0 while the TextView has no
     * layout yet.
     */
    public int getLine2EllipsisCount() {
        if (line2View.getLayout() != null) {
            return line2View.getLayout().getEllipsisCount(line2View.getLineCount() - 1);
        }
        return 0;
    }

    public int getLine3EllipsisCount() {
        if (line3View.getLayout() != null) {
            return line3View.getLayout().getEllipsisCount(line3View.getLineCount() - 1);
        }
        return 0;
    }

    @Override
    public View getLogoView() {
        return topBar.getLogoView();
    }

    /**
     * Uses only the first entry. The badge text is title + "TOP" + number, so title "Movies" with
     * topNum 3 shows "MoviesTOP3". A null or empty list leaves the badge and rankId unchanged.
     */
    @Override
    public void getRanKingSuccess(RankingInfo rankingInfo) {
        if (rankingInfo == null || rankingInfo.getData() == null) {
            return;
        }
        List<RankingEntity> rankingEntities = rankingInfo.getData();
        if (rankingEntities != null && rankingEntities.size() > 0) {
            RankingEntity rankingEntity = rankingEntities.get(0);
            if (rankingEntity != null) {
                rankId = rankingEntity.getRankingId();
                rankView.setText(rankingEntity.getRankingTitle() + "TOP" + rankingEntity.getTopNum());
                rankView.setVisibility(View.VISIBLE);
            }
        }
    }

    public TopView getTopView() {
        return topBar;
    }

    /**
     * Reads the selection back from the background drawable. It is selected exactly when the
     * drawable is selector_update, as set by setUpdateReminderSelect.
     */
    public boolean getUpdateReminderSelect() {
        if (updateSelector != null) {
            return (updateSelector.getImgBg() == R.drawable.selector_update);
        } else {
            return false;
        }
    }

    public String getVipButtonName() {
        if (vipToggle.getVisibility() == VISIBLE) {
            return "开通VIP";
        } else {
            return "";
        }
    }

    /**
     * Counts the player's focus as well, because the player may sit outside this view's hierarchy.
     */
    @Override
    public boolean hasFocus() {
        return super.hasFocus() ||
                (videoPlayer != null && videoPlayer.hasFocus());
    }

    /**
     * Returns true when the key is used here. When the player has focus, MENU and CENTER go to the
     * player, LEFT is swallowed, DOWN is passed on, and if canFullScreen is set RIGHT is passed on
     * and UP goes to the top bar. All of this happens for any key action. Other keys then go
     * through the edge shake and, on ACTION_DOWN only, FocusFinder-based moves inside this view.
     */
    @Override
    public boolean interruptKeyEvent(KeyEvent event) {
        View focusView = findFocus();

        // The key code goes through the configured key mapper, so remapped remote keys match the
        // KEYCODE constants.
        int keyCode = SystemConfig.getKeyMapperInstance().getKeyCode(event);
        if (focusView instanceof VideoPlayerView) {
            TvLogHelper.error(TAG, "focusView instanceof VideoPlayerView ");
            if (videoPlayer != null && keyCode == KeyEvent.KEYCODE_MENU) {
                videoPlayer.dispatchKeyEvent(event);
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                return true;
            }
            if (videoPlayer != null && keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                videoPlayer.dispatchKeyEvent(event);
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                TvLogHelper.error(TAG, "interruptKeyEvent: return false");
                return false;
            }
            if (canFullScreen && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                TvLogHelper.error(TAG, "interruptKeyEvent: return false");
                return false;
            }
            if (canFullScreen && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                topBar.requestDefaultFocus();
                return true;
            }
        }
        // Gives ShakeUtil this view's parent and the group the focus is in. getFocusParent picks
        // the top bar for its own buttons.
        ShakeUtil.getInstance().shakeOnFocusEdge((ViewGroup) getParent(), getFocusParent(focusView), event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // UP from outside this view goes to the player unless the top is locked or the player
            // cannot take focus, and otherwise to the full-screen button. Inside the view it moves
            // to the next view above. The key is used in every case.
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (!hasFocus()) {
                    if (videoPlayer != null && videoPlayer.hasFocusable() && !isTopLocked) {
                        videoPlayer.requestFocus();
                    } else {
                        if (fullScreenToggle != null) {
                            fullScreenToggle.requestFocus();
                        }
                    }
                } else {
                    View nextFocus = FocusFinder.getInstance().findNextFocus(this, focusView, FOCUS_UP);
                    if (nextFocus != null) {
                        nextFocus.requestFocus();
                    }
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // RIGHT moves only if the top window is visible or focus is on neither the user
                // view nor focus_view, so focus cannot leave those two to the right. The key is
                // used either way.
                View nextFocus = FocusFinder.getInstance().findNextFocus(this, focusView, FOCUS_RIGHT);
                if ((topWindowView.getVisibility() == VISIBLE) || (focusView != userView && focusView != this.focusView)) {
                    if (nextFocus != null) {
                        nextFocus.requestFocus();
                    }
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // LEFT from the full-screen button or the details block goes to the player when
                // one exists. Otherwise FocusFinder picks the next view to the left.
                if (fullScreenToggle.hasFocus() || detailsLayout.hasFocus()) {
                    if (videoPlayer != null) {
                        videoPlayer.requestFocus();
                        return true;
                    }
                }
                View nextFocus = FocusFinder.getInstance().findNextFocus(this, focusView, FOCUS_LEFT);
                if (nextFocus != null) {
                    nextFocus.requestFocus();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // DOWN from any top-bar entry, the filter or focus_view jumps straight to the
                // player. Otherwise the next view below gets focus, and the key is passed on when
                // there is none.
                if ((homeView != null && homeView.hasFocus())
                        || (searchView != null && searchView.hasFocus())
                        || (userView != null && userView.hasFocus())
                        || (historyView != null && historyView.hasFocus())
                        || (filterView != null && filterView.hasFocus())
                        || (this.focusView != null && this.focusView.hasFocus())) {
                    if (videoPlayer != null) {
                        videoPlayer.requestFocus();
                        return true;
                    }
                }

                View nextFocus = FocusFinder.getInstance().findNextFocus(this, focusView, FOCUS_DOWN);
                if (nextFocus != null) {
                    nextFocus.requestFocus();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Lock-top needs both the container and a live player, and a canFullScreen that
     * layoutVideoFullScreen has not cleared.
     */
    @Override
    public boolean isCanLockTop() {
        return canFullScreen && videoContainer != null && videoPlayer != null;
    }

    /**
     * Shrinks the container and the player to width_428px by height_240px plus focus padding, with
     * a height_90px top margin. It then makes the player unfocusable, calls updateUIPropertys with
     * 3 (recover uses 1) and hides this view.
     */
    @Override
    public void lockTop() {
        topBar.cleanTask();
        isTopLocked = true;
        if (videoContainer != null) {
            ViewGroup.LayoutParams layoutParams = videoContainer.getLayoutParams();
            layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.width_428px) +
                    focusPadding.left + focusPadding.right;
            layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.height_240px) +
                    focusPadding.top + focusPadding.bottom;
            if (layoutParams instanceof MarginLayoutParams) {
                ((MarginLayoutParams) layoutParams).leftMargin = getResources().getDimensionPixelOffset(R.dimen
                        .width_120px) - focusPadding.left;
                ((MarginLayoutParams) layoutParams).topMargin = getResources().getDimensionPixelSize(R.dimen
                        .height_90px) - focusPadding.top;
            }
            videoContainer.setLayoutParams(layoutParams);
        }
        if (videoPlayer != null) {
            ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
            layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.width_428px) +
                    focusPadding.left + focusPadding.right;
            layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.height_240px) +
                    focusPadding.top + focusPadding.bottom;
            videoPlayer.setLayoutParams(layoutParams);
            videoPlayer.setFocusable(false);
            videoPlayer.updateUIPropertys(3);
        }
        setVisibility(INVISIBLE);
        isLockedTop = true;
    }

    /**
     * 重置播放器和各视图状态.
     */
    @Override
    public void onViewReset() {
        if (videoPlayer != null) {
            releaseVideoPlayer();
        }
        initPlayer();
        status = 0;
        ViewUtils.hideImage(vipToggle);
        ViewUtils.clearText(titleView);
        ViewUtils.clearText(updateView);

        ViewUtils.clearText(line1View);
        ViewUtils.clearText(line2View);
        ViewUtils.clearText(line3View);

        ViewUtils.hideImage(vipIcon);

        ViewUtils.hideImage(fourKIcon);

        ViewUtils.resetView(topBar);
        ViewUtils.resetView(rightWindow);
        ViewUtils.hideView(moreView);
        ViewUtils.hideView(rankView);
        ViewUtils.hideView(scoreView);
        rankId = "";
        ViewUtils.resetView(topWindowView);
        lastFocusView = null;
        pendingVideoFocus = false;
        content = null;

    }

    /**
     * Moves the video container from its parent into the activity's android.R.id.content view. It
     * is sized width_870px by height_490px plus focus padding, at width_120px and height_140px
     * margins. bringToFront is posted to run on a later main-thread pass. If the context is not an
     * Activity or the container has no ViewGroup parent, canFullScreen is cleared for good.
     */
    public void layoutVideoFullScreen() {
        if (!canFullScreen) {
            return;
        }
        if (videoContainer != null &&
                getContext() instanceof Activity &&
                videoContainer.getParent() != null &&
                videoContainer.getParent() instanceof ViewGroup) {
            ViewGroup content = ((Activity) getContext()).
                    getWindow().
                    getDecorView().
                    findViewById(android.R.id.content);
            ViewGroup.LayoutParams layoutParams = videoContainer.getLayoutParams();
            layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.width_870px) +
                    focusPadding.left + focusPadding.right;
            layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.height_490px) +
                    focusPadding.top + focusPadding.bottom;
            if (layoutParams instanceof MarginLayoutParams) {
                ((MarginLayoutParams) layoutParams).leftMargin = getResources().getDimensionPixelOffset(R.dimen
                        .width_120px) - focusPadding.left;
                ((MarginLayoutParams) layoutParams).topMargin = getResources().getDimensionPixelSize(R.dimen
                        .height_140px) - focusPadding.top;
            }
            ((ViewGroup) videoContainer.getParent()).removeView(videoContainer);
            content.addView(videoContainer, layoutParams);
            MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    videoContainer.bringToFront();
                }
            });
        } else {
            canFullScreen = false;
        }
    }

    /**
     * 恢复viewTop
     */
    @Override
    public void recover() {
        this.setVisibility(VISIBLE);
        isTopLocked = false;
        if (videoContainer != null) {
            ViewGroup.LayoutParams layoutParams = videoContainer.getLayoutParams();
            layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.width_870px) +
                    focusPadding.left + focusPadding.right;
            layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.height_490px) +
                    focusPadding.top + focusPadding.bottom;
            if (layoutParams instanceof MarginLayoutParams) {
                ((MarginLayoutParams) layoutParams).leftMargin = getResources().getDimensionPixelOffset(R.dimen
                        .width_120px) - focusPadding.left;
                ((MarginLayoutParams) layoutParams).topMargin = getResources().getDimensionPixelSize(R.dimen
                        .height_140px) - focusPadding.top;
            }
            videoContainer.setLayoutParams(layoutParams);
        }
        if (videoPlayer != null) {
            ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
            layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.width_870px) +
                    focusPadding.left + focusPadding.right;
            layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.height_490px) +
                    focusPadding.top + focusPadding.bottom;
            videoPlayer.setLayoutParams(layoutParams);
            videoPlayer.setFocusable(true);
            videoPlayer.updateUIPropertys(1);
        }
        isLockedTop = false;

    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE for the 4K icon.
     */
    public void set4kVisible(int visible) {
        fourKIcon.setVisibility(visible);
    }

    public void setChangeLanguageClickListener(View.OnClickListener listener) {
        changeLanguageButton.setOnClickListener(listener);
    }

    public void setCollectClickListener(View.OnClickListener listener) {
        this.collectToggle.setOnClickListener(listener);
    }

    public void setCollectSelect(boolean isSelect) {
        this.collectToggle.setSelect(isSelect);
    }

    /**
     * 数据设置
     */
    public void setData(@NotNull MaiduiduiContent content) {
        // The converted content is what the top bar, the right window, tracking and setLanguages
        // use. The top bar also gets the original object.
        this.content = ContentConverter.maiduiduiToContent(content);
        topBar.setData(this.content);
        topBar.setContent(content);
        rightWindow.setData(this.content);
        String contentType = content.contentType;
        String videoType = content.typeName;
        String contentId = content.seriessubId;
        String score = content.score;

        /** 1、根据BootGuide的配置判断是否展示榜单角标 */
        String rankValue = BootGuide.getBaseUrl("detailBDEnterShow-" + contentType + "-videoType");
        TvLogHelper.debug("wangxiaolin", "rankValue: " + rankValue);
        TvLogHelper.debug("wangxiaolin", "videoType: " + videoType);

        /** 2、根据BootGuide的配置判断是否展示打分角标 */
        String scoreValue = BootGuide.getBaseUrl("detailScoreShow-" + contentType + "-videoType");
        if (!TextUtils.isEmpty(scoreValue)) {
            if (!TextUtils.isEmpty(videoType) && scoreValue.contains(videoType)) {
                //影片类型符合要求，进行打分展示
                if (!TextUtils.isEmpty(score)) {
                    //打分有效时，展示打分
                    if (scoreView != null) {
                        scoreView.setText("评分" + score);
                        scoreView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(rankValue)) {
            if (!TextUtils.isEmpty(videoType) && rankValue.contains(videoType)) {
                //当前影片的类型符合要求，尝试进行榜单请求
                if (headPresenter != null) {
                    headPresenter.loadRanking(contentType, contentId);
                }
            }
        }
    }

    public void setDetailsClickListener(View.OnClickListener listener) {
        detailsLayout.setOnClickListener(listener);
    }

    /**
     * Shows the button only when there is more than one language and an entry's ID equals the
     * current content ID with a non-empty language name. The label is change_language formatted
     * with that name, and the first match wins. With zero or one language the button is hidden;
     * with several but no match it is left as it was.
     */
    public void setLanguages(List<MaiduiduiContentLanguage> contentLanguages) {
        TvLogHelper.info(TAG, "setLanguages: ");
        if (contentLanguages != null && contentLanguages.size() > 1) {
            for (MaiduiduiContentLanguage language : contentLanguages) {
                if (language.getId().equals(content.getContentID()) && !TextUtils.isEmpty(language.getLanguage())) {
                    String text = String.format(getResources().getString(R.string.change_language), language.getLanguage());
                    changeLanguageButton.setText(text);
                    changeLanguageButton.setVisibility(VISIBLE);
                    setUpdateParentVisible(VISIBLE);
                    break;
                }
            }
        } else {
            changeLanguageButton.setVisibility(GONE);
        }
    }

    public void setLastFocusView(View view) {
        lastFocusView = view;
    }

    public void setLine1(String text) {
        line1View.setText(text);
    }

    /**
     * 设置第二、三行标签.
     *
     * @param line2Text 第二行标签
     * @param line3Text 第三行标签
     */
    public void setLines(String line2Text, String line3Text) {
        if (!TextUtils.isEmpty(line2Text) && !TextUtils.isEmpty(line3Text)) {
            setLine2(line2Text);
            setLine3(line3Text);
            line3View.setVisibility(VISIBLE);
            moreView.setVisibility(VISIBLE);
        } else {
            final String lineText = TextUtils.isEmpty(line2Text) ? line3Text : line2Text;
            final boolean line2Empty = TextUtils.isEmpty(line2Text);
            if (TextUtils.isEmpty(lineText)) {
                line3View.setVisibility(GONE);
                moreView.setVisibility(GONE);
                resetDetailsHeight();
            } else {
                // Measured against line2's current maximum width, before the branch below may
                // change it.
                if (line2View.getPaint().measureText(lineText) > line2View.getMaxWidth()) {
                    line2View.setEllipsize(null);
                    line2View.setText(lineText);
                    final String fullText = lineText;
                    // The line break is known only after layout, so it is read in a global layout
                    // listener that removes itself after one call.
                    line2View.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // For a 30-character text whose first line ends at 18, characters 18
                            // to 29 go into line3. If everything fits on the first line, line3 is
                            // hidden and the block is reset to the short height.
                            int breakPoint = line2View.getLayout().getLineEnd(0);
                            if (breakPoint < fullText.length()) {
                                setLine3(fullText.substring(breakPoint));
                                if (line2Empty) {
                                    moreView.setVisibility(VISIBLE);
                                } else {
                                    moreView.setVisibility(GONE);
                                }
                            } else {
                                line3View.setVisibility(GONE);
                                resetDetailsHeight();
                            }
                            line2View.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                } else {
                    if (line2Empty) {
                        // The same condition picks the low-memory layout in initViews, so that
                        // layout gets the wider width_1072px limit and the normal one width_572px.
                        if (!SystemUtils.isMemoryLimitedMode() && !SystemUtils.isNotSupported()) {
                            line2View.setMaxWidth(getContext().getResources().getDimensionPixelOffset(R.dimen.width_572px));
                        } else {
                            line2View.setMaxWidth(getContext().getResources().getDimensionPixelOffset(R.dimen.width_1072px));

                        }
                        setLine2(lineText);
                        line3View.setVisibility(GONE);
                        moreView.setVisibility(VISIBLE);
                        resetDetailsHeight();
                    } else {
                        setLine2(lineText);
                        line3View.setVisibility(GONE);
                        moreView.setVisibility(GONE);
                        resetDetailsHeight();
                    }
                }
            }
        }
    }

    public void setLine2(String text) {
        line2View.setText(text);
    }

    public void setLine3(String text) {
        line3View.setText(text);
    }

    /**
     * When needAdjustMargin is false, the more label is no longer aligned to the parent bottom; it
     * goes below line1 with a height_12px top margin. When true, only the visibility changes. This
     * expects the label to have RelativeLayout parameters.
     */
    public void setMoreVisibility(int visibility, boolean needAdjustMargin) {
        moreView.setVisibility(visibility);
        if (!needAdjustMargin) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) moreView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.height_12px);
            layoutParams.addRule(RelativeLayout.BELOW, line1View.getId());
            moreView.setLayoutParams(layoutParams);
        }
    }

    public void setOnPlayerBtnListener(PlayerButtonListener onPlayerBtnListener) {
        playerBtnListener = onPlayerBtnListener;
    }

    public void setOnfullScreenListener(View.OnClickListener listener) {
        fullScreenToggle.setOnClickListener(listener);
    }

    /**
     * Only the first page is scanned. Every program there with location 3 is passed to the right
     * window in order, along with the content converted by setData.
     */
    public void setPage(List<Page> pages) {
        topBar.setPage(pages);
        if (pages != null && pages.size() > 0) {
            Page page = pages.get(0);
            if (page != null) {
                List<Program> programs = page.getPrograms();
                if (programs != null && programs.size() > 0) {
                    Program program;
                    for (int j = 0; j < programs.size(); j++) {
                        program = programs.get(j);
                        if (program.getLocation() == 3) {
                            rightWindow.setProgram(program, content);
                        }
                    }
                }
            }
        }
    }

    public void setPlayerClick(OnClickListener listener) {
        playerClickListener = listener;
    }

    public void setPlayerPoster(String posterUrl) {
        this.posterUrl = posterUrl;
        if (videoPlayer != null) {
            videoPlayer.setPlayerPoster(posterUrl);
        }
    }

    /**
     * Selects the title 200 ms later on the main thread, which is what starts a marquee TextView
     * scrolling. This step is skipped when the view has a key listener.
     */
    public void setTitle(String title) {
        titleView.setText(title);
        if (titleView.getKeyListener() == null) {
            MainThreadPoster.getInstance().postDelayed(new Runnable() {
                public void run() {
                    titleView.setSelected(true);
                }
            }, 200);
        }
    }

    /**
     * An empty or null update hides the view; otherwise the text is shown and selected after 200
     * ms so a marquee can scroll.
     */
    public void setUpdate(@Nullable String update) {
        if (TextUtils.isEmpty(update)) {
            updateView.setVisibility(GONE);
        } else {
            updateView.setText(update);
            updateView.setVisibility(VISIBLE);
            MainThreadPoster.getInstance().postDelayed(new Runnable() {
                public void run() {
                    updateView.setSelected(true);
                }
            }, 200);
        }
    }

    public void setUpdateReminderClick(OnClickListener listener) {
        if (updateSelector != null)
            updateSelector.setOnClickListener(listener);
    }

    /**
     * getUpdateReminderSelect compares against selector_update, so both methods have to use the
     * same resource.
     */
    public void setUpdateReminderSelect(boolean isSelect) {
        if (isSelect) {
            updateSelector.setImgBg(R.drawable.selector_update);
        } else {
            updateSelector.setImgBg(R.drawable.selector_unupdate);
        }
    }

    public void setUpdateReminderVisible(int visibility) {
        if (updateSelector != null)
            updateSelector.setVisibility(visibility);
    }

    public void setUserInfo(UserInfoK userInfo) {
        TvLogHelper.error(TAG, "setUserInfo: " + userInfo.getAvatar());
    }

    public void setVip(boolean vip) {
    }

    public void setVipClickListener(OnClickListener listener) {
        this.vipToggle.setOnClickListener(listener);
    }

    /**
     * Changes the VIP corner icon, not the vipToggle button.
     */
    public void setVipVisible(int visibility) {
        vipIcon.setVisibility(visibility);
    }

    /**
     * Needs an Activity context and a live player; otherwise it does nothing.
     */
    public void enterFullScreen() {
        if (getContext() instanceof Activity && videoPlayer != null) {
            videoPlayer.enterFullScreen(((Activity) getContext()));
        }
    }

    @Override
    public String getContentUUID() {
        return null;
    }

    @Override
    public void setLockTopView(@NotNull DetailBaseLockTopView lockTopView) {

    }

    /**
     * 加载poster图.
     *
     * @param url 贴图
     */
    public void loadPoster(@Nullable String contentType, @Nullable String url) {
        ImageView posterContainer = findViewById(R.id.video_poster_container);
        if (posterContainer != null) {
            ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(posterContainer, posterContainer.getContext(),
                    url)
                    .setHasCorner(true)
                    .setPlaceHolder(R.drawable.block_poster_folder)
                    .setErrorHolder(R.drawable.block_poster_folder));
        }
    }

    @Override
    public void destroy() {

    }

    /**
     * Listener type stored by setOnPlayerBtnListener.
     */
    public interface PlayerButtonListener {
        void onPlayerButtonClick();
    }

    /**
     * This method and the two after it fulfil ContentPlugin by handing this view to
     * ContentPluginUtils.
     */
    @Override
    public boolean autoAlign() {
        return ContentPluginUtils.isAutoAlign(this);
    }

    @Override
    public View getFocusTarget() {
        return ContentPluginUtils.defaultFocusTarget(this);
    }

    @Override
    public void setOnVisibleChangeListener(VisibleChangeListener listener) {
        ContentPluginUtils.setVisibleChangeListener(this, listener);
    }

    /**
     * Picks the group ShakeUtil treats as holding the focus. It returns null when nothing is
     * focused and this view while the top window is visible. It returns the top bar for home,
     * user, search and user_img, and this view for anything else.
     */
    private ViewGroup getFocusParent(View focusedChild) {
        if (focusedChild == null) {
            return null;
        }

        if (topWindowView.getVisibility() == VISIBLE) {
            return this;
        }

        int focusId = focusedChild.getId();
        if (focusId == R.id.home || focusId == R.id.user || focusId == R.id.search || focusId == R.id.user_img) {
            return topBar;
        }

        return this;
    }

    /**
     * The order matters here. Image URLs are parsed before setupFocusStates needs them, the layout
     * is inflated before any lookup, and focusPadding is read before layoutVideoFullScreen sizes
     * the container. The container is also moved before initPlayer creates the player inside it.
     */
    private void initViews() {
        fullScreenPair = ButtonImageParser.parseImageUrls("UI_PIC_DETAIL_FULLSCREEN");
        collectPair = ButtonImageParser.parseImageUrls("UI_PIC_DETAIL_COLLECTION");
        noCollectPair = ButtonImageParser.parseImageUrls("UI_PIC_DETAIL_NOCOLLECTION");
        vipPayPair = ButtonImageParser.parseImageUrls("UI_PIC_DETAIL_VIPPAY");
        singlePayPair = ButtonImageParser.parseImageUrls("UI_PIC_DETAIL_SINGLEPAY");
        checkTicketPair = ButtonImageParser.parseImageUrls("UI_PIC_DETAIL_CHECKTICKET");
        couponPair = ButtonImageParser.parseImageUrls("UI_PIC_DETAIL_USECOUPONS");

        // Limited-memory or unsupported devices get a separate layout. Later code looks up the
        // same IDs in either one.
        if (SystemUtils.isMemoryLimitedMode() || SystemUtils.isNotSupported()) {
            LayoutInflater.from(getContext()).inflate(R.layout.maiduidui_head_low_mem_layout, this, true);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.maiduidui_head_layout, this, true);
        }

        videoContainer = findViewById(R.id.video_container);

        Drawable focus = ContextCompat.getDrawable(getContext(), R.drawable.focus_selector);
        if (focus != null) {
            focus.getPadding(focusPadding);
        }

        if (SystemConfig.getCenter().isFloatingWindowEnabled()) {
            // Runs before initPlayer, so the player is created in the container at its final place
            // in the activity content view.
            layoutVideoFullScreen();
        }

        initPlayer();

        topBar = findViewById(R.id.top_view);
        // Broadcast locally right after the top bar is found; the top bar holds the logo that
        // getLogoView returns.
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(new Intent("com.renrofen.logo.ready"));
        homeView = findViewById(R.id.home);
        searchView = findViewById(R.id.search);
        userView = findViewById(R.id.user);
        historyView = findViewById(R.id.history);
        filterView = findViewById(R.id.filter);

        focusView = findViewById(R.id.focus_view);

        topWindowView = findViewById(R.id.posTopWindowView);
        titleView = findViewById(R.id.tv_title);

        changeLanguageButton = findViewById(R.id.maiduidui_change_language_button);
        updateView = findViewById(R.id.tv_update);
        updateParent = findViewById(R.id.tv_update_parent);
        line1View = findViewById(R.id.tv_line1);
        line2View = findViewById(R.id.tv_line2);
        line3View = findViewById(R.id.tv_line3);

        vipIcon = findViewById(R.id.ll_vip);
        fourKIcon = findViewById(R.id.ll_4k);
        collectToggle = findViewById(R.id.collect);
        vipToggle = findViewById(R.id.vip);
        fullScreenToggle = findViewById(R.id.head_full_screen);
        // Falls back to play_start_btn when the inflated layout has no head_full_screen view.
        if (fullScreenToggle == null) {
            fullScreenToggle = findViewById(R.id.play_start_btn);
        }

        // Without the floating window the button gets a fixed play drawable; only floating mode
        // sets up the state images.
        if (!SystemConfig.getCenter().isFloatingWindowEnabled()) {
            fullScreenToggle.setImageResource(R.drawable.play_btn_drawable);
        } else {
            setupFocusStates();
        }

        headPresenter = new HeadRightPersenterK(this);
        rankView = findViewById(R.id.rank);
        scoreView = findViewById(R.id.score);
        rankView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until a ranking has arrived and set rankId.
                if (!TextUtils.isEmpty(rankId)) {

                    reportDetailClick(content, "榜单");

                    SensorDetailViewLog.uploadHeadViewClick(getContext(), content, "榜单", "按钮");

                    try {
                        // Empty topic and recommendation fields are set through setNextSensorData
                        // just before the rank activity starts. A JSON error only prints a stack
                        // trace and does not stop the launch.
                        JSONObject sensorData = new JSONObject();
                        sensorData.put("topicID", "");
                        sensorData.put("topicName", "");
                        sensorData.put("topicPosition", "");
                        sensorData.put("masterplateid", "");
                        sensorData.put("recommendPosition", "");
                        SensorDataSdk.setNextSensorData(sensorData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Starts the rank detail screen focused on this ranking and marks Detail as
                    // the source of the jump.
                    Intent intent = new Intent(getContext(), RankDetailActivity.class);
                    intent.putExtra("rankFocusId", rankId);
                    intent.putExtra("rankJumpSource", "Detail");
                    getContext().startActivity(intent);
                }
            }
        });
        rankView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                rankView.setSelected(hasFocus);
            }
        });
        rightWindow = findViewById(R.id.posRight);

        detailsLayout = findViewById(R.id.rl_details_partent);
        moreView = findViewById(R.id.tv_more);
        updateSelector = findViewById(R.id.update);

        fullScreenToggle.setOnFocusChangeListener(new CommonFocusListener());

        initFocusListeners();

        // Focus starts on the full-screen button, or on play_start_btn when that was found
        // instead.
        fullScreenToggle.requestFocus();
    }

    private void initFocusListeners() {

        // When the details block gains focus it scales to 1.02 and all three lines turn bright.
        // When it loses focus, the scale resets and the lines go back to the dimmed 60 colour.
        detailsLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    FocusScaleAnimator.getInstance().scaleView(v, 1.02f);
                    line1View.setTextColor(getResources().getColor(R.color.color_E5E5E5));
                    line2View.setTextColor(getResources().getColor(R.color.color_E5E5E5));
                    line3View.setTextColor(getResources().getColor(R.color.color_E5E5E5));
                } else {
                    FocusScaleAnimator.getInstance().resetView(v);
                    line1View.setTextColor(getResources().getColor(R.color.color_60_E5E5E5));
                    line2View.setTextColor(getResources().getColor(R.color.color_60_E5E5E5));
                    line3View.setTextColor(getResources().getColor(R.color.color_60_E5E5E5));
                }
            }
        });

        changeLanguageButton.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    changeLanguageButton.setTextColor(getResources().getColor(R.color.color_362300));
                } else {
                    changeLanguageButton.setTextColor(getResources().getColor(R.color.color_60_E5E5E5));
                }
            }
        });

    }

    /**
     * Needs at least two languages, the same threshold setLanguages uses; otherwise it only logs.
     * The dismiss listener is set after show.
     */
    public void showChangeLanguageWindow(MaiduiduiContent content,
                                         PopupWindow.OnDismissListener listener) {
        if (content == null || content.contentLanguages == null || content.contentLanguages.size() <= 1) {
            TvLogHelper.info(TAG, "showChangeLanguageWindow: " + "There are no optional languages");
            return;
        }
        MaiduiduiChangeLanguagePopWindow popWindow = new MaiduiduiChangeLanguagePopWindow(getContext());
        popWindow.show(this, content);
        popWindow.setOnDismissListener(listener);
    }

    /**
     * Shows a new details pop-up anchored to this view each time; content may be null.
     */
    public void showDetailsWindow(@Nullable MaiduiduiContent content, HalfScreenContent halfScreenContent,
                                  PopupWindow.OnDismissListener listener) {
        MaiduiduiDetailsPopWindow detailsPopWindow = new MaiduiduiDetailsPopWindow();
        detailsPopWindow.show(getContext(), this, content, halfScreenContent);
        detailsPopWindow.setOnDismissListener(listener);
    }
}
