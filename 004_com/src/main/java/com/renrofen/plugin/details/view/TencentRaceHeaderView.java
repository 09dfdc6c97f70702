/*
 * Builds the header of a match detail page: a player area with optional floating-window support, a
 * top banner view, team or single-participant info, score, match status, title and start time,
 * corner badges, and a switchable button row for purchase, race and full screen. init inflates the
 * layout once and caches every child view; callers then push data through setData, setMatchStatus,
 * setScore, setTeam1Info/setTeam2Info or setSingleInfo, and setTitleAndGameTime.
 * setTitleAndGameTime reads the status text that setMatchStatus wrote, so setMatchStatus should
 * run first. Remote-control keys come in through interruptKeyEvent, which moves focus between the
 * player, the top view, the full-screen button and neighbouring views, and reports button clicks
 * to the sensor analytics helpers.
 */
package com.renrofen.plugin.details.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.renrofen.PlayerHelper;
import com.renrofen.VideoPlayerView;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.SuperScriptManager;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveUrls;
import com.renrofen.cms.bean.MatchBean;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.util.PlayerTimeUtils;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.log.TvLogHelper;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.plugin.details.util.CornerUtils;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.util.SensorDetailReporter;
import com.renrofen.plugin.details.util.SensorDetailEventImpl;
import com.renrofen.plugin.details.util.SensorDetailEvent;
import com.renrofen.plugin.details.views.TopView;
import com.renrofen.plugin.details.views.VisibleChangeListener;
import com.renrofen.plugin.details.views.FloatingPlayerController;
import com.renrofen.plugin.details.views.ContentPluginUtils;
import com.renrofen.plugin.details.views.ContentPlugin;
import com.renrofen.pub.bean.CornerItem;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.utils.FocusDispatcher;

import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import tv.newtv.cboxtv.v2.widget.block.entry.match.RaceCorner;
import tv.newtv.plugin.mainpage.R;

public class TencentRaceHeaderView extends FrameLayout implements ContentPlugin {
    private static final String TAG = "TencentRaceHeaderView";
    private ImageView ivCorner;
    private ImageView ivTeam1;
    private ImageView ivTeam2;
    private PlayerHelper playerHelper;
    private FloatingPlayerController floatingView;
    private TopView topView;
    private ImageView ivVs;
    private TextView tvVs;
    private TextView tvTeam1;
    private TextView tvTeam2;
    private TextView tvScore;
    private LinearLayout llTitleContainer;
    private ImageView ivVideo;
    private TextView tvTitle;
    private ImageView realExclusive;
    private TextView tvGameStartTime;
    private ImageView videoCorner;
    private ImageView ivSingle;
    private TextView tvSingle;
    private LinearLayout llSingle;
    private LinearLayout llVs;
    private LinearLayout llTeam1;
    private LinearLayout llTeam2;
    /**
     * Set by setData and read by buttonClick; it stays null until setData has run, so buttonClick
     * reports a null content before then.
     */
    private Content content;
    /**
     * Holds the purchase, race and full-screen buttons and swaps between the vip_can_use and
     * vip_can_not_use layouts; click listeners and focus requests for those buttons all go through
     * it.
     */
    private LayoutSwitch mLayoutSwitch;

    public TencentRaceHeaderView(@NonNull Context context) {
        this(context, null);
    }

    public TencentRaceHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TencentRaceHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout into this view and caches the children. The PlayerHelper is built on the
     * video container before the floating controller, because the controller is handed that
     * helper; when the floating window is disabled in SystemConfig, floatingView stays null and
     * changePlayer does nothing.
     */
    private void init() {

        LayoutInflater.from(getContext()).inflate(R.layout.tencent_race_head_layout, this, true);
        ivCorner = findViewById(R.id.corner);
        videoCorner = findViewById(R.id.video_corner);
        FrameLayout videoContainer = findViewById(R.id.video_container);
        playerHelper = new PlayerHelper(getContext(), videoContainer);

        mLayoutSwitch = findViewById(R.id.layout_switch);
        llTitleContainer = findViewById(R.id.ll_title_container);
        ivVideo = findViewById(R.id.iv_video);
        tvTitle = findViewById(R.id.tv_title);

        //对战
        ivTeam1 = findViewById(R.id.iv_team1);
        ivTeam2 = findViewById(R.id.iv_team2);
        tvTeam1 = findViewById(R.id.tv_team1);
        tvTeam2 = findViewById(R.id.tv_team2);
        tvScore = findViewById(R.id.tv_score);
        tvGameStartTime = findViewById(R.id.tv_game_start_time);
        ivVs = findViewById(R.id.iv_vs);
        tvVs = findViewById(R.id.tv_vs);
        ivSingle = findViewById(R.id.iv_single);
        tvSingle = findViewById(R.id.tv_single);

        llSingle = findViewById(R.id.ll_single);
        llVs = findViewById(R.id.ll_vs);
        llTeam1 = findViewById(R.id.ll_team1);
        llTeam2 = findViewById(R.id.ll_team2);


        topView = findViewById(R.id.top_view);
        realExclusive = findViewById(R.id.real_exclusive);

        if (SystemConfig.getCenter().isFloatingWindowEnabled()) {
            floatingView = new FloatingPlayerController(true, getContext(), videoContainer);
            floatingView.setHolder(playerHelper);
            floatingView.attachToContent();
        }

    }

    /**
     * Looks up corner items for the given data with index 0 and shows only the first item's image.
     * The view is made visible only when that image path is non-null; nothing here ever hides it
     * again, so an earlier badge stays visible when no item matches.
     */
    private void loadSuperscript(ImageView imageView, Object data) {

        List<CornerItem> cornerItems = SuperScriptManager.getInstance().findSuitCornerItem(data, 0);

        if (cornerItems != null && cornerItems.size() > 0) {
            String img = cornerItems.get(0).cornerImg;

            if (img != null) {
                imageView.setVisibility(VISIBLE);
                ImageLoader.loadImage(new IImageLoader.Builder(imageView, imageView.getContext(), img).setScaleType(ImageView.ScaleType.FIT_CENTER));
            }
        }
    }

    /**
     * Shows the live-play indicator, animated when SystemConfig allows animation and as a still
     * drawable otherwise; only setMatchStatus calls it, and only for the in-progress state "1".
     */
    private void loadVideoImage() {
        ivVideo.setVisibility(VISIBLE);
        if (SystemConfig.getInstance().isAnimationEnabled()) {
            TvLogHelper.debug(TAG, "是否在机型库内可以使用动画======" + "是");
            ImageLoader.loadImage(new IImageLoader.Builder(ivVideo, ivVideo.getContext(), R.drawable.yinlangrun).asGif());
        } else {
            ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(ivVideo, ivVideo.getContext(), R.drawable.yinlang_icon));
        }

    }

    /**
     * Shows the multi-view corner only when the first live URL has at least one minor stream and
     * BootGuide returns a non-empty MULTIVIEW_CORNER image path; a null first entry or an empty
     * list leaves the corner untouched.
     */
    private void setVideoCorner(MatchBean.TxMatchContent data) {
        if (data == null) {
            return;
        }
        List<LiveUrls> liveUrls = data.getLiveUrls();
        if (liveUrls != null && liveUrls.size() > 0) {
            LiveUrls liveUrls1 = liveUrls.get(0);
            if (liveUrls1 != null) {
                List<LiveUrls> urlsList = liveUrls1.minorStreams;
                if (urlsList != null && urlsList.size() > 0) {
                    String cornerPath = BootGuide.getBaseUrl("MULTIVIEW_CORNER", "image1");
                    if (!TextUtils.isEmpty(cornerPath)) {
                        videoCorner.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(new IImageLoader.Builder(videoCorner, getContext(), cornerPath).setScaleType(ImageView.ScaleType.FIT_CENTER));
                    }
                }
            }
        }

    }

    /**
     * Reports a click on a header button, using the content stored by setData.
     */
    public void buttonClick(String buttonName) {
        SensorDetailViewLog.uploadHeadViewButtonClick(getContext(), content, buttonName, "按钮", "", null, "");
    }

    /**
     * Forwards scroll size to the floating player controller. A positive height first clears the
     * top view's pending task; a height of 0 or less goes straight to onScrolled.
     */
    public void changePlayer(int width, int height) {
        if (floatingView == null) {
            return;
        }

        if(height > 0) {
            if (topView != null) {
                topView.cleanTask();
            }
        }
        floatingView.onScrolled(width, height);
    }

    @Override
    public void destroy() {
        mLayoutSwitch.destroy();
    }

    /**
     * Returns the player itself when it holds focus, before the default search runs;
     * interruptKeyEvent relies on this to detect the player case with instanceof.
     */
    @Override
    public View findFocus() {
        if (getPlayerView() != null && playerHelper.player.hasFocus()) {
            return playerHelper.player;
        }

        return super.findFocus();
    }

    private VideoPlayerView getPlayerView() {
        return playerHelper != null ? playerHelper.player : null;
    }

    /**
     * 返回播放器帮助类
     *
     * @return 播放器帮助类
     */
    public PlayerHelper getPlayerHelper() {
        return this.playerHelper;
    }

    @Override
    public boolean hasFocus() {
        // The header counts as focused when either its own hierarchy or the player holds focus;
        // the UP branch of interruptKeyEvent depends on this combined answer.
        return super.hasFocus()
                || (getPlayerView() != null && playerHelper.player.hasFocus());
    }

    public void hiddenPurchase() {
        mLayoutSwitch.switchLayout(R.id.vip_can_use);
    }

    /**
     * Handles a key mapped through SystemConfig's key mapper. When the player has focus: LEFT is
     * swallowed, DOWN returns false before any dispatching, UP moves to the top view if it is
     * visible and is always consumed, CENTER is passed to the player, and RIGHT focuses the
     * full-screen button. In every other case FocusDispatcher runs first and the direction is then
     * handled below; keys that are not D-pad directions return false.
     */
    @Override
    public boolean interruptKeyEvent(KeyEvent event) {
        View focus = findFocus();
        int code = SystemConfig.getKeyMapper().getKeyCode(event);
        if (focus instanceof VideoPlayerView) {
            if (code == KeyEvent.KEYCODE_DPAD_LEFT) {
                return true;
            }

            if (code == KeyEvent.KEYCODE_DPAD_DOWN) {
                return false;
            }

            if (code == KeyEvent.KEYCODE_DPAD_UP) {
                if (topView != null && topView.getVisibility() == VISIBLE) {
                    topView.requestFocus();
                }
                return true;
            }

            if (code == KeyEvent.KEYCODE_DPAD_CENTER) {
                FrameLayout playerPanel = getPlayerView();
                if (playerPanel != null) {
                    playerPanel.dispatchKeyEvent(event);
                    return true;
                }
            }

            if (code == KeyEvent.KEYCODE_DPAD_RIGHT) {
                requestFullScreenButtonFocus();
                return true;
            }
        }

        FocusDispatcher.getInstance().dispatchFocus((ViewGroup) getParent(), this, event);

        // DOWN from a visible, focused top view goes back to the player; otherwise focus moves to
        // the next view below inside this header, and the key falls through to return false when
        // there is none.
        if (code == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (topView != null
                    && topView.getVisibility() == VISIBLE
                    && topView.hasFocus()) {
                FrameLayout playerPanel = getPlayerView();
                if (playerPanel != null) {
                    playerPanel.requestFocus();
                    return true;
                }
            }
            View next = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_DOWN);
            if (next != null) {
                next.requestFocus();
                return true;
            }
        } else if (code == KeyEvent.KEYCODE_DPAD_UP) {
            // When the header or player has focus, or the player is not shown, UP moves focus
            // upward and is consumed even if no target exists. Otherwise it leaves full screen if
            // the player is in it, or puts focus on the full-screen button.
            if (hasFocus() || !isVideoVisible()) {
                View next = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_UP);
                if (next != null) {
                    next.requestFocus();
                }
                return true;

            }

            if (!exitFullScreen()) {
                requestFullScreenButtonFocus();
            }
            return true;
        } else if (code == KeyEvent.KEYCODE_DPAD_LEFT) {
            // LEFT on the full-screen button leaves full screen; note that its result is ignored
            // and the key is consumed either way.
            if (fullScreenHasFocus()) {
                exitFullScreen();
                return true;
            }

            View next = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_LEFT);
            if (next != null) {
                next.requestFocus();
            }
            return true;
        }else if (code == KeyEvent.KEYCODE_DPAD_RIGHT) {
            View next = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_RIGHT);
            if (next != null) {
                next.requestFocus();
            }
            return true;
        }

        return false;
    }

    /** The player's full screen is left; false when it was not in full screen. */
    private boolean exitFullScreen() {
        VideoPlayerView player = getPlayerView();
        if (player != null && player.isFullScreen()) {
            player.exitFullScreen();
            return true;
        }
        return false;
    }

    private boolean isVideoVisible() {
        VideoPlayerView player = getPlayerView();
        return player != null && player.isShown();
    }

    /**
     * Turns the exclusive flag text into an Integer for RaceCorner: "3" gives 3, while an empty
     * string or non-numeric text such as "x" gives null instead of throwing.
     */
    private static Integer parseExclusive(String value) {
        try {
            return TextUtils.isEmpty(value) ? null : Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private boolean fullScreenHasFocus() {
        return mLayoutSwitch.childHasFocus(R.id.race_full_screen);
    }

    public void registerScreenListener(ScreenListener listener) {
        if (playerHelper != null) {
            playerHelper.setScreenListener(listener);
        }
    }

    public void requestFullScreenButtonFocus() {
        mLayoutSwitch.requestChildFocus(R.id.race_full_screen);
    }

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

    public void setAdData(List<Page> page) {
        topView.setPage(page);
    }

    /**
     * Always returns null; this header supplies no content UUID to the plugin container.
     */
    @Override
    public String getContentUUID() {
        return null;
    }

    /**
     * Stores the content for click reporting and fans the data out to the video corner, the top
     * view, the player helper and the exclusive superscript. The exclusive value comes from
     * content, not matchData, and is parsed by parseExclusive, so a malformed value yields a
     * RaceCorner built from null.
     */
    public void setData(@NotNull Content content, MatchBean.TxMatchContent matchData) {
        this.content = content;
        setVideoCorner(matchData);
        topView.setData(content);
        topView.setContent(matchData);
        playerHelper.setContent(content);

        loadSuperscript(realExclusive, new RaceCorner(parseExclusive(this.content.getRealExclusive())));

    }

    public void setFullScreenOnClickBtnListener(OnClickListener listener) {
        mLayoutSwitch.setOnClickListener(R.id.race_full_screen, listener);
    }


    /**
     * Maps the status code to the status text: "0" not started, "1" playing, which also shows the
     * live indicator, and "2" over. The indicator is hidden first so only "1" shows it. An empty
     * code hides the text, and any other code leaves the text and its visibility as they were.
     */
    public void setMatchStatus(String videoState) {
        ivVideo.setVisibility(GONE);
        if (TextUtils.isEmpty(videoState)) {
            tvVs.setVisibility(GONE);
        } else if (TextUtils.equals("2", videoState)) { //比赛结束
            tvVs.setTextColor(getResources().getColor(R.color.color_80_E5E5E5));
            tvVs.setText(getResources().getString(R.string.game_over));
        } else if (TextUtils.equals("0", videoState)) { //比赛未开始
            tvVs.setTextColor(getResources().getColor(R.color.color_80_E5E5E5));
            tvVs.setText(getResources().getString(R.string.game_not_started));
        } else if (TextUtils.equals("1", videoState)) {//比赛中
            loadVideoImage();
            tvVs.setTextColor(getResources().getColor(R.color.color_80_E5E5E5));
            tvVs.setText(getResources().getString(R.string.game_playing));
        }

    }

    public void setPurchaseOnClickListener(OnClickListener listener) {
        mLayoutSwitch.setOnClickListener(R.id.purchase, listener);
    }

    public void setRaceOnClickListener(OnClickListener listener) {
        mLayoutSwitch.setOnClickListener(R.id.race, listener);
    }

    /**
     * An empty score shows the VS image instead; a non-empty score replaces it, so exactly one of
     * the two is visible after each call.
     */
    public void setScore(String jiFen) {
        if (TextUtils.isEmpty(jiFen)) {
            tvScore.setVisibility(GONE);
            ivVs.setVisibility(View.VISIBLE);
        } else {
            tvScore.setText(jiFen);
            tvScore.setVisibility(View.VISIBLE);
            ivVs.setVisibility(GONE);
        }
    }

    /**
     * Switches the header to single-participant mode by showing the single row and hiding the VS
     * row and both team rows; no method in this class switches back.
     */
    public void setSingleInfo(String pic, String name) {
        tvSingle.setText(name);
        ImageLoader.loadImage(new IImageLoader.Builder(ivSingle, getContext(), pic).setScaleType(ImageView.ScaleType.FIT_CENTER));

        llSingle.setVisibility(VISIBLE);
        llVs.setVisibility(GONE);
        llTeam1.setVisibility(GONE);
        llTeam2.setVisibility(GONE);
    }

    public void setTeam1Info(String pic, String name) {
        tvTeam1.setText(name);
        ImageLoader.loadImage(new IImageLoader.Builder(ivTeam1, getContext(), pic).setScaleType(ImageView.ScaleType.FIT_CENTER));
    }

    public void setTeam2Info(String pic, String name) {
        tvTeam2.setText(name);
        ImageLoader.loadImage(new IImageLoader.Builder(ivTeam2, getContext(), pic).setScaleType(ImageView.ScaleType.FIT_CENTER));
    }

    /**
     * Formats the start time, given as epoch milliseconds in a string, as yyyy-MM-dd HH:mm. An
     * empty time hides the time view; non-numeric text is caught and leaves the view as it was.
     */
    public void setTitleAndGameTime(String title, String gameStartTimeUTCMS) {


        String card = "";
        if (!TextUtils.isEmpty(gameStartTimeUTCMS)) {
            try {
                card = PlayerTimeUtils.formatTime(new Date(Long.valueOf(gameStartTimeUTCMS)), "yyyy-MM-dd HH:mm");
                tvGameStartTime.setText(card);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            tvGameStartTime.setVisibility(GONE);
        }

        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(GONE);
        }

        // With either the title or the time hidden, the container is pinned to all four parent
        // edges (0 is ConstraintLayout's PARENT_ID) and centered horizontally, so the one
        // remaining line sits in the middle.
        if (tvTitle.getVisibility() == GONE || tvGameStartTime.getVisibility() == GONE) {
            TvLogHelper.debug(TAG, "=====title 或者时间为空不展示");

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) llTitleContainer.getLayoutParams();
            layoutParams.topToTop = 0;
            layoutParams.leftToLeft = 0;
            layoutParams.rightToRight = 0;
            layoutParams.bottomToBottom = 0;
            llTitleContainer.setLayoutParams(layoutParams);
            llTitleContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        // The width cap is eight height_28px units plus one width_12px. If those resolve to 28 and
        // 12 pixels, maxWidth is 28*8+12 = 236, and a title measuring more than 236-12 = 224
        // pixels gets its width fixed at 236.
        int maxWidth = getResources().getDimensionPixelOffset(R.dimen.height_28px) * 8 + getResources().getDimensionPixelOffset(R.dimen.width_12px);

        if (title != null && tvTitle.getPaint().measureText(title) > (maxWidth - getResources().getDimensionPixelOffset(R.dimen.width_12px))) {
            tvTitle.getLayoutParams().width = maxWidth;
        }

        // Dims the title and time when the status text equals the game-over string, which only
        // setMatchStatus writes; calling this before setMatchStatus always takes the normal color.
        if (TextUtils.equals(tvVs.getText(), getResources().getString(R.string.game_over))) {
            tvTitle.setTextColor(getResources().getColor(R.color.color_60_E5E5E5));
            tvGameStartTime.setTextColor(getResources().getColor(R.color.color_60_E5E5E5));
        } else {
            tvTitle.setTextColor(getResources().getColor(R.color.color_E5E5E5));
            tvGameStartTime.setTextColor(getResources().getColor(R.color.color_E5E5E5));
        }

        tvTitle.setText(title);
        // The title is marked selected, which a TextView needs for marquee scrolling when its
        // layout enables marquee ellipsizing.
        tvTitle.setSelected(true);
        TvLogHelper.info(TAG, "setTitleAndGameTime: " + card + ",title:" + title);
    }

    /**
     * Binds the match corner only when the exclusive flag is null or 0; a nonzero exclusive value
     * leaves ivCorner untouched, since setData shows the exclusive badge in its own view.
     */
    public void showCorner(MatchBean.TxMatchContent data) {
        if (data == null) {
            return;
        }

        if (data.getRealExclusive() == null || data.getRealExclusive() == 0) {
            CornerUtils.INSTANCE.bindCorner(null, ivCorner, data, false);
        }
    }

    public void showPurchase() {
        mLayoutSwitch.switchLayout(R.id.vip_can_not_use);
    }

    /**
     * 页面 button 点击统计
     *
     * @param content
     * @param buttonName 按钮名称
     */
    public void uploadSensorPageButtonClick(Content content, String buttonName) {
        SensorDetailReporter.report(getContext(), () -> {
            SensorDetailEvent event = new SensorDetailEventImpl();
            event.setButtonName(buttonName);
            event.setPageName("详情页");
            event.setClickObjectType("按钮");
            event.setContentId(content != null ? content.getContentID() : "");
            event.setContentTitle(content != null ? content.getTitle() : "");
            event.setContentType(content != null ? content.getContentType() : "");
            event.setVideoType(content != null ? content.getVideoType() : "");
            event.setVideoClass(content != null ? content.getVideoClass() : "");
            event.setSourceModuleId("");
            event.setSourceModuleName("");
            event.setSourcePosition("1");
            return event;
        });
    }
}
