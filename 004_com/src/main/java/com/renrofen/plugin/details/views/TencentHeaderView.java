/*
 * A details-page header for a D-pad driven screen: it shows the title, update text, two
 * description lines, ranking and score labels and a button group, and hosts a video player. The
 * player lives in `videoContainer`, which `addToDecorView` can move into the activity's content
 * view so it floats above the page. `lockTop` shrinks that floating window and `recover` restores
 * it. `createMediaPlayer` and `releasePlayer` build and tear down the player on activity pause,
 * stop, resume and view reset, and re-apply cached listeners and poster each time. `setData` must
 * run before the methods that read `content`, such as `setCollectSelect`, `setVipImg` and
 * `requestDefaultFocus`. Key events from the page go through `interruptKeyEvent`, which moves
 * focus between the top bar, the player, the buttons and the description block.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renrofen.ContentConverter;
import com.renrofen.MainThreadPoster;
import com.renrofen.ProgramPlayer;
import com.renrofen.VideoPlayerView;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.SuperScriptManager;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.DetailCorner;
import com.renrofen.cms.bean.HalfScreenContent;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.RankingEntity;
import com.renrofen.cms.bean.RankingInfo;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.UserInfoK;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.callback.FreeDurationListener;
import com.renrofen.libs.callback.LifeCallback;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.log.Logger2;
import com.renrofen.player2.NoOpPlayerControl;
import com.renrofen.player2.VideoPlayerFactory;
import com.renrofen.plugin.details.ViewResetListener;
import com.renrofen.plugin.details.ViewUtils;
import com.renrofen.plugin.details.pop.TencentDetailsPopWindow;
import com.renrofen.plugin.details.presenter.HeadRightPersenterK;
import com.renrofen.plugin.details.presenter.RankingPresenter;
import com.renrofen.plugin.details.presenter.RankingView;
import com.renrofen.plugin.details.util.AbstractSensorPageClick;
import com.renrofen.plugin.details.util.ButtonClickTracker;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.util.SensorTrackerHelper;
import com.renrofen.plugin.details.view.SelectorView;
import com.renrofen.plugin.details.view.button.ButtonSetType;
import com.renrofen.plugin.details.view.button.ButtonType;
import com.renrofen.plugin.details.view.button.DetailSensorReporter;
import com.renrofen.plugin.details.view.button.FocusToggleViewV7;
import com.renrofen.plugin.details.view.button.HeadButtonGroupView;
import com.renrofen.plugin.details.view.locktop.DetailBaseLockTopView;
import com.renrofen.plugin.details.view.locktop.LockTopController;
import com.renrofen.plugin.rank.RankDetailActivity;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.pub.bean.CornerItem;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.utils.FocusScaleAnimator;
import com.renrofen.utils.ShakeUtil;
import com.renrofen.utils.SystemUtils;

import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.cboxtv.AppContext;
import tv.newtv.plugin.mainpage.R;

/**
 * A header view that is also a content plugin, a lock-top controller and a ranking view. The view
 * hierarchy is inflated in `init`; the ranking result arrives back through `getRanKingSuccess`.
 */
public class TencentHeaderView extends FrameLayout implements ContentPlugin, PosTopWindowView.LogoCallback, ViewResetListener, LockTopController, RankingView {
    /**
     * Null until `createMediaPlayer` succeeds, and set back to null by `releasePlayer`, so every
     * use is null-checked.
     */
    public  VideoPlayerView playerView;
    /**
     * Last code passed to `setVipImg`; `onViewReset` puts it back to 0.
     */
    public int vipImg = 0;
    /**
     * Built from the incoming `TencentContent` in `setData` and cleared in `onViewReset`. Methods
     * that read it either return early or fall back to empty strings while it is null.
     */
    private Content content;
    /**
     * The program found at location 3 by `setPage`, or null. It is passed along with every button
     * sensor report.
     */
    private Program mProgram;
    private TextView title;
    private ImageView imgTitle;
    private TextView update;
    private TextView line1;
    private TextView line2;
    private TextView line3;
    private ImageView llVip;
    private ImageView ll4k;
    private View home;
    private View search;
    private View user;
    private View history;
    private AdPosLayout posTopWindowView;
    private ViewGroup userImgFocusView;
    private TopView topView;
    /**
     * Set by `setPayGone` and `setVipImg` and cleared only by `onViewReset`, so once true it stays
     * true across later calls for the same content.
     */
    private boolean isNewTV = false;
    /**
     * Same life cycle as `isNewTV`. In `setPayGone`, `isNewTV` is checked first, so PAY wins over
     * TICKET when both are true.
     */
    private boolean isTencent = false;
    /**
     * Only stored here and cleared on reset.
     */
    private View lastFocusView = null;
    /**
     * Kept so that a player recreated later by `createMediaPlayer` gets the same poster.
     */
    private String mPlayerPoster = null;
    /**
     * Set when a player click leads to purchase instead of full screen. `onActivityResume`
     * consumes it to put focus back on the player.
     */
    private boolean mPlayViewAutoFocus = false;
    private FrameLayout videoContainer;
    /**
     * These three listeners and `callback` are cached because the player instance is replaced
     * often. `createMediaPlayer` re-registers them on each new instance.
     */
    private ScreenListener screenListener;
    private LifeCallback lifeCallback;
    private FreeDurationListener freeDurationListener;
    private PlayerCallback callback;
    private TencentDetailsPopWindow popWindow;
    private View.OnClickListener playerClick;
    /**
     * Padding of the `focus_selector` drawable. The window sizes below are enlarged by it and the
     * margins reduced by it, so the focus frame sits around the video area instead of inside it.
     */
    private Rect paddingRect = new Rect();
    /**
     * True between `lockTop` and `recover`. `createMediaPlayer` reads it to size a new player as
     * small or large.
     */
    private boolean floating = false;
    /**
     * Starts true and becomes false for good if `addToDecorView` cannot move the container. It
     * then disables lock-top and changes how RIGHT and UP are handled on the player.
     */
    private boolean canFloating = true;
    /**
     * True while the window is in its small locked-top size. The UP key then does not send focus
     * to the player.
     */
    private boolean isLittle = false;
    /**
     * Its result comes back to this view through `getRanKingSuccess`.
     */
    private RankingPresenter headRightPersenterK = null;
    /**
     * Empty until a ranking loads. The rank label's click does nothing while it is empty.
     */
    private String rankingId = "";

    private static final String TAG = "TencentHeaderView";
    private HeadButtonGroupView headButtonGroupView;

    public TencentHeaderView(@NonNull Context context) {
        this(context, null);
    }

    public TencentHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so `init` runs exactly once per instance.
     */
    public TencentHeaderView(@NonNull Context context, @Nullable AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void focusFullScreenButton() {
        headButtonGroupView.requestButtonSetFocus(ButtonSetType.FULL_SCREEN);
    }

    /**
     * Returns `Unit` so it can serve as the Kotlin-style callback given to `setSensorButtonShow`
     * in `setData`. It reports the shown button with its index, the current `content` and
     * `mProgram`.
     */
    private Unit reportButtonShow(ButtonType type, Integer buttonIndex) {
        DetailSensorReporter.INSTANCE.trackButtonClick(SensorDataSdk.getSensorTarget(getContext()),
                content,
                type,
                buttonIndex,
                mProgram);
        return Unit.INSTANCE;
    }

    /**
     * Forwards to the listener from `setPlayerClick`, if one was set.
     */
    private void callBackPlayerClick(View view) {
        if (playerClick != null) {
            playerClick.onClick(view);
        }
    }

    //更多内容
    private TextView tvMore;

    /**
     * Its selected state is encoded as which background drawable it currently has. See
     * `setUpdateReminderSelect` and `getUpdateReminderSelect`.
     */
    private SelectorView updateReminder;

    private FrameLayout rlDetailsPartent;

    private TextView rank;

    private TextView score;

    /**
     * The description block's height as inflated, captured in `init` before any shrink.
     * `setLine2AndLine3` restores it when both lines are shown.
     */
    private int desHeight;

    /**
     * Shrinks the description block to a fixed height. It is used whenever only one description
     * line remains visible.
     */
    private void changeDesSmall() {
        ViewGroup.LayoutParams layoutParams = rlDetailsPartent.getLayoutParams();
        layoutParams.height = getContext().getResources().getDimensionPixelOffset(R.dimen.height_138px);
        rlDetailsPartent.setLayoutParams(layoutParams);
    }

    /**
     * Safe to call repeatedly: it returns at once while a player exists or when there is no
     * container. After `releasePlayer`, it builds a fresh player and re-applies size, listeners,
     * poster and the callback wrapper.
     */
    private void createMediaPlayer() {
        if (playerView != null) {
            return;
        }
        if (videoContainer == null) {
            return;
        }
        playerView = VideoPlayerFactory.createWithFocus(videoContainer,getContext());
        // The factory may hand back a view that is already attached to a parent. Adding it again
        // would throw, so it is added only when it has no parent.
        if (playerView.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            playerView.setLayoutParams(params);
            videoContainer.addView(playerView, params);
        }
        // With small-window play on, the new player takes the current mode's size. Floating means
        // the small `lockTop` size. Otherwise the large `recover` size is used, unless the
        // player's default config says full screen.
        if (SystemConfig.getCenter().isSmallWindowPlayEnabled()) {
            if (floating) {
                lockTop();
            } else {
                Object obj = playerView.getDefaultConfig();
                if (obj instanceof DefaultPlayerConfig) {
                    DefaultPlayerConfig config = (DefaultPlayerConfig) obj;
                    if (!config.isFullScreen) {
                        recover();
                    }
                } else {
                    recover();
                }
            }
            playerView.setSmallWindowProgressBarFlag(1);
        }
        // The cached listeners are applied here because a new instance starts without the ones
        // registered on the old player.
        playerView.outerControl();
        if (screenListener != null) {
            playerView.registerScreenListener(screenListener);
        }
        if (lifeCallback != null) {
            playerView.setLifeCallback(lifeCallback);
        }
        if (freeDurationListener != null) {
            playerView.registerFreeDurationListener(freeDurationListener);
        }
        playerView.setPlayerPoster(mPlayerPoster);
        // The wrapper reads the `callback` field each time it is called, not once here. So a later
        // `playTencent*` call changes where `allPlayComplete` goes without recreating the player.
        playerView.setPlayerCallback(new PlayerCallback() {

            @Override
            public void allPlayComplete(boolean isPlayComplete, String playTime, ProgramPlayer program) {
                if (callback != null) {
                    callback.allPlayComplete(isPlayComplete, playTime, program);
                }
            }

            @Override
            public void onPlayerClick(ProgramPlayer program) {
                // When the click leads to purchase, full screen is skipped and focus is marked to
                // return to the player on resume. Both branches still send the click reports
                // below.
                if (playerView.willGoToBuy()) {
                    mPlayViewAutoFocus = true;
                } else {
                    callBackPlayerClick(playerView);
                    enterFullScreen();
                }

                uploadSensorPageButtonClick(content, "小窗全屏");
                SensorDetailViewLog.uploadHeadViewClick(getContext(), content, "小窗全屏", "按钮");
            }

            @Override
            public void onEpisodeChange(int index, int total) {

            }

            @Override
            public void programChange() {

            }
        });

    }

    /**
     * Fills the builder handed in by `ImageLoader` in `setTitle`, pointing it at `imgTitle` with
     * the given URL.
     */
    private Unit loadTitleImage(final String url, IImageLoader.Builder builder) {
        builder.context = imgTitle.getContext();
        builder.imageView = imgTitle;
        builder.source = url;
        return null;
    }

    /**
     * Picks the group whose edge the shake feedback checks. When the ad window is visible it is
     * always this whole view. For the top-bar buttons it is `topView`. A null focus gives null.
     */
    private ViewGroup getCheckVertical(View focus) {
        if (focus == null) {
            return null;
        }
        if (posTopWindowView.getVisibility() == View.VISIBLE) {
            return TencentHeaderView.this;
        }
        int id = focus.getId();
        if (id == R.id.home || id == R.id.user || id == R.id.search || id == R.id.user_img) {
            return topView;
        }

        return TencentHeaderView.this;
    }

    /**
     * Focus is cleared before hiding, so that no GONE view keeps focus.
     */
    private void goneView(View... views) {
        for (View view : views) {
            view.clearFocus();
            view.clearAnimation();
            view.setVisibility(GONE);
        }
    }

    /**
     * The order matters. Inflation precedes every lookup, and `paddingRect` is read before
     * `addToDecorView`, which sizes with it. The container is moved before `createMediaPlayer`, so
     * the player is attached inside the floating container.
     */
    private void init() {
        // Memory-limited or unsupported devices get a lighter layout. Later code null-checks
        // `rank`, `score`, `imgTitle` and `updateReminder`, treating them as optional.
        if (SystemUtils.isMemoryLimitedMode() || SystemUtils.isNotSupported()) {
            LayoutInflater.from(getContext()).inflate(R.layout.tencent_head_low_mem_layout, this, true);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.tencent_head_layout, this, true);
        }
        headRightPersenterK = new HeadRightPersenterK(this);
        videoContainer = (FrameLayout) findViewById(R.id.video_container);
        // A missing drawable leaves `paddingRect` all zero, so the window sizes then carry no
        // extra padding.
        Drawable bg = ContextCompat.getDrawable(getContext(), R.drawable.focus_selector);
        if (bg != null) {
            bg.getPadding(paddingRect);
        }
        if (SystemConfig.getCenter().isSmallWindowPlayEnabled()) {
            addToDecorView();
        }
        createMediaPlayer();
        topView = (TopView) findViewById(R.id.top_view);
        // Sent after `topView` is bound, so `getLogoView` can answer from then on.
        LocalBroadcastManager.getInstance(AppContext.getContext5()).sendBroadcast(new Intent("com.renrofen.logo.ready"));

        home = findViewById(R.id.home);
        search = findViewById(R.id.search);
        user = findViewById(R.id.user);
        history = findViewById(R.id.history);
        userImgFocusView = (ViewGroup) findViewById(R.id.focus_view);
        posTopWindowView = findViewById(R.id.posTopWindowView);

        title = (TextView) findViewById(R.id.tv_title);
        imgTitle = (ImageView) findViewById(R.id.img_title);
        update = (TextView) findViewById(R.id.tv_update);
        line1 = (TextView) findViewById(R.id.tv_line1);
        line2 = (TextView) findViewById(R.id.tv_line2);
        line3 = (TextView) findViewById(R.id.tv_line3);
        llVip = (ImageView) findViewById(R.id.ll_vip);
        ll4k = (ImageView) findViewById(R.id.ll_4k);

        rank = (TextView) findViewById(R.id.rank);
        score = (TextView) findViewById(R.id.score);

        // The click works only after `getRanKingSuccess` has stored an id. It reports the click,
        // sets blank topic fields for the next sensor event, then opens `RankDetailActivity` with
        // that id.
        if (rank != null) {
            rank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(rankingId)) {

                        uploadSensorPageButtonClick(content, "榜单");
                        SensorDetailViewLog.uploadHeadViewClick(getContext(), content, "榜单", "按钮");

                        // A failing put is only logged, and the activity still launches.
                        try {
                            JSONObject object = new JSONObject();
                            object.put("topicID", "");
                            object.put("topicName", "");
                            object.put("topicPosition", "");
                            object.put("masterplateid", "");
                            object.put("recommendPosition", "");
                            SensorDataSdk.setNextSensorData(object);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(getContext(), RankDetailActivity.class);
                        intent.putExtra("rankFocusId", rankingId);
                        intent.putExtra("rankJumpSource", "Detail");
                        getContext().startActivity(intent);
                    }
                }
            });

            // Mirrors focus into the selected state, so the label's selector drawable can show
            // focus.
            rank.setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    rank.setSelected(hasFocus);
                }
            });
        }

        headButtonGroupView = findViewById(R.id.head_button_group);
        // Same condition as the layout choice, plus small-window play. Without a floating player
        // the first button is PLAY instead of FULL_SCREEN.
        if (SystemConfig.getCenter().isSmallWindowPlayEnabled() && !SystemUtils.isMemoryLimitedMode() && !SystemUtils.isNotSupported()) {
            headButtonGroupView.updateButton(ButtonType.FULL_SCREEN, true, true);
        } else {
            headButtonGroupView.updateButton(ButtonType.PLAY, true, true);
        }

        rlDetailsPartent = (FrameLayout) findViewById(R.id.rl_details_partent);
        // Read before `changeDesSmall` can run, so it holds the inflated height.
        desHeight = rlDetailsPartent.getLayoutParams().height;
        tvMore = (TextView) findViewById(R.id.tv_more);

        updateReminder = findViewById(R.id.update);

        initListener();
    }

    /**
     * Focus on the description block scales it by 1.02 and brightens all three lines. Losing focus
     * undoes both.
     */
    private void initListener() {

        /**
         * 腾讯分割监听
         */
        rlDetailsPartent.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    FocusScaleAnimator.getInstance().scaleView(v, 1.02f);
                    line1.setTextColor(getResources().getColor(R.color.color_E5E5E5));
                    line2.setTextColor(getResources().getColor(R.color.color_E5E5E5));
                    line3.setTextColor(getResources().getColor(R.color.color_E5E5E5));
                } else {
                    FocusScaleAnimator.getInstance().resetView(v);
                    line1.setTextColor(getResources().getColor(R.color.color_60_E5E5E5));
                    line2.setTextColor(getResources().getColor(R.color.color_60_E5E5E5));
                    line3.setTextColor(getResources().getColor(R.color.color_60_E5E5E5));
                }
            }
        });
    }

    /**
     * 加载角标
     * @param corner ImageView
     * @param corners {@link  DetailCorner}
     */
    private void loadSuperscript(ImageView corner, Object corners) {
        List<CornerItem> items = SuperScriptManager.getInstance().findSuitCornerItem(corners, 0);
        if (items != null && items.size() > 0) {
            CornerItem item = items.get(0);
            String url = item.cornerImg;
            if (!TextUtils.isEmpty(url)) {
                corner.setVisibility(VISIBLE);
                ImageLoader.loadImage(new IImageLoader.Builder(corner, corner.getContext(), url)
                        .setScaleType(ImageView.ScaleType.FIT_CENTER));

            }
        }
    }
    /**
     * Builds the corner lookup from the content's VIP product id. It does nothing before
     * `setData`.
     */
    private void setCorner() {
        if (content == null){
            return;
        }
        DetailCorner detailCorner = new DetailCorner(content.getVipProductId());
        loadSuperscript(llVip, detailCorner);
    }

    /**
     * The tracker object is built inside the lambda handed to `SensorTrackerHelper`. A null
     * content becomes empty strings in every original-substance field.
     */
    private void uploadSensorPageButtonClick(Content content, String substanceName) {
        SensorTrackerHelper.track(getContext(), () -> {
            AbstractSensorPageClick pageClick = new ButtonClickTracker();
            pageClick.setSubstanceName(substanceName);
            pageClick.setCurrentPageType("详情页");
            pageClick.setClickType("按钮");
            pageClick.setOriginalSubstanceId(content != null ? content.getContentID() : "");
            pageClick.setOriginalSubstanceName(content != null ? content.getTitle() : "");
            pageClick.setOriginalContentType(content != null ? content.getContentType() : "");
            pageClick.setOriginalFirstLevelProgramType(content != null ? content.getVideoType() : "");
            pageClick.setOriginalSecondLevelProgramType(content != null ? content.getVideoClass() : "");
            pageClick.setOriginalSecSubstanceId("");
            pageClick.setOriginalSecSubstanceName("");
            pageClick.setDetailPageType("1");
            return pageClick;
        });
    }

    @Override
    public boolean autoAlign() {
        return ContentPluginUtils.isAutoAlign(this);
    }

    @Override
    public void setOnVisibleChangeListener(VisibleChangeListener listener) {
        ContentPluginUtils.setVisibleChangeListener(this, listener);
    }

    /**
     * The view passed in is ignored; lock-top here is driven through `lockTop` and `recover`.
     */
    @Override
    public void setLockTopView(@NotNull DetailBaseLockTopView view) {

    }

    @Override
    public View getFocusTarget() {
        return ContentPluginUtils.defaultFocusTarget(this);
    }

    @Override
    public String getContentUUID() {
        return null;
    }

    @Override
    public void destroy() {

    }

    /**
     * Moves `videoContainer` out of this header into the activity's content view, so the player
     * can float over the page as it scrolls. Example: with 10px focus padding on each side, width
     * is the 870px dimen plus 20, and left margin is the 120px dimen minus 10. The video area
     * itself then starts at 120.
     */
    public void addToDecorView() {
        // After one failed attempt, the container is never moved again.
        if (!canFloating) {
            return;
        }
        if (videoContainer != null && (getContext() instanceof Activity) && videoContainer.getParent() != null && videoContainer.getParent() instanceof ViewGroup) {
            Activity activity = (Activity) getContext();
            ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
            params.width = getResources().getDimensionPixelOffset(R.dimen.width_870px) + paddingRect.left + paddingRect.right;
            params.height = getResources().getDimensionPixelOffset(R.dimen.height_490px) + paddingRect.top + paddingRect.bottom;
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).leftMargin = getResources().getDimensionPixelOffset(R.dimen.width_120px) - paddingRect.left;
                ((ViewGroup.MarginLayoutParams) params).topMargin = getResources().getDimensionPixelSize(R.dimen.height_140px) - paddingRect.top;
            }
            ((ViewGroup) videoContainer.getParent()).removeView(videoContainer);
            parent.addView(videoContainer, params);
            // Posted so the raise runs after the current work, and stays above content views added
            // in the meantime.
            MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    videoContainer.bringToFront();
                }
            });
        } else {
            // Any failed condition (no container, a non-Activity context, or no parent) turns
            // floating off. `isCanLockTop` then reports false.
            canFloating = false;
        }
    }

    /**
     * Needs an Activity context; otherwise nothing happens.
     */
    public void enterFullScreen() {
        if (getContext() instanceof Activity && playerView != null) {
            playerView.enterFullScreen((Activity) getContext());
        }
    }

    /**
     * After `addToDecorView` the player is no longer a descendant of this view, so
     * `super.findFocus` would miss it. Checking it first lets key handling see a focused player.
     */
    @Override
    public View findFocus() {
        if (playerView != null && playerView.hasFocus()) {
            return playerView;
        }
        return super.findFocus();
    }

    /**
     * The position comes back as a string, or empty when the group is missing or reports -1.
     * Example: index 2 gives "2".
     */
    public String getButtonIndex(ButtonSetType type) {
        if (headButtonGroupView != null) {
            int index = headButtonGroupView.getButtonSetIndex(type);
            if (index != -1) {
                return index + "";
            }
        }
        return "";
    }

    /**
     * Returns 0 while no player exists.
     */
    public int getCurrentPosition() {
        if (playerView == null) {
            return 0;
        } else {
            return playerView.getCurrentPosition();
        }
    }

    /**
     * Ellipsized character count on the last laid-out line. It is 0 until the text view has a
     * layout.
     */
    public int getLine2EllipsisCount() {
        if (line2.getLayout() != null) {
            return line2.getLayout().getEllipsisCount(line2.getLineCount() - 1);
        }
        return 0;
    }

    public int getLine3EllipsisCount() {
        if (line3.getLayout() != null) {
            return line3.getLayout().getEllipsisCount(line3.getLineCount() - 1);
        }
        return 0;
    }

    @Override
    public View getLogoView() {
        return topView.getLogoView();
    }

    /**
     * Only the first ranking entry is used; null or empty data leaves the label hidden. The text
     * is the title, then "TOP", then the number, with no spaces. Example: title R and top number
     * 10 give "RTOP10".
     */
    @Override
    public void getRanKingSuccess(RankingInfo data) {
        if (data == null || data.getData() == null) {
            return;
        }
        List<RankingEntity> list = data.getData();
        if (list == null || list.size() <= 0) {
            return;
        }
        RankingEntity rankingEntity = list.get(0);
        if (rankingEntity == null) {
            return;
        }

        rankingId = rankingEntity.getRankingId();

        if (rank != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(rankingEntity.getRankingTitle())
                    .append("TOP")
                    .append(rankingEntity.getTopNum());
            rank.setText(builder.toString());
            rank.setVisibility(VISIBLE);

        }

    }

    public TopView getTopView() {
        return topView;
    }

    /**
     * True only while the "update" drawable is the background, as set by
     * `setUpdateReminderSelect(true)`.
     */
    public boolean getUpdateReminderSelect() {
        if (updateReminder != null) {
            return updateReminder.getImgBg() == R.drawable.selector_update;
        } else {
            return false;
        }
    }

    /**
     * Checks in a fixed order — VIP, PAY, TICKET, CHECK, DYL — and names the first button present.
     */
    public String getVipButtonName() {
        if (headButtonGroupView.containsButton(ButtonType.VIP)) {
            return "开通VIP";
        }
        if (headButtonGroupView.containsButton(ButtonType.PAY)) {
            return "购买";
        }
        if (headButtonGroupView.containsButton(ButtonType.TICKET)) {
            return "用券";
        }
        if (headButtonGroupView.containsButton(ButtonType.CHECK)) {
            return "检票观看";
        }
        if (headButtonGroupView.containsButton(ButtonType.DYL)) {
            return "购买点映";
        }

        return "";
    }

    /**
     * Same order as `getVipButtonName`, but returns the focused-state text of that button. If the
     * first present button has no view, the result is empty and later types are not tried.
     */
    public String getVipButtonType() {
        if (headButtonGroupView == null) {
            return "";
        }
        if (headButtonGroupView.containsButton(ButtonType.VIP)) {
            FocusToggleViewV7 toggleView = headButtonGroupView.getButtonView(ButtonType.VIP);
            if (toggleView != null) {
                return toggleView.getHasFocusText();
            }
        } else if (headButtonGroupView.containsButton(ButtonType.PAY)) {
            FocusToggleViewV7 toggleView = headButtonGroupView.getButtonView(ButtonType.PAY);
            if (toggleView != null) {
                return toggleView.getHasFocusText();
            }
        } else if (headButtonGroupView.containsButton(ButtonType.TICKET)) {
            FocusToggleViewV7 toggleView = headButtonGroupView.getButtonView(ButtonType.TICKET);
            if (toggleView != null) {
                return toggleView.getHasFocusText();
            }
        } else if (headButtonGroupView.containsButton(ButtonType.CHECK)) {
            FocusToggleViewV7 toggleView = headButtonGroupView.getButtonView(ButtonType.CHECK);
            if (toggleView != null) {
                return toggleView.getHasFocusText();
            }
        } else if (headButtonGroupView.containsButton(ButtonType.DYL)) {
            FocusToggleViewV7 toggleView = headButtonGroupView.getButtonView(ButtonType.DYL);
            if (toggleView != null) {
                return toggleView.getHasFocusText();
            }
        }

        return "";
    }

    /**
     * Counts focus on the player, which may sit outside this hierarchy in the decor view, as focus
     * on the header.
     */
    @Override
    public boolean hasFocus() {
        if (playerView != null && (super.hasFocus() || playerView.hasFocus())) {
            return true;
        }
        return super.hasFocus();
    }

    /**
     * Returns true when the key is consumed. The key code is first remapped through the key
     * mapper. While the player has focus: MENU and CENTER go to the player, LEFT is swallowed, and
     * DOWN passes out. RIGHT also passes out, and UP jumps to the top bar, but only when floating
     * is allowed. These player checks ignore the key action, so both down and up events are
     * handled.
     */
    @Override
    public boolean interruptKeyEvent(KeyEvent event) {

        View focus = findFocus();

        int code = SystemConfig.getKeyMapperInstance().getKeyCode(event);
        if (focus instanceof VideoPlayerView) {

            Logger2.TvLogHelper.error(TAG, "focusView instanceof VideoPlayerView ");
            if (code == KeyEvent.KEYCODE_MENU) {
                playerView.dispatchKeyEvent(event);
                return true;
            }
            if (code == KeyEvent.KEYCODE_DPAD_LEFT) {
                return true;
            }
            if (code == KeyEvent.KEYCODE_DPAD_CENTER) {
                playerView.dispatchKeyEvent(event);
                return true;
            }
            if (code == KeyEvent.KEYCODE_DPAD_DOWN || (canFloating && code == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                Logger2.TvLogHelper.error(TAG, "interruptKeyEvent: return false");
                return false;
            }
            if (canFloating && code == KeyEvent.KEYCODE_DPAD_UP) {
                topView.requestFocus();
                return true;

            }


        }
        // Shake feedback runs for every key before focus moves, using the parent as the outer
        // bound.
        ViewGroup group = (ViewGroup) getParent();
        ShakeUtil.getInstance().shakeOnFocusEdge(group, getCheckVertical(focus), event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // UP always consumes. From inside the header it moves to the next view upward. From
            // outside it goes to the player when the player is focusable and not small, and
            // otherwise to the full-screen button set.
            if (code == KeyEvent.KEYCODE_DPAD_UP) {
                if (hasFocus()) {
                    View findNextFocus = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_UP);
                    if (findNextFocus != null) {
                        findNextFocus.requestFocus();
                    }
                } else if (playerView != null && playerView.hasFocusable() && !isLittle) {
                    playerView.requestFocus();
                } else {
                    if (headButtonGroupView != null) {
                        headButtonGroupView.requestButtonSetFocus(ButtonSetType.FULL_SCREEN);
                    }
                }
                return true;
            } else if (code == KeyEvent.KEYCODE_DPAD_RIGHT) {
                View findNextFocus = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_RIGHT);

                if (posTopWindowView.getVisibility() == VISIBLE || (focus != user
                        && focus != userImgFocusView)) {
                    if (findNextFocus != null) {
                        findNextFocus.requestFocus();
                    }
                }
                return true;
            } else if (code == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (headButtonGroupView.isButtonSetFocused(ButtonSetType.FULL_SCREEN) || rlDetailsPartent.hasFocus()) {
                    if (playerView != null) {
                        playerView.requestFocus();
                        return true;
                    }
                }
                View findNextFocus = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_LEFT);
                if (findNextFocus != null) {
                    findNextFocus.requestFocus();
                }
                return true;
            } else if (code == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (home != null && home.hasFocus()
                        || search != null && search.hasFocus()
                        || user != null && user.hasFocus()
                        || history != null && history.hasFocus()
                        || userImgFocusView != null && userImgFocusView.hasFocus()) {
                    if (playerView != null) {
                        playerView.requestFocus();
                        return true;
                    }
                }
                if (updateReminder != null) {
                    if (updateReminder.hasFocus()) {
                        if (rank != null && rank.getVisibility() == VISIBLE) {
                            rank.requestFocus();
                            return true;
                        }
                    }
                }
                View findNextFocus = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_DOWN);
                if (findNextFocus != null) {
                    findNextFocus.requestFocus();
                    return true;
                }
            }
        }
        // Reached for key-up events outside the player branch and for keys not handled above.
        return false;
    }

    @Override
    public boolean isCanLockTop() {
        if(!canFloating){
            return false;
        }
        if (videoContainer != null && playerView != null) {
            return true;
        }
        return false;
    }

    /**
     * The same folder placeholder is shown while loading and on error.
     */
    public void loadPoster(@Nullable String type, @Nullable String posterUrl) {
        ImageView poster = findViewById(R.id.video_poster_container);
        if (poster != null) {
            IImageLoader.Builder builder = new IImageLoader.Builder<>(poster, poster.getContext(), posterUrl).setHasCorner(true);
            ImageLoader.loadImage(builder.setPlaceHolder(R.drawable.block_poster_folder)
                    .setErrorHolder(R.drawable.block_poster_folder));
        }
    }

    @Override
    public void lockTop() {
        topView.cleanTask();
        isLittle = true;
        if (videoContainer != null) {
            ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
            params.width = getResources().getDimensionPixelOffset(R.dimen.width_428px) + paddingRect.left + paddingRect.right;
            params.height = getResources().getDimensionPixelOffset(R.dimen.height_240px) + paddingRect.top + paddingRect.bottom;
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).leftMargin = getResources().getDimensionPixelOffset(R.dimen.width_120px) - paddingRect.left;
                ((ViewGroup.MarginLayoutParams) params).topMargin = getResources().getDimensionPixelSize(R.dimen.height_90px) - paddingRect.top;
            }
            videoContainer.setLayoutParams(params);

        }
        if (playerView != null) {
            ViewGroup.LayoutParams params = playerView.getLayoutParams();
            params.width = getResources().getDimensionPixelOffset(R.dimen.width_428px) + paddingRect.left + paddingRect.right;
            params.height = getResources().getDimensionPixelOffset(R.dimen.height_240px) + paddingRect.top + paddingRect.bottom;
            playerView.setLayoutParams(params);
            // The small window cannot take D-pad focus while the header is hidden; `recover` makes
            // it focusable again.
            playerView.setFocusable(false);
            playerView.updateUIPropertys(3);
        }
        setVisibility(INVISIBLE);
        floating = true;
    }

    /**
     * Releases the container and dismisses any open details popup.
     */
    public void onActivityDestroy() {
        NoOpPlayerControl.getInstance().releaseContainer(videoContainer);
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }

    }

    /**
     * Pause and stop drop the player entirely, not just playback. `onActivityResume` builds a new
     * one.
     */
    public void onActivityPause() {
        if (playerView != null) {
            releasePlayer();
        }
    }

    /**
     * Creates the player if missing. It recreates the player if the current one was released, and
     * also on every resume when small-window play is off. A pending auto-focus from a purchase
     * click is applied once and cleared.
     */
    public void onActivityResume() {
        if (playerView == null) {
            createMediaPlayer();
        }
        // `&&` binds before `||`, so the second operand alone triggers recreation.
        if (playerView != null && playerView.isReleased() || !SystemConfig.getCenter().isSmallWindowPlayEnabled()) {//小窗口被释放了
            releasePlayer();
            createMediaPlayer();

        }
        if (playerView != null) {
            if (mPlayViewAutoFocus) {
                playerView.requestFocus();
                mPlayViewAutoFocus = false;
            }
        }
    }

    public void onActivityStop() {
        if (playerView != null) {
            releasePlayer();
        }
    }

    /**
     * Drops the old player and builds a fresh one, then clears text, icons, child views and flags
     * back to the state after `init`. `content` becomes null, so content-dependent calls return
     * early until the next `setData`.
     */
    @Override
    public void onViewReset() {
        if (playerView != null) {
            releasePlayer();
        }
        createMediaPlayer();
        vipImg = 0;

        ViewUtils.clearText(title);
        ViewUtils.clearImage(imgTitle);
        ViewUtils.clearText(update);
        ViewUtils.clearText(line1);
        ViewUtils.clearText(line2);
        ViewUtils.clearText(line3);
        ViewUtils.hideImage(llVip);
        ViewUtils.hideImage(ll4k);

        ViewUtils.resetView(topView);

        ViewUtils.hideView(tvMore);

        ViewUtils.resetView(posTopWindowView);

        ViewUtils.resetView(headButtonGroupView);

        isNewTV = false;
        isTencent = false;
        rankingId = "";
        if (rank != null) {
            rank.setVisibility(GONE);
        }
        if (score != null) {
            score.setVisibility(GONE);
        }
        lastFocusView = null;
        mPlayViewAutoFocus = false;
        content = null;
    }

    public void pause() {
        if (playerView != null) {
            playerView.pause();
        }
    }

    /**
     * The callback is stored only when a player exists, so the wrapper in `createMediaPlayer`
     * forwards completion to it. Without a player, the call does nothing.
     */
    public void playTencentHighlight(TencentContent mContent, int playPosition, PlayerCallback callback) {
        if (playerView != null) {
            this.callback = callback;
            playerView.playTencentHighlight(mContent, playPosition, callback);
        }
    }

    public void playTencentTidbits(TencentContent mContent, int playPosition, PlayerCallback callback) {
        if (playerView != null) {
            this.callback = callback;
            playerView.playTencentTidbits(mContent, playPosition, callback);
        }
    }

    /**
     * Same storing rule as the other play methods. The extra `false` passed to the player is fixed
     * here.
     */
    public void playTencentVideo(TencentContent mContent, int playPosition, int episodePosition, PlayerCallback callback) {
        if (playerView != null) {
            this.callback = callback;
            playerView.playTencentVideo(mContent, playPosition, episodePosition, false, callback);
        }

    }

    public void playerViewRequestFocus() {
        if (playerView != null) {
            playerView.requestFocus();
        }
    }

    /**
     * True when either an ad or the main video is playing and the player is not released.
     */
    public boolean playing() {
        if (playerView != null) {
            boolean playing = playerView.isADPlaying() || playerView.isPlaying();
            return !playerView.isReleased() && playing;
        }
        return false;
    }

    /**
     * Reverses `lockTop`: shows the header and sets the window back to 870x490 (plus padding) at
     * the 140px top margin, matching `addToDecorView`. It also makes the player focusable again.
     */
    @Override
    public void recover() {
        setVisibility(VISIBLE);
        isLittle = false;
        if (videoContainer != null) {
            ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
            params.width = getResources().getDimensionPixelOffset(R.dimen.width_870px) + paddingRect.left + paddingRect.right;
            params.height = getResources().getDimensionPixelOffset(R.dimen.height_490px) + paddingRect.top + paddingRect.bottom;
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).leftMargin = getResources().getDimensionPixelOffset(R.dimen.width_120px) - paddingRect.left;
                ((ViewGroup.MarginLayoutParams) params).topMargin = getResources().getDimensionPixelSize(R.dimen.height_140px) - paddingRect.top;
            }
            videoContainer.setLayoutParams(params);
        }
        if (playerView != null) {
            ViewGroup.LayoutParams params = playerView.getLayoutParams();
            params.width = getResources().getDimensionPixelOffset(R.dimen.width_870px) + paddingRect.left + paddingRect.right;
            params.height = getResources().getDimensionPixelOffset(R.dimen.height_490px) + paddingRect.top + paddingRect.bottom;
            playerView.setLayoutParams(params);
            playerView.setFocusable(true);
            playerView.updateUIPropertys(1);
        }

        floating = false;
    }

    /**
     * Like the other two register methods, it caches the listener for future players and applies
     * it to the current one at once.
     */
    public void registerFreeDurationListener(FreeDurationListener listener) {
        this.freeDurationListener = listener;
        if (playerView != null) {
            playerView.registerFreeDurationListener(freeDurationListener);
        }
    }

    public void registerLifeCallBack(LifeCallback lifeCallback) {
        this.lifeCallback = lifeCallback;
        if (playerView != null) {
            playerView.setLifeCallback(lifeCallback);
        }
    }

    public void registerScreenListener(ScreenListener screenListener) {
        this.screenListener = screenListener;
        if (playerView != null) {
            playerView.registerScreenListener(screenListener);
        }
    }

    /**
     * Calls `release` and `destroy` only on a player that is not already released. In both
     * branches it detaches the view and nulls the field, so the next `createMediaPlayer` attaches
     * a new view instead of returning early.
     */
    public void releasePlayer() {
        if (playerView != null && !playerView.isReleased()) {
            playerView.release();
            playerView.destroy();
            ViewGroup parent = (ViewGroup) playerView.getParent();
            if (parent != null) {
                parent.removeView(playerView);
            }
            playerView = null;
        } else if (playerView != null && playerView.isReleased()) {
            ViewGroup parent = (ViewGroup) playerView.getParent();
            if (parent != null) {
                parent.removeView(playerView);
            }
            playerView = null;
        }
    }

    /**
     * Content with interaction sign "1" tries the COLLECT set first. Otherwise, or if that fails,
     * the PAY set is tried. If neither takes focus, focus is left where it was.
     */
    public void requestDefaultFocus() {
        if (content != null && TextUtils.equals(content.getInteractionSign(), "1")) {
            if (headButtonGroupView.requestButtonSetFocus(ButtonSetType.COLLECT)) {
                Logger2.TvLogHelper.debug(TAG, "requestDefaultFocus COLLECT");
                return;
            }
        }
        if (headButtonGroupView.requestButtonSetFocus(ButtonSetType.PAY)) {
            return;
        }
    }

    public void requestFullScreenButtonFocus() {
        // Posted to the button group's queue, so the button set exists and is laid out before
        // focus is requested.
        headButtonGroupView.post(() -> {
            focusFullScreenButton();
        });
    }

    public void set4kVisible(int visible) {
        ll4k.setVisibility(visible);
    }

    public void setCheckClickListener(OnClickListener onClickListener, Runnable focusOutListener) {
        headButtonGroupView.setButtonClickListener(ButtonType.CHECK, onClickListener);
        headButtonGroupView.setButtonFocusListener(ButtonType.CHECK, focusOutListener);
    }

    /**
     * One listener serves all three types, since `setData` shows only one of them according to the
     * interaction sign.
     */
    public void setCollectClickListener(OnClickListener clickListener) {
        headButtonGroupView.setButtonClickListener(ButtonType.COLLECT, clickListener);
        headButtonGroupView.setButtonClickListener(ButtonType.BOOK, clickListener);
        headButtonGroupView.setButtonClickListener(ButtonType.FOLLOW, clickListener);
    }

    /**
     * Maps the interaction sign the same way as `setData`: "1" is BOOK, "3" is FOLLOW, and
     * anything else is COLLECT. It does nothing before `setData`.
     */
    public void setCollectSelect(boolean isSelect) {
        if (content == null) {
            return;
        } else if (TextUtils.equals(content.getInteractionSign(), "1")) {
            headButtonGroupView.setButtonState(ButtonType.BOOK, isSelect);
        } else if (TextUtils.equals(content.getInteractionSign(), "3")) {
            headButtonGroupView.setButtonState(ButtonType.FOLLOW, isSelect);
        } else {
            headButtonGroupView.setButtonState(ButtonType.COLLECT, isSelect);
        }
    }

    /**
     * Converts the incoming content, feeds the top bar and ad view, and lays out the button sets.
     * It then configures the one interaction button, reports the first button, and shows score and
     * ranking when config allows.
     */
    public void setData(@NotNull TencentContent mContent) {
        content = ContentConverter.tencentContentToPlayContent(mContent);

        topView.setData(content);
        topView.setContent(mContent);

        // The second layout flag is always false from this view.
        headButtonGroupView.layoutButtonSets("1".equals(mContent.interactionSign), false);
        PosRightWindowView rightWindowView = headButtonGroupView.getAdView();
        if (rightWindowView != null) {
            rightWindowView.setData(content);
        }

        // 订阅 | 预约 | 关注 | 收藏
        ButtonType collectTypeButton = ButtonType.COLLECT;
        if ("1".equals(mContent.interactionSign)) {
            collectTypeButton = ButtonType.BOOK;

            FocusToggleViewV7 collectBtn = headButtonGroupView.getButtonView(collectTypeButton);
            if (collectBtn != null) {
                // An empty or missing play time shows a fixed placeholder on the button's corner.
                String cornerText = mContent.playTime;
                collectBtn.setCornerText(cornerText != null && !cornerText.isEmpty() ? mContent.playTime : "敬请期待");
                String countText = mContent.reservationNum;
                collectBtn.setCountString(countText != null ? countText : "");
            }
        } else if ("3".equals(mContent.interactionSign)) {
            collectTypeButton = ButtonType.FOLLOW;

            FocusToggleViewV7 collectBtn = headButtonGroupView.getButtonView(collectTypeButton);
            if (collectBtn != null) {
                String countText = mContent.reservationNum;
                collectBtn.setCountString(countText != null ? countText : "");
            }
        }
        Logger2.TvLogHelper.debug(TAG, "collectButton:" + collectTypeButton);
        // Reports the first visible button at index 1: PLAY on limited devices, otherwise
        // FULL_SCREEN.
        if (SystemUtils.isMemoryLimitedMode() || SystemUtils.isNotSupported()) {
            DetailSensorReporter.INSTANCE.trackButtonClick(SensorDataSdk.getSensorTarget(getContext()),
                    content,
                    ButtonType.PLAY,
                    1,
                    mProgram);
        } else {
            // 全屏按钮埋点
            DetailSensorReporter.INSTANCE.trackButtonClick(SensorDataSdk.getSensorTarget(getContext()),
                    content,
                    ButtonType.FULL_SCREEN,
                    1,
                    mProgram);
        }
        // From here on, the button group reports each shown button through `reportButtonShow`.
        headButtonGroupView.setSensorButtonShow((buttonType, buttonIndex) -> reportButtonShow(buttonType, buttonIndex));

        headButtonGroupView.updateButton(collectTypeButton, true, false);

        String contentType = mContent.contentType;
        String videoType = mContent.typeName;
        String seriessubId = mContent.seriessubId;

        // Both flags are config strings from `BootGuide`, matched by substring against the type
        // name. Example: a flag of "A,B" with type name "B" turns the feature on.
        String bdEnter = BootGuide.getBaseUrl("detailBDEnterShow-" + contentType + "-" + "videoType");
        String score = mContent.score;
        String scoreShowFlag = BootGuide.getBaseUrl("detailScoreShow-" + contentType + "-" + "videoType");
        if (!TextUtils.isEmpty(scoreShowFlag) && !TextUtils.isEmpty(videoType) && scoreShowFlag.contains(videoType)) {
            if (!TextUtils.isEmpty(score) && score != null) {
                if (this.score != null) {
                    this.score.setText("评分" + score);
                    this.score.setVisibility(View.VISIBLE);
                }
            }
        }

        if (!TextUtils.isEmpty(bdEnter) && !TextUtils.isEmpty(videoType) && bdEnter.contains(videoType)) {
            // Runs asynchronously; a usable result reaches `getRanKingSuccess`, which shows the
            // rank label.
            headRightPersenterK.loadRanking(contentType, seriessubId);
        }

    }


    public void setDetailsClickListener(OnClickListener onClickListener) {
        rlDetailsPartent.setOnClickListener(onClickListener);
    }

    /**
     * Showing adds the DYL button. Hiding swaps to the VIP button state only if DYL is currently
     * present.
     */
    public void setDylButtonStatus(boolean visible, boolean focus) {

        if (visible) {
            headButtonGroupView.updateButton(ButtonType.DYL, true, false);
        } else {
            if (headButtonGroupView.containsButton(ButtonType.DYL)) {
                headButtonGroupView.updateButtonState(ButtonType.VIP, true, false, content != null ? content.getVipProductId() : "");
            }
        }
    }

    public void setDylClickListener(OnClickListener onClickListener, Runnable focusOutListener) {
        headButtonGroupView.setButtonClickListener(ButtonType.DYL, onClickListener);
        headButtonGroupView.setButtonFocusListener(ButtonType.DYL, focusOutListener);
    }

    public void setLastFocusView(View view) {
        lastFocusView = view;
    }

    public void setLine1(String text) {
        line1.setText((text));
    }

    public void setLine2(String text) {
        line2.setText(text);
    }


    public void setLine2AndLine3(String line2Text, final String line3Text) {
        if (TextUtils.isEmpty(line2Text) || TextUtils.isEmpty(line3Text)) {
            final boolean line2Not = TextUtils.isEmpty(line2Text);
            if (line2Not) {
                line2Text = line3Text;
            }

            final String line = line2Text;

            if(TextUtils.isEmpty(line)){
                line3.setVisibility(GONE);
                tvMore.setVisibility(GONE);
                changeDesSmall();
            }else{
                // A paint measurement against the max width decides, before layout, whether the
                // text can fit on one line.
                float width = line2.getPaint().measureText(line);
                if (width > line2.getMaxWidth()) {
                    line2.setEllipsize(null);
                    line2.setText(line);
                    final String fullText = line;
                    ViewTreeObserver viewTreeObserver = line2.getViewTreeObserver();

                    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int lineEnd = line2.getLayout().getLineEnd(0);
                            if (lineEnd < fullText.length()) {
                                String lineEndStr = fullText.substring(lineEnd);
                                setLine3(lineEndStr);
                                if (line2Not) {
                                    tvMore.setVisibility(VISIBLE);
                                } else {
                                    tvMore.setVisibility(GONE);
                                }
                            } else {
                                line3.setVisibility(GONE);
                                changeDesSmall();
                            }
                            // Removed after the first callback, so the split runs once per call.
                            line2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                }else{
                    if (line2Not) {
                        if (!SystemUtils.isMemoryLimitedMode() && !SystemUtils.isNotSupported()) {
                            line2.setMaxWidth(getContext().getResources().getDimensionPixelOffset(R.dimen.width_572px));
                        } else {
                            line2.setMaxWidth(getContext().getResources().getDimensionPixelOffset(R.dimen.width_1072px));
                        }
                        setLine2(line2Text);
                        line3.setVisibility(GONE);
                        tvMore.setVisibility(VISIBLE);
                        changeDesSmall();
                    } else {
                        setLine2(line2Text);
                        line3.setVisibility(GONE);
                        tvMore.setVisibility(GONE);
                        changeDesSmall();
                    }
                }
            }

        } else {
            setLine2(line2Text);
            setLine3(line3Text);
            line3.setVisibility(VISIBLE);
            ViewGroup.LayoutParams desParams = rlDetailsPartent.getLayoutParams();
            desParams.height = desHeight;
            rlDetailsPartent.setLayoutParams(desParams);
            tvMore.setVisibility(VISIBLE);
        }
    }

    public void setLine3(String text) {
        line3.setText(text);
    }

    public void setMoreVisible(int visible, boolean isPlay_full) {
        tvMore.setVisibility(visible);
        if (!isPlay_full) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvMore.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.height_12px);
            layoutParams.addRule(RelativeLayout.BELOW, line1.getId());
            tvMore.setLayoutParams(layoutParams);
        }
    }

    public void setOnPlayerBtnListener(OnClickListener onClickListener) {
        if (headButtonGroupView != null) {
            headButtonGroupView.setButtonClickListener(ButtonType.PLAY, onClickListener);
        }
    }

    public void setOnfullScreenListener(OnClickListener onClickListener) {
        headButtonGroupView.setButtonClickListener(ButtonType.FULL_SCREEN, onClickListener);
    }

    /**
     * Starts by hiding the ad view and clearing `mProgram`, then scans only the first page. Each
     * program at location 3 overwrites the previous one, so the last match wins.
     */
    public void setPage(List<Page> pageList) {
        topView.setPage(pageList);
        PosRightWindowView rightWindowView = headButtonGroupView.getAdView();
        if (rightWindowView != null) {
            rightWindowView.setVisibility(GONE);
            rightWindowView.setAllowAdAutoShow(false);
            rightWindowView.setProgram(null, null);
            mProgram = null;
        }
        if (pageList != null && pageList.size() > 0) {
            Page page = pageList.get(0);
            if (page != null) {
                List<Program> programs = page.getPrograms();
                if (programs != null && programs.size() > 0) {
                    for (int i = 0; i < programs.size(); i++) {
                        Program program = programs.get(i);
                        if (program.getLocation() == 3) {
                            if (rightWindowView != null) {
                                rightWindowView.setAllowAdAutoShow(true);
                                rightWindowView.setVisibility(VISIBLE);
                                rightWindowView.setProgram(program, content);
                                mProgram = program;
                            }
                        }
                    }
                }
            }
        }
    }

    public void setPayClickListener(OnClickListener onClickListener, Runnable focusOutListener) {
        headButtonGroupView.setButtonClickListener(ButtonType.PAY, onClickListener);
        headButtonGroupView.setButtonFocusListener(ButtonType.PAY, focusOutListener);
    }

    /**
     * Type "4" marks the content as `isTencent`; otherwise pay method "4" or type "7" marks it
     * `isNewTV`. When not gone, it shows PAY or TICKET. Else it hides PAY, TICKET and CHECK and,
     * if one of them had focus, moves focus to the full-screen set so it does not land on a hidden
     * view.
     */
    public void setPayGone(boolean isGone, String type, String payMethod) {
        if (!TextUtils.isEmpty(type) && type.equals("4")) {
            isTencent = true;
        } else if ((!TextUtils.isEmpty(payMethod) && payMethod.equals("4")) || (!TextUtils.isEmpty(type) && type.equals("7"))) {
            isNewTV = true;
        }
        if (isNewTV && !isGone) {
            headButtonGroupView.updateButton(ButtonType.PAY, true, false);
        } else if (isTencent && !isGone) {
            headButtonGroupView.updateButton(ButtonType.TICKET, true, false);
        } else {
            final boolean isShow = headButtonGroupView.isButtonFocused(ButtonType.PAY)
                    || headButtonGroupView.isButtonFocused(ButtonType.TICKET)
                    || headButtonGroupView.isButtonFocused(ButtonType.CHECK);
            headButtonGroupView.updateButton(ButtonType.PAY, false, false);
            headButtonGroupView.updateButton(ButtonType.TICKET, false, false);
            headButtonGroupView.updateButton(ButtonType.CHECK, false, false);
            if (isShow) {
                headButtonGroupView.requestButtonSetFocus(ButtonSetType.FULL_SCREEN);
            }
        }
    }

    public void setPlayerClick(OnClickListener onClickListener) {
        playerClick = onClickListener;
    }


    /**
     * Cached for players created later, and applied to the current one.
     */
    public void setPlayerPoster(String playerPoster) {
        mPlayerPoster = playerPoster;
        if (playerView != null) {
            playerView.setPlayerPoster(mPlayerPoster);
        }
    }

    public void setTicketClickListener(OnClickListener onClickListener, Runnable focusOutListener) {
        headButtonGroupView.setButtonClickListener(ButtonType.TICKET, onClickListener);
        headButtonGroupView.setButtonFocusListener(ButtonType.TICKET, focusOutListener);
    }

    public void setTitle(String text, String titleImg) {
        title.setText(text);
        // An image title is used when a URL is given and memory is not limited. The text title
        // stays set but is `INVISIBLE`, so it keeps its space.
        if (!TextUtils.isEmpty(titleImg) && imgTitle != null && !SystemUtils.isMemoryLimitedMode()) {
            title.setVisibility(INVISIBLE);
            imgTitle.setVisibility(VISIBLE);
            ImageLoader.loadImage((builder) -> loadTitleImage(titleImg, builder));
        } else {
            title.setVisibility(VISIBLE);
            if (imgTitle != null) {
                imgTitle.setVisibility(GONE);
            }
            // Selecting the text view after 200ms lets a marquee-ellipsized title start scrolling.
            if (title.getKeyListener() == null) {
                MainThreadPoster.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        title.setSelected(true);
                    }
                }, 200L);
            }
        }
    }

    /**
     * Empty text hides the update line. Otherwise it is shown and selected after 200ms, the same
     * way as the title.
     */
    public void setUpdate(@Nullable String text) {
        if (TextUtils.isEmpty(text)) {
            setUpdateVisible(GONE);
        } else {
            setUpdateVisible(VISIBLE);
            update.setText(text);
            MainThreadPoster.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    update.setSelected(true);
                }
            }, 200L);
        }
    }

    public void setUpdateReminderClick(OnClickListener onClickListener) {

        if (updateReminder != null) {
            updateReminder.setOnClickListener(onClickListener);
        }
    }

    /**
     * The drawable id is the stored state that `getUpdateReminderSelect` compares against.
     */
    public void setUpdateReminderSelect(boolean isSelect) {
        if (isSelect) {
            updateReminder.setImgBg(R.drawable.selector_update);
        } else {
            updateReminder.setImgBg(R.drawable.selector_unupdate);
        }
    }

    public void setUpdateReminderVisible(int visible) {
        if (updateReminder != null) {
            updateReminder.setVisibility(visible);
        }
    }

    public void setUpdateVisible(int visible) {
        update.setVisibility(visible);
    }

    /**
     * Only logs the avatar.
     */
    public void setUserInfo(UserInfoK userInfo) {
        Logger2.TvLogHelper.error(TAG, "setUserInfo: " + userInfo.getAvatar());
    }

    public void setVip(boolean isVip) {

    }

    public void setVipBtnShow() {
        headButtonGroupView.updateButtonState(ButtonType.VIP, true, false, content != null ? content.getVipProductId() : "");
    }

    public void setVipClickListener(OnClickListener onClickListener, Runnable focusOutListener) {
        headButtonGroupView.setButtonClickListener(ButtonType.VIP, onClickListener);
        headButtonGroupView.setButtonFocusListener(ButtonType.VIP, focusOutListener);
    }

    /**
     * Codes 1 and 3 load the corner and show VIP. Code 4 reads tags in `extra`: "newtv" loads the
     * corner and sets `isNewTV`, and "tencent" shows the ticket icon and sets `isTencent`; VIP is
     * hidden. Codes 5 and 6 show one icon with VIP. Code 7 sets `isNewTV` and hides VIP. Any other
     * code hides the icon and shows VIP only when free-show-pay is "1".
     */
    public void setVipImg(int img, String extra) {
        vipImg = img;
        switch (img) {
            case 3:
            case 1:
                setCorner();
                headButtonGroupView.updateButtonState(ButtonType.VIP, true, false, content != null ? content.getVipProductId() : "");
                break;
            case 4:
                if (extra.contains("newtv")) {
                    setCorner();
                    isNewTV = true;
                }
                if (extra.contains("tencent")) {
                    llVip.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ticket));
                    isTencent = true;
                }
                headButtonGroupView.updateButtonState(ButtonType.VIP, false, false, content != null ? content.getVipProductId() : "");
                break;
            case 5:
            case 6:
                llVip.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.vip_d));
                headButtonGroupView.updateButtonState(ButtonType.VIP, true, false, content != null ? content.getVipProductId() : "");
                break;
            case 7:
                llVip.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ff_d));
                isNewTV = true;
                headButtonGroupView.updateButtonState(ButtonType.VIP, false, false, content != null ? content.getVipProductId() : "");
                break;
            default:
                llVip.setVisibility(GONE);
                if (content != null && TextUtils.equals(content.getFreeShowPay(), "1")) {
                    headButtonGroupView.updateButtonState(ButtonType.VIP, true, false, content != null ? content.getVipProductId() : "");
                }
        }
    }

    public void setVipVisible(int visible) {
        llVip.setVisibility(visible);
    }

    /**
     * The check point is recorded only when `updateButton` returns true for showing CHECK.
     */
    public void showCheck(boolean show) {
        if (show) {
            if (headButtonGroupView.updateButton(ButtonType.CHECK, true, false)) {
                LoginUtil.INSTANCE.pointCheck(getContext(), content);
            }
        } else {
            headButtonGroupView.updateButton(ButtonType.CHECK, false, false);
        }
    }

    /**
     * Each call builds a new popup and keeps it in `popWindow`, so that `onActivityDestroy` can
     * dismiss it.
     */
    public void showDetails(@Nullable TencentContent mContent, HalfScreenContent halfScreenContent, PopupWindow.OnDismissListener onDismissListener) {
        popWindow = new TencentDetailsPopWindow();
        popWindow.show(getContext(), TencentHeaderView.this, mContent, halfScreenContent);
        popWindow.setOnDismissListener(onDismissListener);
    }

    /**
     * Does nothing while no player exists.
     */
    public void start() {
        if (playerView != null) {
            playerView.start();
        }
    }

}
