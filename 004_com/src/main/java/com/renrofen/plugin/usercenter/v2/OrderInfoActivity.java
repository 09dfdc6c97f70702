/*
 * Shows a TV screen listing the signed-in user's orders, with a renewal-management QR popup and
 * buttons leading to the consumption record and the member center. Creation runs initView, which
 * wires views and the adapter, asks the presenter for a QR code and calls checkLoginAndLoad; that
 * reads the stored token off the main thread and then either finishes the screen or calls
 * loadOrders, whose response refills the shared orders list and the orderInfo field that
 * OrderAdapter reads while binding. QR results arrive through the QrCodeView callbacks, which
 * store qrUrl and schedule a refresh for when the code expires. An "add_order" bus event sets a
 * flag that makes the next onResume reload the list, and onDestroy unregisters the bus and clears
 * the handler, presenter and QR view so late callbacks stop early.
 */
package com.renrofen.plugin.usercenter.v2;

import com.renrofen.user.v2.MemberCenterActivity;
import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.AppContext;
import com.renrofen.cms.BootGuide;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.utils.RxBus;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.logging.Logger;
import com.renrofen.gson.Gson;
import com.renrofen.host.libary.SensorData;
import com.renrofen.playback.ActionRouter;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.lib.sensor.SensorDataSdk.PubData;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.plugin.details.util.PageClickTracker;
import com.renrofen.plugin.details.util.SensorTrackerHelper;
import com.renrofen.plugin.usercenter.ActivityLauncher;
import com.renrofen.plugin.usercenter.BaseActivity;
import com.renrofen.plugin.usercenter.bean.OrderInfo;
import com.renrofen.plugin.usercenter.bean.OrderInfoPur;
import com.renrofen.plugin.usercenter.bean.OrderInfoRequest;
import com.renrofen.plugin.usercenter.net.NetClient;
import com.renrofen.plugin.usercenter.util.BaseObserver;
import com.renrofen.plugin.usercenter.util.QrCodeUtil;
import com.renrofen.utils.ToastUtil;
import com.renrofen.plugin.usercenter.util.UserCenterUtils;
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl;
import com.renrofen.plugin.usercenter.v2.presenter.QrCodePresenter;
import com.renrofen.plugin.usercenter.v2.presenter.QrCodePresenterImpl;
import com.renrofen.plugin.usercenter.v2.presenter.QrCodeView;
import com.renrofen.plugin.usercenter.view.LeftTitleTextLayout;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import tv.newtv.plugin.mainpage.R;

/**
 * 订购信息Activity
 */
@NBSInstrumented
public class OrderInfoActivity extends BaseActivity implements QrCodeView {

    private static final String TAG = "OrderInfoActivity";
    LeftTitleTextLayout titleLayout;
    LinearLayout orderTitleLayout;
    TextView lineView;
    RecyclerView orderRecycler;
    RelativeLayout orderContainer;
    TextView goBuyButton;
    LinearLayout emptyView;
    TextView renewalManage;
    TextView renewalManagePanda;
    /**
     * Created in initView and set to null in onDestroy, which turns refreshQrCode into a no-op
     * once the screen is gone.
     */
    private QrCodePresenter presenter;
    /**
     * Copied from storage on an io thread in checkLoginAndLoad and read by loadOrders on the main
     * thread after the scheduler handoff, so loadOrders must only be reached through that path.
     */
    private String token;
    private LinearLayoutManager layoutManager;
    private OrderAdapter adapter;
    private OrderInfo orderInfo;
    /**
     * Backing list of OrderAdapter; loadOrders clears and refills this same instance, so the
     * adapter never needs a new list reference.
     */
    private List<OrderInfoPur> orders = new ArrayList<>();
    private String navId;
    /**
     * Kept so onDestroy can unregister the exact observable that was obtained from the bus.
     */
    private Observable<Boolean> addOrderObservable;
    /**
     * Set from an "add_order" event; onResume reloads the list when it is true and then resets it
     * to false.
     */
    private boolean isAddOrder = false;
    /**
     * Handle of the order request in flight; onSubscribe replaces it after disposing the old one,
     * so at most one request is live.
     */
    private Disposable requestDisposable;

    /**
     * 自定义埋点
     */
    public NBSTraceUnit _nbs_trace;
    private ImageView renewalBg, qrView;
    private PopupWindow popupWindow;
    private View popupView;
    /**
     * Verification address of the current QR code, or null while none has loaded or after the last
     * request failed.
     */
    private String qrUrl;
    /**
     * Page path sent with every QR request; built once in initView and reused by refreshQrCode.
     */
    private String pageUrl;

    /**
     * Bound to the main looper so the expiry refresh runs on the UI thread; set to null in
     * onDestroy after its callbacks are removed.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The single pending expiry refresh, kept so a newer code can cancel it before posting its
     * own.
     */
    private Runnable expireRunnable;
    /**
     * Token read once in initView and passed with every QR request, including later refreshes.
     */
    private String userKey;
    private QrCodeUtil qrHelper;

    @Override
    protected void onCreateComplete(@Nullable Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        // The layout must be set before initView, because every view lookup there searches this
        // content.
        setContentView(R.layout.activity_order_info);
        initView();
    }

    /**
     * Shows the full-screen popup, then draws qrUrl into it at fixed pixel sizes. When qrUrl is
     * null the refresh started first is asynchronous, so the load below still receives null; if
     * that request succeeds, onQrCodeSuccess draws the new code, since by then the popup is
     * showing.
     */
    private void showQrPopup() {
        try {
            // A code that failed to load is requested again when the popup opens.
            if (qrUrl == null) refreshQrCode();
            popupWindow.showAtLocation(getWindow()
                    .getDecorView(), Gravity.NO_GRAVITY, 0, 0);
            qrHelper.loadQrCodeAsync(qrUrl,
                    getResources().getDimensionPixelOffset(R.dimen.width_384px),
                    getResources().getDimensionPixelOffset(R.dimen.height_380px),
                    null, qrView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a click event with the given properties and a tracker naming this page with source
     * flag "1"; exceptions are only printed so a tracking failure does not break the click handler
     * that called it.
     */
    private void reportClick(JSONObject jsonObject) {
        try {
            SensorTrackerHelper.trackWithFactory(OrderInfoActivity.this, jsonObject, () -> {
                PageClickTracker params = new PageClickTracker();
                params.setPageName("订购信息页");
                params.setSourceFlag("1");
                return params;
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disposes d only if it exists and is still live, so calling it with null or an already
     * disposed handle does nothing.
     */
    private void disposeQuietly(Disposable d) {
        if (d != null && !d.isDisposed()) {
            d.dispose();
        }
    }

    /**
     * Reads the navId extra, looks up views, starts the first QR request and sets up both renewal
     * buttons, the list, the go-buy button, the bus listener and the popup. The renewal buttons
     * start unfocusable and only become focusable once a load result, either rows or the empty
     * state, has arrived.
     */
    private void initView() {
        navId = getIntent().getStringExtra("navId");
        titleLayout = findViewById(R.id.user_info_title);
        orderTitleLayout = findViewById(R.id.ll_order_title);
        lineView = findViewById(R.id.line_single);
        orderRecycler = findViewById(R.id.recycle_order);
        orderContainer = findViewById(R.id.rl_order_all);
        goBuyButton = findViewById(R.id.tv_go_buy);
        emptyView = findViewById(R.id.ll_empty_view);

        userKey = StorageManager.getInstance().getToken();
        // Version name and start flag are appended as query parameters, with "prdShow" fixed; the
        // string stays the same for the whole life of the screen.
        pageUrl = "YSrenewManage" + "?tvVersion=" + SystemUtils.getVersionName(AppContext.getContext()) + "&isStart=" + SensorData.is_start + "&prdShow=" + 4;
        presenter = new QrCodePresenterImpl(this);
        // A result that arrives before the popup exists is only stored, because onQrCodeSuccess
        // draws it only when the popup is non-null and showing.
        presenter.requestQrCode(userKey, pageUrl);
        qrHelper = new QrCodeUtil();
        renewalManage = findViewById(R.id.renewal_manage);
        renewalManagePanda = findViewById(R.id.renewal_manage_panda);
        renewalManage.setVisibility(View.VISIBLE);
        renewalManage.setFocusable(false);

        // The second renewal button is used only in the "panda" flavor; every later focus change
        // on it repeats this same flavor check.
        if (TextUtils.equals("panda", Libs.get().getFlavor())) {
            renewalManagePanda.setVisibility(View.VISIBLE);
            renewalManagePanda.setFocusable(false);
            renewalManagePanda.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    showQrPopup();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        renewalManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Adding the extra first guarantees the intent has extras, so getExtras below
                // returns a bundle and the clone cannot hit null.
                getIntent().putExtra("isJumpInvoke", true);
                Bundle bundle = (Bundle) getIntent().getExtras().clone();
                // The cloned bundle, carrying the product key and the jump flag, is what the
                // consumption record screen receives.
                bundle.putString("PRODUCT_KEY", getIntent().getStringExtra("PRODUCT_KEY"));
                ActivityLauncher.Companion.startActivity(MyOrderActivity.class.getName(), bundle);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("substancename", "消费记录");
                    jsonObject.put("ClickType", "按钮");
                    reportClick(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        titleLayout.setLeftTitle(getResources().getString(R.string.dgxx));

        layoutManager = new LinearLayoutManager(this);
        orderRecycler.setLayoutManager(layoutManager);
        adapter = new OrderAdapter();
        adapter.setHasStableIds(true);
        orderRecycler.setAdapter(adapter);
        orderRecycler.setItemAnimator(null);

        goBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Opens the member center with no extras, unlike the row actions for RE and PAY,
                // which pass the order's productId.
                ActivityLauncher.Companion.startActivity(MemberCenterActivity.class.getName(), null);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("substancename", "去购买");
                    jsonObject.put("ClickType", "按钮");
                    reportClick(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        //监听是否新增了订单，新增后在onResume中刷新列表
        addOrderObservable = RxBus.getInstance().observe("add_order");
        // Delivered on the main thread, so the flag is written on the same thread onResume reads
        // it; the error consumer is empty, so a bus error only ends this subscription.
        addOrderObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        isAddOrder = aBoolean;
                        Logger.d(TAG, "mIsAddOrder:" + isAddOrder);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });

        // Runs the token check and first load before the popup is built; the load result touches
        // only the list and buttons, never the popup.
        checkLoginAndLoad();
        LayoutInflater inflater = LayoutInflater.from(this);
        popupView = inflater.inflate(R.layout.layout_renewal_manage, null);
        renewalBg = popupView.findViewById(R.id.renewal_manage_bg);
        qrView = popupView.findViewById(R.id.qr);
        // Full-screen and focusable, so while it is open it receives key input instead of the list
        // below.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The background image address comes from boot configuration under the
        // "RENEWAL_MANAGE_5.0" key and is loaded asynchronously into the popup.
        String renewal_manage_5 = BootGuide.getBaseUrl("RENEWAL_MANAGE_5.0", "image1");
        ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(renewalBg, this, renewal_manage_5));

        // A background drawable is set because PopupWindow on older platform versions needs one to
        // close on back press or outside touch.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Adjusts the header row to match onBindViewHolder: with the price column shown, the following
     * columns use left margins from the 21, 46 and 4 px dimensions; hidden, they widen to 81, 124
     * and 75 to fill its space. Both places must change together or headers and rows drift apart.
     */
    private void setPriceColumnVisible(boolean isVisible) {
        if (isVisible) {
            findViewById(R.id.title_price).setVisibility(View.VISIBLE);
            ((ViewGroup.MarginLayoutParams) findViewById(R.id.title_order_time)
                    .getLayoutParams()).leftMargin = getResources().getDimensionPixelOffset(R.dimen.width_21px);
            ((ViewGroup.MarginLayoutParams) findViewById(R.id.title_exp_time)
                    .getLayoutParams()).leftMargin = getResources().getDimensionPixelOffset(R.dimen.width_46px);
            ((ViewGroup.MarginLayoutParams) findViewById(R.id.title_do).getLayoutParams()).leftMargin = getResources().getDimensionPixelOffset(R.dimen.width_4px);

        } else {
            findViewById(R.id.title_price).setVisibility(View.GONE);
            ((ViewGroup.MarginLayoutParams) findViewById(R.id.title_order_time)
                    .getLayoutParams()).leftMargin = getResources().getDimensionPixelOffset(R.dimen.width_81px);
            ((ViewGroup.MarginLayoutParams) findViewById(R.id.title_exp_time)
                    .getLayoutParams()).leftMargin = getResources().getDimensionPixelOffset(R.dimen.width_124px);
            ((ViewGroup.MarginLayoutParams) findViewById(R.id.title_do)
                    .getLayoutParams()).leftMargin = getResources().getDimensionPixelOffset(R.dimen.width_75px);
        }
    }

    private void loadOrders() {
        // Posts the order query with a Bearer header and a body of app key, channel, version name
        // and code, device UUID, user id and current time in milliseconds, running on io and
        // delivering on the main thread.
        NetClient.INSTANCE.getUserApi().getOrderInfo("Bearer " + token, new OrderInfoRequest(
                Libs.get().getAppKey(),
                Libs.get().getChannelId(),
                SystemUtils.getVersionName(this), String.valueOf(SystemUtils.getVersionCode(this)),
                Constant.UUID, StorageManager.getInstance().getUserId(), System.currentTimeMillis())
        ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBody>() {
                    @Override
                    public void dealwithUserOffline(String msg) {
                        disposeQuietly(requestDisposable);
                        Logger.w(TAG, "dealwithUserOffline: ");
                        UserCenterUtils.userOfflineStartLoginActivity(OrderInfoActivity.this, msg);
                    }

                    @Override
                    public void onComplete() {
                        disposeQuietly(requestDisposable);
                        Logger.e(TAG, "====onComplete===");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, "onError:" + e.toString());

                        // A failed request shows the empty state, so an error looks the same to
                        // the user as having no orders.
                        showEmpty();
                        disposeQuietly(requestDisposable);
                        e.printStackTrace();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.e(TAG, "====onSubscribe===");
                        // Disposing the old handle before storing the new one means a reload from
                        // onResume cancels any older request, so only the latest response updates
                        // the list.
                        disposeQuietly(requestDisposable);
                        requestDisposable = d;
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // The response body can be read only once, so the string is kept and
                            // reused for the offline check, the log and JSON parsing.
                            String data = responseBody.string();
                            Logger.e(TAG, "data=" + data);

                            checkUserOffline(data);
                            JSONObject jsonObject = new JSONObject(data);
                            // Order data sits as a JSON string under the "response" key; optString
                            // yields an empty string when the key is missing.
                            String res = jsonObject.optString("response");
                            Gson gson = new Gson();
                            orderInfo = gson.fromJson(res, OrderInfo.class);
                            if (orderInfo != null) {
                                Logger.e(TAG, "----------orderInfoBean:" + orderInfo);
                                // Cleared before copying so repeated loads never duplicate rows; a
                                // null purList leaves the list empty, which then shows the empty
                                // state.
                                orders.clear();
                                if (orderInfo.getPurList() != null) {
                                    orders.addAll(orderInfo.getPurList());
                                }
                                Logger.e(TAG, "----------mDOrdersBeans=" + orders.toString());
                                if (orders == null || orders.size() == 0) {
                                    showEmpty();
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                    orderContainer.setVisibility(View.VISIBLE);
                                    // Renewal buttons become reachable only now that the list has
                                    // content to navigate from.
                                    renewalManage.setFocusable(true);
                                    if (TextUtils.equals("panda", Libs.get().getFlavor())) {
                                        renewalManagePanda.setFocusable(true);
                                    }
                                }
                                // The header follows costShow after every parse that produced
                                // orderInfo, even when the list is empty.
                                setPriceColumnVisible(orderInfo.getCostShow());
                                adapter.notifyDataSetChanged();
                            } else {
                                showEmpty();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception while parsing or updating views falls back to the
                            // empty state.
                            showEmpty();
                        }
                        disposeQuietly(requestDisposable);
                    }
                });
    }

    /**
     * Requests a fresh QR code unless the activity is destroyed or the presenter has been cleared;
     * called by the expiry timer and by showQrPopup when no code is held.
     */
    private void refreshQrCode() {
        if (isDestroyed()) return;
        if (presenter != null) {
            presenter.requestQrCode(userKey, pageUrl);
        }
    }

    /**
     * Maps missing text to the cell placeholder: null or "" becomes "--", while "VIP" is returned
     * unchanged.
     */
    private String valueOrDash(String input) {
        return input == null || input.isEmpty() ? "--" : input;
    }

    /**
     * Reads the token on an io thread and acts on it on the main thread: a non-empty token leads
     * to loadOrders, an empty one shows a login-status toast and finishes the screen without
     * loading. Also used by onResume for reloads.
     */
    private void checkLoginAndLoad() {

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            @SuppressLint("LongLogTag")
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // The refresh-status call's return value is only logged; it does not change the
                // path below.
                Logger.d(TAG, "---isTokenRefresh:status:" + TokenRefreshUtil.getInstance().isTokenRefresh(OrderInfoActivity.this));
                token = StorageManager.getInstance().getToken();
                if (!TextUtils.isEmpty(token)) {
                    emitter.onNext(token);
                } else {
                    // A missing token is emitted as "" so the single isEmpty check downstream
                    // covers both cases.
                    emitter.onNext("");
                }
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String value) throws Exception {

                        Logger.e(TAG, "====accept:=======hasToken= " + !TextUtils.isEmpty(value));
                        if (!TextUtils.isEmpty(value)) {
                            loadOrders();
                        } else {
                            ToastUtil.showToast(OrderInfoActivity.this, getResources().getString(R.string.login_status_exception));
                            finish();
                        }
                    }
                });

    }

    /**
     * Shows the empty view and makes the renewal buttons focusable. Focus is requested on go-buy
     * and then on renewal manage, so focus ends on the renewal button when it can take it;
     * dispatchKeyEvent then sends DPAD down to go-buy.
     */
    private void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        orderContainer.setVisibility(View.GONE);
        goBuyButton.requestFocus();
        renewalManage.setFocusable(true);
        if (TextUtils.equals("panda", Libs.get().getFlavor())) {
            renewalManagePanda.setFocusable(true);
        }
        renewalManage.requestFocus();
    }

    @Override
    public void onQrCodeSuccess(@NotNull MZUrl t) {
        if (qrView == null) return;
        Logger.d(TAG, "tencentMemberQrCodeSuccess: " + t.getVerification_uri() + ",t.getExpire_in():" + t.getExpire_in());
        qrUrl = t.getVerification_uri();
        if (popupWindow != null && popupWindow.isShowing()) {
            qrHelper.loadQrCodeAsync(qrUrl,
                    getResources().getDimensionPixelOffset(R.dimen.width_384px),
                    getResources().getDimensionPixelOffset(R.dimen.height_380px),
                    null, qrView);
        }
        if (isDestroyed()) return;
        if (handler != null) {
            if (expireRunnable != null) handler.removeCallbacks(expireRunnable);
            expireRunnable = this::refreshQrCode;
            handler.postDelayed(expireRunnable, t.getExpire_in() * 1000L);
        }
    }

    @Override
    public void onQrCodeFailed(@NotNull String s, @NotNull String s1) {
        Logger.e(TAG, "onQrCodeFailed: " + s + "," + s1);
        // The old code is dropped, so the next popup opening requests a new one.
        qrUrl = null;
        // The image is cleared so an open popup does not keep showing the dropped code.
        if (qrView != null) qrView.setImageDrawable(null);
    }

    /**
     * Binds rows directly from the activity's orders list and orderInfo field; it holds no data
     * itself, so whoever changes those must call notifyDataSetChanged, as loadOrders does.
     */
    class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {

        @Override
        public int getItemCount() {
            return orders != null ? orders.size() : 0;
        }

        @Override
        public void onBindViewHolder(OrderViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            // Every cell is reset first because holders are reused; a row that returns early
            // therefore shows "--" rather than an earlier order's text.
            holder.nameText.setText(placeholder);
            holder.statusText.setText(placeholder);
            holder.orderTimeText.setText(placeholder);
            holder.expTimeText.setText(placeholder);
            holder.priceText.setText(placeholder);
            holder.doText.setText(placeholder);
            if (orders == null || orders.size() <= 0) {
                return;
            }

            // Same margin switch as setPriceColumnVisible, driven by the same costShow flag, so
            // each row's columns line up under the headers.
            if (orderInfo.getCostShow()) {
                holder.priceText.setVisibility(View.VISIBLE);
                ((ViewGroup.MarginLayoutParams) holder.orderTimeText
                        .getLayoutParams()).leftMargin = getResources().getDimensionPixelOffset(R.dimen.width_21px);
                ((ViewGroup.MarginLayoutParams) holder.expTimeLayout.getLayoutParams()).leftMargin = getResources().getDimensionPixelOffset(R.dimen.width_46px);
                ((ViewGroup.MarginLayoutParams) holder.doLayout
                        .getLayoutParams()).leftMargin = getResources().getDimensionPixelOffset(R.dimen.width_4px);
            } else {
                holder.priceText.setVisibility(View.GONE);
                ((ViewGroup.MarginLayoutParams) holder.orderTimeText
                        .getLayoutParams()).leftMargin = getResources().getDimensionPixelOffset(R.dimen.width_81px);
                ((ViewGroup.MarginLayoutParams) holder.expTimeLayout.getLayoutParams()).leftMargin = getResources().getDimensionPixelOffset(R.dimen.width_124px);
                ((ViewGroup.MarginLayoutParams) holder.doLayout
                        .getLayoutParams()).leftMargin = getResources().getDimensionPixelOffset(R.dimen.width_75px);
            }

            final OrderInfoPur pur = orders.get(position);
            // A null entry keeps the dashes and drops listeners a reused holder may still carry,
            // so the row cannot act for another order.
            if (pur == null) {
                holder.itemView.setOnFocusChangeListener(null);
                holder.itemView.setOnClickListener(null);
                return;
            }
            holder.nameText.setText(valueOrDash(pur.getName()));
            holder.statusText.setText(valueOrDash(pur.getStatus()));
            holder.orderTimeText.setText(valueOrDash(pur.getPaidTm()));
            // The expiry label depends on the action: GO_USE shows a ticket-check expiry, WATCH a
            // viewing expiry, and any other key hides the label.
            if (TextUtils.equals(OptKey.GO_USE.getAction(), pur.getOptKey())) {
                holder.expTimeTitle.setVisibility(View.VISIBLE);
                holder.expTimeTitle.setText("检票有效期至");
            } else if (TextUtils.equals(OptKey.WATCH.getAction(), pur.getOptKey())) {
                holder.expTimeTitle.setVisibility(View.VISIBLE);
                holder.expTimeTitle.setText("观看有效期至");
            } else {
                holder.expTimeTitle.setVisibility(View.GONE);
                holder.expTimeTitle.setText(placeholder);
            }
            holder.expTimeText.setText(valueOrDash(pur.getExpTm()));
            holder.priceText.setText(valueOrDash(pur.getPrice()));
            holder.doText.setText(valueOrDash(pur.getOptMsg()));
            Logger.e(TAG, "onBindViewHolder:position=" + position);
            final OrderViewHolder finalHolder = holder;
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // Selection follows focus, which a TextView uses to run marquee scrolling
                        // for long names when its layout enables it.
                        finalHolder.nameText.setSelected(true);
                        Logger.e(TAG, "---hasFocus---detail---RecyclerView" + position);
                    } else {
                        finalHolder.nameText.setSelected(false);
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    Logger.e(TAG, "---setOnClickListener--position=" + position);

                    // GO_USE and WATCH open the content details for the order's content type and
                    // id, RE_MG opens the QR popup, and RE and PAY open the member center with the
                    // product id; any other key navigates nowhere but is still reported below.
                    if (TextUtils.equals(OptKey.GO_USE.getAction(), pur.getOptKey())) {
                        ActionRouter.dispatchAction(OrderInfoActivity.this, pur.getCryType(), pur.getCryId(), "OPEN_DETAILS");
                    } else if (TextUtils.equals(OptKey.WATCH.getAction(), pur.getOptKey())) {
                        ActionRouter.dispatchAction(OrderInfoActivity.this, pur.getCryType(), pur.getCryId(), "OPEN_DETAILS");
                    } else if (TextUtils.equals(OptKey.RE_MG.getAction(), pur.getOptKey())) {
                        showQrPopup();
                    } else if (TextUtils.equals(OptKey.RE.getAction(), pur.getOptKey())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("productId", pur.getPrdId());
                        ActivityLauncher.Companion.startActivity(MemberCenterActivity.class.getName(), bundle);
                    } else if (TextUtils.equals(OptKey.PAY.getAction(), pur.getOptKey())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("productId", pur.getPrdId());
                        ActivityLauncher.Companion.startActivity(MemberCenterActivity.class.getName(), bundle);
                    }
                    try {
                        ISensorTarget mISensorTarget = SensorDataSdk.getSensorTarget(OrderInfoActivity.this);
                        // Extra tracking properties are set first: purchase actions mark this page
                        // as the referrer, and playback actions mark it as the play source with
                        // empty topic fields.
                        if (TextUtils.equals(OptKey.PAY.getAction(), pur.getOptKey()) || TextUtils.equals(OptKey.RE.getAction(), pur.getOptKey())) {
                            PubData pubDataRePageID = new PubData("rePageID", "");
                            mISensorTarget.setPubValue(pubDataRePageID);
                            PubData pubDataRePageName = new PubData("rePageName", "订购信息页");
                            mISensorTarget.setPubValue(pubDataRePageName);
                            PubData pubDataPageType = new PubData("pageType", "订购信息页");
                            mISensorTarget.setPubValue(pubDataPageType);
                            PubData codePageName = new PubData("codePageName", "订购信息页");
                            mISensorTarget.setPubValue(codePageName);
                            PubData codePageType = new PubData("codePageType", "订购信息页");
                            mISensorTarget.setPubValue(codePageType);
                        } else if (TextUtils.equals(OptKey.WATCH.getAction(), pur.getOptKey()) || TextUtils.equals(OptKey.GO_USE.getAction(), pur.getOptKey())) {
                            PubData recommendPosition = new PubData("recommendPosition", "");
                            mISensorTarget.setPubValue(recommendPosition);
                            PubData topicPosition = new PubData("topicPosition", "");
                            mISensorTarget.setPubValue(topicPosition);
                            PubData palysource = new PubData("playSource", "订购信息页");
                            mISensorTarget.setPubValue(palysource);
                            PubData topicID = new PubData("topicID", "");
                            mISensorTarget.setPubValue(topicID);
                            PubData topicName = new PubData("topicName", "");
                            mISensorTarget.setPubValue(topicName);
                            PubData topicPositionName = new PubData("topicPosition", "");
                            mISensorTarget.setPubValue(topicPositionName);
                            PubData masterplateid = new PubData("masterplateid", "");
                            mISensorTarget.setPubValue(masterplateid);

                        }
                        String cryId = null;
                        // The reported id falls back to the product id when the content id is null
                        // or empty.
                        if (pur.getCryId() == null || pur.getCryId().isEmpty()) {
                            cryId = pur.getPrdId();
                        } else {
                            cryId = pur.getCryId();
                        }
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("substanceid", cryId);
                        jsonObject.put("contentType", pur.getCryType());
                        jsonObject.put("actiontype", pur.getOptKey());
                        jsonObject.put("substancename", pur.getName());
                        jsonObject.put("ClickType", "内容");
                        reportClick(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(OrderInfoActivity.this)
                    .inflate(R.layout.item_order_info, parent, false);
            return new OrderViewHolder(view);
        }

        @Override
        public long getItemId(int position) {
            // The position is the id, which the setHasStableIds call in initView relies on.
            return position;
        }

        class OrderViewHolder extends RecyclerView.ViewHolder {

            TextView nameText;
            TextView statusText;
            TextView priceText;
            TextView orderTimeText;
            View expTimeLayout;
            TextView expTimeTitle;
            TextView expTimeText;
            View doLayout;
            TextView doText;

            public OrderViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.item_name);
                statusText = itemView.findViewById(R.id.item_status);
                priceText = itemView.findViewById(R.id.item_price);
                orderTimeText = itemView.findViewById(R.id.item_order_time);
                expTimeLayout = itemView.findViewById(R.id.item_exp_time_layout);
                expTimeTitle = itemView.findViewById(R.id.item_exp_time_title);
                expTimeText = itemView.findViewById(R.id.item_exp_time);
                doLayout = itemView.findViewById(R.id.item_do_layout);
                doText = itemView.findViewById(R.id.item_do);
            }
        }
    }

    /**
     * 订单项的操作类型
     */
    enum OptKey {
        RE("RE"),
        RE_MG("RE_MG"),//           续费管理
        GO_USE("GO_USE"),
        WATCH("WATCH"),
        PAY("PAY");


        private final String action;

        OptKey(String action) {
            this.action = action;
        }

        public String getAction() {
            return action;
        }
    }

    /**
     * Shown in any row cell without data; the same "--" that valueOrDash returns for missing
     * values.
     */
    private final String placeholder = "--";

    @Nullable
    @Override
    public String getCurrentPage() {
        // Fixed page name, the same string the tracking calls in this class use.
        return "订购信息页";
    }

    @Override
    public void userOffline(@NotNull String msg) {

    }

    /******************** 性能监测  **************************/
    /**
     * onCreate-->onStart-->onResume-->onPause-->onStop-->onRestart-->onDestory
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before the base onCreate and its end marker is recorded after it, so the
        // whole creation, including the layout setup, falls inside the measured span.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onDestroy");
        // Unregistering the stored observable stops further "add_order" events from reaching this
        // destroyed screen.
        RxBus.getInstance().unregister("add_order", addOrderObservable);
        addOrderObservable = null;
        presenter = null;
        if (handler != null) {
            // Removing all callbacks and messages cancels a pending QR expiry refresh before the
            // handler reference is dropped.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        expireRunnable = null;
        // With qrView null, a QR response that arrives after destruction returns at the first
        // check in onQrCodeSuccess.
        qrView = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // A page exposure is reported on every resume, including returns from the screens this one
        // launches.
        try {
            ISensorTarget mISensorTarget = SensorDataSdk.getSensorTarget(OrderInfoActivity.this);
            if (mISensorTarget != null) {
                mISensorTarget.putValue("pagename", "订购信息页");
                mISensorTarget.trackEvent("pageExposure");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.d(TAG, "onResume:mIsAddOrder:" + isAddOrder);
        // After an "add_order" event the list scrolls back to the top and reloads through the
        // token check; the flag is reset so the next resume does not load again.
        if (isAddOrder) {
            orderRecycler.scrollToPosition(0);
            checkLoginAndLoad();
            isAddOrder = false;
        }

        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    /*********************** -end- ****************************/

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        // Handles DPAD down specially: from a renewal button with no list shown it moves to
        // go-buy, and inside the list it looks for the next focusable row below the current one.
        if (ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (orderContainer.getVisibility() != View.VISIBLE && (renewalManage.hasFocus() || renewalManagePanda.hasFocus()) && goBuyButton.getVisibility() == View.VISIBLE) {
                return goBuyButton.requestFocus();
            }
            View next = FocusFinder.getInstance().findNextFocus(orderRecycler, orderRecycler.findFocus(), View.FOCUS_DOWN);
            if (next == null) {
                if (orderRecycler.canScrollVertically(1)) {
                    // Scrolls only on key-down, so one press moves the list 100 px once; the
                    // matching key-up is still consumed by the return below.
                    if (ev.getAction() == KeyEvent.ACTION_DOWN) orderRecycler.smoothScrollBy(0, 100);
                } else if (emptyView.getVisibility() == View.VISIBLE) {
                    goBuyButton.requestFocus();
                }
                // Returning true when no row lies below keeps the framework's own focus search
                // from moving focus out of the list.
                return true;
            }
        }
        return super.dispatchKeyEvent(ev);
    }
}
