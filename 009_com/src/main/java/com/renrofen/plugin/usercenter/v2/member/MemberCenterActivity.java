/*
 * Runs a TV member-purchase screen that shows the user's profile and two membership statuses, a
 * row of product tabs, a price list, a payment QR code and a strip of poster suggestions.
 * onCreateComplete reads an ExterPayBean from the intent, binds views, asks the CMS remote for
 * suggestions, starts tab-page loading and creates the presenter before calling getPluginNames,
 * which onResume calls again. The presenter's results come back through the VipView callbacks:
 * price data and price clicks lead to refreshQrPrice, which either asks for a login QR when there
 * is no token or submits an order whose QR URL QrBitmapTask renders. Four java.util.Timer fields
 * poll status, poll login, re-request the login QR and re-submit expired orders; each is cancelled
 * before it is replaced, and all four are cancelled in onDestroy. Timer tasks run on the timer's
 * own thread, and only the token-refresh failure path posts back to the UI thread.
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
import android.text.TextUtils;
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
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.listing.FilterPresenterHolder;
import com.renrofen.host.utils.Host;
import com.renrofen.host.utils.ImageLoader;
import com.renrofen.invoker.Navigation;
import com.renrofen.libs.BootGuide;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.router.ActionLauncher;
import com.renrofen.libs.uc.pay.ExterPayBean;
import com.renrofen.libs.util.DeviceUtil;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.libs.util.ToastUtil;
import com.renrofen.logger.LoggerManager;
import com.renrofen.plugin.cms.CmsRemote3;
import com.renrofen.plugin.cms.CmsCallbackStub2;
import com.renrofen.plugin.usercenter.BaseActivity;
import com.renrofen.plugin.usercenter.MainActivity;
import com.renrofen.plugin.usercenter.R;
import com.renrofen.plugin.usercenter.UserCenterPlugin;
import com.renrofen.plugin.usercenter.recycleview.FocusLinearLayoutManager;
import com.renrofen.plugin.usercenter.recycleview.XRecycleView;
import com.renrofen.plugin.usercenter.util.HtmlTagUtils;
import com.renrofen.plugin.usercenter.util.PayUrlBuilder;
import com.renrofen.plugin.usercenter.util.QrCodeUtils;
import com.renrofen.plugin.usercenter.util.TextStyleTagHandler;
import com.renrofen.plugin.usercenter.util.UserCenterUtils;
import com.renrofen.plugin.usercenter.util.UserTokenUtils;
import com.renrofen.plugin.usercenter.v2.CouponActivity;
import com.renrofen.plugin.usercenter.v2.LoginActivity;
import com.renrofen.plugin.usercenter.v2.MyOrderActivity;
import com.renrofen.plugin.usercenter.v2.Pay.PayOrderActivity;
import com.renrofen.plugin.usercenter.v2.Pay.ProductPricesInfoV4;
import com.renrofen.plugin.usercenter.v2.TicketActivity;
import com.renrofen.plugin.usercenter.v2.TimeUtil2;
import com.renrofen.plugin.usercenter.v2.TokenRefreshManager;
import com.renrofen.plugin.usercenter.v2.data.ticket.SubmitOrder;
import com.renrofen.plugin.usercenter.v2.manager.UserCenterRecordManager;
import com.renrofen.plugin.usercenter.v2.model.TencentAccessInfo;
import com.renrofen.plugin.usercenter.v2.presenter.VipPresenter;
import com.renrofen.plugin.usercenter.v2.presenter.VipPresenterImpl;
import com.renrofen.plugin.usercenter.v2.presenter.VipView;
import com.renrofen.plugin.usercenter.v2.view.MemberRadioButton;
import com.renrofen.plugin.usercenter.v2.view.SmoothScrollView;
import com.renrofen.plugin.usercenter.v2.view.UserRelativeLayout;
import com.renrofen.plugin.usercenter.view.ActionFinishCountDownView;
import com.renrofen.plugin.usercenter.view.HorizontalListSuggest;
import com.renrofen.plugin.usercenter.view.SuggestBuilder2;
import com.renrofen.plugin.usercenter.view.SuggestViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdk_interface.VipchargeInterface;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Registered")
@NBSInstrumented
public class MemberCenterActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, FilterPresenterHolder.PagePresenterContract, VipView, PriceSelectListener {
    private View qrFullView;//全屏二维码
    /**
     * Parsed from the "payBean" intent extra. The code checks it for null wherever it is used, and
     * most rules for the pay button read its vipFlag and payStatus.
     */
    private ExterPayBean payBean;
    /**
     * The key handler drives this view's scroll directly: resetScroll when focus moves back up to
     * the tabs, and smoothScrollBy when focus moves to or from the pay button.
     */
    SmoothScrollView scrollView;
    private ImageView avatarImage;
    private TextView userNameText;
    private ImageView vipBadge;
    private ImageView platformBadge;
    private TextView newTvVipText;
    private TextView tencentVipText;
    private TextView newTvVipStatus;
    private TextView tencentVipStatus;
    private ImageView pointButton;
    private ImageView loginButton;
    private ImageView couponButton;
    private ImageView ticketButton;
    private ImageView purchaseHistoryButton;
    private ImageView qrCodeImage;
    /**
     * Holds tabs and divider lines in turn (tab, line, tab), so the second tab is child index 2
     * and not index 1.
     */
    RadioGroup tabGroup;
    private XRecycleView priceRecyclerView;
    private ImageView qrFullImage;//放大二维码控件
    private PriceAdapter priceAdapter;
    private TextView priceText;
    PopupWindow qrPopup;//放大二维码弹窗

    /**
     * Filled by loadAccessToken with "Bearer " plus the stored token, or left empty. It goes out
     * with both the QR request and login polling.
     */
    String token = "";
    private String pendingToken = "";
    private QrCodeUtils utilHelper;

    private LinearLayout qrContainer;
    private UserRelativeLayout focusContainer;
    private TextView agreementText;

    /**
     * Defaults to 30 until an order response supplies its own value. It sets the delay and period
     * of qrRefreshTimer in minutes, so 30 means a new order every 1,800,000 ms.
     */
    private int qrExpireMinutes = 30;
    /**
     * Starts true. showPayFinish clears it, so the completion dialog is built at most once for
     * each activity instance.
     */
    private boolean payFinishShown = true;
    private String orderCode = "";
    /**
     * Only ever 0 or 1. It is 1 when the checked tab's text contains "腾讯", and it indexes both
     * programs and prices.
     */
    private int selectedTabIndex = 0;
    /**
     * The view that DPAD moves send focus back to when returning to the tab row. onCheckedChanged
     * and the delayed runnable in onPageResult set it.
     */
    View selectedTabView;
    private String vipProductId;
    private String contentUuid;
    /**
     * Copied from the selected price. When true, refreshQrPrice creates a continuous order and
     * uses the alternate scan prompt, and an empty QR URL shows the "mounth" drawable.
     */
    private boolean ifContinued;
    /**
     * vipPackageId and priceId are copied from the selected price in refreshQrPrice.
     * defaultPlugins2 adds them to vipPayUrl only when both are positive.
     */
    private int vipPackageId;
    private int priceId;
    /**
     * Price after coupon, in hundredths of the displayed unit and clamped at 0. A value of 0 with
     * an empty QR URL makes showQrCode show the "backgroundnull" drawable.
     */
    private int finalPrice;

    /**
     * Price entry that is currently in effect. updateSelectedPrice sets it from the adapter's
     * selectedIndex, and onPriceSelected sets it directly from a click.
     */
    private ProductPricesInfoV4.ResponseBean.PricesBean selectedPrice;
    /**
     * One ResponseBean per tab, indexed by selectedTabIndex. Its own id becomes the top-level "id"
     * of the order body.
     */
    List<ProductPricesInfoV4.ResponseBean> prices;

    private String contentId;
    private String contentType;
    private String mamId;
    private String title;
    private String action;
    private ExterPayBean.Source source;
    /**
     * Last expiry string seen for each membership. A change in this value is what triggers the
     * pay-finish dialog in onMessage and onRightsChecked.
     */
    private String newTvExpireTime = "";
    private String tencentExpireTime = "";
    /**
     * Copied from the response flags "expireFlag" and "vip". The code treats true as an active
     * membership: false makes the status read 已过期, and only true shows vipBadge or allows the
     * pay-finish dialog.
     */
    private boolean newTvExpired = false;
    private boolean tencentExpired = false;

    /**
     * Programs of the first loaded page. Each tab index picks both the tab title and the banner
     * image from this list.
     */
    private List<Program> programs;
    private final List<String> tabTitles = new ArrayList<>();
    private HorizontalListSuggest suggestList;
    private ImageView bannerImage;
    SuggestBuilder2<SubContent, SuggestViewHolder> suggestView;

    /**
     * State read from the CMS remote at creation and used as the id for the suggestion query. It
     * stays 0 if that call throws.
     */
    private long userId = 0;
    /**
     * HTML prompt with the price inside a red font tag, built by refreshQrPrice. showQrCode
     * displays it only when it has a non-empty QR URL.
     */
    private String priceHint;
    /**
     * loginPollTimer polls login at the server's interval, and payPollTimer re-requests the login
     * QR every expire_in seconds. Both are created by onLoginQrReady and cancelled by
     * onTencentAccessJson.
     */
    private Timer loginPollTimer;
    private Timer payPollTimer;
    /**
     * qrRefreshTimer re-submits the order when its QR expires. userStatusTimer refreshes the
     * token, status and points every 10 seconds while a token exists.
     */
    private Timer qrRefreshTimer;
    Timer userStatusTimer;

    // 用户活动埋点标志
    private boolean activityLogPending = true;
    private String activityId;
    private String activityName;

    VipPresenter presenter;
    /**
     * Created only when the PAGE_PRODUCT boot value is non-empty. Without it onPageResult never
     * runs and no tabs are built.
     */
    private FilterPresenterHolder.FilterServicePresenter pageLoader;
    /**
     * True only when the boot value "showSinglePayBtn" is exactly "1". It lets the pay button
     * appear for payStatus "5".
     */
    private boolean showSinglePayButton = false;
    /**
     * Stays empty until both vipPackageId and priceId are positive, then keeps the last path built
     * from them.
     */
    private String vipPayUrl = "";

    /**
     * Overrides DPAD focus moves that the default focus search gets wrong on this layout: between
     * the top buttons, the tab row, the price list, the pay button, the suggestion row and the QR
     * container. Any branch that moves focus returns true to consume the event. Events no branch
     * handles fall through to the normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Throttles held keys: the first press passes, and after that only every fifth repeat
        // does. With repeats 1 to 10, only repeats 5 and 10 reach the switch.
        if (event.getRepeatCount() > 0 && event.getRepeatCount() % 5 != 0) {
            return true;
        }
        int keyCode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // When focus is in the price list and nothing lies above it, the user is on
                    // the top price item, so focus returns to the selected tab and the scroll view
                    // resets.
                    if (priceRecyclerView != null && priceRecyclerView.hasFocus()) {

                        View next = FocusFinder.getInstance().findNextFocus(priceRecyclerView, priceRecyclerView.findFocus(), View.FOCUS_UP);
                        if (next == null) {
                            if (selectedTabView != null) {
                                scrollView.resetScroll();
                                if (selectedTabView != null) {
                                    selectedTabView.requestFocus();
                                    return true;
                                }
                            }
                        }
                    }
                    // Swallows UP inside the QR container so focus cannot leave it upward. The
                    // scroll position is reset anyway.
                    if (focusContainer != null && focusContainer.hasFocus()) {
                        scrollView.resetScroll();
                        return true;
                    }

                    // UP from a visible pay button returns to the price list's default item.
                    // smoothScrollBy with the negative of the current scrollY scrolls back to the
                    // top.
                    if (pointButton != null && pointButton.getVisibility() == View.VISIBLE
                            && pointButton.hasFocus() && priceRecyclerView != null && priceRecyclerView.getVisibility() == View.VISIBLE) {
                        priceRecyclerView.requestDefaultFocus();
                        scrollView.smoothScrollBy(0 - scrollView.getScrollY());
                        return true;
                    }
                    // With the pay button hidden, UP from the suggestion row skips straight to the
                    // price list. With the button visible, the next branch stops on the button
                    // instead.
                    if (pointButton != null && pointButton.getVisibility() != View.VISIBLE
                            && suggestList != null && suggestList.hasFocus()
                            && priceRecyclerView != null && priceRecyclerView.getVisibility() == View.VISIBLE) {
                        priceRecyclerView.requestDefaultFocus();
                        return true;
                    }
                    if (pointButton != null && pointButton.getVisibility() == View.VISIBLE
                            && suggestList != null && suggestList.hasFocus()) {
                        pointButton.requestFocus();
                        return true;
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // DOWN from any of the four header buttons (login, coupon, ticket, purchase
                    // history) lands on the selected tab, not on the nearest view below.
                    if (loginButton != null && loginButton.hasFocus()) {
                        if (selectedTabView != null) {
                            selectedTabView.requestFocus();
                            return true;
                        }
                    }
                    if (couponButton != null && couponButton.hasFocus()) {
                        if (selectedTabView != null) {
                            selectedTabView.requestFocus();
                            return true;
                        }
                    }
                    if (ticketButton != null && ticketButton.hasFocus()) {
                        if (selectedTabView != null) {
                            selectedTabView.requestFocus();
                            return true;
                        }
                    }
                    if (purchaseHistoryButton != null && purchaseHistoryButton.hasFocus()) {
                        if (selectedTabView != null) {
                            selectedTabView.requestFocus();
                            return true;
                        }
                    }
                    // DOWN from the last price item goes to the pay button and scrolls 200 px when
                    // that button is visible, otherwise to the suggestion row.
                    if (priceRecyclerView != null && priceRecyclerView.hasFocus()) {

                        View next = FocusFinder.getInstance().findNextFocus(priceRecyclerView, priceRecyclerView.findFocus(), View.FOCUS_DOWN);
                        if (next == null) {
                            if (pointButton != null && pointButton.getVisibility() == View.VISIBLE) {
                                pointButton.requestFocus();
                                scrollView.smoothScrollBy(200);
                                return true;
                            }
                            if (suggestList != null) {
                                suggestList.requestFocus();
                                return true;
                            }

                        }
                    }
                    // DOWN from the tab row always enters the price list at its default item.
                    if (tabGroup != null && tabGroup.hasFocus()) {
                        if (priceRecyclerView != null) {
                            priceRecyclerView.requestDefaultFocus();
                            return true;
                        }
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // RIGHT is consumed on the QR container and the agreement text so focus does
                    // not leave the screen's right edge.
                    if (focusContainer != null && focusContainer.hasFocus()) {

                        return true;
                    }
                    if (agreementText != null && agreementText.hasFocus()) {
                        return true;
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // LEFT from the ticket button prefers the login button while it is visible,
                    // and otherwise goes to the selected tab.
                    if (ticketButton != null && ticketButton.hasFocus()) {

                        if (loginButton != null && loginButton.getVisibility() == View.VISIBLE) {
                            loginButton.requestFocus();
                            return true;
                        }
                        if (selectedTabView != null) {
                            selectedTabView.requestFocus();
                            return true;
                        }
                    }
                    // LEFT from the agreement text or the QR container goes back to the price
                    // list. LEFT on the login button is consumed so focus stays there.
                    if (agreementText != null && agreementText.hasFocus()) {
                        if (priceRecyclerView != null) {
                            priceRecyclerView.requestDefaultFocus();
                            return true;
                        }
                    }
                    if (loginButton != null && loginButton.hasFocus()) {
                        return true;
                    }
                    if (focusContainer != null && focusContainer.hasFocus()) {
                        if (priceRecyclerView != null) {
                            priceRecyclerView.requestDefaultFocus();
                            return true;
                        }
                    }
                    // LEFT on the first tab is consumed so focus cannot leave the tab row on that
                    // side.
                    if (tabGroup != null && tabGroup.getChildAt(0) != null && tabGroup.getChildAt(0).hasFocus()) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Sets up the screen in a fixed order: read the pay bean, read the user state, bind views and
     * listeners, start the suggestion query, build the QR popup, start page loading, then create
     * the presenter and call getPluginNames. The presenter must exist before getPluginNames,
     * because that call and prepareLoading skip every request while presenter is null.
     */
    @Override
    protected void onCreateComplete(@Nullable Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        setContentView(R.layout.activity_member_center);
        // The bean's fields are copied only when it parses and isNull() is false. Otherwise
        // vipProductId, contentUuid, contentId and the rest stay null, and the order body sends
        // them as nulls.
        payBean = (ExterPayBean) GsonUtil.fromjson(getIntent().getStringExtra("payBean"), ExterPayBean.class);
        if (payBean != null && !payBean.isNull()) {
            vipProductId = payBean.getVipProductId();
            contentUuid = payBean.getContentUUID();
            contentId = payBean.getContentId();
            contentType = payBean.getContentType();
            mamId = payBean.getMAMID();
            title = payBean.getTitle();
            action = payBean.getAction();
            source = payBean.getSource();
        }
        try {
            // A failure here is only printed, which leaves userId at 0 for the suggestion query
            // below.
            userId = UserCenterPlugin.getAppInfo2().getCmsRemote().getState();

        } catch (Exception e) {
            e.printStackTrace();
        }

        String value = BootGuide.getBaseUrl("showSinglePayBtn");
        // Any value other than "1", including an empty one, leaves the single-pay button option
        // off.
        showSinglePayButton = (TextUtils.isEmpty(value) ? false : "1".equals(value));

        // 获取活动ID和名称
        activityId = getIntent().getStringExtra("activityId");
        activityName = getIntent().getStringExtra("activityName");

        avatarImage = findViewById(R.id.avatar);
        scrollView = findViewById(R.id.root_view);
        vipBadge = findViewById(R.id.newtv_vip_img);
        platformBadge = findViewById(R.id.weixin_qq_img);
        userNameText = findViewById(R.id.user_name);
        newTvVipText = findViewById(R.id.newtv_vip);
        tencentVipText = findViewById(R.id.tencent_vip);
        newTvVipStatus = findViewById(R.id.newtv_vip_data_status);
        tencentVipStatus = findViewById(R.id.tencent_vip_data_status);
        pointButton = findViewById(R.id.point);
        loginButton = findViewById(R.id.login);
        couponButton = findViewById(R.id.coupon);
        ticketButton = findViewById(R.id.ticket);
        purchaseHistoryButton = findViewById(R.id.purchase_history);
        qrCodeImage = findViewById(R.id.id_member_center_qr_code);
        tabGroup = findViewById(R.id.id_select_container);
        priceText = findViewById(R.id.id_member_price);
        qrContainer = findViewById(R.id.ll_price_qr);
        focusContainer = findViewById(R.id.focus_container);
        agreementText = findViewById(R.id.uc_member_tv_agreement);
        suggestList = findViewById(R.id.suggest);
        bannerImage = findViewById(R.id.img);
        pointButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        couponButton.setOnClickListener(this);
        ticketButton.setOnClickListener(this);
        focusContainer.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        purchaseHistoryButton.setOnClickListener(this);
        priceRecyclerView = findViewById(R.id.recyclerview);
        // The scroll view takes focus first so key events have a target before the tabs exist.
        // onPageResult hands focus to a tab and makes it non-focusable again.
        scrollView.setFocusable(true);
        scrollView.requestFocus();

        priceRecyclerView.setLayoutManager(new FocusLinearLayoutManager(priceRecyclerView.getContext()));

        // The suggestion row is found by its tag, not by id. A poster click opens the details page
        // for that item's content type and id.
        suggestView = getWindow().getDecorView().findViewWithTag("detail:vip_new_program_suggest");
        SuggestViewHolder.ViewOptions opts = new SuggestViewHolder.ViewOptions();
        opts.layoutRes = R.layout.default_poster_layout;
        opts.showSuperscript = true;

        suggestView.setSuggestBuilder(new SuggestViewHolder.SuggestViewBinder<>(opts, item -> {
            SubContent content = (SubContent) item;
            ActionLauncher.openDetails(content.getContentType(), content.getContentID());
        }));
        CmsRemote3 remote = UserCenterPlugin.getAppInfo2().getCmsRemote();

        try {
            // The query asks for the first page of 6 items of types "TX-PS;PS". All values are
            // sent as strings.
            Map<String, Object> params = new HashMap<>();
            params.put("contentType", "TX-PS;PS");
            params.put("vipFlag", "filter_0");
            params.put("searchType", "1");
            //查询第 1 页
            params.put("page", "1");
            //查询 6 条数据
            params.put("size", "6");

            // Items are set only when the result reports ok. Parse errors are printed, and
            // failures are ignored, so the row keeps whatever it had.
            remote.fetchByMap(userId, params, new CmsCallbackStub2() {
                @Override
                public void notifyEvent(String json, long userId1) {
                    try {
                        ModelResult<ArrayList<SubContent>> modelResult = GsonUtil.fromjson(json, new TypeToken<ModelResult<ArrayList<SubContent>>>() {}.getType());
                        if (modelResult.isOk()) {
                            suggestView.setItems(modelResult.getData()).refresh();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailed(long userId1, String code, String message) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 初始化二维码全屏弹窗
        qrFullView = LayoutInflater.from(MemberCenterActivity.this).inflate(R.layout.layout_usercenter_qr_code_full, null);
        qrFullImage = qrFullView.findViewById(R.id.layout_usercenter_img_qrcode);
        qrPopup = new PopupWindow(qrFullView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        qrFullView.findViewById(R.id.layout_usercenter_full_screen_qr_root).setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                if (qrPopup != null && qrPopup.isShowing()) {
                    qrPopup.dismiss();
                }
                return true;
            }
            return false;
        });
        qrPopup.setBackgroundDrawable(new BitmapDrawable());

        // Tab pages load only when PAGE_PRODUCT is configured. The result arrives in onPageResult.
        String tabPages = BootGuide.getBaseUrl("PAGE_PRODUCT");
        if (!TextUtils.isEmpty(tabPages)) {
            pageLoader = new FilterPresenterHolder.FilterServicePresenter(this, this);

            pageLoader.loadPages(UserCenterPlugin.getAppInfo2(), tabPages);
        }
        utilHelper = new QrCodeUtils();
        presenter = new VipPresenterImpl(this);
        getPluginNames();

    }

    /**
     * 记录活动购买行为
     */
    private void logActivityBuy(boolean isMember) {
        // Logs nothing unless logging is still pending and the intent supplied both activityId and
        // activityName. The flag is cleared only after LoggerManager accepts the event, so an
        // exception leaves it pending for the next call.
        if (!activityLogPending || TextUtils.isEmpty(activityId) || TextUtils.isEmpty(activityName)) {
            return;
        }
        try {
            JSONObject activitybuy = new JSONObject();
            activitybuy.put("activityId", activityId);
            activitybuy.put("activityName", activityName);
            activitybuy.put("userProperty", isMember ? "会员" : "非会员");
            activitybuy.put("activityValidity", "");
            LoggerManager.get().activitybuyClick(activitybuy);
            activityLogPending = false; // 只记录一次
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when a bean exists, its vipFlag is empty or "0", and its payStatus is
     * non-empty and not "8". For example vipFlag "0" with payStatus "5" gives true, while
     * payStatus "8" gives false. True makes onPageResult select and focus the second tab.
     */
    final boolean defaultPlugins() {
        if (payBean != null) {
            boolean vipFlag = payBean != null && !TextUtils.isEmpty(payBean.getVipFlag()) && !TextUtils.equals(payBean.getVipFlag(), "0");
            if (vipFlag || TextUtils.isEmpty(payBean.getPayStatus()) || TextUtils.equals(payBean.getPayStatus(), "8")) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Asks for the user profile using the app key, the channel id and the stored user id. The
     * result comes back in onUserInfo.
     */
    private void prepareLoading() {
        if (presenter != null) {
            presenter.requestUserInfo(Libs.get().getAppKey(), Libs.get().getChannelId(), SharePreferenceUtils.getUserId(this));
        }
    }

    /**
     * Rebuilds the header from the current token. With a token, it clears the old name and
     * membership text, requests login status, and restarts userStatusTimer. Without a token, it
     * shows the login prompt, clears statuses, the avatar and badges, and sets the pay button from
     * the bean. Both branches end by requesting the user profile.
     */
    final void getPluginNames() {
        if (!TextUtils.isEmpty(UserTokenUtils.getToken())) {
            if (loginButton != null && loginButton.getVisibility() == View.VISIBLE) {
                loginButton.setVisibility(View.INVISIBLE);
            }
            if (newTvVipText != null && newTvVipText.getText().length() > 0) {
                newTvVipText.setText("");
            }
            if (userNameText != null && userNameText.getText().length() > 0) {
                userNameText.setText("");
            }

            if (presenter != null) {
                presenter.requestLoginStatus(UserTokenUtils.getToken());
            }
            // Cancels the old timer before making a new one. Each onResume calls this method, and
            // without the cancel the polling timers would pile up.
            if (userStatusTimer != null) {
                userStatusTimer.cancel();
                userStatusTimer = null;
            }
            /**
             * 更新定时器，每十秒请求一次
             */
            userStatusTimer = new Timer();
            userStatusTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer thread straight away and then every 10,000 ms. When the
                    // token cannot be refreshed, it stops itself and re-runs this method on the UI
                    // thread, which rebuilds the header from whatever token is then stored.
                    if (TokenRefreshManager.getInstance().refreshToken(getApplicationContext())) {
                        if (presenter != null) {
                            presenter.requestStatus(UserTokenUtils.getToken(), Libs.get().getAppKey());
                            presenter.requestPoints(UserTokenUtils.getToken());

                        }
                    } else {
                        cancel();
                        MemberCenterActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getPluginNames();
                            }
                        });
                    }
                }
            }, 0, 10000);
        } else {
            // A user without a token is logged as a non-member purchase entry. Each text is
            // rewritten only when it differs from the target value.
            logActivityBuy(false);
            if (newTvVipText != null && !newTvVipText.getText().equals("登录后同步会员特权")) {
                newTvVipText.setText("登录后同步会员特权");
            }
            if (userNameText != null && !userNameText.getText().equals("请登录")) {
                userNameText.setText("请登录");
            }
            if (tencentVipText != null && !TextUtils.isEmpty(tencentVipText.getText())) {
                tencentVipText.setText("");
            }
            if (tencentVipStatus != null && !TextUtils.isEmpty(tencentVipStatus.getText())) {
                tencentVipStatus.setText("");
            }
            if (newTvVipStatus != null && !TextUtils.isEmpty(newTvVipStatus.getText())) {
                newTvVipStatus.setText("");
            }
            if (avatarImage != null) {
                avatarImage.setImageDrawable(null);
                avatarImage.setBackgroundResource(0);
            }
            if (platformBadge != null && platformBadge.getVisibility() == View.VISIBLE) {
                platformBadge.setVisibility(View.INVISIBLE);
            }
            if (vipBadge != null && vipBadge.getVisibility() == View.VISIBLE) {
                vipBadge.setVisibility(View.INVISIBLE);
            }
            if (loginButton != null && loginButton.getVisibility() != View.VISIBLE) {
                loginButton.setVisibility(View.VISIBLE);
            }
            // Pay button rules when logged out. vipFlag "1" never shows the button. payStatus "5"
            // shows it only when single-pay is enabled and tencentExpired is false. payStatus "4"
            // always shows it. Every other status hides it.
            if (payBean != null) {
                boolean vipFlag = TextUtils.equals(payBean.getVipFlag(), "1");
                if (vipFlag) {
                    if (newTvExpired) {
                        if (pointButton != null && pointButton.getVisibility() == View.VISIBLE) {
                            pointButton.setVisibility(View.GONE);
                        }
                    } else {
                        if (pointButton != null && pointButton.getVisibility() != View.VISIBLE) {
                            pointButton.setVisibility(View.GONE);
                        }
                    }
                } else if (TextUtils.equals(payBean.getPayStatus(), "5")) {
                    if (showSinglePayButton) {
                        if (tencentExpired) {
                            if (pointButton != null && pointButton.getVisibility() == View.VISIBLE) {
                                pointButton.setVisibility(View.GONE);
                            }
                        } else {
                            if (pointButton != null && pointButton.getVisibility() != View.VISIBLE) {
                                pointButton.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (pointButton != null && pointButton.getVisibility() == View.VISIBLE) {
                            pointButton.setVisibility(View.GONE);
                        }
                    }
                } else if (TextUtils.equals(payBean.getPayStatus(), "4")) {
                    if (pointButton != null && pointButton.getVisibility() != View.VISIBLE) {
                        pointButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (pointButton != null && pointButton.getVisibility() == View.VISIBLE) {
                        pointButton.setVisibility(View.GONE);
                    }
                }
            }
        }
        // Runs in both branches, so the profile is requested whether or not a token exists.
        prepareLoading();
    }

    /**
     * Each resume re-checks the login state. This restarts the status timer when a token exists
     * and refreshes the logged-out header when it does not.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        getPluginNames();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Requests a login QR. It refreshes and loads the Bearer token, reads the SDK's guid and qua,
     * builds device info, and builds pay parameters from the bean and vipPayUrl. With vipPackageId
     * 12 and priceId 34, vipPayUrl becomes "/vipPay?vipPackageProductId=12&priceId=34". A null
     * result from PayUrlBuilder becomes an empty string.
     */
    final void defaultPlugins2() {
        if (presenter != null) {
            TokenRefreshManager.getInstance().refreshToken(Host.getContext());
            loadAccessToken();
            final String TENCENT_GUID = TvTencentSdk.getInstance().getGuid();
            String TENCENT_QUA = TvTencentSdk.getInstance().getPluginUpgradeQua();
            String deviceInfo = UserCenterUtils.buildDeviceInfo();
            if (vipPackageId > 0 && priceId > 0) {
                vipPayUrl = "/vipPay?vipPackageProductId=" + vipPackageId + "&priceId=" + priceId;
            }
            String payParams = PayUrlBuilder.buildPayUrl(payBean, vipPayUrl);
            if (TextUtils.isEmpty(payParams)) {
                payParams = "";
            }

            presenter.requestQrCode(token, Libs.get().getClientId(), Libs.get().getAppKey(), Libs.get().getChannelId(), TENCENT_GUID, TENCENT_QUA, payParams, deviceInfo);
        }
    }

    /**
     * Refreshes the token first, then stores it with a "Bearer " prefix in the token field. A
     * missing token leaves the field empty instead of "Bearer ".
     */
    final void loadAccessToken() {
        TokenRefreshManager.getInstance().refreshToken(Host.getContext());
        token = SharePreferenceUtils.getToken(Host.getContext());
        if (!TextUtils.isEmpty(token)) {
            token = "Bearer " + token;
        } else {
            token = "";
        }
    }

    /**
     * Handles only payStatus "5" and "4", using the same rules as the logged-out branch of
     * getPluginNames. Any other status leaves the button as it is.
     */
    private void updatePointVisibility() {
        if (payBean != null) {
            if (TextUtils.equals(payBean.getPayStatus(), "5")) {
                if (showSinglePayButton) {
                    if (tencentExpired) {
                        if (pointButton != null && pointButton.getVisibility() == View.VISIBLE) {
                            pointButton.setVisibility(View.GONE);
                        }
                    } else {
                        if (pointButton != null && pointButton.getVisibility() != View.VISIBLE) {
                            pointButton.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (pointButton != null && pointButton.getVisibility() == View.VISIBLE) {
                        pointButton.setVisibility(View.GONE);
                    }
                }
            } else if (TextUtils.equals(payBean.getPayStatus(), "4")) {
                if (pointButton != null && pointButton.getVisibility() != View.VISIBLE) {
                    pointButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Handles the membership list returned as a JSON array and reads only its first entry. It
     * updates the product name, the expiry text, the login button and the badge only when the
     * expiry changed since the last call, and may show the pay-finish dialog. Parse errors are
     * printed and the UI is left unchanged.
     */
    @Override
    public void onMessage(String message) {
        try {
            if (message.length() < 5) {
                requestTencentVipStatus();
                logActivityBuy(false);
            }
            JSONArray jsonArray = new JSONArray(message);
            if (jsonArray.length() > 0) {
                JSONObject item0 = jsonArray.getJSONObject(0);
                String productName = item0.optString("productName");
                String endDatetime = item0.optString("endDatetime");
                tencentExpired = item0.optBoolean("vip");
                requestTencentVipStatus();

                // An unchanged, non-empty end date returns here, so repeated polls with the same
                // data skip all UI work.
                if (TextUtils.isEmpty(endDatetime) || !TextUtils.equals(endDatetime, tencentExpireTime)) {
                    //支付成功逻辑
                    boolean isRenewal;
                    // isRenewal is true when the new end date is later than the stored one. For
                    // example, a stored date one month earlier than the new date gives true and
                    // the success title, and a later stored date gives the cancellation title.
                    TimeUtil2.init();
                    long expire = TimeUtil2.parseDateMillis(tencentExpireTime);
                    TimeUtil2.init();
                    isRenewal = expire < TimeUtil2.parseDateMillis(endDatetime);
                    // The dialog needs both dates non-empty, an active flag and a changed date.
                    // The first response only records the date because tencentExpireTime starts
                    // empty.
                    if (!TextUtils.isEmpty(endDatetime) && !TextUtils.isEmpty(tencentExpireTime) && tencentExpired && !TextUtils.equals(endDatetime, tencentExpireTime)) {
                        showPayFinish(isRenewal, endDatetime);
                    }
                    tencentExpireTime = endDatetime;
                } else {
                    return;
                }
                // Displays 已过期 in place of the date when the flag is false, and logs the purchase
                // entry with the flag as the member state.
                tencentVipText.setText(productName);
                if (!tencentExpired) {
                    endDatetime = "已过期";
                }
                logActivityBuy(tencentExpired);
                tencentVipStatus.setText(endDatetime);
                if (loginButton != null && loginButton.getVisibility() == View.VISIBLE) {
                    loginButton.setVisibility(View.INVISIBLE);
                }
                if (tencentExpired && vipBadge != null) {
                    vipBadge.setImageResource(R.drawable.uc_head_member_mark_v4);
                    vipBadge.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests rights for the bean's content with the current token, app key and channel. It falls
     * back to updatePointVisibility when there is no presenter, bean, source or content UUID.
     */
    private void requestTencentVipStatus() {
        if (presenter != null && payBean != null && payBean.getSource() != null && !TextUtils.isEmpty(payBean.getContentUUID())) {
            presenter.requestRights(UserTokenUtils.getToken(), Libs.get().getAppKey(), Libs.get().getChannelId(), payBean.getContentUUID(), "3.1", payBean.getSource().getValue());
        } else {
            updatePointVisibility();
        }
    }

    /**
     * Acts only when vipFlag is "1", and never shows the button: both branches can only set it to
     * GONE.
     */
    private void updateNewTvPointVisibility() {
        if (payBean != null) {
            boolean vipFlag = TextUtils.equals(payBean.getVipFlag(), "1");
            if (vipFlag) {
                if (newTvExpired) {
                    if (pointButton != null && pointButton.getVisibility() == View.VISIBLE) {
                        pointButton.setVisibility(View.GONE);
                    }
                } else {
                    if (pointButton != null && pointButton.getVisibility() != View.VISIBLE) {
                        pointButton.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Handles a JSON object whose "rights" field holds a JSON array as a string, and reads its
     * first entry. The product name is always set. Status, login button and badge change only when
     * expireTime differs from the last value seen, using the same dialog and 已过期 rules as
     * onMessage.
     */
    @Override
    public void onRightsChecked(String result) {
        try {
            if (result.length() < 5) {
                requestNewTvRights();
            }
            JSONObject initSource = new JSONObject(result);
            String initSourceRights = initSource.optString("rights");
            JSONArray jsonArray = new JSONArray(initSourceRights);
            JSONObject item0 = jsonArray.getJSONObject(0);
            String productName = item0.optString("productName");
            String expireDate = item0.optString("expireTime");
            // expireFlag true is treated as active: it allows the badge and the dialog, and false
            // shows 已过期.
            newTvExpired = item0.optBoolean("expireFlag");
            requestNewTvRights();
            newTvVipText.setText(productName);
            if (TextUtils.isEmpty(expireDate) || !TextUtils.equals(expireDate, newTvExpireTime)) {
                //支付成功逻辑
                boolean isRenewal;
                TimeUtil2.init();
                long expire = TimeUtil2.parseDateMillis(newTvExpireTime);
                TimeUtil2.init();
                isRenewal = expire < TimeUtil2.parseDateMillis(expireDate);
                if (!TextUtils.isEmpty(expireDate) && !TextUtils.isEmpty(newTvExpireTime) && newTvExpired && !TextUtils.equals(expireDate, newTvExpireTime)) {
                    showPayFinish(isRenewal, expireDate);
                }
                newTvExpireTime = expireDate;
            } else {
                return;
            }
            if (!newTvExpired) {
                expireDate = "已过期";
            }
            newTvVipStatus.setText(expireDate);
            if (loginButton != null && loginButton.getVisibility() == View.VISIBLE) {
                loginButton.setVisibility(View.INVISIBLE);
            }
            if (newTvExpired && vipBadge != null) {
                vipBadge.setImageResource(R.drawable.uc_head_member_mark_v4);
                vipBadge.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the same rights request as requestTencentVipStatus. It differs only in the fallback
     * when the request cannot be made, which here updates the pay button from vipFlag.
     */
    private void requestNewTvRights() {
        if (presenter != null && payBean != null && payBean.getSource() != null && !TextUtils.isEmpty(payBean.getContentUUID())) {
            presenter.requestRights(UserTokenUtils.getToken(), Libs.get().getAppKey(), Libs.get().getChannelId(), payBean.getContentUUID(), "3.1", payBean.getSource().getValue());
        } else {
            updateNewTvPointVisibility();
        }
    }

    /**
     * Only shows a toast. Timers and the token are not touched here.
     */
    @Override
    public void userOffline(String message) {
        ToastUtil.showToast(this, "您的账户已掉线");
    }

    /**
     * Sets the avatar (only when a URL is present), the nickname and the platform badge from the
     * profile JSON. Any parse or view error is printed and leaves the remaining fields as they
     * were.
     */
    @Override
    public void onUserInfo(String result) {
        //整理用户信息
        try {
            JSONObject lastJsonObject = new JSONObject(result);
            String headImg = lastJsonObject.optString("avatar");
            String nickName = lastJsonObject.optString("nick_name");
            int userType = lastJsonObject.optInt("type");
            if (!TextUtils.isEmpty(headImg)) {
                ImageLoader.loadDrawable(avatarImage, com.qihoo360.replugin.c.a, headImg, 0, 0, false, null);
            }
            userNameText.setText(nickName);
            // Types 7 and 11 choose a specific badge image. Every other type hides the badge.
            switch (userType) {
                case 7:
                    platformBadge.setImageResource(R.drawable.uc_head_member_mark_qq_v4);
                    platformBadge.setVisibility(View.VISIBLE);
                    break;
                case 11:
                    platformBadge.setImageResource(R.drawable.uc_head_member_mark_tx_v4);
                    platformBadge.setVisibility(View.VISIBLE);
                    break;
                default:
                    platformBadge.setVisibility(View.INVISIBLE);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a login QR response. It renders verification_uri as the QR, then restarts two
     * timers: one polls login with device_code every "interval" seconds, and one requests a fresh
     * QR every "expire_in" seconds. With interval 5 and expire_in 300, polling runs every 5,000 ms
     * and the QR is renewed every 300,000 ms.
     */
    @Override
    public void onLoginQrReady(String result) {
        Log.d("MemberCenterDebug", "getLoginQrSuccess");
        try {
            JSONObject jsonObject = new JSONObject(result);
            String verificationUri = jsonObject.optString("verification_uri");
            final String deviceCode = jsonObject.optString("device_code");
            int expire_in = jsonObject.optInt("expire_in");
            int pollingInterval = jsonObject.optInt("interval");
            showQrCode(verificationUri);
            // Cancelling first keeps at most one login poller. onTencentAccessJson cancels both
            // timers once login succeeds.
            if (loginPollTimer != null) {
                loginPollTimer.cancel();
                loginPollTimer = null;
            }
            loginPollTimer = new Timer();
            loginPollTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (presenter != null) {
                        // Reloads the token on every tick, so polling uses whatever token the
                        // refresh manager currently stores.
                        loadAccessToken();
                        presenter.pollLoginStatus(token, deviceCode);
                    }
                }
            }, pollingInterval * 1000, pollingInterval * 1000);

            if (payPollTimer != null) {
                payPollTimer.cancel();
                payPollTimer = null;
            }
            payPollTimer = new Timer();
            payPollTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    defaultPlugins2();
                }
            }, expire_in * 1000, expire_in * 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * With an empty URL it clears the price text and shows a placeholder chosen by the price type:
     * "mounth" for continuous prices, "backgroundnull" when finalPrice is 0, otherwise the default
     * QR image. With a URL it starts background QR generation at the height_342px size and shows
     * priceHint when it has one. The full-screen popup image always gets the same content as the
     * inline image.
     */
    private void showQrCode(String imgUrl) {
        Log.d("MemberCenterDebug", "imgUrl:" + imgUrl + ",mIfContinue:" + ifContinued + ",price:" + finalPrice);
        if (TextUtils.isEmpty(imgUrl)) {
            priceText.setText("");
            if (ifContinued) {
                qrCodeImage.setBackgroundResource(0);
                qrCodeImage.setImageDrawable(null);
                qrContainer.setBackground(getResources().getDrawable(R.drawable.mounth));
                qrFullImage.setImageDrawable(getResources().getDrawable(R.drawable.mounth));
            } else {
                if (finalPrice == 0) {
                    qrCodeImage.setBackgroundResource(0);
                    qrCodeImage.setImageDrawable(null);
                    qrContainer.setBackground(getResources().getDrawable(R.drawable.backgroundnull));
                    qrFullImage.setImageDrawable(getResources().getDrawable(R.drawable.backgroundnull));
                } else {
                    qrContainer.setBackgroundResource(R.drawable.shape_qr_code_bg);
                    qrCodeImage.setBackgroundResource(R.drawable.default_member_center_qr_code_v2);
                    qrCodeImage.setImageDrawable(null);
                    qrFullImage.setImageDrawable(getResources().getDrawable(R.drawable.default_member_center_qr_code_v2));
                }
            }
        } else {
            qrContainer.setBackgroundResource(R.drawable.shape_qr_code_bg);
            QrBitmapTask task = new QrBitmapTask(getResources().getDimensionPixelOffset(R.dimen.height_342px));
            task.execute(imgUrl);
            qrCodeImage.setBackgroundResource(0);
            if (!TextUtils.isEmpty(priceHint)) {
                priceText.setText(HtmlTagUtils.fromHtml(priceHint, new TextStyleTagHandler()));
            }
        }
    }

    /**
     * Handles a successful login. It stops both login timers, saves the owner token when it has an
     * access or refresh token and marks the session logged in, then passes the account to the
     * SDK's charge object for types 0 and 1. Finally getPluginNames rebuilds the header under the
     * new token.
     */
    @Override
    public void onTencentAccessJson(String tencentAccessJson) {
        // 清理定时器
        if (loginPollTimer != null) {
            loginPollTimer.cancel();
            loginPollTimer = null;
        }
        if (payPollTimer != null) {
            payPollTimer.cancel();
            payPollTimer = null;
        }

        try {
            TencentAccessInfo info = GsonUtil.fromjson(tencentAccessJson, TencentAccessInfo.class);
            if (info != null && info.getOwner_token() != null) {
                TencentAccessInfo.OwnerToken ownerToken = info.getOwner_token();
                if (!TextUtils.isEmpty(ownerToken.getAccess_token()) || !TextUtils.isEmpty(ownerToken.getRefresh_token())) {
                    UserTokenUtils.saveToken(ownerToken);
                    SharePreferenceUtils.setTencentLoginStatus(true);
                    UserCenterRecordManager.getInstance().synchronizationUserBehavior(Host.getContext());
                    UserCenterUtils.setLogin(true);
                }
            }

            // 同步腾讯账号信息
            if (info.getType() == 0 || info.getType() == 1) {
                VipchargeInterface.AccountInfo mAccountInfo = new VipchargeInterface.AccountInfo();
                mAccountInfo.kt_login = info.getType() == 0 ? "qq" : "wx";
                mAccountInfo.open_id = info.getOpen_id();
                mAccountInfo.access_token = info.getAccess_token();
                mAccountInfo.vuserid = info.getVu_serid();
                mAccountInfo.vusession = info.getVu_session();

                VipchargeInterface mVipCharge = TvTencentSdk.getInstance().getVipchargeObj();
                if (mVipCharge != null) {
                    mVipCharge.setAccountInfo(mAccountInfo);
                }
            }
            getPluginNames();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the radio button's own selected styling in step with its checked state. On a check it
     * records the tab, swaps the banner, tells the adapter which tab to list, and recomputes the
     * selected price and QR.
     */
    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView instanceof MemberRadioButton) {
            ((MemberRadioButton) buttonView).setSelectedTab(isChecked);
        }
        if (isChecked) {
            selectedTabView = buttonView;
            // The tab index comes from the title text: any title containing "腾讯" is index 1. Two
            // titles that both contain it would both map to 1.
            if (buttonView.getText().toString().contains("腾讯")) {
                selectedTabIndex = 1;
            } else {
                selectedTabIndex = 0;
            }
            // The banner changes only when programs has an entry for this index. The same drawable
            // is used while loading and on error.
            if (programs != null && programs.size() > selectedTabIndex) {
                String imgUrl = programs.get(selectedTabIndex).getImg();
                ImageLoader.loadDrawable(bannerImage, com.qihoo360.replugin.c.a, imgUrl,
                        R.drawable.focus_1680_128, R.drawable.focus_1680_128, false, null);
            }
            if ((PriceAdapter) priceRecyclerView.getAdapter() != null) {
                PriceAdapter adapter = (PriceAdapter) priceRecyclerView.getAdapter();
                adapter.selectedTab = selectedTabIndex;
                adapter.notifyDataSetChanged();
            }
            updateSelectedPrice();
            refreshQrPrice();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    /**
     * Picks the price at the adapter's selectedIndex within the current tab's response. It stays
     * null when the tab, response, list or index is missing or out of range, and refreshQrPrice
     * then does nothing.
     */
    private void updateSelectedPrice() {
        selectedPrice = null;
        if (prices != null && prices.size() > selectedTabIndex) {
            ProductPricesInfoV4.ResponseBean response = prices.get(selectedTabIndex);
            int selectedIndex = ((PriceAdapter) priceRecyclerView.getAdapter()).selectedIndex;
            if (response != null && response.getPrices() != null && selectedIndex >= 0
                    && response.getPrices().size() > selectedIndex) {
                selectedPrice = response.getPrices().get(selectedIndex);
            }
        }
    }

    /**
     * Stores the responses. It creates the adapter once, and on later loads replaces the adapter's
     * list in place, then redraws for the current tab and recomputes the price and QR.
     */
    @Override
    public void onPricesLoaded(ProductPricesInfoV4 productPrices) {
        prices = productPrices.getResponse();
        if (priceAdapter == null) {
            priceAdapter = new PriceAdapter(prices, selectedTabIndex, this);
            priceRecyclerView.setAdapter(priceAdapter);
        } else {
            priceAdapter.prices = prices;
        }
        if ((PriceAdapter) priceRecyclerView.getAdapter() != null) {
            PriceAdapter adapter = (PriceAdapter) priceRecyclerView.getAdapter();
            adapter.selectedTab = selectedTabIndex;
            adapter.notifyDataSetChanged();
        }
        updateSelectedPrice();
        refreshQrPrice();
    }

    /**
     * Derives the order for the selected price. The coupon is truncated to an int and subtracted
     * from the discounted price, with 0 as the floor. The result divided by 100 becomes the red
     * price in priceHint. For example priceDiscount 2990 and coupon 500.0 give finalPrice 2490,
     * shown as "24.9"; coupon 3500 gives 0, shown as "0".
     */
    private void refreshQrPrice() {
        if (selectedPrice != null) {
            ifContinued = selectedPrice.isIfContinued();
            int couponAmount = selectedPrice.getCouponAmount() != null ? (int) Double.parseDouble(String.valueOf(selectedPrice.getCouponAmount())) : 0;
            int priceDiscount = selectedPrice.getPriceDiscount();
            int finaldPrice = 0;

            priceId = selectedPrice.getId();
            vipPackageId = selectedPrice.getPrdId();

            finalPrice = (priceDiscount - couponAmount) >= 0 ? (priceDiscount - couponAmount) : finaldPrice;
            String priceV4 = BigDecimal.valueOf(finalPrice).divide(new BigDecimal(100)).toString();
            String hint = "<font color='#d0021b' size='24'>" + priceV4 + "</font>";

            // Without a token, the login QR is requested instead of an order. After login,
            // getPluginNames and later price events reach the order branch below.
            if (TextUtils.isEmpty(UserTokenUtils.getToken())) {
                defaultPlugins2();
            }
            if (ifContinued) {
                priceHint = "请微信扫码支付  " + hint + "  元";
            } else {
                priceHint = "请扫码支付  " + hint + "  元";
            }

            // A continuous price goes to createContinueOrder and any other to createSingleOrder.
            // Both results are expected in onOrderSubmitted.
            if (!TextUtils.isEmpty(UserTokenUtils.getToken())) {
                RequestBody requestBody = buildOrderRequestBody();

                // 根据支付类型选择接口
                if (ifContinued) {
                    presenter.createContinueOrder(UserTokenUtils.getToken(), requestBody);
                } else {
                    presenter.createSingleOrder(UserTokenUtils.getToken(), requestBody);
                }
            }
        }
    }

    /**
     * Builds the order JSON from five sub-objects: content, price, activity, terminal and voucher,
     * plus the current tab response's id. Each put is wrapped separately, so one failing field
     * leaves the others in place.
     */
    private RequestBody buildOrderRequestBody() {
        JSONObject contentCheckDTO = new JSONObject();
        try {
            contentCheckDTO.put("id", contentUuid);
            // entryPoint is "activity" when both activity extras are set, otherwise "detail" when
            // a title exists, otherwise "cboxUser".
            if (!TextUtils.isEmpty(activityId) && !TextUtils.isEmpty(activityName)) {
                contentCheckDTO.put("entryPoint", "activity");
            } else if(!TextUtils.isEmpty(title)) {
                contentCheckDTO.put("entryPoint", "detail");
            }else {
                contentCheckDTO.put("entryPoint", "cboxUser");
            }
            contentCheckDTO.put("name", title);
            contentCheckDTO.put("contentId", contentId);
            contentCheckDTO.put("contentType", contentType);
            contentCheckDTO.put("source", mamId);
            contentCheckDTO.put("appKey", Libs.get().getAppKey());
            contentCheckDTO.put("channelId", Libs.get().getChannelId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject priceDTO = new JSONObject();
        try {
            priceDTO.put("id", selectedPrice.getId());
            // The price sent is the clamped finalPrice computed in refreshQrPrice, not the raw
            // list price.
            priceDTO.put("price", finalPrice);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject activityDTO = new JSONObject();
        try {
            activityDTO.put("id", selectedPrice.getActivityId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject terminalDTO = new JSONObject();
        try {
            terminalDTO.put("versionNo", DeviceUtil.getAppVersion(this));
            terminalDTO.put("mac", SystemUtils.getMac(this));
            terminalDTO.put("sourceFrom", "TV");
            terminalDTO.put("channelPage", Navigation.get().getCurrentNavTitle());
            terminalDTO.put("uuid", (String) SPrefUtils.getValue(Constant.UUID_KEY, ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject voucherDTO = new JSONObject();
        try {
            voucherDTO.put("code", selectedPrice.getCouponCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject data = new JSONObject();
        try {
            data.put("id",prices.get(selectedTabIndex).getId());
            data.put("voucherDTO", voucherDTO);
            data.put("contentCheckDTO", contentCheckDTO);
            data.put("priceDTO", priceDTO);
            data.put("activityDTO", activityDTO);
            data.put("terminalDTO", terminalDTO);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sends the JSON as an "application/json" OkHttp body.
        return RequestBody.create(
                MediaType.parse("application/json"),
                data.toString()
        );
    }

    /**
     * Reads the order result. On error code 0 it keeps the order code, QR URL and expiry minutes.
     * Codes 60011 and 62007 only re-request the user profile and return, so the current QR stays.
     * Any other error falls through with an empty URL, and showQrCode then shows a placeholder.
     */
    @Override
    public void onOrderSubmitted(String orderResult) {
        try {
            Log.d("MemberCenterDebug", "submitOrderSuccess: " + orderResult);
            SubmitOrder order = GsonUtil.fromjson(orderResult, SubmitOrder.class);
            orderCode = "";
            String qrcodeUrl = "";
            if (order.getErrorCode() == 0) {
                SubmitOrder.ResponseBean response = order.getResponse();
                if (response != null) {
                    orderCode = response.getCode();
                    qrcodeUrl = response.getQrCodeUrl();
                    qrExpireMinutes = response.getQrExpireTime();
                }
            } else {
                if (60011 == order.getErrorCode()) {
                    prepareLoading();
                    return;
                }
                if (62007 == order.getErrorCode()) {
                    prepareLoading();
                    return;
                }
            }

            // 二维码过期后重新下单
            if (!TextUtils.isEmpty(qrcodeUrl)) {
                if (qrRefreshTimer != null) {
                    qrRefreshTimer.cancel();
                    qrRefreshTimer = null;
                }
                qrRefreshTimer = new Timer();
                qrRefreshTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        refreshQrPrice();
                    }
                }, qrExpireMinutes * 60 * 1000, qrExpireMinutes * 60 * 1000);
            }
            showQrCode(qrcodeUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops all four timers so none can call back into the finished activity, and closes the QR
     * popup if it is open.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (userStatusTimer != null) {
            userStatusTimer.cancel();
            userStatusTimer = null;
        }
        if (loginPollTimer != null) {
            loginPollTimer.cancel();
            loginPollTimer = null;
        }
        if (qrRefreshTimer != null) {
            qrRefreshTimer.cancel();
            qrRefreshTimer = null;
        }
        if (payPollTimer != null) {
            payPollTimer.cancel();
            payPollTimer = null;
        }
        if (qrPopup != null && qrPopup.isShowing()) {
            qrPopup.dismiss();
        }
    }

    /**
     * Builds a countdown dialog once per instance. The title is the success string when the new
     * date is later and "您已取消权益" otherwise, and the subtitle carries the date. Both timeout and OK
     * finish the activity.
     */
    private void showPayFinish(boolean isRenewal, String endDate) {
        if (payFinishShown) {
            payFinishShown = false;
            String prompt = getResources().getString(R.string.usercenter_pay_success);
            if (!isRenewal) {
                prompt = "您已取消权益";
            }
            ActionFinishCountDownView.Builder builder = new ActionFinishCountDownView.Builder();
            builder.activity = this;
            builder.listener = new ActionFinishCountDownView.ActionFinishCountDownListener() {
                @Override
                public void onFinish() {
                    finish();
                }

                @Override
                public void onClickOK() {
                    finish();
                }
            };
            builder.title = prompt;
            builder.subTitle = String.format(getResources().getString(R.string.usercenter_pay_time), endDate);
            builder.build();
        }
    }

    @Override
    public void onError(Context context, String message, String stackMessage) {

    }

    public void tip(Context context, String message) {

    }

    /**
     * Builds the tabs from the first page's programs. A bean that reports isNewTvVip gets only the
     * first program as a tab, while every other case gets the first two, with a divider line
     * inflated between neighbouring tabs.
     */
    @Override
    public void onPageResult(List<Page> pages) {
        if (pages != null && pages.size() > 0) {
            programs = pages.get(0).getPrograms();
        }
        if (programs != null && programs.size() > 0) {
            if (payBean != null) {
                boolean vipFlag = payBean.isNewTvVip();
                if (vipFlag) {
                    tabTitles.clear();
                    tabTitles.add(programs.get(0).getTitle());
                } else {
                    tabTitles.clear();
                    tabTitles.add(programs.get(0).getTitle());
                    tabTitles.add(programs.get(1).getTitle());
                }
            } else {
                tabTitles.clear();
                tabTitles.add(programs.get(0).getTitle());
                tabTitles.add(programs.get(1).getTitle());
            }
            if (tabTitles != null && tabTitles.size() > 0) {
                List<String> tabName = tabTitles;
                for (int i = 0; i < tabName.size(); i++) {
                    MemberRadioButton newTab = (MemberRadioButton) LayoutInflater.from(getApplicationContext()).inflate(R.layout.member_center_tab_item, tabGroup, false);
                    newTab.setText(tabName.get(i));
                    newTab.setTextColor(Color.parseColor("#80FFFFFF"));
                    newTab.setTag(String.format(Locale.getDefault(), "TAB_%d", 0));
                    newTab.setOnCheckedChangeListener(this);
                    // When defaultPlugins is true the second tab starts selected, otherwise the
                    // first. Only the radio button's styling changes here, not its checked state.
                    if (defaultPlugins()) {
                        if (i == 1) {
                            newTab.setSelectedTab(true);
                        } else {
                            newTab.setSelectedTab(false);
                        }
                    } else {
                        if (i == 0) {
                            newTab.setSelectedTab(true);
                        } else {
                            newTab.setSelectedTab(false);
                        }
                    }
                    tabGroup.addView(newTab);
                    if (i < tabName.size() - 1) {
                        View line = LayoutInflater.from(getApplicationContext()).inflate(R.layout.line, tabGroup, false);
                        tabGroup.addView(line);
                    }
                }
                // Waits 300 ms for the tabs to be laid out, then focuses the default tab and makes
                // the scroll view non-focusable. Child index 2 is the second tab because a divider
                // sits at index 1.
                MainLooper.get().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (tabGroup != null && tabGroup.getChildCount() > 0) {
                            if (selectedTabView != null && selectedTabView.getParent() != null) {
                                selectedTabView.requestFocus();
                            }
                            if (defaultPlugins()) {
                                selectedTabView = tabGroup.getChildAt(2);
                            } else {
                                selectedTabView = tabGroup.getChildAt(0);
                            }
                            selectedTabView.requestFocus();
                            scrollView.setFocusable(false);
                        }

                    }
                }, 300);
            }
        }
    }

    @Override
    public void loadingComplete() {

    }

    @Override
    public void startLoading() {

    }

    /**
     * Opens the screen chosen by the clicked view. The ticket, coupon, history and pay buttons
     * open their own page when a token exists, and otherwise open login with a bean naming the
     * page to return to. The QR container opens the full-screen popup, and clicks that set no
     * target end without navigating.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        Class ac = null;
        boolean finishSelf = false;
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.login:
                ExterPayBean loginBean = new ExterPayBean();
                loginBean.setFrom(ExterPayBean.From.MEMBER_CENTER);
                intent.putExtra("payBean", GsonUtil.toJson(loginBean));
                ac = LoginActivity.class;
                break;
           case R.id.ticket:
                if (!TextUtils.isEmpty(UserTokenUtils.getToken())) {
                    ac = TicketActivity.class;
                } else {
                    ExterPayBean bean;
                    bean = new ExterPayBean();
                    bean.setFrom(ExterPayBean.From.MEMBER_CENTER);
                    bean.setAppointPage(ExterPayBean.AppointPage.TICKET_PAGE);
                    intent.putExtra("payBean", GsonUtil.toJson(bean));
                    ac = LoginActivity.class;
                }
                break;
            case R.id.coupon:
                if (!TextUtils.isEmpty(UserTokenUtils.getToken())) {
                    ac = CouponActivity.class;
                } else {
                    ExterPayBean bean;
                    bean = new ExterPayBean();
                    bean.setFrom(ExterPayBean.From.MEMBER_CENTER);
                    bean.setAppointPage(ExterPayBean.AppointPage.COUPON_PAGE);
                    intent.putExtra("payBean", GsonUtil.toJson(bean));
                    ac = LoginActivity.class;
                }
                break;
            case R.id.purchase_history:
                if (!TextUtils.isEmpty(UserTokenUtils.getToken())) {
                    ac = MyOrderActivity.class;
                } else {
                    ExterPayBean bean;
                    bean = new ExterPayBean();
                    bean.setFrom(ExterPayBean.From.MEMBER_CENTER);
                    bean.setAppointPage(ExterPayBean.AppointPage.ORDER_PAGE);
                    intent.putExtra("payBean", GsonUtil.toJson(bean));
                    ac = LoginActivity.class;
                }
                break;
            case R.id.focus_container:
                qrPopup.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
                break;
            case R.id.uc_member_tv_agreement:
                // On the second tab the agreement screen also gets isTx=true.
                if (selectedTabIndex == 1) {
                    intent.putExtra("isTx", true);
                }
                ac = MemberAgreementActivity.class;
                break;
            // Logged in, the pay button opens the order page with the current bean and
            // "payChannelOnly". Logged out, it opens login with the bean and finishes this screen.
            case R.id.point:
                if (!TextUtils.isEmpty(UserTokenUtils.getToken())) {
                    intent.putExtra("payBean", GsonUtil.toJson(payBean));
                    intent.putExtra("from", "payChannelOnly");
                    ac = PayOrderActivity.class;
                } else {
                    intent.putExtra("payBean", GsonUtil.toJson(payBean));
                    intent.putExtra("from", "MemberCenterAcitivty");
                    ac = LoginActivity.class;
                    finishSelf = true;
                }
                break;
            default:
                break;
        }

        if (ac == null) {
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        intent.setClass(this, ac);
        startActivity(intent);
        // Opening the order page always finishes this screen, as do the login route from the pay
        // button and any route that targets MainActivity.
        if (ac == MainActivity.class || ac == PayOrderActivity.class) {
            finishSelf = true;
        }
        if (finishSelf) {
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * After a login status result, a logged-in user never sees the pay button. For a logged-out
     * user, both visibility rules run in turn, the pay-status one first and then the vipFlag one.
     */
    @Override
    public void onLoginState(boolean isLoginSuccess) {
        if (!isLoginSuccess) {
            updatePointVisibility();
            updateNewTvPointVisibility();
        } else {
            if (pointButton != null && pointButton.getVisibility() == View.VISIBLE) {
                pointButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A price click skips updateSelectedPrice, so the clicked entry is used even if the adapter's
     * selectedIndex says otherwise.
     */
    @Override
    public void onPriceSelected(ProductPricesInfoV4.ResponseBean.PricesBean price) {
        selectedPrice = price;
        refreshQrPrice();
    }

    /**
     * Generates a square QR bitmap for the URL off the UI thread. On the UI thread it puts the
     * bitmap into both the inline and the popup image views.
     */
    public final class QrBitmapTask extends AsyncTask<String, Bitmap, Bitmap> {
        private int qrSize = 0;

        QrBitmapTask(int size) {
            this.qrSize = size;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap result = null;
            String content = params[0];
            result = QrCodeUtils.createQrBitmap(content, qrSize, qrSize);
            return result;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A null bitmap leaves both images as showQrCode left them, which is an empty image
            // with a cleared background.
            if (bitmap != null) {
                if (qrCodeImage != null) {
                    qrCodeImage.setImageBitmap(bitmap);
                }
                if (qrFullImage != null) {
                    qrFullImage.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * The lifecycle overrides from here down wrap the base calls with the monitoring agent's begin
     * and end hooks and add no screen logic.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
