/*
 * Lets the user spend a viewing coupon on one piece of content, or sends them to the member center
 * when they have none. onCreateComplete reads the content fields from a JSON ExterPayBean extra,
 * wires the use and cancel buttons and starts the CouponPresenter requests. showTicketDetails
 * either shows the remaining count and expiry or forwards the same payBean to MemberCenterActivity
 * and finishes. showMsgFailure stores the order number. showTencentProducts builds a JSON body
 * from content, price and terminal data, and it submits that body only once both a token and the
 * order number are known. showMsg closes the screen on success.
 */
package com.renrofen.plugin.usercenter.v2;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.a.a.a.a.a.a_2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.invoker.Navigation;
import com.renrofen.libs.Libs;
import com.renrofen.cms.bean.ExterPayBean;
import com.renrofen.utils.VersionUtils;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.utils.ToastUtil;
import com.renrofen.plugin.usercenter.BaseActivity;
import com.renrofen.plugin.usercenter.R;
import com.renrofen.plugin.usercenter.v2.Pay.ProductPricesInfoV4;
import com.renrofen.plugin.usercenter.v2.Pay.TencentProducts;
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg;
import com.renrofen.cms.bean.Tickets;
import com.renrofen.plugin.usercenter.v2.member.MemberCenterActivity;
import com.renrofen.plugin.usercenter.v2.presenter.CouponPresenter;
import com.renrofen.plugin.usercenter.v2.presenter.SumPresenter;
import com.renrofen.plugin.usercenter.v2.presenter.SumView;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.ktsdk.main.TvTencentSdk;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class TicketSumActivity extends BaseActivity implements View.OnClickListener, SumView {

    private TextView titleText;
    private TextView dataText;
    private TextView numText;

    private ImageView getTicketButton;
    private ImageView useTicketButton;
    private ImageView cancelButton;

    private SumPresenter presenter;
    private final int ticketValidDays = 7;
    private final int retryCount = 3;

    private ProductPricesInfoV4.ResponseBean productInfo;
    private ExterPayBean payBean;
    private TencentProducts tencentProducts;
    private String vipProductId;
    private String contentUuid;
    private String contentId;
    private String contentType;
    private String mamId;
    private String title;
    private String action;
    private ExterPayBean.Source source;
    private String orderNo;
    private String token;
    private String appKey;

    private LinearLayout buttonLayout;

    @Override
    protected void onCreateComplete(@Nullable Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        setContentView(R.layout.activity_ticket_sum);

        productInfo = (ProductPricesInfoV4.ResponseBean) getIntent().getSerializableExtra("data");
        // payBean arrives as JSON text. When it is absent or isNull() is true, the content fields
        // below stay null, and the title fallback and the JSON building later depend on that.
        payBean = GsonUtil.fromjson(getIntent().getStringExtra("payBean"), ExterPayBean.class);
        if(payBean != null && !payBean.isNull()) {
            vipProductId = payBean.getVipProductId();
            contentUuid = payBean.getContentUUID();
            contentId = payBean.getContentId();
            contentType = payBean.getContentType();
            mamId = payBean.getMAMID();
            title = payBean.getTitle();
            action = payBean.getAction();
            source = payBean.getSource();
        }

        numText = findViewById(R.id.textNum);
        titleText = findViewById(R.id.title);
        dataText = findViewById(R.id.data);
        getTicketButton = findViewById(R.id.get_ticket);
        useTicketButton = findViewById(R.id.use_ticket);
        cancelButton = findViewById(R.id.cancle);

        buttonLayout = findViewById(R.id.ticket_buttons);

        // Only the use and cancel buttons get this activity as their listener, and onClick tells
        // them apart by view id.
        useTicketButton.setOnClickListener(this);

        cancelButton.setOnClickListener(this);

        // Kept in fields because onClick needs appKey after creation.
        token = SharePreferenceUtils.getToken(this);
        appKey = Libs.get().getAppKey();

        presenter = new CouponPresenter(this);
        String vuSession = TvTencentSdk.getInstance().getVuSession();
        String accessToken = TvTencentSdk.getInstance().getAccessToken();
        // Two requests are sent. The coupon count arrives in showTicketDetails, and the order number
        // arrives in showMsgFailure. Using a ticket needs that order number.
        presenter.loadSum(token, appKey, vuSession, accessToken);
        presenter.refresh();
    }

    @Override
    public final void showTicketDetails(Tickets details) {
        // On an error code the user sees the message, is sent to the member center with payBean
        // re-serialized, and this screen finishes so Back does not return to it.
        if(details.getErrorCode() != 0) {
            ToastUtil.showToast(this, details.getErrorMessage());
            Intent intent = new Intent(this, MemberCenterActivity.class);
            intent.putExtra("payBean", GsonUtil.toJson(payBean));
            startActivity(intent);
            finish();
        } else {
            Tickets.ResponseBean response = details.getResponse();
            // A positive sum reveals the count, title, expiry and both buttons. A sum of zero or
            // less takes the member center path below.
            if (response.getSum() > 0) {
                numText.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.VISIBLE);
                dataText.setVisibility(View.VISIBLE);
                useTicketButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);

                // The title goes between 《 and 》. A missing title gives just "《》".
                titleText.setText(String.format("《%s》", title == null ? "" : title));
                useTicketButton.requestFocus();

                // The count is wrapped in a font tag and rendered with Html.fromHtml. For example,
                // a sum of 2 shows "您剩余2张观影券，用券可观看全片" with the 2 in that color.
                String numTextStr = "<font color=\"#E99600\">" + response.getSum() + "</font>";
                String str = "您剩余" + numTextStr + "张观影券，用券可观看全片";
                numText.setText(Html.fromHtml(str));
                dataText.setText(String.format("观影有效期至：%s", "" + response.getMovieExpTime()));
            } else {
                ToastUtil.showToast(this, "您没有观影券，需购买会员获得观影券");
                Intent intent = new Intent(this, MemberCenterActivity.class);
                intent.putExtra("payBean", GsonUtil.toJson(payBean));
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void userOffline(String s) {

    }

    @Override
    public final void showMsg(Msg msg) {
        // A zero error code means the request succeeded and the screen closes. Any other code
        // shows the server message and keeps the screen open.
        if(msg.getErrorCode() == 0) {
            finish();
        } else {
            ToastUtil.showToast(this, msg.getErrorMessage());
        }
    }

    @Override
    public final void showTencentProducts(TencentProducts productPricesInfo) {
        tencentProducts = productPricesInfo;
        // The content fields are added only when payBean was usable. The name falls back to
        // "cboxUser" whenever the title is empty, so without payBean this object holds only that
        // name.
        String contentCheckdto = "contentCheckDTO";
        JSONObject jsoncontentCheck = new JSONObject();
        try {
            if(payBean != null && !payBean.isNull()) {
                jsoncontentCheck.put("id", contentUuid);
                jsoncontentCheck.put("name", title);
                jsoncontentCheck.put("source", mamId);
                jsoncontentCheck.put("contentType", contentType);
                jsoncontentCheck.put("contentId", contentId);
                jsoncontentCheck.put("appKey", Libs.get().getAppKey());
                jsoncontentCheck.put("channelId", Libs.get().getChannelId());
            }

            if (TextUtils.isEmpty(title)) {
                jsoncontentCheck.put("name", "cboxUser");
            }
        } catch (JSONException e) {
            a_2.a(e);
        }

        String terminalDTO = "terminalDTO";
        JSONObject jsonterminal = new JSONObject();
        // The local IP is only logged and is not put into the request body.
        String ip = IpAddressHelper.getLocalIp();
        Log.i("TicketSumActivity", "IP: " + ip);
        try {
            jsonterminal.put("versionNo", VersionUtils.getAppVersion(this));
            jsonterminal.put("mac", SystemUtils.getMac(this));
            jsonterminal.put("sourceFrom", "TV");
            if(payBean != null && !payBean.isNull()) {
                // channelPage is added only when payBean was usable. The session credentials below
                // are always included.
                jsonterminal.put("channelPage", Navigation.get().getCurrentNavTitle());
            }
            jsonterminal.put("vuSession", TvTencentSdk.getInstance().getVuSession());
            jsonterminal.put("accessToken", TvTencentSdk.getInstance().getAccessToken());
        } catch (JSONException e) {
            a_2.a(e);
        }

        String priceDTO = "priceDTO";
        JSONObject jsonprice = new JSONObject();
        try {
            // The price is the product's vipprice and originalPrice is its list price.
            jsonprice.put("price", tencentProducts.getData().getTvod().getVipprice());
            jsonprice.put("originalPrice", tencentProducts.getData().getTvod().getPrice());
        } catch (JSONException e) {
            a_2.a(e);
        }

        // The final body nests the three objects under the keys contentCheckDTO, priceDTO and
        // terminalDTO.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(contentCheckdto, jsoncontentCheck);
            jsonObject.put(priceDTO, jsonprice);
            jsonObject.put(terminalDTO, jsonterminal);
        } catch (JSONException e) {
            a_2.a(e);
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        // the terminal part carries session tokens and is left out of the log
        Log.i("jsonObject.toString()", "----" + jsoncontentCheck.toString() + jsonprice.toString());
        // The token is read again from preferences here. The submit is skipped without notice when
        // it is empty or when orderNo is still null, because no zero-error message has reached
        // showMsgFailure yet.
        String token = SharePreferenceUtils.getToken(this);
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(orderNo)) {
            presenter.submitSum(token, orderNo, body);
        }

    }

    @Override
    public final void showMsgFailure(Msg msg) {
        // Only a zero error code stores the order number, which arrives in the message text. A
        // later zero-error message overwrites it.
        if(msg.getErrorCode() == 0) {
            orderNo = msg.getErrorMessage();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.use_ticket: {
                // The user id is read at click time, and the two empty strings are sent as the
                // middle arguments.
                String userId = SharePreferenceUtils.getUserId(this);
                presenter.loadSumDetail(appKey, contentUuid, "", "", userId);
            }
            break;
            case R.id.cancle: {
                // Cancel just closes the screen without any request.
                finish();
            }
            break;
            default:
                break;
        }
    }
}
