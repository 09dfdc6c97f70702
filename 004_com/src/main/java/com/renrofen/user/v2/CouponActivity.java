/*
 * Shows the user's coupons next to a QR code and sends a chosen coupon on to a purchase screen. On
 * creation it reads the token, builds an exchange query string from the intent's product keys, and
 * asks the presenter for both the QR code and the coupon list; results come back through the view
 * callbacks in this class. showCoupons merges unused and expired items into one list for the
 * adapter, and the adapter reports selections to onVoucherSelected, which records a click event
 * and passes non-expired coupons to the presenter. showMatchPrds opens the target screen, and
 * showMzUrl schedules a QR refresh that onDestroy cancels.
 */
package com.renrofen.user.v2;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.AppContext;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.host.libary.SensorData;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.plugin.usercenter.BaseActivity;
import com.renrofen.plugin.usercenter.v2.data.ticket.MatchPrdsResponse;
import com.renrofen.plugin.usercenter.v2.data.ticket.UnusedVoucher;
import com.renrofen.plugin.usercenter.v2.data.ticket.VoPrdRel;
import com.renrofen.plugin.usercenter.view.QRCodeLayoutV2;
import com.renrofen.user.v2.data.ticket.ConponListBean;
import com.renrofen.user.v2.data.ticket.CouponItemBean;
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl;
import com.renrofen.user.v2.member.CouponAdapter;
import com.renrofen.user.v2.member.VoucherSelectListener;
import com.renrofen.user.v2.presenter.CouponPresenter;
import com.renrofen.user.v2.presenter.MatchPrdsView;
import com.renrofen.user.v2.presenter.VoucherView;
import com.renrofen.utils.SystemUtils;
import com.renrofen.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import tv.newtv.plugin.mainpage.R;

/**
 * 优惠券
 */
@NBSInstrumented
public class CouponActivity extends BaseActivity implements MatchPrdsView, VoucherSelectListener {

    private static final String TAG = "CouponActivity";
    private QRCodeLayoutV2 qrCodeLayout;
    private RecyclerView recyclerView;
    /**
     * Holds unused entries first, then expired ones, in the order received; the adapter is given
     * this same list instance, and showCoupons only appends to it.
     */
    private List<UnusedVoucher> vouchers = new ArrayList<>();
    private CouponAdapter adapter;
    private TextView canUseCountView;//可用列表数量
    private ImageView emptyIcon;//空列表显示，是否显示图片
    /**
     * Created in onCreateComplete and set to null in onDestroy, which is why the refresh runnable
     * checks it before each use.
     */
    private VoucherView presenter;
    //刷新优惠券二维码
    private Runnable refreshRunnable;
    /**
     * Built once in onCreateComplete and reused for the first QR request and for every refresh.
     */
    private String exchangeUrl;
    public NBSTraceUnit traceUnit;

    @Override
    public void onVoucherSelected(UnusedVoucher voucher) {
        // A null selection is ignored before any tracking is sent.
        if (voucher == null) {
            return;
        }
        try {
            // The click event is sent before the expiry check, so expired coupons are tracked too;
            // any JSON or SDK exception is caught and printed so the selection still goes on.
            ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(this);
            if (sensorTarget != null){
                JSONObject properties = new JSONObject();
                //pageClick 页面点击
                //页面点击计数属性
                properties.put("buttonName","");
                properties.put("scene","");
                properties.put("tacticMsg","");
                properties.put("ClickType","优惠券");
                properties.put("currentPageType","我的优惠券");
                //原始推荐位ID 对应substanceid、substancename中原始内容的推荐位
                properties.put("original_substanceid", "");
                //参见substanceid
                properties.put("original_substancename", "");

                //二级内容id
                properties.put("original_Secsubstanceid", "");
                //二级内容name
                properties.put("original_Secsubstancename", "");
                //二级推荐资源位
                properties.put("subRecommendPosition", "");
                //二级推荐来源
                properties.put("substanceSource", "");
                //内容ID
                properties.put("substanceid",voucher.getCode());
                //内容名称
                properties.put("substancename","优惠券");
                //一级二级推荐资源位
                properties.put("resultIdStorey","");
                //一级推荐资源位
                properties.put("recommendPosition","");
                properties.put("actiontype","");

                properties.put("contentType","");
                //推荐来源
                properties.put("playSource", "");
                properties.put("rePageID", "");
                properties.put("rePageName", "");
                properties.put("pageType","");
                properties.put("tabTitle","");

                properties.put("topicID","");
                properties.put("topicName","");
                properties.put("topicPosition","");

                properties.put("masterplateid","");
                sensorTarget.trackEvent("pageClick", properties);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only a descName equal to "已过期" blocks the coupon; null, empty or any other text counts
        // as valid and goes to the presenter.
        if (!TextUtils.isEmpty(voucher.getDescName()) && "已过期".equals(voucher.getDescName())) {//失效优惠券给用户显示，不做点击跳转动作
            ToastUtil.showToastText(AppContext.getContext(), "已过期");

        } else {//有效优惠券
            presenter.showUnusedVouchers(voucher);
        }
    }

    @Override
    public void showCoupons(ConponListBean bean) {
        // Only errorCode 0 updates the screen; any other code or a null bean leaves the list, the
        // empty icon and the count text unchanged.
        if (bean != null && bean.getErrorCode() == 0) {
            //未使用优惠券
            List<CouponItemBean> unusedVos = bean.getResponse().getUnusedVos();
            if (unusedVos != null && unusedVos.size() > 0) {
                int voucherSize = unusedVos.size();
                for (int i = 0; i < voucherSize; i++) {
                    CouponItemBean couponItem = unusedVos.get(i);
                    // A missing face amount is shown as 0.
                    int amount = couponItem.getFaceAmt() == null ? 0 : couponItem.getFaceAmt().intValue();

                    // The period is the start and end joined by "至", so start A and end B give
                    // "A至B"; a null part appears as "null".
                    String validPeriod = couponItem.getStartTime() + "至" + couponItem.getEndTime();
                    UnusedVoucher unusedVoucher = new UnusedVoucher(amount, couponItem.getAmtUnit(),
                            couponItem.getShowName(), couponItem.getCode(), validPeriod,
                            couponItem.getPurLtdDes(), couponItem.getAttrScene());
                    vouchers.add(unusedVoucher);
                }
            }
            //已过期优惠券
            List<CouponItemBean> expiredVos = bean.getResponse().getExpiredVos();
            if (expiredVos != null && expiredVos.size() > 0) {
                int voucherSize = expiredVos.size();
                for (int i = 0; i < voucherSize; i++) {
                    // Expired items are converted the same way as unused ones and appended after
                    // them, so they follow the unused coupons in the list.
                    CouponItemBean vocher = expiredVos.get(i);
                    int amount = vocher.getFaceAmt() == null ? 0 : vocher.getFaceAmt().intValue();
                    String validPeriod = vocher.getStartTime() + "至" + vocher.getEndTime();
                    UnusedVoucher unusedVoucher = new UnusedVoucher(amount, vocher.getAmtUnit(),
                            vocher.getShowName(), vocher.getCode(), validPeriod,
                            vocher.getPurLtdDes(), vocher.getAttrScene());
                    vouchers.add(unusedVoucher);
                }
            }

            // An adapter is created only for a non-empty list; otherwise the empty icon is shown,
            // and in both cases the count text below is still set.
            if (vouchers.size() > 0) {
                adapter = new CouponAdapter(this, vouchers, this);
                recyclerView.setAdapter(adapter);
            } else {
                emptyIcon.setVisibility(View.VISIBLE);
            }

            // Counts unused items only: 3 unused and 2 expired give "待使用优惠券 3 个" with the 3 in
            // orange, and a null unused list shows 0. Html.fromHtml turns the font tag into a
            // colour span.
            String canuseNum = "待使用优惠券 "
                    + ((bean.getResponse().getUnusedVos() != null) ?
                    "<font color=\"#E99600\">" + bean.getResponse().getUnusedVos().size() + "</font>" :
                    "<font color=\"#E99600\">0</font>")
                    + " 个";
            canUseCountView.setText(Html.fromHtml(canuseNum));
        }
    }

    @Override
    public void showCouponsFail(String code, String message) {
        // Any failure shows the empty icon; the message is logged only when non-empty, and the
        // code is not used.
        emptyIcon.setVisibility(View.VISIBLE);
        if (!(message == null || message.isEmpty())) {
            TvLogHelper.debug(TAG, "getUnusedVouchersFail: " + message);
        }
    }

    @Override
    public void showMzUrl(@NotNull MZUrl t) {
        // qrCodeLayout is null after onDestroy, so a response that arrives later is dropped.
        if (qrCodeLayout != null) {
            TvLogHelper.debug(TAG, "tencentMemberQrCodeSuccess: " + t.getVerification_uri()
                    + ",t.getExpire_in():" + t.getExpire_in());
            qrCodeLayout.generateQrCode(t.getVerification_uri(), "优惠券");
            // Each success replaces this field with a new runnable, and onDestroy removes the one
            // held here.
            refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    if (presenter != null) {
                        presenter.onVoucherError(token, exchangeUrl);
                    }
                }
            };
            // The QR code is requested again once its lifetime runs out. expire_in is taken as
            // seconds, so a value of 300 posts the refresh after 300000 ms. The refresh repeats
            // the first request with the same token and exchangeUrl.
            qrCodeLayout.postDelayed(refreshRunnable, t.getExpire_in() * 1000L);
        }
    }

    @Override
    public void showMzUrlFail(@NotNull String errorCode, @NotNull String msg) {

    }

    @Override
    public void getMatchPrdsFails(@NotNull String errorCode, @NotNull String msg) {
        // Shows the server message as a toast; the error code is not used.
        ToastUtil.createToast(this, msg, 1).show();
    }

    @Override
    public void showMatchPrds(@NotNull MatchPrdsResponse bean, @NotNull String selectType) {
        try {
            Intent intent = new Intent();
            // Any open MemberCenterActivity is finished before the new intent is started.
            ActivityStacks.get().finishActivityWithClassName("com.renrofen.user.v2.MemberCenterActivity");
            // Only GENERAL and DIRECT_CASH give the intent a target; for any other value the
            // intent has no component, and the exception from starting it is caught below.
            if("GENERAL".equals(selectType)) {
                intent.setClass(this, Class.forName("com.renrofen.user.v2.MemberCenterActivity"));
            }
            if("DIRECT_CASH".equals(selectType)){
                intent.setClass(this, Class.forName("com.renrofen.user.DZPayActivity"));
            }
            String productId = "";
            String priceId = "";
            // Only the first product relation is used; with no response or an empty list both
            // extras are sent as empty strings.
            if(bean.getResponse()!= null && bean.getResponse().getVoPrdRelList()!= null && bean.getResponse().getVoPrdRelList().size() > 0){
                VoPrdRel voPrdRel = bean.getResponse().getVoPrdRelList().get(0);
                if(voPrdRel != null){
                    productId = voPrdRel.getProductId();
                    priceId = voPrdRel.getPriceId();
                }
            }
            intent.putExtra("productId", productId);
            intent.putExtra("productPriceFocusId", priceId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read from storage in onCreateComplete and used for every presenter request.
     */
    private String token;

    @Override
    protected void onCreateComplete(Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        // View lookups depend on setContentView having run first.
        qrCodeLayout = (QRCodeLayoutV2) findViewById(R.id.qrCodeLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        canUseCountView = (TextView) findViewById(R.id.canuse_coupon_size);

        emptyIcon = (ImageView) findViewById(R.id.empty_icon);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The user token is read once here. Both first requests and every QR refresh use this value.
        token = StorageManager.getEditor().getToken();
        // Comma-separated product keys from the caller; null is turned into an empty string so the
        // query never contains "null" for this value.
        String prdKeys = getIntent().getStringExtra("PRODUCT_KEY");
        if (prdKeys == null) {
            prdKeys = "";
        }
        String prdShow = "4";//默认值
        // prdShow is the number of keys, so "a,b,c" gives 3; String.split drops trailing empty
        // parts, so "a,b," gives 2, and an empty value keeps the default 4.
        if (!TextUtils.isEmpty(prdKeys)) {//如果有值，读取值 ，否则传默认值
            String[] split = prdKeys.split(",");
            prdShow = "" + split.length;
        }
        // The values are concatenated into the query string without URL encoding.
        exchangeUrl = "YSexchangeCard" + "?isExchange=false&isStart=" + SensorData.is_start + "&prdKeys="
                + prdKeys + "&uuid=" + StorageManager.getConfig().getString(Constant.UUID_KEY, "")
                + "&tvVersion=" + SystemUtils.getVersionName(AppContext.getContext()) + "&versionCode=" +
                SystemUtils.getVersionCode(AppContext.getContext())
                + "&prdShow=" + prdShow;
        // The presenter must exist before the two requests below, which both use the token read
        // above.
        presenter = new CouponPresenter(this);
        //展示二维码
        presenter.onVoucherError(token, exchangeUrl);
        // 显示优惠卷列表
        presenter.onVoucherResult(token, Libs.get().getAppKey(), Libs.get().getChannelId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the presenter makes a refresh that is already running do nothing; removing the
        // callback stops one that is still pending.
        presenter = null;
        if (qrCodeLayout != null) {
            qrCodeLayout.removeCallbacks(refreshRunnable);
            qrCodeLayout = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends right after it.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Passes every key straight to the base class.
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

    @Override
    public void userOffline(@NotNull String message) {

    }
}
