/*
 * Shows the signed-in user's usable viewing coupons, with a row of suggested posters below them.
 * Once the layout is set, initView wires the open-VIP button and the poster row, creates the
 * presenter and starts a search that fills the poster row. On every resume the stored token, the
 * app key and the VIP SDK's session and access token are gathered, and a bind request is sent only
 * when the access token is non-empty. Coupon results come back through showUsableCoupons, which
 * stores the Tickets object in a field that the inner TicketAdapter reads directly, then switches
 * between the list and the empty state and moves focus. dispatchKeyEvent sends DPAD up from the
 * poster row to the open-VIP button.
 */
package com.renrofen.user.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.extend.dml.SystemConfig;
import com.google.gson.reflect.TypeToken;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Libs;
import com.renrofen.playback.ActionRouter;
import com.renrofen.plugin.details.views.tencent.SuggestView;
import com.renrofen.plugin.details.views.tencent.holder.DefaultPosterHolder;
import com.renrofen.plugin.details.views.tencent.holder.PosterHolderUtils;
import com.renrofen.plugin.details.views.tencent.view.HorizontalListSuggest;
import com.renrofen.plugin.usercenter.BaseActivity;
import com.renrofen.cms.bean.Tickets;
import com.renrofen.plugin.usercenter.view.LeftTitleTextLayout;
import com.renrofen.user.v2.presenter.BindCallback;
import com.renrofen.user.v2.presenter.UsableCouponPresenter;
import com.renrofen.user.v2.presenter.UsableCouponView;
import com.renrofen.utils.JsonUtil;
import com.renrofen.utils.ShakeUtil;
import com.renrofen.utils.ToastUtil;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import tv.newtv.plugin.mainpage.R;

/**
 * Implements UsableCouponView so the presenter, built with this activity as its view, can report
 * coupon results and errors back here; the lifecycle overrides below bracket each phase with
 * tracing calls.
 */
@NBSInstrumented
public class TicketActivity extends BaseActivity implements UsableCouponView {
    private static final String TAG = "TicketActivity";

    LeftTitleTextLayout titleLayout;
    private HorizontalListSuggest suggestList;
    private RecyclerView ticketList;
    private Tickets ticketDetails;
    private TicketAdapter adapter;
    private TextView openVipButton;
    private TextView movieText;
    private TextView noTicketText;
    private TextView hintText;
    private RelativeLayout rootLayout;
    private SuggestView<SubContent, DefaultPosterHolder> posterAdapter;
    /**
     * Holds the poster that had focus when a suggestion was last clicked; showUsableCoupons puts
     * focus back on it when the suggestion row is visible.
     */
    private View focusedView;
    public NBSTraceUnit traceUnit;

    /**
     * Searches the whole window's view tree by tag and returns null when no view carries it; the
     * result is cast to whatever type the caller assigns it to.
     */
    private <T extends View> T findViewByTag(String tag) {
        return getWindow().getDecorView().findViewWithTag(tag);
    }

    /**
     * Typed as the BindCallback interface, but both creation sites build a UsableCouponPresenter
     * with this activity as its view; onResume recreates it only if it is still null.
     */
    private BindCallback presenter;

    /**
     * Must run after setContentView, because every lookup here reads the activity_ticket layout;
     * the poster adapter is configured before loadTickets runs, so the search result has a builder
     * to render with.
     */
    private void initView() {
        titleLayout = (LeftTitleTextLayout) findViewById(R.id.user_info_title);
        ticketList = findViewById(R.id.ticket_details);
        hintText = findViewById(R.id.ticket_hint);
        movieText = findViewById(R.id.ticket_movie);
        noTicketText = findViewById(R.id.ticket_no);
        openVipButton = findViewById(R.id.open_vip);
        suggestList = findViewById(R.id.suggest);
        openVipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TvLogHelper.debug(TAG, "" + ActivityStacks.get().getLastActivity());
                // If ActivityStacks reports the member center as the last activity, finishing
                // returns to it rather than opening a second copy; the match is made on the
                // activity's toString text.
                if (ActivityStacks.get().getLastActivity() != null &&
                        ActivityStacks.get().getLastActivity().toString().contains("MemberCenterActivity")) {
                    finish();
                } else {
                    try {
                        // The class is loaded by name, so a failed lookup lands in the catch below
                        // and only prints a stack trace, while the sensor page values are still
                        // set.
                        Intent intent = new Intent(TicketActivity.this, Class.forName("com.renrofen.user.v2.MemberCenterActivity"));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Page values are set only on this branch, not when the screen just finishes
                    // back to the member center; a null target records nothing.
                    ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(TicketActivity.this);
                    if (sensorTarget != null)
                        sensorTarget.setPubValue(
                                new SensorDataSdk.PubData("rePageID", ""),
                                new SensorDataSdk.PubData("rePageName", "优惠券"),
                                new SensorDataSdk.PubData("pageType", "优惠券"),
                                new SensorDataSdk.PubData("codePageID", ""),
                                new SensorDataSdk.PubData("codePageName", "优惠券"),
                                new SensorDataSdk.PubData("codePageType", "优惠券"));
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        titleLayout.setLeftTitle("我的观影券");
        ticketList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The suggestion view is found by tag, not by id, and it must be present in the layout
        // because the builder call below uses it directly.
        posterAdapter = findViewByTag("detail:vip_new_program_suggest");
        posterAdapter
                .setSuggestBuilder(
                        new DefaultPosterHolder.DefaultPosterBuilder<>(
                                new DefaultPosterHolder
                                        .DefaultPosterConfig()
                                        .setMenuStyle(1)
                                        .setLayoutRes(R.layout.default_poster_layout)
                                        .setShowSuperScript(true),
                                new DefaultPosterHolder.DefaultPosterBuilder.DefaultPosterListener<SubContent>() {
                            @Override
                            public void onFocusChanged(List<SubContent> models, SubContent data, int position, boolean selected) {
                                PosterHolderUtils.dispatchFocusChange(this, models, data, position, selected);
                            }

                            @Override
                            public void onItemClicked(SubContent data, String tag, int action) {
                                // Records the focused poster before navigating away, so a later
                                // coupon result can restore focus to the same item.
                                focusedView = suggestList.getDefaultFocusedView();
                                // Opens the clicked content by its type and id through the router;
                                // the application context is passed rather than the activity.
                                ActionRouter.dispatchAction(TicketActivity.this.getApplicationContext(), data.getContentType(), data.getContentID(), "OPEN_DETAILS");
                            }
                        }));
        presenter = new UsableCouponPresenter(this);
        loadTickets();
    }

    /**
     * Asks for page 1 with size 6, so at most six posters are requested; the other filter values
     * are passed through as fixed strings.
     */
    private void loadTickets() {
        try {
            Map<String, String> m = new HashMap<>();
            m.put("contentType", "TX-PS;PS");
            m.put("vipFlag", "4");
            m.put("searchType", "1");
            m.put("page", "1");
            m.put("size", "6");
            CmsRequests.search2(m, new CmsResultCallback() {
                @Override
                public void onCmsResult(String requestId, long serverTime) {
                    // The callback's first argument is parsed as JSON into a ModelResult holding a
                    // list of SubContent; the anonymous TypeToken subclass keeps the generic type
                    // so Gson can build the nested list.
                    ModelResult<ArrayList<SubContent>> result =
                            JsonUtil.fromJsonType(requestId,
                                    new TypeToken<ModelResult<ArrayList<SubContent>>>() {
                                    }.getType());

                    // Only a non-null result with an ok status replaces the row's data; otherwise
                    // the row keeps whatever it showed before.
                    if (result != null && result.isOk()) {
                        posterAdapter.setData(result.getData()).notifyDataSetChanged();
                    }
                }

                @Override
                public void onCmsError(long id, String errorCode, String errorMessage) {

                }
            });
        } catch (Exception e) {
            // Any exception while building or sending the request is printed and swallowed, so the
            // screen still opens without suggestions.
            e.printStackTrace();
        }

    }

    /**
     * A non-zero error code only shows the server message as a toast and leaves the stored coupons
     * as they were; a zero code with a null coupon list changes nothing at all.
     */
    @Override
    public void showUsableCoupons(@NotNull Tickets ticketDetails) {
        if (ticketDetails.getErrorCode() != 0) {
            ToastUtil.showToastText(this, ticketDetails.getErrorMessage());
        } else {
            Tickets.ResponseBean data = ticketDetails.getResponse();
            if (data.getCoupons() != null) {
                this.ticketDetails = ticketDetails;
                // Example: three coupons with a sum of 5 hide the empty-state text and the VIP
                // button, and the hint ends up as ticket_hint_3 formatted with "5".
                if (data.getCoupons().size() > 0) {
                    noTicketText.setVisibility(View.INVISIBLE);
                    openVipButton.setVisibility(View.INVISIBLE);
                    hintText.setText(getResources().getString(R.string.ticket_hint_1));
                    hintText.setText(String.format(getResources().getString(R.string.ticket_hint_3), data.getSum() + ""));
                    // The adapter reads the ticketDetails field rather than a copy, so the field
                    // must be assigned first, once the coupon list is known to be non-null.
                    adapter = new TicketAdapter(this);
                    // Setting a fresh adapter on each non-empty result makes the list rebind from
                    // the newly stored Tickets without a separate change notification.
                    ticketList.setAdapter(adapter);
                    if (suggestList != null) {
                        // If the row is already showing, focus goes to the remembered poster or
                        // else to the row; if it is not, one delayed request 500 ms later moves
                        // focus to the row without checking visibility again.
                        if (suggestList.getVisibility() == View.VISIBLE) {
                            if (focusedView != null) {
                                focusedView.requestFocus();
                            } else {
                                suggestList.requestFocus();
                            }
                        } else {
                            suggestList.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again inside the runnable, since it runs only after
                                    // the delay.
                                    if (suggestList != null) {
                                        suggestList.requestFocus();
                                    }
                                }
                            }, 500);
                        }
                    }
                } else {
                    // With an empty list the no-coupon text and the open-VIP button appear, and
                    // the button takes focus so the remote lands on it.
                    noTicketText.setVisibility(View.VISIBLE);
                    openVipButton.setVisibility(View.VISIBLE);
                    hintText.setText(getResources().getString(R.string.ticket_hint_2));
                    hintText.setText(getResources().getString(R.string.ticket_hint_2));
                    openVipButton.requestFocus();
                }
            }
        }
    }

    @Override
    public void showUsableCouponsFail(@NotNull String errorCode, @NotNull String errorMessage) {

    }

    @Override
    public void userOffline(@NotNull String reason) {

    }

    /**
     * Runs for every key event before the view tree sees it; keys are passed through the system
     * key mapper, so the comparison below uses the mapped code rather than the raw one.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        ShakeUtil.getInstance().shakeOnFocusEdge(rootLayout, rootLayout, event);
        int keyCode = SystemConfig.getKeyMapperInstance().getKeyCode(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // Moving up from the suggestions goes to the open-VIP button, or nowhere if it is hidden
                if (suggestList != null && suggestList.hasFocus()) {
                    if (openVipButton == null || openVipButton.getVisibility() != View.VISIBLE) {
                        // Returning true consumes the key, so focus stays in the poster row
                        // instead of moving elsewhere.
                        return true;
                    }
                    // The event is not consumed here, so super still handles it with focus already
                    // on the button.
                    openVipButton.requestFocus();
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreateComplete(@Nullable Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        // The layout must be set before rootLayout is looked up and before initView runs, since
        // both read views from it.
        setContentView(R.layout.activity_ticket);
        rootLayout = (RelativeLayout) findViewById(R.id.root_view);
        TvLogHelper.debug(TAG, "onCreate: ");
        initView();
    }

    @Override
    protected void onResume() {
        // The begin and end tracing markers enclose the whole resume body.
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Token and app key come from local storage; vusession and accessToken stay empty unless
        // the VIP SDK returns account info.
        String token = null;
        String app_key = null;
        String vusession = "";
        String accessToken = "";
        token = StorageManager.getEditor().getToken();
        app_key = Libs.get().getAppKey();
        VipChargeInterface vipChargeInterface = TvTencentSdk.getInstance().getVipChargeObj();
        if (vipChargeInterface != null && vipChargeInterface.getAccountInfo() != null) {
            VipChargeInterface.AccountInfo accountInfo = vipChargeInterface.getAccountInfo();
            vusession = accountInfo.vusession;
            accessToken = accountInfo.accessToken;
        }
        // Guards against reaching this point without a presenter, even though initView normally
        // creates one first.
        if (null == presenter) {
            presenter = new UsableCouponPresenter(this);
        }
        // Binding is skipped when the access token is empty, even if a stored token exists;
        // because this runs on every resume, the bind is sent again each time the screen returns.
        if (!TextUtils.isEmpty(accessToken)) {
            presenter.submitBind(token, app_key, vusession, accessToken);
        }
        TvLogHelper.debug(TAG, "onResume: 补丁");
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the create phase falls inside the trace.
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
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    /**
     * Inner adapter that reads coupons straight from the enclosing activity's ticketDetails field
     * and keeps no list of its own, so it is only valid once that field holds a non-null coupon
     * list.
     */
    class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.CouponViewHolder> {

        Context context;

        TicketAdapter(Context context) {
            this.context = context;
        }

        /**
         * Returns null for any position outside 0 to count minus 1, for example position 3 with
         * three coupons, or -1.
         */
        private Tickets.ResponseBean.CouponsBean couponAt(int pos) {
            if (pos < getItemCount() && pos >= 0) {
                return ticketDetails.getResponse().getCoupons().get(pos);
            }
            return null;
        }

        @Override
        public int getItemCount() {
            // The count is read live from the stored Tickets on each call.
            return ticketDetails.getResponse().getCoupons().size();
        }

        @Override
        public void onBindViewHolder(@NonNull CouponViewHolder holder, int position) {
            // Uses the holder's current adapter position instead of the argument; a holder with no
            // position yields -1, which couponAt turns into null, so the bind is skipped.
            Tickets.ResponseBean.CouponsBean data = couponAt(holder.getAdapterPosition());
            if (data != null) {
                holder.bind(data);
            }
        }

        @NonNull
        @Override
        public CouponViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Inflated with the parent to get its layout params but not attached, since
            // RecyclerView attaches the view itself.
            View view = LayoutInflater.from(context).inflate(R.layout.ticket_details_item, viewGroup, false);
            return new CouponViewHolder(view);
        }

        class CouponViewHolder extends RecyclerView.ViewHolder {
            TextView ticketSource;
            TextView endDate;
            TextView ticketCount;

            CouponViewHolder(View view) {
                super(view);
                ticketSource = view.findViewById(R.id.source_ticket);
                endDate = view.findViewById(R.id.end_data_ticket);
                ticketCount = view.findViewById(R.id.number_ticket);
            }

            void bind(Tickets.ResponseBean.CouponsBean data) {
                ticketSource.setText(data.getTicketType());
                endDate.setText(data.getEndTime());
                // The count is shown with a unit suffix appended, so a count of 2 displays as
                // "2张".
                ticketCount.setText(data.getCount() + "张");
            }
        }
    }
}
