/*
 * Shows a QR code that a phone scans to bind an account to this device, polls for the outcome, and
 * then returns a result or opens the next screen based on the pay request passed in.
 * onCreateComplete reads the "payBean" JSON extra, asks BindPresenter for user info and a login QR
 * code, and may load a background image through PageContract. LoginPollHandler runs two
 * self-scheduled messages: 1000 fetches a new code when the current one expires, and 1001 polls
 * the device code at the server's interval. A successful bind stops all polling, builds a
 * countdown view and asks for user info again; when the countdown ends or is cancelled, backData
 * picks the outcome and finishes.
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
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.contract.PageContract;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.libs.BootGuide;
import com.renrofen.cms.bean.ExterPayBean;
import com.renrofen.cms.bean.TencentAccessInfo;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.plugin.usercenter.BaseActivity;
import com.renrofen.plugin.usercenter.R;
import com.renrofen.plugin.usercenter.bean.UserInfoK;
import com.renrofen.plugin.usercenter.payv4.PayChannelActivity;
import com.renrofen.plugin.usercenter.util.QrCodeUtils;
import com.renrofen.plugin.usercenter.util.UserCenterUtils;
import com.renrofen.plugin.usercenter.v2.Pay.PayOrderActivity;
import com.renrofen.plugin.usercenter.v2.presenter.BindPresenter;
import com.renrofen.plugin.usercenter.v2.model.LoginQRCodeBean;
import com.renrofen.plugin.usercenter.v2.view.UserCenterCallback;
import com.renrofen.user.view.ActionFinishCountDownView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Serves as the view for both the background page loader (PageContract.View) and the bind flow
 * (UserCenterDetailCallback), so presenter results arrive as the callback methods below.
 */
@NBSInstrumented
public class BindAccountActivity extends BaseActivity implements PageContract.View, UserCenterCallback.UserCenterDetailCallback {


    private final String tag = "BindAccountActivity";

    //后台展示页面背景图片
   private ImageView bgImageView;
    //展示该手机绑定的号码
   private TextView phoneTextView;
    //绑定码二维码展示
  private ImageView qrCodeImageView;
    //提示扫码登录文案
   private TextView scanRemindTextView;
    //绑定二维码信息
   private LoginQRCodeBean loginQRCodeBean;
    //控制二维码轮询的Handler
   private Handler pollHandler;
    //二维码工具类
    private QrCodeUtils qrCodeHelper;
    //绑定页面背景图片的presenter
   private PageContract.ContentPresenter pageLoader;
    //是否已经展示扫码成功的Toast提示，只展示1次
    private boolean scanSuccessShown;
    //自动返回倒计时View
    private ActionFinishCountDownView countDownView;
    //倒计时回调
    private ActionFinishCountDownView.CountDownCallback countDownListener;
    //绑定相关业务
    private BindPresenter presenter;
   /**
    * Held per instance. LoginPollHandler reads it from the activity when it refreshes the QR code.
    */
   ExterPayBean payBean;
    /**
     * Static, so the flag from the last instance created with a payBean is shared by every
     * instance of this class.
     */
    private static String vipFlag;
    /**
     * Stays false until onLoginState delivers a value; backData reads it, so if the countdown ends
     * before that callback arrives, the no-rights branch is taken.
     */
    boolean programRights;
    String contentUuid;
    ExterPayBean.AppointPage appointPage;

    @Override
    protected void onCreateComplete(Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        setContentView(R.layout.activity_bind);
        bgImageView = findViewById(R.id.notify_imageview);
        phoneTextView = findViewById(R.id.user_phone_textview);
        qrCodeImageView = findViewById(R.id.login_qrcode_imageview);
        scanRemindTextView = findViewById(R.id.scan_login_remind);
        // The span covers characters 11 and 12 of the string resource (end index exclusive), so
        // the resource text must be at least 13 characters long or setSpan throws
        // IndexOutOfBoundsException.
        SpannableString ss = new SpannableString(getResources().getString(R.string.please_scan_to_bind));
        ForegroundColorSpan fc = new ForegroundColorSpan(Color.parseColor("#e6d38e"));
        ss.setSpan(fc, 11, 13,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        scanRemindTextView.setText(ss);
        // The handler holds the activity only weakly, so messages still queued after the screen
        // closes do not keep it alive; it must exist before the QR request so onLoginQrCode can
        // schedule on it.
        pollHandler = new LoginPollHandler(new WeakReference<Activity>(this));
        qrCodeHelper = new QrCodeUtils();
        presenter = new BindPresenter(this);
        Intent intent = getIntent();
        String stringExtra = intent.getStringExtra("payBean");
        // The extra may be absent or unparsable, leaving payBean null; contentUuid and appointPage
        // are then never set and backData only finishes.
        payBean = GsonUtil.fromjson(stringExtra, ExterPayBean.class);
        if (payBean != null) {
            Log.i(tag, "mExterPayBean:  = " + payBean.toString());
            vipFlag = payBean.getVipFlag();
            contentUuid = payBean.getContentUUID();
            appointPage = payBean.getAppointPage();
        }
        // Finishing and cancelling both call backData, so the outcome is the same either way.
        countDownListener = new ActionFinishCountDownView.CountDownCallback() {
            @Override
            public void onFinish() {
                Log.i(tag, "onFinish: ");
                backData();
            }

            @Override
            public void onCancel() {
                Log.i(tag, "onClickOK: ");
                backData();
            }
        };
        // This first user-info reply arrives while countDownView is still null, so it can only
        // fill in the phone number; the bind-success text is added by the second request in
        // onTencentAccess.
        presenter.requestUserInfo();
        presenter.requestLoginQrCode(payBean);
        // An empty page id means no background request is made and the image view keeps whatever
        // the layout gives it.
        String pageId = BootGuide.getBaseUrl("PAGE_BIND_ACCOUNT");
        if (!TextUtils.isEmpty(pageId)) {
            pageLoader = new PageContract.ContentPresenter(
                    getApplicationContext(),
                    this);
            pageLoader.getPageContent(pageId, false);
        } else {
            Log.d(tag, "ID_PAGE_BIND_ACCOUNT is null");
        }

    }


    /**
     * A non-empty contentUuid means a specific item was being opened. Without rights, an isOnly
     * request opens PayOrderActivity and sets no result; otherwise it sets RESULT_OK with the
     * programRights flag. Without contentUuid, appointPage may open the pay-channel or order
     * screen, and RESULT_OK is set in every case. With no payBean, the activity just finishes.
     */
    private void backData() {
        Log.i(tag, "dispatchJumpPage: ");
        if (payBean != null) {
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(contentUuid)) {
                if (!programRights) {
                    // 跳订单页
                    if (payBean.isOnly()) {
                        intent.setClass(BindAccountActivity.this, PayOrderActivity.class);
                        intent.putExtra("payBean", GsonUtil.toJson(payBean));
                        startActivity(intent);
                    } else {
                        //返回上个页面刷新数据（可提示无权限播放）
                        intent.putExtra("programRights", false);
                        setResult(Activity.RESULT_OK, intent);
                    }
                } else {
                    //说明权限已拥有
                    intent.putExtra("programRights", true);
                    setResult(Activity.RESULT_OK, intent);
                }

            } else {
                if (appointPage != null) {
                    //跳转到指定页面
                    if (ExterPayBean.AppointPage.PAY_CHANNEL == appointPage) {
                        intent.setClass(BindAccountActivity.this, PayChannelActivity.class);
                    } else if (ExterPayBean.AppointPage.ORDER_PAGE == appointPage) {
                        intent.setClass(BindAccountActivity.this, MyOrderActivity.class);
                    }
                    intent.putExtra("payBean", GsonUtil.toJson(payBean));
                    startActivity(intent);
                }
                // Runs whether or not a screen was started above, so the caller always gets
                // RESULT_OK on this branch.
                setResult(Activity.RESULT_OK, intent);
            }
        }
        finish();
    }


    /**
     * 设备登录二维码获取成功
     *
     * @param loginQRCodeBean
     */
    @Override
    public void onLoginQrCode(LoginQRCodeBean loginQRCodeBean) {
        if (loginQRCodeBean == null) {
            Log.i(tag, "onLoginQRCodeSuccess: loginQRCodeBean == null");
            return;
        } else {
            Log.i(tag, "onLoginQRCodeSuccess: " + loginQRCodeBean.toString());
            this.loginQRCodeBean = loginQRCodeBean;
            // The QR image is drawn from the verification URI at the size given by the two
            // dimension resources and is loaded into the view asynchronously.
            qrCodeHelper.loadQrCodeAsync(loginQRCodeBean.getVerification_uri(), getResources().getDimensionPixelOffset(R.dimen.width_376px), getResources().getDimensionPixelOffset(R.dimen.height_376px), qrCodeImageView);
            if (pollHandler != null) {
                //二维码过期后重新获取二维码
                pollHandler.removeMessages(1000);
                pollHandler.sendEmptyMessageDelayed(1000, loginQRCodeBean.getExpire_in() * 1000);
                //设置轮询任务查询登录是否成功
                pollHandler.removeMessages(1001);
                pollHandler.sendEmptyMessageDelayed(1001, 100);
            }
        }
    }

    /**
     * 设备登录二维码获取失败提示及处理
     *
     * @param errorCode
     * @param errorMessage
     */
    @Override
    public void onError(int errorCode, String errorMessage) {
        Log.i(tag, "onLoginQRCodeFailed: " + errorCode + " " + errorMessage);
        Toast.makeText(this, getResources().getString(R.string.get_login_qrcode_failed), Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * 绑定成功
     *
     * @param tencentAccessInfo
     */
    @Override
    public void onTencentAccess(TencentAccessInfo tencentAccessInfo) {
        Log.i(tag, "onTencentLoginSuccess: ");
        if (tencentAccessInfo == null) {
            Log.i(tag, "onTencentLoginSuccess: tencentAccessInfo == null");
            return;
        } else {
            Log.i(tag, "onTencentLoginSuccess: " + tencentAccessInfo);
            if (pollHandler != null) {
                // Passing null removes both pending kinds, expiry refresh and polling, so no more
                // codes are requested once binding has succeeded.
                pollHandler.removeCallbacksAndMessages(null);
            }
            //展示绑定成功点击自动返回页面
            ActionFinishCountDownView.Builder builder = new ActionFinishCountDownView.Builder();
            builder.setActivity(BindAccountActivity.this);
            builder.setCallback(countDownListener);
            builder.setFirstLine(getResources().getString(R.string.bind_success));
            countDownView = builder.build();
            // Rights are checked only for item requests that carry a source; the reply reaches
            // onLoginState and sets programRights before backData reads it.
            if (!TextUtils.isEmpty(contentUuid) && payBean.getSource() != null) {
                presenter.checkProgramRights(contentUuid, "3.1", payBean.getSource().getValue());
            }
            presenter.requestUserInfo();
        }
    }

    @Override
    public void onVipError(int errorCode, String errorMessage) {
        Log.i(tag, "onTencentLoginFailed: errorCode = " + errorCode + " errorMessage = " + errorMessage);
        // Code 944009 carries the polling state in errorMessage, and none of its cases finish the
        // screen, so polling carries on. An expired device code needs no action here because
        // message 1000 already fetches a new code.
        if (errorCode == 944009) {
            if ("authorization_pending".equals(errorMessage)) {
                //用户没有扫码登录
                //正常情况 不处理
            } else if ("authorization_ing".equals(errorMessage)) {
                //用户正在扫码登录
                if (!scanSuccessShown) {
                    // scanSuccessShown limits this toast to once per activity, even though every
                    // poll in that state reports it again.
                    Toast.makeText(this, getResources().getString(R.string.scan_success), Toast.LENGTH_LONG).show();
                    scanSuccessShown = true;
                }
            } else if ("slow_down".equals(errorMessage)) {
                //请求过于快速
                //正常情况 不处理
            } else if ("login_account_type_not_match_bind".equals(errorMessage)) {
                //登录账号和绑定账号类型不一致（微信/QQ）
                Toast.makeText(this, getResources().getString(R.string.login_account_type_diff), Toast.LENGTH_LONG).show();
            } else if ("login_account_not_match_bind".equals(errorMessage)) {
                //登录账号和绑定账号不一致
                Toast.makeText(this, getResources().getString(R.string.login_account_diff), Toast.LENGTH_LONG).show();
            } else if ("login_account_exist_bind".equals(errorMessage)) {
                //当前账号已存在绑定，不能再次绑定
                Toast.makeText(this, getResources().getString(R.string.login_account_exist_bind), Toast.LENGTH_LONG).show();
            } else if ("device_code_expire".equals(errorMessage)) {
                //二维码过期
            }
        } else {
            // Any other error code ends the bind attempt: the code is appended to the message and
            // the screen closes.
            Toast.makeText(this, getResources().getString(R.string.bind_failed_error_code) + errorCode, Toast.LENGTH_LONG).show();
            finish();
        }

    }

    /**
     * 获取用户信息成功
     *
     * @param userInfoK
     */
    @Override
    public void onUserInfo(UserInfoK userInfoK) {
        Log.i(tag, "onGetUserInfoSuccess: ");
        if (userInfoK == null) {
            Log.i(tag, "onGetUserInfoSuccess: userInfo == null");
            return;
        } else {
            Log.i(tag, "onGetUserInfoSuccess: " + userInfoK.toString());
            //展示绑定成功信息
            if (countDownView != null) {
                String type = userInfoK.getType();
                // Only types "7" and "11" add an account line, each with its own fixed label and
                // the nickname; other types add nothing.
                if ("7".equals(type)) {
                    countDownView.addRemindText(String.format(getResources().getString(R.string.bind_success_account_remind), "QQ", userInfoK.getNick_name()), 2);

                } else if ("11".equals(type)) {
                    countDownView.addRemindText(String.format(getResources().getString(R.string.bind_success_account_remind), "微信", userInfoK.getNick_name()), 2);

                }

            }
            // Only an 11-character number is shown, with characters 3 to 6 masked, so
            // "13812345678" becomes "138XXXX5678".
            if (!TextUtils.isEmpty(userInfoK.getMobile()) && userInfoK.getMobile().length() == 11) {
                phoneTextView.setText(String.format(getResources().getString(R.string.bind_page_user_phone), new StringBuffer(userInfoK.getMobile()).replace(3, 7, "XXXX")));

            } else {
                Log.i(tag, "onGetUserInfoSuccess: userInfo == null || userInfo.getMobile() is null or error");
            }
        }
    }

    @Override
    public void onLoginState(boolean b) {
        Log.i(tag, "returnProgramRights: " + b);
        // Stores the rights result for backData.
        programRights = b;
    }

    @Override
    public void onMessage(String message) {
        // The message is passed on to UserCenterUtils.userOfflineStartLoginActivity together with
        // this activity.
        UserCenterUtils.userOfflineStartLoginActivity(this, message);
    }

    //背景图
    @Override
    public void onPageResult(List<Page> list) {
        Log.i(tag, "onPageResult: ");
        // The background URL is the image of the first program on the first page; an empty list,
        // no programs or a blank image URL logs and loads nothing.
        if (list != null && list.size() > 0 && list.get(0).getPrograms() != null && list.get(0).getPrograms().size() > 0 && !TextUtils.isEmpty(list.get(0).getPrograms().get(0).getImg())) {
            String bgUrl = list.get(0).getPrograms().get(0).getImg();
            ImageLoader.loadImage(new IImageLoader.Builder<>(bgImageView, this, bgUrl));
        } else {
            Log.i(tag, "onPageResult: no bg url");
        }
    }


    /**
     * Page-loading errors produce no message to the user, and the background image is simply not
     * loaded.
     */
    @Override
    public void onError(Context context, String type, String position) {

    }

    /**
     * Does nothing, so tips are not shown on this screen.
     */
    public void tip(Context context, String s) {

    }


    /**
     * Loading state from the page loader is ignored, and no progress indicator is shown.
     */
    @Override
    public void loadingComplete() {

    }

    /**
     * Same as loadingComplete: no progress indicator is shown.
     */
    @Override
    public void startLoading() {

    }

    @Override
    protected void onDestroy() {
        Log.i(tag, "onDestroy: ");
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
        // Clearing the queue and nulling the field stop polling; onLoginQrCode checks for null, so
        // a late QR reply cannot schedule new messages.
        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
            pollHandler = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The NBS calls around each lifecycle method only report timing to the monitoring agent
        // and leave the superclass behaviour unchanged.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    static final class LoginPollHandler extends Handler {
        WeakReference<Activity> activityRef;

        public LoginPollHandler(WeakReference<Activity> activityWeakReference) {
            activityRef = activityWeakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the activity has been collected are dropped.
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            // The cast works because the only construction shown passes this activity.
            BindAccountActivity bindResultActivity = (BindAccountActivity) activityRef.get();
            // 1000 is the expiry message scheduled in onLoginQrCode; it fetches a new code, whose
            // reply schedules both messages again.
            if (msg.what == 1000) {
                //二维码过期，重新获取
                bindResultActivity.presenter.requestLoginQrCode(bindResultActivity.payBean);

            } else if (msg.what == 1001) {
                // The next poll is scheduled before the current one is sent, so polling continues
                // even if this request fails. For example, interval 5 gives a gap of 5100 ms.
                this.removeMessages(1001);
                this.sendEmptyMessageDelayed(1001, bindResultActivity.loginQRCodeBean.getInterval() * 1000 + 100);
                //间隔查询设备登录结果
                bindResultActivity.presenter.pollLoginResult(bindResultActivity.loginQRCodeBean.getDevice_code());
            }
        }
    }


}
