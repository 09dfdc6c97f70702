/*
 * Runs the splash screen that stands between launch and MainActivity: it picks a layout from the
 * jump-screen config, optionally plays a splash ad, and then hands off exactly once to the next
 * screen. startSplashFlow is called from both onCreate and onCreateComplete; the first call only
 * sets startChecked and later calls do the work. Ad results come in through onAdResult, and AdV2
 * then calls back changeAD to show an image or a video, onTimeChange to drive the countdown, and
 * onComplete or onAdError to finish. Player callbacks, skip keys and the ad callbacks all end in
 * enterNextScreen, which the stopped and mainLaunched flags guard.
 */
package tv.newtv.cboxtv;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.MainThreadPoster;
import com.renrofen.bean.AdBeanV2;
import com.renrofen.cms.BootGuide;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.external.ExternalJump;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.libs.ad.AdV2;
import com.renrofen.plugin.usercenter.login.LoginDialogManager;
import com.renrofen.plugin.usercenter.login.LoginSpUtil;
import com.renrofen.pub.ad.AdDispatcher;
import com.renrofen.pub.ad.AdResultListener;
import com.renrofen.user.UserService;
import com.renrofen.utils.VersionUtils;
import com.tencent.ktsdk.main.TvTencentSdk;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Observer;

import org.json.JSONObject;

import tv.pelbevex.icntvplayersdk.BasePlayer;
import tv.pelbevex.icntvplayersdk.CustomAdCounterListener;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInfo;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;
import tv.pelbevex.icntvplayersdk.ad.MultiAdParseErrorListener;
import tv.pelbevex.icntvplayersdk.wrapper.NewTvPlayerWrapper;
import tv.newtv.cboxtv.focus.AdClickDispatcher;
import tv.newtv.cboxtv.focus.JumpScreenConfig;
import tv.newtv.cboxtv.focus.ThemeSwitcher;
import tv.newtv.cboxtv.tvchannel.ChannelSyncTask;
import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class EntryActivity extends BaseActivity implements AdV2.ADListener, AdResultListener {

    private static final String TAG = "EntryActivity";
    private static final String EXTERNAL_NAME = "external";
    private TextView eventTypeView;
    private TextView countDownView = null;
    private ImageView splashImageView;
    private AdV2 currentAd;
    /**
     * Set once an Intent to MainActivity has been fired, so later ad, player or key callbacks
     * cannot launch it a second time.
     */
    private boolean mainLaunched;
    private BasePlayer splashPlayer = null;
    private Observer observer;
    /**
     * Becomes true in onStop; from then on enterNextScreen exits the app instead of navigating,
     * and ad callbacks are ignored.
     */
    private boolean stopped = false;
    /**
     * True only while changeAD has a non-empty ad file to show; dispatchKeyEvent reacts to skip
     * and click keys only while it is set.
     */
    private boolean adShowing = false;
    private AdBeanV2.AdspacesItem adItem;
    private boolean startChecked;
    private AdDispatcher.AdUploadCallback adHandle;
    private int adStatus = 0;
    private boolean externalNews;
    private boolean newsMode;
    private RelativeLayout rootView;
    private boolean splashAdEnabled;
    public NBSTraceUnit traceUnit;

    /**
     * 开启开屏流程
     */
    private void startSplashFlow() {
        if (startChecked) {
            if (newsMode || !splashAdEnabled) {
                TvLogHelper.info(TAG, "next: openSplashAccreditSwitch true enterMain");
                enterNextScreen();
                // Tells the login dialog manager that the splash-ad step is done, so its queued
                // login task can proceed.
                notifySplashAd(true);
            } else {
                if (Constant.isADSdkInit == 1) {
                    DeviceActivator.getInstance().openAd(this, getIntent() != null ? getIntent().getExtras() : null);
                } else {
                    MainThreadPoster.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startSplashFlow();
                        }
                    }, 50);
                }
            }
        }
        startChecked = true;
    }

    /**
     * Releases and drops the splash video player, so repeated calls from onPause and the click
     * path do nothing after the first.
     */
    private void releasePlayer() {
        if (splashPlayer != null) {
            splashPlayer.release();
            splashPlayer = null;
        }
    }

    /**
     * 更新广告提示条文案
     *
     * @param countMsgView 显示的位置
     * @param remainSeconds 剩余秒数
     */
    private void updateAdTip(final TextView countMsgView, final int remainSeconds) {

        if (countMsgView != null) {

            if (adItem == null) {
                TvLogHelper.error(TAG, "run: mAdItem == null");
                if (eventTypeView != null) {
                    eventTypeView.setVisibility(View.GONE);
                }
                countMsgView.setVisibility(View.GONE);
                return;
            }

            // Clamps the shown seconds: 0 becomes 1 so the tip never reads zero while still
            // visible, and a negative value such as -2 becomes 0; 5 stays 5.
            AdBeanV2.setAdRightTipView(adItem.tip
                    , Math.max(remainSeconds == 0 ? 1 : remainSeconds, 0)
                    , countMsgView);


            TvLogHelper.debug(TAG, "run: mADItem.eventTip:"
                    + adItem.eventTip
                    + "::eventContent=" + adItem.eventContent
                    + "::tip=" + adItem.tip);

            if (eventTypeView != null) {
                if (!TextUtils.isEmpty(adItem.eventContent)) {
                    eventTypeView.setVisibility(View.VISIBLE);
                    eventTypeView.setText(adItem.eventTip);
                } else {
                    eventTypeView.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Raw ad result string kept from handleAdResult; playSplashVideo later hands it to the player
     * as its pre-ad JSON data.
     */
    private String adResultData;

    @Override
    public void onAdResult(String adResult) {
        handleAdResult(adResult);
    }

    /**
     * Resolves the ad object from the dispatcher. If there is no ad, or the result string is
     * empty, it goes straight on to the next screen. Otherwise it registers this activity as the
     * listener and starts the ad, and the ad then calls back changeAD, onTimeChange and
     * onComplete.
     */
    private void handleAdResult(String adResult) {

        TvLogHelper.debug(TAG, "adResult=" + adResult);
        currentAd = (AdV2) AdDispatcher.getInstance().getValue(adResult, 1);

        this.adResultData = adResult;
        if (currentAd != null) {
            if (!TextUtils.isEmpty(adResult)) {
                currentAd.setAdListener(this);
                currentAd.start();
            } else {// goto home
                TvLogHelper.debug(TAG, "AD=null");
                enterNextScreen();
            }
        } else {
            enterNextScreen();
        }
    }

    private void notifySplashAd(boolean finished) {
        LoginDialogManager.Companion.getInstanceLazy().addLoginTask("splashAd", finished);
    }

    /**
     * Reports to the root sensor target whether the device's UHD capability flag is set; any
     * failure is only printed, so the pause path never breaks.
     */
    private void trackDeviceDefinition() {
        try {
            ISensorTarget target = SensorDataSdk.getRootSensorTarget();
            if (target != null) {
                TvLogHelper.info(TAG, "### deviceDefinition: " + TvTencentSdk.getInstance().getDeviceFunctionItem("is_support_uhd"));
                JSONObject eventData = new JSONObject();
                eventData.put("definition", "4K");
                eventData.put("isSupport", TvTencentSdk.getInstance().getDeviceFunctionItem("is_support_uhd"));
                target.trackEvent("deviceDefinition", eventData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single exit point of the splash. Once stopped, it exits the whole app and records that
     * status instead of navigating. On API 21+ the "sony" flavor also starts a channel sync task.
     * For an outer entry, a consumed entry just finishes this activity, and an unconsumed one
     * opens MainActivity. For a normal entry, the launch interceptor can take over and return
     * early; mainLaunched then stays false, so a later callback can still launch.
     */
    private void enterNextScreen() {

        if (stopped) {
            ActivityStacks.get().ExitApp(this);
            LoginSpUtil.setExitAppStatus(true);
            return;
        }
        if (mainLaunched) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            String flavor = Libs.get().getFlavor();
            if (flavor.equals("sony")) {
                new ChannelSyncTask(this).execute();
            }
        }
        if (ExternalJump.isOuterEntry()) {
            if(!ExternalJump.consumeOuterEntry()) {
                startMainActivity();
            } else {
                overridePendingTransition(0,0);
                finish();
            }
        } else {
            if (UserService.getInstance().getLaunchInterceptor().intercept(this, null)) {
                return;
            }
            startMainActivity();
        }
        mainLaunched = true;
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity instance instead of stacking a new
     * one; the zero transition avoids an animation between splash and main.
     */
    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    private String jumpTarget;
    public List<String> jumpUrls;

    /**
     * Prefers the click URLs the video player reported in onJumpToDetail and falls back to the
     * current ad item's click list; it returns null when neither exists.
     */
    private List<String> getClickUrls() {
        if (jumpUrls != null) {
            return jumpUrls;
        }
        return currentAd != null && currentAd.getCurrentAdItem() != null ? currentAd.getCurrentAdItem().click : null;
    }

    /**
     * Builds the user-facing device-error text, for example code 7 gives the message ending in
     * "错误码：7".
     */
    private String getErrorMessage(int errorCode) {
        return "您的终端设备异常，错误码：" + errorCode;
    }


    /**
     * The jump target from the video player wins over the ad item's event content; with neither,
     * it returns an empty string, which disables the click action.
     */
    private String getEventContent() {
        if (!TextUtils.isEmpty(jumpTarget)) {
            return jumpTarget;
        }
        return adItem != null ? adItem.eventContent : "";
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Key codes go through the system key mapper first, so remote-specific keys are compared
        // as standard KeyEvent codes.
        final int keyCode = SystemConfig.getKeyMapperInstance().mapKeyCode(event);

        // Acts only on key release while an ad is on screen; every event is still passed to super
        // at the end.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (adShowing) {
                // Back, escape and any D-pad direction skip the ad.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        || keyCode == KeyEvent.KEYCODE_ESCAPE
                        || keyCode == KeyEvent.KEYCODE_DPAD_UP
                        || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                        || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                        || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    enterNextScreen();
                } else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {

                    // Enter or centre opens MainActivity with the ad's event content as an extra,
                    // reports the click URLs and then cancels the ad. The listener is detached
                    // before cancel so no further callbacks can fire enterNextScreen, and
                    // mainLaunched is set for the same reason.
                    final String eventContent = getEventContent();
                    if (!TextUtils.isEmpty(eventContent)) {

                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra("AdEventContent", eventContent);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        mainLaunched = true;
                        overridePendingTransition(0, 0);
                        List<String> clickUrls = getClickUrls();
                        if (clickUrls != null) {
                            AdClickDispatcher.reportClick(clickUrls);
                        }
                        if (currentAd != null) {
                            currentAd.setAdListener(null);
                            currentAd.cancel();
                        }
                        releasePlayer();
                        finish();
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    public void finish() {

        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                EntryActivity.super.finish();
            }
        }, 500);
    }

    /**
     * 显示错误提示
     */
    private void showErrorDialog(String message) {
        showDialogTip(message, true, R.style.hint_dialog);
    }

    @Override
    public boolean insideLoadAD() {
        return true;
    }

    protected void initView() {
        System.out.print("EntryActivity init");
        eventTypeView = findViewById(R.id.event_type);
        splashImageView = findViewById(R.id.splash_image_view);
        rootView = findViewById(R.id.root_view);
    }

    @Override
    protected boolean createLoadingUI() {
        return true;
    }

    @Override
    protected boolean forbidShowUpdateDialog() {
        return true;
    }

    /**
     * Returns false exactly when onCreate has already applied the external-news theme through
     * ThemeSwitcher.
     */
    @Override
    protected boolean needSetTheme() {
        return !externalNews;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Config flags are read before super.onCreate, because a theme must be applied before the
        // base class sets up the window.
        NBSTraceEngine.startTracing(getClass().getName());

        newsMode = JumpScreenConfig.INSTANCE.isExternalNewsOpen();
        splashAdEnabled = JumpScreenConfig.INSTANCE.isSplashAdClosed();
        // External-news mode is on when news mode is open or the splash page is not closed; it
        // decides both the theme and the layout branch.
        externalNews = (newsMode || !JumpScreenConfig.INSTANCE.isSplashPageClosed());
        if (externalNews) {
            ThemeSwitcher.applyTheme(this, R.style.AppThemeForForExternalNews, R.style.AppNotAnimationThemeForExternalNews);
        }

        LoginDialogManager.Companion.getInstanceLazy().registerObservableTask();
        super.onCreate(savedInstanceState);

        // For an inner jump-panel entry, it skips layout and ads entirely and goes straight to the
        // next screen.
        if (Constant.isInnerJumpPanel) {
            TvLogHelper.info(TAG, "onCreate: isInnerJumpPanel");
            enterNextScreen();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }

        TvLogHelper.error(TAG, "EntryActivity onCreateComplete isExternalNews=" + externalNews+", outerJumper="+outerJumper);
        if ("xiandai".equals(Libs.get().getFlavor()) && outerJumper) {
            setContentView(R.layout.xiandai_outer_splash_loading);
        } else if(!externalNews) {
            setContentView(R.layout.activity_splash2);
        } else {
            // This re-reads the same flag as newsMode: news mode gets the news loading layout, and
            // the other external case gets the ad-capable loading layout.
            boolean adSupport = JumpScreenConfig.INSTANCE.isExternalNewsOpen();
            if(adSupport) {
                setContentView(R.layout.external_news_splash_loading);
            } else {
                setContentView(R.layout.external_splash_loading_support_ad);
            }
        }
        initView();


        // When the activity is not the task root, a plain ACTION_MAIN launch means the app's task
        // is already running, so this copy just finishes. Other entries may override the VOD and
        // live tip durations; if an extra is absent, the current value is kept.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                NBSAppInstrumentation.activityCreateEndIns();
                return;
            }

            if (intent.hasExtra("vod")) {
                Constant.TIP_VOD_DURATION = intent.getLongExtra("vod", Constant.TIP_VOD_DURATION);
            }
            if (intent.hasExtra("live")) {
                Constant.TIP_LIVE_DURATION = intent.getLongExtra("live", Constant.TIP_LIVE_DURATION);
            }
        }

        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        if (Libs.get().isDebug()) {
            final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            TvLogHelper.info("Splash", "screenWidth=" + displayMetrics.widthPixels + ":screenHeight" + displayMetrics.heightPixels);
        }

        // On an unsupported version it shows error 7 and returns without starting the splash flow,
        // so no navigation happens from here.
        if (!VersionUtils.isSupported()) {
            final String errorMessage = getErrorMessage(7);
            MainThreadPoster.getInstance().post(() -> showErrorDialog(errorMessage));

            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        // First call of startSplashFlow; as the method's own logic shows, the first call only arms
        // startChecked.
        startSplashFlow();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Second call of startSplashFlow, which now runs the flow because startChecked is already set.
     */
    @Override
    protected void onCreateComplete(@Nullable Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        startSplashFlow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the splash drawable so the image view no longer holds it after destruction.
        if (splashImageView != null) {
            splashImageView.setImageDrawable(null);
        }
        String isStart = StorageManager.getConfig().getString("is_start", "");
        TvLogHelper.debug(TAG, "onDestroy: isStart = " + isStart);
        // When the stored "is_start" config equals "是", it blanks the sensor public properties for
        // topic, position and template.
        if (TextUtils.equals(isStart, "是")) {
            ISensorTarget target = SensorDataSdk.getSensorTarget(this);
            if (target != null) {
                target.setPubValue(new SensorDataSdk.PubData("topicID", ""),
                        new SensorDataSdk.PubData("topicName", ""),
                        new SensorDataSdk.PubData("topicPosition", ""),
                        new SensorDataSdk.PubData("recommendPosition", ""),
                        new SensorDataSdk.PubData("tacticMsg", ""),
                        new SensorDataSdk.PubData("dataMsg", ""),
                        new SensorDataSdk.PubData("masterplateid", ""));
            }
        }
        adShowing = false;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The video player is released on every pause, so a paused splash never resumes its video.
     */
    @Override
    protected void onPause() {
        super.onPause();
        trackDeviceDefinition();
        releasePlayer();
    }

    /**
     * Marks the activity stopped before cancelling the ad, so any late enterNextScreen exits
     * instead of launching. It then detaches the ad listener and finishes, which means a stopped
     * splash never comes back.
     */
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
        stopped = true;
        if (currentAd != null) {
            currentAd.setAdListener(null);
            currentAd.cancel();
        }
        finish();
    }

    @Override
    public void onComplete() {
        TvLogHelper.error(TAG, "onComplete");
        if (stopped) {
            return;
        }
        enterNextScreen();
    }

    // 播放开屏视频广告
    public void playSplashVideo(String adUrl) {
        NewTVPlayerInfo mTVPlayerInfo = new NewTVPlayerInfo();
        mTVPlayerInfo.setAppKey(Libs.get().getAppKey());
        mTVPlayerInfo.setChanneId(Libs.get().getChannelId());
        mTVPlayerInfo.setCdnDispathURl(BootGuide.getBaseUrl("CDN"));
        mTVPlayerInfo.setDynamicKeyUrl(BootGuide.getBaseUrl("DYNAMIC_KEY"));
        mTVPlayerInfo.setPreAdJsonData(adUrl);
        mTVPlayerInfo.setExtend("apiversion=2.0");
        mTVPlayerInfo.setDeviceId(Constant.UUID);
        mTVPlayerInfo.setPlayType(8);
        mTVPlayerInfo.setRequestAudioFocus(true);
        FrameLayout splashContainer = findViewById(R.id.splash_video_view);
        splashPlayer = NewTvPlayerWrapper.getInstance().getPlayer(this, splashContainer, mTVPlayerInfo, new NewTVPlayerInterface() {
            @Override
            public void onBufferStart(String type) {
                TvLogHelper.info(TAG, "onBufferStart" + type);
            }

            @Override
            public void onBufferEnd(String type) {
                TvLogHelper.info(TAG, "onBufferEnd" + type);
            }

            @Override
            public void onPrepared(LinkedHashMap<String, String> definitions) {
                TvLogHelper.info(TAG, "onPrepared");
            }

            @Override
            public void onError(int what, int extra, String msg) {
                TvLogHelper.info(TAG, "what:" + what + ",extra:" + extra + ",msg:" + msg);
                enterNextScreen();
            }

            @Override
            public void onCompletion(int contentType) {
                TvLogHelper.info(TAG, "onCompletion:" + contentType);
                enterNextScreen();
            }

            @Override
            public void onBandWidthUpdate(List<Integer> bandwidths) {
                TvLogHelper.info(TAG, "onBandWidthUpdate");
            }

            @Override
            public void onJumpToDetail(int type, List<String> urls, String videoId, String eventContent) {
                TvLogHelper.info(TAG, "onJumpToDetail: " + type + "," + videoId + "," + eventContent);
                // Stores the detail target and click URLs, which getEventContent and getClickUrls
                // prefer when the user presses Enter.
                jumpTarget = videoId;
                jumpUrls = urls;
            }

            @Override
            public void onTimeout(int adOrVideo) {
                TvLogHelper.info(TAG, "onTimeout" + adOrVideo);
                enterNextScreen();
            }
        }, new CustomAdCounterListener() {
            @Override
            public void onUpdateAdCounter(String playerName, boolean completed, boolean isAdVisible, int leftSeconds, String extra1, String extra2) {
                TvLogHelper.error(TAG, "onUpdateAdCounter: " + playerName + "," + completed + "," + isAdVisible + "," + leftSeconds);
                // Looks up the countdown view lazily on first use and caches it in the field
                // shared with onTimeChange.
                if (countDownView == null) {
                    countDownView = findViewById(R.id.count_down);
                }
                updateAdTip(countDownView, leftSeconds);
            }
        }, new MultiAdParseErrorListener() {
            @Override
            public void onMultiAdParseError() {
                TvLogHelper.info(TAG, "onMultiAdParseError");
                enterNextScreen();
            }
        }, SystemConfig.getCenter().isForceMediaPlayer());
    }

    @Override
    public void changeAD(AdBeanV2.AdspacesItem adspacesItem) {
        TvLogHelper.debug(TAG, "changeAD: " + Log.getStackTraceString(new Throwable("xxxxxxxx")));
        adHandle = AdDispatcher.getInstance().createUploader(adspacesItem);
        adItem = adspacesItem;
        final String filePath = adspacesItem.filePath;
        final String adType = adspacesItem.type;
        if (TextUtils.isEmpty(filePath)) {
            enterNextScreen();
        } else {
            adShowing = true;
            if ("image".equals(adType)) {
                if (splashImageView != null) {
                    splashImageView.setVisibility(View.VISIBLE);
                }
                currentAd.loadAd(null, this, filePath, false, new com.renrofen.libs.callback.LoadCallback<Drawable>() {

                    @Override
                    public void onFailed(Drawable drawable) {
                        rootView.setBackground(drawable);
                    }

                    @Override
                    public void onSuccess(Drawable data) {
                        rootView.setBackground(data);
                    }
                });
            } else if ("video".equals(adType)) {
                if (splashImageView != null) {
                    splashImageView.setVisibility(View.GONE);
                }

                playSplashVideo(adResultData);
            }

        }
    }

    @Override
    public void onAdError(String from, String data) {
        enterNextScreen();
    }

    @Override
    public void onTimeChange(int what, final int position, final int duration) {
        TvLogHelper.error(TAG, "onTimeChange: " + position + "," + duration);
        if (stopped) {
            return;
        }
        adHandle.onTmPoint(what);

        if (countDownView == null) {
            countDownView = findViewById(R.id.count_down);
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateAdTip(countDownView, duration - position);
            }
        });
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
}
