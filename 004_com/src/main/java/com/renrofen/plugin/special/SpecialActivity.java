/*
 * Hosts a special-topic page. Once the player SDK has initialised, it either shows an H5 fragment
 * straight away or asks a CMS presenter for the page content. onContentLoaded then builds the
 * content fragment, shows an ad-driven or plain background, and fills the analytics fields.
 * pageId, pageTitle, specialPackageName and extension feed the enter and leave logs, the sensor
 * properties and the ad cache reports, so they must be set before those run. An unsupported-page
 * action shows a dialog that closes the page after three seconds.
 */
package com.renrofen.plugin.special;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.DisplayNameProvider;
import com.renrofen.TencentManager;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.TencentAccessInfo;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.log.TvLogHelper;
import com.renrofen.player2.NoOpPlayerControl;
import com.renrofen.plugin.details.update.UpdateDialogPageConfigManager;
import com.renrofen.plugin.special.fragment.BaseSpecialContentFragment;
import com.renrofen.plugin.special.fragment.SpecialEighteenFragment;
import com.renrofen.plugin.special.fragment.WebViewFragment;
import com.renrofen.plugin.special.tencentcommon.FragmentUtils;
import com.renrofen.pub.ad.AdCache;
import com.renrofen.pub.ad.AdCacheManager;
import com.renrofen.pub.ad.AdDispatcher;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.quitcktrack.QuickTrackingHelper;
import com.renrofen.quitcktrack.QuickTrackingPage;
import com.renrofen.user.UserService;
import com.renrofen.user.impl.UserAccount;
import com.renrofen.user.room.entity.UserEntity;
import com.renrofen.utils.DensityUtils2;
import com.renrofen.utils.KeyEventUtils;
import com.renrofen.utils.PushManagerUtils;
import com.renrofen.utils.ScreenUtils2;
import com.renrofen.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

import tv.newtv.cboxtv.AppContext;
import tv.newtv.plugin.mainpage.R;

/**
 * Receives the presenter's results through onContentLoaded, onError and tip, and shows the upgrade
 * hint in onAction. As a login listener it resumes a web view fragment. The listener is added in
 * onCreateComplete and onRestart and removed in onStop and onDestroy.
 */
@NBSInstrumented
public class SpecialActivity extends BaseActivity implements SpecialContract.ExtraListener, DisplayNameProvider, SpecialActionListener, UserAccount.UserAccountListener {

    /**
     * When this boolean extra is true, the page skips the CMS request and shows the H5 fragment
     * built from the intent extras.
     */
    public static final String EXTRA_IS_H5 = "IS_H5";
    private static final String TAG = "SpecialActivity";
    /**
     * 是否为H5页面
     */
    private boolean isH5 = false;
    /**
     * 页面参数，来自启动的Intent或恢复的状态
     */
    private Intent intent = new Intent();
    /**
     * Fragment容器
     */
    private BaseSpecialContentFragment contentFragment;
    /**
     * 页面id,直接传的Intent中page_uuid和content_uuid
     */
    private String pageId;
    /**
     * 获取数据的Presenter层
     */
    private SpecialContract.CompletionListener presenter;
    /**
     * 专题数据包名，用于提供给数据统计
     */
    private String specialPackageName = "";
    /**
     * 专题页面标题，用于数据上报
     */
    private String pageTitle = "";

    /**
     * Copied from the result's isExtension(); the value 1 is reported as isItemFlow=true.
     */
    private int extension = 0;

    /**
     * 是否已经Stop，主要用于统计的页面访问数据
     */
    private boolean wasStopped = false;

    /**
     * The last content result, kept so onResume can send the article view again after a stop; it
     * is null until onContentLoaded runs.
     */
    private ModelResult<ArrayList<Page>> pageResult;

    public NBSTraceUnit _nbs_trace;

    /**
     * Seconds left on the hint dialog. Each handler message lowers it by one, so from 3 the dialog
     * closes on the third message, about three seconds after onAction.
     */
    private int countdown = 3;
    /**
     * Set by createHintDialog; the countdown handler rewrites its label on each tick.
     */
    private Button confirmButton;
    private Dialog hintDialog;

    /**
     * True when onCreate received saved state. It is passed to the content fragment factory and
     * then cleared, so only the first content load after a restore sees it.
     */
    private boolean restoredFromState = false;

    /**
     * Once any touch has arrived, a back key goes to the default dispatch instead of the content
     * fragment.
     */
    private boolean userTouched = false;

    /**
     * Runs the hint countdown using message 0. Each message lowers countdown and updates the
     * button label. At zero it dismisses the dialog and finishes the activity; otherwise it posts
     * itself again one second later. Starting from 3, the labels read 2, 1 and then 0, when the
     * page closes.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            countdown--;
            confirmButton.setText(String.format(Locale.getDefault(), "确定( %ds )", countdown));
            if (countdown == 0) {
                if (hintDialog != null) {
                    hintDialog.dismiss();
                }
                finish();
                // Drops any tick still queued so nothing touches the finished page.
                handler.removeMessages(0);
                return false;
            }
            handler.sendEmptyMessageDelayed(0, 1000);
            return false;
        }
    });

    /**
     * 是否是外链专题
     */
    private boolean isExternalSpecial = false;

    /**
     * Sends the article page-view event to the sensor target when there is one, using
     * getTemplateZT as the article id. It also prepares the quick-tracking page view that onPause
     * sends later. Any exception, including JSON errors, is printed and does not stop the page.
     */
    private void trackArticleView(ModelResult<ArrayList<Page>> modelResult) {
        try {
            ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(this);
            JSONObject objectSingle = new JSONObject();
            if (sensorTarget != null) {
                objectSingle.put("event_code", "article_details_pg");
                objectSingle.put("event_type", "pageview");
                objectSingle.put("article_name", modelResult.getPageTitle());
                objectSingle.put("article_type", QuickTrackingHelper.getArticleType(""));
                objectSingle.put("article_id", modelResult.getTemplateZT());
                objectSingle.put("originality", "是");
                objectSingle.put("current_page_name", QuickTrackingPage.ARTICLE_DETAILS.getPageName());
                objectSingle.put("current_page_id", QuickTrackingPage.ARTICLE_DETAILS.getPageId());
                objectSingle.put("current_create_date", "");
                sensorTarget.trackEvent("specialSubjectview", objectSingle);
            }
            if (modelResult != null) {
                Bundle bundle = new Bundle();
                bundle.putString("article_name", modelResult.getPageTitle());
                bundle.putString("article_type", "");
                bundle.putString("article_id", modelResult.getTemplateZT());
                bundle.putString("current_create_date", "");
                bundle.putString("special_topic_name", modelResult.getPageTitle());
                QuickTrackingHelper.preparePageViewEvent(this,
                        QuickTrackingPage.ARTICLE_DETAILS, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 初始化界面，需在完成SDK初始化后调用
     */
    private void initView() {
        // showH5Content and this line both clear pageId, so H5 pages report an empty id.
        if (isH5) {
            showH5Content();
            pageId = "";
        } else {
            NoOpPlayerControl.getInstance().setPageId(pageId);
            //上报打点专区ID
            PushManagerUtils.sendStLog(pageId);
            // The CMS request always uses content_uuid, even when pageId came from page_uuid.
            // Without it, the page shows a toast and closes.
            String uuid = intent.getStringExtra("content_uuid");
            if (TextUtils.isEmpty(uuid)) {
                ToastUtil.showToastText(this.getApplicationContext(), "UUID为空");
                finish();
                return;
            }
            // This activity is passed to the presenter as the listener for the page result; the
            // presenter is destroyed in onDestroy.
            presenter = new SpecialContract.CMSModelPresenter(this.getApplicationContext(), this);
            ((SpecialContract.CMSModelPresenter) presenter).getPageContent(Libs.get().getAppKey(), Libs.get().getChannelId(), uuid);
            TvLogHelper.error("Special", "VERSION=3");
        }
    }

    /**
     * When isAd() is the string "1", requests a "topic" ad for pageId and lets AdResultCallback
     * choose between the ad background and loadBackground. Otherwise the CMS background is loaded
     * at once. An exception while building the request is only printed.
     */
    private void showAdOrBackground(ModelResult<ArrayList<Page>> modelResult) {
        if ("1".equals(modelResult.isAd())) {
            try {
                AdDispatcher.createRequest().setType("topic").setContentId(pageId)
                        .build().request(new AdResultCallback(this, modelResult));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            loadBackground(modelResult);
        }
    }

    /**
     * Logs entry with an empty id and the package "h5", which gives "0,,h5". It then empties the
     * content container and has the player controller attach the H5 fragment built from the intent
     * extras.
     */
    private void showH5Content() {
        this.pageId = "";
        this.specialPackageName = "h5";
        //上报进入页面日志
        logPageEnter();
        ViewGroup contentGroup = findViewById(R.id.content);
        if (contentGroup != null) {
            contentGroup.removeAllViews();
        }
        contentFragment = PlayerController.getInstance().createH5Fragment(R.id.content, intent.getExtras(), getSupportFragmentManager());
    }

    /**
     * Writes the page identity to the sensor target as page values and as public values; in the
     * first group a null or empty id or title becomes an empty string. Non-H5 pages also report
     * the topic page type with playSource "专题", while H5 pages report "活动". It runs on each resume
     * and after content loads, so it carries the latest title.
     */
    private void saveSensorData() {
        TvLogHelper.error("zhangxianda", "saveSensor: pageId =" + pageId + ";pageTitle=" + pageTitle);
        // onResume can run this before initView, when pageId still holds the intent value, so H5
        // pages clear it here.
        if (isH5) {
            pageId = "";
        }
        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(this);
        if (sensorTarget != null) {
            sensorTarget.putValue("specialSubjectID", TextUtils.isEmpty(pageId) ? "" : pageId);
            sensorTarget.putValue("specialSubjectName", TextUtils.isEmpty(pageTitle) ? "" : pageTitle);
            sensorTarget.putValue("original_substanceid", TextUtils.isEmpty(pageId) ? "" : pageId);
            sensorTarget.putValue("original_substancename", TextUtils.isEmpty(pageTitle) ? "" : pageTitle);
            sensorTarget.putValue("special_package_name", specialPackageName);
            sensorTarget.putValue("isItemFlow", extension == 1);
            sensorTarget.setPubValue(new SensorDataSdk.PubData("specialSubjectID", TextUtils.isEmpty(pageId) ? "" : pageId),
                    new SensorDataSdk.PubData("specialSubjectName", TextUtils.isEmpty(pageTitle) ? "" : pageTitle));

            String playSource;
            if (!isH5) {
                sensorTarget.setPubValue(new SensorDataSdk.PubData("rePageID", pageId));
                sensorTarget.setPubValue(new SensorDataSdk.PubData("rePageName", pageTitle));
                sensorTarget.setPubValue(new SensorDataSdk.PubData("pageType", "专题页"));
                sensorTarget.setPubValue(new SensorDataSdk.PubData("codePageID", pageId));
                sensorTarget.setPubValue(new SensorDataSdk.PubData("codePageName", pageTitle));
                sensorTarget.setPubValue(new SensorDataSdk.PubData("codePageType", "专题页"));
                sensorTarget.putValue("codePageID", pageId);
                sensorTarget.putValue("codePageName", pageTitle);
                sensorTarget.putValue("codePageType", "专题页");
                playSource = "专题";
            } else {
                playSource = "活动";
            }
            sensorTarget.putValue("playSource", playSource);
            sensorTarget.setPubValue(new SensorDataSdk.PubData("playSource", playSource));
        }
    }

    /**
     * Loads the CMS background URL resized to the screen and sets it on the content view. An empty
     * URL, or a null view or drawable, leaves the background as it is. The ad callbacks also use
     * this as their fallback.
     */
    final void loadBackground(ModelResult<ArrayList<Page>> modelResult) {
        if (!TextUtils.isEmpty(modelResult.getBackground())) {
            ImageLoader.loadImage(new IImageLoader.Builder(null, this, modelResult.getBackground())
                    .resize(ScreenUtils2.getScreenWidth(),
                            ScreenUtils2.getScreenHeight())
                    .setCallback(new com.renrofen.libs.callback.LoadCallback<Drawable>() {
                        @Override
                        public void onSuccess(Drawable result) {
                            View content = findViewById(R.id.content);
                            if (content != null && result != null) {
                                content.setBackground(result);
                            }
                        }

                        @Override
                        public void onFailed(Drawable error) {

                        }
                    }));
        }
    }

    /**
     * 记录页面事件
     */
    private void logPageEnter() {
        try {
            // Builds "0,<trimmed pageId>,<package>"; for example, pageId " abc " with package "p1"
            // gives "0,abc,p1". An exception here, such as one from a null pageId, is only
            // printed.
            StringBuilder stringBuilder = new StringBuilder(32);
            stringBuilder.append("0,");
            stringBuilder.append(pageId.trim() + ",");
            stringBuilder.append(specialPackageName);
            stringBuilder.trimToSize();
            TvLogHelper.error("SpecialActivity", stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 构建页面离开日志
     */
    private void logPageLeave() {
        try {
            // Same format as the enter log but starting with 1, for example "1,abc,p1".
            StringBuilder stringBuilder = new StringBuilder(32);
            stringBuilder.append("1,");
            stringBuilder.append(pageId.trim() + ",");
            stringBuilder.append(specialPackageName);
            stringBuilder.trimToSize();
            TvLogHelper.error("SpecialActivity", stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After a login result, only a web view fragment is resumed; other fragments are not told.
     */
    @Override
    public void onLoginDispatched(@Nullable UserEntity result, @Nullable TencentAccessInfo accessInfo) {
        if (contentFragment != null && contentFragment instanceof WebViewFragment) {
            ((WebViewFragment) contentFragment).resumeWebView();
        }
    }

    /**
     * Picks the update-dialog page key from isExternalSpecial, which is only set once
     * onContentLoaded has run.
     */
    @Override
    protected Boolean allowShowUpdateDialog() {
        return UpdateDialogPageConfigManager.INSTANCE.canShowUpdateDialog(isExternalSpecial ? "externalSpecial" : "special");
    }

    /**
     * Passes each key through ordered checks. Unless the key is back on a web view fragment,
     * interrupted keys go to the default dispatch, the tips-ad and alert popups may consume the
     * key, and keys that are neither D-pad nor back skip the fragment. Back-press interception,
     * the SpecialEighteenFragment back rule and the touched-screen back rule then run before the
     * fragment gets the key.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = SystemConfig.getKeyMapperInstance().getKeyMapper(event);
        // A back key on a web view fragment skips the popups and goes straight to the back
        // handling below.
        if (!(keyCode == KeyEvent.KEYCODE_BACK && contentFragment != null && contentFragment instanceof WebViewFragment)) {
            if (interruptKeyEvent(event)) {
                return super.dispatchKeyEvent(event);
            }

            if (tipsAdPopupWindow != null && tipsAdPopupWindow.onKeyEvent(event)) {
                return true;
            }

            if (alertPopupWindow != null && alertPopupWindow.onKeyEvent(event)) {
                return true;
            }

            TvLogHelper.error(TAG, "dispatchKeyEvent action=" + event.getAction() + " keycode=" + keyCode);

            // Keys that are neither D-pad nor back skip the fragment, except on
            // SpecialEighteenFragment, which receives them below.
            if (contentFragment != null &&
                    !(contentFragment instanceof SpecialEighteenFragment) &&
                    KeyEventUtils.isNotDpadOrBackKey(event)) {
                return super.dispatchKeyEvent(event);
            }
        }

        if (interruptBackPress(event)) {
            return true;
        }

        // SpecialEighteenFragment时返回键直接交给系统处理
        if (contentFragment instanceof SpecialEighteenFragment &&
                event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        }

        if (userTouched && isBackPressed(event)) {
            return super.dispatchKeyEvent(event);
        }

        // The fragment sees the key last; if it does not consume it, the default dispatch handles
        // it.
        if (contentFragment != null && contentFragment.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        userTouched = true;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 外部启动时关闭页面需构建离开日志
     */
    @Override
    public void finish() {
        super.finish();
        // onStop logs leaving for every page; this adds a leave log only for outside launches.
        if (fromOuter)
            logPageLeave();
    }

    @Nullable
    @Override
    public String getCurrentPage() {
        // A web view fragment reports its title, or its action URI when the title is empty; any
        // other fragment reports the fixed topic page constant.
        if (contentFragment instanceof WebViewFragment) {
            String title = ((WebViewFragment) contentFragment).getTitle();
            String actionUri = ((WebViewFragment) contentFragment).getActionUri();

            if (!TextUtils.isEmpty(title)) {
                return title;
            } else {
                return actionUri;
            }
        }
        return Constant.ACTIVITY_PAGE_SPECIAL;
    }

    @Nullable
    @Override
    public String getPageId() {
        return pageId;
    }

    @Nullable
    @Override
    public String getPageName() {
        return pageTitle;
    }

    @Override
    protected boolean hasTipsAd() {
        // Tips ads are enabled only for non-H5 pages.
        return !isH5;
    }

    /**
     * Restores the page parameters from saved state when there is some, otherwise takes the launch
     * intent. pageId and isH5 are still read from the launch intent, and pageId becomes the ad
     * cache's report id. The views are built later, in onCreateComplete.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());

        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            intent = getIntent();
        } else {
            restoredFromState = true;
            intent = savedInstanceState.getParcelable("intent");
        }

        // page_uuid takes priority, and content_uuid is the fallback.
        pageId = getIntent().getStringExtra("page_uuid");
        if (TextUtils.isEmpty(pageId))
            pageId = getIntent().getStringExtra("content_uuid");
        isH5 = getIntent().getBooleanExtra(EXTRA_IS_H5, false);

        AdCache adCache = AdCacheManager.Companion.getLazyInstance().getAdCacheFor(this);
        if (adCache != null) {
            adCache.setReportId(pageId);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Sets the layout, registers for login events and starts the player SDK. initView runs only
     * after the SDK has loaded, posted to the decor view's queue. A load failure shows a toast and
     * closes the page.
     */
    @Override
    protected void onCreateComplete(Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        setContentView(R.layout.activity_special);

        UserService.getDefaultAccount().addListener(this);

        TencentManager.getInstance().initTencent(AppContext.getContext5(), new TencentManager.LoadCallback2() {
            @Override
            public void onLoadComplete() {
                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        initView();
                    }
                });
            }

            @Override
            public void onLoadFailed() {
                ToastUtil.showToastText(AppContext.getContext5(), "播放器初始化失败");
                finish();
            }
        });
    }

    /**
     * Removes the content fragment while it is still attached. It then releases the presenter, the
     * login listener, the queued countdown messages and the dialog, and clears the player page id
     * and the public topic sensor values so later pages do not inherit them.
     */
    @Override
    protected void onDestroy() {
        if (contentFragment != null && contentFragment.isAdded()) {
            FragmentUtils.removeFragment(getSupportFragmentManager(), contentFragment);
        }
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        UserService.getDefaultAccount().removeListener(this);
        contentFragment = null;
        NoOpPlayerControl.getInstance().setPageId(null);
        wasStopped = false;
        handler.removeCallbacksAndMessages(null);
        if (hintDialog != null) {
            hintDialog.cancel();
            hintDialog = null;
        }

        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(this);
        if (sensorTarget != null) {
            sensorTarget.setPubValue(new SensorDataSdk.PubData("specialSubjectID", ""),
                    new SensorDataSdk.PubData("specialSubjectName", ""));
        }
    }

    /**
     * Closes the page on a content-load error and shows the message as a toast only when it is not
     * empty.
     */
    @Override
    public void onError(@NonNull Context context, String code, @Nullable String message) {
        TvLogHelper.error("SpecialActivity", "tip() code=" + code + " message=" + message);
        finish();
        if (!TextUtils.isEmpty(message))
            ToastUtil.showToastText(context.getApplicationContext(), message);
    }

    /**
     * Sends the page view that trackArticleView prepared, on every pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        TvLogHelper.error("lxq", "onPause: mPageUUid=" + pageId + ";title=" + pageTitle);
        QuickTrackingHelper.trackPageViewEvent(QuickTrackingPage.ARTICLE_DETAILS);
    }

    /**
     * Only a resume after onStop repeats the enter log and, for non-H5 pages, the article view,
     * because the first visit is already logged when content loads. The push log and sensor data
     * are refreshed on every resume.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();

        if (wasStopped) {
            logPageEnter();
            if (!isH5) {
                trackArticleView(pageResult);
            }
        }
        PushManagerUtils.sendStLog(pageId);
        TvLogHelper.error("lxq", "onResume-----0000---: mPageUUid=" + pageId + ";title=" + pageTitle);
        saveSensorData();
        TvLogHelper.error("lxq", "onResume-----1111----: mPageUUid=" + pageId + ";title=" + pageTitle);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * Marks the page as stopped so the next onResume counts a new visit, logs leaving, and removes
     * the login listener that onRestart adds again.
     */
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        wasStopped = true;
        logPageLeave();
        super.onStop();
        UserService.getDefaultAccount().removeListener(this);
    }

    /**
     * Focus changes reach the fragment only while it is attached.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (contentFragment != null && contentFragment.isAdded()) {
            contentFragment.onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * Does nothing once the activity is destroyed. Otherwise it shows the upgrade hint, which
     * cannot be cancelled, and starts the countdown; the page closes when the button is pressed or
     * when the countdown reaches zero.
     */
    @Override
    public void onAction() {
        if (isDestroyed()) {
            TvLogHelper.error("SpecialActivity", "showHintDialog: isDestroyed");
            return;
        }

        String errorMessage = "当前版本不支持新页面功能";

        hintDialog = createHintDialog(errorMessage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (hintDialog != null)
                    hintDialog.dismiss();
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        hintDialog.show();
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Applies a CMS page result. It records whether the topic is external before the version
     * check, logs entry with the template package name, empties the container, starts the
     * background and has the player controller build the content fragment. Title and extension are
     * then stored before the sensor data, the article view and the ad cache sub id are reported.
     */
    @Override
    public void onContentLoaded(final ModelResult<ArrayList<Page>> modelResult) {
        // A null flag keeps the previous value, which starts as false.
        if (modelResult.isExternalNews() != null) {
            isExternalSpecial = (1 == modelResult.isExternalNews());
        }
        checkVersionUpdate();

        pageResult = modelResult;
        specialPackageName = modelResult.getTemplateZT(); //获取专题包名
        //上报进入页面日志
        logPageEnter();
        ViewGroup rootView = (ViewGroup) findViewById(R.id.content);
        if (rootView != null) {
            rootView.removeAllViews();
        }
        //显示背景
        showAdOrBackground(modelResult);
        contentFragment = PlayerController.getInstance().createContentFragment(
                R.id.content, intent.getExtras(), getSupportFragmentManager(), modelResult, this, restoredFromState);
        restoredFromState = false;
        //事件统计专用参数
        templateZT = modelResult.getTemplateZT();
        pageTitle = modelResult.getPageTitle();

        extension = modelResult.isExtension();

        // Runs after pageTitle and extension are set, so the sensor values belong to this page.
        saveSensorData();
        trackArticleView(modelResult);

        AdCache adCache = AdCacheManager.Companion.getLazyInstance().getAdCacheFor(this);
        if (adCache != null) {
            adCache.setReportSubId(pageTitle);
        }

        TvLogHelper.error(TAG, "showPageContent: templateZT=" + specialPackageName + ";modelResult.getPageTitle()=" + modelResult.getPageTitle());
    }

    /**
     * Builds a dialog that back cannot close, showing errorMessage above a fixed upgrade prompt.
     * Its button is stored in confirmButton for the countdown handler. The window width comes from
     * DensityUtils2.adapt(1440, 0) and the height from adapt(552, 1).
     */
    public Dialog createHintDialog(String errorMessage, View.OnClickListener onClickListener) {
        Dialog dialog = new Dialog(this, R.style.hint_dialog);
        dialog.setCancelable(false);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_new_dialog_view, null, false);
        dialog.setContentView(view);

        TextView textView = view.findViewById(R.id.id_dialog_error_code);
        textView.setText(errorMessage);

        TextView textView1 = view.findViewById(R.id.id_dialog_msg);
        textView1.setText("请升级新版后使用");

        confirmButton = view.findViewById(R.id.id_dialog_btn);
        confirmButton.setOnClickListener(onClickListener);

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = DensityUtils2.adapt(1440, 0);
            params.height = DensityUtils2.adapt(552, 1);
            window.setAttributes(params);
        }
        return dialog;
    }

    public BaseSpecialContentFragment getContentFragment() {
        return contentFragment;
    }

    public String getPageUuid() {
        return pageId;
    }

    /**
     * Logs the message, closes the page and shows the message as a toast.
     */
    @Override
    public void tip(@NonNull Context context, @NonNull String message) {
        TvLogHelper.error("SpecialActivity", "tip() message=" + message);
        finish();
        ToastUtil.showToastText(context.getApplicationContext(), message);
    }

    @NonNull
    @Override
    public String getDisplayName(@org.jetbrains.annotations.Nullable Object obj) {
        return "专题";
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    protected boolean isInterruptVersionUpdate() {
        return true;
    }

    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adds back the login listener removed in onStop, so a restarted page again resumes its web
     * view after a login.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        UserService.getDefaultAccount().addListener(this);
        NBSAppInstrumentation.activityRestartEndIns();
    }

}
