/*
 * Screen where the user redeems a coupon code and sees a member QR code that refreshes itself. On
 * creation it asks the presenter for a sign token, user info and a QR code, and the presenter's
 * callbacks fill the views. A submit needs both the stored login token and a sign token. If the
 * sign token is missing, or the code differs from the last one, a new token is requested and the
 * submit waits in pendingSubmit until onSignResult. onDestroy nulls the presenter and image so
 * late callbacks do nothing.
 */
package com.renrofen.plugin.usercenter.v2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.libs.Libs;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.plugin.usercenter.BaseActivity;
import com.renrofen.plugin.usercenter.R;
import com.renrofen.plugin.usercenter.bean.UserInfoK;
import com.renrofen.plugin.usercenter.util.QrCodeUtils;
import com.renrofen.plugin.usercenter.v2.data.coupon.AddCoupon;
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl;
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg;
import com.renrofen.plugin.usercenter.v2.member.MemberCenterActivity;
import com.renrofen.plugin.usercenter.v2.presenter.AddCouponPresenter;
import com.renrofen.plugin.usercenter.v2.presenter.AddCouponPresenterImpl;
import com.renrofen.plugin.usercenter.v2.presenter.AddCouponView;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.math.BigDecimal;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class AddCouponActivity extends BaseActivity implements View.OnClickListener, AddCouponView {

    private ImageView qrImage;
    private ImageView submitView;
    private ImageView buyVipView;
    private EditText codeEdit;
    private TextView userName;
    private TextView addStatus;
    private TextView addResult;

    private String token;
    private String cardType;

    private QrCodeUtils qrCodeGenerator;
    private AddCouponPresenter couponPresenter;

    /**
     * Set when a submit waits for a sign token; onSignResult reads it, and nothing here resets it
     * after that deferred send.
     */
    private boolean pendingSubmit = false;
    /**
     * Kept across failed sign requests, so an older token stays in use until a successful response
     * replaces it.
     */
    private String signToken;
    /**
     * Code the current sign token was fetched for; each submit compares the edit field against it.
     */
    private String lastCode;

    private static final String TAG = "AddCouponActivity";

    @Override
    public void onTencentMemberQrCodeSuccess(final MZUrl tt) {

        // Null after onDestroy, so a late response neither draws nor schedules a refresh.
        if (qrImage != null) {
            Log.d(TAG, "tencentMemberQrCodeSuccess: " + tt.getVerification_uri() + ",tt.getExpire_in():" + tt.getExpire_in());
            qrCodeGenerator.showQrCode(tt.getVerification_uri(),
                    getResources().getDimensionPixelOffset(R.dimen.width_384px),
                    getResources().getDimensionPixelOffset(R.dimen.height_380px),
                    qrImage);
            // Refresh the QR code once it expires
            qrImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (couponPresenter != null) {
                        // The same login token and card type are reused, so each refresh
                        // reschedules the next one through this callback.
                        couponPresenter.requestMemberQrCode(token, cardType);
                    }
                }
            }, tt.getExpire_in() * 1000);
        }
    }

    @Override
    public void onAddCouponResult(AddCoupon response) {

        // A nonzero error code shows the server's message; a zero code with no voucher changes
        // nothing on screen.
        if (response.getErrorCode() != 0) {
            Toast.makeText(AddCouponActivity.this, response.getErrorMessage(), Toast.LENGTH_LONG).show();
        } else {
            AddCoupon.ResponseBean result = response.getResponse();
            if (result.getVoucher() != null) {
                addStatus.setText("添加成功!");
                // The face amount is treated as hundredths and divided exactly by BigDecimal, so
                // 1550 becomes 15.5.
                String msg = "获得" + BigDecimal.valueOf(result.getVoucher().getFaceAmt()).divide(new BigDecimal(100)).toString() + "元优惠券，有效期至" + result.getVoucher().getValidEndTime();
                addResult.setText(msg);
            }
        }
    }

    @Override
    public void onSignResult(Msg msg) {

        if (msg.getErrorCode() == 0) {
            // On success the sign token arrives in the error-message field.
            signToken = msg.getErrorMessage();
            Log.d(TAG, "siginToken: " + signToken);
        }
        // A submit deferred by onClick runs here even if signing failed, using whatever signToken
        // was kept before; without any sign token nothing is sent.
        if (pendingSubmit && couponPresenter != null && !TextUtils.isEmpty(signToken)) {
            defaultPlugins();
        }
    }

    @Override
    public void onUserInfo(UserInfoK userInfoK) {

        // The nickname replaces the user name text as soon as the info arrives.
        userName.setText(userInfoK.getNick_name());
    }

    @Override
    public void userOffline(String msg) {

    }

    @Override
    protected void onCreateComplete(Bundle bundle) {
        super.onCreateComplete(bundle);
        setContentView(R.layout.activity_add_coupon);
        submitView = findViewById(R.id.submit);
        buyVipView = findViewById(R.id.buy_vip);
        userName = findViewById(R.id.user_name);
        addStatus = findViewById(R.id.add_status);
        addResult = findViewById(R.id.add_result);
        qrImage = findViewById(R.id.qr);
        codeEdit = findViewById(R.id.code_coupon_edit);

        couponPresenter = new AddCouponPresenterImpl(this);
        // pendingSubmit is still false here, so this first sign result is only stored and sends
        // nothing.
        couponPresenter.requestToken();
        // An empty stored token makes every submit fall through to the empty-code toast.
        token = SharePreferenceUtils.getToken(this);
        // This card type goes with every QR request, including the timed refreshes.
        cardType = "exchangeCard";
        couponPresenter.requestUserInfo(token);
        couponPresenter.requestMemberQrCode(token, cardType);
        qrCodeGenerator = new QrCodeUtils();

        codeEdit.requestFocus();
        submitView.setOnClickListener(this);
        buyVipView.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing these stops the QR callback and the queued refresh runnable from acting after
        // the screen is gone.
        qrImage = null;
        couponPresenter = null;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // Without a sign token, one is fetched and onSignResult sends the code.
                if (!TextUtils.isEmpty(token) && TextUtils.isEmpty(signToken) && !TextUtils.isEmpty(codeEdit.getText())) {
                    lastCode = codeEdit.getText().toString();
                    pendingSubmit = true;
                    couponPresenter.requestToken();
                } else if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(codeEdit.getText())) {
                    // On the first submit with a token already present, the current code becomes
                    // the reference.
                    if (TextUtils.isEmpty(lastCode)) {
                        lastCode = codeEdit.getText().toString();
                    }
                    // A changed code needs a fresh sign token before it is submitted
                    if (!TextUtils.equals(lastCode, codeEdit.getText().toString())) {
                        lastCode = codeEdit.getText().toString();
                        couponPresenter.requestToken();
                        pendingSubmit = true;
                    } else {
                        // The code is unchanged, so the existing sign token is reused and the code
                        // is sent at once.
                        pendingSubmit = false;
                        defaultPlugins();
                    }
                } else {
                    // Reached when the login token or the code is empty, although the message only
                    // mentions the code.
                    Toast.makeText(AddCouponActivity.this, "优惠码不能为空！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.buy_vip:
                Intent buyMember = new Intent(AddCouponActivity.this, MemberCenterActivity.class);
                startActivity(buyMember);
                break;
        }
    }

    /**
     * Sends the code currently in the edit field, not lastCode, together with the app key and
     * channel id.
     */
    private void defaultPlugins() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", codeEdit.getText().toString());
            json.put("appKey", Libs.get().getAppKey());
            json.put("channelCode", Libs.get().getChannelId());
        } catch (JSONException e) {
            // A JSONException is only printed, so the body may be sent without some fields.
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());
        couponPresenter.bindCoupon(token, signToken, body);
    }

}
