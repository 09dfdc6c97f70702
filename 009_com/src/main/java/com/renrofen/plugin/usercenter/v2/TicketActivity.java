/*
 * Shows the user's usable viewing coupons on a TV screen, with a row of recommended programs below
 * them. onCreateComplete binds the views and asks a CouponListPresenter for usable coupons. It
 * also asks the CMS remote for six recommended items. The presenter answers through
 * showTicketDetails, which stores the result in ticketDetails and then either attaches a
 * TicketAdapter or shows the empty state. The adapter reads its rows straight from ticketDetails,
 * so that field must be set before the adapter is attached. dispatchKeyEvent moves D-pad focus
 * from the suggestion row up to the button above it.
 */
package com.renrofen.plugin.usercenter.v2;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.a.a.a.a.a.a_2;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.libs.Libs;
import com.renrofen.libs.router.ActionLauncher;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.utils.ToastUtil;
import com.renrofen.plugin.cms.CmsCallback;
import com.renrofen.plugin.cms.CmsRemote3;
import com.renrofen.plugin.usercenter.BaseActivity;
import com.renrofen.plugin.usercenter.R;
import com.renrofen.plugin.usercenter.UserCenterPlugin;
import com.renrofen.cms.bean.Tickets;
import com.renrofen.plugin.usercenter.v2.presenter.CouponListPresenter;
import com.renrofen.plugin.usercenter.v2.presenter.TicketPresenter;
import com.renrofen.plugin.usercenter.v2.presenter.TicketView;
import com.renrofen.plugin.usercenter.view.HorizontalListSuggest;
import com.renrofen.plugin.usercenter.view.SuggestBuilder2;
import com.renrofen.plugin.usercenter.view.SuggestViewHolder;
import com.tencent.ktsdk.main.TvTencentSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public class TicketActivity extends BaseActivity implements TicketView {

    TextView titleText;
    private TextView hintText;
    private TextView noTicketText;

    private ImageView movieImage;
    private ImageView openVipButton;
    private RecyclerView ticketList;
    private HorizontalListSuggest suggestList;

    private TicketActivity.TicketAdapter adapter;
    private Tickets ticketDetails;
    private TicketPresenter presenter;
    /**
     * Stays 0 when reading the remote's state throws, and that 0 is then passed to the
     * recommendation request.
     */
    private long userId = 0;
    SuggestBuilder2<SubContent,SuggestViewHolder> suggestView;

    @Override
    protected void onCreateComplete(@Nullable Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        setContentView(R.layout.activity_ticket);
        Log.d(TicketActivity.class.getSimpleName(), "onCreate: ");
        try {
            // The CMS remote's state value serves as the user id for fetchByMap below. Catching
            // any exception lets the screen still open when it cannot be read.
            userId = UserCenterPlugin.getAppInfo2().getCmsRemote().getState();
        } catch (Exception e) {
            a_2.a(e);
        }

        titleText = findViewById(R.id.user_info_title);

        ticketList = findViewById(R.id.ticket_details);
        hintText = findViewById(R.id.ticket_hint);
        movieImage = findViewById(R.id.ticket_movie);
        noTicketText = findViewById(R.id.ticket_no);

        openVipButton = findViewById(R.id.open_vip);
        suggestList = findViewById(R.id.suggest);

        // The button shown in the empty state only closes this screen.
        openVipButton.setOnClickListener(v -> finish());


        titleText.setText("我的观影券");

        ticketList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));


        /**
         * 自定义点播推荐位，普通样式，小图标样式为角标样式
         */

        suggestView = getWindow().getDecorView().findViewWithTag("detail:vip_new_program_suggest");
        // suggestView is looked up by tag on the decor view, not by id, so the layout must carry
        // that tag for these calls to reach a view. Each recommended item inflates
        // default_poster_layout with its corner badge shown.
        SuggestViewHolder.ViewOptions options = new SuggestViewHolder.ViewOptions();
        options.layoutRes = R.layout.default_poster_layout;
        options.showSuperscript = true;
        // Choosing a recommended item opens its details page by content type and content id.
        suggestView.setSuggestBuilder(new SuggestViewHolder.SuggestViewBinder<SubContent>(options, content -> {
            getApplicationContext();
            ActionLauncher.openDetails(content.getContentType(), content.getContentID());
        }));
        // These four credentials go with the coupon request. The answer arrives later through
        // showTicketDetails, so no coupon view is filled here.
        String token = SharePreferenceUtils.getToken(this);
        String appKey = Libs.get().getAppKey();
        String tvSession = TvTencentSdk.getInstance().getVuSession();
        String accessToken = TvTencentSdk.getInstance().getAccessToken();
        presenter = new CouponListPresenter(this);
        presenter.requestUsableCoupons(token,appKey,tvSession,accessToken);

        //推荐位内容获取
        CmsRemote3 cmsRemote = UserCenterPlugin.getAppInfo2().getCmsRemote();
        try {
            // Query for the recommendation row: the first page of six items, filtered by these
            // content type, VIP flag and search type values.
            Map map = new HashMap();
            map.put("contentType", "TX-PS;PS");
            map.put("vipFlag", "4");
            map.put("searchType","1");
            map.put("page", "1");
            map.put("size", "6");
            cmsRemote.fetchByMap(userId, map, new CmsCallback.CmsCallbackStub2() {
                @Override
                public void notifyEvent(String data, long flags) {
                    // The callback JSON is parsed into a list of SubContent. Only an OK result
                    // replaces the row's items and refreshes it, and errors leave the row as it
                    // was.
                    ModelResult<ArrayList<SubContent>> result = GsonUtil.fromjson(data, new TypeToken<ModelResult<ArrayList<SubContent>>>() {
                    }.getType());
                    if (result.isOk()) {
                        suggestView.setItems(result.getData()).refresh();
                    }
                }

                @Override
                public void notifyError(long code, String message, String detail) {

                }
            });
        } catch (Exception e) {
            a_2.a(e);
        }


    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are examined. Every other event and key falls through to the
        // default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            View v;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP: {
                    // Up inside the suggestion row moves focus to the open-VIP button when it is
                    // visible, then still falls through to the default dispatch. When the button
                    // is hidden, the event is consumed, so focus stays in the row.
                    if (suggestList != null && suggestList.hasFocus()) {
                        v = openVipButton;
                        if (v != null && v.getVisibility() == View.VISIBLE) {
                            v.requestFocus();
                        } else {

                            return true;
                        }
                    }

                    break;
                }

            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void userOffline(String s) {

    }

    @Override
    public final void showTicketDetails(Tickets details) {
        // Stored before any check because TicketAdapter reads the coupon list from this field each
        // time it counts or binds rows.
        ticketDetails = details;
        // A non-zero error code only shows the server message in a toast, and the list and hint
        // stay as they were.
        if(details.getErrorCode() != 0) {
            ToastUtil.showToast(this, details.getErrorMessage());
        } else {
            Tickets.ResponseBean response = details.getResponse();
            // A null coupon list leaves the screen unchanged, while an empty list shows the
            // no-ticket text and the open-VIP button.
            if (response.getCoupons() != null ) {
                if (response.getCoupons().size() > 0 ) {
                    noTicketText.setVisibility(View.INVISIBLE);
                    openVipButton.setVisibility(View.INVISIBLE);
                    hintText.setText(getResources().getString(R.string.ticket_hint_1));
                    // The visible hint is ticket_hint_3 filled with the sum as a string. For
                    // example, a sum of 3 is passed as "3".
                    hintText.setText(String.format(getResources().getString(R.string.ticket_hint_3), "" + response.getSum()));
                    // A new adapter is attached for each result. It keeps no copy of the coupons
                    // and reads them from ticketDetails.
                    adapter = new TicketActivity.TicketAdapter(this);
                    ticketList.setAdapter(adapter);
                    // Focus goes to the suggestion row because the open-VIP button has just been
                    // hidden.
                    if(suggestList != null && suggestList.getVisibility() == View.VISIBLE){
                        suggestList.requestFocus();
                    }
                } else {
                    noTicketText.setVisibility(View.VISIBLE);
                    openVipButton.setVisibility(View.VISIBLE);
                    hintText.setText(getResources().getString(R.string.ticket_hint_2));
                    hintText.setText(getResources().getString(R.string.ticket_hint_2));
                    // With no coupons, focus lands on the button so one press can leave the
                    // screen.
                    openVipButton.requestFocus();
                }
            }
        }

    }

    /**
     * Binds each coupon in ticketDetails to a row of ticket_details_item. getItemCount
     * dereferences ticketDetails, its response and its coupon list, which showTicketDetails has
     * checked before it creates the adapter.
     */
    final class TicketAdapter extends RecyclerView.Adapter<TicketActivity.TicketAdapter.CouponViewHolder> {

        Context context;

        TicketAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public CouponViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

            View view = LayoutInflater.from(context).inflate(R.layout.ticket_details_item, viewGroup, false);

            return new TicketActivity.TicketAdapter.CouponViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CouponViewHolder viewHolder, int i) {

            Tickets.ResponseBean.CouponsBean coupon = null;
            final TicketActivity.TicketAdapter.CouponViewHolder couponViewHolder = viewHolder;

            // The holder's adapter position is bounds-checked. A position outside 0 to count minus
            // 1 leaves the row's earlier text in place.
            int index = couponViewHolder.getAdapterPosition();
            if (index < getItemCount() && index >= 0) {
                coupon = ticketDetails.getResponse().getCoupons().get(index);
            }

            if (coupon != null) {
                couponViewHolder.sourceText.setText(coupon.getTicketType());
                couponViewHolder.endTimeText.setText(coupon.getEndTime());
                // The count gets the suffix 张, so a count of 2 shows as "2张".
                couponViewHolder.countText.setText(coupon.getCount()+"张");
            }
        }


        @Override
        public int getItemCount() {
            return ticketDetails.getResponse().getCoupons().size();
        }

        /**
         * Caches the row's three text views once, so binding does no view lookups.
         */
        final class CouponViewHolder extends RecyclerView.ViewHolder {

            TextView sourceText;
            TextView endTimeText;
            TextView countText;

            CouponViewHolder(View view) {
                super(view);
                sourceText = view.findViewById(R.id.source_ticket);
                endTimeText = view.findViewById(R.id.end_data_ticket);
                countText = view.findViewById(R.id.number_ticket);
            }

        }
    }

}
