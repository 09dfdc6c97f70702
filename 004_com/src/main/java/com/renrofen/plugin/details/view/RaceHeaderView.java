/*
 * Builds and drives the header of a race detail page: a text or image title, the start time,
 * either one competitor or two teams with a score, a match status or live countdown, corner
 * badges, a book button and a row of action buttons beside an embedded video player. Callers fill
 * it through setData, setTitleAndGameTime, setPlayTime, setAdData and the team setters, and attach
 * click handlers that are forwarded to the head button group. When the floating-window feature is
 * on, lockTop and recover shrink or restore the video container and player and hide or show this
 * view, tracking the result in the floating flag, which onPlayerCreated reads to resize a newly
 * created player. interruptKeyEvent routes D-pad focus between the player, the top view, the
 * buttons and neighbouring views. destroy cancels the countdown that setPlayTime may have started.
 */
package com.renrofen.plugin.details.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.renrofen.MainThreadPoster;
import com.renrofen.PlayerHelper;
import com.renrofen.PlayerLifecycleListener;
import com.renrofen.TimeUtils2;
import com.renrofen.VideoPlayerView;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.SuperScriptManager;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveUrls;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.util.PlayerTimeUtils;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.manager.MyWindowManager;
import com.renrofen.plugin.details.util.AbstractSensorPageClick;
import com.renrofen.plugin.details.util.ButtonClickTracker;
import com.renrofen.plugin.details.util.CornerUtils;
import com.renrofen.plugin.details.util.CountdownTimerUtil;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.util.SensorTrackerHelper;
import com.renrofen.plugin.details.view.button.ButtonSetType;
import com.renrofen.plugin.details.view.button.ButtonTipsPopup;
import com.renrofen.plugin.details.view.button.ButtonType;
import com.renrofen.plugin.details.view.button.DetailSensorReporter;
import com.renrofen.plugin.details.view.button.FocusToggleViewV7;
import com.renrofen.plugin.details.view.button.HeadButtonGroupView;
import com.renrofen.plugin.details.view.locktop.DetailBaseLockTopView;
import com.renrofen.plugin.details.view.locktop.LockTopController;
import com.renrofen.plugin.details.views.ContentPlugin;
import com.renrofen.plugin.details.views.ContentPluginUtils;
import com.renrofen.plugin.details.views.FloatingPlayerController;
import com.renrofen.plugin.details.views.PosRightWindowView;
import com.renrofen.plugin.details.views.TopView;
import com.renrofen.plugin.details.views.VisibleChangeListener;
import com.renrofen.pub.bean.CornerItem;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.utils.LiveTimeUtil;
import com.renrofen.utils.ShakeUtil;
import com.renrofen.utils.SystemUtils;

import java.util.Date;
import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

import tv.newtv.cboxtv.v2.widget.block.entry.match.RaceCorner;
import tv.newtv.plugin.mainpage.R;

/**
 * Serves as a content plugin of the detail page, as the lock-top controller that moves the player
 * between its full and small layouts, and as the player lifecycle listener that init registers
 * with its PlayerHelper.
 */
public class RaceHeaderView extends FrameLayout implements ContentPlugin, LockTopController, PlayerLifecycleListener {
    private final static String TAG = "RaceHeaderView";
    /**
     * Created in init with videoContainer as its host and this view as its listener; lockTop,
     * recover and the focus overrides read its player field, which may be null until a player
     * exists.
     */
    private PlayerHelper playerHelper;
    private ImageView ivImgTitle;//赛事标题图片
    private TextView tvTitle;    //赛事标题
    /**
     * Parent of tvTitle; it is shown when the text title is used and made invisible when the image
     * title is shown.
     */
    private FrameLayout tv_title_container;//文字标题父控件容器
    private HeadButtonGroupView headButtonGroupView;
    private TopView topView;
    private FrameLayout videoContainer;
    /**
     * Shown only when the race's interactionSign equals "1"; its click handler comes from
     * setCollectOnClickListener and its booked state from setCollectSelect.
     */
    private RaceSelectorView bookButton;
    /**
     * Non-null only when the floating window was enabled during init; isCanLockTop, lockTop and
     * recover all bail out while it is null.
     */
    private FloatingPlayerController floatingView;
    /**
     * Padding of the focus_selector drawable, read once in init; lockTop and recover add it to the
     * video size and subtract it from the margins so the focus frame fits around the video without
     * moving the picture.
     */
    private Rect paddingRect = new Rect();
    private Content content;
    /**
     * True after lockTop and false after recover; onPlayerCreated uses it to choose which layout a
     * new player gets.
     */
    private boolean floating = false;
    /**
     * A single countdown shared by every setPlayTime call; it is cancelled before each new
     * countdown and again in destroy.
     */
    private CountdownTimerUtil countdownTimerUtil = new CountdownTimerUtil();
    //赛况：视频区域的控件
    private ImageView ivCorner;// 左上角图片角标（赛况和赛事共用）
    private ImageView videoCorner; //视频多机位角标
    private ImageView ivVideo;//播放动画
    private ImageView ivTeam1;
    private ImageView ivTeam2;
    private TextView tvTeam1;
    private TextView tvTeam2;
    private TextView tvScore;//比分
    private TextView tvGameStartTime;//比赛开始时间
    private ImageView ivVs;//image形式的vs比分
    private TextView tvVs;//文字形式的比赛状态
    private TextView tvCountDown;//倒计时
    private ImageView ivSingle;//单人项目图片
    private TextView tvSingle;//单人项目文字
    private FrameLayout llSingle;//单人项目布局
    private FrameLayout llDouble;//双人对战布局
    /**
     * Becomes visible only when setData finds a matching superscript corner through
     * loadSuperscript.
     */
    private ImageView realExclusive;//超级直链标签

    public RaceHeaderView(@NonNull Context context) {
        this(context, null);
    }

    public RaceHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RaceHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PlayerHelper getPlayerHelper() {
        return playerHelper;
    }

    public TopView getTopView() {
        return topView;
    }

    /**
     * The last location-3 ad program that setAdData found, or null; it is passed along with every
     * sensor report from setData and reportButtonSensor.
     */
    private Program mProgram;

    /**
     * Always resets the ad view to hidden, with auto show off and no program, before reading the
     * new pages, so a null or empty list leaves no ad showing. The top view receives the page list
     * in every case, but only the first page's programs are searched for an ad.
     */
    public void setAdData(List<Page> page) {
        PosRightWindowView adView = headButtonGroupView.getAdView();
        if (adView != null) {
            adView.setVisibility(GONE);
            adView.setAllowAdAutoShow(false);
            adView.setProgram(null, null);
            mProgram = null;
        }
        topView.setPage(page);
        if (page == null || page.size() <= 0) {
            return;
        }
        Page mPage = page.get(0);
        if (mPage == null) {
            return;
        }
        List<Program> mProgramList = mPage.getPrograms();
        if (mProgramList == null || mProgramList.size() <= 0) {
            return;
        }
        // There is no break, so when several programs have location 3 the last one wins, both in
        // the ad view and in mProgram. The ad view gets the current content field, so setData must
        // run first for it to be non-null.
        for (int i=0;i<mProgramList.size();i++) {
            Program mProgram = mProgramList.get(i);
            if (mProgram.getLocation() == 3 && adView != null) {
                adView.setAllowAdAutoShow(true);
                adView.setVisibility(VISIBLE);
                adView.setProgram(mProgram, content);
                this.mProgram = mProgram;
            }
        }
    }

    /**
     * The order matters: the layout is inflated before any lookup, PlayerHelper needs
     * videoContainer, and the floating controller needs the PlayerHelper passed to setHolder
     * before it attaches.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.race_head_layout, this, true);
        ivCorner = (ImageView) findViewById(R.id.corner);
        videoCorner = (ImageView) findViewById(R.id.video_corner);
        videoContainer = (FrameLayout) findViewById(R.id.video_container);
        playerHelper = new PlayerHelper(getContext(), videoContainer);
        playerHelper.setPlayerListener(this);
        bookButton = (RaceSelectorView) findViewById(R.id.book);
        headButtonGroupView = (HeadButtonGroupView) findViewById(R.id.head_button_group);
        tv_title_container = (FrameLayout) findViewById(R.id.tv_title_container);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivImgTitle = (ImageView) findViewById(R.id.img_title);
        // A TextView only runs a marquee while selected, so this lets a long title scroll if the
        // layout requests marquee ellipsizing.
        tvTitle.setSelected(true);
        //赛况
        ivVideo = (ImageView) findViewById(R.id.iv_video);
        ivTeam1 = (ImageView) findViewById(R.id.iv_team1);
        ivTeam2 = (ImageView) findViewById(R.id.iv_team2);
        tvTeam1 = (TextView) findViewById(R.id.tv_team1);
        tvTeam2 = (TextView) findViewById(R.id.tv_team2);
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvGameStartTime = (TextView) findViewById(R.id.tv_game_start_time);
        ivVs = (ImageView) findViewById(R.id.iv_vs);
        tvVs = (TextView) findViewById(R.id.tv_vs);
        tvCountDown = (TextView) findViewById(R.id.tv_count_down);
        ivSingle = (ImageView) findViewById(R.id.iv_single);
        tvSingle = (TextView) findViewById(R.id.tv_single);
        llSingle = (FrameLayout) findViewById(R.id.ll_single);
        llDouble = (FrameLayout) findViewById(R.id.ll_double);
        topView = (TopView) findViewById(R.id.top_view);
        realExclusive = findViewById(R.id.real_exclusive);
        // The floating controller and everything that depends on it in lockTop and recover exist
        // only when this flag is on at creation time.
        if (SystemConfig.getCenter().isFloatingWindowEnabled()) {
            floatingView = new FloatingPlayerController(true, getContext(), videoContainer);
            floatingView.setHolder(playerHelper);
            floatingView.attachToContent();
        }

        // Only the padding is kept; the drawable itself is not used by this view.
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.focus_selector);
        if (drawable != null) {
            drawable.getPadding(paddingRect);
        }
    }

    /**
     * 设置标题、赛事时间
     */
    public void setTitleAndGameTime(String titleImg, String title, String gameTime) {
        //赛事开始时间
        String date = "";
        // gameTime is taken as epoch milliseconds. When it is empty or not numeric,
        // tvGameStartTime keeps its previous text and the log shows an empty date.
        if (!TextUtils.isEmpty(gameTime)) {
            try {
                date = PlayerTimeUtils.formatTime(new Date(Long.parseLong(gameTime)), "yyyy-MM-dd HH:mm");
                tvGameStartTime.setText(date);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        //区分文字标题和图片标题
        if (TextUtils.isEmpty(titleImg) || SystemUtils.isMemoryLimitedMode()) {
            // The text title is used when there is no image URL or when memory-limited mode is
            // active, even if an image is available.
            tv_title_container.setVisibility(VISIBLE);
            ivImgTitle.setVisibility(GONE);
        } else {
            // INVISIBLE rather than GONE keeps the text container's space in the layout while the
            // image title covers that area.
            tv_title_container.setVisibility(INVISIBLE);
            ivImgTitle.setVisibility(VISIBLE);
            ImageLoader.loadImage(loader -> loadTitleImage(titleImg, loader));
        }
        // The text is set in both branches, so it is ready if the image title is later switched
        // off.
        tvTitle.setText(title);
        TvLogHelper.error(TAG,"setTitleAndGameTime: "+date+",title:"+title);
    }

    /**
     * Called by ImageLoader with a builder to fill in; it sets the target view, that view's
     * context and the image URL.
     */
    private Unit loadTitleImage(String img, IImageLoader.Builder loader) {
        loader.context = ivImgTitle.getContext();
        loader.imageView = ivImgTitle;
        loader.source = img;
        return null;
    }

    /**
     * 设置单个人的赛事
     */
    public void setSingleInfo(String imgUrl, String personName) {
        // This is the only method that switches between the single-competitor and two-team
        // layouts; the team setters fill the two-team views without changing visibility.
        tvSingle.setText(personName);
        ImageLoader.loadImage(new IImageLoader.Builder(ivSingle, getContext(), imgUrl)
                .setScaleType(ImageView.ScaleType.FIT_CENTER));
        llSingle.setVisibility(VISIBLE);
        llDouble.setVisibility(GONE);
    }

    /**
     * 设置选手1信息
     */
    public void setTeam1Info(String imgUrl, String team1Name) {
        tvTeam1.setText(team1Name);
        ImageLoader.loadImage(new IImageLoader.Builder(ivTeam1, getContext(), imgUrl)
                .setScaleType(ImageView.ScaleType.FIT_CENTER));
    }

    /**
     * 设置选手2信息
     */
    public void setTeam2Info(String imgUrl, String team2Name) {
        tvTeam2.setText(team2Name);
        ImageLoader.loadImage(new IImageLoader.Builder(ivTeam2, getContext(), imgUrl)
                .setScaleType(ImageView.ScaleType.FIT_CENTER));
    }

    /**
     * 设置比分
     *
     * @param score 为空则显示vs，否则是显示比分
     */
    public void setScore(String score) {
        // An empty or null score shows the VS image instead of the score text.
        if (TextUtils.isEmpty(score)) {
            tvScore.setVisibility(GONE);
            ivVs.setVisibility(VISIBLE);
        } else {
            tvScore.setText(score);
            tvScore.setVisibility(VISIBLE);
            ivVs.setVisibility(GONE);
        }
    }

    /**
     * VIP and PAY share one handler, matching showPurchase, which shows one or the other.
     */
    public void setPurchaseOnClickListener(OnClickListener onClickListener) {
        headButtonGroupView.setButtonClickListener(ButtonType.VIP, onClickListener);
        headButtonGroupView.setButtonClickListener(ButtonType.PAY, onClickListener);
    }

    public void setRaceOnClickListener(OnClickListener onClickListener) {
        headButtonGroupView.setButtonClickListener(ButtonType.SCHEDULE, onClickListener);
    }

    public void setCollectOnClickListener(OnClickListener onClickListener) {
        bookButton.setOnClickListener(onClickListener);
    }

    public void setFullScreenOnClickBtnListener(OnClickListener onClickBtnListener) {
        // Both buttons get the same handler because setData shows FULL_SCREEN when the floating
        // window is enabled and PLAY otherwise.
        headButtonGroupView.setButtonClickListener(ButtonType.FULL_SCREEN, onClickBtnListener);
        // 没有全屏按钮时使用播放按钮
        headButtonGroupView.setButtonClickListener(ButtonType.PLAY, onClickBtnListener);
    }

    //赛况按钮
    public void setSituationOnClickListener(OnClickListener onClickBtnListener) {
        headButtonGroupView.setButtonClickListener(ButtonType.SITUATION, onClickBtnListener);
    }

    /**
     * Reports a header-button click for the content stored by setData, under the given button
     * name.
     */
    public void buttonClick(String buttonName) {
        SensorDetailViewLog.uploadHeadViewClick(getContext(), content, buttonName, "按钮");
    }

    /**
     * Checks VIP, PAY, TICKET, CHECK and DYL in that order and reads only the first type the group
     * contains; if that button's view is null it returns "" without trying later types.
     */
    public String getVipButtonType() {
        if (headButtonGroupView == null) {
            return "";
        }
        if (headButtonGroupView.containsButton(ButtonType.VIP)) {
            FocusToggleViewV7 buttonView = headButtonGroupView.getButtonView(ButtonType.VIP);
            if (buttonView != null) {
                return buttonView.getHasFocusText();
            }
        } else if (headButtonGroupView.containsButton(ButtonType.PAY)) {
            FocusToggleViewV7 buttonView = headButtonGroupView.getButtonView(ButtonType.PAY);
            if (buttonView != null) {
                return buttonView.getHasFocusText();
            }
        } else if (headButtonGroupView.containsButton(ButtonType.TICKET)) {
            FocusToggleViewV7 buttonView = headButtonGroupView.getButtonView(ButtonType.TICKET);
            if (buttonView != null) {
                return buttonView.getHasFocusText();
            }
        } else if (headButtonGroupView.containsButton(ButtonType.CHECK)) {
            FocusToggleViewV7 buttonView = headButtonGroupView.getButtonView(ButtonType.CHECK);
            if (buttonView != null) {
                return buttonView.getHasFocusText();
            }
        } else if (headButtonGroupView.containsButton(ButtonType.DYL)) {
            FocusToggleViewV7 buttonView = headButtonGroupView.getButtonView(ButtonType.DYL);
            if (buttonView != null) {
                return buttonView.getHasFocusText();
            }
        }
        return "";
    }

    /**
     * Returns the set's index as text, for example "2", or "" when the group is missing or reports
     * -1.
     */
    public String getButtonIndex(ButtonSetType type) {
        if (headButtonGroupView != null && headButtonGroupView.getButtonSetIndex(type) != -1) {
            return headButtonGroupView.getButtonSetIndex(type) + "";
        }
        return "";
    }

    /**
     * The shake runs only when the item becomes un-booked, shaking is requested and the book
     * button currently has focus.
     */
    public void setCollectSelect(boolean collected, boolean shake) {
        if (bookButton != null) {
            bookButton.setBook(collected);
            if (!collected && shake && bookButton.hasFocus()) {
                ShakeUtil.getInstance().startHorizontalShake(bookButton);
            }
        }
    }

    /**
     * The content is stored first because setAdData, buttonClick and the sensor callbacks read it
     * later. The new_realExclusive value is parsed as an int into a RaceCorner, which
     * SuperScriptManager then matches against its corner items.
     */
    public void setData(@NotNull Content content, RaceContent raceContent) {
        this.content = content;
        setVideoCorner(raceContent);//视频角标（多机位角标）
        topView.setData(content);
        topView.setContent(raceContent);
        playerHelper.setContent(content);
        String mCornerUrl = this.content.getNew_realExclusive();
        if (!TextUtils.isEmpty(mCornerUrl)) {
            loadSuperscript(realExclusive, new RaceCorner(Integer.parseInt(mCornerUrl)));
        }

        // When the book button is shown it is also reported to sensors at index 0 and given focus,
        // which requestFullScreenButtonFocus(true) respects later.
        if ("1".equals(raceContent.interactionSign)) {
            bookButton.setVisibility(VISIBLE);
            DetailSensorReporter.INSTANCE.trackButtonClick(SensorDataSdk.getSensorTarget(getContext()), content, ButtonType.BOOK, 0, mProgram);
            bookButton.requestFocus();
        } else {
            bookButton.setVisibility(GONE);
        }

        headButtonGroupView.layoutButtonSets(false, true);

        // The group calls back with each shown button's type and index so it can be reported
        // together with the current content and ad program.
        headButtonGroupView.setSensorButtonShow((buttonType, index) -> reportButtonSensor(content, buttonType, index));
        headButtonGroupView.updateButton(ButtonType.SCHEDULE, true, false);
        // Exactly one of FULL_SCREEN and PLAY is shown, depending on the same floating-window flag
        // that init checks.
        if (SystemConfig.getCenter().isFloatingWindowEnabled()) {
            headButtonGroupView.updateButton(ButtonType.FULL_SCREEN, true, false);
        } else {
            headButtonGroupView.updateButton(ButtonType.PLAY, true, false);
        }

        //赛况按钮设置
        if (!TextUtils.isEmpty(raceContent.situation)) {
            // The situation button appears only when the race has situation data and the
            // match-center H5 page is not disabled.
            if (!SystemConfig.getCenter().isMatchCenterH5Disabled()) {
                // The tip is registered only when updateButton returns true and the stored flag,
                // which defaults to true, has not yet been cleared by showSituationTips.
                boolean needShowTips = headButtonGroupView.updateButton(ButtonType.SITUATION, true, false);
                if (StorageManager.getConfig().getBoolean("show_situation_tips", true) && needShowTips) {         //赛况提示弹窗
                    MyWindowManager.Companion.getInstanceLazy().registerShow(getContext(), 101, this::showSituationTips);
                    TvLogHelper.debug(TAG, "registerShow show_situation_tips");
                }
            }
        }

        // The ad view receives the content again here because setAdData may have run before the
        // content was known.
        PosRightWindowView adView = headButtonGroupView.getAdView();
        if (adView != null) {
            adView.setData(content);
        }
    }

    /**
     * Adapts the sensor callback to a Kotlin function type and returns Unit.INSTANCE as that type
     * requires.
     */
    private Unit reportButtonSensor(Content content, ButtonType buttonType, Integer index) {
        DetailSensorReporter.INSTANCE.trackButtonClick(SensorDataSdk.getSensorTarget(getContext()), content, buttonType, index, mProgram);
        return Unit.INSTANCE;
    }

    /**
     * Runs when the window manager lets the registered tip show; clearing the stored flag keeps
     * later setData calls from registering the tip again.
     */
    private void showSituationTips() {//展示赛况提示
        TvLogHelper.debug(TAG, "windowStartShow show_situation_tips");
        ButtonTipsPopup.INSTANCE.show(headButtonGroupView);//先展示赛况提示
        StorageManager.getConfig().putBoolean("show_situation_tips", false);
    }

    @Override
    public View getFocusTarget() {
        return ContentPluginUtils.defaultFocusTarget(this);
    }

    /**
     * Acts only when the floating window is enabled. A floating header applies lockTop again so
     * the new player gets the small size; otherwise the full layout is restored unless the
     * player's DefaultPlayerConfig says full screen. A config of any other type counts as
     * suitable.
     */
    @Override
    public void onPlayerCreated() {
        TvLogHelper.error(TAG, "onPlayerCreated:" + floating);
        if (SystemConfig.getCenter().isFloatingWindowEnabled()) {
            if (floating) {
                lockTop();
            } else if (playerHelper.player != null) {
                boolean isSuit = true;
                Object defaultConfig = playerHelper.player.getDefaultConfig();
                if (defaultConfig instanceof DefaultPlayerConfig) {
                    DefaultPlayerConfig config = (DefaultPlayerConfig) defaultConfig;
                    isSuit = !config.isFullScreen;
                }
                if (isSuit) {
                    recover();
                }
            }
        }
    }

    @Override
    public void onPlayerReleased() {

    }

    /**
     * Only the countdown is stopped; the player and floating controller are not touched here.
     */
    @Override
    public void destroy() {
        countdownTimerUtil.cancelCountdown();
    }

    @Override
    public void setLockTopView(@NonNull DetailBaseLockTopView lockTopView) {

    }

    /**
     * Lock-top needs the floating controller, the container and an existing player; a false result
     * from any of them means no.
     */
    @Override
    public boolean isCanLockTop() {
        if (floatingView == null) {
            return false;
        }
        if (videoContainer == null) {
            return false;
        }
        return playerHelper != null && playerHelper.player != null;
    }

    /**
     * Shrinks the container and the player to the 428 by 240 sizes at the 120 by 90 position,
     * makes the player unfocusable, and hides this view. The top view's pending tasks are cleaned
     * first so they do not run while the header is hidden.
     */
    @Override
    public void lockTop() {
        if (floatingView == null) {
            return;
        }
        topView.cleanTask();
        if (videoContainer != null) {
            ViewGroup.LayoutParams layoutParams = videoContainer.getLayoutParams();
            // With a padding of 8 on each side and dimensions of 428 and 240 pixels, the container
            // becomes 444 by 256 and its left margin 120 minus 8, which is 112, so the picture
            // itself still starts at 120.
            layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.width_428px) + paddingRect.left + paddingRect.right;
            layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.height_240px) + paddingRect.top + paddingRect.bottom;
            if (layoutParams instanceof MarginLayoutParams) {
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) layoutParams;
                marginLayoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.width_120px) - paddingRect.left;
                marginLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.height_90px) - paddingRect.top;
            }
            videoContainer.setLayoutParams(layoutParams);
        }
        if (playerHelper != null && playerHelper.player != null) {
            ViewGroup.LayoutParams layoutParams = playerHelper.player.getLayoutParams();
            layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.width_428px) + paddingRect.left + paddingRect.right;
            layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.height_240px) + paddingRect.top + paddingRect.bottom;
            playerHelper.player.setLayoutParams(layoutParams);
            playerHelper.player.setFocusable(false);
            playerHelper.player.updateUIPropertys(3);
        }
        // The flag is set last so onPlayerCreated sees it only after the layout change is
        // complete.
        this.setVisibility(View.INVISIBLE);
        floating = true;
    }

    /**
     * Mirrors lockTop with the 870 by 490 size and a top margin of 140, showing this view first
     * and making the player focusable again.
     */
    @Override
    public void recover() {
        TvLogHelper.error(TAG, "recover");
        if (floatingView == null) {
            return;
        }
        this.setVisibility(View.VISIBLE);
        if (videoContainer != null) {
            ViewGroup.LayoutParams layoutParams = videoContainer.getLayoutParams();
            layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.width_870px) + paddingRect.left + paddingRect.right;
            layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.height_490px) + paddingRect.top + paddingRect.bottom;
            if (layoutParams instanceof MarginLayoutParams) {
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) layoutParams;
                marginLayoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.width_120px) - paddingRect.left;
                marginLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.height_140px) - paddingRect.top;
            }
            videoContainer.setLayoutParams(layoutParams);
        }
        if (playerHelper != null && playerHelper.player != null) {
            ViewGroup.LayoutParams layoutParams = playerHelper.player.getLayoutParams();
            layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.width_870px) + paddingRect.left + paddingRect.right;
            layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.height_490px) + paddingRect.top + paddingRect.bottom;
            playerHelper.player.setLayoutParams(layoutParams);
            playerHelper.player.setFocusable(true);
            playerHelper.player.updateUIPropertys(1);
        }
        floating = false;
    }

    /**
     * buttonType "4" updates the PAY button; any other value updates VIP with the given text. The
     * book button's focus is read once, before either update.
     */
    public void showPurchase(String buttonType, boolean show, String text) {
        boolean bookFocus = bookButton.hasFocus();
        if (TextUtils.equals("4", buttonType)) {
            headButtonGroupView.updateButton(ButtonType.PAY, true, show && !bookFocus);
        } else {
            headButtonGroupView.updateButtonState(ButtonType.VIP, true, show && !bookFocus, text);
        }
    }

    /**
     * The pay set's focus is read before the buttons are hidden; if the set had focus, it moves to
     * the full-screen set so focus is not left on a hidden view.
     */
    public void hiddenPurchase() {
        boolean purchaseHasFocus = headButtonGroupView.isButtonSetFocused(ButtonSetType.PAY);
        headButtonGroupView.updateButton(ButtonType.PAY, false, false);
        headButtonGroupView.updateButton(ButtonType.VIP, false, false);
        if (purchaseHasFocus) {
            headButtonGroupView.requestButtonSetFocus(ButtonSetType.FULL_SCREEN);
        }
    }

    @Override
    public boolean autoAlign() {
        return ContentPluginUtils.isAutoAlign(this);

    }

    @Override
    public void setOnVisibleChangeListener(VisibleChangeListener listener) {
        ContentPluginUtils.setVisibleChangeListener(this, listener);
    }

    @Override
    public String getContentUUID() {
        return null;
    }

    /**
     * Returns true when this view has handled the key. Keys are first mapped through the system
     * key mapper. While the player has focus, LEFT is swallowed, DOWN is left to default handling,
     * UP goes to a visible top view, CENTER is forwarded to the player and RIGHT moves to the
     * full-screen button.
     */
    @Override
    public boolean interruptKeyEvent(KeyEvent event) {
        // This uses the overridden findFocus, which reports the player when it holds focus, so the
        // VideoPlayerView check below can match.
        View focused = this.findFocus();
        int keyCode = SystemConfig.getKeyMapperInstance().getKeyCode(event);
        if (focused instanceof VideoPlayerView) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                return false;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (topView != null && topView.getVisibility() == View.VISIBLE) {
                    topView.requestFocus();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                FrameLayout player = getPlayerView();
                if (player != null) {
                    player.dispatchKeyEvent(event);
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                requestFullScreenButtonFocus(false);
                return true;
            }
        }

        // A RIGHT key inside the button group is offered to the group on ACTION_DOWN first; only
        // if the group consumes it does handling stop here.
        if (headButtonGroupView != null && event != null && headButtonGroupView.hasFocus() && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && headButtonGroupView.interceptKeyEvent(event)) {
                return true;
            }
        }

        // The edge shake is given the key before focus moves; the parent is assumed to be a
        // ViewGroup.
        ShakeUtil.getInstance().shakeOnFocusEdge((ViewGroup) getParent(), this, event);
        View nextFocus;
        // DOWN from a focused top view goes straight to the player. Otherwise DOWN is consumed
        // only when a next focus exists, while UP, LEFT and RIGHT are consumed even when no next
        // focus is found.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (topView != null && topView.getVisibility() == View.VISIBLE && topView.hasFocus()) {
                FrameLayout player = getPlayerView();
                if (player != null) {
                    player.requestFocus();
                    return true;
                }
            }
            nextFocus = FocusFinder.getInstance().findNextFocus(this, focused, View.FOCUS_DOWN);
            if (nextFocus != null) {
                nextFocus.requestFocus();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // When nothing here has focus (the player counts, because hasFocus is overridden) and
            // a player exists, UP lands on the player, or on the full-screen button if the player
            // refuses focus.
            if (!this.hasFocus() && playerHelper.hasPlayer()) {
                if (!playerHelper.requestFocus()) {
                    requestFullScreenButtonFocus(false);
                }
                return true;
            } else {
                nextFocus = FocusFinder.getInstance().findNextFocus(this, focused, View.FOCUS_UP);
                if (nextFocus != null) {
                    nextFocus.requestFocus();
                }
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // LEFT from the full-screen set returns focus to the player rather than searching
            // geometrically.
            if (fullScreenHasFocus()) {
                playerHelper.requestFocus();
            } else {
                nextFocus = FocusFinder.getInstance().findNextFocus(this, focused, View.FOCUS_LEFT);
                if (nextFocus != null) {
                    nextFocus.requestFocus();
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            nextFocus = FocusFinder.getInstance().findNextFocus(this, focused, View.FOCUS_RIGHT);
            if (nextFocus != null) {
                nextFocus.requestFocus();
            }
            return true;
        }
        return false;
    }


    /**
     * With firstSetFocus true, an existing focus on the book button, which setData may have given
     * it, is kept. A failed request is retried once after a delay of 50, and the retry's result is
     * ignored.
     */
    public void requestFullScreenButtonFocus(boolean firstSetFocus) {
        if (bookButton.hasFocus() && firstSetFocus) {
            return;
        }
        if (!headButtonGroupView.requestButtonSetFocus(ButtonSetType.FULL_SCREEN)) {
            MainThreadPoster.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    headButtonGroupView.requestButtonSetFocus(ButtonSetType.FULL_SCREEN);
                }
            }, 50);
        }
    }

    /**
     * The player is checked before the normal search, so its focus is reported even if the
     * standard lookup would not find it.
     */
    @Override
    public View findFocus() {
        return getPlayerView() != null && playerHelper.player.hasFocus() ? playerHelper.player : super.findFocus();
    }

    /**
     * Counts the player's focus as this view's focus; interruptKeyEvent uses this to tell whether
     * UP is entering the header from outside.
     */
    @Override
    public boolean hasFocus() {
        return super.hasFocus() || (getPlayerView() != null && playerHelper.player.hasFocus());
    }

    private boolean fullScreenHasFocus() {
        return headButtonGroupView.isButtonSetFocused(ButtonSetType.FULL_SCREEN);
    }

    /**
     * Returns null when there is no helper or no player yet; callers must check before using it.
     */
    private VideoPlayerView getPlayerView() {
        if (playerHelper != null) {
            return playerHelper.player;
        }
        return null;
    }

    /**
     * Ignored when the helper is missing; otherwise the listener is handed to the player helper.
     */
    public void registerScreenListener(ScreenListener listener) {
        if (playerHelper != null) {
            playerHelper.setScreenListener(listener);
        }
    }


    /**
     * 给角标赋值，赛况和赛事共用
     */
    public void showCorner(RaceContent raceContent) {
        // The same corner view is used by both the situation and event pages, hence the shared
        // utility call.
        CornerUtils.INSTANCE.showCorner(null, ivCorner, raceContent, false);
    }

    /**
     * The badge is shown only when the first live URL has minor streams and BootGuide supplies an
     * image link; on any early return the view's visibility is left as it was.
     */
    private void setVideoCorner(RaceContent content) {//设置视频多机位角标
        if (content == null) {
            return;
        }
        List<LiveUrls> liveUrlsList = content.liveUrls;
        if (liveUrlsList == null || liveUrlsList.size() <= 0) {
            return;
        }
        LiveUrls liveUrls = liveUrlsList.get(0);
        if (liveUrls == null) {
            return;
        }
        List<LiveUrls> liveUrlsMinorStreams = liveUrls.minorStreams;
        if (liveUrlsMinorStreams == null || liveUrlsMinorStreams.size() <= 0) {
            return;
        }
        String link = BootGuide.getBaseUrl("MULTIVIEW_CORNER", "image1");
        if (TextUtils.isEmpty(link)) {
            return;
        }
        videoCorner.setVisibility(VISIBLE);
        ImageLoader.loadImage(new IImageLoader.Builder(videoCorner, getContext(), link).setScaleType(ImageView.ScaleType.FIT_CENTER));
    }

    /**
     * 根据开始、结束时间显示比赛状态（已结束、进行中、未开始或倒计时）
     *
     * @param startTime 开始时间戳
     * @param endTime   结束时间戳
     */
    public void setPlayTime(String startTime, String endTime) {
        // An empty or non-numeric time stays 0, which means unknown. If the start time parses and
        // the end time does not, the start is kept, because the start is assigned before the end
        // is parsed.
        long vTime1 = 0;
        long vTime2 = 0;
        try {
            if (!TextUtils.isEmpty(startTime)) {
                vTime1 = Long.valueOf(startTime);
            }
            if (!TextUtils.isEmpty(endTime)) {
                vTime2 = Long.valueOf(endTime);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Bold text is applied on every call, and any running countdown is cancelled before a new
        // state is chosen.
        setTextStyleBlod(tvVs);
        //停止倒计时
        countdownTimerUtil.cancelCountdown();

        // The end time is checked first, so a match whose start and end have both passed shows as
        // ended, not in progress.
        if (vTime2 != 0 && vTime2 <= TimeUtils2.getCurrentTime()) {//本场赛况视频已结束
            loadVideoImage(false);
            tvVs.setVisibility(VISIBLE);
            tvCountDown.setVisibility(GONE);
            tvVs.setTextColor(getResources().getColor(R.color.color_80_E5E5E5));
            tvVs.setText(LiveTimeUtil.getLiveStatusText(LiveTimeUtil.endedText));
        } else if (vTime1 != 0 && vTime1 <= TimeUtils2.getCurrentTime()) {//视频已开始
            loadVideoImage(true);
            tvVs.setVisibility(VISIBLE);
            tvCountDown.setVisibility(GONE);
            tvVs.setTextColor(getResources().getColor(R.color.color_80_E5E5E5));
            tvVs.setText(LiveTimeUtil.getLiveStatusText(LiveTimeUtil.ingText));
        } else {//视频未开始或没有时间
            loadVideoImage(false);
            // When a start time is set, from here on vTime1 holds the time left until the start, in
            // the same unit as TimeUtils2.getCurrentTime(). For example, a start 90000 after the
            // current time leaves 90000, and that value drives the countdown.
            if (vTime1 != 0) {
                vTime1 -= TimeUtils2.getCurrentTime();
            }
            // A start time in the future always leaves a positive remainder, so this branch is
            // reached only when the start time is missing or did not parse.
            if (vTime1 == 0) {//距开始时间为0
                tvVs.setVisibility(VISIBLE);
                tvCountDown.setVisibility(GONE);
                tvVs.setTextColor(getResources().getColor(R.color.color_80_E5E5E5));
                tvVs.setText(LiveTimeUtil.getLiveStatusText(LiveTimeUtil.notStartedText));
            } else {//刷新倒计时
                tvVs.setVisibility(GONE);
                tvCountDown.setVisibility(VISIBLE);
                // On finish the countdown text is cleared, but the status does not switch to in
                // progress until setPlayTime is called again.
                countdownTimerUtil.startCountdown(vTime1, new CountdownTimerUtil.CountdownListener() {
                    @Override
                    public void onTick(@NonNull SpannableString text, long time) {
                        tvCountDown.setText(text);
                    }

                    @Override
                    public void onFinish() {
                        tvCountDown.setText("");
                    }
                });
            }
        }
    }

    /**
     * 设置动画，
     * boolean判断动画显示还是隐藏
     */
    private void loadVideoImage(boolean videoLoading) {
        // The animation view is visible only while the match is in progress, as chosen by
        // setPlayTime.
        if (!videoLoading) {//赛况时间没到或者已结束，隐藏“音浪动画”控件；
            ivVideo.setVisibility(GONE);
        } else {
            ivVideo.setVisibility(VISIBLE);
            //在机型库里可以使用动画,直接使用加载GIF方式加载动态图
            if (SystemConfig.getCenter().isAnimationEnabled()) {
                // Devices allowed to animate get the GIF; others get a static icon in the same
                // view.
                TvLogHelper.debug(TAG,"是否在机型库内可以使用动画======是");
                ImageLoader.loadImage(new IImageLoader.Builder(ivVideo, ivVideo.getContext(), R.drawable.yinlangrun).asGif());
            } else {
                ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(ivVideo, ivVideo.getContext(), R.drawable.yinlang_icon));
            }
        }
    }

    /**
     * 字体加粗
     */
    private void setTextStyleBlod(TextView textView) {
        // Any failure to set fake bold is printed and ignored, so the status text still shows with
        // its normal weight.
        if (textView != null) {
            try {
                //使字体加粗
                textView.getPaint().setFakeBoldText(true);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }


    /**
     * 显示超级直链标
     */
    private void loadSuperscript(ImageView imageView, Object o) {
        // Only the first matching corner item is used, and only if it has a vertical image;
        // otherwise the view keeps its current visibility.
        List<CornerItem> items = SuperScriptManager.getInstance().findSuitCornerItem(o, 0);
        if (items != null && items.size() > 0) {
            String cornerVImg = items.get(0).cornerVImg;
            if (cornerVImg != null) {
                imageView.setVisibility(VISIBLE);

                ImageLoader.loadImage(new IImageLoader.Builder(imageView, imageView.getContext(), cornerVImg)
                        .setScaleType(ImageView.ScaleType.FIT_START));
            }

        }
    }

    /**
     * The tracker is built inside the lambda handed to SensorTrackerHelper.track. A null content
     * gives empty strings for all the original-content fields, and osuNumber is reported as the
     * recommend position.
     */
    public void uploadSensorPageButtonClick(Content content, String substanceName, String sceneCode, String osuNumber) {
        SensorTrackerHelper.track(getContext(), () -> {
            AbstractSensorPageClick click = new ButtonClickTracker();
            click.setSubstanceName(substanceName);
            click.setSceneCode(substanceName);
            click.setScene(sceneCode);
            click.setCurrentPageType("详情页");
            click.setClickType("按钮");
            click.setOriginalSubstanceId(content != null ? content.getContentID() : "");
            click.setOriginalSubstanceName(content != null ? content.getTitle() : "");
            click.setOriginalContentType(content != null ? content.getContentType() : "");
            click.setOriginalFirstLevelProgramType(content != null ? content.getVideoType() : "");
            click.setOriginalSecondLevelProgramType(content != null ? content.getVideoClass() : "");
            click.setOriginalSecSubstanceId("");
            click.setOriginalSecSubstanceName("");
            click.setResultIdStorey("");
            click.setTopicPosition("detail_right");
            click.setRecommendTitle("");
            click.setRecommendPosition(osuNumber);
            click.setDetailPageType("1");
            return click;
        });

    }

}
