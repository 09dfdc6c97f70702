/*
 * Drives a redeem-code screen: the user types a code, and it is posted with a sign token, while a
 * QR code built from a session URL is shown and refreshed. onCreateComplete starts the presenter's
 * token, user-info and session-token requests, and their results come back through the
 * AddCouponView callbacks. A submit needs a non-empty user token, a code and a sign token. When
 * the token is missing or the code has changed, the code waits in pendingSubmit until
 * onTokenSuccess sends it. onDestroy cancels the QR refresh and clears qrImage and presenter, and
 * the late callbacks check for that.
 */
package com.renrofen.plugin.usercenter.v2;

import com.renrofen.user.v2.MemberCenterActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.host.libary.SensorData;
import com.renrofen.host.utils.Host;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Libs;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.logging.Logger;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.plugin.usercenter.BaseActivity;
import com.renrofen.plugin.usercenter.bean.UserInfoK;
import com.renrofen.plugin.usercenter.util.QrCodeCreator;
import com.renrofen.user.v2.data.coupon.AddCoupon;
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl;
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg;
import com.renrofen.user.v2.presenter.AddCouponPresenter;
import com.renrofen.user.v2.presenter.AddCouponView;

import java.math.BigDecimal;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.plugin.mainpage.R;

/**
 * 兑换码兑换页面
 */
@NBSInstrumented
public class AddCouponActivity extends BaseActivity implements View.OnClickListener, AddCouponView {
    public NBSTraceUnit traceUnit;
    /**
     * Taken from the error-message field of a successful token response and passed to
     * postSignedRequest, so it stays set across submits until replaced.
     */
    private String signToken;
    /**
     * Holds the stored user token; an empty value blocks every submit.
     */
    private String userId;
    private static final String TAG = "AddCouponActivity";

    private ImageView qrImage;
    private TextView submitButton;
    private TextView buyVipButton;
    private TextView userName;
    private TextView addStatus;
    private TextView addResult;

    private QrCodeCreator qrCreator;

    /**
     * True while a submit waits for a fresh sign token. onTokenSuccess then submits. It stays
     * true until the next click that reuses the same code.
     */
    private boolean pendingSubmit = false;
    /**
     * Built once at creation and reused for each QR refresh, so the product keys in it are fixed
     * for the screen's lifetime.
     */
    private String exchangeUrl;

    private AddCouponPresenter presenter;
    /**
     * The latest scheduled QR refresh, kept so onDestroy can cancel it; each onQrCodeSuccess
     * replaces it.
     */
    private Runnable refreshRunnable;

    private EditText codeEdit;

    private String lastCode; //上一次输入的兑换码

    @Override
    protected void onCreateComplete(Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        setContentView(R.layout.activity_add_coupon);

        submitButton = findViewById(R.id.submit);
        buyVipButton = findViewById(R.id.buy_vip);
        userName = findViewById(R.id.user_name);
        addStatus = findViewById(R.id.add_status);
        addResult = findViewById(R.id.add_result);

        qrImage = findViewById(R.id.qr);
        codeEdit = findViewById(R.id.code_coupon_edit);
        presenter = new AddCouponPresenter(this);
        presenter.getToken();

        // the presenter's calls take the user's token (as the redeem-code page passes it)
        userId = StorageManager.getEditor().getUserToken();

        String prdKeys = getIntent().getStringExtra("PRODUCT_KEY");
        if (prdKeys == null) {
            prdKeys = "";
        }

        // prdShow counts the comma-separated keys: "a,b,c" gives "3" and "a,b," gives "2" because
        // split drops trailing empty parts. Without keys it defaults to "4".
        String prdShow = "";
        if (!TextUtils.isEmpty(prdKeys)) {
            prdShow = "" + prdKeys.split(",").length;
        } else {
            prdShow = "4";
        }

        // For keys "a,b" this yields
        // "YSexchangeCard?tvVersion=<version>&isStart=<flag>&prdKeys=a,b&prdShow=2", with nothing
        // encoded.
        exchangeUrl = "YSexchangeCard" + "?"
            + "tvVersion=" + SystemUtils.getVersionName(Host.getContext()) + "&"
            + "isStart=" + SensorData.is_start + "&"
            + "prdKeys=" + prdKeys + "&"
            + "prdShow=" + prdShow;
        presenter.getUserInfo(userId);
        presenter.fetchSessionToken(userId, exchangeUrl);


        this.qrCreator = new QrCodeCreator();

        codeEdit.requestFocus();

        submitButton.setOnClickListener(this);
        buyVipButton.setOnClickListener(this);

        codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Done moves focus to the submit button. Returning false still lets the default
                // editor handling run for every action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard();
                    submitButton.requestFocus();
                }
                Logger.log(TAG, "actionId " + actionId);
                //记得返回false
                return false;
            }
        });

    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        assert imm != null;
        // Hides the keyboard only if the input method is active and the focused view has a window
        // token.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }
    }

    /**
     * 显示二维码
     *
     * @param tt
     */
    @Override
    public void onQrCodeSuccess(@NotNull MZUrl tt) {
        // qrImage is null after onDestroy, so a late response draws nothing and schedules no
        // refresh.
        if (qrImage != null) {

            Logger.debug(TAG, "tencentMemberQrCodeSuccess: " + tt.getVerification_uri() + ",tt.getExpire_in():" + tt.getExpire_in());

                final int qrcodeImgWidth = getResources().getDimensionPixelOffset(R.dimen.width_384px);
                final int qrcodeImgHeight = getResources().getDimensionPixelOffset(R.dimen.height_380px);
                qrCreator.createQrCode(tt.getVerification_uri(), qrcodeImgWidth, qrcodeImgHeight, null, qrImage);

                // The refresh fires after expire_in seconds (for example 300 gives 300000 ms) and
                // asks for a new session token with the same URL.
                qrImage.postDelayed(refreshRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (presenter != null) {
                            presenter.fetchSessionToken(userId, exchangeUrl);
                        }
                    }
                }, (long) tt.getExpire_in() * 1000);
        }
    }

    @Override
    public void onAddCouponSuccess(@NotNull AddCoupon tt) {
        // A non-zero error code shows the server message. A zero code with no voucher changes
        // nothing on screen.
        if (tt.getErrorCode() != 0) {
            Toast.makeText(this, tt.getErrorMessage(), Toast.LENGTH_LONG).show();
        } else {
            AddCoupon.ResponseBean responseBean = tt.getResponse();
            if (responseBean.getVoucher() != null) {
                addStatus.setText("添加成功!");
                String toast = "获得" + centsToYuan(responseBean.getVoucher().getFaceAmt()) + "元优惠券，" +
                        "有效期至" + responseBean.getVoucher().getValidEndTime();
                addResult.setText(toast);
                // The current time is stored under "update_userinfo" only when a voucher is
                // returned.
                StorageManager.getEditor().put("update_userinfo", System.currentTimeMillis());
            }
        }
    }

    /**
     * Exact decimal division of cents by 100: 1050 gives "10.5", 100 gives "1" and 5 gives "0.05".
     */
    private String centsToYuan(int cent) {
        return BigDecimal.valueOf(cent).divide(new BigDecimal(100)).toString();
    }

    @Override
    public void onTokenSuccess(@NotNull Msg tt) {
        // On failure signToken keeps its previous value, and a pending submit still goes out with
        // it; without any sign token nothing is sent.
        if (tt.getErrorCode() == 0) {
            // The sign token arrives in the message field of the response.
            signToken = tt.getErrorMessage();
            Logger.debug(TAG, "siginToken: " + signToken);
        }
        if (pendingSubmit && presenter != null && !TextUtils.isEmpty(signToken)) {
            submitCoupon();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending refresh before presenter is cleared, so no new session token is
        // requested once the screen is gone.
        if (qrImage != null && refreshRunnable != null) {
            qrImage.removeCallbacks(refreshRunnable);
            refreshRunnable = null;
        }
        qrImage = null;
        presenter = null;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.submit) {
            // A missing user id also shows the empty-code toast.
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(codeEdit.getText())) {
                Toast.makeText(this, "优惠码不能为空！", Toast.LENGTH_SHORT).show();
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // Without a sign token, one is fetched and onTokenSuccess sends the code.
            if (TextUtils.isEmpty(signToken)) {
                lastCode = codeEdit.getText().toString();
                pendingSubmit = true;
                presenter.getToken();
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // lastCode is empty only on the first submit made with a token already present.
            // Setting it here makes the comparison below equal, so that code is sent at once. For
            // example "ABC" is sent directly, and a later "ABD" first fetches a new token.
            if (TextUtils.isEmpty(lastCode)) {
                lastCode = codeEdit.getText().toString();
            }

            // A changed code first fetches a fresh sign token, and onTokenSuccess sends it. An
            // unchanged code reuses the current token.
            if (!TextUtils.equals(lastCode, codeEdit.getText().toString())) {
                lastCode = codeEdit.getText().toString();
                presenter.getToken();
                pendingSubmit = true;
            } else {
                pendingSubmit = false;
                submitCoupon();
            }
        } else if (id == R.id.buy_vip) {

            startActivity(new Intent(this, MemberCenterActivity.class));
            trackBuyVipClick();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Reads the code from the field at send time, not lastCode. A JSON error is only logged, and
     * whatever fields were set are still sent.
     */
    private void submitCoupon() {
        JSONObject param = new JSONObject();
        try {
            param.put("code", codeEdit.getText().toString());
            param.put("appKey", Libs.get().getAppKey());
            param.put("channelCode", Libs.get().getChannelId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // param is always a JSONObject, so the instrumented toString serialises the body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                !(param instanceof JSONObject) ? param.toString()
                : NBSJSONObjectInstrumentation.toString((JSONObject) param));
        presenter.postSignedRequest(userId, signToken, requestBody);
    }

    @Override
    public void onUserInfoSuccess(@NotNull UserInfoK tt) {
        userName.setText(tt.getNick_name());
    }

    /**
     * Sets the page properties for the next analytics events after opening the member centre, and
     * does nothing if no sensor target exists.
     */
    private void trackBuyVipClick() {
        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(this);
        if (sensorTarget != null) {
            sensorTarget.setPubValue(new SensorDataSdk.PubData("rePageID", ""),
                    new SensorDataSdk.PubData("rePageName", "优惠券"),
                    new SensorDataSdk.PubData("pageType", "优惠券"));
        }
    }

    /**
     * Failures change nothing on screen. A failed token fetch leaves pendingSubmit set, so that
     * code is not sent until a later click or token response.
     */
    @Override
    public void onAddCouponFail(@NotNull String code, @NotNull String msgTip) {
    }

    @Override
    public void onQrCodeFail(@NotNull String code, @NotNull String msgTip) {
    }

    @Override
    public void onTokenFail(@NotNull String code, @NotNull String msgTip) {
    }

    @Override
    public void onUserInfoFail(@NotNull String code, @NotNull String msgTip) {
    }

    @Override
    public void userOffline(@NotNull String code) {
    }

    /**
     * Each lifecycle override brackets the super call with the networkbench hooks: tracing begins
     * before it and the end marker follows it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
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
