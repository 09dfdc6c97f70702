/*
 * Loads the signed-in user's orders and shows them as rows in a RecyclerView, or shows an empty
 * view with a buy button when there are none. onCreateComplete calls initView, which asks the
 * coupon presenter for a renewal QR code and then calls checkTokenAndRequest. That method reads
 * the stored token off the main thread and, if one exists, calls requestOrderInfo. The parsed
 * result fills the shared orderInfo and purchases fields, which the adapter reads when it binds
 * rows. Each row's opt key decides what a click opens and which analytics values are sent. A
 * full-screen popup shows the renewal QR code, and the code is requested again when it expires or
 * failed to load; an "add_order" bus event makes the next onResume reload the list.
 */
package com.renrofen.user.v2;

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
import android.widget.Toast;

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
import com.renrofen.UserCenter;
import com.renrofen.cms.BootGuide;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.extensions.user.ExtensionUser;
import com.renrofen.gson.Gson;
import com.renrofen.host.libary.SensorData;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.playback.ActionRouter;
import com.renrofen.plugin.details.util.AbstractSensorPageClick;
import com.renrofen.plugin.details.util.PageClickTracker;
import com.renrofen.plugin.details.util.SensorTrackerHelper;
import com.renrofen.plugin.usercenter.BaseActivity;
import com.renrofen.plugin.usercenter.LoginInterceptor;
import com.renrofen.plugin.usercenter.bean.NewOrderInfoRequest;
import com.renrofen.plugin.usercenter.bean.OrderInfo;
import com.renrofen.plugin.usercenter.bean.OrderInfoPur;
import com.renrofen.plugin.usercenter.net.NetClient;
import com.renrofen.plugin.usercenter.util.QrCodeUtil;
import com.renrofen.plugin.usercenter.util.UserCenterUtils;
import com.renrofen.plugin.usercenter.util.UserOfflineObserver;
import com.renrofen.plugin.usercenter.v2.MyOrderActivity;
import com.renrofen.plugin.usercenter.v2.TokenRefreshUtil;
import com.renrofen.plugin.usercenter.view.LeftTitleTextLayout;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.user.R;
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl;
import com.renrofen.user.v2.presenter.CouponContract;
import com.renrofen.user.v2.presenter.CouponPresenter2;
import com.renrofen.user.v2.presenter.CouponView;
import com.renrofen.utils.SystemUtils;
import com.renrofen.utils.ToastUtil;
import com.renrofen.utils.RxBus;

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

@NBSInstrumented
public class OrderInfoActivity extends BaseActivity implements CouponView {
    private static final String LOG_TAG = "OrderInfoActivity";
    /**
     * Shown in every row field that has no value, and returned by textOrDash for null or empty
     * strings.
     */
    private final String placeholderText = "--";

    LeftTitleTextLayout titleLayout;
    LinearLayout orderTitleLayout;
    TextView singleLineView;
    RecyclerView orderRecycler;
    RelativeLayout orderAllLayout;
    TextView goBuyView;
    TextView renewalManageButton;
    TextView renewalManagePandaButton;
    LinearLayout emptyViewLayout;
    /**
     * Holds the subscription of the order request in flight. onSubscribe replaces it, and
     * completion, error, the offline path and the end of onNext each dispose it.
     */
    private Disposable tokenDisposable;
    /**
     * Written on an io thread in checkTokenAndRequest and read on the main thread by
     * requestOrderInfo to build the Bearer header. The emit-then-observe chain sets that order.
     */
    private String token;
    private String navId;
    /**
     * Last parsed response. The adapter reads getCostShow from it whenever purchases is non-empty,
     * and both are set together in onNext.
     */
    private OrderInfo orderInfo;
    /**
     * The adapter holds no copy of its own and reads this list directly, so onNext clears and
     * refills this same instance instead of replacing it.
     */
    private List<OrderInfoPur> purchases = new ArrayList<>();
    private OrderAdapter adapter;
    private LinearLayoutManager layoutManager;
    private Observable<Boolean> addOrderObservable;
    /**
     * Set by the "add_order" bus event and consumed once by onResume, which reloads the list and
     * resets it to false.
     */
    private boolean isAddOrder = false;
    private View popupView;
    private PopupWindow popupWindow;
    private ImageView popupBgImage, qrImage;

    /**
     * Holds the stored token, which is passed as the first argument of every QR code request.
     */
    private String accountId;
    private String renewPageUrl;
    private CouponContract presenter;
    /**
     * Null until the presenter reports success and set back to null on failure. showRenewalPopup
     * treats null as a cue to request a new code.
     */
    private String qrCodeUrl;
    private QrCodeUtil qrCodeLoader;
    /**
     * Runs the QR expiry re-request on the main thread. onDestroy clears its callbacks and sets it
     * to null, which stops any further timers from being posted.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The pending expiry re-request. It is replaced, never stacked, so at most one is queued.
     */
    private Runnable expireRunnable;

    /**
     * Lays out the header columns with the same rules onBindViewHolder uses for each row, so
     * headers line up with cells. When the price column is hidden, the other columns get wider
     * left margins to fill the gap, for example 81px instead of 21px for order time.
     */
    private void updateTitleMargins(boolean isCostShow) {
        if (isCostShow) {
            findViewById(R.id.title_price).setVisibility(View.VISIBLE);
            ((ViewGroup.MarginLayoutParams) findViewById(R.id.title_order_time).getLayoutParams()).leftMargin = getResources().getDimensionPixelOffset(R.dimen.width_21px);
            ((ViewGroup.MarginLayoutParams) findViewById(R.id.title_exp_time).getLayoutParams()).leftMargin = getResources().getDimensionPixelOffset(R.dimen.width_46px);
            ((ViewGroup.MarginLayoutParams) findViewById(R.id.title_do).getLayoutParams()).leftMargin = getResources().getDimensionPixelOffset(R.dimen.width_4px);
        } else {
            findViewById(R.id.title_price).setVisibility(View.GONE);
            ((ViewGroup.MarginLayoutParams) findViewById(R.id.title_order_time).getLayoutParams()).leftMargin = getResources().getDimensionPixelOffset(R.dimen.width_81px);
            ((ViewGroup.MarginLayoutParams) findViewById(R.id.title_exp_time).getLayoutParams()).leftMargin = getResources().getDimensionPixelOffset(R.dimen.width_124px);
            ((ViewGroup.MarginLayoutParams) findViewById(R.id.title_do).getLayoutParams()).leftMargin = getResources().getDimensionPixelOffset(R.dimen.width_75px);
        }
    }

    /**
     * Sends the order request with the token as a Bearer header. The body carries the app key,
     * channel id, version name and code, Constant.UUID, the type-1 extension token and the current
     * time in milliseconds. Work runs on an io thread and callbacks arrive on the main thread, so
     * they can touch views.
     */
    private void requestOrderInfo() {
        NetClient.INSTANCE.getOrdersApi()
                .getOrderInfo(
                        "Bearer " + token,
                        new NewOrderInfoRequest(
                                Libs.get().getAppKey(),
                                Libs.get().getChannelId(),
                                SystemUtils.getVersionName(this),
                                String.valueOf(SystemUtils.getVersionCode(this)),
                                Constant.UUID,
                                ExtensionUser.getTokenByType(1),
                                System.currentTimeMillis()
                        )
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserOfflineObserver<ResponseBody>() {
                    @Override
                    public void dealwithUserOffline(String message) {
                        // Stops tracking the request before handing the server message to the
                        // login flow.
                        disposeQuietly(tokenDisposable);
                        TvLogHelper.info(LOG_TAG, "dealwithUserOffline: ");
                        UserCenterUtils.userOfflineStartLoginActivity(OrderInfoActivity.this, message);
                    }

                    @Override
                    public void onComplete() {
                        disposeQuietly(tokenDisposable);
                        TvLogHelper.error(LOG_TAG, "====onComplete===");
                    }

                    @Override
                    public void onError(Throwable e) {
                        TvLogHelper.error(LOG_TAG, "onError:" + e.toString());
                        showEmptyView();
                        disposeQuietly(tokenDisposable);
                        e.printStackTrace();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        TvLogHelper.error(LOG_TAG, "====onSubscribe===");
                        // Any earlier request is disposed first, so only the latest subscription
                        // is tracked and disposed later.
                        disposeQuietly(tokenDisposable);
                        tokenDisposable = d;
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // The body can be read only once. This string is the single source for
                            // logging, the offline check and parsing.
                            String data = responseBody.string();
                            TvLogHelper.error(LOG_TAG, "data=" + data);
                            checkUserOffline(data);
                            JSONObject jsonObject = new JSONObject(data);
                            // optString returns the nested "response" value as JSON text, which is
                            // then parsed a second time into OrderInfo.
                            String response = jsonObject.optString("response");
                            Gson gson = new Gson();
                            orderInfo = gson.fromJson(response, OrderInfo.class);
                            if (orderInfo != null) {
                                TvLogHelper.error(LOG_TAG, "----------orderInfoBean:" + orderInfo);
                                // Old rows are cleared before the refill so they never survive a
                                // reload. A null purList leaves the list empty, and the empty view
                                // is then shown.
                                purchases.clear();
                                if (orderInfo.getPurList() != null) {
                                    purchases.addAll(orderInfo.getPurList());
                                }
                                TvLogHelper.error(LOG_TAG, "----------mDOrdersBeans=" + purchases.toString());
                                if (purchases == null || purchases.size() == 0) {
                                    showEmptyView();
                                } else {
                                    emptyViewLayout.setVisibility(View.GONE);
                                    orderAllLayout.setVisibility(View.VISIBLE);
                                    // The renewal button has been unfocusable since initView. It
                                    // becomes focusable only after the load ends, whether rows
                                    // arrived or the empty view is shown.
                                    renewalManageButton.setFocusable(true);
                                    if (TextUtils.equals("panda", Libs.get().getFlavor())) {
                                        renewalManagePandaButton.setFocusable(true);
                                    }
                                }
                                // Runs for both empty and non-empty results and before
                                // notifyDataSetChanged, so the header and the rebound rows use the
                                // same costShow value.
                                updateTitleMargins(orderInfo.getCostShow());
                                adapter.notifyDataSetChanged();
                            } else {
                                showEmptyView();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showEmptyView();
                        }
                        disposeQuietly(tokenDisposable);
                    }
                });
    }

    /**
     * Called both from the expiry timer and from the popup. The isDestroyed check and the
     * presenter null check stop a late call after onDestroy, which sets presenter to null.
     */
    private void reloadPage() {
        if (isDestroyed()) return;
        if (presenter != null) {
            presenter.requestMemberQrCode(accountId, renewPageUrl);
        }
    }

    /**
     * Builds one row per entry in purchases. With stable ids turned on, each row's id is its
     * position.
     */
    class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {

        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(OrderInfoActivity.this).inflate(R.layout.item_order_info, parent, false);
            return new OrderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final OrderViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            // 占位文本统一处理
            holder.nameView.setText(placeholderText);
            // Every field is reset before binding because holders are recycled. Otherwise a null
            // entry or a missing value would keep the previous row's text.
            holder.statusView.setText(placeholderText);
            holder.orderTimeView.setText(placeholderText);
            holder.expTimeView.setText(placeholderText);
            holder.priceView.setText(placeholderText);
            holder.doView.setText(placeholderText);

            if (purchases != null && purchases.size() > 0) {
                // Applies the same column margin rules as updateTitleMargins, using the layout
                // wrappers of expiry time and action instead of their title views.
                if (orderInfo.getCostShow()) {
                    holder.priceView.setVisibility(View.VISIBLE);
                    ((ViewGroup.MarginLayoutParams) holder.orderTimeView.getLayoutParams()).leftMargin =
                            getResources().getDimensionPixelOffset(R.dimen.width_21px);
                    ((ViewGroup.MarginLayoutParams) holder.expTimeLayout.getLayoutParams()).leftMargin =
                            getResources().getDimensionPixelOffset(R.dimen.width_46px);
                    ((ViewGroup.MarginLayoutParams) holder.doLayout.getLayoutParams()).leftMargin =
                            getResources().getDimensionPixelOffset(R.dimen.width_4px);
                } else {
                    holder.priceView.setVisibility(View.GONE);
                    ((ViewGroup.MarginLayoutParams) holder.orderTimeView.getLayoutParams()).leftMargin =
                            getResources().getDimensionPixelOffset(R.dimen.width_81px);
                    ((ViewGroup.MarginLayoutParams) holder.expTimeLayout.getLayoutParams()).leftMargin =
                            getResources().getDimensionPixelOffset(R.dimen.width_124px);
                    ((ViewGroup.MarginLayoutParams) holder.doLayout.getLayoutParams()).leftMargin =
                            getResources().getDimensionPixelOffset(R.dimen.width_75px);
                }
                final OrderInfoPur pur = purchases.get(position);
                // A null entry keeps its dashes, and its listeners are removed so a recycled
                // holder cannot act on an earlier row's purchase.
                if (pur == null) {
                    holder.itemView.setOnFocusChangeListener(null);
                    holder.itemView.setOnClickListener(null);
                    return;
                }
                // 设置文本值，处理null为占位文本
                holder.nameView.setText(textOrDash(pur.getName()));
                holder.statusView.setText(textOrDash(pur.getStatus()));
                holder.orderTimeView.setText(textOrDash(pur.getPaidTm()));

                // 处理过期时间标题和值的设置
                if (TextUtils.equals(OptKey.GO_USE.getAction(), pur.getOptKey())) {
                    // The label depends on the opt key: "GO_USE" gives the ticket-check validity
                    // label and "WATCH" gives the viewing validity label. Any other key hides the
                    // label, but expTimeView below still shows the expiry value.
                    holder.expTimeTitleView.setVisibility(View.VISIBLE);
                    holder.expTimeTitleView.setText("检票有效期至");
                } else if (TextUtils.equals(OptKey.WATCH.getAction(), pur.getOptKey())) {
                    holder.expTimeTitleView.setVisibility(View.VISIBLE);
                    holder.expTimeTitleView.setText("观看有效期至");
                } else {
                    // 不满足条件时，设置为默认文本并隐藏
                    holder.expTimeTitleView.setVisibility(View.GONE);
                    holder.expTimeTitleView.setText("--");
                }
                holder.expTimeView.setText(textOrDash(pur.getExpTm()));
                holder.priceView.setText(textOrDash(pur.getPrice()));
                holder.doView.setText(textOrDash(pur.getOptMsg()));

                TvLogHelper.error(LOG_TAG, "onBindViewHolder:position=" + position);
                // Selects the name only while the row has focus. The captured position is used
                // only for logging.
                holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            holder.nameView.setSelected(true);
                            TvLogHelper.error(LOG_TAG, "---hasFocus---detail---RecyclerView" + position);
                        } else {
                            holder.nameView.setSelected(false);
                        }
                    }
                });
                // The click action depends on the opt key. GO_USE and WATCH open details, RE_MG
                // opens the renewal popup, and RE, PAY and BIND branch on the purchase type. An
                // unknown key navigates nowhere but is still reported.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        TvLogHelper.error(LOG_TAG, "---setOnClickListener--position=" + position);
                        if (TextUtils.equals(OptKey.GO_USE.getAction(), pur.getOptKey())) {
                            // Opens details using the content type and content id stored on the
                            // purchase.
                            ActionRouter.dispatchAction(OrderInfoActivity.this,
                                    pur.getCryType(),
                                    pur.getCryId(),
                                    "OPEN_DETAILS");
                        } else if (TextUtils.equals(OptKey.WATCH.getAction(), pur.getOptKey())) {
                            ActionRouter.dispatchAction(OrderInfoActivity.this,
                                    pur.getCryType(),
                                    pur.getCryId(), "OPEN_DETAILS");
                        } else if (TextUtils.equals(OptKey.RE_MG.getAction(), pur.getOptKey())) {
                            // Opens the same QR popup as the renewal button shown for the panda
                            // flavor.
                            showRenewalPopup();
                        } else if (TextUtils.equals(OptKey.RE.getAction(), pur.getOptKey())) {
                            // HMLY is compared with the purchase type, not the opt key. A
                            // "HIMALAYA" purchase opens the XM product through a bundle; any other
                            // type opens the member center with its product id.
                            if (OptKey.HMLY.action.equals(pur.getPurType())) {
                                Bundle bundle = new Bundle();
                                bundle.putString("action_type", "OPEN_XM_PRODUCT");
                                bundle.putString("content_type", "XM-LK");
                                ActionRouter.dispatchBundle(OrderInfoActivity.this, bundle);
                            } else {
                                Bundle itemBundle = new Bundle();
                                itemBundle.putString("productId", pur.getPrdId());
                                LoginInterceptor.Companion.openTarget("com.renrofen.user.v2.MemberCenterActivity", itemBundle);
                            }
                        } else if (TextUtils.equals(OptKey.PAY.getAction(), pur.getOptKey())) {
                            // Uses the same branching as RE, so paying and renewing lead to the
                            // same screens.
                            if (OptKey.HMLY.action.equals(pur.getPurType())) {
                                Bundle bundle = new Bundle();
                                bundle.putString("action_type", "OPEN_XM_PRODUCT");
                                bundle.putString("content_type", "XM-LK");
                                ActionRouter.dispatchBundle(OrderInfoActivity.this, bundle);
                            } else {
                                Bundle itemBundle = new Bundle();
                                itemBundle.putString("productId", pur.getPrdId());
                                LoginInterceptor.Companion.openTarget("com.renrofen.user.v2.MemberCenterActivity", itemBundle);
                            }
                        } else if (TextUtils.equals(OptKey.BIND.getAction(), pur.getOptKey())) {
                            // BIND acts only on "HIMALAYA" purchases. For any other type the click
                            // only sends analytics.
                            if (OptKey.HMLY.action.equals(pur.getPurType())) {
                                Bundle bundle = new Bundle();
                                bundle.putString("action_type", "OPEN_XM_PRODUCT");
                                bundle.putString("content_type", "XM-LK");
                                ActionRouter.dispatchBundle(OrderInfoActivity.this, bundle);
                            }
                        }
                        // Analytics run after navigation and inside their own try, so a reporting
                        // failure cannot block the action that was already started.
                        try {
                            ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(OrderInfoActivity.this);
                            // PAY and RE set page-related public values. WATCH and GO_USE set
                            // play-source values. Other keys set no public values before the click
                            // report.
                            if (TextUtils.equals(OptKey.PAY.getAction(), pur.getOptKey())
                                    || TextUtils.equals(OptKey.RE.getAction(), pur.getOptKey())) {
                                sensorTarget.setPubValue(new SensorDataSdk.PubData("rePageID", ""));
                                sensorTarget.setPubValue(new SensorDataSdk.PubData("rePageName", getCurrentPage()));
                                sensorTarget.setPubValue(new SensorDataSdk.PubData("pageType", getCurrentPage()));
                                sensorTarget.setPubValue(new SensorDataSdk.PubData("codePageName", getCurrentPage()));
                                sensorTarget.setPubValue(new SensorDataSdk.PubData("codePageType", getCurrentPage()));
                            } else if (TextUtils.equals(OptKey.WATCH.getAction(), pur.getOptKey())
                                    || TextUtils.equals(OptKey.GO_USE.getAction(), pur.getOptKey())) {
                                sensorTarget.setPubValue(new SensorDataSdk.PubData("recommendPosition", ""));
                                sensorTarget.setPubValue(new SensorDataSdk.PubData("topicPosition", ""));
                                sensorTarget.setPubValue(new SensorDataSdk.PubData("playSource", getCurrentPage()));
                                sensorTarget.setPubValue(new SensorDataSdk.PubData("topicID", ""));
                                sensorTarget.setPubValue(new SensorDataSdk.PubData("topicName", ""));
                                sensorTarget.setPubValue(new SensorDataSdk.PubData("topicPosition", ""));
                                sensorTarget.setPubValue(new SensorDataSdk.PubData("masterplateid", ""));
                            }

                            // Falls back to the product id when the content id is null or empty.
                            // For example, cryId "" with prdId "P1" reports "P1".
                            String id = pur.getCryId();
                            if (id == null || id.isEmpty()) {
                                id = pur.getPrdId();
                            }

                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("substanceid", id);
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
        }

        @Override
        public int getItemCount() {
            // Row count follows the shared list directly, so it changes as soon as onNext clears
            // or refills it.
            return purchases != null ? purchases.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            // Returns the position as the id, so with stable ids on, a row's id is only as stable
            // as its place in the list.
            return position;
        }

        /**
         * Caches the row's views once per inflated layout. The two layout wrappers are kept only
         * so their margins can be changed.
         */
        class OrderViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            TextView statusView;
            TextView priceView;
            TextView orderTimeView;
            View expTimeLayout;
            TextView expTimeTitleView;
            TextView expTimeView;
            View doLayout;
            TextView doView;

            public OrderViewHolder(View view) {
                super(view);
                nameView = view.findViewById(R.id.item_name);
                statusView = view.findViewById(R.id.item_status);
                priceView = view.findViewById(R.id.item_price);
                orderTimeView = view.findViewById(R.id.item_order_time);
                expTimeLayout = view.findViewById(R.id.item_exp_time_layout);
                expTimeTitleView = view.findViewById(R.id.item_exp_time_title);
                expTimeView = view.findViewById(R.id.item_exp_time);
                doLayout = view.findViewById(R.id.item_do_layout);
                doView = view.findViewById(R.id.item_do);
            }
        }
    }

    /**
     * 处理null为占位文本
     */
    private String textOrDash(String value) {
        // For example, null and "" both become "--", while "abc" is returned unchanged.
        if (value == null || value.isEmpty()) return placeholderText;
        return value;
    }

    /**
     * Reads the stored token on an io thread and emits "" when it is null or empty, because RxJava
     * 2 rejects null values in onNext. An empty token shows a login-status toast and closes the
     * screen; otherwise the order request starts.
     */
    private void checkTokenAndRequest() {
        Observable.create(new ObservableOnSubscribe<String>() {
                    @SuppressLint("LongLogTag")
                    @Override
                    public void subscribe(ObservableEmitter<String> e) throws Exception {
                        TvLogHelper.debug(LOG_TAG,
                                "---isTokenRefresh:status:" + TokenRefreshUtil.getInstance()
                                        .isTokenRefresh(OrderInfoActivity.this));
                        // Stores the token in the shared field before emitting, so
                        // requestOrderInfo, which runs after the emission on the main thread, sees
                        // it.
                        token = StorageManager.getEditor().getToken();
                        if (!TextUtils.isEmpty(token)) {
                            e.onNext(token);
                        } else {
                            e.onNext("");
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String tokenValue) throws Exception {
                        // 不在日志中输出令牌本身
                        TvLogHelper.error(LOG_TAG, "====accept:=======TokenValue= "
                                + (TextUtils.isEmpty(tokenValue) ? "" : "***"));
                        // The emitted value decides the branch, but requestOrderInfo reads the
                        // token field set above.
                        if (!TextUtils.isEmpty(tokenValue)) {
                            requestOrderInfo();
                        } else {
                            ToastUtil.createToast(OrderInfoActivity.this, getResources().getString(
                                    R.string.login_status_exception), Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                });
    }

    /**
     * goBuyView asks for focus first and the renewal button last. Since the renewal button is made
     * focusable just before, its later request takes focus from goBuyView.
     */
    private void showEmptyView() {
        emptyViewLayout.setVisibility(View.VISIBLE);
        orderAllLayout.setVisibility(View.GONE);
        goBuyView.requestFocus();
        renewalManageButton.setFocusable(true);
        if (TextUtils.equals("panda", Libs.get().getFlavor())) {
            renewalManagePandaButton.setFocusable(true);
        }
        renewalManageButton.requestFocus();
    }

    /**
     * Null-tolerant and idempotent, so the same disposable may be passed in from several
     * callbacks.
     */
    private void disposeQuietly(Disposable disposable) {
        if (disposable == null) {
            return;
        }
        if (!disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Order matters here. Views are bound first because the QR request, the buttons and the
     * adapter use them. checkTokenAndRequest runs only after the adapter is attached, because
     * onNext notifies it.
     */
    private void initView() {
        navId = getIntent().getStringExtra("navId");
        titleLayout = findViewById(R.id.user_info_title);
        orderTitleLayout = findViewById(R.id.ll_order_title);
        singleLineView = findViewById(R.id.line_single);
        orderRecycler = findViewById(R.id.recycle_order);
        orderAllLayout = findViewById(R.id.rl_order_all);
        goBuyView = findViewById(R.id.tv_go_buy);
        emptyViewLayout = findViewById(R.id.ll_empty_view);

        // The account id passed to the QR request is the stored token itself.
        accountId = StorageManager.getEditor().getToken();
        // The renewal page path carries the app version name, SensorData.is_start and a fixed
        // prdShow=4.
        renewPageUrl = "YSrenewManage?tvVersion=" + SystemUtils.getVersionName(AppContext.getContext()) + "&isStart=" + SensorData.is_start + "&prdShow=4";

        presenter = new CouponPresenter2(this);
        presenter.requestMemberQrCode(accountId, renewPageUrl);

        qrCodeLoader = new QrCodeUtil();

        renewalManageButton = findViewById(R.id.renewal_manage);
        renewalManagePandaButton = findViewById(R.id.renewal_manage_panda);
        // Visible but unfocusable until the order load ends, at which point requestOrderInfo or
        // showEmptyView turns focus on.
        renewalManageButton.setVisibility(View.VISIBLE);
        renewalManageButton.setFocusable(false);
        // Only the panda flavor has this second button, and its only action is opening the QR
        // popup.
        if (TextUtils.equals("panda", Libs.get().getFlavor())) {
            renewalManagePandaButton.setVisibility(View.VISIBLE);
            renewalManagePandaButton.setFocusable(false);
            renewalManagePandaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    showRenewalPopup();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        renewalManageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // putExtra guarantees the intent has extras, so getExtras returns a non-null
                // bundle that can be cloned and sent with the MyOrderActivity event.
                getIntent().putExtra("isJumpInvoke", true);
                Bundle bundle = (Bundle) getIntent().getExtras().clone();
                bundle.putString("PRODUCT_KEY", getIntent().getStringExtra("PRODUCT_KEY"));
                UserCenter.sendEvent(MyOrderActivity.class.getName(), bundle);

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
        // Stable ids match getItemId, and removing the item animator stops change animations when
        // notifyDataSetChanged rebinds every row.
        adapter.setHasStableIds(true);
        orderRecycler.setAdapter(adapter);
        orderRecycler.setItemAnimator(null);

        goBuyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                LoginInterceptor.Companion.openTarget("com.renrofen.user.v2.MemberCenterActivity", null);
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

        // Each "add_order" event only sets a flag. The reload itself waits for onResume, and
        // errors from the stream are ignored.
        addOrderObservable = RxBus.getInstance().observe("add_order");
        addOrderObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isAdd) throws Exception {
                        isAddOrder = isAdd;
                        TvLogHelper.debug(LOG_TAG, "mIsAddOrder:" + isAddOrder);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });

        checkTokenAndRequest();

        // The popup content is inflated once and reused each time the popup opens. It is full
        // screen and focusable, so it receives key events while shown.
        popupView = LayoutInflater.from(this).inflate(R.layout.layout_renewal_manage, null);
        popupBgImage = popupView.findViewById(R.id.renewal_manage_bg);
        qrImage = popupView.findViewById(R.id.qr);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        // The popup background image URL comes from the BootGuide "RENEWAL_MANAGE_5.0" entry, key
        // "image1".
        String imgUrl = BootGuide.getBaseUrl("RENEWAL_MANAGE_5.0", "image1");
        ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(popupBgImage, OrderInfoActivity.this, imgUrl));
        // A non-null background lets the popup be dismissed with back or by touching outside it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    protected void onCreateComplete(@Nullable Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        // The layout must be set before initView, because initView binds every view by id.
        setContentView(R.layout.activity_order_info);
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        try {
            ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(this);
            if (sensorTarget != null) {
                sensorTarget.putValue("pagename", getCurrentPage());
                sensorTarget.trackEvent("pageExposure");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        TvLogHelper.debug(LOG_TAG, "onResume:mIsAddOrder:" + isAddOrder);
        if (isAddOrder) {
            // Scrolls before reloading, so the refreshed list starts from its first row.
            orderRecycler.scrollToPosition(0);
            checkTokenAndRequest();
            isAddOrder = false;
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the bus and sets presenter, handler and qrImage to null. reloadPage and
        // onMemberQrSuccess check these, so late callbacks do nothing.
        super.onDestroy();
        TvLogHelper.debug(LOG_TAG, "onDestroy");
        RxBus.getInstance().unregister("add_order", addOrderObservable);
        addOrderObservable = null;
        presenter = null;
        if (handler != null) {
            // A null token clears every pending callback and message, including the QR expiry
            // timer.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        expireRunnable = null;
        qrImage = null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // DPAD_DOWN moves focus from the renewal buttons to goBuyView while the list is hidden.
        // Otherwise, if nothing lies below the focused row, the list scrolls down 100px on key
        // down. At the bottom, focus goes to goBuyView if the empty view is showing. The event is
        // consumed for both key down and key up in that case.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (orderAllLayout.getVisibility() != View.VISIBLE) {
                if (renewalManageButton.hasFocus() || renewalManagePandaButton.hasFocus()) {
                    if (goBuyView.getVisibility() == View.VISIBLE)
                        return goBuyView.requestFocus();
                }
            }

            View nextFocus = FocusFinder.getInstance().findNextFocus(orderRecycler,
                    orderRecycler.findFocus(),
                    View.FOCUS_DOWN);
            if (nextFocus == null) {
                if (orderRecycler.canScrollVertically(1)) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) orderRecycler.smoothScrollBy(0, 100);
                } else {
                    if (emptyViewLayout.getVisibility() == View.VISIBLE) {
                        goBuyView.requestFocus();
                    }
                }
                // Consuming the key here stops the default focus search from leaving the list once
                // it reaches its end.
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * When no code is loaded yet, a new request starts and the popup opens with a null URL. When
     * that request succeeds, onMemberQrSuccess loads the image because the popup is then showing.
     */
    private void showRenewalPopup() {
        try {
            // A code that failed to load is requested again when the popup opens.
            if (qrCodeUrl == null) reloadPage();
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
            // Renders qrCodeUrl into the popup's image at the width_384px by height_380px
            // dimensions.
            qrCodeLoader.loadQrCodeAsync(qrCodeUrl, getResources().getDimensionPixelOffset(R.dimen.width_384px), getResources().getDimensionPixelOffset(R.dimen.height_380px), null, qrImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMemberQrFail(@NotNull String userId, @NotNull String orderId) {
        // The old code is dropped, so the next popup opening requests a new one.
        qrCodeUrl = null;
        // Clears the image so an expired or failed code is not shown while a new one loads.
        if (qrImage != null) qrImage.setImageDrawable(null);
    }

    @Override
    public void onMemberQrSuccess(@NotNull MZUrl t) {
        // qrImage is null after onDestroy, so a result that arrives late does nothing.
        if (qrImage != null) {
            TvLogHelper.debug(LOG_TAG, "tencentMemberQrCodeSuccess: " + t.getVerification_uri() + ",t.getExpire_in():" + t.getExpire_in());
            qrCodeUrl = t.getVerification_uri();
            // Loads the image only while the popup is visible. Otherwise showRenewalPopup loads it
            // the next time the popup opens.
            if (popupWindow != null && popupWindow.isShowing()) {
                qrCodeLoader.loadQrCodeAsync(qrCodeUrl, getResources().getDimensionPixelOffset(R.dimen.width_384px), getResources().getDimensionPixelOffset(R.dimen.height_380px), null, qrImage);
            }

            if (isDestroyed()) return;

            // 二维码过期后重新请求
            if (handler != null) {
                // Replaces any pending timer so only one expiry re-request is queued. expire_in is
                // in seconds, so 300 becomes a 300000 ms delay.
                if (expireRunnable != null) {
                    handler.removeCallbacks(expireRunnable);
                }
                expireRunnable = () -> reloadPage();
                handler.postDelayed(expireRunnable, t.getExpire_in() * 1000L);
            }
        }
    }

    @Override
    @Nullable
    public String getCurrentPage() {
        // Page name used for the exposure event, the click tracker and the analytics values that
        // take the current page.
        return "订购信息页";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, which eventually leads to onCreateComplete, and
        // the create-end mark follows it.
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
    public void onStart() {
        // Instrumentation calls wrap each lifecycle super call in the same begin/end pattern as
        // onCreate and onResume.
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

    /**
     * Builds a tracker from createSensorTracker and sends the given JSON through it. Failures are
     * only logged, so a click never breaks because of analytics.
     */
    private void reportClick(JSONObject jsonObject) {
        try {
            SensorTrackerHelper.trackWithFactory(this, jsonObject, OrderInfoActivity.this::createSensorTracker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each report gets a new tracker carrying this page's name and source flag "1".
     */
    private AbstractSensorPageClick createSensorTracker() {
        AbstractSensorPageClick sensorPageClick = new PageClickTracker();
        sensorPageClick.setPageName(getCurrentPage());
        sensorPageClick.setSourceFlag("1");
        return sensorPageClick;
    }

    /**
     * Maps each key to the string sent by the server. Most are compared with a purchase's opt key,
     * but HMLY ("HIMALAYA") is compared with its purchase type, and BIND matches "GO_BIND".
     */
    enum OptKey {
        RE("RE"),
        RE_MG("RE_MG"),
        GO_USE("GO_USE"),
        WATCH("WATCH"),
        HMLY("HIMALAYA"),
        PAY("PAY"),
        BIND("GO_BIND")
        ;

        private final String action;

        OptKey(String action) {
            this.action = action;
        }

        public String getAction() {
            return action;
        }
    }
    public NBSTraceUnit _nbs_trace;
}
