/*
 * Shows a login QR code for binding an account, polls for the scan result, and after a successful
 * bind shows a countdown before forwarding to the target the caller passed in. onCreateComplete
 * inflates the layout, reads the forward flag, then runs initView and initData. initData asks the
 * presenter for user info and a QR code, and for the CMS page that supplies the background. Each
 * QR code result re-arms two ActivityHandler timers: one refreshes the code when it expires and
 * one polls the login result. A login success clears both timers, builds the countdown, and
 * re-requests user info. Both countdown callbacks end in completeAction.
 */
package com.renrofen.user.v2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.TencentManager;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.TencentAccessInfo;
import com.renrofen.cms.contract.PageContract;
import com.renrofen.libs.uc.IProgramRightCallback;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.special.helper.JumpHelper;
import com.renrofen.plugin.usercenter.BaseActivity;
import com.renrofen.plugin.usercenter.LoginCarrier;
import com.renrofen.plugin.usercenter.bean.UserInfoK;
import com.renrofen.plugin.usercenter.util.QrCodeUtil;
import com.renrofen.plugin.usercenter.util.UserCenterUtils;
import com.renrofen.plugin.usercenter.v2.model.LoginQRCodeBean;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.user.v2.presenter.UserCenterPresenter;
import com.renrofen.user.view.ActionFinishCountDownView;
import com.renrofen.utils.ToastUtil;
import com.tencent.ktsdk.main.TvTencentSdk;

import java.lang.ref.WeakReference;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.newtv.cboxtv.AppContext;
import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class BindAccountActivity extends BaseActivity implements LoginContract.View, PageContract.View {
    private static final String TAG = "BindAccountActivity";

    /**
     * Message codes for ActivityHandler. REFRESH fires once at QR expiry; POLL re-posts itself
     * every time it is handled.
     */
    private static final int REFRESH_QRCODE_MSG = 1000;
    private static final int POLL_LOGIN_MSG = 1001;

    /**
     * Read from the "invoker" intent extra. When it is null, completeAction does nothing, so the
     * activity stays open after the countdown ends.
     */
    LoginCarrier carrier;

    private TextView phoneText;
    private ImageView qrCodeImage;
    private ImageView backgroundImage;
    private TextView remindText;
    private ActionFinishCountDownView successCountDown;
    private ActionFinishCountDownView.CountDownCallback countDownListener;

    private QrCodeUtil qrCodeLoader;
    private Handler handler;

    private UserCenterPresenter presenter;
    /**
     * Latest QR code bean. The handler reads its interval and device code, and POLL is only first
     * sent after this is assigned.
     */
    private LoginQRCodeBean qrCode;

    private boolean hasProgramRights;

    /**
     * Starts as an empty bundle and is replaced by the carrier's bundle in initData. Its keys
     * choose the branch in completeAction.
     */
    public Bundle extras = new Bundle();

    private PageContract.ContentPresenter contentPresenter;

    /**
     * Makes the scan-success toast appear only once, although polling keeps returning
     * "authorization_ing" until the user confirms.
     */
    private boolean scanSuccess;
    /**
     * Overwritten from the intent before initData runs. ActivityHandler keeps its own copy of the
     * value made at construction.
     */
    private boolean hasForward = true;

    /**
     * Must run after initView, because the SDK callback posts through qrCodeImage.
     */
    private void initData() {
        carrier = getIntent().getParcelableExtra("invoker");
        // A weak reference lets delayed messages outlive a destroyed activity without holding it;
        // the handler then drops them.
        handler = new ActivityHandler(new WeakReference<Activity>(this), hasForward);
        qrCodeLoader = new QrCodeUtil();
        presenter = new UserCenterPresenter(this);
        countDownListener = new ActionFinishCountDownView.CountDownCallback() {
            @Override
            public void onCancel() {
                TvLogHelper.info(TAG, "onClickOK: ");
                completeAction();
            }

            @Override
            public void onFinish() {
                TvLogHelper.info(TAG, "onFinish: ");
                completeAction();
            }
        };
        // This first request only fills the phone line; successCountDown is still null here, so no
        // remind text is added.
        presenter.requestUserInfo();
        if (carrier != null) {
            extras = carrier.getMBundle();
        }
        // A non-empty guid is treated as the Tencent SDK being ready. Otherwise the SDK is
        // initialised first: on success the request waits 3000 ms, and on failure it is sent at
        // once.
        if (!TextUtils.isEmpty(TvTencentSdk.getInstance().getGuid())) {
            presenter.requestLoginQRCode(extras, hasForward);
        } else {
            TencentManager.getInstance().initTencent(AppContext.getContext5(), new TencentManager.LoadCallback2() {
                @Override
                public void onLoadComplete() {
                    TvLogHelper.info(TAG, "onLoadComplete: ");
                    qrCodeImage.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.requestLoginQRCode(extras,hasForward);
                        }
                    }, 3000);
                }

                @Override
                public void onLoadFailed() {
                    TvLogHelper.info(TAG, "onLoadFailed: ");
                    presenter.requestLoginQRCode(extras,hasForward);
                }
            });
        }
        // The result arrives asynchronously in onPageResult and only sets the background image.
        String url = BootGuide.getBaseUrl("PAGE_BIND_ACCOUNT");
        if (!TextUtils.isEmpty(url)) {
            contentPresenter = new PageContract.ContentPresenter(getApplicationContext(), this);
            contentPresenter.getPageContent(url, false);
        } else {
            TvLogHelper.debug(TAG, "ID_PAGE_BIND_ACCOUNT is null");
        }

    }

    private void initView() {
        backgroundImage = findViewById(R.id.notify_imageview);
        phoneText = findViewById(R.id.user_phone_textview);
        qrCodeImage = findViewById(R.id.login_qrcode_imageview);
        remindText = findViewById(R.id.scan_login_remind);
        SpannableString ss = new SpannableString(getResources().getString(R.string.please_scan_to_bind));
        // Colours characters 11 and 12 (the end index 13 is exclusive). The resource string must
        // be at least 13 characters long or setSpan throws.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#E6D38E")), 11, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        remindText.setText(ss);
    }

    @Override
    public void loadingComplete() {

    }

    @Override
    public void startLoading() {

    }

    /**
     * Chooses one of three exits. If a "point_actionType" is present, it jumps using the point_*
     * values mapped to the JumpHelper keys. Otherwise, if both "contentUUID" and "source" are
     * present, it checks program rights first. In all other cases it invokes the carrier.
     */
    private void completeAction() {
        if (carrier != null) {
            if (extras != null && !TextUtils.isEmpty(extras.getString("point_actionType"))) {
                Bundle bundle2 = new Bundle();
                bundle2.putString("action_type", extras.getString("point_actionType"));
                bundle2.putString("content_type", extras.getString("point_contentType"));
                bundle2.putString("content_uuid", extras.getString("point_contentId"));
                bundle2.putString("page_uuid", extras.getString("point_contentId"));
                bundle2.putString("action_uri", extras.getString("point_actionUri"));
                bundle2.putString("content_child_uuid", extras.getString("point_focusId"));
                bundle2.putString("apkParam", extras.getString("point_apkParam"));
                bundle2.putBoolean("action_from", false);
                bundle2.putBoolean("action_ad_entry", false);
                JumpHelper.jump(bundle2);
                finish();
            } else if (extras != null && !TextUtils.isEmpty(extras.getString("contentUUID")) && !TextUtils.isEmpty(extras.getString("source"))) {
                // The check is asynchronous, so finish waits for the callback. The carrier is only
                // invoked when the rights check returns false.
                UserCenterUtils.getProgramRights(extras.getString("contentUUID"), extras.getString("source"), new IProgramRightCallback() {
                    @Override
                    public void programRightCallback(boolean b) {
                        if (!b) {
                            carrier.invoke();
                        }
                        finish();
                    }
                });
            } else {
                carrier.invoke();
                finish();
            }
        }
    }

    @Override
    public void onProgramRightsReturned(boolean hasRights) {
        TvLogHelper.info(TAG, "returnProgramRights: " + hasRights);
        hasProgramRights = hasRights;
    }

    /**
     * Called twice: at start and after a login success. The QQ or WeChat remind text is added only
     * on the second call, once successCountDown exists.
     */
    @Override
    public void onGetUserInfoSuccess(UserInfoK userInfoK) {
        TvLogHelper.info(TAG, "onGetUserInfoSuccess: ");
        if (userInfoK == null) {
            TvLogHelper.info(TAG, "onGetUserInfoSuccess: userInfo == null");
            return;
        }
        // 7，QQ登录，11,微信登录
        if (successCountDown != null) {
            String type = userInfoK.getType();
            if ("7".equals(type)) {
                successCountDown.addRemindText(String.format(getResources().getString(R.string.bind_success_account_remind),
                        "QQ", userInfoK.getNick_name()), 2);
            } else if ("11".equals(type)) {
                successCountDown.addRemindText(String.format(getResources().getString(R.string.bind_success_account_remind),
                        "微信", userInfoK.getNick_name()), 2);
            }
        }

        // Only exactly 11-character mobiles are shown. For example, 12345678901 is displayed as
        // 123XXXX8901, because characters at indexes 3 through 6 are replaced.
        if (TextUtils.isEmpty(userInfoK.getMobile()) || userInfoK.getMobile().length() != 11) {
            TvLogHelper.info(TAG, "onGetUserInfoSuccess: userInfo == null || userInfo.getMobile() is null or error");
            return;
        }
        // Mask the middle four digits of the phone number
        phoneText.setText(String.format(getResources().getString(R.string.bind_page_user_phone),
                new StringBuffer(userInfoK.getMobile()).replace(3, 7, "XXXX")));
    }

    /**
     * Called for the first code and for every refresh. Removing before sending keeps a single
     * pending message of each kind. With expire_in 300 the refresh fires after 300000 ms, and
     * polling starts 100 ms after the code arrives.
     */
    @Override
    public void onLoginQRCodeSuccess(LoginQRCodeBean loginQRCodeBean) {
        if (loginQRCodeBean == null) {
            TvLogHelper.info(TAG, "onLoginQRCodeSuccess: loginQRCodeBean == null");
            return;
        }
        TvLogHelper.info(TAG, "onLoginQRCodeSuccess: " + loginQRCodeBean.toString());
        qrCode = loginQRCodeBean;
        String verification_uri = loginQRCodeBean.getVerification_uri();
        qrCodeLoader.loadQrCodeAsync(verification_uri, getResources().getDimensionPixelOffset(R.dimen.width_376px),
                getResources().getDimensionPixelOffset(R.dimen.height_376px), null, qrCodeImage);
        // Refresh the QR code when it expires and start polling for the login result
        if (handler != null) {
            handler.removeMessages(REFRESH_QRCODE_MSG);
            handler.sendEmptyMessageDelayed(REFRESH_QRCODE_MSG, qrCode.getExpire_in() * 1000L);
            handler.removeMessages(POLL_LOGIN_MSG);
            handler.sendEmptyMessageDelayed(POLL_LOGIN_MSG, 100);
        }
    }

    /**
     * Also runs when a refresh fails, so an expired code that cannot be renewed closes the screen.
     */
    @Override
    public void onLoginQRCodeFailed(int errorCode, String errorMessage) {
        TvLogHelper.info(TAG, "onLoginQRCodeFailed: " + errorCode + " " + errorMessage);
        ToastUtil.createToast(this, getResources().getString(R.string.get_login_qrcode_failed), Toast
                .LENGTH_LONG).show();
        finish();
    }

    /**
     * Clearing every handler message stops both the QR refresh and the polling before the
     * countdown view is built. The rights request is made only when both "contentUUID" and
     * "source" are set.
     */
    @Override
    public void onTencentLoginSuccess(TencentAccessInfo tencentAccessInfo) {
        TvLogHelper.info(TAG, "onTencentLoginSuccess: ");
        if (tencentAccessInfo == null) {
            TvLogHelper.info(TAG, "onTencentLoginSuccess: tencentAccessInfo == null");
            return;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        successCountDown = new ActionFinishCountDownView.Builder()
                .setActivity(this)
                .setCallback(countDownListener)
                .setFirstLine(getResources().getString(R.string.bind_success))
                .build();
        if (extras != null && !TextUtils.isEmpty(extras.getString("contentUUID")) && !TextUtils.isEmpty(extras.getString("source"))) {

            presenter.requestProgramRights(extras.getString("contentUUID"), "3.1",
                    extras.getString("source"));
        }
        presenter.requestUserInfo();
    }

    /**
     * Polling keeps going on its own, so for code 944009 the pending, slow_down and
     * device_code_expire messages need no action. Unlisted messages under that code are also
     * ignored, while the three account-mismatch messages only show a toast. Any other error code
     * shows the code in a toast and closes the activity.
     */
    @Override
    public void onTencentLoginFailed(int errorCode, String errorMessage) {
        TvLogHelper.info(TAG, "onTencentLoginFailed: errorCode = " + errorCode + " errorMessage = " + errorMessage);
        if (944009 == errorCode) {
            if ("authorization_pending".equals(errorMessage)) {

            } else if ("authorization_ing".equals(errorMessage)) {
                if (!scanSuccess) {
                    ToastUtil.createToast(this, getResources().getString(R.string.scan_success), Toast
                            .LENGTH_LONG).show();
                }
                scanSuccess = true;
            } else if ("slow_down".equals(errorMessage)) {

            } else if ("login_account_type_not_match_bind".equals(errorMessage)) {
                ToastUtil.createToast(this, getResources().getString(R.string.login_account_type_diff),
                        Toast.LENGTH_LONG).show();
            } else if ("login_account_not_match_bind".equals(errorMessage)) {
                ToastUtil.createToast(this, getResources().getString(R.string.login_account_diff), Toast
                        .LENGTH_LONG).show();
            } else if ("login_account_exist_bind".equals(errorMessage)) {
                ToastUtil.createToast(this, getResources().getString(R.string.login_account_exist_bind), Toast
                        .LENGTH_LONG).show();
            } else if ("device_code_expire".equals(errorMessage)) {
                return;
            }
        } else {
            ToastUtil.createToast(this, getResources().getString(R.string.bind_failed_error_code) +
                    errorCode, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * The layout must be set before initView finds views, and hasForward must be read before
     * initData hands it to the handler and presenter.
     */
    @Override
    protected void onCreateComplete(Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        setContentView(R.layout.activity_bind);
        hasForward = getIntent().getBooleanExtra("hasFoward", true);
        initView();
        initData();
    }

    /**
     * Setting handler to null also makes a late onLoginQRCodeSuccess skip scheduling.
     */
    @Override
    protected void onDestroy() {
        TvLogHelper.info(TAG, "onDestroy: ");
        super.onDestroy();
        if (presenter != null) {
            presenter.detach();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onError(@NotNull Context context, @Nullable String code, @Nullable String desc) {

    }

    @Override
    public void tip(@NotNull Context context, @NotNull String message) {
        com.renrofen.cms.ICmsView.DefaultImpls.tip(this, context, message);
    }

    /**
     * The background is the image of the first program of the first page. Any missing level, or an
     * empty URL, keeps the current background.
     */
    @Override
    public void onPageResult(@Nullable List<Page> list) {
        TvLogHelper.info(TAG, "onPageResult: ");
        if (list != null && list.size() >= 1 && list.get(0).getPrograms() != null && list.get(0).getPrograms().size()
                >= 1 && !TextUtils.isEmpty(list.get(0).getPrograms().get(0).getImg())) {
            String img_url = list.get(0).getPrograms().get(0).getImg();
            ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(backgroundImage, this, img_url));
        } else {
            TvLogHelper.info(TAG, "onPageResult: no bg url");
        }
    }

    @Override
    public void onUserOffline(String detail) {
        UserCenterUtils.userOfflineStartLoginActivity(this, detail);
    }

    /**
     * Drives QR refresh and login polling off the main looper, reaching the activity's presenter,
     * extras and qrCode through a weak reference.
     */
    static class ActivityHandler extends Handler {

        WeakReference<Activity> activityRef;
        boolean hasForward;

        public ActivityHandler(WeakReference<Activity> ref, boolean hasForward) {
            this.activityRef = ref;
            this.hasForward = hasForward;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            BindAccountActivity activity = (BindAccountActivity) activityRef.get();
            if (msg.what == REFRESH_QRCODE_MSG) {
                // A successful response goes back through onLoginQRCodeSuccess, which re-arms both
                // timers.
                activity.presenter.requestLoginQRCode(activity.extras, hasForward);
            } else if (msg.what == POLL_LOGIN_MSG) {
                // Re-posts before requesting, so polling continues whatever the result. With an
                // interval of 5 s the next poll comes 5100 ms later, and the loop stops only when
                // all messages are cleared on login success or destroy.
                removeMessages(POLL_LOGIN_MSG);
                sendEmptyMessageDelayed(POLL_LOGIN_MSG, activity.qrCode.getInterval() * 1000L + 100L);
                activity.presenter.requestTencentLoginResult(activity.qrCode.getDevice_code());
            }
        }
    }
    public NBSTraceUnit traceUnit;

    /**
     * Wraps the base creation with NBS trace start and end calls.
     */
    @Override
    public void onCreate(Bundle instance) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(instance);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * The remaining lifecycle overrides only bracket the super calls with NBS monitoring.
     */
    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
