/*
 * Launch screen that works out how the app was entered and where to go next. onCreate parses the
 * incoming intent, turning a videoId extra into a details deep link, and chooses the external-news
 * theme. onCreateComplete picks a loading layout and runs startSplashFlow, which records
 * flavor-specific ids and memory flags, reports app origin for non-outer launches and attaches the
 * accredit view. proceedAfterAccredit then hands off to handleTaskRootLaunch, which either routes
 * an outer launch straight to a panel or checks storage permission and opens EntryActivity once,
 * guarded by navigated. finish is overridden to take effect 500 ms later.
 */
package tv.newtv.cboxtv;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.Initializer;
import com.renrofen.MainThreadPoster;
import com.renrofen.cms.BootGuide;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.external.ExternalJump;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.host.libary.PermissionCheckHelper;
import com.renrofen.host.libary.SensorData;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.playback.ActionRouter;
import com.renrofen.plugin.player.player.sensor.SensorPlayerLogUtils;
import com.renrofen.plugin.usercenter.v2.AccreditActivity;
import com.renrofen.user.R;
import com.renrofen.utils.SystemUtils;
import com.renrofen.utils.VersionUtils;

import tv.newtv.cboxtv.focus.JumpScreenConfig;
import tv.newtv.cboxtv.focus.ThemeSwitcher;

@NBSInstrumented
public class SplashActivity extends AccreditActivity implements Initializer.Listener {

    /**
     * Permission and request code passed to PermissionCheckHelper, which also receives the result
     * in onRequestPermissionsResult.
     */
    private static final String WRITE_STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final int REQUEST_CODE_STORAGE_PERMISSION = 10001;

    /**
     * Set from ExternalJump.isOuterEntry in startSplashFlow. handleTaskRootLaunch reads it to
     * decide whether to route directly to a panel.
     */
    private boolean fromOuter;

    /**
     * True when external news is open or the splash page is not closed. It selects the theme and
     * the layout, and it inverts the answer of needSetTheme.
     */
    private boolean externalNews;

    public NBSTraceUnit _nbs_trace;

    private static final String TAG43 = "cboxtv_host." + SplashActivity.class.getSimpleName();

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        TvLogHelper.error(TAG43, "SplashActivity: onCreate");
        // Intent parsing and the theme switch both happen before super.onCreate. needSetTheme
        // reports false in the same external-news case.
        parseIntentData();
        externalNews = JumpScreenConfig.INSTANCE.isExternalNewsOpen()
                || !JumpScreenConfig.INSTANCE.isSplashPageClosed();
        TvLogHelper.error(TAG43, "SplashActivity: onCreate isExternalNews=" + externalNews);
        if (externalNews) {
            ThemeSwitcher.applyTheme(this,
                    R.style.AppThemeForForExternalNews,
                    R.style.AppNotAnimationThemeForExternalNews);
        }
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    protected void onCreateComplete(@Nullable Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // The caller's className extra is stored globally and is matched below to choose the
            // layout.
            Constant.mFromClassName = intent.getStringExtra("className");
            TvLogHelper.info(TAG43, "Constant.mFromClassName " + Constant.mFromClassName);
        }
        TvLogHelper.error(TAG43, "SplashActivity: onCreateComplete isExternalNews=" + externalNews);
        if (externalNews) {
            setContentView(R.layout.external_news_splash_loading);
        } else {
            TvLogHelper.debug(TAG43, "onCreateComplete: falvor = " + Libs.get().getFlavor() + " isFromOuter = " + ExternalJump.isOuterEntry());
            // For non-external launches, a plain loading layout is used for outer entries of
            // certain flavors, or for a matching caller class when the boot-guide switch is "0";
            // splash_loading is used otherwise. In the second test && binds tighter than ||, so
            // the flavor test and the caller test are separate alternatives.
            if ("xiandai".equals(Libs.get().getFlavor()) && ExternalJump.isOuterEntry()) {
                setContentView(com.renrofen.cboxtv.R.layout.loading);
            } else if (VersionUtils.isFlavor("dangbei") && ExternalJump.isOuterEntry()
                    || !TextUtils.isEmpty(Constant.mFromClassName) && Constant.mFromClassName.startsWith("com.huawei.homevision.phototable") && "0".equals(BootGuide.getBaseUrl("BOARD_JUMP_START_SWITCH")) ) {
                setContentView(com.renrofen.cboxtv.R.layout.loading);
            } else {
                setContentView(com.renrofen.cboxtv.R.layout.splash_loading);
            }
        }
        // onReady also calls startSplashFlow, so the flow can run more than once.
        startSplashFlow();
    }

    /**
     * Set at the start of startSplashFlow; uploadAppOrigin does nothing while it is null.
     */
    private ISensorTarget sensorTarget;

    private void uploadAppOrigin() {
        if (sensorTarget != null) {
            TvLogHelper.error("EVENT_APP_SYSTEM_SET", "AppOrigin: apporigin is upload");
            // onAccreditStub runs before the appOrigin event is tracked.
            onAccreditStub();
            sensorTarget.trackEvent("appOrigin");
        }

    }

    private void reportAppOrigin(String value) {
        try {
            String eventName = "EVENT_APP_SYSTEM_SET";
            TvLogHelper.debug(eventName, "AppOrigin: " + value);
            // The upload is posted 800 ms later on the main thread, while the value is stored
            // under is_start at once. Any exception is only logged.
            MainThreadPoster.getInstance().postDelayed(() -> uploadAppOrigin(), 800);
            StorageManager.getConfig().put("is_start",value);
        } catch (Exception e) {
            TvLogHelper.error(TAG43, "AppOrigin: " + e.getMessage());
        }
    }

    @Override
    public void finish() {
        // The real finish runs 500 ms later through finishSuper, so every finish here, including
        // the one after starting EntryActivity, leaves the screen visible briefly.
        getWindow().getDecorView().postDelayed(this::finishSuper, 500);
    }

    private void finishSuper() {
        super.finish();
    }

    /**
     * Goes through the overridden finish. When it is itself posted with a 500 ms delay, the
     * activity closes about 1000 ms after routing.
     */
    private void finishActivity() {
        finish();
    }

    @Override
    protected boolean needSetTheme() {
        return !externalNews;
    }

    private void parseIntentData() {
        TvLogHelper.debug(TAG43, "parseIntent isParseIntent: intentData == " + getIntent().getData());
        String videoId = getIntent().getStringExtra("videoId");
        String cmdInfo = getIntent().getStringExtra("cmdInfo");
        String cmdstring = getIntent().getStringExtra("cmdstring");
        TvLogHelper.debug(TAG43, "parseIntent: videoId == " + videoId + " ,cmdInfo == " + cmdInfo + " ,cmdstring == " + cmdstring);
        // A videoId rewrites the intent data into a details deep link that carries the id, with
        // cmdInfo as the type. The rewrite repeats on every call, but ExternalJump.parseIntent
        // runs only once because of intentParsed.
        if (!TextUtils.isEmpty(videoId)) {
            String deeplink = "newtv://cboxtv/jump?action=OPEN_DETAILS&id=" + videoId + "&fid=&type=" + cmdInfo + "&cbox_jump_version=4.4";
            getIntent().setData(Uri.parse(deeplink));
        }
        if (!intentParsed) {
            ExternalJump.parseIntent(getIntent(), "dangbei");
            intentParsed = true;
        }
    }

    /**
     * Field initializers run at construction, before onCreate, so this flag is false on the first
     * parseIntentData call.
     */
    private boolean intentParsed = false;

    /**
     * Stops a second EntryActivity launch when proceedIfPermitted is reached again, for example
     * after a permission result reruns the accredit step.
     */
    private boolean navigated = false;

    /**
     * True means a permission request was issued and proceedIfPermitted must stop. False when no
     * request is needed.
     */
    private boolean ensurePermission() {
        if (PermissionCheckHelper.get().needRequestPermission()) {
            return PermissionCheckHelper.get().requestPermission(this,
                    WRITE_STORAGE_PERMISSION,
                    REQUEST_CODE_STORAGE_PERMISSION
            );
        }
        return false;
    }

    private void startSplashFlow() {
        sensorTarget = SensorDataSdk.getSensorTarget(this);
        Intent intent = getIntent();

        TvLogHelper.debug(TAG43, "startRun: falvor = " + Libs.get().getFlavor());
        // Flavor-specific caller ids are copied from the intent into SensorData, and the dynamic
        // properties are then refreshed so they include them.
        if (Libs.get().getFlavor().equals("zhiboxing") || Libs.get().getFlavor().equals("zhiboxing_newtv")) {
            SensorData.chipId = getIntent().getStringExtra("zbx_chipid");
            SensorData.updateDynamicSuperProperties();
            TvLogHelper.debug("NewtvChipId", "startRun: chipid =" + getIntent().getStringExtra("zbx_chipid"));
        }
        if (Libs.get().getFlavor().equals("xiandai")) {
            SensorData.luuid = getIntent().getStringExtra("luuid");
            SensorData.updateDynamicSuperProperties();
            TvLogHelper.debug("Newtvluuid", "Splash startRun: luuid =" + getIntent().getStringExtra("luuid"));
        }

        if(intent != null) {
            // cbox-memory "1" sets the override flag and "2" marks initialization; any other value
            // does nothing.
            if (intent.hasExtra("cbox-memory")) {
                String memoryInit = intent.getStringExtra("cbox-memory");
                if (TextUtils.equals("1", memoryInit)) {
                    SystemUtils.setOverrideFlag(true);
                } else if (TextUtils.equals("2", memoryInit)) {
                    SystemUtils.markInitialized();
                }
            }
        }

        // Parsed again here, but after onCreate only the deep-link rewrite repeats, since
        // intentParsed is already true.
        parseIntentData();
        boolean isFromOuter = ExternalJump.isOuterEntry();
        fromOuter = isFromOuter;
        // The player's sensor logging follows the outer-entry state. App origin is reported only
        // for launches that are not outer entries.
        SensorPlayerLogUtils.sensorEnabled = isFromOuter;
        if (!fromOuter){
            reportAppOrigin("否");
        }
        initRootView();
    }

    private void initRootView() {
        TvLogHelper.debug("SplashActivity", "isTaskRoot=" + isTaskRoot() + " ->" + this);
        // Attaching the accredit view to the content root is the step that proceedAfterAccredit
        // continues from.
        attachAccredit((ViewGroup) findViewById(android.R.id.content));
    }

    public void handleTaskRootLaunch() {
        // Only a launcher MAIN start into a task where this is not the root clears the activity
        // stack. For an outer entry the panel properties are then blanked, and when both panel and
        // subPanel are non-empty the route is dispatched and this screen closes without opening
        // EntryActivity.
        if (!isTaskRoot()) {
            if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                    && getIntent().getAction() != null
                    && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
                ActivityStacks.get().finishAllActivity();
                TvLogHelper.debug("SplashActivity", "not TaskRoot,invoke activity");
                if (fromOuter) {
                        SensorDataSdk.setPubValue(
                                new SensorDataSdk.PubData("refirstLevelPanelID", ""),
                                new SensorDataSdk.PubData("refirstLevelPanelName", ""),
                                new SensorDataSdk.PubData("firstLevelPanelID", ""),
                                new SensorDataSdk.PubData("firstLevelPanelName", ""),
                                new SensorDataSdk.PubData("resecondLevelPanelID", ""),
                                new SensorDataSdk.PubData("resecondLevelPanelName", ""),
                                new SensorDataSdk.PubData("secondLevelPanelID", ""),
                                new SensorDataSdk.PubData("secondLevelPanelName",""));
                    String panel = ExternalJump.currentPanel();
                    String subPanel = ExternalJump.currentSubPanel();
                    if (!(TextUtils.isEmpty(panel) || TextUtils.isEmpty(subPanel))) {
                        ActionRouter.dispatchRouteCompat(this, panel, subPanel);
                        overridePendingTransition(0, 0);
                        getWindow().getDecorView().postDelayed(this::finishActivity, 500);
                        return;
                    }
                }
            }
        }

        // Every other path forces landscape and moves on to the permission check.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        proceedIfPermitted();
    }

    @Override
    public void onReady() {
        startSplashFlow();
    }

    /**
     * The permission check comes first and returns without setting navigated, so a later call can
     * still navigate once permission is settled.
     */
    private void proceedIfPermitted() {
        if (ensurePermission()) {
            return;
        }
        if (navigated) {
            return;
        }
        navigated = true;
        goToEntry();
    }

    private void goToEntry() {
        startEntryActivity();
    }

    private void startEntryActivity() {
        startActivity(createEntryIntent(null));// Entry
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * The entry intent carries ExternalJump's current bundle when there is one, the chip id for
     * two flavors, and the NEW_TASK and NO_ANIMATION flags.
     */
    private Intent createEntryIntent(Intent originIntent) {
        TvLogHelper.debug(TAG43, "ready to start entry");
        final Intent intent = new Intent(SplashActivity.this, EntryActivity.class);
        final Bundle bundle = ExternalJump.currentBundle();
        if (bundle != null) {
            intent.putExtras(bundle);
            TvLogHelper.error(TAG43, "transformIntent bundle");
        }

        if ((TextUtils.equals(Libs.get().getFlavor(), "zhiboxing_newtv") ||
                TextUtils.equals(Libs.get().getFlavor(), "zhiboxing")) && getIntent() != null) {
            intent.putExtra("zbx_chipid", getIntent().getStringExtra("zbx_chipid"));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCheckHelper.get().onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-attaches the accredit view after the permission result so the flow runs again;
        // navigated keeps EntryActivity from opening twice.
        initRootView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fixed answers to base-class hooks: no boot-guide wait, a loading UI, and no update dialog.
     */
    @Override
    protected boolean needWaitBootGuide() {
        return false;
    }

    @Override
    protected boolean createLoadingUI() {
        return true;
    }

    @Override
    public void proceedAfterAccredit() {
        // Continuation point once accreditation completes.
        handleTaskRootLaunch();
    }

    @Override
    protected boolean forbidShowUpdateDialog() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Each lifecycle override brackets the framework call between the tracing agent's begin
        // and end hooks.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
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
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
