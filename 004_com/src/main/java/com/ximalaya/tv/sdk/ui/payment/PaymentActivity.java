/*
 * Runs a TV checkout page where the user focuses a membership package and pays by scanning a QR
 * code. The package list comes from VipSkuViewModel. Focusing a package triggers a delayed QR
 * request through PayViewModel, whose code and payment-status results return through LiveData
 * observers. Login state decides which header views show and, once logged in, re-requests the code
 * for the focused package. The qr ImageView plays two roles: its handler runs the delayed request,
 * and its tag holds the package whose code was last requested.
 */
package com.ximalaya.tv.sdk.ui.payment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.Logger;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.V7LinearLayoutManager;
import com.ximalaya.tv.sdk.R;
import com.ximalaya.tv.sdk.ServiceLocator;
import com.ximalaya.tv.sdk.databinding.ActivityPaymentBinding;
import com.ximalaya.tv.sdk.callback.HomeNavigator;
import com.ximalaya.tv.sdk.helper.AppConfig;
import com.ximalaya.tv.sdk.helper.CollectionUtils;
import com.ximalaya.tv.sdk.helper.ToastHelper;
import com.ximalaya.tv.sdk.helper.UserHelper;
import com.ximalaya.tv.sdk.helper.click.SafeClickListener;
import com.ximalaya.tv.sdk.helper.event.EventBus;
import com.ximalaya.tv.sdk.helper.event.EventType;
import com.ximalaya.tv.sdk.http.bean.album.Album;
import com.ximalaya.tv.sdk.http.bean.payment.WeiLaiCode;
import com.ximalaya.tv.sdk.http.bean.user.Membership;
import com.ximalaya.tv.sdk.http.bean.user.Profile;
import com.ximalaya.tv.sdk.http.bean.user.ThirdLoginInfo;
import com.ximalaya.tv.sdk.trace.report.TraceReporter;
import com.ximalaya.tv.sdk.ui.adapter.VipSkuAdapter;
import com.ximalaya.tv.sdk.ui.base.TVAppBaseActivity;
import com.ximalaya.tv.sdk.viewmodel.PayViewModel;
import com.ximalaya.tv.sdk.viewmodel.VipSkuViewModel;
import com.ximalaya.tv.sdk.viewmodel.base.StateLiveDataWrapper;
import com.ximalaya.tv.sdk.widget.LoadingLayout;

import java.util.List;

/**
 * 支付
 */
@NBSInstrumented
public class PaymentActivity extends TVAppBaseActivity<VipSkuViewModel, ActivityPaymentBinding> {

    /**
     * Intent extra key for a serializable Album; when present, QR requests carry its id and title,
     * and the page closes after a successful payment.
     */
    public static final String ARG_ALBUM = "arg.album";
    /**
     * Intent extra key for the source label sent with the page-view report.
     */
    public static final String ARG_SOURCE = "arg.source";
    /**
     * Pay type passed to every QR code request.
     */
    public static final int PAY_TYPE = 3;

    private Album album;

    private String albumTitle;
    private long albumId;
    private PayViewModel payViewModel;
    private HomeNavigator paymentCallback;
    private VipSkuAdapter vipSkuAdapter;
    /**
     * Default source label reported by trackPageView unless ARG_SOURCE supplies one.
     */
    private String sourcePage = "播放页";
    private String albumIdText;
    /**
     * Item id of the package whose code was last requested; only requestPayQrCode sets it, not
     * focus changes.
     */
    private String selectedItemId = "";
    /**
     * Replaced in initData by the album's price type when the album carries price info; otherwise
     * stays 2.
     */
    private int priceType = 2;
    private Runnable qrRefreshTask; // 二维码请求延迟Runnable
    /**
     * Package most recently focused in the list; while it is null, a login change schedules no QR
     * request.
     */
    private Membership currentMembership;
    public NBSTraceUnit traceUnit;

    /**
     * A null or failed result ends the loading state and shows a toast. On success, Glide loads
     * the returned QR image URL into the qr view.
     */
    private void handleQrCodeResult(StateLiveDataWrapper<WeiLaiCode> data) {
        if (data == null || !data.isSuccess()) {
            hideQrCode();
            ToastHelper.show(R.string.qrcode_obtain_failed);
            return;
        }
        WeiLaiCode code = data.getData();
        showQrCode(code.getQrcode_url());
    }

    /**
     * On failure it only shows a toast, leaving polling and the current QR image as they are.
     */
    private void handlePayResult(StateLiveDataWrapper<String> data) {
        if (data == null || !data.isSuccess()) {
            // 支付失败
            ToastHelper.show(R.string.pay_failed);

            return;
        }
        // 支付成功
        EventBus.getInstance().post(13, EventType.DEFAULT);
        ToastHelper.show(R.string.pay_success);
        resetQrCode();
        UserHelper.refreshUserInfo(); // 刷新用户信息
        HomeNavigator navigator = ServiceLocator.getInstance().getHomeNavigator();
        if (navigator != null) {
            navigator.onOrderSuccess();
        }
        // 关闭页面
        if (album != null) {
            finish();
        }
    }

    /**
     * A null wrapper or empty list shows the error state, using the wrapper's message when a
     * wrapper exists. Otherwise the content and list appear, the adapter takes the new packages
     * and the selection moves to the first row.
     */
    private void handleVipSkuList(StateLiveDataWrapper<List<Membership>> data) {
        if (data == null || CollectionUtils.isEmpty(data.getData())) {
            getLoadingHelper().setErrorText(data != null ? data.getMessage() : "");
            getLoadingHelper().showError();
            return;
        }

        getLoadingHelper().showContent();
        binding.rvSku.setVisibility(View.VISIBLE);
        List<Membership> memberships = data.getData();
        vipSkuAdapter.setNewData(memberships);
        binding.rvSku.setSelection(0);
    }

    /**
     * The Boolean value is ignored; each emission re-reads the login state from UserHelper.
     */
    private void onLoginStateChanged(Boolean data) {
        refreshLoginState();
    }

    /**
     * Logged out, it hides the nickname and VIP rows and shows the login entry. Logged in, it does
     * the reverse and loads the avatar and badge. It also re-requests the code for the focused
     * package, because scheduleQrCodeRefresh refuses to run while logged out.
     */
    private void refreshLoginState() {
        if (!UserHelper.isLoggedIn()) {
            binding.nickname.setVisibility(View.GONE);
            binding.orderedVipName.setVisibility(View.GONE);
            binding.orderedVipExpired.setVisibility(View.GONE);
            binding.tvLogin.setVisibility(View.VISIBLE);
            binding.ivLoginHint.setVisibility(View.VISIBLE);
        } else {
            binding.nickname.setVisibility(View.VISIBLE);
            binding.orderedVipName.setVisibility(View.VISIBLE);
            binding.orderedVipExpired.setVisibility(View.VISIBLE);
            binding.tvLogin.setVisibility(View.GONE);
            binding.ivLoginHint.setVisibility(View.GONE);

            loadUserAvatar();

            refreshVipBadge();

            // 需要重新请求二维码支付
            if (currentMembership != null) {
                scheduleQrCodeRefresh(currentMembership);
            } else {
                Logger.d(tag, "refreshLoginState currentMembership is null");
            }
        }
    }

    /**
     * Without third-party login info the header is left as is. The avatar uses the local drawable
     * while loading and on error. An empty nickname keeps the view's current text.
     */
    private void loadUserAvatar() {
        ThirdLoginInfo info = UserHelper.getInstance().getThirdLoginInfo();
        if (info == null) {
            return;
        }
        Glide.with(this)
                .load(info.getThirdAvatarUrl())
                .circleCrop()
                .placeholder(R.drawable.icon_payment_avatar)
                .error(R.drawable.icon_payment_avatar)
                .into(binding.avatar);
        if (!TextUtils.isEmpty(info.getThirdNickname())) {
            binding.nickname.setText(info.getThirdNickname());
        }
    }

    private void refreshVipBadge() {
        if (UserHelper.isVip()) {
            ((ActivityPaymentBinding) binding).ivAvatarVip.setVisibility(View.VISIBLE);
        } else {
            ((ActivityPaymentBinding) binding).ivAvatarVip.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when logged out. An expired flag shows a fixed expired label. Otherwise it
     * shows the profile's VIP expiry as year-month-day, and leaves the view unchanged if there is
     * no profile.
     */
    private void updateExpireDate(boolean isExpired) {
        // 未登录，不做处理
        if (!UserHelper.isLoggedIn()) {
            return;
        }

        // 已过期
        if (isExpired) {
            ((ActivityPaymentBinding) binding).orderedVipExpired.setVisibility(View.VISIBLE);
            ((ActivityPaymentBinding) binding).orderedVipExpired.setText("已过期");
            return;
        }

        Profile profile = UserHelper.getInstance().getProfile();
        if (profile != null) {
            ((ActivityPaymentBinding) binding).orderedVipExpired.setVisibility(View.VISIBLE);
            ((ActivityPaymentBinding) binding).orderedVipExpired.setText(UserHelper.formatVipExpireDate(profile, "yyyy年MM月dd日"));
        }
    }

    private void bindBrandInfo() {
        binding.payee.setText(AppConfig.getInstance().getPayee());
        binding.copyrightOwner.setText(AppConfig.getInstance().getCopyrightOwner());
    }

    /**
     * Only ends the QR loading state; the qr image itself is not cleared.
     */
    private void resetQrCode() {
        hideQrCode();
    }

    /**
     * Ends the loading indicator before Glide starts loading the new image.
     */
    private void showQrCode(String url) {
        hideQrCode();

        Glide.with(this)
                .load(url)
                .into(binding.qr);
    }

    private void showQrCodeView() {
        binding.pbQrcodeLoading.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE keeps the progress bar's layout space, so the QR area does not
     * shift.
     */
    private void hideQrCode() {
        binding.pbQrcodeLoading.setVisibility(View.INVISIBLE);
    }

    private void trackPageView() {
        TraceReporter.reportPageView("收银台", "", sourcePage);
    }

    /**
     * 防抖式延迟计算二维码
     *
     * @param data 选中的会员套餐
     */
    private void scheduleQrCodeRefresh(Membership data) {

        // Logged out, nothing is scheduled. Any pending task is cancelled before the new one is
        // posted, so only the last package focused within 500 ms is requested. For example,
        // focusing A, B and C 200 ms apart sends one request, for C, 500 ms after C was focused.
        if (!UserHelper.isLoggedIn()) {
            Logger.d(tag, "handleVipSkuSelected 未登录，不刷新二维码");
            return;
        }

        // 移除已经添加的延时任务
        ((ActivityPaymentBinding) binding).qr.removeCallbacks(qrRefreshTask);
        // 加入新的延时任务
        qrRefreshTask = () -> requestPayQrCode(data);
        // 延时500ms显示，如果有用户操作，会更新交互目标，会使旧任务取消
        ((ActivityPaymentBinding) binding).qr.postDelayed(qrRefreshTask, 500L);
    }

    /**
     * Must run before any scheduled QR task fires, because requestPayQrCode calls payViewModel
     * without a null check.
     */
    private void bindViewModels() {
        payViewModel = obtainViewModel(PayViewModel.class);
        payViewModel.getWeiLaiCode().observe(this, this::handleQrCodeResult);
        payViewModel.getPayStatus().observe(this, this::handlePayResult);
    }

    /**
     * Shows the loader and stores the package as selectedItemId and as the qr view's tag, which
     * the focus callback compares against. It then blanks the image to white and stops the
     * previous code's polling before requesting a new code. When no album was passed, the request
     * uses id 0 and a null title.
     */
    private void requestPayQrCode(Membership data) {
        // 开始显示加载状态
        showQrCodeView();

        // 记录选中的套餐
        selectedItemId = data.getItemId();

        // 设置内容项
        ((ActivityPaymentBinding) binding).qr.setTag(data);
        ((ActivityPaymentBinding) binding).qr.setImageResource(R.color.color_white);

        // 终止轮询
        payViewModel.stopPolling();

        Membership.ExtraContent mContent = data.getExtraContent();
        if (mContent != null) {
            if (!TextUtils.isEmpty(mContent.getActivityUrl())) {
            }
        }

        // 设置价格
        ((ActivityPaymentBinding) binding).payPrice.setText(data.getPriceStr());

        // 请求微来支付二维码
        payViewModel.requestWeiLaiCode(PAY_TYPE, selectedItemId, albumId, albumTitle);

    }

    @Override
    public LoadingLayout getLoadingLayout() {
        return LoadingLayout.wrap(binding.getRoot());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_payment;
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Without an intent, album stays null and the source label keeps its default.
        if (null == getIntent()) {
            return;
        }
        album = (Album) getIntent().getSerializableExtra(ARG_ALBUM);
        // When present, this value replaces the default source page and is what trackPageView reports.
        String source = getIntent().getStringExtra(ARG_SOURCE);
        if (source != null) {
            sourcePage = source;
        }
        // albumId and albumTitle are filled only from a supplied album; requestPayQrCode reads
        // them for every request.
        if (album != null) {
            albumId = album.getId();
            albumTitle = album.getAlbumTitle();
        }
    }

    @Override
    protected void initObservers() {
        super.initObservers();
        // The error state's retry action reloads the package list through onBackClick.
        getLoadingHelper().setOnRetryClickListener(new SafeClickListener(this::onBackClick));

        binding.rvSku.setOnItemListener(new TvRecyclerView.e() {
            @Override
            public void a(TvRecyclerView parent, View itemView, int position) {
                // Redraws the row at this position.
                vipSkuAdapter.notifyItemChanged(position);
            }

            @Override
            public void b(TvRecyclerView parent, View itemView, int position) {
                // Redraws the row, then reads the Membership that the row view carries as its tag;
                // any other tag is ignored.
                vipSkuAdapter.notifyItemChanged(position);
                Object tag = itemView.getTag();
                if (tag instanceof Membership) {
                    // The same instance whose code was last requested, so nothing new is
                    // scheduled.
                    if (((ActivityPaymentBinding) binding).qr.getTag() == tag) {
                        return;
                    }
                    // The price updates at once, while the QR request waits for the delay.
                    currentMembership = (Membership) tag;
                    ((ActivityPaymentBinding) binding).payPrice.setText(currentMembership.getPriceStr());
                    // 需要重新请求二维码支付
                    scheduleQrCodeRefresh(currentMembership);
                }

            }

            @Override
            public void c(TvRecyclerView parent, View itemView, int position) {

            }
        });
        // Order info is handled by the navigator using the application context; without a
        // navigator the click does nothing.
        binding.btnOrderInfo.setOnClickListener(new SafeClickListener(view -> {
            HomeNavigator navigator = ServiceLocator.getInstance().getHomeNavigator();
            if (navigator != null) {
                navigator.onShowOrderInfoRequest(AppInstance.get());
            }
        }));

        // 会员特权介绍
        binding.btnMembershipPrivileges.setOnClickListener(new SafeClickListener(this::openAgreementDetail));

        // 会员协议
        binding.btnMembershipAgreement.setOnClickListener(new SafeClickListener(this::openAgreement));

        // 登录
        binding.tvLogin.setOnClickListener(new SafeClickListener(this::onLoginClick));
    }

    /**
     * Connects the package list, login refresh and expiry LiveData to their handlers, then calls
     * bindViewModels last to create the payViewModel that QR requests need.
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        // 观察会员套餐数据
        viewModel.getSkuListLiveData().observe(this, this::handleVipSkuList);

        // 登录
        viewModel.getRefreshLiveData().observe(this, this::onLoginStateChanged);

        // 会员过期
        viewModel.getExpiredLiveData().observe(this, this::updateExpireDate);

        // 观察微来支付
        bindViewModels();
    }

    /**
     * The loading state stays until handleVipSkuList replaces it with content or the error view.
     * paymentCallback is cached here for onLoginClick, and onDestroy clears it.
     */
    @Override
    protected void initData() {
        super.initData();

        if (album != null && album.getPriceTypeInfo() != null) {
            priceType = album.getPriceTypeInfo().getPriceType();
            albumIdText = String.valueOf(album.getId());
        }

        // 获取页面回调
        paymentCallback = ServiceLocator.getInstance().getHomeNavigator();

        // 加载中
        getLoadingHelper().showLoading();

        // 加载会员套餐
        viewModel.loadSkuList();

        // 刷新用户信息
        UserHelper.refreshUserInfo();

        // 跟踪页面
        trackPageView();
    }

    /**
     * refreshLoginState runs here while currentMembership is still null, so at this point it only
     * sets the header views.
     */
    @Override
    protected void initView() {
        super.initView();

        // 初始化会员套餐列表
        binding.rvSku.setLayoutManager(new V7LinearLayoutManager(this));
        // With no item animator, the notifyItemChanged calls on focus changes redraw rows without
        // a change animation.
        binding.rvSku.setItemAnimator(null);

        // 创建适配器
        vipSkuAdapter = new VipSkuAdapter();
        // 绑定适配器
        binding.rvSku.setAdapter(vipSkuAdapter);

        // 背景
        Glide.with(this)
                .load(AppConfig.getInstance().getPaymentBackgroundUrl())
                .placeholder(R.drawable.bg_payment_top)
                .error(R.drawable.bg_payment_top)
                .into(binding.bgQr);

        // 绑定品牌信息
        bindBrandInfo();

        // 登录状态
        refreshLoginState();
    }

    @Override
    protected void onDestroy() {
        // 移除延迟计算二维码
        binding.qr.removeCallbacks(qrRefreshTask);

        if (payViewModel != null) {
            payViewModel.stopPolling();
        }

        paymentCallback = null;

        super.onDestroy();
    }

    /**
     * Reloads the package list; used as the error state's retry action.
     */
    private void onBackClick(View view) {
        viewModel.loadSkuList();
    }

    /**
     * Opens VipAgreementActivity with page_type 1 in its extras, whereas openAgreement opens it
     * with no extras.
     */
    private void openAgreementDetail(View view) {
        Intent intent = new Intent(this, VipAgreementActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("page_type", 1);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void openAgreement(View view) {
        Intent intent = new Intent(this, VipAgreementActivity.class);
        startActivity(intent);
    }

    // 登录（如果未登录）
    private void onLoginClick(View view) {
        // Without a navigator the click is ignored. Third-party login is requested first. Only
        // once it exists is the XM login requested, and a user already logged in gets neither.
        if (paymentCallback == null) {
            return;
        }

        if (!UserHelper.isThirdLoggedIn()) {
            paymentCallback.onThirdLoginRequest(this);
            return;
        }

        if (!UserHelper.isLoggedIn()) {
            paymentCallback.onXMLoginRequest(this);
        }
    }

    //电视遥控器事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each lifecycle override wraps the super call in trace instrumentation: a start call
        // before it and an end call after it. onStop has only the call before.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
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

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
