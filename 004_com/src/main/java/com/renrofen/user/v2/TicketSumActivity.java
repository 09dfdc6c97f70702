/*
 * Shows how many viewing tickets the signed-in user has for one piece of content and lets them
 * spend one on it. If they have none, or the lookup fails, it forwards to the member center screen
 * with the same intent extras. On creation it reads content fields from the intent extras, then
 * initData submits the coupon request with the SDK session and token and asks the presenter for a
 * token. The token reply and the products reply can arrive in either order. postTicketOrder caches
 * the products and sends the bind request only once a user id and the token's ticketMessage are
 * both present.
 */
package com.renrofen.user.v2;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.host.libary.SensorData;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Libs;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.plugin.usercenter.BaseActivity;
import com.renrofen.plugin.usercenter.v2.Pay.TencentProducts;
import com.renrofen.cms.bean.Tickets;
import com.renrofen.player2.NavigationStateManager;
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg;
import com.renrofen.user.v2.presenter.TicketContract;
import com.renrofen.user.v2.presenter.TicketView;
import com.renrofen.user.v2.presenter.TicketPresenter;
import com.renrofen.utils.SystemUtils;
import com.renrofen.utils.ToastUtil;
import com.renrofen.utils.VersionUtils;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.plugin.mainpage.R;

/**
 * Implements TicketView so the presenter built in initData can report results here, and handles
 * clicks for the use and cancel buttons.
 */
@NBSInstrumented
public class TicketSumActivity extends BaseActivity implements TicketView, View.OnClickListener {
    // 观影券剩余几张
    private TextView tvTicketNum;
    // 影片标题
    private TextView tvTitle;
    // 有效期至
    private TextView tvData;
    // 前往领券
    private TextView tvGetTicket;
    // 使用观影券
    private TextView tvUseTicket;
    // 取消
    private TextView tvCancel;

    /**
     * From the "title" extra; whether it is empty decides the entryPoint and name sent in the
     * order body.
     */
    private String title;

    private String contentId;

    /**
     * Filled from the "MAMID" extra and sent as "source" in the content check object.
     */
    private String mamId;

    /**
     * Sent as "id" in the order body and passed to submitCouponDetails when the use button is
     * clicked.
     */
    private String contentUuid;

    private String contentType;

    private String source;

    private String errorMessage;
    private String userId, appKey, vipProductId;
    private TicketContract presenter;

    /**
     * Message from a successful token reply; while it is empty or null, postTicketOrder builds the
     * body but does not bind.
     */
    private String ticketMessage;
    /**
     * Kept whole so it can be forwarded to the member center screen; when null, the content check
     * object gets none of its content fields.
     */
    Bundle intentExtras;
    public NBSTraceUnit traceUnit;
    private static final String TAG = "TicketSumActivity";

    /**
     * Last products reply, cached so that a later token reply can still send the order.
     */
    private TencentProducts tencentProducts;
    private LinearLayout ticketButtons;
    private final int maxCount = 7;
    private final int retryLimit = 3;

    private String contentLevel;

    /**
     * onCreateComplete calls this after initView, so the view fields are already set before any
     * presenter callback that touches them.
     */
    private void initData() {
        userId = StorageManager.getEditor().getUserId();
        appKey = Libs.get().getAppKey();
        presenter = new TicketPresenter(this);

        VipChargeInterface vipChargeObj = TvTencentSdk.getInstance().getVipChargeObj();
        // Both default to empty strings when the SDK has no charge object or account info, so the
        // coupon request still goes out with blank credentials.
        String session = "";
        String token = "";
        if (vipChargeObj != null && vipChargeObj.getAccountInfo() != null) {
            VipChargeInterface.AccountInfo accountInfo = vipChargeObj.getAccountInfo();
            session = accountInfo.vusession;
            token = accountInfo.accessToken;
        }
        presenter.submitCoupon(userId, appKey, session, token);

        presenter.getToken();
    }

    private void initView() {

        tvTicketNum = findViewById(R.id.textNum);
        tvTitle = findViewById(R.id.title);
        tvData = findViewById(R.id.data);
        tvGetTicket = findViewById(R.id.get_ticket);
        tvUseTicket = findViewById(R.id.use_ticket);
        tvCancel = findViewById(R.id.cancle);
        ticketButtons = findViewById(R.id.ticket_buttons);

        // Only the use and cancel buttons route clicks to onClick.
        tvUseTicket.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    /**
     * 显示观影券相关的View
     */
    private void showTicketViews() {
        tvTicketNum.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvData.setVisibility(View.VISIBLE);
        tvUseTicket.setVisibility(View.VISIBLE);
        tvCancel.setVisibility(View.VISIBLE);
        // A null title is shown as empty brackets, 《》.
        tvTitle.setText(String.format("《%s》", title == null ? "" : title));
        // Gives the use button initial focus once the ticket views are visible.
        tvUseTicket.requestFocus();
    }

    @Override
    public void onTicketDetailsSuccess(@NotNull Tickets details) {
        final int code = details.getErrorCode();
        // Any nonzero error code shows the server message, then leaves for the member center
        // instead of showing the ticket views.
        if (code != 0) {
            // 查询详情错误
            ToastUtil.showToastText(this, details.getErrorMessage());
            try {
                // The target class is loaded by name at run time; if loading or starting fails,
                // the exception is printed and this screen stays open.
                Intent intent = new Intent(this, Class.forName("com.renrofen.user.v2.MemberCenterActivity"));
                if (intentExtras != null) {
                    intent.putExtras(intentExtras);
                }
                startActivity(intent);
                // Finishing here keeps this screen off the back stack after the member center
                // opens.
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Tickets.ResponseBean response = details.getResponse();
            // A sum of zero or below takes the same member center path as an error, but with a
            // fixed toast.
            if (response.getSum() > 0) {
                showTicketViews();

                // For a sum of 3 this yields <font color="#E99600">3</font>, so Html.fromHtml
                // renders only the count in that colour.
                final String sum = String.format("<font color=\"#E99600\">%s</font>", response.getSum());

                String ticketNum = "您剩余" + sum + "张观影券，用券可观看全片";
                tvTicketNum.setText(Html.fromHtml(ticketNum));

                tvData.setText(String.format("观影有效期至：%s", response.getMovieExpTime()));
            } else {
                ToastUtil.showToastText(this, "您没有观影券，需购买会员获得观影券");
                try {
                    Intent intent = new Intent(this, Class.forName("com.renrofen.user.v2.MemberCenterActivity"));
                    if (intentExtras != null) {
                        intent.putExtras(intentExtras);
                    }
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onTicketDetailsFail(@NotNull String code, @NotNull String message) {
    }

    @Override
    public void userOffline(@NotNull String userId) {
    }

    @Override
    public void onMsgSuccess(@NotNull Msg msg) {
        // On success it stores the current time under "update_userinfo" and closes; on failure it
        // shows the server message and stays open.
        if (msg.getErrorCode() == 0) {
            StorageManager.getEditor().put("update_userinfo", System.currentTimeMillis());
            finish();
        } else {
            ToastUtil.showToastText(this, msg.getErrorMessage());
        }
    }

    @Override
    public void onPayFail(@NotNull String code, @NotNull String message) {
    }

    @Override
    public void onProductsSuccess(@NotNull TencentProducts products) {

        postTicketOrder(products);
    }

    @Override
    public void onProductsFail(@NotNull String code, @NotNull String message) {
    }

    @Override
    public void onTokenSuccess(@NotNull Msg msg) {
        // On a zero error code, errorMessage carries the ticket message; if products came earlier,
        // the order is sent now.
        if (msg.getErrorCode() == 0) {
            ticketMessage = msg.getErrorMessage();
            if (tencentProducts != null) {
                postTicketOrder(tencentProducts);
            }
        }
    }

    @Override
    public void onTokenFail(@NotNull String code, @NotNull String message) {
        ToastUtil.showToastText(this, message);
    }

    /**
     * Builds a JSON body of contentCheckDTO, priceDTO and terminalDTO, caching the products first
     * so that onTokenSuccess can call this again.
     */
    private void postTicketOrder(TencentProducts products) {
        tencentProducts = products;
        // 内容校验
        JSONObject jsonObject = new JSONObject();
        try {
            //内容校验
            if (intentExtras != null) {
                jsonObject.put("id", contentUuid);

                ISensorTarget ctx = SensorDataSdk.getSensorTarget(TicketSumActivity.this);
                String activityId = ctx != null ? (String) ctx.getValue("activityId", "") : "";
                // Example: with no activityId and a title "A", entryPoint is "detail"; with
                // neither, it is "cboxUser".
                if (!TextUtils.isEmpty(activityId)) {
                    jsonObject.put("entryPoint", "activity");
                } else if (!TextUtils.isEmpty(title)) {
                    jsonObject.put("entryPoint", "detail");
                } else {
                    jsonObject.put("entryPoint", "cboxUser");
                }
                // org.json drops the key when the value is null, so a null title leaves no name
                // until the fallback below.
                jsonObject.put("name", title);
                jsonObject.put("source", mamId);
                jsonObject.put("contentType", contentType);
                jsonObject.put("contentId", contentId);
                jsonObject.put("appKey", Libs.get().getAppKey());
                jsonObject.put("channelId", Libs.get().getChannelId());
                jsonObject.put("contentLevel", contentLevel);

                //默认为付费
                jsonObject.put("contentPay", "付费");
            }

            // Runs whether or not extras exist, overwriting any empty title with "cboxUser" as the
            // name.
            if (TextUtils.isEmpty(title)) {
                jsonObject.put("name", "cboxUser");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        //terminalDTO
        JSONObject terminalJSON = new JSONObject();
        TvLogHelper.info(TAG, "IP: " + com.renrofen.plugin.usercenter.v2.IpAddressHelper.getLocalIp());
        try {
            terminalJSON.put("versionNo", VersionUtils.getVersionName(this));//string
            terminalJSON.put("mac", SystemUtils.getDeviceMac(this));//string
            terminalJSON.put("sourceFrom", "TV");//string
            terminalJSON.put("channelPage", NavigationStateManager.getInstance().getCurrentNavTitle());//string
            terminalJSON.put("deviceId", SensorData.chipId);
            //获取vusession ,token
            VipChargeInterface vipChargeObj = TvTencentSdk.getInstance().getVipChargeObj();
            String session = "";
            String token = "";
            if (vipChargeObj != null && vipChargeObj.getAccountInfo() != null) {
                VipChargeInterface.AccountInfo accountInfo = vipChargeObj.getAccountInfo();
                session = accountInfo.vusession;
                token = accountInfo.accessToken;
            }
            terminalJSON.put("vuSession", session);//string
            terminalJSON.put("accessToken", token);//string
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject priceJSON = new JSONObject();
        try {
            // priceDTO takes "price" from the VIP price of the tvod entry and "originalPrice" from
            // its plain price.
            priceJSON.put("price", tencentProducts.getData().getTvod().getVipprice());
            priceJSON.put("originalPrice", tencentProducts.getData().getTvod().getPrice());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject reqJSON = new JSONObject();
        try {
            reqJSON.put("contentCheckDTO", jsonObject);
            reqJSON.put("priceDTO", priceJSON);
            reqJSON.put("terminalDTO", terminalJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Serialised through the instrumentation toString and sent as an application/json body.
        RequestBody bodyJSON = RequestBody.create(MediaType.parse("application/json"),
                NBSJSONObjectInstrumentation.toString(reqJSON));

        // 只记录内容校验部分，不输出会话和令牌
        TvLogHelper.info("jsonObject.toString()", "----" + NBSJSONObjectInstrumentation.toString(jsonObject));

        // Read again from storage at send time; this local shadows the field set in initData.
        String userId = StorageManager.getEditor().getUserId();
        // The bind request goes out only when a user id is stored and ticketMessage has been set
        // by a successful token reply. If the products reply comes back before the token reply,
        // onTokenSuccess sends it once the token arrives.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(ticketMessage)) {
            presenter.bindCouponWithBody(userId, ticketMessage, bodyJSON);
        }
    }

    @Override
    public void onClick(View v) {
        /*instrumented*/
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.get_ticket:
                break;
            case R.id.use_ticket:
                // Asks for ticket details for this content, passing two empty strings and the
                // stored user token.
                presenter.submitCouponDetails(appKey, contentUuid, "", "", StorageManager.getEditor().getUserToken(), contentType);
                break;
            case R.id.cancle:
                // Cancel just closes the screen without sending anything.
                finish();
                break;
            default:
                break;
        }
        /*instrumented*/
        NBSActionInstrumentation.onClickEventExit();
    }


    @Override
    protected void onCreateComplete(@Nullable Bundle savedInstanceState) {
        // The base call runs first, then the layout is set before initView looks up views in it.
        super.onCreateComplete(savedInstanceState);
        setContentView(R.layout.activity_ticket_sum);
        Intent intent = getIntent();
        intentExtras = intent.getExtras();
        if (intentExtras != null) {
            // Missing keys leave the matching fields null, which the title handling and JSON puts
            // above allow for.
            contentId = intentExtras.getString("contentId");
            contentUuid = intentExtras.getString("contentUUID");
            contentType = intentExtras.getString("contentType");
            vipProductId = intentExtras.getString("vipProductId");

            title = intentExtras.getString("title");
            source = intentExtras.getString("source");
            mamId = intentExtras.getString("MAMID");
            contentLevel = intentExtras.getString("contentLevel");
        }

        // Views are bound before initData starts presenter requests.
        this.initView();
        this.initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before the base onCreate so the whole creation is measured.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Each lifecycle override brackets its base call with begin and end instrumentation hooks.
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
    public void onStart() {
        // Start and stop are also reported to the application state monitor, by class name.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
