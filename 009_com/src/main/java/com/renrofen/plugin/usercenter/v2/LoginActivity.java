/*
 * Runs a QR-code sign-in screen and, once sign-in succeeds, routes the user to a follow-up screen
 * chosen from the payBean passed in the intent. onCreateComplete reads the intent extras and asks
 * BindPresenter for a code. onLoginQrCode draws the code and starts QrCodeHandler, which polls
 * login state on a timer and fetches a fresh code when the old one expires. Success arrives in
 * onTencentAccess, which stops the timers, shows a countdown view, refreshes the token and starts
 * rights checks; their answers in onLoginState, onRightsChecked and onVipDetails set programRights
 * and isTxVip. When the countdown ends or is confirmed, dispatchJumpPage reads those flags to pick
 * the next activity and then finishes, while the static payBean is read directly by the nested
 * handler and by LoginActivityTicketCallback.
 */
package com.renrofen.plugin.usercenter.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.renrofen.UserCenter;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.listing.FilterPresenterHolder;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.host.utils.Host;
import com.renrofen.host.utils.ImageLoader;
import com.renrofen.libs.BootGuide;
import com.renrofen.libs.Libs;
import com.renrofen.libs.uc.pay.ExterPayBean;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.libs.util.ToastUtil;
import com.renrofen.logger.LoggerManager;
import com.renrofen.plugin.usercenter.BaseActivity;
import com.renrofen.plugin.usercenter.R;
import com.renrofen.plugin.usercenter.UserCenterPlugin;
import com.renrofen.plugin.usercenter.payv4.PayChannelActivity;
import com.renrofen.plugin.usercenter.util.QrCodeUtils;
import com.renrofen.plugin.usercenter.util.RemoteLogUtils;
import com.renrofen.plugin.usercenter.util.SensorUserUtil;
import com.renrofen.plugin.usercenter.util.UserCenterUtils;
import com.renrofen.plugin.usercenter.v2.Pay.PayOrderActivity;
import com.renrofen.plugin.usercenter.v2.member.MemberCenterActivity;
import com.renrofen.plugin.usercenter.v2.presenter.AccountPresenter;
import com.renrofen.plugin.usercenter.v2.presenter.AccountPresenterImpl;
import com.renrofen.plugin.usercenter.v2.presenter.BindPresenter;
import com.renrofen.plugin.usercenter.v2.presenter.LoginView;
import com.renrofen.plugin.usercenter.v2.model.LoginQRCodeBean;
import com.renrofen.plugin.usercenter.v2.model.TencentAccessInfo;
import com.renrofen.plugin.usercenter.v2.model.TencentVipDetails;
import com.renrofen.plugin.usercenter.v2.view.UserCenterCallback;
import com.renrofen.plugin.usercenter.view.ActionFinishCountDownView;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the view for BindPresenter, AccountPresenterImpl and the page presenter, each of which
 * is constructed with this activity, so their results come back through the callback methods
 * below.
 */
@NBSInstrumented
public class LoginActivity extends BaseActivity implements FilterPresenterHolder.PagePresenterContract, LoginView, UserCenterCallback.TencentVipCallback {
    /**
     * Created in onCreateComplete and handed to the countdown view built after login; both its
     * timeout and its OK click lead to dispatchJumpPage.
     */
    private ActionFinishCountDownView.ActionFinishCountDownListener countDownListener;
    private BindPresenter loginPresenter;
    private final String logTag = "LoginActivity";
    private QrCodeUtils qrCodeHelper;
    private ImageView notifyImageView;
    private ImageView qrcodeImageView;
    private TextView scanRemindView;
    /**
     * Created only when a PAGE_LOGIN base URL is configured and stays null otherwise.
     */
    private FilterPresenterHolder.FilterServicePresenter pageLoader;
    /**
     * Set after the first authorization_ing result so the scan-success toast appears only once,
     * even if that state is reported on several polls.
     */
    private boolean scanSuccessShown;
    /**
     * Carries the poll timer (what 1001) and the code-expiry timer (what 1000); it is set to null
     * on a fatal error and in onDestroy, so every use checks it first.
     */
    private Handler handler;
    /**
     * Static so the nested handler and LoginActivityTicketCallback can read it; each
     * onCreateComplete overwrites it with the bean parsed from that intent, which may be null.
     */
    static ExterPayBean payBean;
    /**
     * Latest code from onLoginQrCode; the handler reads its interval and device code, which is why
     * polling is started only after this field is set.
     */
    private LoginQRCodeBean loginQRCodeBean;
    private ActionFinishCountDownView countDownView;
    private AccountPresenter loginManager;
    /**
     * Filled by onLoginState and false until then; dispatchJumpPage reads whatever value it holds
     * when the countdown ends.
     */
    boolean programRights;
    private String activityId, activityName;
    /**
     * When both are non-empty and contentUuid is empty, dispatchJumpPage forwards them to the main
     * page.
     */
    String action, params;
    // payBean 参数
    static String vipFlag;
    /**
     * Stays true when no payBean is given; otherwise it is false when the bean is a new-TV VIP or
     * a single-purchase case. Only while it is true can onVipDetails set isTxVip.
     */
    private boolean tvVipCheckNeeded = true;
    String contentUuid;
    /**
     * Set only in onVipDetails; when true, dispatchJumpPage skips the PayChannelActivity redirect
     * for vipFlag or pay-status beans.
     */
    boolean isTxVip;
    private boolean skipPayRedirect = false;
    /**
     * When set, it has priority in the no-content branch of dispatchJumpPage and names the screen
     * to open.
     */
    ExterPayBean.AppointPage appointPage;
    /**
     * Replaced by the bean's from value, which may be null; onTencentAccess checks for null before
     * switching on it.
     */
    private ExterPayBean.From fromSource = ExterPayBean.From.USERCENTER_MAIN;
    String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the create trace ends after it, so the traced
        // span covers the base class setup and login-status initialisation.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        UserCenterUtils.initLoginStatus();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onCreateComplete(Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        setContentView(R.layout.activity_login);
        notifyImageView = findViewById(R.id.notify_imageview);
        qrcodeImageView = findViewById(R.id.login_qrcode_imageview);
        scanRemindView = findViewById(R.id.scan_login_remind);

        SpannableString spannableString = new SpannableString(getResources().getString(R.string.please_scan_to_login));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#e6d38e"));
        // Colours the characters at index 8 and 9 of the prompt string; the resource text must be
        // at least 10 characters long, because setSpan throws when the end index exceeds the
        // length.
        spannableString.setSpan(colorSpan, 8, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        scanRemindView.setText(spannableString);

        // The handler holds the activity only weakly, so a pending poll cannot keep a destroyed
        // screen alive.
        handler = new QrCodeHandler(new WeakReference<>(this));
        qrCodeHelper = new QrCodeUtils();
        loginPresenter = new BindPresenter(this);
        action = getIntent().getStringExtra("action");
        params = getIntent().getStringExtra("params");
        activityId = getIntent().getStringExtra("activityId");
        activityName = getIntent().getStringExtra("activityName");
        // Parses the optional payBean JSON extra; when the result is null, dispatchJumpPage does
        // nothing but finish.
        payBean = (ExterPayBean) GsonUtil.fromjson(getIntent().getStringExtra("payBean"), ExterPayBean.class);
        from = getIntent().getStringExtra("from");
        if (payBean != null) {
            Log.i(logTag, "mExterPayBean: = " + payBean.toString());
            vipFlag = payBean.getVipFlag();
            contentUuid = payBean.getContentUUID();
            // Example: isNewTvVip false and isOnly false give tvVipCheckNeeded true, letting
            // onVipDetails set isTxVip; if either flag is true the check is off.
            tvVipCheckNeeded = !payBean.isNewTvVip() && !payBean.isOnly();
            skipPayRedirect = tvVipCheckNeeded || TextUtils.isEmpty(contentUuid);
            //指定页面
            appointPage = payBean.getAppointPage();
            //来源
            fromSource = payBean.getFrom();
        }
        countDownListener = new ActionFinishCountDownView.ActionFinishCountDownListener() {
            @Override
            public void onFinish() {
                Log.i(logTag, "onFinish: ");
                dispatchJumpPage();
            }

            @Override
            public void onClickOK() {
                Log.i(logTag, "onClickOK: ");
                dispatchJumpPage();
            }
        };
        // Requests the first code, which onLoginQrCode then displays; the handler repeats this
        // same call whenever a code expires.
        loginPresenter.requestQrCode(payBean);

        // The background image is optional: without a PAGE_LOGIN URL no page request is made and
        // notifyImageView keeps its layout content.
        String pageLoginUrl = BootGuide.getBaseUrl("PAGE_LOGIN");
        if (!TextUtils.isEmpty(pageLoginUrl)) {
            pageLoader = new FilterPresenterHolder.FilterServicePresenter(getApplicationContext(), this);
            pageLoader.loadPages(UserCenterPlugin.getAppInfo2(), pageLoginUrl);
        } else {
            Log.d(logTag, "ID_PAGE_LOGIN is null");
        }
    }

    /**
     * Picks the screen that follows a successful sign-in from payBean, contentUuid, programRights,
     * action and params, appointPage, vipFlag and isTxVip. Without a payBean it only finishes.
     * Every branch falls through to the finish() at the end, so this screen always closes.
     */
    private void dispatchJumpPage() {
        Log.i("LoginActivity", "dispatchJumpPage: ");
        if (payBean != null) {
            Intent intent = new Intent();
            // Content branch without rights, where the first matching test wins. isVipTicket leads
            // to the ticket check, isOnly to PayOrderActivity, and vip-and-only coming from
            // MemberCenterAcitivty also to PayOrderActivity. Other vip or vip-and-only beans go to
            // MemberCenterActivity, and anything else returns programRights true as the result.
            if (!TextUtils.isEmpty(contentUuid)) {
                if (!programRights) {
                    if (payBean.isVipTicket()) {
                        // Routing continues in LoginActivityTicketCallback, which reuses this
                        // intent and reads the static payBean.
                        UserCenter.getTicketNum(new LoginActivityTicketCallback(this, intent));
                    } else if (payBean.isOnly()) {
                        intent.setClass(this, PayOrderActivity.class);
                        intent.putExtra("payBean", GsonUtil.toJson(payBean));
                        startActivity(intent);
                        finish();
                    } else if (payBean.isVipAndOnly()
                            && !TextUtils.isEmpty(from)
                            && from.equals("MemberCenterAcitivty")) {
                        // The from extra has to match the string above exactly, spelling included,
                        // for this branch to apply.
                        intent.setClass(this, PayOrderActivity.class);
                        intent.putExtra("payBean", GsonUtil.toJson(payBean));
                        startActivity(intent);
                        finish();
                    } else if (payBean.isVipAndOnly() || payBean.isVip()) {
                        intent.setClass(this, MemberCenterActivity.class);
                        intent.putExtra("payBean", GsonUtil.toJson(payBean));
                        startActivity(intent);
                        finish();
                    }else {
                        intent.putExtra("programRights", true);
                        setResult(RESULT_OK, intent);
                    }
                } else {
                    // With rights already held, only VIP-type beans still open
                    // MemberCenterActivity; the others report programRights true to the caller.
                    if (payBean.isVipAndOnly() || payBean.isVip()) {
                        intent.setClass(this, MemberCenterActivity.class);
                        intent.putExtra("payBean", GsonUtil.toJson(payBean));
                        startActivity(intent);
                        finish();
                    }else {
                        intent.putExtra("programRights", true);
                        setResult(RESULT_OK, intent);
                    }
                }
            } else if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(params)) {
                // Having no content but an action with params, this clears the whole activity
                // stack and starts the main page with those extras and action_from false.
                Intent tent = com.qihoo360.replugin.a_2.a("mainpage", "tv.newtv.cboxtv.MainActivity");
                tent.putExtra("action", action);
                tent.putExtra("params", params);
                tent.putExtra("action_from", false);
                ActivityStacks.get().finishAllActivity();
                com.qihoo360.replugin.a_2.a(this, tent);
            } else {
                // Precedence here: appointPage first, then vipFlag, then a non-empty pay status;
                // each target gets the bean as JSON.
                if (appointPage != null) {
                    if (ExterPayBean.AppointPage.PAY_CHANNEL == appointPage) {
                        intent.setClass(this, PayChannelActivity.class);
                    } else if (ExterPayBean.AppointPage.ORDER_PAGE == appointPage) {
                        intent.setClass(this, MyOrderActivity.class);
                    } else if (ExterPayBean.AppointPage.COUPON_PAGE == appointPage) {
                        intent.setClass(this, CouponActivity.class);
                    } else if (ExterPayBean.AppointPage.ADD_COUPON_PAGE == appointPage) {
                        intent.setClass(this, AddCouponActivity.class);
                    } else if (ExterPayBean.AppointPage.TICKET_PAGE == appointPage) {
                        intent.setClass(this, TicketActivity.class);
                    }
                    intent.putExtra("payBean", GsonUtil.toJson(payBean));
                    startActivity(intent);
                } else if (!TextUtils.isEmpty(vipFlag)) {
                    // A user whom onVipDetails has already found to be a tv VIP is not sent to
                    // payment.
                    if (!isTxVip) {
                        intent.setClass(this, PayChannelActivity.class);
                        intent.putExtra("payBean", GsonUtil.toJson(payBean));
                        startActivity(intent);
                    }
                } else if (!TextUtils.isEmpty(payBean.getPayStatus())) {
                    if (!isTxVip) {
                        intent.setClass(this, PayChannelActivity.class);
                        intent.putExtra("payBean", GsonUtil.toJson(payBean));
                        startActivity(intent);
                    }
                }
                // The same intent, whether or not a target class and payBean extra were set, is
                // also returned as the activity result.
                setResult(RESULT_OK, intent);
            }
        }
        finish();
    }

    @Override
    public final void onLoginQrCode(LoginQRCodeBean loginQRCodeBeans) {
        // A null bean is ignored and existing timers are left as they are.
        if (loginQRCodeBeans == null) {
            Log.i(logTag, "onLoginQRCodeSuccess: loginQRCodeBean == null");
            return;
        }
            Log.i(logTag, "onLoginQRCodeSuccess: " + loginQRCodeBeans.toString());
            loginQRCodeBean = loginQRCodeBeans;
            // Renders the verification URI as a QR image into qrcodeImageView, sized from the
            // 376px width and height dimensions.
            qrCodeHelper.showQrCode(loginQRCodeBeans.getVerification_uri(),
                    getResources().getDimensionPixelOffset(R.dimen.width_376px), getResources().getDimensionPixelOffset(R.dimen.height_376px), qrcodeImageView);

            if (handler != null) {
                // Example: expire_in 300 schedules a refresh after 300000 ms, and the first poll
                // runs 100 ms later. Removing pending messages first keeps a single timer of each
                // kind when a code is reissued.
                handler.removeMessages(1000);
                handler.sendEmptyMessageDelayed(1000, loginQRCodeBean.getExpire_in() * 1000);
                handler.removeMessages(1001);
                handler.sendEmptyMessageDelayed(1001, 100);
            }

    }

    @Override
    public final void onError3(int errorCode, String errorMessage) {
        // Shows the get-code-failed message and closes the screen.
        Log.i(logTag, "onLoginQRCodeFailed: " + errorCode + " " + errorMessage);
        Toast.makeText(this, getResources().getString(R.string.get_login_qrcode_failed), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public final void onTencentAccess(TencentAccessInfo tencentAccessInfo) {
        Log.i(logTag, "onTencentLoginSuccess: ");
        // A null info is ignored, so polling keeps running and can still report later.
        if (tencentAccessInfo == null) {
            Log.i(logTag, "onTencentLoginSuccess: tencentAccessInfo == null");
            return;
        }
        Log.i(logTag, "onTencentLoginSuccess: tencentAccessInfo received");
        if (handler != null) {
            // Cancels every pending poll and expiry refresh before the success countdown view is
            // built with countDownListener.
            handler.removeCallbacksAndMessages(null);
        }
        ActionFinishCountDownView.Builder builder = new ActionFinishCountDownView.Builder();
        builder.activity = this;
        builder.listener = countDownListener;
        builder.title = getResources().getString(R.string.login_success);
        countDownView = builder.build();
        if(fromSource!=null){
            switch (fromSource){
                case USERCENTER_MAIN:
                case MEMBER_CENTER:
                case PAY_CHANNEL_LOGIN:
                case DETAIL_PAGE:
                case PLAYER:
                    default:break;
            }
        }
        // Tags remote logs with the stored user id and uploads a login log entry.
        RemoteLogUtils.setLogField("USER_ID", SharePreferenceUtils.getUserId(this));
        RemoteLogUtils.uploadLog(8, "8,0,1");
        // Refreshes the token and then reads the stored one; account info is requested only when a
        // token is present.
        TokenRefreshManager.getInstance().refresh(Host.getContext());
        String token = SharePreferenceUtils.getToken(Host.getContext());
        loginManager = new AccountPresenterImpl(this);
        if (!TextUtils.isEmpty(token)) {
            loginManager.requestAccountInfo(token, Libs.get().getAppKey());

        }
        // Program rights are checked only for a content purchase whose bean carries a source.
        if (!TextUtils.isEmpty(contentUuid) && payBean != null) {
            if (payBean.getSource() != null) {
                loginPresenter.checkProgramRights(contentUuid, "3.1", payBean.getSource().getValue());
            }
        }
        SensorUserUtil.getInstance().reportUserStatus(2);
    }

    @Override
    public final void onVipError(int errorCode, String errorMessage) {
        Log.i(logTag, "onTencentLoginFailed: errorCode = " + errorCode + " errorMessage = " + errorMessage);
        // For this code the message text selects the reaction. Pending, slow_down and
        // device_code_expire are ignored, so polling simply continues. authorization_ing toasts
        // scan success once, and the three binding mismatches each toast their own message without
        // stopping polling.
        if (944009 == errorCode) {
            if ("authorization_pending".equals(errorMessage)) {
                //不做任何处理
            } else if ("authorization_ing".equals(errorMessage)) {
                if (!scanSuccessShown) {
                    Toast.makeText(this, getResources().getString(R.string.scan_success), Toast.LENGTH_LONG).show();
                }
                scanSuccessShown = true;
            } else if ("slow_down".equals(errorMessage)) {
                //不做任何处理
            } else if ("login_account_type_not_match_bind".equals(errorMessage)) {
                Toast.makeText(this, getResources().getString(R.string.login_account_type_diff), Toast.LENGTH_LONG).show();
            } else if ("login_account_not_match_bind".equals(errorMessage)) {
                Toast.makeText(this, getResources().getString(R.string.login_account_diff), Toast.LENGTH_LONG).show();
            } else if ("login_account_exist_bind".equals(errorMessage)) {
                Toast.makeText(this, getResources().getString(R.string.login_account_exist_bind), Toast.LENGTH_LONG).show();
            } else if ("device_code_expire".equals(errorMessage)) {
                //不做任何处理
            }
        } else {
            // Any other code is fatal: the error code is appended to the message, all timers are
            // cancelled, the handler is dropped and the screen closes.
            Toast.makeText(this, getResources().getString(R.string.login_failed_error_code) + errorCode, Toast.LENGTH_LONG).show();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            finish();
        }
    }

    @Override
    public final void onLoginState(boolean rights) {
        Log.i(logTag, "returnProgramRights: " + rights);
        // Stored for dispatchJumpPage, which reads it only when the countdown finishes or is
        // confirmed.
        programRights = rights;
    }

    //TencentVipCallback
    @Override
    public final void onVipDetails(List<TencentVipDetails> detailsList) {
        // Walks the records in order and stops at the first VIP one, skipping null entries. Each
        // non-VIP record before it reports a non-member login. The VIP record counts when its end
        // time is not before now, tvVipCheckNeeded is true and the countdown view exists. In that
        // case the subtitle changes, a member login is reported and isTxVip is set; otherwise a
        // non-member login is reported. Example: [non-VIP, expired VIP] gives two non-member
        // reports.
        Log.i(logTag, "onGetTxVipDetailsSuccess: ");
        if (detailsList == null || detailsList.size() <= 0) {
            Log.i(logTag, "onGetTxVipDetailsSuccess: txVip == null");
            return;
        }
        for (int i = 0; i < detailsList.size(); i++) {
            TencentVipDetails data = detailsList.get(i);
            if (data == null) {
                continue;
            }
            if (!data.isVip()) {
                reportActivityLogin(false);
            }
            if (data.isVip()) {
                TimeUtil2 util2 = TimeUtil2.getInstance();
                long endTime = util2.parseTime(data.getEndDatetime());
                long nowTime = util2.currentTime();
                if (tvVipCheckNeeded && endTime >= nowTime && countDownView != null) {
                    countDownView.setSubTitleText(getResources().getString(R.string.already_tx_vip));
                    reportActivityLogin(true);
                    isTxVip = true;
                    break;
                } else {
                    reportActivityLogin(false);
                    break;
                }
            }

        }
    }

    private void reportActivityLogin(boolean isVip) {
        // Reports only when both activityId and activityName came with the intent; JSON or logger
        // errors are caught and printed, so they do not reach the login flow.
        if (TextUtils.isEmpty(activityId) || TextUtils.isEmpty(activityName)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("activityId", activityId);
            jsonObject.put("activityName", activityName);
            jsonObject.put("userProperty", isVip ? "会员" : "非会员");
            jsonObject.put("activityValidity", "");
            LoggerManager.get().activitylogin(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onMessage(String msg) {
        // Shows the given message and closes the screen.
        Log.i(logTag, "dealwithUserOffline: ");
        ToastUtil.showToast(this, msg);
        finish();
    }

    @Override
    public void onPageResult(List<Page> pages) {
        Log.i(logTag, "onPageResult: ");
        // Uses the image of the first program on the first page as the background; a missing page,
        // program or image leaves the view unchanged.
        if (pages != null && pages.size() > 0 && pages.get(0).getPrograms() != null && pages.get(0).getPrograms().size() > 0) {
            if (!TextUtils.isEmpty(((Program) pages.get(0).getPrograms().get(0)).getImg())) {
                String image = ((Program) pages.get(0).getPrograms().get(0)).getImg();
                ImageLoader.loadDrawable(notifyImageView, com.qihoo360.replugin.c.a, image, 0, 0, false, null);
            } else {
                Log.i(logTag, "onPageResult: no bg url");
            }
        } else {
            Log.i(logTag, "onPageResult: no bg url");
        }
    }

    /**
     * Errors and loading states from the page presenter cause no change on screen.
     */
    @Override
    public void onError(Context context, String error, String tag) {
    }

    @Override
    public void startLoading() {
    }

    @Override
    public void loadingComplete() {
    }

    public void tip(Context context, String message) {
    }

    //静态内部类只持有 Activity 的弱引用，避免 Activity 泄露
    static final class QrCodeHandler extends Handler {
        /**
         * Once the activity is collected, messages are dropped and no new poll is scheduled, so
         * polling stops by itself.
         */
        WeakReference<Activity> activityRef;

        public QrCodeHandler(WeakReference<Activity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef != null && activityRef.get() != null) {
                LoginActivity activity = (LoginActivity) activityRef.get();
                // What 1000 requests a new code with the current static payBean. What 1001
                // reschedules itself before polling, so polls repeat until the messages are
                // removed; for example, an interval of 5 schedules the next poll 5100 ms later.
                if (msg.what == 1000) {
                    activity.loginPresenter.requestQrCode(payBean);
                } else if (msg.what == 1001) {
                    removeMessages(1001);
                    sendEmptyMessageDelayed(1001, activity.loginQRCodeBean.getInterval() * 1000 + 100);
                    activity.loginPresenter.pollLoginState(activity.loginQRCodeBean.getDevice_code());
                }
            }
        }
    }

    /**
     * Parses the rights response. A response under 5 characters, a missing rights field, an empty
     * array, or a first entry whose expireFlag is false all fall back to checkVipRights. Only a
     * first entry with expireFlag true changes the countdown subtitle and reports a member login,
     * skipping the VIP check. optString returns an array's text form, so rights may be a JSON
     * array or a string that holds one. Parse errors are printed and nothing else runs.
     */
    @Override
    public final void onRightsChecked(String response) {
        if (response.length() < 5) {
            loginPresenter.checkVipRights();
            return;
        }
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(response);
            String rights = jsonObject.optString("rights");
            if (TextUtils.isEmpty(rights)) {
                loginPresenter.checkVipRights();
                return;
            }
            JSONArray jsonArray = NBSJSONArrayInstrumentation.init(rights);
            if (jsonArray.length() > 0) {
                JSONObject object = jsonArray.getJSONObject(0);
                if (object.optBoolean("expireFlag")) {
                    countDownView.setSubTitleText(getResources().getString(R.string.already_newtv_vip));
                    reportActivityLogin(true);
                } else {
                    loginPresenter.checkVipRights();
                }
            } else {
                loginPresenter.checkVipRights();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void userOffline(String msg) {

    }

    @Override
    protected void onDestroy() {
        // Releases the presenter and cancels every pending handler message, so no poll or code
        // refresh runs after the screen is gone.
        Log.i(logTag, "onDestroy: ");
        super.onDestroy();
        if (loginPresenter != null) {
            loginPresenter.destroy();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This and the lifecycle overrides that follow only add tracing calls around the super
        // calls.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
