/*
 * Runs a QR-code device login screen. On creation it reads intent extras to choose the layout, the
 * analytics scene, the payment context (payBean) and any follow-up action. It then asks
 * UserCenterPresenter for a login QR code, first initializing the Tencent SDK if there is no guid
 * yet. LoginHandler drives two timers: one re-requests the code when it expires, and the other
 * polls the login result every interval. The presenter callbacks track scan and login state; on
 * success the code builds a success dialog and fills its tip text from VIP lookups. Confirming or
 * backing out of that dialog runs jumpAfterLogin, which routes to the next screen. onDestroy stops
 * the timers and releases listeners, runnables, the bitmap and the dialogs.
 */
package com.renrofen.user.v2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.AppContext;
import com.renrofen.MainThreadPoster;
import com.renrofen.TencentManager;
import com.renrofen.UserCenter;
import com.renrofen.bean.AdBeanV2;
import com.renrofen.cboxtv.plugin.search.view.QRDialog;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.Authorization;
import com.renrofen.cms.bean.ExterPayBean;
import com.renrofen.cms.bean.TencentAccessInfo;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.extensions.user.ExtensionUser;
import com.renrofen.extensions.user.UserExtension;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.libs.uc.INotifyTicketSumCallback;
import com.renrofen.libs.uc.IProgramRightCallback;
import com.renrofen.plugin.details.views.LoginOutDialogHelper;
import com.renrofen.plugin.special.helper.JumpHelper;
import com.renrofen.plugin.usercenter.BaseActivity;
import com.renrofen.plugin.usercenter.LoginCarrier;
import com.renrofen.plugin.usercenter.log.PlaySettingNetAndLog;
import com.renrofen.plugin.usercenter.login.LoginSpUtil;
import com.renrofen.plugin.usercenter.util.SensorUserUtil;
import com.renrofen.plugin.usercenter.util.UserCenterUtils;
import com.renrofen.plugin.usercenter.v2.DateFormatter;
import com.renrofen.plugin.usercenter.v2.TokenRefreshUtil;
import com.renrofen.plugin.usercenter.v2.sub.SignTaskManager;
import com.renrofen.plugin.usercenter.v2.listener.SignListener;
import com.renrofen.plugin.usercenter.v2.model.LoginQRCodeBean;
import com.renrofen.plugin.usercenter.bean.TxVipDetail;
import com.renrofen.plugin.usercenter.v2.view.CommonDialog;
import com.renrofen.plugin.usercenter.view.BitmapListener;
import com.renrofen.plugin.usercenter.view.LoginExtension;
import com.renrofen.plugin.usercenter.view.QRCodeLayoutV2;
import com.renrofen.pub.ad.AdDispatcher;
import com.renrofen.pub.ad.AdResultListener;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.sensor.PageProperty;
import com.renrofen.sensor.SensorExtKt;
import com.renrofen.sensor.events.PageExposureEvent;
import com.renrofen.user.UserService;
import com.renrofen.user.impl.UserAccount;
import com.renrofen.user.room.entity.UserEntity;
import com.renrofen.user.v2.presenter.CombineVipContract;
import com.renrofen.user.v2.presenter.UserCenterPresenter;
import com.renrofen.user.v2.presenter.UserInfoPresenter2;
import com.renrofen.user.v2.presenter.UserInfoView3;
import com.renrofen.user.v2.view.UserRelativeLayout;
import com.renrofen.utils.JsonUtil;
import com.renrofen.utils.ToastUtil;
import com.tencent.ktsdk.main.TvTencentSdk;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

import com.renrofen.AppHolder;
import tv.newtv.cboxtv.MainActivity;
import tv.newtv.cboxtv.views.LoginLoading;
import tv.newtv.cboxtv.views.QRCodeListener;
import tv.newtv.cboxtv.views.SwitchUserLoginView;
import tv.newtv.plugin.mainpage.R;

/**
 * Implements the loading-view callback, the user-info view contract and the account listener, so
 * the presenters and UserAccount report QR, login and VIP results back into this activity.
 */
@NBSInstrumented
public class LoginActivity extends BaseActivity implements DetailsLoadingView.Callback, UserInfoView3, UserAccount.UserAccountListener {

    private final String TAG = "LoginActivity";
    /**
     * Defaults to true and is recomputed from payBean in initData; a Tencent VIP tip is shown only
     * while this is true.
     */
    private boolean needLoginFlow = true;
    /**
     * Set when a Tencent VIP entry still inside its validity window produced the tip; it
     * suppresses the fallback tips from the combined-package lookup.
     */
    private boolean vipDetected;
    /**
     * The cmgm and live-movie flags and names come from showUserInfo and are used only as fallback
     * tip text when no Tencent VIP tip was produced.
     */
    private boolean cmgmVip;
    private String cmgmVipName;
    private boolean liveMovieVip;
    private String liveMovieVipName;
    /**
     * When showUserInfo finds a COMBINED_PKG entry, this flag makes it show the dialog directly
     * and skip the Tencent VIP request.
     */
    private boolean combinedVip;
    /**
     * Becomes true once polling reports authorization_ing; while true and tencentLoggedIn is still
     * false, back or confirm shows an interrupt dialog instead of leaving.
     */
    private boolean scanSuccess;
    private boolean isFree = false;
    private String contentUuid;
    private ImageView notifyImageView;
    private TextView titleView;
    private CombineVipContract presenter;
    private FrameLayout.LayoutParams qrLayoutParams;
    private LoginQRCodeBean qrCodeBean;
    private CommonDialog successDialog;
    /**
     * Defaults to the user-center main page and is replaced by payBean's origin when a payBean is
     * supplied.
     */
    private ExterPayBean.From from = ExterPayBean.From.USERCENTER_MAIN;
    private Handler handler;
    /**
     * Message codes for LoginHandler: the first refreshes an expired QR code, the second polls the
     * login result.
     */
    private static final int QR_POLL_WHAT = 1000;
    private static final int QR_INTERVAL_WHAT = 1001;
    /**
     * Static, so the value is shared by every instance of this activity and is overwritten each
     * time initData parses the intent.
     */
    private static ExterPayBean payBean;
    private static String vipFlag;
    /**
     * Accumulates the VIP tip shown in the success dialog; an empty value hides the dialog's
     * content text.
     */
    private String tipText = "";
    /**
     * Filled by returnProgramRights after login and read by jumpAfterLogin to choose between a
     * sales page and returning a result.
     */
    private boolean programRights;
    private String fromSource;
    private boolean tencentLoggedIn;
    private List<Authorization.Authorize> authorizations = new ArrayList<>();
    /**
     * Read from the intent extra keyed "hasFoward" (spelled that way) and passed to every QR code
     * request and to LoginHandler.
     */
    private boolean hasForward = true;
    private UserCenterPresenter qrPresenter;
    private String params;
    private String action;
    private boolean isHimalaya = false;
    public NBSTraceUnit nbsTraceUnit;
    private QRCodeLayoutV2 qrCodeLayout;
    private Runnable loadRunnable;
    private Bitmap qrBitmap;
    private QRDialog qrDialog;
    private UserRelativeLayout focusContainer;
    /**
     * One of "fullLoginPage", "loginPage" or "userInfoPage"; it drives analytics naming,
     * getCurrentPage and whether DPAD_CENTER counts as a confirm key.
     */
    private String scene = "fullLoginPage";
    private ISensorTarget sensorTarget;
    public Bundle bundle;
    Animation animation;

    @Override
    protected void onCreate(@org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        // Instrumentation tracing wraps the lifecycle call; the real setup happens later in
        // onCreateComplete.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Creation time in milliseconds, kept as a string.
        startTime = String.valueOf(System.currentTimeMillis());
        UserCenterUtils.initLoginStatus();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Runs after a successful login: it checks the token refresh state, then loads combined VIP
     * details only if a token is stored; the results come back through this activity's view
     * callbacks.
     */
    private void initAuthAndPresenter() {
        TokenRefreshUtil.getInstance().isTokenRefresh(AppContext.getContext());
        String mPhone = StorageManager.getEditor().getToken();
        // A new presenter is created on each call; the previous reference is simply replaced.
        presenter = new UserInfoPresenter2(this);
        if (!TextUtils.isEmpty(mPhone)) {
            presenter.loadCombineVipDetails(mPhone, Libs.get().getAppKey());
        }
    }

    LoginCarrier invoker;
    private String startTime;

    /**
     * setContentView must come before initView and initData, because both look up views from the
     * chosen layout.
     */
    @Override
    protected void onCreateComplete(Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        hasForward = getIntent().getBooleanExtra("hasFoward", true);
        bundle = getIntent().getExtras();
        int loginLayout = R.layout.activity_account_login;
        if (bundle != null) {
            // Callers may supply their own layout resource; without a bundle, or without the key,
            // the default account login layout is used.
            loginLayout = bundle.getInt("LOGIN_LAYOUT_RESOURCE_ID", R.layout.activity_account_login);
            scene = bundle.getString("param_scene", "fullLoginPage");
        }
        // The default full login scene is reported as the account management page when a user is
        // already logged in; explicitly passed scenes are kept as they are.
        if (TextUtils.equals(scene, "fullLoginPage") && UserService.getDefaultAccount().isLogin()) {
            scene = "userInfoPage";
        }
        // The scene is stored on the page's analytics property store as both the login info source
        // and the login type.
        PageProperty pageProperty = SensorExtKt.getPropertyStore(this);
        if (pageProperty != null) {
            pageProperty.setLoginInfoSource(scene);
            pageProperty.getLoginInfo().setLoginType(scene);
        }
        setContentView(loginLayout);
        initView();
        initData();
    }

    /**
     * 按确定键走此逻辑
     */
    private void jumpAfterLogin() {
        TvLogHelper.info(TAG, "dispatchJumpPage: ");

        // An inner callback action is handed to the action handler together with the full bundle,
        // and this screen closes.
        if (bundle != null && bundle.containsKey("LOGIN_INNER_CALLBACK_ACTION")) {
            String action = bundle.getString("LOGIN_INNER_CALLBACK_ACTION");
            UserService.getInstance().getActionHandle().notifyUser(this, action, bundle);
            finish();
            return;
        }
        if (invoker != null && bundle != null && bundle.getBoolean("isJumpInvoke", false)) {
            invoker.invoke();
            finish();
            return;
        }

        // Rebuilds a jump bundle from the point_* extras, mapping for example point_contentId to
        // both content_uuid and page_uuid, and marks it as not coming from an action or an ad
        // entry.
        if (invoker != null && bundle != null && !TextUtils.isEmpty(bundle.getString("point_actionType"))) {
            Bundle b = new Bundle();
            b.putString("action_type", bundle.getString("point_actionType"));
            b.putString("content_type", bundle.getString("point_contentType"));
            b.putString("content_uuid", bundle.getString("point_contentId"));
            b.putString("page_uuid", bundle.getString("point_contentId"));
            b.putString("action_uri", bundle.getString("point_actionUri"));
            b.putString("content_child_uuid", bundle.getString("point_focusId"));
            b.putString("apkParam", bundle.getString("point_apkParam"));
            b.putString("productId", bundle.getString("point_productId"));
            b.putBoolean("action_from", false);
            b.putBoolean("action_ad_entry", false);
            JumpHelper.jump(b);
            finish();
            return;
        }

        if (invoker != null) {
            // With both a content id and a source, the invoker runs only if the user lacks rights
            // to that program; for example, a VIP user is not sent on and the screen just closes.
            // The screen finishes either way, but only inside the asynchronous callback.
            if (bundle != null && !TextUtils.isEmpty(bundle.getString("contentUUID"))
                && !TextUtils.isEmpty(bundle.getString("source"))) {
                UserCenterUtils.getProgramRights(bundle.getString("contentUUID"),
                    bundle.getString("source"), new IProgramRightCallback() {
                        @Override
                        public void programRightCallback(boolean isVip) {
                            if (!isVip) {
                                invoker.invoke();
                            }
                            finish();
                        }
                    });
            } else {
                invoker.invoke();
                finish();
            }
            return;
        }

        // Without payment context and without an invoker there is nowhere to route, so the screen
        // just closes.
        if (payBean == null) {
            finish();
            return;
        }

        try {
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(contentUuid)) {
                // For a specific program the user has no rights to, the page is chosen by the sale
                // type: VIP ticket, single purchase, VIP-or-single, or VIP.
                if (!programRights) {
                    if (payBean.isVipTicket()) {
                        // The ticket count request is asynchronous and finish is called right
                        // after it; when the callback later reports a logged-in user, it opens the
                        // ticket page if the user has rights, otherwise the member center. A
                        // logged-out result is only logged.
                        UserCenter.getTicketSum(new INotifyTicketSumCallback() {
                            @Override
                            public void notifyTicketSumCallback(boolean hasRights, boolean isLogin) {
                                if (isLogin) {
                                    if (hasRights) {
                                        try {
                                            // Target activities are loaded by class name, so a
                                            // missing class throws and is caught, logging the
                                            // stack trace instead of navigating.
                                            intent.setClass(LoginActivity.this, Class.forName("com.renrofen.user.v2.TicketSumActivity"));
                                            intent.putExtra("payBean", JsonUtil.toJson(payBean));
                                            startActivity(intent);
                                            finish();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            intent.setClass(LoginActivity.this, Class.forName("com.renrofen.user.v2.MemberCenterActivity"));
                                            intent.putExtra("payBean", JsonUtil.toJson(payBean));
                                            startActivity(intent);
                                            finish();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    TvLogHelper.info("loginactivity", "未登录");
                                }

                            }
                        });
                        finish();
                        return;
                    }

                    if (payBean.isOnly()) {//单点购买
                        intent.setClass(this, Class.forName("com.renrofen.user.v2.PointOrderActivity"));
                        intent.putExtra("payBean", JsonUtil.toJson(payBean));
                        startActivity(intent);
                        finish();
                        return;
                    }

                    if (payBean.isVipAndOnly()) {
                        // A VIP-or-single item goes to single-item ordering when the user came
                        // from the member sales page (fromSource "MemberCenterAcitivty", spelled
                        // that way), and to the member center otherwise.
                        if (!TextUtils.isEmpty(fromSource) && fromSource.equals("MemberCenterAcitivty")) {//从会员售卖页过来走单点售卖逻辑
                            intent.setClass(this, Class.forName("com.renrofen.user.v2.PointOrderActivity"));
                            intent.putExtra("payBean", JsonUtil.toJson(payBean));
                            startActivity(intent);
                            finish();
                        } else {//走会员售卖逻辑
                            intent.setClass(this, Class.forName("com.renrofen.user.v2.MemberCenterActivity"));
                            intent.putExtra("payBean", JsonUtil.toJson(payBean));
                            startActivity(intent);
                            finish();
                        }
                        return;
                    }

                    // By this point isVipAndOnly is already handled, so only isVip can take this
                    // branch.
                    if (payBean.isVipAndOnly() || payBean.isVip()) {//会员售卖
                        intent.setClass(this, Class.forName("com.renrofen.user.v2.MemberCenterActivity"));
                        intent.putExtra("payBean", JsonUtil.toJson(payBean));
                        startActivity(intent);
                        finish();
                        return;
                    }

                    // Not a sales item: the caller receives RESULT_OK with programRights true.
                    intent.putExtra("programRights", true);
                    setResult(Activity.RESULT_OK, intent);
                } else {
                    // Even when rights are held, a VIP item still opens the member center; other
                    // items return RESULT_OK with programRights true.
                    if (payBean.isVipAndOnly() || payBean.isVip()) {
                        intent.setClass(this, Class.forName("com.renrofen.user.v2.MemberCenterActivity"));
                        intent.putExtra("payBean", JsonUtil.toJson(payBean));
                        startActivity(intent);
                        finish();
                    } else {
                        intent.putExtra("programRights", true);
                        setResult(Activity.RESULT_OK, intent);
                    }
                }
            } else {
                // 带有跳转参数时返回首页
                if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(params)) {
                    jumpToMain();
                    finish();
                    return;
                }
                // An appointed page picks the target class; the payBean is forwarded as JSON, and
                // the result is set afterwards as well.
                if (appointPage != null) {
                    if (ExterPayBean.AppointPage.ORDER_PAGE == appointPage) {
                        intent.setClass(this, Class.forName("com.renrofen.plugin.usercenter.v2.MyOrderActivity"));
                    } else if (ExterPayBean.AppointPage.COUPON_PAGE == appointPage) {
                        intent.setClass(this, Class.forName("com.renrofen.user.v2.CouponActivity"));
                    } else if (ExterPayBean.AppointPage.TICKET_PAGE == appointPage) {
                        intent.setClass(this, Class.forName("com.renrofen.user.v2.TicketActivity"));
                    } else if (ExterPayBean.AppointPage.REDEEMCODE == appointPage) {
                        intent.setClass(this, Class.forName("com.renrofen.user.v2.RedeemCodeActivity"));
                    } else if (ExterPayBean.AppointPage.PAY_CHANNEL == appointPage) {
                        intent.setClass(this, Class.forName("com.renrofen.plugin.usercenter.payv4.PayChannelActivity"));
                    } else if (ExterPayBean.AppointPage.ADD_COUPON_PAGE == appointPage) {
                        intent.setClass(this, Class.forName("com.renrofen.plugin.usercenter.v2.AddCouponActivity"));
                    }
                    intent.putExtra("payBean", JsonUtil.toJson(payBean));
                    startActivity(intent);
                } else if (!TextUtils.isEmpty(vipFlag)) {

                    // The VIP flag and pay status branches only log; both fall through to setting
                    // RESULT_OK.
                    TvLogHelper.error(TAG, "else if(!TextUtils.isEmpty(mVipFlag))");
                } else if (!TextUtils.isEmpty(payBean.getPayStatus())) {//支付状态
                    TvLogHelper.error(TAG, "else if(!TextUtils.isEmpty(mExterPayBean.getPayStatus()))");
                }


                setResult(Activity.RESULT_OK, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        finish();

    }

    /**
     * Clears the whole activity stack first, so main opens fresh with the pending action, params
     * and a false action_from.
     */
    private void jumpToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("action", action);
        intent.putExtra("params", params);
        intent.putExtra("action_from", false);
        ActivityStacks.get().finishAllActivity();
        startActivity(intent);
    }

    /**
     * Confirming the success dialog closes it and continues with post-login routing.
     */
    private void onSuccessDialogClick(View view) {
        successDialog.dismiss();
        jumpAfterLogin();
    }

    private void onQrCodeClick(View view) {
        showQrDialog();
    }

    private LoginOutDialogHelper loadingView;

    /**
     * Only key-up events for back, or for DPAD_CENTER on the loginPage scene, are intercepted;
     * everything else uses the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event == null) {
            return super.dispatchKeyEvent(event);
        }

        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK || isConfirmKey(event))
            && event.getAction() == KeyEvent.ACTION_UP) {
            // After a scan but before login completes, leaving is blocked by showing an interrupt
            // dialog; the helper is created once and reused.
            if (scanSuccess && !tencentLoggedIn) {
                if (loadingView == null) loadingView = new LoginOutDialogHelper();
                loadingView.showLoginInterruptDialog(this);
                return true;
            }
            // 带有登录内部回调动作时交给回调处理
            Intent intent = getIntent();
            // With an inner callback action, the action is notified with a null bundle and the key
            // is consumed; the activity is not finished here.
            if (intent != null && intent.hasExtra("LOGIN_INNER_CALLBACK_ACTION")) {
                String action = intent.getStringExtra("LOGIN_INNER_CALLBACK_ACTION");
                UserService.getInstance().getActionHandle().notifyUser(this, action, null);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * DPAD_CENTER counts as confirm only when the scene is "loginPage".
     */
    private boolean isConfirmKey(KeyEvent event) {
        return TextUtils.equals(scene, "loginPage") && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER;
    }

    /**
     * Shows an enlarged QR dialog, created lazily; both a new and a reused dialog receive the
     * latest bitmap if one exists.
     */
    private void showQrDialog() {
        if (qrDialog == null) {
            qrDialog = new QRDialog(this);
            if (qrBitmap != null) {
                qrDialog.setQrBitmap(this.qrBitmap);
            }
            qrDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // The key is passed through the system key mapper before comparison, so a
                    // remapped remote button can also close the dialog.
                    int key = SystemConfig.getKeyMapperInstance().mapKeyEvent(event);
                    if (event.getAction() == KeyEvent.ACTION_UP && key == KeyEvent.KEYCODE_BACK) {
                        dismissQrDialog();
                        return true;
                    }
                    return false;
                }
            });
        } else {
            if (qrBitmap != null) {
                qrDialog.setQrBitmap(this.qrBitmap);
            }
        }

        qrDialog.show();
    }

    // QR login
    @Override
    public void onLoginQRCodeSuccess(LoginQRCodeBean bean) {
        if (bean == null) {
            TvLogHelper.info(TAG, "onLoginQRCodeSuccess: loginQRCodeBean == null");
            return;
        }
        TvLogHelper.info(TAG, "onLoginQRCodeSuccess: " + bean.toString());
        qrCodeBean = bean;
        qrCodeLayout.generateQrCode(bean.getVerification_uri(), "登录");
        if (handler != null) {
            handler.removeMessages(QR_POLL_WHAT);
            handler.sendEmptyMessageDelayed(QR_POLL_WHAT, qrCodeBean.getExpire_in() * 1000L);
            handler.removeMessages(QR_INTERVAL_WHAT);
            handler.sendEmptyMessageDelayed(QR_INTERVAL_WHAT, 100L);
        }
    }

    @Override
    public void onLoginQRCodeFailed(int errorCode, String errorMessage) {
        TvLogHelper.info(TAG, "onLoginQRCodeFailed: " + errorCode + " " + errorMessage);
        ToastUtil.createToast(getApplication(), getResources().getString(R.string.get_login_qrcode_failed), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onTencentLoginFailed(int errorCode, String errorMessage) {
        TvLogHelper.info(TAG, "onTencentLoginFailed: errorCode = " + errorCode + " errorMessage = " + errorMessage);
        if (944009 == errorCode) {
            if ("authorization_pending".equals(errorMessage)) {  //等待

            } else if ("authorization_ing".equals(errorMessage)) {  //授权中

                // The scan-success toast appears once; repeated authorization_ing polls only keep
                // the flag set.
                if (!scanSuccess) {
                    ToastUtil.createToast(getApplication(), getResources().getString(R.string.scan_success), Toast.LENGTH_LONG).show();
                }
                scanSuccess = true;

            } else if ("slow_down".equals(errorMessage)) {  //需要延长轮询间隔

            } else if ("login_account_type_not_match_bind".equals(errorMessage)) {  //账号类型不一致

                ToastUtil.createToast(getApplication(), getResources().getString(R.string.login_account_type_diff), Toast.LENGTH_LONG).show();

            } else if ("login_account_not_match_bind".equals(errorMessage)) {  //账号不一致

                ToastUtil.createToast(getApplication(), getResources().getString(R.string.login_account_diff), Toast.LENGTH_LONG).show();

            } else if ("login_account_exist_bind".equals(errorMessage)) {  //账号已存在

                ToastUtil.createToast(getApplication(), getResources().getString(R.string.login_account_exist_bind), Toast.LENGTH_LONG).show();

            } else if ("device_code_expire".equals(errorMessage)) {  //设备码过期

            }
        } else {

            ToastUtil.createToast(getApplication(), getResources().getString(R.string.login_failed_error_code) + errorCode, Toast.LENGTH_LONG).show();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            finish();
        }
    }

    @Override
    public void onTencentLoginSuccess(TencentAccessInfo tencentAccessInfo) {
        TvLogHelper.info(TAG, "onTencentLoginSuccess: ");
        if (tencentAccessInfo == null) {
            TvLogHelper.info(TAG, "onTencentLoginSuccess: tencentAccessInfo == null");
            return;
        }
        tencentLoggedIn = true;
        // For the Himalaya entry, the extension of type 1 is told it has been initialized.
        if (isHimalaya) {
            UserExtension extension = ExtensionUser.getExtensionByType(1);
            if (extension != null) {
                extension.onInitialized(this, true);
            }
        }
        dismissLoadingView();
        TvLogHelper.info(TAG, "onTencentLoginSuccess: " + tencentAccessInfo);
        // Clearing the handler's queue stops both the polling and the QR refresh timers; the
        // handler itself is kept.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        // 登录成功
        showLoginSuccessDialog(false);
        initAuthAndPresenter();

        // Program rights are requested only for a specific content id with a payment source; the
        // answer arrives in returnProgramRights.
        if (!TextUtils.isEmpty(contentUuid) && payBean != null && payBean.getSource() != null) {
            if (qrPresenter != null)
                qrPresenter.requestProgramRights(contentUuid, "3.1", payBean.getSource().getValue());
        }
        //登录成功时重新上报用户信息
        MainThreadPoster.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                SensorUserUtil.getInstance().uploadUserSensor(2);
            }
        }, 600);

        UserCenterUtils.getRecordList("2");
        UserCenterUtils.getRecordList("1");
        UserCenterUtils.loginEveryDay();

        // When opened for daily check-in, signing is delayed 2000 ms and posted on the QR layout,
        // so onDestroy can cancel it via signRunnable.
        if ("OPEN_POINT_DAILYCHECKIN".equals(getIntent().getStringExtra("point_action_type"))) {
            // 延时签到
            signRunnable = new Runnable() {
                @Override
                public void run() {
                    SignTaskManager.getInstance().sign(new SignListener() {
                        @Override
                        public void signListener(boolean isSuccess) {

                        }
                    });
                }
            };
            qrCodeLayout.postDelayed(signRunnable, 2000);
        }
        // Uploads the default authorization set after login.
        requestAuthorizations();
    }

    private Runnable signRunnable;


    @Override
    public void onLoginDispatched(@org.jetbrains.annotations.Nullable UserEntity remoteAccount, @org.jetbrains.annotations.Nullable TencentAccessInfo info) {
        if (qrPresenter != null) {
            qrPresenter.onTencentLoginSuccess(info);
        }
    }

    @Override
    public void userOffline(@NotNull String msg) {

    }

    @Override
    public void dealWithUserOffline(String message) {
        TvLogHelper.info(TAG, "dealwithUserOffline: ");
        ToastUtil.showToastText(getApplication(), message);
        finish();
    }

    @Override
    public void returnProgramRights(boolean isVip) {
        TvLogHelper.info(TAG, "returnProgramRights: " + isVip);
        this.programRights = isVip;
    }

    @Override
    public void showUserInfoError(@NotNull String message, @NotNull String volume) {
        showLoginSuccessDialog(true);

    }

    @Override
    public void showUserInfo(@NotNull String msg) {
        if (msg.length() < 5) {
            if (qrPresenter != null) {
                qrPresenter.requestTxVipDetails();
            }
        } else {

            try {
                JSONObject json = new JSONObject(msg);
                if (json.optInt("errorCode") != 0) {
                    if (qrPresenter != null) {
                        qrPresenter.requestTxVipDetails();
                    }
                    return;
                }

                String response_Json = json.optString("response");

                if (!TextUtils.isEmpty(response_Json)) {
                    JSONArray jsonArray = new JSONArray(response_Json);
                    if (jsonArray.length() > 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String productName = jsonObject.optString("productName");

                            final boolean expired = jsonObject.optBoolean("expireFlag");//是否过期

                            if (expired) {
                                if ("COMBINED_PKG".equals(jsonObject.optString("prdAlias"))) {
                                    combinedVip = true;
                                    tipText = String.format(getResources().getString(R.string.already_newtv_vip), productName);
                                    // The dialog was usually built in onTencentLoginSuccess, so
                                    // the tip is also pushed into its content view right away.
                                    if (successDialog != null && successDialog.getContextTextView() != null && !tipText.isEmpty()) {
                                        successDialog.getContextTextView().setVisibility(View.VISIBLE);
                                        successDialog.getContextTextView().setText(tipText);
                                    }
                                } else if ("CMGM_UNITE_PKG".equals(jsonObject.optString("prdAlias"))) {
                                    cmgmVip = true;
                                    cmgmVipName = productName;
                                } else if ("LIVE_MOVIE_VIP".equals(jsonObject.optString("prdAlias"))) {
                                    liveMovieVip = true;
                                    liveMovieVipName = productName;
                                }
                                StorageManager.getEditor().setNewTvVip(true);
                            }

                        }

                        // A combined package ends the lookup; otherwise the Tencent VIP details
                        // decide the tip.
                        if (!combinedVip) {
                            if (qrPresenter != null) {
                                qrPresenter.requestTxVipDetails();
                            }
                        } else {
                            showLoginSuccessDialog(true);
                        }

                    } else {
                        if (qrPresenter != null) {
                            qrPresenter.requestTxVipDetails();
                        }
                    }
                } else {
                    if (qrPresenter != null) {
                        qrPresenter.requestTxVipDetails();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                showLoginSuccessDialog(true);
            }
        }
    }

    @Override
    public void onGetTxVipDetailsSuccess(List<TxVipDetail> txVip) {
        TvLogHelper.info(TAG, "onGetTxVipDetailsSuccess: ");

        if (txVip == null || txVip.size() < 1) {
            TvLogHelper.info(TAG, "onGetTxVipDetailsSuccess: txVip == null");
            showLoginSuccessDialog(true);
            return;
        }

        // Check Tencent VIP
        for (int i = 0; i < txVip.size(); i++) {
            TxVipDetail vip = txVip.get(i);
            if (vip == null || !vip.getVip()) {
                continue;
            }

            long endTime = DateFormatter.getInstance().parseDateTime(vip.getEndDatetime());
            long now = DateFormatter.getInstance().getCurrentTime();
            // 会员未到期时显示会员提示
            if (needLoginFlow && endTime >= now) {
                tipText = String.format(getResources().getString(R.string.already_newtv_vip), vip.getProductName());
                if (successDialog != null && successDialog.getContextTextView() != null && !tipText.isEmpty()) {
                    successDialog.getContextTextView().setVisibility(View.VISIBLE);
                    successDialog.getContextTextView().setText(tipText);
                }
                vipDetected = true;
                StorageManager.getEditor().setNewTvVip(true);
            }
            break;
        }

        // 判断cmgm vip
        if (!vipDetected) {
            if (cmgmVip) {
                tipText = String.format(getResources().getString(R.string.already_newtv_vip), cmgmVipName);
                if (successDialog != null && successDialog.getContextTextView() != null && !tipText.isEmpty()) {
                    successDialog.getContextTextView().setVisibility(View.VISIBLE);
                    successDialog.getContextTextView().setText(tipText);
                }
            } else if (liveMovieVip) {
                tipText = String.format(getResources().getString(R.string.already_newtv_vip), liveMovieVipName);
                if (successDialog != null && successDialog.getContextTextView() != null && !tipText.isEmpty()) {
                    successDialog.getContextTextView().setVisibility(View.VISIBLE);
                    successDialog.getContextTextView().setText(tipText);
                }
            }
        }
        showLoginSuccessDialog(true);
    }

    private ExterPayBean.AppointPage appointPage;

    /**
     * Builds the handler and presenter, reads the extras, starts the QR code request, loads the
     * tip image and background ad, and passes the login message to the switch view.
     */
    private void initData() {
        sensorTarget = SensorDataSdk.getSensorTarget(this);
        // The handler holds the activity only weakly and copies hasForward at construction.
        handler = new LoginHandler(new WeakReference<>(this), hasForward);
        qrPresenter = new UserCenterPresenter(this);
        action = getIntent().getStringExtra("action");
        params = getIntent().getStringExtra("params");
        isHimalaya = getIntent().getBooleanExtra("IsHimalaya", false);
        invoker = getIntent().getParcelableExtra("invoker");
        TvLogHelper.error(TAG, "oncreate invoker: " + invoker);

        // An invoker's own bundle replaces the intent extras bundle for everything that follows,
        // including the QR code requests.
        if (invoker != null) {
            bundle = invoker.getMBundle();
        }
        // A non-empty login message is pushed to the analytics target as "loginMsg".
        if (bundle != null) {
            loginMsg = bundle.getString("param_login_msg", "");
            if (!TextUtils.isEmpty(loginMsg)) {
                ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(this);
                if (sensorTarget != null)
                    sensorTarget.putValue("loginMsg", this.loginMsg);
            }
        }

        // The Himalaya flag and the login message are written into the bundle, creating one if
        // none exists, so they travel with the QR code request.
        if (isHimalaya) {
            if (bundle == null) bundle = new Bundle();
            bundle.putBoolean("IsHimalaya", isHimalaya);
        }
        if (!TextUtils.isEmpty(loginMsg)) {
            if (bundle == null) bundle = new Bundle();
            bundle.putString("loginMsg", loginMsg);
        }

        payBean = JsonUtil.fromJson(getIntent().getStringExtra("payBean"), ExterPayBean.class);
        fromSource = getIntent().getStringExtra("from");
        if (payBean != null) {
            TvLogHelper.info(TAG, "mExterPayBean: = " + payBean.toString());
            vipFlag = payBean.getVipFlag();
            contentUuid = payBean.getContentUUID();
            // The full VIP tip flow is needed only when the item is neither new-TV VIP nor
            // single-purchase; for example isNewTvVip false and isOnly false gives true. isFree is
            // then true for that case or when there is no content id.
            needLoginFlow = (!payBean.isNewTvVip() && !payBean.isOnly());
            isFree = (needLoginFlow || TextUtils.isEmpty(contentUuid));
            /*
             * appointPage ：跳转到指定页面
             * from：从哪个页面跳转的
             * */
            appointPage = payBean.getAppointPage();
            from = payBean.getFrom();
        }

        // With a Tencent guid the code is requested immediately. Otherwise the SDK is initialized
        // first: on success the request waits 3000 ms on the QR layout, and on failure it is sent
        // at once anyway.
        if (!TextUtils.isEmpty(TvTencentSdk.getInstance().getGuid())) {
            //获取登录二维码
            if (qrPresenter != null)
                qrPresenter.requestLoginQRCode(bundle, hasForward);
        } else {
            TencentManager.getInstance().initTencent(AppHolder.INSTANCE.getMApplication(), new TencentManager.LoadCallback2() {
                @Override
                public void onLoadComplete() {
                    TvLogHelper.info(TAG, "onLoadComplete: ");
                    loadRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (qrPresenter != null)
                                qrPresenter.requestLoginQRCode(bundle, hasForward);
                        }
                    };
                    qrCodeLayout.postDelayed(loadRunnable, 3000);
                }

                @Override
                public void onLoadFailed() {
                    TvLogHelper.info(TAG, "onLoadFailed: ");
                    if (qrPresenter != null)
                        qrPresenter.requestLoginQRCode(bundle, hasForward);
                }
            });
        }

        // The login tip image URL comes from the boot guide configuration and is loaded into
        // notifyImageView.
        String tipImage = BootGuide.getBaseUrl("PAGE_LOGIN_TIP", "image1");
        TvLogHelper.error("page_login_tip2", tipImage);
        ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(notifyImageView, this, tipImage));

        loadBackgroundAd();

        SwitchUserLoginView v = findViewById(R.id.switch_user_login_view);
        if (v != null) {
            LoginExtension e = new LoginExtension();
            e.setLoginMsg(loginMsg);
            v.setLoginExtension(e);
        }

    }

    /**
     * Requests a background ad for the login page. An item without a file path is dropped
     * silently. Otherwise exposure is reported first, then the bitmap is loaded and set as the
     * root view background. Load failures and ad errors are ignored.
     */
    private void loadBackgroundAd() {
        AdDispatcher.createRequest()
            .newBuilder()
            .withDeviceParams()
            .withUserParams()
            .setPlaceId("desk")
            .setAdType("cbox_loginpage_background")
            .request(new AdResultListener() {
                @Override
                public void onAdResult(String adDatas) {
                    AdBeanV2.AdspacesItem item = (AdBeanV2.AdspacesItem) AdDispatcher.getInstance().getValue(adDatas, 14);
                    if (null == item || TextUtils.isEmpty(item.filePath)) return;
                    AdDispatcher.getInstance().createUploader(item).onExposure();
                    ImageLoader.loadBitmap(new IImageLoader.Builder<Bitmap>(null, LoginActivity.this, item.filePath).setCallback(new com.renrofen.libs.callback.LoadCallback<Bitmap>() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            findViewById(R.id.root_view).setBackground(new BitmapDrawable(getResources(),bitmap));
                        }

                        @Override
                        public void onFailed(Bitmap bitmap) {

                        }
                    }));
                }

                @Override
                public void onAdError(String id, String message) {

                }
            });
    }

    /**
     * notifyImageView and qrCodeLayout come from the layout, and the account listener is
     * registered here and removed in onDestroy.
     */
    private void initView() {
        notifyImageView = findViewById(R.id.notify_imageview);
        qrCodeLayout = findViewById(R.id.qrCodeLayout);
        UserService.getInstance().getUserAccount().addListener(this);

        focusContainer = findViewById(R.id.focus_container);
        SwitchUserLoginView v = findViewById(R.id.switch_user_login_view);
        if (v != null) {
            // The switch view may supply its own QR layout, which replaces the one found by id;
            // later generateQrCode and postDelayed calls use it.
            v.setQrCodeViewChangeListener(new QRCodeListener() {
                @Override
                public void onQrCodeReady(@Nullable QRCodeLayoutV2 qrCodeView) {
                    qrCodeLayout = qrCodeView;
                }
            });

            // Every new QR bitmap is kept for the enlarged dialog and pushed into it at once if it
            // is showing.
            v.setQrCodeListener(new BitmapListener() {
                @Override
                public void setBitmap(Bitmap bitmap) {
                    qrBitmap = bitmap;
                    if (qrDialog != null && qrDialog.isShowing() && bitmap != null) {
                        qrDialog.setQrBitmap(bitmap);
                    }
                }
            });

            v.setQrCodeClickListener(
                this::onQrCodeClick
            );

        }

    }

    private String loginMsg;

    /**
     * Closes the QR dialog and clears the stored exit-dialog status, then creates the success
     * dialog once. Confirming or pressing back both dismiss it and run jumpAfterLogin. It is shown
     * only when the flag is true and it is not already visible.
     */
    private void showLoginSuccessDialog(boolean isSendUserOffline) {
        dismissQrDialog();
        LoginSpUtil.clearExitLoginDialogStatus();
        if (null == successDialog) {
            String btnText = getString(R.string.sure);
            String onlineText = getString(R.string.login_success);
            // The tip text given here is its value at creation; later changes reach the dialog
            // only through its content text view.
            successDialog = new CommonDialog(this, btnText, "", onlineText, tipText, true, true);
            successDialog.setSingleOptionListener(
                this::onSuccessDialogClick
            );

            successDialog.setBackPressedListener(new CommonDialog.BackPressedListener() {
                @Override
                public void onBackPressedClick() {
                    successDialog.dismiss();
                    jumpAfterLogin();
                }
            });
        }

        if (!successDialog.isShowing() && isSendUserOffline) {
            // Showing the dialog also closes the global login loading view, and the content text
            // is hidden when there is no tip.
            LoginLoading.Companion.dismiss();
            if (successDialog.getContextTextView() != null) {
                if (tipText.isEmpty()) {
                    successDialog.getContextTextView().setVisibility(View.GONE);
                } else {
                    successDialog.getContextTextView().setVisibility(View.VISIBLE);
                    successDialog.getContextTextView().setText(tipText);
                }
            }
            successDialog.showSingleOptionAndCountDown();
        }
        if (from == null) return;

        switch (from) {
            case USERCENTER_MAIN:
                break;
            case MEMBER_CENTER:
                break;
            case PAY_CHANNEL_LOGIN:
                break;
            case DETAIL_PAGE:
                break;
            case PLAYER:
                break;
            default:
                break;
        }
    }

    private void dismissLoadingView() {
        if (loadingView != null) {
            loadingView.dismissDialog();
        }
    }

    /**
     * The dialog is nulled only when it was showing, so the next showQrDialog then builds a new
     * one.
     */
    private void dismissQrDialog() {
        if (qrDialog != null && qrDialog.isShowing()) {
            qrDialog.dismiss();
            qrDialog = null;
        }
    }

    @Override
    protected boolean canInvokePageExposure() {
        return true;
    }

    @Override
    @Nullable
    protected PageExposureEvent createPageExposure(ISensorTarget tar) {
        PageExposureEvent exposure = new PageExposureEvent(tar);
        exposure.setScene(scene);
        exposure.setPageName(SensorExtKt.getPageDisplayName(scene));
        return exposure;
    }

    @Override
    @Nullable
    public String getCurrentPage() {
        if ("loginPage".equals(scene)) return "登录引导页";
        if ("fullLoginPage".equals(scene)) return Constant.LOGIN_PAGE;
        if ("userInfoPage".equals(scene)) return "账号管理页";
        return null;
    }

    /**
     * Static, holding the activity through a WeakReference, so messages still queued after
     * destruction do nothing instead of keeping the activity alive.
     */
    static class LoginHandler extends Handler {
        WeakReference<Activity> activityRef;
        boolean hasForward;

        public LoginHandler(WeakReference<Activity> activityRef, boolean hasForward) {
            this.activityRef = activityRef;
            this.hasForward = hasForward;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (this.activityRef == null || this.activityRef.get() == null) {
                return;
            }
            LoginActivity loginActivity = (LoginActivity) this.activityRef.get();
            switch (msg.what) {
                // The code has expired: request a new one, which in turn restarts both timers in
                // onLoginQRCodeSuccess.
                case QR_POLL_WHAT:
                    if (loginActivity.qrPresenter != null)
                        loginActivity.qrPresenter.requestLoginQRCode(loginActivity.bundle, hasForward);
                    break;
                case QR_INTERVAL_WHAT:
                    // The poll reschedules itself before querying, after interval seconds plus 100
                    // ms; for example an interval of 5 gives 5100 ms. It needs qrCodeBean, which
                    // onLoginQRCodeSuccess sets before the first poll is sent.
                    removeMessages(QR_INTERVAL_WHAT);
                    sendEmptyMessageDelayed(QR_INTERVAL_WHAT, loginActivity.qrCodeBean.getInterval() * 1000L + 100L);
                    if (loginActivity.qrPresenter != null)
                        loginActivity.qrPresenter.requestTencentLoginResult(loginActivity.qrCodeBean.getDevice_code());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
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

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        ISensorTarget target = sensorTarget;
        // A page-view event is tracked on every resume, once the analytics target has been set in
        // initData.
        if (target != null) target.trackEvent("registerPgView");
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onDestroy() {
        TvLogHelper.info(TAG, "onDestroy: ");
        super.onDestroy();
        if (qrPresenter != null) {
            qrPresenter.detach();
            qrPresenter = null;
        }
        UserService.getInstance().getUserAccount().removeListener(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (qrCodeLayout != null) {
            qrCodeLayout.removeCallbacks(loadRunnable);
            qrCodeLayout.removeCallbacks(signRunnable);
        }
        if (qrBitmap != null) {
            if (!qrBitmap.isRecycled()) {
                qrBitmap.recycle();
                qrBitmap = null;
            }
        }

        if (qrDialog != null && qrDialog.isShowing()) {
            qrDialog.dismiss();
        }
        qrDialog = null;

        if (successDialog != null && successDialog.isShowing()) {
            successDialog.dismiss();
        }
        successDialog = null;
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    /**
     * Appends eight authorization entries, each set to "1", to the list field and uploads them;
     * the list is never cleared, so a repeated call uploads duplicates.
     */
    private void requestAuthorizations() {

        authorizations.add(new Authorization.Authorize("A_NET", "1"));
        authorizations.add(new Authorization.Authorize("A_DEVICE", "1"));
        authorizations.add(new Authorization.Authorize("A_ACCOUNT", "1"));
        authorizations.add(new Authorization.Authorize("A_TRANSACTION", "1"));
        authorizations.add(new Authorization.Authorize("B_ADVERTISE", "1"));
        authorizations.add(new Authorization.Authorize("B_MESSAGE", "1"));
        authorizations.add(new Authorization.Authorize("B_MEMBER_ACTIVITIES", "1"));
        authorizations.add(new Authorization.Authorize("B_PROJECTION", "1"));

        PlaySettingNetAndLog log = new PlaySettingNetAndLog(this);
        log.uploadAuthorize(authorizations, false, true);


    }
}
