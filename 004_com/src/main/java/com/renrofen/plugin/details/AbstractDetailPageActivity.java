/*
 * Base activity for the content detail pages. onCreateComplete reads the launch intent into shared
 * fields and finishes the page when no video id is found. Otherwise it hands off to the subclass
 * through initDetailData, then starts the logo load and the readiness wait that gates key
 * handling. dispatchKeyEvent routes keys in a fixed order through popups, subclass hooks and the
 * ContentPlugin children of the episode layout. The page background comes from an ad request:
 * showAd picks the ad's cached file or a default URL, applyBackgroundImage fades it in over the
 * main background, and the sticky top menu later reverses or replays that fade. The rest builds
 * analytics trackers from the page's fields and tears everything down in onDestroy.
 */
package com.renrofen.plugin.details;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renrofen.HttpBuilder;
import com.renrofen.MainThreadPoster;
import com.renrofen.TencentManager;
import com.renrofen.VideoPlayerView;
import com.renrofen.bean.AdBeanV2;
import com.renrofen.bean.BaseUrlResult;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.context.ContextSetting;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.libs.util.LoadingGenerator;
import com.renrofen.plugin.details.conn.ad.ADConfig;
import com.renrofen.plugin.details.presenter.AdPresenter;
import com.renrofen.plugin.details.util.AbstractSensorPageClick;
import com.renrofen.plugin.details.util.EventTracker;
import com.renrofen.plugin.details.util.PageClickTracker;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.util.SensorTrackerHelper;
import com.renrofen.plugin.details.view.button.ButtonTipsPopup;
import com.renrofen.plugin.details.view.locktop.DetailBaseLockTopView;
import com.renrofen.plugin.details.view.locktop.LockTopController;
import com.renrofen.plugin.details.view.locktop.LockTopProvider;
import com.renrofen.plugin.details.views.ContentPlugin;
import com.renrofen.plugin.details.views.SelectEpisodeView;
import com.renrofen.plugin.details.views.SmoothScrollView;
import com.renrofen.plugin.usercenter.net.NetClient;
import com.renrofen.plugin.usercenter.v2.TokenRefreshUtil;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.quitcktrack.QuickTrackingHelper;
import com.renrofen.quitcktrack.QuickTrackingPage;
import com.renrofen.typeface.ContextTypefaceDownloader;
import com.renrofen.typeface.TypefaceManager;
import com.renrofen.uaction.UActionSync;
import com.renrofen.uaction.UCLoggerAdapter;
import com.renrofen.uc.UCConfiguration;
import com.renrofen.user.UserConfigProvider;
import com.renrofen.user.UserService;
import com.renrofen.user.entity.HalfLoginConfig;
import com.renrofen.usercenter.UserCenterService;
import com.renrofen.utils.ScreenUtils2;
import com.renrofen.utils.SystemUtils;
import com.renrofen.utils.ToastUtil;
import com.renrofen.plugin.details.ViewUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import tv.newtv.cboxtv.AppContext;
import tv.newtv.cboxtv.MediaSyncService;
import tv.newtv.plugin.mainpage.R;

public abstract class AbstractDetailPageActivity extends BaseActivity implements ViewResetListener,
    AdPresenter.AdShowListener, UserConfigProvider {

    private static final String TAG = "AbstractDetailPageActiv";

    /**
     * Set from the "screeningKey" extra in onCreateComplete and left at 0 when that extra is
     * absent.
     */
    protected int screeningKey;

    /**
     * Starts as the "videoId" extra and is overwritten by "content_uuid" when that extra is
     * present. onCreateComplete finishes the page if it is still empty, so later code can count on
     * a non-empty value.
     */
    protected String videoId;

    /**
     * From the "focusId" extra. While it is empty, onCreateComplete reads the highlightVid and
     * isShortVideo extras instead.
     */
    protected String focusId;

    /**
     * First the "cmdInfo" extra, then replaced by "content_type" when that is present. The
     * typeface check sees the first value, and buildDetailInfo copies the final value into each
     * click tracker.
     */
    protected String cmdInfo;

    public String contentLUuid;
    /**
     * From the "content_child_uuid" extra and handed to subclasses by getChildUuid.
     */
    private String contentChildUuid;

    /**
     * Stored by setRecommendParams and returned unchanged by getRecommendParams; this class gives
     * it no other meaning.
     */
    private String recommendParams;

    /**
     * From the "from_history" extra. onViewReset clears it, so a page that is reused for new
     * content no longer counts as opened from history.
     */
    protected boolean fromHistory = false;

    /**
     * True only when the "videoId" extra itself was present. A page started with "content_uuid"
     * alone never has its loading view removed by hideLoading.
     */
    private boolean hasVideoId;
    /**
     * Created lazily by requestAd, destroyed and recreated by onViewReset, and destroyed and
     * nulled in onDestroy. Its ad results come back through showAd.
     */
    private AdPresenter detailAdPresenter;
    /**
     * The image that is actually applied, chosen in showAd. While it is empty,
     * transitionBackground does nothing and applyBackgroundImage reports failure.
     */
    private String backgroundUrl;
    /**
     * The fallback recorded by resetBackground and setBackgroundAndNotify right after the ad
     * request is issued. showAd uses it when the ad has no cached file.
     */
    private String defaultBackgroundUrl;
    /**
     * Both actions arrive as local broadcasts; buildReceiverFilter puts them into one filter for
     * bootReceiver.
     */
    private static final String BOOT_GUIDE_READY_ACTION = "com.renrofen.bootguide.ready";
    private static final String LOGO_READY_ACTION = "com.renrofen.logo.ready";
    /**
     * The gate checked first in dispatchKeyEvent. It is written only from the initTencent
     * callbacks in onCreateComplete and is never set back to false.
     */
    private boolean pageReady = false;

    public String cpId;
    public String contentLabel = "内容";

    /**
     * A boot-guide-ready broadcast only reloads the logo into the existing view. A logo-ready
     * broadcast first asks the subclass for a fresh view and then loads into it.
     */
    private BroadcastReceiver bootReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BOOT_GUIDE_READY_ACTION.equals(intent.getAction())) {
                loadLogo();
            } else if (LOGO_READY_ACTION.equals(intent.getAction())) {
                // Replaces any earlier view reference. With the default createLogoView this sets
                // it to null, and loadLogo then returns at once.
                logoView = createLogoView();
                loadLogo();
            }
        }
    };

    /**
     * Loads the "LOGO_DETAIL"/"image1" URL from BootGuide into logoView when that view is an
     * ImageView. An empty URL loads nothing. A failed load falls back to the bundled logo
     * drawable, and a null drawable on success keeps the current image.
     */
    private void loadLogo() {
        // logoView is assigned only in bootReceiver, so the call made from onCreateComplete
        // returns here unless a logo-ready broadcast has already arrived.
        if (logoView == null) {
            return;
        }
        String logo = BootGuide.getBaseUrl("LOGO_DETAIL", "image1");
        TvLogHelper.debug("DetailActivity", "get LOGO=" + logo);
        if (!TextUtils.isEmpty(logo)) {
            ImageLoader.loadImage(new IImageLoader.Builder(null, this, logo)
                .setCallback(new com.renrofen.libs.callback.LoadCallback<Drawable>() {
                    @Override
                    public void onFailed(Drawable drawable) {
                        if (logoView instanceof ImageView) {
                            ((ImageView) logoView).setImageResource(R.drawable.logo);
                        }
                    }

                    @Override
                    public void onSuccess(Drawable drawable) {
                        if (drawable == null) {
                            return;
                        }
                        if (logoView instanceof ImageView) {
                            ((ImageView) logoView).setImageDrawable(drawable);
                        }
                    }
                }));
        }
    }

    /**
     * Hook for subclasses that show a logo. The default null means no logo is ever loaded.
     */
    @Nullable
    protected View createLogoView() {
        return null;
    }

    /**
     * Written only by bootReceiver and read by loadLogo and its callbacks.
     */
    private View logoView;

    @Nullable
    @Override
    public String getCurrentPage() {
        return Constant.ACTIVITY_PAGE_DETAIL;
    }

    @Override
    protected String[] getNeedPlugins() {
        return super.getNeedPlugins();
    }

    @Override
    public boolean isFullScreen() {
        return super.isFullScreen();
    }

    /**
     * Called once from onCreateComplete, after every intent extra is read and videoId is known to
     * be non-empty, and before the logo load and the initTencent call. savedInstanceState is
     * passed on unchanged.
     */
    protected abstract void initDetailData(@Nullable Bundle savedInstanceState, String videoId);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Points TypefaceManager at the "TYPE_FACE" base URL with a downloader built on the
     * application context rather than the activity.
     */
    private void loadTypeFace() {
        TypefaceManager.configure(BootGuide.getBaseUrl("TYPE_FACE"), new ContextTypefaceDownloader(
            getApplicationContext()));
    }

    /**
     * Builds the user-center configuration: base URL from "USER_BEHAVIOR", the media sync service,
     * sync callback, debug flag and logger. Its auth callback takes the token from StorageManager,
     * treats a non-empty token as logged in, and gets a refreshed token from TokenRefreshUtil.
     */
    private void initUserCenter() {

        UCConfiguration configuration1 = new UCConfiguration.Builder()
                .setNetBaseUrl(BootGuide.getBaseUrl("USER_BEHAVIOR"))// 会员中心域名
                .registerExtSyncService("media", MediaSyncService.getInstance())// 设置自定义数据同步
                .setSyncCallback(UActionSync.getInstance())// 注册数据同步回调
                .setUseDebug(Libs.get().isDebug())// 设置是否启用DEBUG
                .setLogger(new UCLoggerAdapter())
                .setUCAuthCallback(new UCConfiguration.UCAuthCallBack() {

                    @Override
                    public OkHttpClient.Builder apply(OkHttpClient.Builder builder) {
                        return HttpBuilder.getInstance().apply(builder);
                    }

                    @Override
                    public <T> T createInterface(Class<T> tClass) {
                        return NetClient.INSTANCE.createApi(tClass);
                    }

                    @Override
                    public String getUserToken() {
                        String token = StorageManager.getEditor().getToken();
                        // Logs only whether the token is empty, never its value.
                        TvLogHelper.debug("UCLog","getUserToken() empty = "+ TextUtils.isEmpty(token));
                        return token;
                    }

                    @Override
                    public boolean isLogin() {
                        return !TextUtils.isEmpty(StorageManager.getEditor().getToken());
                    }

                    @Override
                    public String onRequestAuth() {
                        return TokenRefreshUtil.getInstance().getNewToken(getApplicationContext());
                    }
                })// 设置数据认证回调
                .build();//最后创建Builder

        UserCenterService.INSTANCE.init2(getApplicationContext(),configuration1);
    }

    /**
     * Does nothing while interruptAutoLogin reports a popup or the ContextSetting state. Otherwise
     * it starts the user service's login handling with this activity.
     */
    private void autoLogin() {
        if (interruptAutoLogin()) {
            return;
        }
        // 自动登录
        UserService.getInstance().getActionHandle().handleLogin(this,this);
    }

    /**
     * Returns true while the button tips popup, the alert popup or the tips-ad popup is showing,
     * or while ContextSetting is enabled. In those cases the delayed login is dropped, not
     * retried. Subclasses may override it to add cases.
     */
    protected boolean interruptAutoLogin(){
        if (ButtonTipsPopup.INSTANCE.isShowing()
                || (alertPopupWindow != null && alertPopupWindow.isPopupShowing())
                || (tipsAdPopupWindow != null && tipsAdPopupWindow.isPopupShowing())) {
            TvLogHelper.error(TAG, "interruptAutoLoginPop: ButtonTipView.tipsIsShow=true" );
            return true;
        }
        ContextSetting contextSetting = ContextSetting.getInstance(this);
        // getInstance is null-checked; a null setting does not block login.
        if (contextSetting != null && contextSetting.isEnabled()) {
            TvLogHelper.error(TAG, "interruptAutoLoginPop: isPlayerFullScreen=true" );
            return true;
        }
        return false;
    }

    /**
     * Installed as a MessageQueue IdleHandler. It posts autoLogin 2.5 s later and returns false,
     * and a false return removes the handler, so it runs at the first idle moment only.
     */
    private boolean scheduleAutoLogin() {
        MainThreadPoster.getInstance().postDelayed(
                this::autoLogin
                ,2500L);
        return false;
    }

    /**
     * Finishes the loading view inside the window's content container. onResume posts this six
     * seconds after each resume.
     */
    private void hideLoading() {
        if (hasVideoId) {
            ViewGroup container = getWindow().getDecorView().findViewById(android.R.id.content);
            LoadingGenerator.finishLoading(container);
        }
    }

    /**
     * For subclasses to call once the content is known. Auto login waits for the first idle point
     * of this thread's queue plus 2.5 s, while the page-view bundle is prepared at once from obj.
     */
    protected void deferStartup(Object obj) {
        Looper.myQueue().addIdleHandler(
                this::scheduleAutoLogin
        );

        trackArticleDetails(obj);
    }

    /**
     * Requests the "cbox_detailpage_background" ad in the "desk" slot with only the non-empty
     * filters. Example: tags "a|b" is sent as "a,b" under "tags", and type "movie" is sent as is.
     * With all three null, as resetBackground passes, the extra map is empty. The result arrives
     * in showAd.
     */
    public void requestAd(String tags, String type, String secondType) {
        if (detailAdPresenter == null) {
            // The presenter is created on first use, so a page that never asks for a background
            // has none until onViewReset.
            detailAdPresenter = new AdPresenter(this);
        }
        Map<String, String> extra = new HashMap<>();
        if (!TextUtils.isEmpty(tags)) {
            extra.put("tags", normalizeTags(tags));
        }
        if (!TextUtils.isEmpty(type)) {
            extra.put("type", type);
        }
        if (!TextUtils.isEmpty(secondType)) {
            extra.put("secondtype", normalizeTags(secondType));
        }

        TvLogHelper.debug("requestADBG", "tags:" + tags + ",videoType:" + type + ",videoClass:"
                          + secondType);
        detailAdPresenter.requestAd("desk", "cbox_detailpage_background", extra);
    }

    /**
     * Both replacements use regular expressions. The two-character sequence "/s" and each "|"
     * become commas, so "x/sy|z" turns into "x,y|z" and then "x,y,z". Empty or null input gives
     * "".
     */
    private String normalizeTags(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        return s.replaceAll("/s", ",")
                .replaceAll("\\|", ",");
    }

    public void setRecommendParams(String recommendParams) {
        TvLogHelper.error(TAG, "requestMarketing recommendParams:" + recommendParams);
        this.recommendParams =recommendParams;
    }

    public String getRecommendParams() {
        return this.recommendParams;
    }

    // ========== 粘性菜单相关 ==========
    protected DetailBaseLockTopView lockTopView;

    /**
     * Wires the sticky top menu into the scroll view. It returns with nothing changed if the root,
     * controller or provider is null. Otherwise it tells the root whether lock-top is supported,
     * and only when it is supported does it install the size settings, the lock-top view provider
     * and the state listener.
     */
    protected void setupLockTop(SmoothScrollView rootLayout, SelectEpisodeView episodeView,
                                LockTopController controller, LockTopProvider provider) {
        if (rootLayout == null || controller == null || provider == null) {
            return;
        }
        // 判断是否需要支持上滑
        boolean flag = SystemConfig.getCenter().isLockTopEnabled();

        //当gimi处于分屏时，不支持上划
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && Libs.get().getFlavor().equals("gimi")
                && isInMultiWindowMode()){
            TvLogHelper.error(TAG, "isInMultiWindowMode");
            flag = false;
        }
        // The flag reaches the root before the early return, so a page without support still has
        // lock-top switched off on its scroll view.
        rootLayout.setSupportLockTop(flag);
        if (!flag) {
            // 不需要上浮菜单
            return;
        }
        // Assigned only when support is on, so lockTopView stays null on pages where the flag is
        // false.
        lockTopView = provider.getLockTopView();

        // The lifted height and the minimum scrollable height come from the height_330px and
        // height_10px dimensions.
        rootLayout.setLockTopBuild(new SmoothScrollView.LockTopBuilder()
                                       // 上浮的高度
                                       .setLockTopHeight(getResources().getDimensionPixelSize(R.dimen.height_330px))
                                       // 可滚动的内容 所需要的最小高度
                                       .setMinScrollHeight(getResources().getDimensionPixelSize(R.dimen.height_10px))
                                       .setLockTopViewProvider(new LockTopViewProvider(this, lockTopView,
                                                                  controller)));
        // 粘性上浮 状态监听
        rootLayout.setLockTopListener(new SmoothScrollView.LockTopListener() {
            @Override
            public boolean canLockTop() {
                return controller.isCanLockTop();
            }

            @Override
            public void lockTop() {
                controller.lockTop();
                setEpisodeVipSource(episodeView, false);
                // A false argument reverses the decor fade back to the main background while the
                // menu is locked. recover passes true, which replays the fade to the loaded image.
                transitionBackground(false);
            }

            @Override
            public void recover() {
                // Recovering restores the VIP source view on the episode view; locking hides it.
                setEpisodeVipSource(episodeView, true);
                controller.recover();
                transitionBackground(true);
            }
        });
    }

    /**
     * Moves the lock-top view out of any current parent and adds it, hidden, at full width and
     * wrap height to the window's content container. That container stops clipping its children
     * and padding, and the controller is then given the view. The removal comes first because
     * addView throws for a child that still has a parent.
     */
    private View attachLockTopView(DetailBaseLockTopView lockTopView, LockTopController controller) {
        if (lockTopView.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) lockTopView.getParent();
            if (parent != null) {
                parent.removeView(lockTopView);
            }
        }
        lockTopView.setVisibility(View.GONE);
        ViewGroup container =
            getWindow().getDecorView().findViewById(android.R.id.content);

        // -1 and -2 are the platform values of MATCH_PARENT and WRAP_CONTENT.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -2);
        container.setClipChildren(false);
        container.setClipToPadding(false);
        lockTopView.setLayoutParams(params);
        container.addView(lockTopView);
        controller.setLockTopView(lockTopView);
        return lockTopView;
    }

    /**
     * Public entry to attachLockTopView that returns the same view it was given.
     */
    public View attachLockTopViewPublic(DetailBaseLockTopView lockTopView, LockTopController controller) {
        attachLockTopView(lockTopView, controller);
        return lockTopView;
    }

    /**
     * Null-safe pass-through: the lock-top listener passes false when locking and true when
     * recovering.
     */
    public void setEpisodeVipSource(SelectEpisodeView episodeView, boolean hasVip) {

        if (episodeView != null) {
            episodeView.setVipSourceView( hasVip);
        }
    }

    /**
     * Does nothing in memory-limited mode, before any background URL was chosen, or when the decor
     * background is not a TransitionDrawable. That last case happens when applyBackgroundImage set
     * the image directly. Each fade takes 150 ms, and startTransition always fades from the main
     * background to the image.
     */
    protected void transitionBackground(boolean toMain) {
        if (SystemUtils.isMemoryLimitedMode()) {
            return;
        }
        if (TextUtils.isEmpty(backgroundUrl)) {
            return;
        }
        if (getWindow() != null && getWindow().getDecorView() != null) {
            if (!(getWindow().getDecorView().getBackground() instanceof TransitionDrawable)) {
                return;
            }

            TransitionDrawable drawable = (TransitionDrawable) getWindow().getDecorView()
                .getBackground();
            if (toMain) {
                drawable.startTransition(150);
            } else {
                drawable.reverseTransition(150);
            }
        }

    }

    /**
     * Requests the background ad with no filters and records url as the fallback that showAd uses.
     * In memory-limited mode it does nothing at all.
     */
    protected void resetBackground(String url) {
        if (SystemUtils.isMemoryLimitedMode()) {
            return;
        }
        requestAd(null, null, null);
        defaultBackgroundUrl = url;
    }

    /**
     * The flag tells the listener whether the background came from the ad's cached file (true) or
     * from the default URL (false).
     */
    public interface BackgroundCallback {

        public void onBackgroundLoaded(boolean isAdBackgroud);

        public void onBackgroundFailed(boolean isAdBackgroud);
    }

    /**
     * Set only by setBackgroundAndNotify and kept until replaced. showEpisodeInfo passes null, so
     * after it no background load notifies anyone.
     */
    protected BackgroundCallback backgroundCallback;

    /**
     * Like resetBackground, but it sends the ad filters and keeps a callback, which
     * applyBackgroundImage notifies on success or failure. Memory-limited mode skips everything,
     * the callback included.
     */
    protected void setBackgroundAndNotify(String url, String tags,
                                          String type, String secondType, BackgroundCallback callback) {
        if (SystemUtils.isMemoryLimitedMode()) {
            return;
        }
        backgroundCallback = callback;
        requestAd(tags, type, secondType);
        defaultBackgroundUrl = url;
    }

    /**
     * Loads backgroundUrl scaled to the screen size. An empty URL or a failed load only reports
     * failure. A missing window or a null drawable returns without any callback.
     */
    protected void applyBackgroundImage(final boolean isflash) {
        if (TextUtils.isEmpty(backgroundUrl)) {
            if (backgroundCallback != null) {
                backgroundCallback.onBackgroundFailed(isflash);
            }
            return;
        }
        ImageLoader.loadImage(new IImageLoader.Builder(null, this, backgroundUrl)
                                  .resize(ScreenUtils2.getScreenWidth(),
                                          ScreenUtils2.getScreenHeight())
                                  .setCallback(new com.renrofen.libs.callback.LoadCallback<Drawable>() {
                                      @Override
                                      public void onFailed(Drawable drawable) {
                                          if (backgroundCallback != null) {
                                              backgroundCallback.onBackgroundFailed(isflash);
                                          }
                                      }

                                      @Override
                                      public void onSuccess(Drawable drawable) {
                                          if (getWindow() == null
                                              || getWindow().getDecorView() == null) {
                                              return;
                                          }
                                          if (drawable == null) {
                                              return;
                                          }
                                          setUpBackground();
                                          if (getResources() != null) {
                                              // With the bundled main_background the decor gets
                                              // two layers, main background under the new image,
                                              // fading in over 150 ms. Without it the image is set
                                              // directly, and transitionBackground later has
                                              // nothing to fade.
                                              if (getResources().getDrawable(R.drawable.main_background) != null) {
                                                  Drawable[] array = new Drawable[2];
                                                  array[0] =
                                                      getResources().getDrawable(R.drawable.main_background);
                                                  array[1] = drawable;
                                                  TransitionDrawable transitionDrawable =
                                                      new TransitionDrawable(array);
                                                  getWindow().getDecorView()
                                                      .setBackground(transitionDrawable);
                                                  transitionDrawable.startTransition(150);
                                              } else {
                                                  getWindow().getDecorView()
                                                      .setBackground(drawable);
                                              }
                                          } else {
                                              getWindow().getDecorView().setBackground(drawable);
                                          }

                                          // The root view's own background is cleared so the decor
                                          // background shows through it.
                                          if (findViewById(R.id.root_view) != null) {
                                              findViewById(R.id.root_view).setBackgroundResource(0);
                                          }
                                          if (backgroundCallback != null) {
                                              backgroundCallback.onBackgroundLoaded(isflash);
                                          }

                                      }
                                  }));
    }

    /**
     * Prepares a reused page for new content. It clears the history flag, destroys the old ad
     * presenter and makes a fresh one, and forgets both background URLs, so transitionBackground
     * does nothing until showAd runs again.
     */
    @Override
    public void onViewReset() {
        fromHistory = false;
        if (detailAdPresenter != null) {
            detailAdPresenter.destroy();
        }
        detailAdPresenter = new AdPresenter(this);
        backgroundUrl = null;
        defaultBackgroundUrl = null;
    }

    /**
     * Every key is swallowed until pageReady is true. That flag is set 500 ms after the Tencent
     * init reports completion, or at once on failure, so keys pressed during startup are dropped
     * rather than queued. The order below sets priority: subclass intercept, alert popup, the
     * interruptKeyEvent bypass to the default dispatch, tips popup, handleKeyEvent, and finally
     * the episode layout children.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (!pageReady) {
            return true;
        }
        // The mapped code decides only the up/down choice further down; every handler still
        // receives the raw event.
        int keyCode = SystemConfig.getKeyMapperInstance().mapKeyCode(event);

        // A subclass that handles keys itself gets the default dispatch at once, skipping popups,
        // hooks and the episode walk.
        if (isCustomKeyHandled()) {
            return super.dispatchKeyEvent(event);
        }
        ViewGroup mSelectEpisodeLayout = findViewById(R.id.episode_root_view);
        if (interceptKeyEvent(event)) {
            return true;
        }

        if (null != alertPopupWindow && alertPopupWindow.interceptKeyEvent(event)) {
            return true;
        }
        if(interruptKeyEvent(event)){
            return super.dispatchKeyEvent(event);
        }
        if (tipsAdPopupWindow != null && tipsAdPopupWindow.onKeyEvent(event)) {
            return true;
        }
        if (handleKeyEvent(event)) {
            return true;
        }
        // Only key-down events take part in the player check and the episode walk; key-up events
        // fall through to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Pages with no episode_root_view use the default dispatch for every key-down.
            if (mSelectEpisodeLayout == null) {
                return super.dispatchKeyEvent(event);
            }
            VideoPlayerView plugin =  getVideoPlayerView2();
            // A focused small-window player gets the first chance to claim the key.
            if (plugin != null && plugin.hasFocus() && plugin.smallWindowInterruptKeyEvent(event)) {
                return true;
            }
            // Finds the focused direct child of the episode layout and offers it the key first,
            // but only if it is a visible ContentPlugin.
            int count = mSelectEpisodeLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View currentFocus = mSelectEpisodeLayout.getChildAt(i);
                if (currentFocus != null) {
                    TvLogHelper.error(TAG, "dispatchKeyEvent: " +
                            currentFocus.hasFocus() +","+
                            currentFocus.getClass().getSimpleName());
                    if (currentFocus.hasFocus()) {

                        TvLogHelper.error(TAG, "dispatchKeyEvent: " +
                                currentFocus.getClass().getSimpleName());
                        if (currentFocus instanceof ContentPlugin
                            && currentFocus.getVisibility() == View.VISIBLE
                            && ((ContentPlugin) currentFocus).interruptKeyEvent(event)) {
                            TvLogHelper.error(TAG, "dispatchKeyEvent: return true");
                            return true;
                        }
                        // 添加响应转移点击事件到上下键事件中
                        int step;
                        boolean needForward;
                        // Up walks toward earlier children with step -1. Down walks toward later
                        // children with step 1, but only after handleDpadDown declines. Any other
                        // key gets step 0 and no walk. Example: focus in child 2 and key down
                        // offers the event to children 3, 4 and onward until a visible
                        // ContentPlugin claims it.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            step = -1;
                            needForward = true;
                        } else if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
                            step = 0;
                            needForward = false;
                        } else {
                            if (handleDpadDown(event)) {
                                return true;
                            }
                            step = 1;
                            needForward = true;
                        }
                        TvLogHelper.error(TAG, "dispatchKeyEvent: " +
                                i + "," + step + "," + needForward);
                        int index = i;
                        // The walk ends once index leaves the range. getChildAt gives null just
                        // past the last child, which fails the instanceof test, and the next step
                        // then breaks out.
                        while (needForward) {
                            index += step;
                            if (index < 0 || index > mSelectEpisodeLayout.getChildCount()) {
                                break;
                            }
                            View tmp = mSelectEpisodeLayout.getChildAt(index);
                            TvLogHelper.error(TAG, "dispatchKeyEvent: " + tmp);
                            if (tmp instanceof ContentPlugin
                                && tmp.getVisibility() == View.VISIBLE
                                && ((ContentPlugin) tmp).interruptKeyEvent(event)) {
                                TvLogHelper.error(TAG, "dispatchKeyEvent: 1111");
                                return true;
                            }
                        }
                    }
                }
            }
        }
        TvLogHelper.error(TAG, "super.dispatchKeyEvent(event)");
        return super.dispatchKeyEvent(event);
    }

    /**
     * 详情页是否需要自己处理按键，如果是，则外部控制流程不会强制处理任何按键。
     */
    protected boolean isCustomKeyHandled() {
        return false;
    }

    /**
     * 该接口用于处理需要优先级别的按键操作，优先于{@link #handleKeyEvent(KeyEvent)}被调用
     */
    protected boolean interceptKeyEvent(KeyEvent event) {
        return false;
    }

    public String getVideoId() {
        return videoId;
    }

    @Override
    public boolean isDetail() {
        return true;
    }

    /**
     * Read from "highlightVid" only when focusId is empty. isShortVideo is read in the same case
     * and becomes "1" when its extra is missing or empty.
     */
    protected String highlightVid;

    protected String isShortVideo;

    /**
     * Read on every launch; 0 when the extra is absent, while playFocusId is then null.
     */
    protected int shortVideoPlayedDuration;

    protected String playFocusId;

    /**
     * 该接口处理按键事件分发至Activity后的操作
     *
     * @return 是否是被处理的，是则返回{@code true}，不是则返回{@code false}，外部将分发至内部视图进行处理
     */
    protected abstract boolean handleKeyEvent(KeyEvent event);

    /**
     * 处理方向控制按键操作
     */
    protected abstract boolean handleDpadDown(KeyEvent event);

    /**
     * True between onResume and onPause.
     */
    protected boolean isResumed;

    @Override
    protected void onCreateComplete(@Nullable Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        TvLogHelper.error(TAG, "onCreateComplete: " + getClass().getSimpleName());
        Intent intent = null;
        // A recreated activity reads the intent stored under "intent" by onSaveInstanceState, so
        // it parses the same extras again.
        if (savedInstanceState == null) {
            intent = getIntent();
        } else {
            intent = savedInstanceState.getParcelable("intent");
        }
        if (AppContext.getContext() != null) {
            // Registered before the video id check, so a page that finishes at once is still
            // registered, and onDestroy unregisters it.
            LocalBroadcastManager.getInstance(AppContext.getContext())
                .registerReceiver(bootReceiver, buildReceiverFilter());
        }
        if (intent != null) {
            if (intent.hasExtra("videoId")) {
                videoId = intent.getStringExtra("videoId");
                hasVideoId = true;
            }
            if (intent.hasExtra("cmdInfo")) {
                cmdInfo = intent.getStringExtra("cmdInfo");
            }
            // The typeface check sees the "cmdInfo" extra before "content_type" can replace it.
            if (!TextUtils.isEmpty(cmdInfo) && !TextUtils.isEmpty(videoId)) {
                loadTypeFace();
            }
            TvLogHelper.error(TAG, "onCreateComplete: videoId = " + videoId + " ,cmdInfo = " +
                                   cmdInfo);

            // This overrides the "videoId" extra but leaves hasVideoId unchanged.
            if (intent.hasExtra("content_uuid")) {
                videoId = intent.getStringExtra("content_uuid");
            }
            if (intent.hasExtra("content_l_uuid")) {
                contentLUuid = intent.getStringExtra("content_l_uuid");
            }

            if (intent.hasExtra("content_child_uuid")) {
                contentChildUuid = intent.getStringExtra("content_child_uuid");
            }
            if (intent.hasExtra("focusId")) {
                focusId = intent.getStringExtra("focusId");
            }
            if (intent.hasExtra("content_type")) {
                cmdInfo = intent.getStringExtra("content_type");
            }
            if (intent.hasExtra("from_history")) {
                fromHistory = intent.getBooleanExtra("from_history", false);
            }
            if (intent.hasExtra("id1")) {
                cpId = intent.getStringExtra("id1");
            }
            if (intent.hasExtra("screeningKey")) {
                screeningKey = intent.getIntExtra("screeningKey", -1);
            }
            if (TextUtils.isEmpty(focusId) && intent.hasExtra("highlightVid")) {
                highlightVid = intent.getStringExtra("highlightVid");
                isShortVideo = intent.getStringExtra("isShortVideo");
                if (TextUtils.isEmpty(isShortVideo)) {
                    isShortVideo = "1";
                }
            }
            shortVideoPlayedDuration = intent.getIntExtra("shortVideoPlayedDuration", 0) ;
            playFocusId = intent.getStringExtra("playFocusId");
            TvLogHelper.error(TAG, "onCreateComplete: " + playFocusId + "," + shortVideoPlayedDuration);
            TvLogHelper.debug(TAG, "onCreateComplete: cpId = " + cpId);
        }

        // Without an id the page shows a toast and finishes before initDetailData, so subclasses
        // never see an empty id.
        if (TextUtils.isEmpty(videoId)) {
            ToastUtil.showToastText(getApplicationContext(), "节目ID为空");
            finish();
            return;
        }
        // ADConfig receives the series id before the subclass starts loading data.
        ADConfig.getInstance().setSeriesID(videoId);

        initDetailData(savedInstanceState, videoId);

        // 加载logo图片
        loadLogo();

        // pageReady is set by the completion callback, and by the failure callback so that keys,
        // Back among them, still reach the page.
        TencentManager.getInstance().initTencent(AppContext.getContext(), new TencentManager.LoadCallback2() {
            @Override
            public void onLoadComplete() {
                // On success, readiness waits a further 500 ms, posted on the decor view.
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageReady = true;
                    }
                }, 500L);
            }

            @Override
            public void onLoadFailed() {
                pageReady = true;
            }
        });

        // detailpageType is empty for SmartThemeDetailActivity and "1" for every other detail
        // page.
        ISensorTarget target = SensorDataSdk.getSensorTarget(this);
        if (target != null) {
            target.putValue("detailpageType", this instanceof SmartThemeDetailActivity ? "" : "1");
        }
    }

    private IntentFilter buildReceiverFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BOOT_GUIDE_READY_ACTION);
        filter.addAction(LOGO_READY_ACTION);
        return filter;
    }

    /**
     * Walks the tree depth-first. Each ContentPlugin is destroyed without looking inside it, and
     * any other ViewGroup is walked in turn. A SmoothScrollView is destroyed after its children. A
     * null group is ignored.
     */
    private void destroyEpisodeViews(ViewGroup group) {
        if (group == null) {
            return ;
        }

        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = group.getChildAt(i);
            if (v instanceof ContentPlugin) {
                ((ContentPlugin) v).destroy();
                TvLogHelper.debug("DetailPageActivity", "destroy IEpisode ->" + v);
            } else if (v instanceof ViewGroup) {
                destroyEpisodeViews((ViewGroup) v);
            }
        }

        if (group instanceof SmoothScrollView) {
            ((SmoothScrollView)group).destroy();
        }
    }

    /**
     * Unregisters the receiver and destroys the episode views under root_view before ViewUtils
     * releases them. It then destroys and drops the ad presenter, all before the base class tears
     * down.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(bootReceiver);
        ViewGroup root = findViewById(R.id.root_view);
        destroyEpisodeViews(root);
        ViewUtils.releaseViews(root);
        if (detailAdPresenter != null) {
            detailAdPresenter.destroy();
            detailAdPresenter = null;
        }
        super.onDestroy();
    }

    /**
     * Stores the current intent so onCreateComplete can read the same extras after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("intent", getIntent());
    }

    /**
     * Prefers the ad's local file path. With none it falls back to defaultBackgroundUrl, which may
     * be null, and applyBackgroundImage then reports failure. The flag it passes on tells the
     * callback which source was used.
     */
    @Override
    public void showAd(AdBeanV2.AdspacesItem item) {
        boolean cachedBackground = false;
        if (!TextUtils.isEmpty(item.filePath)) {
            cachedBackground = true;
            backgroundUrl = item.filePath;
        } else {
            cachedBackground = false;
            backgroundUrl = defaultBackgroundUrl;
        }
        applyBackgroundImage(cachedBackground);
    }

    protected String getChildUuid() {

        return contentChildUuid;
    }

    /**
     * Prepares the article-details page view from either content type; only TencentContent adds
     * c_inject_id. Any other non-null object prepares the event with an empty bundle, and null
     * prepares nothing. onPause sends the prepared event.
     */
    private void trackArticleDetails(Object obj) {
        if (obj != null) {

            Bundle bundle = new Bundle();

            if (obj instanceof TencentContent) {
                TencentContent tencentContent = (TencentContent) obj;
                bundle.putString("article_name",tencentContent.title);
                bundle.putString("firstLevelProgramType",tencentContent.typeName);
                bundle.putString("article_id",tencentContent.seriessubId);
                bundle.putString("current_create_date",tencentContent.publishDate);
                bundle.putString("contentType",tencentContent.contentType);
                bundle.putString("c_inject_id",tencentContent.cInjectId);
            } else if (obj instanceof Content) {
                Content content = (Content) obj;
                bundle.putString("article_name",content.getTitle());
                bundle.putString("firstLevelProgramType",content.getVideoType());
                bundle.putString("article_id",content.getContentID());
                bundle.putString("current_create_date",content.getPremiereTime());
                bundle.putString("contentType",content.getContentType());
            }

            QuickTrackingHelper.preparePageViewEvent(this, QuickTrackingPage.ARTICLE_DETAILS,bundle);
        }
    }

    public String getCmdInfo() {
        return cmdInfo;
    }

    /**
     * Sends the article-details page view on every pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        QuickTrackingHelper.trackPageViewEvent(QuickTrackingPage.ARTICLE_DETAILS);
    }

    /**
     * Publishes getPlaySource as the sensor play source and schedules hideLoading six seconds
     * later. An exception while posting is only logged.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        ISensorTarget target = SensorDataSdk.getSensorTarget(this);
        if (target != null) {
            target.setPubValue(new SensorDataSdk.PubData("playSource", getPlaySource()));
        }
        try {
            MainThreadPoster.getInstance().postDelayed(
                this::hideLoading,
                6 * 1000L);
        } catch (Exception e) {
            TvLogHelper.error(TAG, "onResume: e" + e.getMessage());
        }
    }

    /**
     * Subclasses may override this; the default equals the page constant that getCurrentPage
     * returns.
     */
    public String getPlaySource() {
        return Constant.ACTIVITY_PAGE_DETAIL;
    }

    /**
     * The kind of detail page (series pages answer "SERIES"). Pages that don't name their kind
     * answer an empty string.
     */
    @NonNull
    public String getDetailPageType() {
        return "";
    }

    /**
     * Same as trackPlayEventWithExtra with an empty group code.
     */
    protected void trackPlayEvent(int position, String positionCode, String tm26, String pageName,
                                  String pageCode,
                                  String playFrom, String phyChnCode, String tabName,
                                  String tabCode, String currentTCCode,
                                  Object content, Object preContent) {
        trackPlayEventWithExtra(position, positionCode, tm26, pageName, pageCode, playFrom,
                                phyChnCode, tabName, tabCode, currentTCCode, content, preContent, "");
    }

    /**
     * Reports a play click twice: once as a suggest-page button click and once through a
     * PlayerController tracker. Type and class come from the Content, TencentContent or
     * MaiduiduiContent object; anything else, null included, leaves them empty. position is
     * 0-based: 0 becomes "1", 4 becomes "5", and any negative value becomes an empty string.
     */
    protected void trackPlayEventWithExtra(int position, String positionCode, String tm26, String pageName,
                                           String pageCode,
                                           String playFrom, String phyChnCode, String tabName,
                                           String tabCode, String currentTCCode,
                                           Object content, Object preContent, String groupCode) {
        String contentType = "";
        String videoClass = "";
        if (content instanceof Content) {
            contentType = ((Content) content).getVideoType();
            videoClass = ((Content) content).getVideoClass();
        } else if (content instanceof TencentContent) {
            contentType =((TencentContent) content).typeName;
            videoClass =((TencentContent) content).subType;
        } else if (content instanceof MaiduiduiContent) {
            contentType =((MaiduiduiContent) content).typeName;
            videoClass =((MaiduiduiContent) content).subType;
        }
        String preContentType = "";
        String preVideoClass = "";
        if (preContent instanceof Content) {
            preContentType = ((Content) preContent).getVideoType();
            preVideoClass = ((Content) preContent).getVideoClass();
        } else if (preContent instanceof TencentContent) {
            preContentType =((TencentContent) preContent).typeName;
            preVideoClass =((TencentContent) preContent).subType;
        } else if (preContent instanceof MaiduiduiContent) {
            preContentType =((MaiduiduiContent) preContent).typeName;
            preVideoClass =((MaiduiduiContent) preContent).subType;
        }

        String positionIndex;
        if (position < 0) {
            positionIndex = "";
        } else {
            positionIndex = String.valueOf(position + 1);
        }
        // tabName goes only into this upload. The PlayerController gets groupCode instead and
        // never sees tabName.
        SensorDetailViewLog.uploadSuggestPagedButtonClick(this,
                                                          "",
                                                          positionCode,
                                                          positionIndex,
                                                          tm26,
                                                          pageName,
                                                          pageCode,
                                                          playFrom,
                                                          phyChnCode,
                                                          tabName,
                                                          tabCode,
                                                          "1",
                                                          "",
                                                          "",
                                                          currentTCCode,
                                                          "",
                                                          contentType,
                                                          videoClass);
        // track receives a factory, not a tracker, so PlayerController.create decides whether a
        // tracker is built.
        SensorTrackerHelper.track(this, new PlayerController(this, positionCode,
                                                             positionIndex,
                                                             tm26,
                                                             pageName,
                                                             pageCode,
                                                             contentType,
                                                             videoClass,
                                                             playFrom,
                                                             phyChnCode,
                                                             groupCode,
                                                             tabCode,
                                                             currentTCCode,
                                                             preContentType,
                                                             preVideoClass
        ));
    }

    /**
     * Public wrapper that returns the tracker from buildDetailInfo unchanged.
     */
    public EventTracker buildDetailInfoPublic(String pageName, String pageCode,
                                              String recommendVideoId,
                                              String recommendVideoName,
                                              String recommendVideoPageName,
                                              String recommendVideoPageCode,
                                              String tabName,
                                              String elementCode1, String elementCode2,
                                              String phyChnCode, String currentTCCode,
                                              String preTabName, String preTabCode,
                                              String tabCode) {
        return buildDetailInfo(pageName, pageCode, recommendVideoId,
                               recommendVideoName, recommendVideoPageName,
                               recommendVideoPageCode, tabName,
                               elementCode1, elementCode2, phyChnCode, currentTCCode,
                               preTabName, preTabCode, tabCode);
    }

    /**
     * Fills a new PageClickTracker with the given values plus this page's current cmdInfo and
     * source flag "1". A page title is set only when pageName is "简介".
     */
    private EventTracker buildDetailInfo(String pageName, String pageCode,
                                         String recommendVideoId,
                                         String recommendVideoName,
                                         String recommendVideoPageName,
                                         String recommendVideoPageCode,
                                         String tabName,
                                         String elementCode1, String elementCode2,
                                         String phyChnCode, String currentTCCode,
                                         String preTabName, String preTabCode,
                                         String tabCode) {
        AbstractSensorPageClick eventTracker = new PageClickTracker();
        if (TextUtils.equals("简介", pageName)) {
            eventTracker.setPageTitle("简介");
        }
        eventTracker.setPageName(pageName);
        eventTracker.setPageCode(pageCode);
        eventTracker.setRecommendVideoId(recommendVideoId);
        eventTracker.setRecommendVideoName(recommendVideoName);
        eventTracker.setRecommendVideoPageName(recommendVideoPageName);
        eventTracker.setRecommendVideoPageCode(recommendVideoPageCode);
        eventTracker.setTabName(tabName);
        eventTracker.setRecommendVideoPageName(recommendVideoPageName);
        eventTracker.setElementCode1(elementCode1);
        eventTracker.setElementCode2(elementCode2);
        eventTracker.setPhyChnCode(phyChnCode);
        eventTracker.setCmdInfo(cmdInfo);
        eventTracker.setCurrentTCCode(currentTCCode);
        eventTracker.setSourceFlag("1");
        eventTracker.setPreTabName(preTabName);
        eventTracker.setPreTabCode(preTabCode);
        eventTracker.setTabCode(tabCode);
        return eventTracker;
    }

    /**
     * Writes the page id and name both as public sensor values and as per-target values. The
     * public pageType is always "详情页", while the per-target pageType is pagerType. codePageType is
     * pagerType in both places. A null sensor target writes nothing.
     */
    public void uploadSensorUserLog(String pagerId, String pagerName, String pagerType) {
        TvLogHelper.debug(TAG, "uploadSensorUserLog: id = " + pagerId + " ,title = " + pagerName);
        ISensorTarget target = SensorDataSdk.getSensorTarget(this);
        if (target != null) {
            target.setPubValue(new SensorDataSdk.PubData("rePageID", pagerId),
                               new SensorDataSdk.PubData("rePageName", pagerName),
                               new SensorDataSdk.PubData("pageType", "详情页"),
                               new SensorDataSdk.PubData("codePageID",
                                                         pagerId),
                               new SensorDataSdk.PubData("codePageName",
                                                         pagerName),
                               new SensorDataSdk.PubData("codePageType",
                                                         pagerType)
            );
            target.putValue("rePageID", pagerId);
            target.putValue("rePageName", pagerName);
            target.putValue("pageType", pagerType);
            target.putValue("codePageID", pagerId);
            target.putValue("codePageName", pagerName);
            target.putValue("codePageType", pagerType);
        }
    }


    /**
     * The fourth argument, contentUuid, is sent as the ad's "secondtype" filter after
     * normalizeTags, and no callback is kept.
     */
    protected void showEpisodeInfo(String backGroundUrl, String tags, String type, String contentUuid) {
        setBackgroundAndNotify(backGroundUrl, tags, type, contentUuid, null);
    }


    /**
     * Subclasses with a player return it so dispatchKeyEvent can offer it keys first; null skips
     * that step.
     */
    public VideoPlayerView getVideoPlayerView2() {
        return null;
    }

    /**
     * Defaults for UserConfigProvider: no base URL result, an empty login scene and no half-login
     * config.
     */
    @Override
    @org.jetbrains.annotations.Nullable
    public BaseUrlResult getBaseUrlResult() {
        return null;
    }

    @NonNull
    @Override
    public String getLoginScene() {
        return "";
    }

    @Nullable
    @Override
    public HalfLoginConfig getHalfLoginConfig() {
        return null;
    }

    /**
     * ICmsView's tip for the detail pages that implement it: like the interface default, no tip is shown.
     */
    public void tip(Context context, String message) {
    }

    /**
     * Builds the click tracker of a play started from a detail page (trackPlayEventWithExtra): the
     * panel and 1-based position, the page's content (id, title, type) as the original substance, the
     * played content's type and class, and the previously played content's type and class.
     */
    private static class PlayerController implements SensorTrackerHelper.TrackerFactory<com.renrofen.plugin.details.util.EventTracker> {
        /**
         * Values resolved by trackPlayEventWithExtra at call time, kept until create runs.
         */
        private final Context context;
        private final String positionCode, positionIndex, tm26, pageName, pageCode, contentType, videoClass,
                playFrom, phyChnCode, groupCode, tabCode, currentTCCode, preContentType, preVideoClass;

        PlayerController(Context context, String positionCode, String positionIndex, String tm26, String pageName,
                         String pageCode, String contentType, String videoClass, String playFrom, String phyChnCode,
                         String groupCode, String tabCode, String currentTCCode, String preContentType,
                         String preVideoClass) {
            this.context = context;
            this.positionCode = positionCode;
            this.positionIndex = positionIndex;
            this.tm26 = tm26;
            this.pageName = pageName;
            this.pageCode = pageCode;
            this.contentType = contentType;
            this.videoClass = videoClass;
            this.playFrom = playFrom;
            this.phyChnCode = phyChnCode;
            this.groupCode = groupCode;
            this.tabCode = tabCode;
            this.currentTCCode = currentTCCode;
            this.preContentType = preContentType;
            this.preVideoClass = preVideoClass;
        }

        /**
         * Returns null when no context was given; otherwise each call builds a new
         * ContentClickTracker. tm26 becomes the original substance id, groupCode the element code,
         * and the pre values the original program types.
         */
        @Override
        public com.renrofen.plugin.details.util.EventTracker create() {
            if (context == null) {
                return null;
            }
            com.renrofen.plugin.details.util.ContentClickTracker tracker = new com.renrofen.plugin.details.util.ContentClickTracker();
            tracker.setTopicName(positionCode);
            tracker.setRecommendPosition(positionIndex);
            tracker.setOriginalSubstanceId(tm26);
            tracker.setOriginalSubstanceName(pageName);
            tracker.setOriginalContentType(pageCode);
            tracker.setFirstLevelProgramType(contentType);
            tracker.setSecondLevelProgramType(videoClass);
            tracker.setFromSourceCode(playFrom);
            tracker.setPhyChnCode(phyChnCode);
            tracker.setElementCode(groupCode);
            tracker.setTabCode(tabCode);
            tracker.setCurrentTCCode(currentTCCode);
            tracker.setOriginalFirstLevelProgramType(preContentType);
            tracker.setOriginalSecondLevelProgramType(preVideoClass);
            return tracker;
        }
    }
}
