/*
 * Hosts the main navigation screen and routes remote-control keys for it. It wires together the
 * top bar, the menu bar, the content area, the logo and the background. onCreate handles a
 * launch-ad payload and registers the background and gray-mode hooks. onCreateComplete then
 * inflates the layout, reads the launch extras, builds the presenter and the full-screen ad popup,
 * and registers local receivers that move menu focus, swap logos and hide or show the top bar.
 * dispatchKeyEvent passes each key through a fixed chain of overlays before its own Back, up, down
 * and menu handling, and the abstract hooks leave exit and menu decisions to the subclass.
 * onResume schedules a delayed coupon refresh, and onDestroy unregisters the receivers and
 * releases the presenter.
 */
package tv.newtv.cboxtv;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renrofen.LivePlayerView;
import com.renrofen.MainThreadPoster;
import com.renrofen.TimeUtils2;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.contract.AppMainContract;
import com.renrofen.broadcast.BroadcastSender;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Constant;
import com.renrofen.libs.IDefaultFocus;
import com.renrofen.libs.Libs;
import com.renrofen.libs.XBaseUpdateActivity;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.log.TvLogHelper;
import com.renrofen.player2.NoOpPlayerControl;
import com.renrofen.playback.ActionRouter;
import com.renrofen.plugin.details.views.TopView;
import com.renrofen.plugin.topbar.TopBarLayout;
import com.renrofen.plugin.topbar.bean.TopBarBean;
import com.renrofen.plugin.usercenter.BaseUserCenterFragment;
import com.renrofen.plugin.usercenter.login.LoginDialogManager;
import com.renrofen.plugin.usercenter.login.LoginSpUtil;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.sensor.SensorUtilsKt;
import com.renrofen.utils.KeepFocusUtil;
import com.renrofen.utils.JsonUtil;
import com.renrofen.utils.PushManagerUtils;
import com.renrofen.utils.ScreenUtils2;
import com.renrofen.utils.SystemUtils;
import com.renrofen.utils.ToastUtil;
import com.renrofen.view.GrayFrameLayout;
import com.renrofen.widget.container.ViewGuideContainer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

import tv.newtv.cboxtv.cms.mainPage.MainListPageManager;
import tv.newtv.cboxtv.cms.mainPage.menu.NavFragment;
import tv.newtv.cboxtv.cms.mainPage.menu.NavMenuHost;
import tv.newtv.cboxtv.cms.mainPage.view.BaseFragment;
import tv.newtv.cboxtv.cms.mainPage.view.ContentFragment;
import tv.newtv.cboxtv.focus.JumpScreenUtils;
import tv.newtv.cboxtv.v2.widget.block.base.IBlockView;
import tv.newtv.cboxtv.v2.widget.block.immersiveList.ImmersiveListBlock;
import tv.newtv.cboxtv.v2.widget.menu.MenuBar;
import tv.newtv.cboxtv.v2.widget.menu.MenuGrayObserver;
import tv.newtv.cboxtv.views.BullyingScreenAdPopupWindow;
import tv.newtv.cboxtv.views.CurtainAdView;
import tv.newtv.cboxtv.views.VideoPlayerLayer;
import tv.newtv.cboxtv.views.widget.CouponDialogLogicTool;
import tv.newtv.plugin.mainpage.R;

/**
 * Subclasses supply the layout id, the current fragment, the view map and the exit or menu-key
 * decisions through the abstract methods below. This class owns the shared view fields, the
 * broadcast plumbing and the key chain.
 */
public abstract class BaseNavActivity extends BaseActivity implements AppMainContract.View, NavMenuHost, BackGroundController.BackGroundHost, Observer, IBlockView {

    protected static String TAG = BaseNavActivity.class.getSimpleName();
    /**
     * Actions for the application-context receiver registered through createBootIntentFilter. The
     * first two both trigger getRemoteBackGround, and the logo action feeds the per-level logo
     * cache.
     */
    private static final String REMOTE_BACKGROUND_READY_ACTION = "com.renrofen.remote.background.ready";
    private static final String BOOT_GUIDE_READY_ACTION = "com.renrofen.bootguide.ready";
    private static final String LOGO_CHANGE_ACTION = "com.renrofen.logo.change";
    /**
     * Created in onCreateComplete and destroyed and nulled in onDestroy. onResume checks for null,
     * so a resume that runs before creation is harmless.
     */
    private AppMainContract.Presenter presenter;

    /**
     * Can be a TopBarLayout or a TopView, so every type-specific call checks the runtime type
     * before casting.
     */
    private View topBar;
    RelativeLayout rootLayout;
    protected MenuBar menuBar;
    /**
     * Shown while the top bar is hidden and the current page has no sub menu, and gone otherwise,
     * as set by animateTopBar.
     */
    FrameLayout floatBackLayout;
    View backgroundView;
    View logoView;

    /**
     * animateTopBar rewrites its RelativeLayout rules and margins, so it must keep RelativeLayout
     * params.
     */
    FrameLayout mainPageContent;
    /**
     * Filled from the "action" and "params" extras by readLaunchIntent. onNewIntent refreshes
     * them, but the news and uri dispatch only runs once, in onCreateComplete.
     */
    protected String launchAction;
    protected String launchParams;
    /**
     * Holds at most one queued gray-mode change. update() cancels the earlier one before posting,
     * so only the last change in a 200 ms burst is applied.
     */
    private Runnable pendingUpdateRunnable;
    /**
     * The window's content view, searched by tag for the record-number view when the top bar
     * moves.
     */
    private ViewGroup contentRoot;
    /**
     * Snapshot of the player configuration. It is taken in onPause, refreshed on each key unless
     * the player is set to finish on pause, and cleared after Back leaves full screen. A non-null
     * value combined with full screen turns on block-only key routing.
     */
    private DefaultPlayerConfig playerConfig;
    private BullyingScreenAdPopupWindow bullyingAdPopup;

    /**
     * Stays false until enableKeyEvents is called. Until then, all four D-pad directions are
     * swallowed at the top of dispatchKeyEvent.
     */
    private boolean keyEventsEnabled;
    /**
     * Set at the start of onResume. Back presses within 3000 ms of it are swallowed while video is
     * full screen.
     */
    private long lastResumeTime = 0;
    // set by the subclass from its nav presenter (init/attach) and handed back on release
    long startTime = 0L;

    /**
     * Replaced by a fresh instance each time the delayed resume task finds coupons enabled. Key
     * dispatch and the ad popup check it for null first.
     */
    public CouponDialogLogicTool couponDialogTool;
    /**
     * Gates both coupon creation in the delayed resume task and the coupon step in the ad popup's
     * onFinish.
     */
    boolean couponEnabled = false;

    /**
     * Makes the ad popup's onFinish call checkVersionUpdate at most once per activity instance.
     */
    private boolean versionUpdateHandled = false;

    /**
     * Identity token for the delayed coupon task. The task runs only while this field still points
     * at it, so a later onResume or onDestroy, which nulls it, voids older posts.
     */
    private Runnable couponRunnable;

    protected long lastKeyEventTime = 0L;

    /**
     * Registered on the application context for the boot-guide, remote-background and logo actions
     * declared above.
     */
    private BroadcastReceiver systemBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BOOT_GUIDE_READY_ACTION.equals(intent.getAction())) {
                getRemoteBackGround();
            } else if (REMOTE_BACKGROUND_READY_ACTION.equals(intent.getAction())) {
                getRemoteBackGround();
            } else if (LOGO_CHANGE_ACTION.equals(intent.getAction())) {
                // The logo URL comes from "value" and the level defaults to 1. The URL is always
                // cached for its level but displayed only when "hasChild" is false, so a parent
                // level stores a logo that children can fall back to.
                String action = intent.getStringExtra("value");
                int level = intent.getIntExtra("level", 1);
                boolean hasChild = intent.getBooleanExtra("hasChild", false);
                logoByLevel.put(level, action);
                if (!hasChild) {
                    showLogo(level, action);
                }
            }
        }
    };

    /**
     * Static, so it keeps no reference to the activity. A toast is shown when no NetworkInfo
     * reports CONNECTED.
     */
    private static class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Starts as false, so a missing ConnectivityManager or an empty network list also ends
            // in the disconnected toast.
            boolean netStatus = false;

            if (connectivityManager != null) {
                NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
                for (int i = 0; i < networkInfo.length; i++) {
                    NetworkInfo.State state = networkInfo[i].getState();
                    if (NetworkInfo.State.CONNECTED == state) {
                        netStatus = true;
                        break;
                    }
                }
            }

            if (!netStatus) {
                ToastUtil.createToast(context, "网络断开...", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only created for one build flavor in registerConnectivityReceiver. onDestroy unregisters it
     * only when it is non-null.
     */
    private BroadcastReceiver connectivityReceiver;

    @Override
    public void enableKeyEvents() {
        keyEventsEnabled = true;
    }

    /**
     * Handles the six navigation actions from createNavIntentFilter. The page-type analytics log
     * runs for every intent, before the target check filters it.
     */
    private BroadcastReceiver navBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {

            ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(BaseNavActivity.this);
            if (sensorTarget != null) {
                if (ActivityStacks.get().getCurrentActivity() instanceof SubNavActivity) {
                    sensorTarget.putValue("currentPageType", Constant.ACTIVITY_PAGE_SUB_VIEW);
                } else {
                    sensorTarget.putValue("currentPageType", Constant.ACTIVITY_PAGE_MAIN_VIEW);
                }
                SensorUtilsKt.logCurrentPage(sensorTarget);
            }

            // Several nav activities share one LocalBroadcastManager, so each intent must carry
            // this instance's identityHashCode. A missing extra reads as 0 and the intent is
            // dropped.
            int receiveId = intent.getIntExtra("com.renrofen.notify.target.id", 0);
            if (receiveId != System.identityHashCode(BaseNavActivity.this)) {
                return;
            }

            TvLogHelper.debug(TAG, "receive mainpage action = " + intent.getAction());

            if ("com.renrofen.nav.top".equals(intent.getAction())) {
                int level = intent.getIntExtra("level", 1);
                long id = intent.getLongExtra("id", 0);
                // Drops broadcasts whose id does not belong to the current BroadcastSender
                // session, so stale top-navigation requests do nothing.
                if (!BroadcastSender.isCurrentSession(id)) {
                    return;
                }
                // Level 1 focuses the top-level menu bar, lets a user-center fragment run its own
                // back handling, and shows the top bar again. Level 2 asks the NavFragment to
                // focus its own menu.
                if (level == 1) {
                    ViewGroup topMenu = menuBar;
                    if (topMenu != null) {
                        topMenu.requestFocus();
                        Fragment fragment = getCurrentFragment();
                        if (fragment instanceof BaseUserCenterFragment) {
                            ((BaseUserCenterFragment) fragment).onBackPressed();
                        }
                        TvLogHelper.debug("abcMenuBar", "onReceive1: requestDefaultFocus........");
                        animateTopBar(false);
                    }

                } else if (level == 2) {
                    Fragment f = getCurrentFragment();
                    TvLogHelper.error(TAG, "onReceive: currentFragment instanceof NavFragment" + (f instanceof NavFragment));
                    if (f instanceof NavFragment) {
                        ((NavFragment) f).requestMenuDefaultFocus();
                        TvLogHelper.debug("abcMenuBar", "onReceive2: requestDefaultFocus........");
                        animateTopBar(false);
                    }
                }
            } else if ("com.renrofen.nav.id".equals(intent.getAction())) {
                // The level defaults to 0 here, unlike the other actions. The menu id and level
                // are forwarded so the top bar can track the current menu.
                int level = intent.getIntExtra("level", 0);
                String menuId = intent.getStringExtra("com.renrofen.nav.id");
                if (topBar != null && topBar instanceof TopBarLayout) {
                    ((TopBarLayout) topBar).setMenuId(menuId, level);
                }

            } else if ("com.renrofen.nav.default".equals(intent.getAction())) {
                onNavDefault();
            } else if ("com.renrofen.nav.my".equals(intent.getAction())) {
                onNavMy();
            } else if ("com.renrofen.reset.outer".equals(intent.getAction())) {
                // Clears fromOuter for one flavor only, which turns off the direct-exit paths in
                // dispatchKeyEvent and shouldExitDirectly.
                if (Libs.get().getFlavor().equals("pptv")) {
                    fromOuter = false;
                }
            } else if ("com.renrofen.list.position.change".equals(intent.getAction())) {
                // The top bar is shown only when the list sits at its real first position. For
                // example, position 3 with real_first 0 calls animateTopBar(true) and hides it,
                // while position 0 shows it.
                int slide_position = intent.getIntExtra("position", 0);
                int slide_real_first = intent.getIntExtra("real_first", 0);
                animateTopBar(!(slide_position == slide_real_first));
            }
        }
    };

    /**
     * Level of the last non-empty logo requested, reset to 0 whenever showLogo falls back.
     */
    private int logoLevel = 0;
    /**
     * Latest logo URL per menu level, filled from logo-change broadcasts and used as the fallback
     * for empty URLs.
     */
    private HashMap<Integer, String> logoByLevel = new HashMap<>();

    /**
     * A non-empty URL is loaded asynchronously into logoView, and a failure only logs, keeping the
     * old image. An empty URL falls back in turn to the cached URL, then the boot-guide top-bar
     * config, then the built-in panel logo. Each recursive call passes a non-empty URL, so the
     * recursion stops after one step. For example, level 2 with an empty URL and cache {1: u}
     * calls showLogo(1, u).
     */
    private void showLogo(int level, String url) {
        TvLogHelper.debug("MainActivity", "get level=" + level + " LOGO=" + url);

        if (!TextUtils.isEmpty(url)) {
            logoLevel = level;
            ImageLoader.loadImage(new IImageLoader.Builder(null, AppContext.getContext5(), url)
                    .setCallback(new com.renrofen.libs.callback.LoadCallback<Drawable>() {
                        @Override
                        public void onSuccess(Drawable drawable) {
                            if (drawable != null && logoView != null && logoView instanceof ImageView) {
                                ((ImageView) logoView).setImageDrawable(drawable);
                            }
                        }

                        @Override
                        public void onFailed(Drawable drawable) {
                            TvLogHelper.error(TAG, "navigation logo load error");
                        }
                    }));
        } else {
            if (logoView != null && logoView instanceof ImageView) {
                logoLevel = 0;
                // 二级菜单使用一级菜单的缓存logo
                int cacheLevel = level == 2 ? 1 : level;
                String cachedUrl = logoByLevel.get(cacheLevel);
                if (!TextUtils.isEmpty(cachedUrl)) {
                    showLogo(cacheLevel, cachedUrl);
                } else {
                    // An empty image string in the config and a missing bean, logo or image all
                    // end in the bundled panel_logo drawable.
                    TopBarBean bean = JsonUtil.fromJson(BootGuide.getBaseUrl("FUNCTION_BAR_PANEL_TOP"), TopBarBean.class);
                    if (bean != null && bean.getLogo() != null && bean.getLogo().getImage() != null) {
                        if (bean.getLogo().getImage().isEmpty()) {
                            ((ImageView) logoView).setImageResource(R.drawable.panel_logo);
                        } else {
                            showLogo(level, bean.getLogo().getImage());
                        }
                    } else {
                        ((ImageView) logoView).setImageResource(R.drawable.panel_logo);
                    }
                }
            }
        }
    }

    // 查找占满全屏的直播播放器
    private LivePlayerView findLivePlayerView(View view) {
        // Depth-first, pre-order search that returns the first LivePlayerView whose measured size
        // equals the screen size exactly. A player at any other size, or one not yet laid out, is
        // skipped.
        if (view instanceof LivePlayerView && view.getWidth() == ScreenUtils2.getScreenWidth()
                && view.getHeight() == ScreenUtils2.getScreenHeight()) {
            return (LivePlayerView) view;
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
                View child = ((ViewGroup) view).getChildAt(i);
                LivePlayerView lpv = findLivePlayerView(child);
                if (lpv != null) return lpv;
            }
        }

        return null;
    }

    /**
     * Hands the root layout and the first-level menu bar to the subclass under the keys "root" and
     * "firmenu". It must run after onCreateComplete has assigned both views.
     */
    private void initMenuViews() {
        HashMap<String, View> views = new HashMap<>(8);
        views.put("root", rootLayout);
        views.put("firmenu", menuBar);
        initViewMap(views);
    }

    private void registerConnectivityReceiver() {
        // Connectivity changes are a system broadcast, so this receiver uses the activity's
        // registerReceiver rather than LocalBroadcastManager, and only for one flavor.
        if (!TextUtils.equals(Libs.get().getFlavor(), "sony")) {
            return;
        }
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);
    }

    private boolean shouldExitDirectly() {
        // For outside launches on two flavors it finishes the activity and returns true. For a
        // third flavor it returns true without finishing. All other cases return false.
        if (fromOuter && (Libs.get().getFlavor().equals("pptv") || Libs.get().getFlavor().equals("konka"))) {
            finish();
            return true;
        }
        if (Libs.get().getFlavor().equals("funshion")) {
            return true;
        }
        return false;
    }

    /**
     * Subclass hooks called from key dispatch, from the nav broadcasts, from onDestroy and from
     * initMenuViews.
     */
    abstract boolean shouldFinishOnExit();
    abstract boolean handleMenuKey(KeyEvent event);
    abstract void onNavMy();
    abstract void onNavDefault();
    abstract boolean isMenuExitPending();
    abstract boolean isNavEmpty();
    abstract void onPageReady();
    abstract void releaseResources();
    abstract void initViewMap(HashMap<String, View> viewList);

    @Override
    public Boolean isMain() {
        TvLogHelper.debug("XBaseActivity", "isMain: MainActivity。。。。。。");
        return true;
    }

    @Override
    protected Boolean allowShowUpdateDialog() {
        TvLogHelper.debug("XBaseActivity", "allowShowUpdateDialog: MainActivity。。。。。。");
        // The base update dialog is turned off here. This class starts checkVersionUpdate itself,
        // once, when the full-screen ad popup finishes.
        return false;
    }

    @Override
    @Nullable
    public TopBarLayout getTopBar() {
        if (topBar != null && topBar instanceof TopBarLayout) {
            return ((TopBarLayout) topBar);
        }
        return null;
    }

    @Override
    public View getBackgroundView() {
        return backgroundView;
    }

    @Override
    @org.jetbrains.annotations.Nullable
    public View getMaskView(boolean needToTint) {
        // The float_mask view is returned only when tinting is requested, and null otherwise.
        return needToTint ? findViewById(R.id.float_mask) : null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Dropping the saved fragment state before super.onCreate stops the fragment manager from
        // restoring old fragments, so the page starts with a fresh set. onSaveInstanceState
        // removes the same key on the way out.
        if (savedInstanceState != null && savedInstanceState.containsKey("android:support:fragments")) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        // The launch-ad payload is a Program JSON. Before jumping to it, the next analytics event
        // is tagged with a play source, and a JSON failure there is only printed.
        String adEventContent = getIntent().getStringExtra("AdEventContent");
        if (!TextUtils.isEmpty(adEventContent)) {
            try {
                ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(this);
                if (sensorTarget != null) {
                    JSONObject object = new JSONObject();
                    object.put("playSource", "启动广告");
                    sensorTarget.setNextSensorParam(object);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Program program = JsonUtil.fromJson(adEventContent, Program.class);
            JumpScreenUtils.jump(program);
        }
        // Registers this activity for background control and gray-mode updates. onDestroy releases
        // both.
        BackGroundController.init(this);
        MenuGrayObserver.getInstance(this).addObserver(this);
        TvLogHelper.info(TAG, "onCreate: Test" + Fragment.class.getName());
        LoginDialogManager.Companion.getInstance().observeLoginState(this);
    }

    @Override
    protected void onCreateComplete(Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        // Receivers are registered before setContentView, so the handlers check views such as
        // topBar and logoView for null before using them.
        LocalBroadcastManager.getInstance(this).registerReceiver(navBroadcastReceiver, createNavIntentFilter());
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(systemBroadcastReceiver, createBootIntentFilter());
        setContentView(getLayoutId());
        KeepFocusUtil.keepActivityFocus(this);

        // The demo badge shows only on stage builds.
        View demo_icon = findViewById(R.id.demo_icon);
        if (demo_icon != null) {
            if (Libs.get().isStageVersion()) {
                demo_icon.setVisibility(View.VISIBLE);
            } else {
                demo_icon.setVisibility(View.GONE);
            }
        }
        contentRoot = getWindow().getDecorView().findViewById(android.R.id.content);
        topBar = findViewById(R.id.top_bar);
        if (topBar != null && topBar instanceof TopBarLayout) {
            ((TopBarLayout) topBar).setTopBarFloatBackGroundView(findViewById(R.id.top_bar_float_back));
        }
        menuBar = findViewById(R.id.list_view);
        mainPageContent = findViewById(R.id.main_page_content);
        floatBackLayout = findViewById(R.id.float_back);
        backgroundView = findViewById(R.id.background);
        rootLayout = findViewById(R.id.id_root);
        logoView = findViewById(R.id.main_panel_logo);
        getIntent();

        // Launch extras must be read before the dispatch below, and initMenuViews must run after
        // menuBar and rootLayout are assigned.
        readLaunchIntent(getIntent());
        initMenuViews();

        if (launchAction != null) {
            // For "news", params is split on '&' and the first two parts open a detail page. For
            // example, "123&video" becomes dispatchAction(this, "123", "video", "OPEN_DETAILS"). A
            // single part does nothing, and any extra parts are ignored.
            if (launchAction.equals("news")) {
                if (launchParams != null) {
                    String[] param = launchParams.split("&");
                    if (param.length > 1) {
                        ActionRouter.dispatchAction(this, param[0], param[1], "OPEN_DETAILS");
                    }
                }
            } else if ("uri".equals(launchAction) && launchParams != null) {
                // For "uri", params is parsed as Program JSON and opened 1500 ms after creation.
                // Parse errors are logged inside openSecondPageFromAd.
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openSecondPageFromAd(launchParams);
                    }
                }, 1500);
            }
        }

        // get presenter
        presenter = new AppMainContract.MainPresenter(getApplicationContext(), this);
        bullyingAdPopup = new BullyingScreenAdPopupWindow(this, findViewById(android.R.id.content),
                new BullyingScreenAdPopupWindow.AdResultListener() {
                    @Override
                    public void onFinish() {
                        // While the activity is alive, a finished ad runs the one-time version
                        // check and then decides the coupon step. On NavFragment or
                        // ContentFragment pages the coupon tool is marked not ready, and other
                        // fragments get bullyingScreenAdFinish. This only happens when no update
                        // dialog is showing and coupons are enabled.
                        if (!BaseNavActivity.this.isFinishing() && !BaseNavActivity.this.isDestroyed()) {
                            TvLogHelper.error(TAG, "BullyingScreenAdPopupWindow onFinish isHandleVersionUpdate=" + versionUpdateHandled);
                            if (!versionUpdateHandled) {
                                checkVersionUpdate();
                                versionUpdateHandled = true;
                            }
                            if (couponDialogTool != null && BossNotifier.INSTANCE.isEnabled()) {
                                if (!XBaseUpdateActivity.isShowUpdateDialog &&
                                        couponEnabled && getCurrentFragment() != null) {

                                    if (getCurrentFragment() instanceof NavFragment ||
                                            getCurrentFragment() instanceof ContentFragment) {
                                        couponDialogTool.setOutShowReady(false);
                                    } else {
                                        couponDialogTool.bullyingScreenAdFinish();
                                    }
                                }
                            }
                        } else {
                            // If the activity is already finishing or destroyed, and also on
                            // interrupt, the update-dialog task is just marked complete.
                            updateUpdateDialogTaskComplete(true);
                        }

                    }

                    @Override
                    public void onInterrupt() {
                        updateUpdateDialogTaskComplete(true);

                    }
                });
        if (getIntent() != null) {
            // The popup receives the same AdEventContent extra that onCreate used for the launch
            // jump.
            bullyingAdPopup.setAd(getIntent().getStringExtra("AdEventContent"));
        }
        Libs.get().enterMainCompleted();

        registerConnectivityReceiver();
    }

    private void pushPageLog() {
        // Sends the EPG page log only when PushManagerUtils holds a non-empty page id. It is
        // called on every resume.
        String mPageId = PushManagerUtils.epgPageId;
        TvLogHelper.error(TAG, "pushEpgLog: xyz----pageID=" + mPageId);
        if ((!TextUtils.isEmpty(mPageId))) {
            PushManagerUtils.sendEpgLog(mPageId);
        }
    }

    private void readLaunchIntent(Intent intent) {
        if (intent != null) {
            launchAction = intent.getStringExtra("action");
            launchParams = intent.getStringExtra("params");

            TvLogHelper.error("---External", launchAction + "--" + launchParams);

            // Only "panel" sets fromOuter. Other actions leave its earlier value in place, and
            // only the reset broadcast clears it.
            if (TextUtils.equals(launchAction, "panel")) {
                fromOuter = true;
            }
        }
    }

    private IntentFilter createBootIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BOOT_GUIDE_READY_ACTION);
        filter.addAction(REMOTE_BACKGROUND_READY_ACTION);
        filter.addAction(LOGO_CHANGE_ACTION);
        return filter;
    }

    private IntentFilter createNavIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renrofen.nav.top");
        intentFilter.addAction("com.renrofen.nav.id");
        intentFilter.addAction("com.renrofen.nav.default");
        intentFilter.addAction("com.renrofen.nav.my");
        intentFilter.addAction("com.renrofen.reset.outer");
        intentFilter.addAction("com.renrofen.list.position.change");
        return intentFilter;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TvLogHelper.info(TAG, "onNewIntent");
        // Only updates launchAction and launchParams. The launch dispatch in onCreateComplete does
        // not run again.
        readLaunchIntent(intent);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            // Decisions use the remapped code from the key mapper, while the original event is
            // what gets forwarded to handlers and super.
            int center = SystemConfig.getKeyMapperInstance().mapKeyCode(event);
            TvLogHelper.debug(TAG, "current dispatchKeyEvent: = " + center);
//            本地广告按键监听
            CurtainAdView.notifyKeyEvent(event);

            // 按键未启用时屏蔽方向键
            if ((center == KeyEvent.KEYCODE_DPAD_DOWN || center == KeyEvent.KEYCODE_DPAD_LEFT || center == KeyEvent.KEYCODE_DPAD_UP || center == KeyEvent.KEYCODE_DPAD_RIGHT) && !keyEventsEnabled) {
                // Swallows the direction key entirely, so neither the focused view nor the
                // handling below sees it.
                return true;
            }

//            当前是否处于用户观影引导的状态拦截按键
            if (rootLayout instanceof ViewGuideContainer && ((ViewGuideContainer) rootLayout).isShowing()) {
                // From here on, the first visible overlay takes the key in a fixed order: guide
                // tip, full-screen ad, tips popup, alert popup, coupon dialog. Each showing
                // overlay returns its own result and nothing after it runs.
                return ((ViewGuideContainer) rootLayout).dispatchKeyEventToTip(event);
            }
//            霸屏广告按键监听
            if (bullyingAdPopup != null && bullyingAdPopup.isShowing()) {
                return bullyingAdPopup.dispatchKeyEvent(event);
            }
            if (tipsAdPopupWindow != null && tipsAdPopupWindow.onKeyEvent(event)) {
                return true;
            }
            if (alertPopupWindow != null && alertPopupWindow.onKeyEvent(event)) {
                return true;
            }
//            兑换卡弹窗按键监听
            if (couponDialogTool != null && couponDialogTool.getMCouponDialog() != null && couponDialogTool.getMCouponDialog().isShowing()) {
                return couponDialogTool.getMCouponDialog().dispatchKeyEvent(event);
            }

            // When the base class asks to interrupt, all custom handling below is skipped and the
            // key goes straight to the standard dispatch.
            if (interruptKeyEvent(event)) {
                return super.dispatchKeyEvent(event);
            }

            // When the player is not set to finish on pause, the config is refreshed on every key.
            // Otherwise the value captured in onPause is used.
            if (!SystemConfig.getCenter().isPauseFinishPlayer()) {
                playerConfig = NoOpPlayerControl.getInstance().getPlayerConfig();
            }

            // In full screen with a player config, each non-Back key must be accepted by the
            // focused immersive block. If the block rejects it, the key is consumed here.
            if (null != playerConfig && isFullScreen()) {
                if (center != KeyEvent.KEYCODE_BACK) {
                    if (!handleBlockKeyEvent()) {
                        return true;
                    }
                }
            }

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Only down events are throttled, and one flavor is exempt. Up events always
                // continue.
                if (!"xunma".equals(Libs.get().getFlavor()) && SystemUtils.shouldThrottle()) {
                    return true;
                }
            }

            if (center == KeyEvent.KEYCODE_BACK) {
                // Back acts only on the down event. The matching up event is consumed so it cannot
                // trigger a second action.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }

                if (null != playerConfig && isVideoFullScreen()) {

                    // Back is ignored for 3000 ms after resume. For example, resuming at t and
                    // pressing Back at t+2000 does nothing, while t+3500 leaves full screen and
                    // clears playerConfig.
                    if (System.currentTimeMillis() - lastResumeTime < 3000) {
                        return true;
                    }

                    exitFullScreen();
                    playerConfig = null;
                    return true;
                }

                // With no navigation data, Back opens ExitActivity for a result, and
                // onActivityResult exits the app on RESULT_OK.
                if (isNavEmpty()) {
                    TvLogHelper.debug(TAG, "navIsEmpty");
                    startActivityForResult(new Intent(this, ExitActivity.class), 0);
                    return true;
                }
                if (handleMenuKey(event)) {
                    return true;
                }

                // With the menu bar focused and an exit pending, one flavor finishes directly for
                // outside launches. A subclass that refuses to finish gets a nav-default broadcast
                // instead. Otherwise the activity finishes directly or opens ExitActivity,
                // depending on flavor and launch source.
                if (menuBar != null && menuBar.hasFocus()) {
                    if (isMenuExitPending()) {
                        TvLogHelper.debug("ExitAPP", "startActivityForResult: exitapp .......11211");
                        if (fromOuter && Libs.get().getFlavor().equals("pptv")) {
                            finish();
                            LoginSpUtil.setExitAppStatus(true);
                            return true;
                        }
                        if (!shouldFinishOnExit()) {
                            BroadcastSender.sendNavDefault(this);
                            return true;
                        }
                        if (Libs.get().getFlavor().equals("funshion")) {
                            finish();
                            LoginSpUtil.setExitAppStatus(true);
                        } else if (fromOuter && Libs.get().getFlavor().equals("konka")) {
                            TvLogHelper.info(TAG, "fromOuter && KANGJIA");
                            finish();
                            LoginSpUtil.setExitAppStatus(true);
                        } else {
                            TvLogHelper.debug("ExitAPP", "startActivityForResult: exitapp .......");
                            startActivityForResult(new Intent(this, ExitActivity.class), 0);
                        }
                        return true;
                    }
                    // Without a pending exit, Back either broadcasts nav-default or finishes. No
                    // return follows finish(), so control continues to the top-bar check and then
                    // to super.
                    if (!shouldFinishOnExit()) {
                        BroadcastSender.sendNavDefault(this);
                        return true;
                    }
                    finish();
                }
                // Back from the top bar only moves focus down to the menu bar.
                if (topBar.hasFocus()) {
                    if (menuBar != null) {
                        menuBar.requestFocus();
                        return true;
                    }
                }

            } else if (center == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Down from the top bar jumps to the menu bar when a TopBarLayout reports
                // down-focus status, or when the bar is a TopView. Otherwise normal focus search
                // runs.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (topBar != null && topBar.hasFocus()) {
                        if (topBar instanceof TopBarLayout && ((TopBarLayout) topBar).getDownFocusStatus()) {
                            menuBar.requestFocus();
                            return true;
                        }
                        if (topBar instanceof TopView) {
                            menuBar.requestFocus();
                            return true;
                        }
                    }
                }
            } else if (center == KeyEvent.KEYCODE_DPAD_UP) {
                // Up from the menu bar hands focus to the top bar's default target. If the bar
                // does not accept it, normal dispatch handles the key.
                if (event.getAction() == KeyEvent.ACTION_DOWN && menuBar != null && menuBar.hasFocus()) {
                    if (topBar instanceof IDefaultFocus && ((IDefaultFocus) topBar).requestDefaultFocus()) {
                        return true;
                    }
                }
            } else if (center == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (handleMenuKey(event)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Any exception in the chain is printed and the key falls through to the standard
            // dispatch.
            e.printStackTrace();
        }

        return super.dispatchKeyEvent(event);
    }

    // 直接调用父类的按键分发
    boolean dispatchKeyEventDirectly(KeyEvent event) {
        // Lets subclasses skip this class's whole key chain and use the framework dispatch
        // directly.
        return super.dispatchKeyEvent(event);
    }

    public boolean handleBlockKeyEvent() {
        try {
            // Looks at the focused item of the current BaseFragment's container for a child tagged
            // "custom". Only a focused ImmersiveListBlock decides the result, and every other
            // case, including exceptions, returns false.
            if (getCurrentFragment() instanceof BaseFragment) {
                BaseFragment currentFragment = ((BaseFragment) getCurrentFragment());
                if (currentFragment != null) {
                    ViewGroup itemContainer = currentFragment.getItemContainer();
                    if (itemContainer != null) {
                        View v = itemContainer.getFocusedChild();
                        if (v != null) {
                            View focusView = v.findViewWithTag("custom");
                            TvLogHelper.error(TAG, "handleKeyEventForBlock custom=" + focusView);
                            if (focusView instanceof ImmersiveListBlock && focusView.hasFocus()) {
                                return ((ImmersiveListBlock) focusView).handleKeyEventForBlock();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public void focusMenuBar() {
        // A NavFragment is unwrapped to its content fragment first, so both page kinds end in
        // ContentFragment.backToMenuBar.
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof NavFragment) {
            fragment = ((NavFragment) fragment).getContentFragment();
        }
        if (fragment instanceof ContentFragment) {
            ((ContentFragment) fragment).backToMenuBar();
        }
    }

    @Override
    protected boolean isInterruptVersionUpdate() {
        return true;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // On API 26 and later, the fragment manager's active map is emptied before saving. The
        // fragments key is also removed after super, so nothing about fragments is carried into
        // the next onCreate.
        if (Build.VERSION.SDK_INT >= 26) {
            clearFragmentCache();
        }

        super.onSaveInstanceState(outState);
        if (outState != null && outState.containsKey("android:support:fragments")) {
            outState.remove("android:support:fragments");
        }
    }

    @Override
    protected void onDestroy() {
        TvLogHelper.error("CBoxTV", "MainActivity onDestory");
        super.onDestroy();
        // Nulling the token voids any coupon task still queued from onResume.
        couponRunnable = null;

        if (bullyingAdPopup != null) {
            bullyingAdPopup.destroy(true);
            bullyingAdPopup = null;
        }
        BackGroundController.release(this);
        // Each receiver is unregistered in its own try block, so a failure on one still lets the
        // other and the later cleanup run.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(navBroadcastReceiver);
            navBroadcastReceiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            LocalBroadcastManager.getInstance(AppContext.getContext5()).unregisterReceiver(systemBroadcastReceiver);
            systemBroadcastReceiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }

        // The subclass releases its own resources after the presenter is gone and before the
        // gray-mode observer is removed.
        releaseResources();

        MenuGrayObserver.getInstance(this).deleteObserver(this);

        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }

        if (backgroundView instanceof VideoPlayerLayer) {
            ((VideoPlayerLayer) backgroundView).onDestroy();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Captures the player config at pause time, so Back handling after a return can tell
        // whether video was full screen. Popups are blocked from showing while paused.
        playerConfig = NoOpPlayerControl.getInstance().getPlayerConfig();
        if (bullyingAdPopup != null) {
            bullyingAdPopup.setShowEnable(false);
        }
        if (couponDialogTool != null) {
            couponDialogTool.setShowEnable(false);
        }
    }

    @Override
    protected void onResume() {
        // The resume time is recorded first because the Back handling in dispatchKeyEvent measures
        // its 3000 ms window from it.
        lastResumeTime = System.currentTimeMillis();
        Fragment targetFragment = getCurrentFragment();

        if (targetFragment != null && targetFragment instanceof NavFragment) {
            MainListPageManager pageManager = ((NavFragment) targetFragment).pageManager;
            if (pageManager != null) pageManager.uploadLog();
        }

        if (presenter != null) {
            presenter.onResume();
        }
        if (bullyingAdPopup != null) {
            bullyingAdPopup.setShowEnable(true);
        }

        if (couponDialogTool != null) {
            couponDialogTool.setShowEnable(true);
        }

        pushPageLog();
        TvLogHelper.error(TAG, "BaseNavActivity onResume--------");
        // Runs 6500 ms after resume. It refreshes the notifier, then either replaces the coupon
        // tool with a fresh one that loads data, or destroys the existing one when coupons are
        // off. super.onResume is called only after this is posted.
        MainThreadPoster.getInstance().postDelayed(couponRunnable = new Runnable() {
            @Override
            public void run() {
                if (couponRunnable != this || isFinishing() || isDestroyed()) {
                    return;
                }
                TvLogHelper.error(TAG, "BaseNavActivity onResume22222--------");
                BossNotifier.INSTANCE.refresh();
                if (couponEnabled && BossNotifier.INSTANCE.isEnabled()) {
                    if (couponDialogTool != null) {
                        couponDialogTool.destoryCouponDataAndDialog();
                    }
                    couponDialogTool = new CouponDialogLogicTool(BaseNavActivity.this);
                    couponDialogTool.getData();
                } else {
                    if (couponDialogTool != null) {
                        couponDialogTool.destoryCouponDataAndDialog();
                    }
                }
            }
        }, 1000 * 6 + 500);
        super.onResume();
    }

    public boolean isVideoFullScreen() {
        // True only when a config was captured and it reports full screen. Null means not full
        // screen.
        if (playerConfig != null && playerConfig.isFullScreen) {
            return true;
        }
        return false;
    }

    private void openSecondPageFromAd(String param) {
        TvLogHelper.info(TAG, "toSecondPageFromAd");
        try {
            Program p = JsonUtil.fromJson(param, Program.class);
            JumpScreenUtils.jump(p);
        } catch (Exception e) {
            TvLogHelper.error(TAG, e.toString());
        }
    }

    // 逐级向上恢复父布局的默认尺寸，直到 content 根布局
    private void adjustParentLayout(View decorView, int dw, int dh, int w, int h) {
        // Walks up from the player, one ancestor at a time. An ancestor exactly screen-sized gets
        // the default size, and any other shrinks by dw and dh. At the content root, the margins
        // are zeroed and the walk stops. For example, on a 1920x1080 screen with a 960x540
        // default, a 1920x1080 parent becomes 960x540.
        if (decorView.getParent() == null || !(decorView.getParent() instanceof ViewGroup)) {
            return;
        }

        ViewGroup parent = ((ViewGroup) decorView.getParent());
        int id = parent.getId();
        if (id == android.R.id.content) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) parent.getLayoutParams();
            lp.leftMargin = 0;
            lp.topMargin = 0;
            parent.setLayoutParams(lp);
            return;
        }


        ViewGroup.LayoutParams lp = parent.getLayoutParams();
        boolean bFullScreen = parent.getWidth() == w && parent.getHeight() == h;
        if (bFullScreen) {
            lp.width = playerConfig.defaultWidth;
            lp.height = playerConfig.defaultHeight;
        } else {
            lp.width = parent.getWidth() - dw;
            lp.height = parent.getHeight() - dh;
        }

        parent.setLayoutParams(lp);
        adjustParentLayout(parent, dw, dh, w, h);
    }

    private void exitFullScreen() {
        // Does nothing unless a screen-sized live player is found. It needs playerConfig to be
        // non-null, which the Back path checks before calling.
        View v = getWindow().getDecorView();
        LivePlayerView livePlayerView = findLivePlayerView(v);
        if (livePlayerView == null) {
            return;
        }
        livePlayerView.exitFullScreen(false);

        int w = ScreenUtils2.getScreenWidth();
        int h = ScreenUtils2.getScreenHeight();
        // The size gap between screen and default is what each non-full-screen ancestor shrinks
        // by. For example, 1920 - 960 = 960 wide.
        int dw = w - playerConfig.defaultWidth;
        int dh = h - playerConfig.defaultHeight;
        adjustParentLayout(livePlayerView, dw, dh, w, h);

        ViewGroup.LayoutParams lp = livePlayerView.getLayoutParams();
        lp.width = playerConfig.defaultWidth;
        lp.height = playerConfig.defaultHeight;
        livePlayerView.setLayoutParams(lp);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // On regaining window focus while the top bar holds focus and its animation is blocked,
        // focus is sent back to the menu bar through the current fragment.
        if (hasFocus && isTopBarAnimationBlocked()) {
            TvLogHelper.debug(TAG, "onWindowFocusChanged: invokeToMenuBarForTopBar");
            focusMenuBar();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        TvLogHelper.debug(TAG, "onBackPressed");
    }

    public abstract Fragment getCurrentFragment();

    @Override
    public void syncServerTime(Long time) {
        if (topBar != null && topBar instanceof TopBarLayout) {

            // The text shown comes from TimeUtils2's current time formatted as HH:mm, not from the
            // passed value.
            String serverTime = TimeUtils2.getInstance().formatCurrentTime("HH:mm");

            ((TopBarLayout) topBar).syncServerTime(serverTime);
        }
    }

    protected abstract int getLayoutId();

    @Override
    public void update(Observable o, Object arg) {
        // Ignores any notification that is not a MenuGray and any call made before the window has
        // a decor view.
        if (!(arg instanceof MenuGrayObserver.MenuGray)) {
            return;
        }

        if (getWindow() == null || getWindow().getDecorView() == null) {
            return;
        }
        View root = getWindow().getDecorView();
        if (root == null) {
            return;
        }
        if (pendingUpdateRunnable != null) {
            root.removeCallbacks(pendingUpdateRunnable);
            pendingUpdateRunnable = null;
        }

        // Debounces gray-mode changes by 200 ms. For example, two updates 100 ms apart apply only
        // the second.
        root.postDelayed(this.pendingUpdateRunnable = () -> applyGrayState(arg, root), 200);
    }

    private void applyGrayState(Object arg, View root) {
        MenuGrayObserver.MenuGray menuGray = (MenuGrayObserver.MenuGray) arg;
        // Type 1 turns the whole decor view gray, and any other type restores normal colors. The
        // pending field is cleared once the change has run.
        if (menuGray.getType() == 1) {
            GrayFrameLayout.setUpGray(root);
        } else {
            GrayFrameLayout.reset(root);
        }
        pendingUpdateRunnable = null;
    }

    // 顶部栏与菜单的隐藏/显示动画
    protected void animateTopBar(boolean isHide) {
        // A NavFragment without a sub menu only toggles its own menu visibility. With a sub menu,
        // the whole menu bar is hidden and the fragment is told through a broadcast.
        Fragment f = getCurrentFragment();

        boolean hasSubMenu = false;
        if (f instanceof NavFragment) {
            if (((NavFragment) f).hasSubMenu()) {
                hasSubMenu = true;
            } else {
                ((NavFragment) f).setMenuVisible(!isHide);
            }
        }

        ArrayList<Animator> animatorList = new ArrayList<>();
        int off28px = AppContext.getContext5().getResources().getDimensionPixelOffset(R.dimen.height_28px);
        int off10px = AppContext.getContext5().getResources().getDimensionPixelOffset(R.dimen.height_10px);
        int off42px = AppContext.getContext5().getResources().getDimensionPixelOffset(R.dimen.height_42px);

        View view = topBar;
        // Visibility changes at once, while the 300 ms animation below moves translationY. Hiding
        // slides the bar up by its measured height, and showing returns it to 0.
        view.setVisibility(isHide ? View.GONE : View.VISIBLE);

        // 记录号
        PropertyValuesHolder pvh = null;
        if (isHide) {
            pvh = PropertyValuesHolder.ofFloat("translationY", topBar.getTranslationY(), -topBar.getMeasuredHeight());

            // The record-number view is hidden whenever the bar hides, but shown again only when
            // no full-screen playback is running.
            View recordNumberView = contentRoot.findViewWithTag("tag_fg_record_number");
            if (recordNumberView != null) {
                recordNumberView.setVisibility(View.INVISIBLE);
            }

        } else {
            pvh = PropertyValuesHolder.ofFloat("translationY", topBar.getTranslationY(), 0);

            if (!NoOpPlayerControl.getInstance().isFullScreenPlaying(this)) {
                View recordNumberView = contentRoot.findViewWithTag("tag_fg_record_number");
                if (recordNumberView != null) {
                    recordNumberView.setVisibility(View.VISIBLE);
                }
            }
        }

        animatorList.add(ObjectAnimator.ofPropertyValuesHolder(topBar, pvh));

        // 菜单
        if (!hasSubMenu) {
            // Without a sub menu, the menu bar stays on screen: the float backdrop appears behind
            // it and its margins switch between the shown and hidden values.
            floatBackLayout.setVisibility(isHide ? View.VISIBLE : View.GONE);
            RelativeLayout.LayoutParams menuBarLL = (RelativeLayout.LayoutParams) menuBar.getLayoutParams();
            menuBarLL.topMargin = !isHide ? off28px : off10px;
            menuBarLL.bottomMargin = !isHide ? 0 : off42px;
        } else {
            menuBar.setVisibility(isHide ? View.GONE : View.VISIBLE);
            BroadcastSender.sendFragmentNavChange(!isHide, BaseNavActivity.this);
        }

        RelativeLayout.LayoutParams mainPageContentLL = (RelativeLayout.LayoutParams) mainPageContent.getLayoutParams();
        // Hiding drops the rule that keeps the content below the menu list, so the content fills
        // the space the bar left. Showing restores that rule and a zero top margin.
        if (isHide) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mainPageContentLL.removeRule(RelativeLayout.BELOW);
            } else {
                mainPageContentLL.addRule(RelativeLayout.BELOW, 0);
            }
            mainPageContentLL.height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (!hasSubMenu) {
                mainPageContentLL.topMargin = off28px;
            }
        } else {
            mainPageContentLL.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mainPageContentLL.addRule(RelativeLayout.BELOW, R.id.list_view);
            mainPageContentLL.topMargin = 0;
        }
        // Brought to front so the backdrop and menu draw above the content, which now overlaps
        // them.
        floatBackLayout.bringToFront();
        menuBar.bringToFront();

        // Clipping is turned off while the bar is hidden, so content children can draw outside
        // their bounds.
        mainPageContent.setClipChildren(!isHide);
        mainPageContent.setClipToPadding(!isHide);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.playTogether(animatorList);
        set.start();

        // A TopView is also told its visibility, and its popup is dismissed when hiding.
        if (topBar != null && topBar instanceof TopView) {
            ((TopView) topBar).setVisible(!isHide);
            if (isHide) {
                ((TopView) topBar).hidPopuView();
            }
        }
    }

    public boolean isTopBarAnimationBlocked() {
        // Applies only while the top bar has focus. Sub-navigation pages always block, the main
        // activity asks its TopBarLayout, and all other cases return false.
        if (topBar != null && topBar.hasFocus()) {
            if (this instanceof SubNavActivity) {
                // 二级页禁用掉动画
                return true;
            } else if (this instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) this;
                if (mainActivity != null && topBar instanceof TopBarLayout) {
                    return ((TopBarLayout) topBar).notSupportAnimationForCurrentFocus();
                }
            }
        }

        return false;
    }

    public void updateCouponDialog(boolean inShow) {

        if (couponDialogTool == null) return;
        // Showing needs both the request and an enabled notifier. Any other call tears down the
        // coupon data and dialog.
        if (inShow && BossNotifier.INSTANCE.isEnabled()) {
            couponDialogTool.setOutShowReady(true);
            couponDialogTool.showCouponDialog();
        } else {
            couponDialogTool.destoryCouponDataAndDialog();
        }

    }

    @Override
    public Boolean leftMorePosterViewIsVisible() {
        // Stays false unless a subclass overrides supportsLeftMorePoster. Then the answer comes
        // from a ContentFragment only.
        if (!supportsLeftMorePoster()) {
            return false;
        }
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof ContentFragment) {
            return ((ContentFragment) fragment).isLeftMorePosterVisible();
        }
        return false;
    }

    protected boolean supportsLeftMorePoster() {
        return false;
    }

    @Override
    public void setLeftMorePosterView(Program program, Boolean value) {
        // Does nothing unless the subclass opts in and the current fragment is a ContentFragment.
        if (!supportsLeftMorePoster()) {
            return;
        }
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof ContentFragment) {
            ((ContentFragment) fragment).setLeftMorePosterView(program, value);
        }
    }

    @Override
    public void onError(@NonNull Context context, @NonNull String errorCode, @Nullable String errorMessage) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code is not checked, so RESULT_OK from any activity started for a result
        // exits the whole app and records the exit status.
        if (resultCode == RESULT_OK) {
            TvLogHelper.debug("ExitAPP", "onActivityResult: exitapp .......");
            ActivityStacks.get().ExitApp(BaseNavActivity.this);
            LoginSpUtil.setExitAppStatus(true);
        }
    }

    // 通过反射清空 FragmentManager 中缓存的活动 fragment
    public void clearFragmentCache() {
        // The private "mActive" field is read reflectively and cast to HashMap. If it is missing
        // or of another type, the exception is printed and nothing is cleared.
        try {
            Field f = FragmentManager.class.getDeclaredField("mActive");
            f.setAccessible(true);
            HashMap mActive = (HashMap) f.get(getSupportFragmentManager());
            TvLogHelper.debug(TAG, "activeFragments = " + mActive);
            if (mActive != null) {
                mActive.clear();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setMode(int mode) {
        // Only logs the mode. No state changes.
        TvLogHelper.debug(TAG, "setBackFrom(from=" + mode + ")");
    }
}
