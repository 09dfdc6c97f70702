/*
 * Shows the user's coupons and a scannable payment QR code on a screen driven by a D-pad or
 * remote. onCreateComplete finds the views and asks CouponPresenterImpl for the QR code and the
 * voucher lists. The presenter answers through the CouponView callbacks showTencentMemberQr and
 * onUnusedVouchersLoaded. The QR callback schedules its own reload after the code's lifetime, so
 * reloads repeat while the screen lives. The voucher callback merges unused and expired vouchers
 * into one list that also decides key handling and the empty-state images. Each lifecycle override
 * forwards to the NBS instrumentation around the superclass call.
 */
package com.renrofen.plugin.usercenter.v2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.renrofen.libs.Libs;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.plugin.usercenter.BaseActivity;
import com.renrofen.plugin.usercenter.R;
import com.renrofen.plugin.usercenter.util.QrCodeUtils;
import com.renrofen.plugin.usercenter.util.ToastUtils;
import com.renrofen.plugin.usercenter.v2.presenter.CouponPresenter;
import com.renrofen.plugin.usercenter.v2.presenter.CouponPresenterImpl;
import com.renrofen.plugin.usercenter.v2.presenter.CouponView;
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl;
import com.renrofen.plugin.usercenter.v2.data.ticket.UnusedVoucher;
import com.renrofen.plugin.usercenter.v2.data.ticket.UnusedVouchers;
import com.renrofen.plugin.usercenter.v2.member.MemberCenterActivity;
import com.renrofen.plugin.usercenter.v2.member.CouponAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 优惠券页面
 */
@NBSInstrumented
public class CouponActivity extends BaseActivity implements View.OnClickListener, CouponView {

    /**
     * Checked for null in showTencentMemberQr and set to null in onDestroy, so a late QR callback
     * after destruction does nothing.
     */
    private ImageView qr_img;
    private TextView canuse_coupon_size;
    private RecyclerView recycleView;
    /**
     * Set to null in onDestroy so that a still-pending delayed QR reload skips its request.
     */
    private CouponPresenter presenter;
    private ImageView add_coupon, pay_vip,empty_up,empty_down;
    private QrCodeUtils codeUtils;
    private String token;
    /**
     * Fixed to "vipPay" in onCreateComplete and passed unchanged to every QR request, including
     * the timed reloads.
     */
    private String payType;
    private CouponAdapter adapter;
    /**
     * Rows shown by the adapter, appended to in onUnusedVouchersLoaded; its size also tells
     * dispatchKeyEvent whether the list is empty.
     */
    private List<UnusedVoucher> data = new ArrayList<>();

    @Override
    protected void onCreateComplete(Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        qr_img = (ImageView) findViewById(R.id.qr);
        add_coupon = (ImageView) findViewById(R.id.add_coupon);
        pay_vip = (ImageView) findViewById(R.id.pay_vip);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        canuse_coupon_size = (TextView) findViewById(R.id.canuse_coupon_size);
        empty_up= (ImageView) findViewById(R.id.empty_up);
        empty_down=(ImageView)findViewById(R.id.empty_down);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(linearLayoutManager);
        // Read once here; the timed QR reloads reuse this value rather than reading it again.
        token = SharePreferenceUtils.getToken(this);
        payType = "vipPay";
        presenter = new CouponPresenterImpl(this);
        // Both requests are only started here; their results come back later through the two
        // CouponView callbacks below.
        presenter.loadQrCode(token, payType);
        presenter.loadVouchers(token, Libs.get().getAppKey(), Libs.get().getChannelId());
        codeUtils = new QrCodeUtils();
        add_coupon.setOnClickListener(this);
        pay_vip.setOnClickListener(this);
    }

    @Override
    public final void showTencentMemberQr(MZUrl t) {
        if (qr_img != null) {
            Log.d("CouponActivity", "tencentMemberQrCodeSuccess: " + t.getVerification_uri() + ",t.getExpire_in():" + t.getExpire_in());
            // The verification URI is rendered into qr_img at the two dimension-resource sizes.
            codeUtils.loadQrCodeAsync(t.getVerification_uri(),
                    getResources().getDimensionPixelOffset(R.dimen.width_384px), getResources().getDimensionPixelOffset(R.dimen.height_380px), qr_img);
            // reload the QR code once it expires
            qr_img.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // expire_in is in seconds, so an expire_in of 300 gives a 300000 ms delay;
                    // each reload calls this method again and schedules the next one.
                    if (presenter != null) {
                        presenter.loadQrCode(token, payType);
                    }
                }
            }, 1000 * t.getExpire_in());
        }
    }

    @Override
    public void userOffline(String message) {
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are filtered; key-up and other actions always go to the default
        // handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // With an empty list, DOWN from either button is consumed so the default focus
                    // search never runs.
                    if ((add_coupon != null && add_coupon.hasFocus() && data.size() == 0)
                            || (pay_vip != null && pay_vip.hasFocus() && data.size() == 0) ) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // LEFT is consumed while add_coupon has focus, so focus stays on it.
                    if (add_coupon != null && add_coupon.hasFocus()) {
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final void onUnusedVouchersLoaded(UnusedVouchers unusedVouchers) {
        // A non-zero error code only shows the server message; the list, the focus and the count
        // label are left untouched.
        if (unusedVouchers.getErrorCode() != 0) {
            ToastUtils.showToast(this, unusedVouchers.getErrorMessage());
        } else {
            String time;
            UnusedVouchers.ResponseBean responseBean = unusedVouchers.getResponse();
            // Initial focus goes to pay_vip when unused vouchers exist, otherwise to add_coupon.
            if (responseBean.getUnusedVouchers() != null && responseBean.getUnusedVouchers().size() > 0) {
                pay_vip.requestFocus();
                for (int i = 0; i < responseBean.getUnusedVouchers().size(); i++) {
                    String s1 = responseBean.getUnusedVouchers().get(i).getValidStartTime();
                    String s2 = responseBean.getUnusedVouchers().get(i).getValidEndTime();
                    // This local name hides the data field, which is why the add below goes
                    // through this.data.
                    String data = s1 + "至" + s2;
                    // A blank or unparseable end time yields 0, so any current time is later and
                    // the row is labelled with the expired text.
                    long aL = parseDateMillis(s2);
                    long sysTime = TimeUtil2.getInstance().getCurrentTimeMillis();
                    if (sysTime > aL) {
                        time = "已过期";
                    } else {
                        time = data;
                    }
                    this.data.add(new UnusedVoucher(responseBean.getUnusedVouchers().get(i).getFaceAmt(),
                            responseBean.getUnusedVouchers().get(i).getMemo(), time));
                }
            } else { //无待用优惠券 列表
                add_coupon.requestFocus();
            }

            if (responseBean.getExpiredVouchers() != null && responseBean.getExpiredVouchers().size() > 0) {
                for (int i = 0; i < responseBean.getExpiredVouchers().size(); i++) {
                    // Entries whose status text already equals the expired label keep that text;
                    // the others get the same end-time check as unused vouchers.
                    if (TextUtils.equals(responseBean.getExpiredVouchers().get(i).getStatusDesc(), "已过期")) {
                        this.data.add(new UnusedVoucher(responseBean.getExpiredVouchers().get(i).getFaceAmt(),
                                responseBean.getExpiredVouchers().get(i).getMemo(), responseBean.getExpiredVouchers().get(i).getStatusDesc()));
                    } else {
                        String s1 = responseBean.getExpiredVouchers().get(i).getValidStartTime();
                        String s2 = responseBean.getExpiredVouchers().get(i).getValidEndTime();
                        String data = s1 + "至" + s2;

                        long aL = parseDateMillis(s2);
                        long sysTime = TimeUtil2.getInstance().getCurrentTimeMillis();
                        if (sysTime > aL) {
                            time = "已过期";
                        } else {
                            time = data;
                        }
                        this.data.add(new UnusedVoucher(responseBean.getExpiredVouchers().get(i).getFaceAmt(),
                                responseBean.getExpiredVouchers().get(i).getMemo(), time));
                    }
                }
            }

            // The adapter is set only when at least one row exists; otherwise the two empty-state
            // images are shown and the RecyclerView gets no adapter.
            if (this.data.size() > 0) {
                adapter = new CouponAdapter(this, this.data);
                recycleView.setAdapter(adapter);
            } else {
                empty_up.setVisibility(View.VISIBLE);
                empty_down.setVisibility(View.VISIBLE);
            }
            // The count covers only unused vouchers, shown as 0 when that list is null; three
            // unused and two expired vouchers show 3 while the list holds five rows.
            String main = "待使用优惠券 " + (null == responseBean.getUnusedVouchers() ? ("<font color=" + "\"#E99600\">" + 0 + "</" + "font>") : ("<font color=" + "\"#E99600\">" + responseBean.getUnusedVouchers().size() + "</" + "font>")) + " 个";
            // Html.fromHtml turns the font tag into a coloured span around the number.
            canuse_coupon_size.setText(Html.fromHtml(main));
        }
    }

    /**
     * 时间格式 yyyy-MM-dd HH:mm
     *
     * @param time 时间字符串
     * @return 13位Java时间戳
     */
    private static long parseDateMillis(String time) {
        // A null or whitespace-only string returns 0 without attempting a parse.
        if (time == null || time.trim().equals("")) {
            return 0;
        }
        // A new formatter is built on each call, using the default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long parse = 0;
        try {
            // parse(String) reads from the start and may ignore trailing text, so a value with
            // extra seconds still parses to the minute.
            parse = sdf.parse(time).getTime();
        } catch (ParseException e) {
            // On a parse failure the stack trace is printed and 0 is returned.
            ThrowableExtension.printStackTrace(e);
        }
        return parse;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The enter and exit calls bracket the click handling for the NBS agent, and the Sensors
        // Data tracking call runs after both.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.add_coupon:
                Intent intent = new Intent();
                intent.setClass(this, AddCouponActivity.class);
                startActivity(intent);
                // Opening AddCouponActivity finishes this screen; opening MemberCenterActivity
                // below keeps it on the back stack.
                finish();
                break;
            case R.id.pay_vip:
                Intent vip = new Intent();
                vip.setClass(this, MemberCenterActivity.class);
                startActivity(vip);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling these stops the delayed reload and a late QR callback from touching the
        // presenter or the image view.
        presenter = null;
        qr_img = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole superclass setup is measured.
        NBSTraceEngine.startTracing(((Object) this).getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is reported to the NBS agent before normal handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, ((Object) this).getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Restart timing is bracketed by the begin and end calls around the superclass.
        NBSAppInstrumentation.activityRestartBeginIns(((Object) this).getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        // Resume timing is bracketed by the begin and end calls around the superclass.
        NBSAppInstrumentation.activityResumeBeginIns(((Object) this).getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // The NBS state monitor is told the activity started before super.onStart runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(((Object) this).getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // The NBS state monitor is told the activity stopped before super.onStop runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(((Object) this).getClass().getName());
        super.onStop();
    }
}
