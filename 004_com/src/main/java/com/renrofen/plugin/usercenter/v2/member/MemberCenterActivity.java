/*
 * Runs a TV member-center screen that sells membership products by payment QR and shows the user's
 * current memberships. Intent extras decide which product ids are requested;
 * MemberCenterPersenterK calls back into this class with products, order, login and membership
 * results. Products become tabs and a price list, and the selected price is submitted as an order
 * whose response carries the pay QR URL, drawn to a bitmap off the main thread. Without a stored
 * token a login QR is requested instead, and its device code is polled until login succeeds; the
 * token is then saved and all state is reloaded. Four Timer fields (QR refresh, device poll, guid
 * re-request, login check) are each cancelled before being re-created and again in onDestroy, and
 * dispatchKeyEvent moves D-pad focus explicitly between tabs, prices and side buttons.
 */
package com.renrofen.plugin.usercenter.v2.member;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.plugin.usercenter.ActivityLauncher;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.contract.DefaultConstract;
import com.renrofen.cms.contract.PageContract;
import com.renrofen.host.libary.SensorData;
import com.renrofen.host.utils.Host;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.util.DeviceUtil;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.utils.ToastUtil;
import com.renrofen.pub.utils.LogUtils;
import com.renrofen.player2.NavigationStateManager;
import com.renrofen.plugin.usercenter.v2.view.SmoothScrollView;
import com.renrofen.plugin.details.views.tencent.SuggestView;
import com.renrofen.plugin.details.views.tencent.holder.DefaultPosterHolder;
import com.renrofen.plugin.details.views.tencent.view.HorizontalListSuggest;
import com.renrofen.plugin.usercenter.BaseActivity;
import com.renrofen.plugin.usercenter.recycleview.XRecycleView;
import com.renrofen.plugin.usercenter.util.FowardUtil;
import com.renrofen.plugin.usercenter.util.HtmlUtils;
import com.renrofen.plugin.usercenter.util.HtmlSpanTagHandler;
import com.renrofen.plugin.usercenter.util.QrCodeUtil;
import com.renrofen.plugin.usercenter.util.UserCenterSPUtils;
import com.renrofen.plugin.usercenter.util.UserCenterUtils;
import com.renrofen.plugin.usercenter.v2.CouponActivity;
import com.renrofen.plugin.usercenter.v2.TimeUtil;
import com.renrofen.plugin.usercenter.v2.LoginActivity;
import com.renrofen.plugin.usercenter.v2.LoginStateChecker;
import com.renrofen.plugin.usercenter.v2.MyGradeActivity;
import com.renrofen.plugin.usercenter.v2.MyOrderActivity;
import com.renrofen.plugin.usercenter.v2.Pay.PayOrderActivity;
import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity;
import com.renrofen.plugin.usercenter.v2.Pay.ProductPriceEntity;
import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity;
import com.renrofen.plugin.usercenter.v2.RedeemCodeActivity;
import com.renrofen.plugin.usercenter.v2.RenewalManageActivity;
import com.renrofen.plugin.usercenter.v2.TicketActivity;
import com.renrofen.plugin.usercenter.v2.data.VipDetailByAlias;
import com.renrofen.plugin.usercenter.v2.data.VipDetailsByAlias;
import com.renrofen.plugin.usercenter.v2.data.grade.UserIncrease;
import com.renrofen.plugin.usercenter.v2.data.ticket.QueryPayResult;
import com.renrofen.plugin.usercenter.v2.data.ticket.SubmitOrder;
import com.renrofen.cms.bean.TencentAccessInfo;
import com.renrofen.plugin.usercenter.v2.presenter.IMemberCenterPersenterK;
import com.renrofen.plugin.usercenter.v2.presenter.MemberCenterPersenterK;
import com.renrofen.plugin.usercenter.v2.presenter.MemberCenterView;
import com.renrofen.plugin.usercenter.v2.sub.SignTaskManager;
import com.renrofen.plugin.usercenter.v2.view.MemberRadioButton;
import com.renrofen.plugin.usercenter.v2.view.UserRelativeLayout;
import com.renrofen.user.view.ActionFinishCountDownView;
import com.renrofen.plugin.usercenter.view.BitmapCallback;
import com.renrofen.plugin.weex.Special2Activity;
import com.renrofen.plugin.special.invoker.JumpScreenInvoker;
import com.renrofen.utils.FocusScaleAnimator;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.cboxtv.MainPageApplication;
import tv.newtv.plugin.mainpage.R;

/**
 * One instance acts as click, focus and checked listener for its own views and as the callback
 * target for MemberCenterPersenterK, DefaultPresenter and ContentPresenter; several of those
 * callbacks are left with empty bodies.
 */
@SuppressLint("Registered")
@NBSInstrumented
public class MemberCenterActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener, DefaultConstract.View, PageContract.SuggestView, PriceSelectListener, BitmapCallback, MemberCenterView {

    private LinearLayout recyclerContainer;
    /**
     * Created by the first product response or by a tab check; getProductSuccess updates it in
     * place with setProducts, while onCheckedChanged replaces it with a new adapter.
     */
    private ProductTabAdapter productAdapter;

    private static final String TAG = "MemberCenterActivity";
    /**
     * Parses the login-QR response. optString returns "" and optInt returns 0 for missing keys, so
     * a missing URI shows the placeholder QR and a missing interval starts no poll.
     */
    @Override
    public void getLoginQrSuccess(@NotNull String s) {
        try{
            // A body that is not a JSON object throws JSONException here, and then nothing is
            // shown or scheduled.
            JSONObject jsonObject=new JSONObject(s);
            String verificationUri=jsonObject.optString("verification_uri");
            String deviceCode=jsonObject.optString("device_code");
            int expireIn=jsonObject.optInt("expire_in");
            int interval=jsonObject.optInt("interval");
            // The verification URI itself is encoded into the QR; an empty one takes the
            // placeholder branch of showQrCode.
            showQrCode(verificationUri);
            // expire_in must be positive: Timer rejects a zero period with
            // IllegalArgumentException, which is not a JSONException. A zero interval starts no poll.
            startDevicePolling(deviceCode,interval);
            startGuidTimer(expireIn);
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    @Override
    public void startLoading() {

    }


    /**
     * QrBitmapTask delivers here on the main thread, and the same bitmap goes to both the inline
     * QR and the full-screen popup so the two always show the same code.
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap){
        if (qrCodeImageView != null){
            qrCodeImageView.setImageBitmap(bitmap);
        }
        if (popupQrImage != null){
            popupQrImage.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onError(@NotNull Context context, @org.jetbrains.annotations.Nullable String code, @org.jetbrains.annotations.Nullable String desc) {
    }

    @Override
    public void tip(@NotNull Context context, @NotNull String message) {
    }

    /**
     * Registered in bindViews for the login, coupon, redeem code, agreement and purchase history
     * views only; the other side buttons get no scale effect.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            FocusScaleAnimator.getInstance().enlargeView(view);
        } else {
            FocusScaleAnimator.getInstance().resetView(view);
        }
    }

    /**
     * getGradeIcon is a comma-separated list and only its first entry is loaded: "a.png,b.png"
     * loads a.png. Splitting an empty string still yields one element, so index 0 always exists.
     */
    @Override
    public void onUserIncreaseSuccess(@NotNull UserIncrease increase) {
        if (increase.getData()!=null&&increase.getData().getGradeIcon()!=null){
            gradeIconView.setVisibility(View.VISIBLE);
            String[] strings=increase.getData().getGradeIcon().split(",");
            Glide.with(this).load(strings[0]).into(gradeIconView);
        }
    }

    /**
     * seqId is the id that preRenewScan or preUnifyScan returned for the request. Only the
     * response to the latest submission is used, so a slow answer for a price the user already
     * left cannot replace the current QR; with orderRequestId 5 and seqId 4 the response is logged
     * and dropped.
     */
    @Override
    public void submitOrderSuccess(@NotNull String s, long seqId) {
        try {
            if (orderRequestId != seqId) {
                Log.d(TAG, "submitOrderSuccess: wait:" + orderRequestId + " result:" + seqId);
                return;
            }

            SubmitOrder order = GsonUtil.fromjson(s, SubmitOrder.class);
            String qrCodeUrl = "";
            // Cleared before parsing, so queryPayStatus sends nothing when this response carries
            // no order code.
            orderCode = "";
            if (order.getErrorCode() == 0) {
                // 取qrCodeUrl(二维码地址)  qrExpireTime(过期时间，分钟)
                SubmitOrder.ResponseBean resp = order.getResponse();
                if (resp != null) {
                    orderCode = resp.getCode();
                    qrCodeUrl = resp.getQrCodeUrl();
                    // A qrExpireTime of 0 or less makes Timer.schedule below throw
                    // IllegalArgumentException; the catch at the end absorbs it, so the QR is not
                    // shown.
                    qrExpireMinutes = resp.getQrExpireTime();
                }
            } else {
                // Error codes 62007 and 60014 both reload the product list and return before the
                // QR is touched, so the previously shown QR stays on screen until the reload
                // submits a new order.
                if (62007 == order.getErrorCode()) {
                    // 请求会员体系信息
                    requestVipDetails();
                    return;
                } else if (60014 == order.getErrorCode()) {
                    requestVipDetails();
                    return;
                }
            }
            // The refresh timer is replaced only when a URL arrived. Its first run and its period
            // are both qrExpireMinutes, e.g. 30 minutes gives 1,800,000 ms, and each run submits a
            // fresh order for the price that is still selected.
            if (!TextUtils.isEmpty(qrCodeUrl)) {
                if (qrRefreshTimer != null) {
                    qrRefreshTimer.cancel();
                    qrRefreshTimer = null;
                }
                qrRefreshTimer = new Timer();
                qrRefreshTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        refreshPayQrCode();
                    }
                }, qrExpireMinutes * 60 * 1000, qrExpireMinutes * 60 * 1000);
            }
            // Reached even with an empty URL, so any other error code or a missing response shows
            // the placeholder image and clears priceText.
            showQrCode(qrCodeUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends nothing unless both an order code and a stored token exist; isContinued from the last
     * refreshPayQrCode is passed along with the code.
     */
    public void queryPayStatus() {
        if (!TextUtils.isEmpty(orderCode) && !TextUtils.isEmpty(UserCenterSPUtils.getToken())) {
            presenter.queryPayResult(UserCenterSPUtils.getToken(), "" + orderCode, isContinued);
        }
    }

    /**
     * A non-zero errorCode is shown as a toast with the server's message; parse failures are only
     * logged.
     */
    @Override
    public void payResultSuccess(@NotNull String s) {
        try {
            QueryPayResult result = GsonUtil.fromjson(s, QueryPayResult.class);
            if (result.getErrorCode() != 0) {
                ToastUtil.showToast(this, result.getErrorMessage());
            } else {
                QueryPayResult.ResponseBean resp = result.getResponse();
                if (resp != null) {
                    resp.getStatus();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the QR bitmap off the main thread. Being static and holding the callback through a
     * WeakReference, a pending task does not keep the activity reachable; if the activity was
     * collected the result is dropped.
     */
    public static class QrBitmapTask extends AsyncTask<String, Void, Bitmap> {
        private WeakReference<BitmapCallback> listenerRef;
        /**
         * Edge length in pixels, used for both width and height of the square QR.
         */
        private int size = 0;

        QrBitmapTask(int size, BitmapCallback listener) {
            this.size = size;
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            // Only the first argument is encoded, so execute must be given at least one string.
            return decodeQr(strings);
        }

        protected Bitmap decodeQr(String... strings) {
            return QrCodeUtil.createQrBitmap(strings[0], size, size);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            onBitmapLoaded(bitmap);
        }

        protected void onBitmapLoaded(Bitmap bitmap) {
            // The callback is cleared after the first delivery, so a task delivers at most once. A
            // null bitmap is not delivered and the views keep their previous image.
            super.onPostExecute(bitmap);
            if (bitmap != null && listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onBitmapLoaded(bitmap);
            }
            listenerRef = null;
        }
    }

    /**
     * The order of setup matters: extras are read first, resolveProductIds turns them into prdIds
     * and productId, bindViews needs the inflated layout, and initPresenters reads productId to
     * decide on popular videos. Data requests start afterwards from onResume through
     * refreshUserState.
     */
    @Override
    protected void onCreateComplete(@Nullable Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        setContentView(R.layout.activity_member_center);
        extras = getIntent().getExtras();

        // Without extras every content field stays null and vipSource stays -1; resolveProductIds
        // then falls through to the XST_OLD_SHOW_PRODID default.
        if (extras != null) {
            contentId = extras.getString("contentId");
            contentUuid = extras.getString("contentUUID");
            contentType = extras.getString("contentType");
            vipProductId = extras.getString("vipProductId");
            prdKeys = extras.getString("PRODUCT_KEY");
            intentProductId = extras.getString("productId");
            contentTitle = extras.getString("title");
            source = extras.getString("source");
            mamId = extras.getString("MAMID");
            payStatus = extras.getString("payStatus");
            vipFlag = extras.getString("vipFlag");
            contentLevel = extras.getString("contentLevel");
            vipSource = extras.getInt("vipSource", -1);
            isNewTvAd = extras.getBoolean("isNewTvAd", false);
        }
        // These values come straight from the intent, so they are read even when there are no
        // extras.
        isNewTvIntent = getIntent().getBooleanExtra("newTv", false);
        singlePayEnabled = isSinglePayEnabled();
        activityId = getIntent().getStringExtra("activityId");
        activityName = getIntent().getStringExtra("activityName");
        entryPoint = getIntent().getStringExtra("entryPoint");

        resolveProductIds();
        bindViews();
        initPresenters();
    }

    /**
     * Chooses prdIds, the ids sent to getProduct, and sets productId only for products not found
     * in XST_OLD_BASE_PRODID. An explicit productId extra wins; otherwise vipProductId is used
     * unless vipFlag is "4" or payStatus is "4" or "7"; every other case shows
     * XST_OLD_SHOW_PRODID. Old-product matching is substring containment on the configured string.
     */
    private void resolveProductIds() {
        String oldProductId = BootGuide.getBaseUrl("XST_OLD_BASE_PRODID");
        if (!TextUtils.isEmpty(intentProductId)) {
            prdIds = intentProductId;
            // Example: with an old-id string "101,102", productId "102" stays only in prdIds and
            // productId remains null, so checkPurchase takes the old path; "205" also becomes
            // productId.
            if (!oldProductId.contains(prdIds)) {
                //新产品id
                productId = prdIds;
            }
        } else if (!TextUtils.isEmpty(vipProductId) && !"4".equals(vipFlag) && !"4".equals(payStatus) && !"7".equals(payStatus)) {
            if (!TextUtils.isEmpty(oldProductId)) {
                // With vipFlag "1" and a list such as "a,b", only the second entry is kept; if
                // that entry is an old product, the container id XST_VIP_CONTAINER_PRODID is shown
                // instead.
                if ("1".equals(vipFlag) && vipProductId.contains(",")) {
                    //原始vipflag是1 获取第二位解析并赋值
                    String[] productIdArr = vipProductId.split(",");
                    vipProductId = productIdArr[1];
                    if (oldProductId.contains(vipProductId)) {
                        prdIds = BootGuide.getBaseUrl("XST_VIP_CONTAINER_PRODID");
                    } else {
                        prdIds = vipProductId;
                        productId = vipProductId;
                    }
                } else if (oldProductId.contains(vipProductId)) {
                    prdIds = BootGuide.getBaseUrl("XST_OLD_SHOW_PRODID");
                } else {
                    prdIds = vipProductId;
                    productId = vipProductId;
                }
            } else {
                prdIds = BootGuide.getBaseUrl("XST_OLD_SHOW_PRODID");
            }
        } else {
            prdIds = BootGuide.getBaseUrl("XST_OLD_SHOW_PRODID");
        }
        Log.d(TAG, "setPrdIds: " + prdIds);
    }

    /**
     * True only when the boot config value is exactly "1"; an empty or absent value means
     * disabled.
     */
    private boolean isSinglePayEnabled() {
        String value = BootGuide.getBaseUrl("showSinglePayBtn");
        if (!TextUtils.isEmpty(value)) {
            return "1".equals(value);
        }
        return false;
    }

    /**
     * Looks up all views by id, wires click handling for the side actions and the QR container,
     * and prepares the suggestion row and the full-screen QR popup once for the activity's
     * lifetime.
     */
    private void bindViews() {
        recyclerContainer = findViewById(R.id.ll_recyclerview);
        avatarView = findViewById(R.id.avatar);
        hintView = findViewById(R.id.hint);
        gradeIconView = findViewById(R.id.img_grade_group);
        priceContainer = findViewById(R.id.rl_center);
        scrollView = findViewById(R.id.root_view);
        vipImageView = findViewById(R.id.newtv_vip_img);
        weixinQqImageView = findViewById(R.id.weixin_qq_img);
        userNameView = findViewById(R.id.user_name);
        newtvVipView = findViewById(R.id.newtv_vip);
        tencentVipView = findViewById(R.id.tencent_vip);
        hintToOpenVipView = findViewById(R.id.hint_to_open_vip);
        newtvVipLayout = findViewById(R.id.ll_newtv);
        newtvVipStatusView = findViewById(R.id.newtv_vip_data_status);
        tencentVipStatusView = findViewById(R.id.tencent_vip_data_status);
        pointImageView = findViewById(R.id.point);
        loginView = findViewById(R.id.login);
        couponView = findViewById(R.id.coupon);
        ticketView = findViewById(R.id.ticket);
        growthLevelView = findViewById(R.id.growth_level);
        memberBenefitsView = findViewById(R.id.member_benefits);
        renewalManageView = findViewById(R.id.renewal_manage);
        redeemCodeView = findViewById(R.id.redeemCode);
        purchaseHistoryView = findViewById(R.id.purchase_history);
        qrCodeImageView = findViewById(R.id.id_member_center_qr_code);
        tabGroup = findViewById(R.id.id_select_container);
        priceText = findViewById(R.id.id_member_price);
        priceQrLayout = findViewById(R.id.ll_price_qr);
        focusContainer = findViewById(R.id.focus_container);
        agreementView = findViewById(R.id.uc_member_tv_agreement);
        suggestList = findViewById(R.id.suggest);
        assetContainer = findViewById(R.id.asset);
        posterImageView = findViewById(R.id.img);
        pointImageView.setOnClickListener(this);
        loginView.setOnClickListener(this);
        couponView.setOnClickListener(this);
        ticketView.setOnClickListener(this);
        redeemCodeView.setOnClickListener(this);
        focusContainer.setOnClickListener(this);
        agreementView.setOnClickListener(this);
        purchaseHistoryView.setOnClickListener(this);
        growthLevelView.setOnClickListener(this);
        memberBenefitsView.setOnClickListener(this);
        renewalManageView.setOnClickListener(this);
        loginView.setOnFocusChangeListener(this);
        couponView.setOnFocusChangeListener(this);
        redeemCodeView.setOnFocusChangeListener(this);
        agreementView.setOnFocusChangeListener(this);
        purchaseHistoryView.setOnFocusChangeListener(this);
        recyclerView = findViewById(R.id.recyclerview);
        // The scroll view takes focus first so nothing inside it is focused until focusFirstTab
        // moves focus to a tab and makes the scroll view non-focusable.
        scrollView.setFocusable(true);
        scrollView.requestFocus();
        recyclerView.setLayoutManager(1, 1);

        // The suggestion view is found by tag on the decor view rather than by id; the unchecked
        // cast assumes the tagged view is a SuggestView.
        suggestView = (SuggestView<Program, DefaultPosterHolder>) findViewByTag("detail:vip_new_program_suggest");
        suggestView.setSuggestBuilder(new DefaultPosterHolder.DefaultPosterBuilder<Program>(
                new DefaultPosterHolder.DefaultPosterConfig()
                .setLayoutRes(R.layout.default_poster_layout)
                .setMenuStyle(1).setShowSuperScript(true),
                new DefaultPosterHolder.DefaultPosterBuilder.DefaultPosterListener<Program>() {
                    @Override
                    public void onItemClicked(Program program, String pagestyle, int blockType) {
                        // Clicking a suggested program opens its details screen by content type
                        // and content id.
                        JumpScreenInvoker.detailsJumpActivity(MemberCenterActivity.this.getApplicationContext(), program.getContentType(), program.getContentId());
                    }

                    @Override
                    public void onFocusChanged(List<Program> data, Program content, int index, boolean focus) {
                    }
                }));

        // Inflated once; onBitmapLoaded and showQrCode update its image together with the inline
        // QR.
        qrPopupView = LayoutInflater.from(this).inflate(R.layout.layout_usercenter_qr_code_full, null);
        popupQrImage = qrPopupView.findViewById(R.id.layout_usercenter_img_qrcode);
        qrPopup = new PopupWindow(qrPopupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        // Centre or enter closes the popup on ACTION_UP only; the matching ACTION_DOWN returns
        // false and goes on to default handling.
        qrPopupView.findViewById(R.id.layout_usercenter_full_screen_qr_root).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP
                        && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (qrPopup != null && qrPopup.isShowing()) {
                        qrPopup.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });

        // A non-null background lets the focusable PopupWindow be dismissed by the back key and
        // outside touches on older platform versions.
        qrPopup.setBackgroundDrawable(new BitmapDrawable());

        // Reaching the top of the scroll view hands focus back to the first tab.
        scrollView.setTencentScrollTopListener(new SmoothScrollView.ScrollTopListener() {
            @Override
            public void onScrollTop() {
                focusFirstTab();
            }
        });
    }

    /**
     * Draws the agreement label underlined in a dimmed colour and highlights it while focused.
     * Setting this listener replaces the activity as agreementView's focus listener, so after this
     * runs the label no longer gets the scale effect.
     */
    private void styleAgreementText() {
        String internal = agreementView.getText().toString();
        SpannableString ss = new SpannableString(internal);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_e5e5e5_60)), 0, internal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new UnderlineSpan(), 0, internal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementView.setText(ss);
        agreementView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The text is read again on every focus change so the spans always cover its full
                // current length.
                String internal = agreementView.getText().toString();
                SpannableString ss = new SpannableString(internal);
                if (hasFocus) {
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_e6d38e)), 0, internal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_e5e5e5_60)), 0, internal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                ss.setSpan(new UnderlineSpan(), 0, internal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                agreementView.setText(ss);
            }
        });
    }

    /**
     * Searches the whole window hierarchy from the decor view; returns null when no view carries
     * the tag, and the generic cast is unchecked.
     */
    private <T extends View> T findViewByTag(String tag) {
        View parent = getWindow().getDecorView();
        return parent.findViewWithTag(tag);
    }

    /**
     * Requests a new login QR every expire_in seconds; see startGuidTimer.
     */
    private Timer guidTimer;
    /**
     * Submits a new order each time the pay QR lifetime ends; created in submitOrderSuccess.
     */
    private Timer qrRefreshTimer;
    /**
     * Checks login and purchase state every 10 seconds while logged in; see startLoginCheck.
     */
    private Timer loginCheckTimer;

    /**
     * Set from the selected price in refreshPayQrCode; requestForwardQr adds the pay path only
     * while both this and priceId are positive.
     */
    private int packageProductId;
    private int priceId;
    private String productId;
    /**
     * Holds the product tabs with divider views between them, so child indexes are not product
     * indexes.
     */
    private RadioGroup tabGroup;
    /**
     * The last checked tab; the key handler sends focus back to it from the side buttons and the
     * price list.
     */
    private View selectedTab;
    private XRecycleView recyclerView;
    /**
     * Full product list from the last getProduct response; tabIndex indexes into it, not into
     * tabGroup.
     */
    private List<ProductsEntity> products;
    /**
     * Null until selectPrice or onPriceSelected sets one; refreshPayQrCode returns at once while
     * it is null.
     */
    private PricesEntity selectedPrice;
    /**
     * Whether the selected price renews continuously; it picks the renewal order call, the payment
     * text and the monthly placeholder image.
     */
    private boolean isContinued;
    /**
     * Price after coupon, in the units formatPrice divides by 100, and never below 0.
     */
    private int discountedPrice;
    private TextView priceText;
    private String contentUuid;
    private String contentId;
    private String mamId;
    private String contentTitle;
    private String contentType;
    private String vipProductId;
    private String source;
    /**
     * Forwarded to every screen launched from onClick; onClick creates an empty bundle when the
     * intent had none.
     */
    Bundle extras;
    /**
     * HTML price line shown beside the QR once a real QR URL arrives.
     */
    private String priceDisplay;
    private String activityName;
    private String activityId;
    private RelativeLayout priceContainer;
    /**
     * Debounce for price selection: only the last selection within 300 ms submits an order.
     */
    private Runnable pendingFocusRunnable;
    private DefaultConstract.DefaultPresenter defaultPresenter;
    /**
     * Together with awaitingNewtvPay, makes the open-VIP hint appear only when both membership
     * lookups report nothing; whichever empty result arrives second sees the other's flag, shows
     * the hint and resets both.
     */
    private boolean awaitingPay;
    private boolean awaitingNewtvPay;
    /**
     * A non-empty value marks the order as coming from an activity page in buildOrderBody.
     */
    private String entryPoint;
    /**
     * Id and name of the last viewed tab, recorded by trackProductView and reused in trackBuyClick
     * events.
     */
    private String productCode;
    private String productName;
    private String extraValue;
    private LinearLayout assetContainer;
    private ImageView gradeIconView;
    private String extraKey;
    private String payStatus;
    private String vipFlag;
    private String contentLevel;
    private String intentProductId;
    /**
     * Alias keys from the PRODUCT_KEY extra; when set, membership is looked up by alias instead of
     * by productId.
     */
    private String prdKeys;
    private SuggestView<Program, DefaultPosterHolder> suggestView;

    /**
     * Inflates one MemberRadioButton per product, keeps the product id in a keyed tag, and marks
     * the first button as the selected tab.
     */
    private void addProductTabs(List<ProductsEntity> products) {
        for (int i = 0; i < products.size(); i++) {
            MemberRadioButton button = (MemberRadioButton) LayoutInflater.from(getApplicationContext())
                    .inflate(R.layout.member_center_tab_item, tabGroup, false);
            button.setText(products.get(i).getName());
            button.setTextColor(Color.parseColor("#80FFFFFF"));
            // Every tab gets the same plain tag "TAB_0" whatever i is; the product id is kept in
            // the keyed tag below.
            button.setTag(String.format(Locale.getDefault(), "TAB_%d", 0));
            // This id is later read to look up the PRODUCTID_<id> boot entries and for tracking.
            button.setTag(tabTagKey, products.get(i).getId());
            button.setOnCheckedChangeListener(this);
            button.setSelectedTab(i == 0);
            tabGroup.addView(button);
            // Dividers go only between tabs, so n products give 2n-1 children; with 2 products,
            // children 0 and 2 are tabs and child 1 is a line.
            if (i < products.size() - 1) {
                View line = LayoutInflater.from(getApplicationContext()).inflate(R.layout.line, tabGroup, false);
                tabGroup.addView(line);
            }
        }

        //延时让第一个标签获取焦点
        MainLooper.get().postDelayed(new Runnable() {
            @Override
            public void run() {
                focusFirstTab();
            }
        }, 300);
    }

    /**
     * Does nothing before any tab exists. selectedTab is set to the first tab, so later Up and
     * Down handling returns there until onCheckedChanged records another.
     */
    private void focusFirstTab() {
        if (tabGroup != null && tabGroup.getChildCount() > 0) {
            if (selectedTab != null && selectedTab.getParent() != null) {
                selectedTab.requestFocus();
            }
            selectedTab = tabGroup.getChildAt(0);
            selectedTab.requestFocus();
            scrollView.setFocusable(false);
        }
    }

    private PopupWindow qrPopup;
    private View qrPopupView;
    private ImageView popupQrImage;
    private String expId;
    /**
     * Key for View.setTag(int, Object); its top byte 0x05 passes the platform check that keyed
     * tags look like application resource ids.
     */
    private final int tabTagKey = 0x05000000;
    private UserRelativeLayout focusContainer;
    private HorizontalListSuggest suggestList;
    private SmoothScrollView scrollView;
    private TextView agreementView;
    /**
     * "Bearer "-prefixed token built by refreshToken, or empty; used for the login QR and login
     * result calls, while other calls pass the raw stored token.
     */
    private String token = "";
    private IMemberCenterPersenterK presenter;
    private QrCodeUtil helper;
    /**
     * Polls the login result for the current device code at the interval the server gave.
     */
    private Timer devicePollTimer;
    /**
     * True when the first product has a price marked upgraded; with tab 0 active and a stored
     * token it shows hintView.
     */
    private boolean isHasUpgradePrice = false;
    // 存放运营位的产品id集
    private String prdIds = "";
    private LinearLayout priceQrLayout;

    /**
     * Id of the latest order submission; submitOrderSuccess ignores responses carrying any other
     * id.
     */
    private long orderRequestId = 0L;
    private String deviceToken = "";

    /**
     * Lets Down from the asset row move into the suggestions only once some were loaded; it is
     * never set back to false.
     */
    private boolean hasSuggestData = false;
    /**
     * Set to agreementView when Down scrolls past it, so the next Up from the asset row scrolls
     * back to the price list.
     */
    private View previousFocus;
    /**
     * Height scrolled when Down leaves the price list; Up from the asset row scrolls back by it
     * and resets it to 0.
     */
    private int scrollOffset = 0;
    private ImageView avatarView;
    private ImageView vipImageView;
    private ImageView weixinQqImageView;
    private ImageView qrCodeImageView;
    private TextView userNameView;
    private TextView newtvVipView;
    private TextView tencentVipView;
    private PageContract.ContentPresenter contentPresenter;
    private TextView newtvVipStatusView;
    private TextView tencentVipStatusView;
    private LinearLayout newtvVipLayout;
    private TextView hintView;
    private TextView hintToOpenVipView;
    private TextView loginView;
    private TextView couponView;
    private TextView ticketView;
    private TextView growthLevelView;

    private TextView memberBenefitsView;
    private TextView renewalManageView;

    private TextView redeemCodeView;
    private TextView purchaseHistoryView;
    private ImageView pointImageView;
    private ImageView posterImageView;

    /**
     * Popular-video suggestions load only when neither productId nor prdKeys is set, that is, when
     * the page was not opened for a specific product.
     */
    private void initPresenters() {
        if (TextUtils.isEmpty(productId) && TextUtils.isEmpty(prdKeys)) {
            loadPopularVideos();
        }
        helper = new QrCodeUtil();
        presenter = new MemberCenterPersenterK(this);
    }

    /**
     * Replaces default D-pad focus search for this layout: each direction checks which region
     * holds focus, in a fixed order, and moves focus explicitly, returning true to consume the
     * key. Anything not matched falls through to the platform.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Held keys are throttled: repeats 1 to 4 are swallowed and repeat 5 is handled, then 10,
        // and so on. Repeat 0, the first press, always passes.
        if (event.getRepeatCount() > 0 && event.getRepeatCount() % 5 != 0) {
            return true;
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            View parent;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP: {
                    if (assetContainer != null) {
                        // Up from the asset row: after Down came from the agreement text, scroll
                        // up and return to the price list; after Down left the list by
                        // scrollOffset, scroll back by that plus the ticket height; otherwise go
                        // to the selected tab.
                        if (assetContainer.hasFocus()) {
                            parent = previousFocus;
                            if (parent == agreementView) {
                                scrollView.scrollUp();
                                recyclerView.requestDefaultFocus();
                                previousFocus = null;
                                return true;
                            }

                            if (scrollOffset != 0) {
                                // Example: a focused item 120 px tall and a ticket view 80 px tall
                                // pass -200 to smoothScrollTo over 450 ms.
                                scrollView.smoothScrollTo(0, -scrollOffset - ticketView.getHeight(), 450);
                                scrollOffset = 0;
                                recyclerView.requestDefaultFocus();
                                return true;
                            }
                            if (selectedTab != null) {
                                selectedTab.requestFocus();
                                return true;
                            }
                        }
                    }

                    if (recyclerView != null) {
                        if (recyclerView.hasFocus()) {
                            // FocusFinder looks for a focusable item above the current one inside
                            // the list; none means the top row is focused, so Up leaves the list
                            // for the selected tab.
                            View leftChild = FocusFinder.getInstance().findNextFocus(recyclerView, recyclerView.findFocus(), View.FOCUS_UP);
                            if (leftChild == null && selectedTab != null) {
                                scrollView.scrollUp();
                                if (selectedTab != null) {
                                    selectedTab.requestFocus();
                                    return true;
                                }
                            }
                        }
                    }

                    if (focusContainer != null) {
                        if (focusContainer.hasFocus()) {
                            scrollView.scrollUp();
                            // The tab is focused 200 ms after scrollUp starts, while the key is
                            // consumed at once.
                            focusContainer.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    selectedTab.requestFocus();
                                }
                            }, 200);
                            return true;
                        }
                    }

                    if (suggestList != null) {
                        // Up from the suggestion row goes to ticketView.
                        if (suggestList.hasFocus()) {
                            ticketView.requestFocus();
                            return true;
                        }
                    }

                    break;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    if (agreementView != null) {
                        // Down from the agreement text scrolls by the agreement plus ticket
                        // heights and focuses renewalManageView, remembering agreementView so a
                        // later Up from the asset row can reverse it.
                        if (agreementView.hasFocus()) {
                            if (recyclerView != null) {
                                previousFocus = agreementView;
                                scrollView.smoothScrollTo(0, agreementView.getHeight() + ticketView.getHeight(), 450);
                                renewalManageView.requestFocus();

                                return true;
                            }
                        }
                    }

                    if (recyclerView != null) {
                        if (recyclerView.hasFocus()) {
                            // At the bottom row of the list: if the list itself can still scroll,
                            // default handling scrolls it; otherwise the page scrolls by the
                            // focused item's height plus the ticket height and focus jumps to
                            // ticketView.
                            View rightChild = FocusFinder.getInstance().findNextFocus(recyclerView, recyclerView.findFocus(), View.FOCUS_DOWN);
                            if (rightChild == null) {
                                // 可滚动
                                if (recyclerView.canScrollVertically(1)) {
                                    return super.dispatchKeyEvent(event);
                                }
                                scrollOffset = recyclerView.getFocusedChild().getHeight();
                                // 不可滚动的情况下  按下键需要平滑滚动  焦点移到ticketView
                                scrollView.smoothScrollTo(0, scrollOffset+ticketView.getHeight(), 450);
                                ticketView.requestFocus();
                                return true;
                            }
                        }
                    }

                    // Down from the login, coupon, redeem code or purchase history view returns to
                    // the selected tab when one exists.
                    if (loginView != null) {
                        if (loginView.hasFocus()) {
                            if (selectedTab != null) {
                                selectedTab.requestFocus();
                                return true;
                            }
                        }
                    }

                    if (couponView != null) {
                        if (couponView.hasFocus()) {
                            if (selectedTab != null) {
                                selectedTab.requestFocus();
                                return true;
                            }
                        }
                    }

                    if (redeemCodeView != null) {
                        if (redeemCodeView.hasFocus()) {
                            if (selectedTab != null) {
                                selectedTab.requestFocus();
                                return true;
                            }
                        }
                    }

                    if (assetContainer != null) {
                        if (assetContainer.hasFocus()) {
                            // Down in the asset row is always consumed; it moves into the
                            // suggestions only when some were loaded, otherwise focus stays where
                            // it is.
                            if (hasSuggestData && suggestList != null) {
                                suggestList.requestFocus();
                                return true;
                            } else {
                                return true;
                            }
                        }
                    }


                    if (purchaseHistoryView != null) {
                        if (purchaseHistoryView.hasFocus()) {
                            if (selectedTab != null) {
                                selectedTab.requestFocus();
                                return true;
                            }
                        }
                    }

                    if (tabGroup != null) {
                        if (tabGroup.hasFocus()) {
                            // Down from the tabs enters the price list when it is shown, or skips
                            // to ticketView when the tab's config hid the price container.
                            if (priceContainer.getVisibility() == View.VISIBLE) {
                                if (recyclerView != null) {
                                    recyclerView.requestDefaultFocus();
                                    return true;
                                }
                            } else {
                                ticketView.requestFocus();
                                return true;
                            }


                        }
                    }

                    break;
                }
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    // Left from redeem code prefers the login button while it is visible, else the
                    // selected tab.
                    if (redeemCodeView != null) {
                        if (redeemCodeView.hasFocus()) {
                            if (loginView != null && loginView.getVisibility() == View.VISIBLE) {
                                loginView.requestFocus();
                                return true;
                            }
                            if (selectedTab != null) {
                                selectedTab.requestFocus();
                                return true;
                            }
                        }
                    }

                    if (agreementView != null) {
                        if (agreementView.hasFocus()) {
                            if (recyclerView != null) {
                                recyclerView.requestDefaultFocus();
                                return true;
                            }
                        }
                    }

                    // Left is consumed on the login button, so focus stays on it.
                    if (loginView != null) {
                        if (loginView.hasFocus()) {
                            return true;
                        }
                    }

                    if (focusContainer != null) {
                        if (focusContainer.hasFocus()) {
                            if (recyclerView != null) {
                                recyclerView.requestDefaultFocus();
                                return true;
                            }
                        }
                    }

                    if (tabGroup != null) {
                        // Left on the first tab is consumed as well; child 0 is always a tab
                        // because dividers only sit between tabs.
                        if (tabGroup.getChildAt(0) != null) {
                            if (tabGroup.getChildAt(0).hasFocus()) {
                                return true;
                            }
                        }
                    }

                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    // Right is consumed on focusContainer, on the agreement text and on the last
                    // child of tabGroup, which is the last tab.
                    if (focusContainer != null) {
                        if (focusContainer.hasFocus()) {
                            return true;
                        }
                    }

                    if (agreementView != null) {
                        if (agreementView.hasFocus()) {
                            return true;
                        }
                    }

                    if (tabGroup.getChildCount() > 0) {
                        if (tabGroup.getChildAt(tabGroup.getChildCount() - 1).hasFocus()) {
                            return true;
                        }
                    }

                    break;
                }
                case KeyEvent.KEYCODE_BACK: {
                    break;
                }
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private long qrExpireMinutes = 30;
    private String orderCode = "";
    private String newtvExpireTime = "";
    private String tencentExpireTime = "";

    private boolean pendingSuccess = true;
    private boolean newtvExpired = false;
    private boolean tencentVip = false;
    private List<ProductsEntity> suggestProducts = new ArrayList<>();
    private int tabIndex = 0;
    private String payUrl = "";
    private boolean singlePayEnabled = false;

    private boolean firstLoad = true;
    private long lastRequestTime = 0;

    private boolean isNewTvIntent = false;
    private boolean isNewTvAd = false;
    private String lastForwardUrl = "";
    private int vipSource = -1;

    /**
     * The expiry caches are cleared before refreshing, so the next membership responses count as a
     * first load and cannot trigger showRenewSuccess.
     */
    @Override
    protected void onResume() {
        super.onResume();
        newtvExpireTime = "";
        tencentExpireTime = "";
        refreshUserState();
    }

    /**
     * Retries every 500 ms on the poster view's handler while the TvTencentSdk guid is empty, then
     * requests the login QR; it keeps retrying as long as the guid stays empty.
     */
    private void waitForGuid() {
        if (!TextUtils.isEmpty(TvTencentSdk.getInstance().getGuid())) {
            //发送获取二维码的请求
            requestForwardQr();
        } else {
            //如果guid拿不到,那么500ms之后在尝试获取guid
            posterImageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    waitForGuid();
                }
            }, 500);
        }
    }

    /**
     * Builds the forward URL carried by the login QR and requests the QR with the bearer token,
     * client and device identifiers.
     */
    private void requestForwardQr() {
        if (presenter != null) {
            LoginStateChecker.getInstance().checkLogin(Host.getContext());
            refreshToken();
            String guid = TvTencentSdk.getInstance().getGuid();
            String qua = TvTencentSdk.getInstance().getPluginUpgradeQua();
            String udid = UserCenterUtils.buildDeviceInfo();

            // payUrl keeps its previous value when no positive ids are set, and starts empty.
            // Example: ids 12 and 34 give "/YSvipPay?vipPackageProductId=12&priceId=34&".
            if (packageProductId > 0 && priceId > 0) {
                payUrl = "/YSvipPay?vipPackageProductId=" +
                        packageProductId + "&priceId=" + priceId + "&";

            }
            String url = FowardUtil.getFoward(extras, payUrl);
            if (TextUtils.isEmpty(url)) {
                url = "";
            }
            // An identical non-empty forward URL skips the request, so the guid timer and repeated
            // price refreshes do not ask again for the same target; an empty URL always requests.
            if (!TextUtils.isEmpty(lastForwardUrl) && !TextUtils.isEmpty(url)) {
                if (TextUtils.equals(lastForwardUrl, url)) {
                    return;
                }
            }
            lastForwardUrl = url;
            LogUtils.d("MemberCenterActivity", "forward:" + url);
            presenter.getLoginQr(token, Libs.get().getClientId(), Libs.get().getAppKey(), Libs.get().getChannelId(), guid, qua, url, udid);
        }
    }

    /**
     * Reads the stored token after LoginStateChecker.checkLogin and prefixes it with "Bearer "; an
     * empty store gives an empty token, not "Bearer ".
     */
    private void refreshToken() {
        LoginStateChecker.getInstance().checkLogin(Host.getContext());
        token = SharePreferenceUtils.getToken(Host.getContext());
        if (!TextUtils.isEmpty(token)) {
            token = "Bearer " + token;
        } else {
            token = "";
        }
    }

    /**
     * Resets the header to the logged-out look. Texts and visibilities are compared first so views
     * that already match are not written again; avatar image and background are both cleared.
     */
    public void showLoggedOutState() {
        if (newtvVipView != null) {
            if (!newtvVipView.getText().equals("登录后同步会员特权")) {
                newtvVipView.setText("登录后同步会员特权");
            }
        }
        if (userNameView != null) {
            if (!userNameView.getText().equals("请登录")) {
                userNameView.setText("请登录");
            }
        }
        if (tencentVipView != null) {
            if (!TextUtils.isEmpty(tencentVipView.getText())) {
                tencentVipView.setText("");
            }
        }
        if (tencentVipStatusView != null) {
            if (!TextUtils.isEmpty(tencentVipStatusView.getText())) {
                tencentVipStatusView.setText("");
            }
        }
        if (newtvVipStatusView != null) {
            if (!TextUtils.isEmpty(newtvVipStatusView.getText())) {
                newtvVipStatusView.setText("");
            }
        }
        if (avatarView != null) {
            avatarView.setImageDrawable(null);
            avatarView.setBackgroundResource(0);
        }

        if (weixinQqImageView != null) {
            if (weixinQqImageView.getVisibility() == View.VISIBLE) {
                weixinQqImageView.setVisibility(View.INVISIBLE);
            }
        }

        if (vipImageView != null) {
            if (vipImageView.getVisibility() == View.VISIBLE) {
                vipImageView.setVisibility(View.INVISIBLE);
            }
        }
        if (loginView != null) {
            if (loginView.getVisibility() != View.VISIBLE) {
                loginView.setVisibility(View.VISIBLE);
            }
        }
        gradeIconView.setVisibility(View.GONE);
    }

    /**
     * Blanks the name and newtv label and hides the login button while the profile is fetched;
     * getUserInfoSuccess and the membership callbacks fill them again.
     */
    public void hideUserInfo() {
        if (loginView != null) {
            if (loginView.getVisibility() == View.VISIBLE) {
                loginView.setVisibility(View.INVISIBLE);
            }
        }
        if (newtvVipView != null) {
            if (newtvVipView.getText().length() > 0) {
                newtvVipView.setText("");
            }
        }
        if (userNameView != null) {
            if (userNameView.getText().length() > 0) {
                userNameView.setText("");
            }
        }
    }

    /**
     * Requests the profile and restarts the 10-second login and purchase check.
     */
    public void refreshAccountInfo() {
        if (presenter != null) {
            presenter.getUserInfo(UserCenterSPUtils.getToken());
        }
        startLoginCheck();
    }

    /**
     * With prdKeys only the alias lookup runs. Otherwise newtv details are always requested, and
     * the tencent user info only when productId is empty or equals XST_OLD_SHOW_PRODID; for a
     * specific new product awaitingNewtvPay is set instead, so an empty newtv result alone shows
     * the open-VIP hint.
     */
    public void checkPurchase() {
        if (presenter != null) {
            if (!TextUtils.isEmpty(prdKeys)) {
                presenter.getVipDetailsByAlias(UserCenterSPUtils.getToken(), Libs.get().getAppKey(), prdKeys, false);
            } else {
                presenter.getNewTvVipDetails(UserCenterSPUtils.getToken(), Libs.get().getAppKey(), productId);
                if (!TextUtils.isEmpty(productId) && !TextUtils.equals(productId, BootGuide.getBaseUrl("XST_OLD_SHOW_PRODID"))) {
                    awaitingNewtvPay = true;
                } else {
                    presenter.getTencentUserInfo(UserCenterSPUtils.getToken());
                }
            }
        }
    }

    /**
     * Logged in: fetch the growth level, check the tencent login flag, blank the header and start
     * the profile and purchase checks. Logged out: show the logged-out header and recompute the
     * point badge. Either way the product list is requested again.
     */
    private void refreshUserState() {
        if (!TextUtils.isEmpty(UserCenterSPUtils.getToken())) {
            if (presenter != null) {
                presenter.getUserIncrease(UserCenterSPUtils.getToken());
            }
            checkTencentLogin();
            hideUserInfo();
            refreshAccountInfo();
        } else {
            showLoggedOutState();
            updatePointVisibility();
        }
        requestVipDetails();
    }

    /**
     * If the stored tencent login flag is false, the activity relaunches itself with the same
     * extras and finishes; refreshUserState still runs its remaining calls on this instance.
     */
    private void checkTencentLogin() {
        if (!SharePreferenceUtils.getTencentLoginStatus()) {
            ActivityLauncher.launch(MemberCenterActivity.class.getName(), extras);
            finish();
        }
    }

    /**
     * For payStatus "5", the point badge shows only when single pay is enabled and the user has no
     * tencent VIP; payStatus "4" always shows it; other values hide it. Nothing changes when there
     * are no extras.
     */
    private void updatePointVisibility() {
        if (extras != null) {
            if (TextUtils.equals(vipFlag, "1")) {
                // 会员内容
                if (newtvExpired) {
                    if (pointImageView != null && pointImageView.getVisibility() == View.VISIBLE) {
                        pointImageView.setVisibility(View.GONE);
                    }
                } else {
                    if (pointImageView != null && pointImageView.getVisibility() != View.VISIBLE) {
                        pointImageView.setVisibility(View.GONE);
                    }
                }
            } else if (TextUtils.equals(payStatus, "5")) {
                // 单片
                if (singlePayEnabled) {
                    if (tencentVip) {
                        if (pointImageView != null && pointImageView.getVisibility() == View.VISIBLE) {
                            pointImageView.setVisibility(View.GONE);
                        }
                    } else {
                        if (pointImageView != null && pointImageView.getVisibility() != View.VISIBLE) {
                            pointImageView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (pointImageView != null && pointImageView.getVisibility() == View.VISIBLE) {
                        pointImageView.setVisibility(View.GONE);
                    }
                }
            } else if (TextUtils.equals(payStatus, "4")) {
                // 付费
                if (pointImageView != null && pointImageView.getVisibility() != View.VISIBLE) {
                    pointImageView.setVisibility(View.VISIBLE);
                }
            } else {
                if (pointImageView != null && pointImageView.getVisibility() == View.VISIBLE) {
                    pointImageView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Requests the product list for prdIds and prdKeys, not membership details; the app version is
     * sent only when no specific productId is set, and null otherwise.
     */
    private void requestVipDetails() {
        if (presenter != null) {
            if (TextUtils.isEmpty(productId)) {
                presenter.getProduct(Libs.get().getAppKey(),
                        Libs.get().getChannelId(),
                        SharePreferenceUtils.getUserId(this),
                        SystemUtils.getVersionName(Host.getContext()),
                        prdIds,
                        prdKeys);
            } else {
                presenter.getProduct(Libs.get().getAppKey(),
                        Libs.get().getChannelId(),
                        SharePreferenceUtils.getUserId(this),
                        null,
                        prdIds,
                        prdKeys);
            }
        }
    }

    /**
     * Replaces any running poll. Each tick rebuilds the bearer token and asks for the login result
     * of deviceCode, interval seconds apart: 5 gives a 5000 ms delay and period. Polling stops in
     * getLoginResultSuccess or onDestroy.
     */
    public void startDevicePolling(String deviceCode, int interval) {
        if (devicePollTimer != null) {
            devicePollTimer.cancel();
            devicePollTimer = null;
        }
        if (interval <= 0) return;
        devicePollTimer = new Timer();
        devicePollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (presenter != null) {
                    refreshToken();
                    presenter.getLoginResult(token, deviceCode);
                }
            }
        }, interval * 1000L, interval * 1000L);
    }

    /**
     * Fires every expireSeconds and asks for a new login QR through waitForGuid, so each code is
     * replaced as it lapses. It is stopped in getLoginResultSuccess and onDestroy.
     */
    public void startGuidTimer(int expireSeconds) {
        if (guidTimer != null) {
            guidTimer.cancel();
            guidTimer = null;
        }
        guidTimer = new Timer();
        guidTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                waitForGuid();
            }
        }, expireSeconds * 1000L, expireSeconds * 1000L);
    }

    /**
     * An empty URL shows a placeholder chosen by the selected price: the monthly image for a
     * continuous price, a blank image for a price of 0, and the default QR image otherwise. A real
     * URL is encoded as a height_342px square and delivered to both QR views through
     * onBitmapLoaded.
     */
    public void showQrCode(String url) {
        if (TextUtils.isEmpty(url)) {

            // Cleared so no price appears next to a placeholder image.
            priceText.setText("");
            if (isContinued) {
                qrCodeImageView.setBackgroundResource(0);
                qrCodeImageView.setImageDrawable(null);
                priceQrLayout.setBackground(getResources().getDrawable(R.drawable.mounth));
                popupQrImage.setImageDrawable(getResources().getDrawable(R.drawable.mounth));
            } else {
                if (discountedPrice == 0) {
                    qrCodeImageView.setBackgroundResource(0);
                    qrCodeImageView.setImageDrawable(null);
                    priceQrLayout.setBackground(getResources().getDrawable(R.drawable.backgroundnull));
                    popupQrImage.setImageDrawable(getResources().getDrawable(R.drawable.backgroundnull));

                } else {
                    priceQrLayout.setBackgroundResource(R.drawable.shape_qr_code_bg);
                    qrCodeImageView.setBackgroundResource(R.drawable.default_member_center_qr_code_v2);
                    qrCodeImageView.setImageDrawable(null);
                    popupQrImage.setImageDrawable(getResources().getDrawable(R.drawable.default_member_center_qr_code_v2));
                }

            }
        } else {
            priceQrLayout.setBackgroundResource(R.drawable.shape_qr_code_bg);
            // The bitmap arrives later through onBitmapLoaded; until then the previous image
            // stays, with the default QR background already removed.
            new QrBitmapTask(getResources().getDimensionPixelOffset(R.dimen.height_342px), this).execute(url);
            qrCodeImageView.setBackgroundResource(0);
            // priceDisplay is set by refreshPayQrCode; for a login QR it still holds the last
            // price text, if any.
            if (!TextUtils.isEmpty(priceDisplay)) {
                priceText.setText(HtmlUtils.fromHtml(priceDisplay, new HtmlSpanTagHandler()));
            }


        }
    }

    /**
     * Uses only the first page. A haveBlockTitle of "0" clears the title. A block of type "8"
     * flagged AI is indirect: its first program's data URL is fetched and the list arrives in
     * onResult; other blocks are shown directly.
     */
    @Override
    public void onSuggestPageResult(@org.jetbrains.annotations.Nullable List<Page> data) {
        if (data != null && data.size() > 0) {
            Page page = data.get(0);
            if (page != null) {
                if ("0".equals(page.getHaveBlockTitle())) {
                    suggestView.setTitle("");
                } else {
                    suggestView.setTitle(page.getBlockTitle());
                }

                if ("8".equals(page.getBlockType()) && "1".equals(page.isAI())) {
                    List<Program> list = page.getPrograms();
                    if (list != null && list.size() > 0) {
                        Program program = list.get(0);
                        if (program != null) {
                            String url = program.getDataUrl();
                            loadSuggestContent(url);
                        }
                    }
                } else {
                    hasSuggestData = true;
                    suggestView.setData(page.getPrograms()).notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Creates the DefaultPresenter on first use; the URL is both the request target and an entry
     * of the params map that comes back to onResult.
     */
    private void loadSuggestContent(String sugUrl) {
        if (defaultPresenter == null) {
            defaultPresenter = new DefaultConstract.DefaultPresenter(this);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("url", sugUrl);
        defaultPresenter.request(params.get("url"), params);
    }

    /**
     * The TypeToken keeps the generic type so Gson builds SubContent elements. setData is called
     * even with a null or empty list, while hasSuggestData is only ever set to true.
     */
    @Override
    public void onResult(@NotNull String jsonStr, @NotNull HashMap<?, ?> params) {
        Type typeToken = new TypeToken<ModelResult<ArrayList<SubContent>>>() {
        }.getType();
        ModelResult<ArrayList<SubContent>> modelResult = GsonUtil.fromjson(jsonStr, typeToken);
        List<Program> subContents = convertToPrograms(modelResult);
        if (subContents != null && subContents.size() > 0) {
            hasSuggestData = true;
        }
        suggestView.setData(subContents).notifyDataSetChanged();
    }

    /**
     * Copies each SubContent field by field into a Program. Returns null, not an empty list, when
     * the data is missing or empty or when anything throws, including a null modelResult.
     */
    private ArrayList<Program> convertToPrograms(ModelResult<ArrayList<SubContent>> modelResult) {
        try {
            ArrayList<Program> programList = new ArrayList<>();
            if (modelResult.getData() != null && modelResult.getData().size() > 0) {
                List<SubContent> page = modelResult.getData();
                Log.d(TAG, "exchangePageDataToSubContent: " + page.toString());
                for (int i = 0; i < page.size(); i++) {
                    SubContent subContent = page.get(i);
                    Program program = new Program();
                    program.setImg(subContent.getVImage());
                    program.setContentId(subContent.getContentID());
                    program.setContentType(subContent.getContentType());
                    program.setTitle(subContent.getTitle());
                    program.setSubTitle(subContent.getSubTitle());
                    program.setVipFlag(subContent.getVipFlag());

                    program.setLog_id(subContent.getLog_id());
                    program.setExp_id(subContent.getExp_id());
                    program.setStrategy_id(subContent.getStrategy_id());
                    program.setWeight(subContent.getWeight());
                    program.setRealExclusive(subContent.getRealExclusive());
                    program.setRetrieve_id(subContent.getRetrieve_id());
                    program.setRecentMsg(subContent.getRecentMsg());
                    program.setRecentNum(subContent.getRecentNum());
                    program.setGrade(subContent.getGrade());
                    program.setL_uuid(subContent.getContentUUID());
                    program.setMamId(subContent.getMamId());


                    programList.add(program);
                }
                return programList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * On check: records the tab, picks tabIndex, toggles the upgrade hint, tracks the view, loads
     * the tab's poster, shows or hides prices from the PRODUCTID_<id> "value" config, installs a
     * new adapter for tabIndex and submits an order for its selected price. On uncheck it only
     * resets the scale.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView instanceof MemberRadioButton) {
            ((MemberRadioButton) buttonView).setSelectedTab(isChecked);
        }
        if (isChecked) {
            FocusScaleAnimator.getInstance().enlargeView(buttonView, false);
            selectedTab = buttonView;

            // Example: with products [A, B], checking a tab whose label contains 腾讯 sets tabIndex
            // 1 so prices come from B; with only [A] it stays 0, as it does for any other label.
            if (buttonView.getText().toString().contains("腾讯")) {
                if (products != null && products.size() > 1) {
                    tabIndex = 1;
                } else {
                    tabIndex = 0;
                }
            } else {
                tabIndex = 0;
            }

            if (isHasUpgradePrice && tabIndex == 0 && !TextUtils.isEmpty(UserCenterSPUtils.getToken())) {
                hintView.setVisibility(View.VISIBLE);
            } else {
                hintView.setVisibility(View.INVISIBLE);
            }
            trackProductView(buttonView.getTag(tabTagKey).toString(), buttonView.getText().toString());

            loadPosterImage(BootGuide.getBaseUrl("PRODUCTID_" + buttonView.getTag(tabTagKey), "image1"));
            Log.d(TAG,"PRODUCTID_" + buttonView.getTag(tabTagKey)+";"+BootGuide.getBaseUrl("PRODUCTID_"+buttonView.getTag(tabTagKey),"image1"));
            Log.d(TAG, "PRODUCTID_" + buttonView.getTag(tabTagKey)+ ";" +BootGuide.getBaseUrl("PRODUCTID_"+buttonView.getTag(tabTagKey),"value"));
            // "0" hides the price container; any other value, including missing config, shows it.
            if ("0".equals(BootGuide.getBaseUrl("PRODUCTID_" + buttonView.getTag(tabTagKey),"value"))){
                if (priceContainer!=null&&priceContainer.getVisibility()==View.VISIBLE){
                    priceContainer.setVisibility(View.GONE);
                }
            }else {
                if (priceContainer!=null&&priceContainer.getVisibility()!=View.VISIBLE){
                    priceContainer.setVisibility(View.VISIBLE);
                }
            }




            // A new adapter is installed on every check, and selectPrice reads its selected
            // position right after.
            productAdapter = new ProductTabAdapter(products, tabIndex, MemberCenterActivity.this);
            recyclerView.setAdapter(productAdapter);


            selectPrice();
            refreshPayQrCode();
        } else {
            FocusScaleAnimator.getInstance().resetView(buttonView, false);
        }
    }

    /**
     * Clears selectedPrice first, then takes the adapter's selected position within
     * products[tabIndex]. A missing product or price list, or an out-of-range position, leaves it
     * null, so refreshPayQrCode does nothing: 3 prices with position 3 leave null.
     */
    private void selectPrice() {
        selectedPrice = null;
        if (products == null || products.size() <= tabIndex) {
            return;
        }

        ProductsEntity product = products.get(tabIndex);
        ProductTabAdapter adapter =(ProductTabAdapter) recyclerView.getAdapter();
        int position = adapter.getSelectedPosition();
        if (product == null
                || product.getPrices() == null
                || position < 0
                || product.getPrices().size() <= position) {
            return;
        }
        selectedPrice = product.getPrices().get(position);
    }

    /**
     * The same folder drawable is both placeholder and error image, so a missing or failed poster
     * shows it.
     */
    public void loadPosterImage(String imageName) {
        int placeHolder = R.drawable.block_poster_folder;
        ImageLoader.loadImage(new IImageLoader.Builder<android.graphics.drawable.Drawable>(posterImageView, this, imageName)
                .setPlaceHolder(placeHolder).setErrorHolder(placeHolder));
    }

    @Override
    public void getProductSuccess(@NotNull ProductPriceEntity productPrice) {
        // isHasUpgradePrice is reset before updateUpgradeHint rescans the new list. The check
        // below reads products[tabIndex], so a response without that index is not applied.
        products = productPrice.getResponse().getProducts();
        expId = productPrice.getResponse().getExpId();
        isHasUpgradePrice = false;
        // Tabs are built only from the first non-empty response, because collectTabProducts
        // returns once suggestProducts has entries.
        collectTabProducts(products);
        if (products.size() <= tabIndex) {
            return;
        }
        // Same config check as onCheckedChanged. When it hides prices, the adapter, hint and QR
        // are not updated and keep their previous state.
        if ("0".equals(BootGuide.getBaseUrl("PRODUCTID_" + products.get(tabIndex).getId(), "value"))){
            if (priceContainer!=null&&priceContainer.getVisibility()==View.VISIBLE){
                priceContainer.setVisibility(View.GONE);
            }
        }else {
            if (priceContainer!=null&&priceContainer.getVisibility()!=View.VISIBLE){
                priceContainer.setVisibility(View.VISIBLE);
            }

            // The adapter is created by the first response and updated in place afterwards, then
            // told which product index to show.
            if (productAdapter == null) {
                productAdapter = new ProductTabAdapter(products, tabIndex, MemberCenterActivity.this);
                recyclerView.setAdapter(productAdapter);
            } else {
                productAdapter.setProducts(products);
            }
            if (recyclerView.getAdapter() != null) {
                ((ProductTabAdapter) recyclerView.getAdapter()).setProductIndex(tabIndex).notifyDataSetChanged();
            }
            updateUpgradeHint(products);
            selectPrice();
            // A fresh order is submitted whenever the list reloads, for example after onResume or
            // after the two error codes handled in submitOrderSuccess.
            refreshPayQrCode();
        }

    }

    /**
     * Chooses once per activity which products get tabs: newTv intents, ads, and extras with
     * vipSource 0 get only the first product; all other cases get the first two. Example: 3
     * products with vipSource -1 give tabs for products 0 and 1.
     */
    public void collectTabProducts(List<ProductsEntity> data) {
        // A list that already has entries means tabs exist, so later responses do not add
        // duplicates.
        if (suggestProducts == null || !suggestProducts.isEmpty()) {
            return;
        }
        if (data.size() > 0) {
            if (isNewTvIntent || isNewTvAd) {
                suggestProducts.add(data.get(0));
            } else {
                if (extras != null) {
                    if (vipSource == 0) {
                        suggestProducts.add(data.get(0));
                    } else {
                        suggestProducts.add(data.get(0));
                        if (data.size() > 1) {
                            suggestProducts.add(data.get(1));
                        }
                    }
                } else {
                    suggestProducts.add(data.get(0));
                    if (data.size() > 1) {
                        suggestProducts.add(data.get(1));
                    }
                }
            }
        }

        if (!suggestProducts.isEmpty()) {
            addProductTabs(suggestProducts);
        }
    }

    /**
     * Scans only the first product's prices. Any upgraded price sets isHasUpgradePrice and shows
     * hintView when tab 0 is active and a token exists; with no upgraded price the hint keeps its
     * current visibility.
     */
    public void updateUpgradeHint(List<ProductsEntity> products) {
        if (products != null && products.size() > 0) {
            ProductsEntity product = products.get(0);
            if (product != null) {
                List<PricesEntity> prices = product.getPrices();
                if (prices != null) {
                    for (int i = 0; i < prices.size(); i++) {
                        PricesEntity entity = prices.get(i);
                        if (entity != null && entity.getIfUpgraded()) {
                            isHasUpgradePrice = true;
                            if (tabIndex == 0 && !TextUtils.isEmpty(UserCenterSPUtils.getToken())) {
                                hintView.setVisibility(View.VISIBLE);
                            } else {
                                hintView.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Computes the payable amount from the selected price, prepares the price text, and either
     * requests a login QR or submits an order whose response carries the pay QR.
     */
    private void refreshPayQrCode() {
        Log.d(TAG, "getPayQRCode:0 ");
        Log.getStackTraceString(new Throwable("xxxxxx"));
        if (selectedPrice == null) {
            Log.d(TAG, "getPayQRCode:1 ");
            return;
        }
        isContinued = selectedPrice.getIfContinued();
        // The coupon amount goes through its string form to a double and is truncated, so 5.9
        // becomes 5.
        int couponAmount = Double.valueOf(String.valueOf(selectedPrice.getCouponAmount())).intValue();
        int priceVal = selectedPrice.getPriceDiscount();
        priceId = Integer.parseInt(selectedPrice.getId());
        packageProductId = selectedPrice.getPrdId();
        // Example: priceDiscount 1990 and coupon 500 give 1490, shown as 14.9; a coupon larger
        // than the price gives 0.
        discountedPrice = Math.max(priceVal - couponAmount, 0);
        String priceStr = formatPrice(discountedPrice);

        String span = "<font color='#d0021b' size='24'>" + priceStr + "</font>";
        if (isContinued) {
            priceDisplay = "请微信扫码支付" + "  " + span + "  " + "元";
        } else {
            priceDisplay = "请扫码支付" + "  " + span + "  " + "元";
        }
        Log.d(TAG, "getPayQRCode:1 :" + priceDisplay);
        // Without a token the login QR is requested and the method returns; the price text is
        // already prepared for showQrCode.
        if (TextUtils.isEmpty(UserCenterSPUtils.getToken())) {
            waitForGuid();
        }
        if (TextUtils.isEmpty(UserCenterSPUtils.getToken())) return;
        Log.d(TAG, "getPayQRCode:2 :" + priceDisplay);
        RequestBody body = buildOrderBody();
        // Continuous prices go to the renewal order call and all others to the normal one. The
        // returned id is what submitOrderSuccess compares against.
        if (isContinued) {
            //连续包月价格走续费下单
            orderRequestId = presenter.preRenewScan(UserCenterSPUtils.getToken(), body);
        } else {
            //普通价格下单
            orderRequestId = presenter.preUnifyScan(UserCenterSPUtils.getToken(), body);
        }
    }

    /**
     * 未指定产品时展示热播会员推荐
     */
    private void loadPopularVideos() {
        // Nothing is requested when the PAGE_POPULAR_MEMBER_VIDEOS id is not configured; results
        // arrive in onSuggestPageResult.
        String mPagePopularVideosId = BootGuide.getBaseUrl("PAGE_POPULAR_MEMBER_VIDEOS");
        if (!TextUtils.isEmpty(mPagePopularVideosId)) {
            contentPresenter = new PageContract.ContentPresenter(this, this);
            contentPresenter.getSuggestPageContent(mPagePopularVideosId);
        }
    }

    /**
     * Assembles the order JSON: the id of products[tabIndex], voucherDTO with the coupon code,
     * contentCheckDTO describing the content, priceDTO with the discounted amount and terminalDTO
     * with device data. JSONObject.put with a null value removes the key, so absent extras simply
     * leave fields out.
     */
    private RequestBody buildOrderBody() {
        JSONObject contentCheckBody = new JSONObject();
        try {
            contentCheckBody.put("id", contentUuid);
            // entryPoint is "activity" when an entryPoint extra was given, else "detail" when a
            // title exists, else "cboxUser".
            if (!TextUtils.isEmpty(entryPoint)) {
                contentCheckBody.put("entryPoint", "activity");
            } else {
                if (!TextUtils.isEmpty(contentTitle)) {
                    contentCheckBody.put("entryPoint", "detail");
                } else {
                    contentCheckBody.put("entryPoint", "cboxUser");
                }
            }
            contentCheckBody.put("name", contentTitle);
            contentCheckBody.put("contentId", contentId);
            contentCheckBody.put("contentType", contentType);
            contentCheckBody.put("source", mamId);
            contentCheckBody.put("appKey", Libs.get().getAppKey());
            contentCheckBody.put("channelId", Libs.get().getChannelId());
            contentCheckBody.put("contentLevel", contentLevel);
            if (!TextUtils.isEmpty(vipFlag)) {
                // vipFlag values "1", "3" or "4" count as paid, as does any other substring of
                // "134" such as "34"; payStatus "4" to "7" count as paid only when vipFlag is
                // empty; with neither, contentPay is left out.
                if ("134".contains(vipFlag)) {
                    contentCheckBody.put("contentPay", "付费");
                } else {
                    contentCheckBody.put("contentPay", "免费");
                }
            } else if (!TextUtils.isEmpty(payStatus)) {
                if ("4567".contains(payStatus)) {
                    contentCheckBody.put("contentPay", "付费");
                } else {
                    contentCheckBody.put("contentPay", "免费");
                }
            } else {
                contentCheckBody.put("contentPay", null);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject priceDTOBody = new JSONObject();
        try {
            priceDTOBody.put("id", selectedPrice.getId());
            // The post-coupon amount in the same units as priceDiscount, not the formatted string.
            priceDTOBody.put("price", discountedPrice);
            priceDTOBody.put("ifUpgraded", selectedPrice.getIfUpgraded());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject terminalDTOBody = new JSONObject();
        try {
            terminalDTOBody.put("versionNo", DeviceUtil.getAppVersion(this));
            terminalDTOBody.put("mac", SystemUtils.getMac(this));
            terminalDTOBody.put("sourceFrom", "TV");

            terminalDTOBody.put("channelPage", NavigationStateManager.getInstance().getCurrentNavTitle());

            terminalDTOBody.put("expId", expId);
            // An empty string is sent when no uuid is stored.
            String uuid = (String) SPrefUtils.getValue(Constant.UUID_KEY, "");
            terminalDTOBody.put("uuid", uuid);
            terminalDTOBody.put("deviceId", SensorData.chipId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject voucherDTOBody = new JSONObject();

        try {
            voucherDTOBody.put("code", selectedPrice.getCouponCode());

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // 产品外边套的  包括凭证 内容校验 金额 终端
        JSONObject body = new JSONObject();
        try {
            // Relies on products holding tabIndex, which selectPrice checked when it chose the
            // price.
            body.put("id", products.get(tabIndex).getId());
            body.put("voucherDTO", voucherDTOBody);
            body.put("contentCheckDTO", contentCheckBody);
            body.put("priceDTO", priceDTOBody);
            body.put("terminalDTO", terminalDTOBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.d("MemberCenterActivity", "body.toString():" + body.toString());
        // RequestBody.create(MediaType, String) encodes the JSON as UTF-8 and adds that charset,
        // since the media type names none.
        return RequestBody.create(MediaType.parse("application/json"), body.toString());
    }

    /**
     * Divides by 100 exactly with BigDecimal, so 1490 gives "14.9", 1500 gives "15" and 0 gives
     * "0"; no trailing zeros are padded.
     */
    private String formatPrice(int price) {
        return (BigDecimal.valueOf(price).divide(new BigDecimal(100))).toString();
    }

    /**
     * Cancels all four timers so no background tick calls into the destroyed activity, and
     * dismisses the QR popup if it is showing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginCheckTimer != null) {
            loginCheckTimer.cancel();
            loginCheckTimer = null;
        }
        if (devicePollTimer != null) {
            devicePollTimer.cancel();
            devicePollTimer = null;
        }
        if (qrRefreshTimer != null) {
            qrRefreshTimer.cancel();
            qrRefreshTimer = null;
        }
        if (guidTimer != null) {
            guidTimer.cancel();
            guidTimer = null;
        }
        if (qrPopup != null && qrPopup.isShowing()) {
            qrPopup.dismiss();
        }
    }

    /**
     * Runs at once and then every 10 s on the timer thread. While logged in each tick calls
     * checkPurchase; on the first negative check the task cancels itself and refreshes the state
     * on the UI thread, which shows the logged-out header.
     */
    private void startLoginCheck() {
        if (loginCheckTimer != null) {
            loginCheckTimer.cancel();
            loginCheckTimer = null;
        }
        loginCheckTimer = new Timer();
        loginCheckTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                boolean res = LoginStateChecker.getInstance().checkLogin(getApplicationContext());
                if (res) {
                    checkPurchase();
                } else {
                    cancel();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshUserState();
                        }
                    });
                }
            }
        }, 0, 10000);
    }

    /**
     * Login finished: QR re-requests and polling stop before parsing, so a malformed body still
     * ends them. The token is then stored, the account passed to the charge SDK, the state
     * refreshed, and the daily login and record list calls made.
     */
    @Override
    public void getLoginResultSuccess(@NotNull String s) {
        if (guidTimer != null) {
            guidTimer.cancel();
            guidTimer = null;
        }
        if (devicePollTimer != null) {
            devicePollTimer.cancel();
            devicePollTimer = null;
        }
        try {
            TencentAccessInfo info = GsonUtil.fromjson(s, TencentAccessInfo.class);
            saveTencentToken(info);
            setVipChargeAccount(info);
            refreshUserState();
            UserCenterUtils.loginEveryDay();
            UserCenterUtils.getRecordList("2");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves only when an owner token exists with a non-empty access or refresh token; only then is
     * the tencent login flag set, which checkTencentLogin depends on.
     */
    private void saveTencentToken(TencentAccessInfo info) {
        if (info == null || info.getOwner_token() == null) {
            return;
        }

        TencentAccessInfo.OwnerToken token = info.getOwner_token();
        if (TextUtils.isEmpty(token.getAccess_token()) && TextUtils.isEmpty(token.getRefresh_token())) {
            return;
        }

        UserCenterSPUtils.saveToken(token);
        SharePreferenceUtils.setTencentLoginStatus(true);
    }

    /**
     * Only account types 0 and 1 are forwarded, 0 as "qq" and 1 as "wx"; other types leave the SDK
     * account as it was, as does a missing charge object.
     */
    private void setVipChargeAccount(@Nullable TencentAccessInfo account) {
        if (account == null) {
            return;
        }

        if (!(account.getType() == 0 || account.getType() == 1)) {
            return;
        }

        VipChargeInterface.AccountInfo accountInfo = new VipChargeInterface.AccountInfo();
        accountInfo.ktLogin = account.getType() == 0 ? "qq" : "wx";
        accountInfo.openId = account.getOpen_id();
        accountInfo.accessToken = account.getAccess_token();
        accountInfo.vuserid = account.getVu_serid();
        accountInfo.vusession = account.getVu_session();
        VipChargeInterface obj = TvTencentSdk.getInstance().getVipChargeObj();
        if (obj != null) {
            obj.setAccountInfo(accountInfo);
        }
    }

    /**
     * Without rights the point badge is recomputed from payStatus and vipFlag; with rights a
     * visible badge is hidden.
     */
    @Override
    public void getProgramRightsSuccess(boolean auth) {
        if (!auth) {
            updateNewtvBadge();
            hidePointBadge();
        } else {
            if (pointImageView != null) {
                if (pointImageView.getVisibility() == View.VISIBLE) {
                    pointImageView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Same payStatus "5" and "4" rules as updatePointVisibility, but any other value leaves the
     * badge unchanged.
     */
    public void updateNewtvBadge() {
        if (extras != null) {
            if (TextUtils.equals(payStatus, "5")) {
                if (singlePayEnabled) {
                    if (tencentVip) {
                        if (pointImageView != null && pointImageView.getVisibility() == View.VISIBLE) {
                            pointImageView.setVisibility(View.GONE);
                        }
                    } else {
                        if (pointImageView != null && pointImageView.getVisibility() != View.VISIBLE) {
                            pointImageView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (pointImageView != null && pointImageView.getVisibility() == View.VISIBLE) {
                        pointImageView.setVisibility(View.GONE);
                    }
                }
            } else if (TextUtils.equals(payStatus, "4")) {
                if (pointImageView != null && pointImageView.getVisibility() != View.VISIBLE) {
                    pointImageView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * A body shorter than 5 characters counts as no tencent membership: the expiry becomes "0",
     * program rights are checked, and the open-VIP hint shows if the newtv side was already empty.
     * Parsing still continues; an empty array returns and a non-array body throws and is logged.
     */
    @Override
    public void getTencentUserInfoSuccess(@NotNull String privileges) {
        if (privileges.length() < 5) {
            tencentExpireTime = "0";
            requestTencentDetails();

            awaitingNewtvPay = true;
            if (awaitingPay) {
                hintToOpenVipView.setVisibility(View.VISIBLE);
                SensorData.isPay = false;
                SensorData.updateDynamicSuperProperties();
                awaitingNewtvPay = false;
                awaitingPay = false;
            }
        }

        try {
            JSONArray array = new JSONArray(privileges);
            if (array.length() < 1) return;
            JSONObject vipObject = array.getJSONObject(0);
            String productName = vipObject.optString("productName");
            String expireTime = vipObject.optString("endDatetime");
            boolean hasRights = vipObject.optBoolean("vip");

            tencentVip = hasRights;
            hintToOpenVipView.setVisibility(View.GONE);

            requestTencentDetails();

            // The same expiry as last time returns early, so the 10-second checks do not rewrite
            // the views or reach showRenewSuccess.
            if (!TextUtils.isEmpty(expireTime)) {
                if (TextUtils.equals(expireTime, tencentExpireTime)) {
                    return;
                }
            }
            boolean isRenew = TimeUtil.getInstance().parseDateTime(tencentExpireTime) < TimeUtil.getInstance().parseDateTime(expireTime);
            // On the first response after onResume the cache is empty, so a member with a positive
            // parsed expiry only reloads products; the renewal message needs a known previous
            // expiry and a different new one.
            if (hasRights && TextUtils.isEmpty(tencentExpireTime)) {
                if (TimeUtil.getInstance().parseDateTime(expireTime) > 0) {
                    requestVipDetails();
                }
            }
            if (!TextUtils.isEmpty(expireTime) && !TextUtils.isEmpty(tencentExpireTime)) {
                if (hasRights && !TextUtils.equals(expireTime, tencentExpireTime)) {
                    showRenewSuccess(isRenew, expireTime);
                }
            }
            // The real expiry is cached before it is swapped for the expired text, so the display
            // change does not affect the next comparison.
            tencentExpireTime = expireTime;
            tencentVipView.setText(productName);
            if (!hasRights) {
                expireTime = "已过期";
            }
            tencentVipStatusView.setText(expireTime);
            Log.d(TAG, "tencent: " + productName + "; time=" + expireTime);
            if (loginView != null) {
                if (loginView.getVisibility() == View.VISIBLE) {
                    loginView.setVisibility(View.INVISIBLE);
                }
            }
            if (hasRights) {
                if (vipImageView != null) {
                    Log.d(TAG, "newtvVipImg.setVisibility(View.VISIBLE): ");
                    vipImageView.setImageResource(R.drawable.uc_head_member_mark_v4);
                    vipImageView.setVisibility(View.VISIBLE);
                }
                SensorData.isPay = true;
                SharePreferenceUtils.setUserVipStatus();
            }

            SensorData.updateDynamicSuperProperties();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for program rights only when opened for a content with a uuid and source; otherwise
     * falls back to the local badge rules.
     */
    private void requestTencentDetails() {
        if (presenter != null && extras != null && !TextUtils.isEmpty(contentUuid) && !TextUtils.isEmpty(source)) {
            presenter.getProgramRights(UserCenterSPUtils.getToken(), Libs.get().getAppKey(), Libs.get().getChannelId(), contentUuid, "3.1", source);
        } else {
            updateNewtvBadge();
        }
    }

    /**
     * Mirrors the tencent handler for the newtv membership. A body shorter than 5 characters hides
     * the newtv row and sets awaitingPay; if the tencent side was already empty the open-VIP hint
     * shows and both flags reset. Here expireFlag true is treated as active, showing the VIP mark.
     */
    @Override
    public void getNewTvVipDetailsSuccess(@NotNull String result) {
        if (result.length() < 5) {
            newtvExpireTime = "0";
            requestNewtvDetails();

            newtvVipLayout.setVisibility(View.GONE);
            awaitingPay = true;
            if (awaitingNewtvPay) {
                hintToOpenVipView.setVisibility(View.VISIBLE);
                SensorData.isPay = false;
                SensorData.updateDynamicSuperProperties();
                awaitingPay = false;
                awaitingNewtvPay = false;
            }
        } else {
            newtvVipLayout.setVisibility(View.VISIBLE);
        }

        try {
            // rights is a JSON array stored as a string inside the object; a missing key or an
            // empty array throws JSONException and is only logged.
            String rights = new JSONObject(result).optString("rights");
            JSONArray array = new JSONArray(rights);
            JSONObject vipObject = array.getJSONObject(0);
            String productName = vipObject.optString("productName");
            String expireTime = vipObject.optString("expireTime");

            String productId = vipObject.optString("productId");
            boolean expireFlag = vipObject.optBoolean("expireFlag");
            newtvExpired = expireFlag;
            Log.d(TAG, "getNewTvVipDetailsSuccess: productId:" + productId);
            SharePreferenceUtils.setNewTvLittleVip(productId, expireFlag);

            requestNewtvDetails();
            newtvVipView.setText(productName);
            hintToOpenVipView.setVisibility(View.GONE);

            // A repeated expiry returns early, after the label and hint were updated but before
            // the status text, login button and SensorData changes.
            if (!TextUtils.isEmpty(expireTime) && TextUtils.equals(expireTime, newtvExpireTime)) {
                return;
            }

            boolean isRenew = TimeUtil.getInstance().parseDateTime(newtvExpireTime) < TimeUtil.getInstance().parseDateTime(expireTime);
            if (newtvExpired && TextUtils.isEmpty(newtvExpireTime)) {
                if (TimeUtil.getInstance().parseDateTime(expireTime) > 0) {
                    requestVipDetails();
                }
            }

            if (!TextUtils.isEmpty(expireTime) && !TextUtils.isEmpty(newtvExpireTime)) {
                if (expireFlag && !TextUtils.equals(expireTime, newtvExpireTime)) {
                    showRenewSuccess(isRenew, expireTime);
                }
            }

            newtvExpireTime = expireTime;
            if (!expireFlag) {
                expireTime = "已过期";
            }
            newtvVipStatusView.setText(expireTime);
            if (loginView != null) {
                if (loginView.getVisibility() == View.VISIBLE) {
                    loginView.setVisibility(View.INVISIBLE);
                }
            }
            if (expireFlag) {
                if (vipImageView != null) {
                    vipImageView.setImageResource(R.drawable.uc_head_member_mark_v4);
                    vipImageView.setVisibility(View.VISIBLE);
                }
                SensorData.isPay = true;
                SharePreferenceUtils.setUserVipStatus();
            }
            SensorData.updateDynamicSuperProperties();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for program rights when opened for a content with a uuid and source; otherwise applies
     * hidePointBadge.
     */
    private void requestNewtvDetails() {
        if (presenter != null && extras != null && !TextUtils.isEmpty(contentUuid) && !TextUtils.isEmpty(source)) {
            presenter.getProgramRights(UserCenterSPUtils.getToken(), Libs.get().getAppKey(), Libs.get().getChannelId(), contentUuid, "3.1", source);
        } else {
            hidePointBadge();
        }
    }

    /**
     * Acts only for vipFlag "1" content; in both branches the badge can only become GONE, never
     * VISIBLE.
     */
    public void hidePointBadge() {
        if (extras != null) {
            if (TextUtils.equals(vipFlag, "1")) {
                // 会员内容
                if (newtvExpired) {
                    if (pointImageView != null) {
                        if (pointImageView.getVisibility() == View.VISIBLE) {
                            pointImageView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (pointImageView != null && pointImageView.getVisibility() != View.VISIBLE) {
                        pointImageView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Missing keys give empty strings, so a missing avatar leaves the current image while a
     * missing nick name blanks the label.
     */
    @Override
    public void getUserInfoSuccess(@NotNull String userProfile) {
        try {
            JSONObject jsonObject = new JSONObject(userProfile);
            String headImg = jsonObject.optString("avatar");
            String userName = jsonObject.optString("nick_name");
            int loginType = jsonObject.optInt("type");

            if (!TextUtils.isEmpty(headImg)) {
                ImageLoader.loadImage(new IImageLoader.Builder<>(avatarView, this, headImg));
            }
            userNameView.setText(userName);
            // Type 7 shows the QQ mark and type 11 the tx mark. Any other type hides the badge.
            switch (loginType) {
                case 7:
                    //QQ登录
                    weixinQqImageView.setImageResource(R.drawable.uc_head_member_mark_qq_v4);
                    weixinQqImageView.setVisibility(View.VISIBLE);
                    break;

                case 11:
                    weixinQqImageView.setImageResource(R.drawable.uc_head_member_mark_tx_v4);
                    weixinQqImageView.setVisibility(View.VISIBLE);
                    break;

                default:
                    weixinQqImageView.setVisibility(View.INVISIBLE);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getMLoginQrSuccess(@NotNull String qr) {
    }

    @Override
    public void getProductError(@NotNull String result, @NotNull String sugUrl) {

    }

    @Override
    public void submitOrderError(@NotNull String response, @NotNull String sugUrl) {

    }

    @Override
    public void onFail(@NotNull String response, @NotNull String sugUrl) {

    }

    /**
     * Shows the offline toast, hides both hints and restores the logged-out newtv label; the
     * expiry caches are cleared so the next login counts as a first load.
     */
    @Override
    public void userOffline(@NotNull String userInfo) {
        ToastUtil.showToast(this, "您的账户已掉线");
        hintToOpenVipView.setVisibility(View.INVISIBLE);
        hintView.setVisibility(View.INVISIBLE);
        if (newtvVipLayout != null && newtvVipView != null) {
            if (!newtvVipView.getText().equals("登录后同步会员特权")) {
                newtvVipView.setText("登录后同步会员特权");
            }
            newtvVipLayout.setVisibility(View.VISIBLE);
            newtvVipView.setVisibility(View.VISIBLE);
        }
        newtvExpireTime = "";
        tencentExpireTime = "";
    }

    /**
     * pendingSuccess lets this fire once per activity instance. It updates the sign task, stamps
     * update_userinfo in the "User" preferences and shows a countdown view whose finish and cancel
     * both close the activity. isRenew false, when the new expiry is not later than the old,
     * switches the first line to the cancelled-rights text.
     */
    private void showRenewSuccess(boolean isRenew, String expireTime) {
        if (pendingSuccess) {
            SignTaskManager.getInstance().updateStatus("4");
            pendingSuccess = false;
            //更新存储时间戳的SP
            MainPageApplication.getContext().getSharedPreferences("User", Context.MODE_PRIVATE).edit().putLong("update_userinfo", System.currentTimeMillis()).apply();
            String message = getResources().getString(R.string.usercenter_pay_success);
            if (!isRenew) {
                message = "您已取消权益";
            }
            ActionFinishCountDownView.Builder builder = new ActionFinishCountDownView.Builder();
            builder.setActivity(this).setCallback(new ActionFinishCountDownView.CountDownCallback() {
                @Override
                public void onFinish() {
                    finish();
                }

                @Override
                public void onCancel() {
                    finish();
                }
            }).setFirstLine(message).
                    setSecondLine(getResources().getString(R.string.usercenter_pay_time, expireTime)).
                    build();
        }
    }

    /**
     * Most actions put isJumpInvoke true into the shared extras, which stays set for every later
     * launch, including login and renewal management.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (extras == null) {
            extras = new Bundle();
        }
        if (id == R.id.login) {
            ActivityLauncher.launch(LoginActivity.class.getName(), extras);
        } else if (id == R.id.coupon) {
            extras.putBoolean("isJumpInvoke", true);
            ActivityLauncher.launch(CouponActivity.class.getName(), extras);
            trackBuyClick("优惠券");
        } else if (id == R.id.ticket) {
            extras.putBoolean("isJumpInvoke", true);
            ActivityLauncher.launch(TicketActivity.class.getName(), extras);
            trackBuyClick("我的观影券");
        } else if (id == R.id.redeemCode) {
            extras.putBoolean("isJumpInvoke", true);
            ActivityLauncher.launch(RedeemCodeActivity.class.getName(), extras);
            trackBuyClick("兑换码");
        } else if (id == R.id.purchase_history) {
            extras.putBoolean("isJumpInvoke", true);
            ActivityLauncher.launch(MyOrderActivity.class.getName(), extras);
            trackBuyClick("消费记录");
        } else if (id == R.id.growth_level) {
            extras.putBoolean("isJumpInvoke", true);
            ActivityLauncher.launch(MyGradeActivity.class.getName(), extras);
            trackBuyClick("我的成长等级");
        } else if (id == R.id.point) {
            extras.putBoolean("isJumpInvoke", true);
            ActivityLauncher.launch(PayOrderActivity.class.getName(), extras);
        } else if (id == R.id.focus_container) {
            // The full-screen popup covers the window from 0,0 and holds the same QR image as the
            // inline view.
            qrPopup.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
        } else if (id == R.id.uc_member_tv_agreement) {
            // Opens the agreement as a weex page, or MemberAgreementActivity when weex is disabled
            // or no URI is configured. The weex query uses productId first, then prdKeys, else a
            // page chosen by tab; the tracked name stays empty except for tab 1 or the generic
            // protocol page.
            Intent intent = new Intent();
            String protocolUri = "";
            String subtance = "";
            if (TextUtils.isEmpty(productId) && TextUtils.isEmpty(prdKeys)) {
                protocolUri = BootGuide.getBaseUrl("HTML_PATH_COLLECT_PROTOCOL_YSP_WEEX");
            } else {
                protocolUri = BootGuide.getBaseUrl("HTML_PATH_MINIPROD_PROTOCOL_YSP_WEEX");
            }
            if (SystemUtils.isDisableWeex() || TextUtils.isEmpty(protocolUri)) {
                if (tabIndex == 1) {
                    intent.putExtra("isTx", true);
                    subtance = "腾讯超级影视VIP协议";
                }
                intent.putExtra("newtvProductId", productId);
                intent.putExtra("prdKeys", prdKeys);
                intent.setClass(this, MemberAgreementActivity.class);
            } else {
                if (!TextUtils.isEmpty(productId)) {
                    protocolUri = protocolUri + "?productId=" + productId;
                } else if (!TextUtils.isEmpty(prdKeys)) {
                    protocolUri = protocolUri + "?prdKeys=" + prdKeys;
                } else {
                    if (tabIndex == 1) {
                        protocolUri = protocolUri + "?page=txProtocol";
                        subtance = "腾讯超级影视VIP协议";
                    } else {
                        protocolUri = protocolUri + "?page=protocol";
                        subtance = "新视听超级影视VIP协议";
                    }
                }

                intent.setClass(this, Special2Activity.class);
                intent.putExtra("weexUri", protocolUri);
            }
            //神策上报协议点击
            sendAgreementTrack(subtance);
            startActivity(intent);
        } else if (id == R.id.member_benefits) {
            trackBuyClick("VIP特权介绍");
            Intent intent = new Intent();
            // Same fallback rule as the agreement: MemberAgreementActivity with isVipRecommend
            // when weex is unavailable, otherwise the configured weex page.
            String benefitsUri = BootGuide.getBaseUrl("HTML_PATH_VIP_PRIVILEGE_YSP_WEEX");
            if (SystemUtils.isDisableWeex() || TextUtils.isEmpty(benefitsUri)) {
                intent.setClass(this, MemberAgreementActivity.class);
                intent.putExtra("isVipRecommend", true);
            } else {
                intent.setClass(this, Special2Activity.class);
                intent.putExtra("weexUri", benefitsUri);
            }
            startActivity(intent);
        } else if (id == R.id.renewal_manage) {
            ActivityLauncher.launch(RenewalManageActivity.class.getName(), extras);
            trackBuyClick("管理自动续费");
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Sends authoreTVView with a fixed protocolWay and the agreement name; nothing is sent when no
     * sensor target exists.
     */
    private void sendAgreementTrack(String substance) {
        ISensorTarget target = SensorDataSdk.getSensorTarget(this);
        if (target != null) {
            target.putValue("protocolWay", "收银台");
            target.putValue("substancename", substance);

            target.trackEvent("authoreTVView");
        }
    }

    /**
     * Stores the price at once but delays the order by 300 ms, dropping any earlier pending one,
     * so moving quickly through prices submits only for the one left selected. Selections at 0,
     * 100 and 200 ms submit once, at 500 ms.
     */
    @Override
    public void onPriceSelected(PricesEntity data, int price) {
        selectedPrice = data;
        if (pendingFocusRunnable != null) {
            getWindow().getDecorView().removeCallbacks(pendingFocusRunnable);
            pendingFocusRunnable = null;
        }
        getWindow().getDecorView().postDelayed(pendingFocusRunnable = new Runnable() {
            @Override
            public void run() {
                refreshPayQrCode();
            }
        }, 300);
    }

    /**
     * Uses productName and productCode from the last trackProductView, so both are null until a
     * tab has been checked.
     */
    private void trackBuyClick(String buttonName) {
        try {
            ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(this);
            if (sensorTarget != null) {
                sensorTarget.putValue("productName", productName);
                sensorTarget.putValue("productCode", productCode);
                sensorTarget.putValue("buttonName", buttonName);

                sensorTarget.trackEvent("buyMemberTVClick");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the tab's id and name for later click events, then sends buyMemberTVView with expId
     * from the last product response.
     */
    private void trackProductView(String productId, String productName) {
        try {
            this.productCode = productId;
            this.productName = productName;
            ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(this);
            if (sensorTarget != null) {
                sensorTarget.putValue("productName", productName);
                sensorTarget.putValue("productCode", productId);
                sensorTarget.putValue("exp_id", expId);
                sensorTarget.trackEvent("buyMemberTVView");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadingComplete() {

    }

    @Override
    public void onPayFlowInfoSuccess(@NotNull PricesEntity price, @NotNull PayFlowInfo payFlowInfo, boolean isOnfee, boolean isNoncontracted) {
    }

    @Override
    public void getVipDetailsByAliasSuccess(@NotNull VipDetailsByAlias result) {

        Log.i(TAG, "getVipDetailsByAliasSuccess: ");
        // An error code or an empty response hides the newtv row and sets awaitingPay, as a short
        // body does in getNewTvVipDetailsSuccess.
        if (result != null && result.getErrorCode() == 0 && result.getResponse().size() != 0) {

            newtvVipLayout.setVisibility(View.VISIBLE);
        } else {
            newtvExpireTime = "0";
            newtvVipLayout.setVisibility(View.GONE);
            awaitingPay = true;
        }

        try {
            if (result != null && result.getResponse() != null) {
                // Only the first entry is read, and the same expiry rules as in
                // getNewTvVipDetailsSuccess apply.
                if (result.getResponse().get(0) != null) {
                    VipDetailByAlias vipDetailByAlias = result.getResponse().get(0);
                    String productName = vipDetailByAlias.getProductName();
                    String expireTime = vipDetailByAlias.getExpireTime();
                    String productId = vipDetailByAlias.getProductId();
                    boolean expireFlag = vipDetailByAlias.getExpireFlag();
                    newtvExpired = vipDetailByAlias.getExpireFlag();
                    Log.d(TAG, "getVipDetailsByAliasSuccess: productId:" + productId);
                    SharePreferenceUtils.setNewTvLittleVip(productId, expireFlag);
                    newtvVipView.setText(productName);
                    hintToOpenVipView.setVisibility(View.GONE);
                    // A matching expiry returns early and skips the login button and SensorData
                    // updates at the end of the method.
                    if (!TextUtils.isEmpty(expireTime)) {
                        if (TextUtils.equals(expireTime, newtvExpireTime)) {
                            return;
                        }
                    }
                    boolean isRenew = TimeUtil.getInstance().parseDateTime(newtvExpireTime) < TimeUtil.getInstance().parseDateTime(expireTime);
                    if (newtvExpired) {
                        if (TextUtils.isEmpty(newtvExpireTime)) {
                            if (TimeUtil.getInstance().parseDateTime(expireTime) > 0) {
                                requestVipDetails();
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(expireTime) && !TextUtils.isEmpty(newtvExpireTime)) {
                        if (expireFlag && !TextUtils.equals(expireTime, newtvExpireTime)) {
                            showRenewSuccess(isRenew, expireTime);
                        }
                    }
                    newtvExpireTime = expireTime;
                    if (!expireFlag) {
                        expireTime = "已过期";
                    }
                    newtvVipStatusView.setText(expireTime);
                    if (expireFlag) {
                        if (vipImageView != null) {
                            vipImageView.setImageResource(R.drawable.uc_head_member_mark_v4);
                            vipImageView.setVisibility(View.VISIBLE);
                        }

                        SensorData.isPay = true;
                        SharePreferenceUtils.setUserVipStatus();
                    }
                }
            }
            // Reached when the response has an entry or is null; an empty list throws at get(0)
            // and leaves the login button as it was.
            if (loginView != null) {
                if (loginView.getVisibility() == View.VISIBLE) {
                    loginView.setVisibility(View.INVISIBLE);
                }
            }
            SensorData.updateDynamicSuperProperties();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(@org.jetbrains.annotations.Nullable String errorCode, @org.jetbrains.annotations.Nullable String errorMessage) {

    }

}
