/*
 * Shows the signed-in user's coupons next to a QR code on a D-pad-driven screen. onCreateComplete
 * binds the views, builds the QR query from the PRODUCT_KEY extra and asks CouponPersenterK for a
 * QR code and for the voucher lists; the results come back through the CouponView callbacks on
 * this activity. Unused and expired items are merged into one vouchers list that feeds the
 * adapter, the key handler and the empty state. Each QR result schedules a new QR request for when
 * that code expires, and onDestroy breaks that loop. Lifecycle overrides wrap the base calls with
 * NBS tracing hooks.
 */
package com.renrofen.plugin.usercenter.v2;

import com.renrofen.user.v2.MemberCenterActivity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.AppContext;
import com.renrofen.logging.Logger;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.host.libary.SensorData;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Libs;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.plugin.usercenter.BaseActivity;
import com.renrofen.utils.ToastUtil;
import com.renrofen.plugin.usercenter.v2.data.ticket.ConponListBean;
import com.renrofen.plugin.usercenter.v2.data.ticket.CouponItemBean;
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl;
import com.renrofen.plugin.usercenter.v2.data.ticket.UnusedVoucher;
import com.renrofen.plugin.usercenter.v2.member.CouponAdapter;
import com.renrofen.plugin.usercenter.v2.member.CouponOnClickLister;
import com.renrofen.plugin.usercenter.v2.presenter.CouponView;
import com.renrofen.plugin.usercenter.v2.presenter.CouponPersenterK;
import com.renrofen.plugin.usercenter.view.QRCodeLayoutV2;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class CouponActivity extends BaseActivity implements CouponView, View.OnClickListener, CouponOnClickLister {
    private static final String TAG = "CouponActivity";
    /**
     * Set to null in onDestroy; the delayed QR refresh checks it before calling so no request goes
     * out after destruction.
     */
    private CouponPersenterK presenter;

    private ImageView emptyIcon;
    private QRCodeLayoutV2 qrCodeLayout;
    private RecyclerView recyclerView;
    private CouponAdapter couponAdapter;
    private TextView couponSizeText;
    private TextView addCouponButton;
    private TextView payVipButton;

    /**
     * Kept so the QR refresh runnable can repeat the exact request made in onCreateComplete.
     */
    private String qrCodePath;
    private String userId;
    /**
     * Holds only the most recently scheduled refresh; onDestroy removes this one from
     * qrCodeLayout.
     */
    private Runnable refreshRunnable;
    public NBSTraceUnit traceUnit;
    /**
     * Shared by the success callback (which fills it), the key handler (which checks it for
     * emptiness) and the adapter; it is appended to and never cleared here.
     */
    private List<UnusedVoucher> vouchers = new ArrayList<>();
    @Override
    public void getUnusedVouchersSuccess(ConponListBean Ponvouchers) {
        // A null result only hides the pay button; the empty icon and count text are left
        // unchanged.
        if (Ponvouchers == null) {
            payVipButton.setVisibility(View.INVISIBLE);
        } else {
            // A non-zero error code shows the server message as a toast and stops before any list
            // or count is touched.
            if (Ponvouchers.getErrorCode() != 0){
                ToastUtil.show(this, Ponvouchers.getErrorMessage());
                payVipButton.setVisibility(View.INVISIBLE);
                return;
            }
            //待使用券
            List<CouponItemBean> unusedArray = Ponvouchers.getResponse().getUnusedVos();
            if(unusedArray != null && unusedArray.size()>0){
                for (int i = 0; i < unusedArray.size(); i++) {
                    CouponItemBean couponItemBean = unusedArray.get(i);
                    // Face amount defaults to 0 when absent; intValue drops any fractional part,
                    // so 1550.7 becomes 1550.
                    int x=0;
                    if (couponItemBean.getFaceAmt() != null) {
                        x = couponItemBean.getFaceAmt().intValue();
                    }
                    // The validity text joins start and end times with "至", e.g. "2020-01-01
                    // 00:00至2020-02-01 00:00" when the times come in that form.
                    String date = couponItemBean.getStartTime() + "至" + couponItemBean.getEndTime();
                    UnusedVoucher vip = new UnusedVoucher(x, couponItemBean.getAmtUnit(), couponItemBean.getShowName(), couponItemBean.getCode(), date, couponItemBean.getPurLtdDes(), couponItemBean.getAttrScene());
                    vouchers.add(vip);
                }
            }
            // Expired items are converted the same way and appended after the unused ones, so both
            // appear in a single list in that order.
            List<CouponItemBean> userArray = Ponvouchers.getResponse().getExpiredVos();
            if(userArray != null && userArray.size()>0){
                for (int i = 0; i < userArray.size(); i++) {
                    CouponItemBean couponItemBean = userArray.get(i);
                    int x=0;
                    if (couponItemBean.getFaceAmt() != null) {
                        x = couponItemBean.getFaceAmt().intValue();
                    }
                    String date = couponItemBean.getStartTime() + "至" + couponItemBean.getEndTime();
                    UnusedVoucher vip = new UnusedVoucher(x, couponItemBean.getAmtUnit(), couponItemBean.getShowName(), couponItemBean.getCode(), date, couponItemBean.getPurLtdDes(), couponItemBean.getAttrScene());
                    vouchers.add(vip);
                }
            }

            // The adapter is created only when at least one voucher exists; otherwise the empty
            // icon shows and the pay button is hidden.
            if (vouchers.size() > 0) {
                couponAdapter = new CouponAdapter(this, vouchers, this);
                recyclerView.setAdapter(couponAdapter);
            } else {
                emptyIcon.setVisibility(View.VISIBLE);
                payVipButton.setVisibility(View.INVISIBLE);
            }

            // The count covers unused items only, not expired ones; with three unused items the
            // text reads "待使用优惠券 3 个" with the 3 colored, and a null list shows 0.
            String str = "待使用优惠券 " +
                        ((Ponvouchers.getResponse().getUnusedVos() != null) ?
                                "<font color=\"#E99600\">" + Ponvouchers.getResponse().getUnusedVos().size() + "</font>" :
                                "<font color=\"#E99600\">0</font>")
                        +" 个";

            couponSizeText.setText(Html.fromHtml(str));

        }
    }

    @Override
    public void getUnusedVouchersFail(String t, String tt) {
        // A failed voucher request shows the empty state and hides the pay button; the second
        // argument is logged only when non-empty.
        emptyIcon.setVisibility(View.VISIBLE);
        payVipButton.setVisibility(View.INVISIBLE);
        if (tt != null && !tt.isEmpty()) {
            Logger.debug(TAG, "getUnusedVouchersFail: " + tt);
        }
    }

    @Override
    public void tencentMemberQrCodeFail(@NotNull String t, @NotNull String tt) {

    }

    /**
     * Builds a full-screen popup for one voucher; the amount line comes from formatFaceAmount, so
     * 1550 shows as 15.5 followed by "元".
     */
    private void showCouponDetail(UnusedVoucher data) {
        View view = LayoutInflater.from(this).inflate(R.layout.coupon_detail, null);
        LinearLayout detail_area = view.findViewById(R.id.coupon_detail_area);
        TextView faceAmt = view.findViewById(R.id.coupon_detail_faceAmt);
        TextView coupon_detail_memo = view.findViewById(R.id.coupon_detail_memo);
        TextView coupon_detail_validity_period = view.findViewById(R.id.coupon_detail_validity_period);
        TextView coupon_detail_scopeOfUse = view.findViewById(R.id.coupon_detail_scopeOfUse);
        faceAmt.setText(formatFaceAmount(data.getFaceAmt()) + "元");
        coupon_detail_memo.setText(data.getMemo());
        coupon_detail_validity_period.setText(data.getStatusDescValidEndTime());
        coupon_detail_scopeOfUse.setText(data.getDescName());
        final PopupWindow H = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Making the popup focusable lets D-pad and back keys reach it; the background drawable is
        // set alongside so the popup can be dismissed by those events.
        H.setFocusable(true);
        H.setBackgroundDrawable(new BitmapDrawable());
        // qrCodeLayout serves only as the anchor supplying a window token; NO_GRAVITY at 0,0 with
        // MATCH_PARENT size covers the whole screen.
        H.showAtLocation(qrCodeLayout, Gravity.NO_GRAVITY, 0, 0);

        // Focus goes to the detail area so a center/OK press triggers its click listener, which
        // closes the popup.
        detail_area.requestFocus();
        detail_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                H.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /** Face amount is in cents; returns it in yuan. */
    private String formatFaceAmount(int faceAmt) {
        // Dividing by 100 always terminates, so the no-rounding divide cannot throw; 1000 yields
        // "10" and 1550 yields "15.5".
        return BigDecimal.valueOf(faceAmt).divide(new BigDecimal(100)).toString();
    }

    private void uploadSensorPageData() {
        // Sets the page attributes on the sensor target before leaving for the member center;
        // nothing is reported when no target is returned.
        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(this);

        if (sensorTarget != null) {
            sensorTarget.setPubValue(
                    new SensorDataSdk.PubData("rePageID", ""),
                    new SensorDataSdk.PubData("rePageName", "优惠券"),
                    new SensorDataSdk.PubData("pageType", "优惠券"),
                    new SensorDataSdk.PubData("codePageID", ""),
                    new SensorDataSdk.PubData("codePageName", "优惠券"),
                    new SensorDataSdk.PubData("codePageType", "优惠券"));
        }
    }

    @Override
    public void onClick(UnusedVoucher data) {
        // Adapter item clicks land here; a null item is ignored instead of opening an empty popup.
        if(data != null) {
            showCouponDetail(data);
        }
    }

    public long dateToMillis(String dateStr) {
        if(dateStr == null || dateStr.trim().equals("")) {
            return 0;
        }

        long date = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            date = sdf.parse(dateStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    @Override
    public void userOffline(@NotNull String t) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The key code is mapped through SystemConfig first, so remote-specific codes are compared
        // against the standard D-pad constants.
        int keyCode = SystemConfig.getInstance().getKeyCode(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // With no vouchers there is nothing below either button, so DOWN is consumed
                    // to keep focus from leaving them.
                    if (addCouponButton != null && addCouponButton.hasFocus() && vouchers.size() == 0) {
                        return true;
                    }
                    if (payVipButton != null && payVipButton.hasFocus() && vouchers.size() == 0) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    // LEFT is consumed whenever the add button has focus, regardless of the
                    // voucher count.
                    if (addCouponButton != null && addCouponButton.hasFocus()) {
                        return true;
                    }
                }
                break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void getMatchPrdsSuccess(@NotNull String t) {
        // Brackets are stripped from the product list, so "[12,34]" is passed on as productId
        // "12,34".
        String s = t.replace("[", "").replace("]", "");
        Intent intent = new Intent();
        intent.setClass(this, MemberCenterActivity.class);
        intent.putExtra("productId", s);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    @Override
    public void getMatchPrdsFails(@NotNull String t, @NotNull String tt) {
        // The second argument is shown directly as the toast text.
        ToastUtil.show(this, tt);
    }
    @Override
    public void tencentMemberQrCodeSuccess(@NotNull MZUrl t) {
        if (qrCodeLayout != null) {
            // Guarded because onDestroy nulls qrCodeLayout; a late result after destruction
            // neither draws nor reschedules.
            Logger.debug(TAG, "tencentMemberQrCodeSuccess: " + t.getVerification_uri()+",t.getExpire_in():"+t.getExpire_in());
            qrCodeLayout.generateQrCode(t.getVerification_uri(), "优惠券");

            // Request a new QR code once the current one expires
            refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    if (presenter != null) {
                        presenter.tencentMemberQrCode(userId, qrCodePath);
                    }
                }
            };
            // expire_in is treated as seconds; the long multiplier avoids int overflow, so 300
            // becomes a 300000 ms delay.
            qrCodeLayout.postDelayed(refreshRunnable, t.getExpire_in() * 1000L);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        // Only the pay button is handled; the incoming PRODUCT_KEY extra is forwarded unchanged to
        // MemberCenterActivity.
        if (id == R.id.pay_vip) {
            uploadSensorPageData();
            Intent intent = new Intent();
            String productId = getIntent().getStringExtra("PRODUCT_KEY");
            intent.putExtra("PRODUCT_KEY", productId);
            intent.setClass(this, MemberCenterActivity.class);
            startActivity(intent);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreateComplete(Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        qrCodeLayout = findViewById(R.id.qrCodeLayout);
        addCouponButton = findViewById(R.id.add_coupon);
        payVipButton = findViewById(R.id.pay_vip);

        recyclerView = findViewById(R.id.recycleView);
        couponSizeText = findViewById(R.id.canuse_coupon_size);

        emptyIcon = findViewById(R.id.empty_icon);

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager1);

        userId = StorageManager.getInstance().getUserId();
        String product_mb_keys = getIntent().getStringExtra("PRODUCT_KEY");
        if (product_mb_keys == null) {
            product_mb_keys = "";
        }

        // prdShow is the number of comma-separated product keys, e.g. "a,b,c" gives 3; with no
        // keys it falls back to "4".
        String product_mb_num = "4";
        if(!TextUtils.isEmpty(product_mb_keys)) {
            product_mb_num = "" + product_mb_keys.split(",").length;
        }

        // The QR path is a query string carrying the product keys, their count, the app version
        // name and the SensorData start flag; isExchange is always false here.
        qrCodePath = "YSexchangeCard?isExchange="+ false +"&tvVersion="+ SystemUtils.getVersionName(AppContext.getContext()) +"&isStart="+SensorData.is_start+"&prdKeys=" + product_mb_keys + "&prdShow=" + product_mb_num;
        presenter = new CouponPersenterK(this);
        // Both requests start together; their callbacks may arrive in either order because they
        // touch separate views.
        presenter.tencentMemberQrCode(userId, qrCodePath);
        presenter.getUnusedVouchers(userId, Libs.get().getAppKey(), Libs.get().getChannelId());

        addCouponButton.setOnClickListener(this);
        payVipButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending refresh stops the QR renewal loop; clearing presenter also covers a
        // runnable that has already started.
        super.onDestroy();
        presenter = null;
        if (qrCodeLayout != null) {
            qrCodeLayout.removeCallbacks(refreshRunnable);
            qrCodeLayout = null;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Tracing starts before the base onCreate so the whole creation is measured; the end hook
        // runs after it returns.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Each lifecycle override brackets the base call with the matching NBS begin and end
        // hooks.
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
        // The state monitor is told of start and stop before the base call so foreground and
        // background changes are tracked.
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
