/*
 * Purchase screen where a horizontal tab row and a view pager show one MemberProductsFragment per
 * package, rebuilt from UserInfoPresenter's PayView callbacks. An optional JSON ExterPayBean from
 * the intent decides whether all packages or only the first are shown and which tab starts
 * selected. Buying goes through checkLoginThen, which first sends the user to login or account
 * binding and stores pendingAction so onActivityResult can resume the purchase in
 * PayOrderActivity. The focus methods pass D-pad focus between the login view, the tabs, the
 * product list, the only button and the agreement.
 */
package com.renrofen.plugin.usercenter.payv4;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.renrofen.host.utils.ImageLoader;
import com.renrofen.libs.Libs;
import com.renrofen.cms.bean.ExterPayBean;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.utils.ToastUtil;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.plugin.usercenter.BaseActivity;
import com.renrofen.plugin.usercenter.R;
import com.renrofen.plugin.usercenter.bean.UserInfoK;
import com.renrofen.plugin.details.conn.log.LogUploadUtils;
import com.renrofen.plugin.usercenter.v2.BindAccountActivity;
import com.renrofen.plugin.usercenter.v2.LoginActivity;
import com.renrofen.plugin.usercenter.v2.Pay.PayOrderActivity;
import com.renrofen.plugin.usercenter.v2.Pay.ProductPricesInfoV4;
import com.renrofen.plugin.usercenter.v2.presenter.PayView;
import com.renrofen.plugin.usercenter.v2.presenter.UserInfoPresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class PayChannelActivity extends BaseActivity implements
        MemberProductsFragment.ItemClickListener,
        MemberProductsFrameLayout.FocusEdgeListener,
        MemberTabAdapter.TabCallback, PayView {
    private final String TAG = "PayChannelActivity";

    TextView titleView;
    ImageView loginView;

    private NewTVViewPager viewPager;
    NewTvRecycleView tabRecycler;
    TextView agreementView;
    private ImageView onlyButton;
    private ImageView vipIconView;


    MemberTabAdapter productAdapter;
    private NewTVViewPagerAdapter viewPagerAdapter;
    /**
     * Holds one fragment per visible tab, in tab order, so a tab position, a pager page and
     * currentPage all index the same entry. onPricesLoaded clears and refills it on every call.
     */
    List<MemberProductsFragment> fragments = new ArrayList<>();

    UserInfoPresenter presenter;
    List<ProductPricesInfoV4.ResponseBean> productList;

    /**
     * Index of the page last selected by onItemFocused. focusProductsOrBottom reads fragments at
     * this index.
     */
    int currentPage = 0;

    ExterPayBean payBean;

    /**
     * Starts as PURE_TX and is replaced by the bean's source when a payBean arrives with the
     * intent.
     */
    private ExterPayBean.Source source = ExterPayBean.Source.PURE_TX;

    /**
     * Records which step to resume after the login or bind screen returns. onActivityResult acts
     * on ACTION_BIND and ACTION_PAY, while ACTION_LOGIN only tags the bean and triggers nothing
     * afterwards.
     */
    @IntDef({PayAction.ACTION_LOGIN, PayAction.ACTION_BIND, PayAction.ACTION_PAY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PayAction {
        int ACTION_LOGIN = 1;
        int ACTION_BIND = 2;
        int ACTION_PAY = 3;
        final int[] ACTIONS = new int[]{ACTION_LOGIN, ACTION_BIND, ACTION_PAY};
    }

    // 待操作
    private @PayAction
    int pendingAction = PayAction.ACTION_LOGIN;
    boolean needCheckStatus = false;

    /**
     * Set by onItemClick and kept afterwards. It supplies the order data and the reported id, so a
     * later only-button purchase still reports the last clicked package.
     */
    private ProductPricesInfoV4.ResponseBean selectedProduct;
    private int selectedPosition;

    /**
     * checkLoginThen treats an empty token as logged out and a false bindFlag as an unbound
     * account.
     */
    String userToken;
    boolean bindFlag;

    @Override
    protected void onCreateComplete(@Nullable Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        setContentView(R.layout.activity_paychannel_v4);

        // The bean is optional. Every later use checks payBean for null, and checkLoginThen
        // creates an empty bean when it needs one.
        String payBeanStr = getIntent().getStringExtra("payBean");
        payBean = (ExterPayBean) GsonUtil.fromjson(payBeanStr, ExterPayBean.class);
        initialIndex = getIntent().getIntExtra("index", 0);
        if (payBean != null) {
            Log.i(TAG, payBean.toString());
            source = payBean.getSource();
            // For isTencentVip() beans the second tab is forced as the start and overrides the
            // index extra, so an extra of 0 becomes 1.
            if (payBean.isTencentVip()) {
                initialIndex = 1;
            }
        }

        titleView = findViewById(R.id.uc_member_title);
        loginView = findViewById(R.id.uc_member_login);
        viewPager = (NewTVViewPager) findViewById(R.id.uc_member_viewpage);
        viewPager.setScrollable(true);
        tabRecycler = (NewTvRecycleView) findViewById(R.id.uc_member_tab);
        agreementView = (TextView) findViewById(R.id.uc_member_tv_agreement);
        onlyButton = (ImageView) findViewById(R.id.uc_member_btn_only);
        vipIconView = findViewById(R.id.uc_member_vip_icon);

        tabRecycler.setDirection(LinearLayoutManager.HORIZONTAL);
        presenter = new UserInfoPresenter(this, this);
        presenter.requestProducts(
                Libs.get().getAppKey(), Libs.get().getChannelId(),
                SharePreferenceUtils.getUserId(this));

        loginView.setOnClickListener(new PayButtonClickListener(this));
        loginView.setOnKeyListener(new DownKeyListener(this));

        // A single UpKeyListener instance serves both bottom controls.
        UpKeyListener agreementUpListener = new UpKeyListener(this);
        agreementView.setOnClickListener(new AgreementClickListener(this));
        agreementView.setOnKeyListener(agreementUpListener);
        agreementView.setOnFocusChangeListener(new FocusUnderlineListener(this));
        onlyButton.setOnKeyListener(agreementUpListener);
        // The only button starts hidden unless the bean asks for it through isVipAndOnly().
        // setOnlyButtonVisible can show or hide it later.
        if (payBean == null || payBean.isNull() || !payBean.isVipAndOnly()){
            onlyButton.setVisibility(View.INVISIBLE);
        }
        if (needCheckStatus) {
            Log.e(TAG, "needCheckStatus");
            needCheckStatus = false;
            loadProductPrices();
        }
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Runs on every resume, including the first one after creation, so the reload repeats
        // whenever the user comes back from the login, bind or payment screens.
        loadProductPrices();
        NBSAppInstrumentation.activityResumeEndIns();
    }



    /**
     * Builds the Observable from TokenLoader and runs its work on the RxJava I/O scheduler.
     * Results go to PayViewRefresher on the main thread, so its view updates happen on the UI
     * thread.
     */
    private void loadProductPrices() {
        Observable.create(new TokenLoader(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PayViewRefresher(this));
    }

    static final void doNothing() {
    }

    /**
     * Gate for purchase actions. With no token it opens LoginActivity, and with a token but no
     * binding it opens BindAccountActivity; only when both hold does it run runnable at once. In
     * the first two cases the action is saved in pendingAction, and both screens use request code
     * 257, so onActivityResult handles them alike. Example: clicking a package while logged out
     * stores ACTION_BIND and opens login; an OK result then calls openPayOrderForProduct.
     */
    final void checkLoginThen(@PayAction int action, Runnable runnable) {
        if (payBean == null) {
            // a new bean names no content or product, so isNull() holds for it
            payBean = new ExterPayBean();
        }
        // The bean is tagged before it is serialized. The launched screen receives
        // PAY_CHANNEL_LOGIN only for ACTION_LOGIN and PAY_CHANNEL_PAY for every other action.
        if (action == PayAction.ACTION_LOGIN) {
            payBean.setFrom(ExterPayBean.From.PAY_CHANNEL_LOGIN);
        } else {
            payBean.setFrom(ExterPayBean.From.PAY_CHANNEL_PAY);
        }

        if (TextUtils.isEmpty(userToken)) {
            pendingAction = action;
            Intent intent = new Intent(com.qihoo360.replugin.c.b, LoginActivity.class);
            intent.putExtra("payBean", GsonUtil.toJson(payBean));
            startActivityForResult(intent, 257);
        } else if (!bindFlag) {
            pendingAction = action;
            Intent intent = new Intent(com.qihoo360.replugin.c.b, BindAccountActivity.class);
            intent.putExtra("payBean", GsonUtil.toJson(payBean));
            startActivityForResult(intent, 257);
        } else {
            runnable.run();
        }
    }

    /**
     * Checks whether the product requested by the bean is inside the selected package, then opens
     * the order screen either way; a mismatch only shows a toast. The requested id is the second
     * comma part of getVipProductId(). The package's ids are its childIds, or its own id when
     * childIds is empty. Example: vipProductId "10,20" gives "20", which matches childIds "20,21";
     * empty childIds with id 30 compare "30" against it and show the toast.
     */
    final void openPayOrderForProduct() {
        try {
            if (payBean != null && selectedProduct != null) {
                String vipProductId = payBean.getVipProductId();
                if (!TextUtils.isEmpty(vipProductId)) {
                    String productId = pickIdPart(vipProductId, 1);

                    boolean isOk = false;
                    String childId = selectedProduct.getChildIds();
                    if (TextUtils.isEmpty(childId)) {
                        childId = String.valueOf(selectedProduct.getId());
                    }
                    String[] ids = childId.split(",");
                    for (String id : ids) {
                        if (TextUtils.equals(id, productId)) {
                            isOk = true;
                            break;
                        }
                    }

                    // warn when the selected product does not contain the requested one
                    if (!isOk) {
                        ToastUtil.showToastRes(this, R.string.product_is_not_ok);
                    }
                }
            }
        } catch (Exception e) {
            // Errors in the check are printed and swallowed, so the order screen still opens.
            e.printStackTrace();
        }

        // Request code 256 marks the order screen, and an OK result from it closes this activity.
        reportChannelClick();
        Intent payIntent = new Intent(com.qihoo360.replugin.c.b, PayOrderActivity.class);
        payIntent.putExtra("from", "payChannelItem");
        if (payBean != null) {
            payIntent.putExtra("payBean", GsonUtil.toJson(payBean));
        }
        payIntent.putExtra("data", GsonUtil.toJson(selectedProduct));
        payIntent.putExtra("position", selectedPosition);
        startActivityForResult(payIntent, 256);
    }

    /**
     * Opens the order screen for the only button without package data. The order screen receives
     * only the bean and the from marker.
     */
    final void openPayOrderOnly() {
        reportChannelClick();
        Intent payIntent = new Intent(this, PayOrderActivity.class);
        payIntent.putExtra("from", "payChannelOnly");
        if (payBean != null) {
            payIntent.putExtra("payBean", GsonUtil.toJson(payBean));
        }
        startActivityForResult(payIntent, 256);
    }

    /**
     * Reports the selected package id, or, with no selection, the first comma part of
     * getVipProductId(). Any failure is printed and ignored, so reporting never stops the
     * navigation that follows.
     */
    private void reportChannelClick() {
        try {
            String id = "";
            if (selectedProduct != null) {
                id = String.valueOf(selectedProduct.getId());
            } else {
                if (payBean != null) {
                    id = pickIdPart(payBean.getVipProductId(), 0);
                }
            }
            LogUploadUtils.uploadLog(8, "5," + id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the part at index from a comma list. It falls back to the first part when the list
     * is shorter, and returns "" for null or empty input. Example: "10,20" with 1 gives "20", and
     * "10" with 1 gives "10". A string of only commas splits into no parts and is returned
     * unchanged.
     */
    private static String pickIdPart(String vipProductId, int index) {
        String productId = vipProductId;
        try {
            if (TextUtils.isEmpty(vipProductId)) {
                productId = "";
            } else {
                String[] split = vipProductId.split(",");
                if (split != null && split.length != 0) {
                    if (split.length - 1 < index) {
                        productId = split[0];
                    } else {
                        productId = split[index];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return productId;
    }

    @Override
    public final void setOnlyButtonVisible(boolean isVip) {
        // A non-VIP user gets the only button shown and wired to ActionClickListener. A VIP user
        // gets it hidden, which also stops focusOnlyButtonOrAgreement from choosing it.
        if (!isVip) {
            onlyButton.setVisibility(View.VISIBLE);
            onlyButton.setOnClickListener(new ActionClickListener(this));
        } else {
            onlyButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void userOffline(String message) {
        ToastUtil.showToast(this, message);
        // After the toast, the same reload that onResume starts runs again.
        loadProductPrices();
    }

    @Override
    public final void showNickName(UserInfoK userInfoK) {
        // An empty nickname leaves the title as it was.
        if (!TextUtils.isEmpty(userInfoK.getNick_name())) {
            titleView.setText(String.format(getString(R.string.usercenter_member), userInfoK.getNick_name()));
        }
    }

    /**
     * Tab to start on. Its fragment is created as selected, and a nonzero value with focusable
     * tabs hands the start over to FocusItemRunnable.
     */
    int initialIndex = 0;

    /**
     * Rebuilds the tabs and pages from the response. All packages are shown, with a focusable tab
     * row, when there is no bean, an empty bean or an isTencentVip() bean. Otherwise the row is
     * unfocusable and only the first package is kept. Example: three packages for any other bean
     * give size min(1, 3) = 1, so one tab and one page. The tab adapter is built once, with the
     * flag from the first load, and reused afterwards.
     */
    @Override
    public final void onPricesLoaded(ProductPricesInfoV4 pricesInfoV3) {
        boolean isVipOnly = payBean == null || payBean.isNull() || payBean.isTencentVip();
        if (productAdapter == null) {
            productAdapter = new MemberTabAdapter(this, isVipOnly);
            tabRecycler.setNewTvAdapter(productAdapter);
        }

        productList = pricesInfoV3.getResponse();
        // A null response counts as zero packages, which leaves the tabs and pages empty.
        int size = productList != null ? productList.size() : 0;
        if (isVipOnly) {
            tabRecycler.setFocusable(true);
        } else {
            tabRecycler.setFocusable(false);
            size = Math.min(1, size);
        }
        productAdapter.clearItems();

        fragments.clear();
        List<ProductPricesInfoV4.ResponseBean> tabList = new ArrayList<>();
        if (productList != null) {
            for (int i = 0; i < size; i++) {
                ProductPricesInfoV4.ResponseBean responseBean = productList.get(i);
                // If initialIndex is not below size, no fragment is created as selected.
                MemberProductsFragment fragment = MemberProductsFragment.newInstance(i == initialIndex,
                        responseBean, this, this);
                fragments.add(fragment);
                tabList.add(responseBean);
            }
        }
        productAdapter.addAllItems(tabList);

        // The first load creates the pager adapter over fragments. Later loads copy the new
        // fragments into its items and notify it.
        if (viewPagerAdapter == null) {
            viewPagerAdapter = new NewTVViewPagerAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(viewPagerAdapter);
        } else {
            NewTVViewPagerAdapter adapter = viewPagerAdapter;
            if (adapter.items != null) {
                adapter.items.clear();
                if (fragments != null) {
                    adapter.items.addAll(fragments);
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // Without a deferred focus, the poster for package 0 is shown now. Otherwise
        // FocusItemRunnable is posted to the tab row, so it runs after this callback returns and
        // the adapter already holds its new items.
        if (!tabRecycler.isFocusable() || initialIndex == 0) {
            loadPoster(0);
        } else {
            tabRecycler.post(new FocusItemRunnable(this));
        }
    }

    /**
     * Shows the package's poster image, or clears the icon when the poster is empty. An
     * out-of-range position, such as 0 with no packages, throws inside the try and leaves the icon
     * unchanged.
     */
    private void loadPoster(int position) {
        try {
            if (productList != null && productList.get(position) != null) {
                if (!TextUtils.isEmpty(productList.get(position).getPerpPoster())) {
                    ImageLoader.loadDrawable(vipIconView, this,
                            productList.get(position).getPerpPoster(), 0, 0, false, null);
                } else {
                    vipIconView.setImageResource(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onPricesError(String message) {
        // Falls back to a fixed message when none is given, shows it, then closes the screen.
        message = TextUtils.isEmpty(message) ? "获取产品包信息失败" : message;
        ToastUtil.showToast(this, message);
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult: requestCode" + requestCode);
        Log.e(TAG, "onActivityResult: resultCode" + resultCode);
        Log.e(TAG, "onActivityResult: data" + data);
        if (requestCode == 256) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (requestCode == 257) {
            if (resultCode == RESULT_OK) {
                boolean rights = false;
                if (data != null) {
                    rights = data.getBooleanExtra("programRights", false);
                }
                if (rights) {
                    finish();
                    return;
                }
                if (pendingAction == PayAction.ACTION_BIND) {
                    openPayOrderForProduct();
                } else if (pendingAction == PayAction.ACTION_PAY) {
                    openPayOrderOnly();
                }
            }
        }
    }

    @Override
    public final void onItemFocused(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
            currentPage = position;
            loadPoster(position);
        }
    }

    @Override
    public final boolean focusLoginView() {
        if (loginView != null && loginView.getVisibility() == View.VISIBLE) {
            if (loginView.hasFocusable()) {
                return loginView.requestFocus();
            }
        }
        return false;
    }

    @Override
    public final boolean focusProductsOrBottom() {
        if (fragments.size() != 0) {
            MemberProductsFragment fragment = fragments.get(currentPage);
            if (fragment != null) {
                if (fragment.focusProducts()) {
                    return true;
                }
            }
        }
        return focusOnlyButtonOrAgreement();
    }

    @Override
    public final boolean focusTabsOrLoginView() {
        if (productAdapter != null) {
            if (productAdapter.requestSelectedFocus()) {
                return true;
            }
        }
        return focusLoginView();
    }

    @Override
    public final boolean focusOnlyButtonOrAgreement() {
        if (onlyButton != null && onlyButton.getVisibility() == View.VISIBLE) {
            if (onlyButton.hasFocusable()) {
                return onlyButton.requestFocus();
            }
        }

        // The agreement view is the last resort, so the method returns whatever its requestFocus
        // gives.
        return agreementView.requestFocus();
    }

    @Override
    public final void onItemClick(ProductPricesInfoV4.ResponseBean productInfo, int position) {
        selectedProduct = productInfo;
        selectedPosition = position;
        checkLoginThen(PayAction.ACTION_BIND, this::openPayOrderForProduct);
    }

    /**
     * This override and the remaining lifecycle and key overrides only add performance
     * instrumentation calls around their super calls.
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
