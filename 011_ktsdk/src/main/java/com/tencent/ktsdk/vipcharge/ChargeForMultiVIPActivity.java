/*
 * Hosts the web charge page in a WebBaseActivity. onCreate reads intent extras according to an
 * enterFlag mode and sets the inherited needTvSkey and showTitle flags. When a skey is needed it
 * asks LanmeVan for one, and the listener stores it and posts message 10001 to the inherited
 * handler. makeUrl then builds the page address from the mode, the stored fields and that tvSkey.
 * createJsApi supplies the JavaScript bridge, whose callbacks save account data, dispatch
 * VipChargeState events, clear the pending charge video info and often close the activity.
 */
package com.tencent.ktsdk.vipcharge;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.LanmeVan.LanmeVan;

import com.tencent.ktsdk.common.account.db.AccountDBHelper;
import com.tencent.ktsdk.common.net.CommonShellApi;
import com.tencent.ktsdk.common.common.CommonSdkData;
import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.common.CommonURLMng;
import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.common.log.utils.LogUploadManager;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.QueryInfoInterface;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.vipcharge.h5service.h5support.JsApiResult;
import com.tencent.ktsdk.vipcharge.h5service.h5support.ScreenCapture;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supports four entry modes chosen by the enterFlag extra: 3 (single pay, with several sub-cases),
 * 2 (pay by rid), 100 (an H5 activity page) and a default VIP charge page for any other value.
 */
public class ChargeForMultiVIPActivity extends WebBaseActivity {

    /**
     * Intent extra keys shared by callers and onCreate; the same keys reappear as query parameter
     * names in makeUrl.
     */
    public static final String INTENT_PARAM_KEY_VIP_BID = "vipbid";
    public static final String INTENT_PARAM_KEY_MONTH = "month";

    public static final String INTENT_PARAM_KEY_CID = "cid";
    public static final String INTENT_PARAM_KEY_VID = "vid";
    public static final String INTENT_PARAM_KEY_FROM = "from";
    public static final String INTENT_PARAM_KEY_RIDTYPE = "ridtype";
    public static final String INTENT_PARAM_KEY_RID = "rid";
    public static final String INTENT_PARAM_KEY_ACTIVITY_ID = "activity_id";
    public static final String INTENT_PARAM_KEY_URL = "web_url";

    /**
     * Read only when enterFlag is 100; makeUrl appends its query parameters to this address.
     */
    public static final String INTENT_PARAM_KEY_ACTIVITY_WEB_URL = "activity_web_url"; //H5
    public static final String INTENT_PARAM_KEY_CHARGE_TYPE = "charge_type";
    /**
     * Values for the from extra. 201 is also the default when the intent has no from extra, and
     * together with 207 it selects the get_pay_proxy URL in mode 3.
     */
    public static final int CHARGE_FROM_CH_LIST_OPEN = 200; // 频道列表拉起
    public static final int CHARGE_FROM_PLAY_BTN = 201; // 点播拉起

    /**
     * Starts empty and is replaced only by onTVSKeySuccess, so on failure, or in the default mode
     * where no skey is requested, makeUrl appends an empty tvskey.
     */
    private String tvSkey = "";
    /**
     * Set to true by the onlogin and setInfo bridge calls, even when their JSON could not be
     * parsed.
     */
    private boolean loginDone = false;

    /**
     * -1 when the intent carries no enterFlag, which lands in the default branch of both onCreate
     * and makeUrl.
     */
    private int enterFlag = -1;
    /**
     * The -1 sentinel is written as an empty vipbid parameter. Mode 3 defaults to -1, while the
     * default mode defaults to 0, so there an absent extra gives vipbid=0.
     */
    private int vipBid;
    private int month;
    private int from;
    private String cid;
    private String vid;
    private String pid;
    private String mid;
    private int ridType;
    private String rid;
    private String activityWebUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TVCommonLog.i("ChargeForMultiVIPActivity", "### onCreate");
        // The whole onCreate branch depends on this value, and each branch fills only the fields
        // its own URL needs; all others keep their Java defaults (0 or null).
        enterFlag = getIntent().getIntExtra("enterFlag", -1);
        // Single-pay mode reads pid and mid by literal keys and requests a skey; pid later decides
        // between the pid-based and cid-based request variants.
        if (enterFlag == 3){
            month = getIntent().getIntExtra(INTENT_PARAM_KEY_MONTH, 1);
            from = getIntent().getIntExtra(INTENT_PARAM_KEY_FROM, CHARGE_FROM_PLAY_BTN);
            vipBid = getIntent().getIntExtra(INTENT_PARAM_KEY_VIP_BID, -1);
            cid = getIntent().getStringExtra(INTENT_PARAM_KEY_CID);
            vid = getIntent().getStringExtra(INTENT_PARAM_KEY_VID);
            pid = getIntent().getStringExtra("pid");
            mid = getIntent().getStringExtra("mid");
            needTvSkey = true;
            showTitle = false;
        } else if(enterFlag == 2) {
            ridType = getIntent().getIntExtra(INTENT_PARAM_KEY_RIDTYPE, -1);
            rid = getIntent().getStringExtra(INTENT_PARAM_KEY_RID);
            vid = getIntent().getStringExtra(INTENT_PARAM_KEY_VID);
            needTvSkey = true;
            showTitle = false;
        }else if (enterFlag == 100){
            activityWebUrl = getIntent().getStringExtra(INTENT_PARAM_KEY_ACTIVITY_WEB_URL);
            needTvSkey = true;
        } else {
            vipBid = getIntent().getIntExtra(INTENT_PARAM_KEY_VIP_BID, 0);
            month = getIntent().getIntExtra(INTENT_PARAM_KEY_MONTH, 1);
            cid = getIntent().getStringExtra(INTENT_PARAM_KEY_CID);
            vid = getIntent().getStringExtra(INTENT_PARAM_KEY_VID);
            from = getIntent().getIntExtra(INTENT_PARAM_KEY_FROM, CHARGE_FROM_PLAY_BTN);
            showTitle = false;
        }
        // Logs every field regardless of mode, so fields the current mode did not read show as 0
        // or null.
        TVCommonLog.i("ChargeForMultiVIPActivity", "### onCreate" +
                ", getIntent param: " +
                "\n \t mEnterFlag =" + enterFlag +
                "\n \t mVipBid =" + vipBid +
                "\n \t mMonth = " + month +
                "\n \t mFrom = " + from +
                "\n \t mCid = " + cid  +
                "\n \t mVid = " + vid  +
                "\n \t mPid = " + pid  +
                "\n \t mMid = " + mid  +
                "\n \t mRidtype = " + ridType  +
                "\n \t mRid = " + rid  +
                "\n \t mActivityWebUrl = " + activityWebUrl
        );
        // The inherited needTvSkey and showTitle flags are assigned before this call, so the base
        // setup that runs inside it sees the values chosen for the mode.
        super.onCreate(savedInstanceState);
        // A non-null bundle means the activity is being recreated; it is closed rather than
        // restored. finish() does not return early, so the skey request below can still be issued.
        if(savedInstanceState != null){
            TVCommonLog.i("ChargeForMultiVIPActivity", "### onCreate savedInstanceState != null finish.");
            finish();
        }
        // The skey is fetched asynchronously; makeUrl reads tvSkey, so the URL carries it only if
        // makeUrl runs after the success callback has stored it.
        if(needTvSkey){
            LanmeVan.getTVSKey(tvSkeyListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        TVCommonLog.i("ChargeForMultiVIPActivity", "### onResume");
        super.onResume();
    }

    /**
     * Both outcomes post the same message 10001, so the inherited handler continues the same way
     * on success or failure; only the value of tvSkey differs.
     */
    private QueryInfoInterface.OnTVSKeyListener tvSkeyListener = new QueryInfoInterface.OnTVSKeyListener() {
        @Override
        public void onTVSKeySuccess(String s, int i) {
            TVCommonLog.i("ChargeForMultiVIPActivity", "OnTVSKeySuccess, expiredTime:"+i);
            // The second argument is logged as the expiry time and is not kept, so the stored skey
            // is never checked for expiry here.
            tvSkey = s;
            // The inherited handler may be null, for example if the callback arrives after the
            // activity was torn down; the message is then dropped.
            if(handler != null){
                handler.sendEmptyMessage(10001);
            }
        }

        @Override
        public void onTVSKeyFailed(int i, String s, Map<String, String> extra) {
            TVCommonLog.i("ChargeForMultiVIPActivity", "OnTVSKeyFaile, failedCode: " + i+", failedMsg: "+s);
            if(handler != null){
                handler.sendEmptyMessage(10001);
            }
        }
    };

    @Override
    protected void onPageReady() {

    }

    @Override
    protected String makeUrl() {
        String url = "";
        // Each branch builds the full URL by plain string concatenation, with no URL encoding, so
        // values must already be safe to place in a query string; null fields are written as the
        // text "null".
        if(enterFlag == 100){
            String spliter = "?";
            if(activityWebUrl.indexOf("?") != -1){
                spliter = "&";
            }
            url = activityWebUrl + spliter + "Q-UA=" + CommonShellAPI.getInstance().getEncodeQua(UniSDKShell.getPr());
            url += "&bid=31001";
            url += "&appid=" + UniSDKShell.getInitConfig().getQQAppId();
            url += "&tvid=" + CommonShellAPI.getGuid();
            url += "&tvskey=" + tvSkey;
            url += "&ftime=" + System.currentTimeMillis();
            url += "&openid=" + CommonShellAPI.getInstance().getOpenId();
            url += "&access_token=" + CommonShellAPI.getInstance().getAccessToken();
            url += "&channelid=" + "";
            url += "&listid=" + "";
            url += "&listid=" + "";
            url += "&matchid=" + "";
            url += "&source1=" + "";
            url += "&source2=" + "";
        }else if(enterFlag == 2){
            url = CommonURLMng.getUrlCommonPrefix() + CommonShellAPI.getInstance().getLicenseDomain() + "/i-tvbin/singlepay/get_pay_proxy?";
            url += "Q-UA=" + CommonShellAPI.getInstance().getEncodeQua(UniSDKShell.getPr());
            url += "&appid=" + UniSDKShell.getInitConfig().getQQAppId();
            url += "&openid=" + CommonShellAPI.getInstance().getOpenId();
            url += "&access_token=" + CommonShellAPI.getInstance().getAccessToken();
            url += "&ridtype=" + ridType;
            url += "&rid=" + rid;
            url += "&vid=" + vid;
            url += "&guid=" + CommonShellAPI.getGuid();
            url += "&from=" + CHARGE_FROM_PLAY_BTN;
            url += "&bid=31001";
            url += "&tvskey=" + tvSkey;
            url += "&ftime=" + System.currentTimeMillis();
            url += "&reqcmd=2";
        }else if(enterFlag == 3){
            String singlePayPath = VipChargeUtils.getPayProxyPath();
            if (!TextUtils.isEmpty(singlePayPath)) {
                url = CommonURLMng.getUrlCommonPrefix() + CommonShellAPI.getInstance().getLicenseDomain() + singlePayPath;
                url += "Q-UA=" + CommonShellAPI.getInstance().getEncodeQua(UniSDKShell.getPr());
                url += "&tvid=" + CommonShellAPI.getGuid();
                url += "&bid=31001";
                url += "&appid=" + UniSDKShell.getInitConfig().getQQAppId();
                url += "&from=" + from;
                url += "&ftime=" + System.currentTimeMillis();
                url += "&appver=" + CommonSdkData.getVersionName(UniSDKShell.getContext());
                url += "&tvskey=" + tvSkey;
                // With the mode-3 default of -1 this writes "&vipbid=", for example vipBid -1
                // gives "&vipbid=" and vipBid 5 gives "&vipbid=5".
                url += "&vipbid=" + ((vipBid == -1)? "": vipBid);
                url += "&cid=" + cid;
                url += "&vid=" + vid;
                url += "&pid=" + pid;
                url += "&mid=" + mid;
                url += "&openid=" + CommonShellAPI.getInstance().getOpenId();
                url += "&access_token=" + CommonShellAPI.getInstance().getAccessToken();
                // type is 0 when pid is null or empty and 1 otherwise, matching the ridtype rule
                // of the fallback below.
                url += "&type=" + (TextUtils.isEmpty(pid) ? 0 : 1);
            } else {
                // Used when no proxy path is configured. from 201 (also the default) and 207 share
                // the get_pay_proxy request; only 207 adds mid.
                if (from == CHARGE_FROM_PLAY_BTN || from == 207) {
                    url = CommonURLMng.getUrlCommonPrefix() + CommonShellAPI.getInstance().getLicenseDomain() + "/i-tvbin/singlepay/get_pay_proxy?";
                    url += "Q-UA=" + CommonShellAPI.getInstance().getEncodeQua(UniSDKShell.getPr());
                    url += "&guid=" + CommonShellAPI.getGuid();
                    url += "&from=" + from;
                    url += "&appid=" + UniSDKShell.getInitConfig().getQQAppId();
                    url += "&cid=" + cid;
                    url += "&openid=" + CommonShellAPI.getInstance().getOpenId();
                    url += "&access_token=" + CommonShellAPI.getInstance().getAccessToken();
                    // Chooses the resource by pid: with pid null, ridtype=0 and rid=cid; with pid
                    // "p1", ridtype=1 and rid=p1.
                    url += "&ridtype=" + (TextUtils.isEmpty(pid) ? 0 : 1);
                    url += "&rid=" + (TextUtils.isEmpty(pid) ? cid : pid);
                    url += "&vid=" + vid;
                    url += "&bid=31001";
                    url += "&tvskey=" + tvSkey;
                    url += "&vipbid=" + ((vipBid == -1)? "": vipBid);
                    url += "&ftime=" + System.currentTimeMillis();
                    url += "&reqcmd=2";

                    if (from == 207) {
                        url += "&mid=" + mid;
                    }
                } else if(from == 205 || from == 206) {
                    url = CommonURLMng.getUrlCommonPrefix() + CommonShellAPI.getInstance().getLicenseDomain() + "/i-tvbin/singlepay/get_single_price?";
                    url += "Q-UA=" + CommonShellAPI.getInstance().getEncodeQua(UniSDKShell.getPr());
                    url += "&tvid=" + CommonShellAPI.getGuid();
                    url += "&bid=31001";
                    url += "&appid=" + UniSDKShell.getInitConfig().getQQAppId();
                    url += "&cid=" + pid;
                    url += "&openid=" + CommonShellAPI.getInstance().getOpenId();
                    url += "&access_token=" + CommonShellAPI.getInstance().getAccessToken();
                    url += "&ftime=" + System.currentTimeMillis();
                    url += "&flag=1";
                    url += "&type=1";
                    url += "&from=" + from;
                    url += "&platform=" + CommonShellAPI.getInstance().getPlatformId();
                    url += "&tvskey=" + tvSkey;
                } else {
                    url = CommonURLMng.getUrlCommonPrefix() + CommonShellAPI.getInstance().getLicenseDomain() + VipChargeUtils.getChargeUrl();
                    url += "&bid=31001";
                    url += "&appid=" + UniSDKShell.getInitConfig().getQQAppId();
                    url += "&vipbid=" + ((vipBid == -1)? "": vipBid);
                    url += "&month=" + month;
                    url += "&vid=" + vid;
                    url += "&cid=" + cid;
                    url += "&from=" + from;
                    url += "&tvid=" + CommonShellAPI.getGuid();
                    url += "&openid=" + CommonShellAPI.getInstance().getOpenId();
                    url += "&access_token=" + CommonShellAPI.getInstance().getAccessToken();
                    url += "&ftime=" + System.currentTimeMillis();
                    url += "&tvskey=" + tvSkey;
                }
            }
        }else{
            // Default mode: like the last mode-3 fallback, this appends directly after
            // getChargeUrl(), and it also adds appver and a trailing Q-UA.
            url = CommonURLMng.getUrlCommonPrefix() + CommonShellAPI.getInstance().getLicenseDomain() + VipChargeUtils.getChargeUrl();
            url += "&appver=" + CommonSdkData.getVersionName(UniSDKShell.getContext());
            url += "&bid=31001";
            url += "&appid=" + UniSDKShell.getInitConfig().getQQAppId();
            // The result is the same as the ternary used elsewhere; with the default-mode fallback
            // of 0 an absent extra yields "&vipbid=0" rather than an empty value.
            if (vipBid != -1){
               url += "&vipbid=" + vipBid;
            }else {
                url += "&vipbid=";
            }
            url += "&month=" + month;
            url += "&vid=" + vid;
            url += "&cid=" + cid;
            url += "&from=" + from;
            url += "&tvid=" + CommonShellAPI.getGuid();
            url += "&openid=" + CommonShellAPI.getInstance().getOpenId();
            url += "&access_token=" + CommonShellAPI.getInstance().getAccessToken();
            url += "&ftime=" + System.currentTimeMillis();
            url += "&Q-UA=" + CommonShellAPI.getInstance().getEncodeQua(UniSDKShell.getPr());
        }
        TVCommonLog.i("ChargeForMultiVIPActivity", "### makeUrl: " + url);
        return url;
    }

    @Override
    protected Object createJsApi() {
        // The returned object is the bridge exposed to the page; its methods run when the page's
        // JavaScript calls them.
        return new H5JsAPITVAPICharge(this);
    }

    /**
     * The inner class reads enterFlag and from and calls the activity's finish and loading-dialog
     * methods directly, so its behaviour follows the mode chosen in onCreate.
     */
    private class H5JsAPITVAPICharge extends H5JsAPITVPAIBase {
        private H5JsAPITVAPICharge(Activity activity) {
            super(activity);
        }

        @Override
        @JavascriptInterface
        public String onlogin(String json) {
            TVCommonLog.i("ChargeForMultiVIPActivity_JSAPI", "onlogin json:" + json);
            try {
                JSONObject jo = new JSONObject(json);
                String face = jo.getString("face");
                String nick = jo.getString("nick");
                String openId = jo.getString("openid");
                String token = jo.getString("token");
                int loginMode = jo.getInt("loginMode");
                String thdAccountName = jo.getString("thdAccountName");
                String thdAccountId = jo.getString("thdAccountId");
                TVCommonLog.i("ChargeForMultiVIPActivity", "jsapi onlogin.face=" + face +
                        ", nick = " + nick + ", openid = " + openId + ", token = ***"
                        + ", loginMode = " + loginMode
                        + ", thdAccountName = " + thdAccountName
                        + ", thdAccountId = " + thdAccountId);

                // An empty nick is only logged; the account is still saved with it.
                if(TextUtils.isEmpty(nick)){
                    TVCommonLog.e("ChargeForMultiVIPActivity_JSAPI", "------------------onlogin, nick is EMPTY!!!");
                }
                // Builds a fresh non-expired record stamped with the current time from the page's
                // values and persists it before notifying listeners.
                VipChargeInterface.AccountBaseInfo account = new VipChargeInterface.AccountBaseInfo();
                account.isExpired = "0";
                account.timestamp = System.currentTimeMillis();
                account.openId = openId;
                account.accessToken = token;
                account.nick = nick;
                account.face = face;
                account.thirdAccountId = thdAccountId;
                account.thirdAccountName = thdAccountName;
                AccountDBHelper.getInstance().saveAccountInfo(account);
                // Listeners receive the account info read back from VipChargeInstance, not the
                // local object just built.
                VipChargeUtils.dispatchVipChargeState(VipChargeInterface.VipChargeState.ON_LOGIN_SUCCESS,
                        VipChargeInstance.getInstance().getAccountInfo(), null, null);
            } catch (Exception e) {
                TVCommonLog.e("ChargeForMultiVIPActivity_JSAPI", "onlogin err:" + e.toString());
            }
            // Runs after the try block, so it is reached whether or not parsing succeeded.
            loginDone = true;

            CommonShellAPI.getInstance().clearChargeVideoInfo();

            return JsApiResult.buildJsApiReturnMsg(0, "onlogin success",
                    new HashMap<String, Object>());
        }

        @Override
        @JavascriptInterface
        public String onPay(String json) {
            TVCommonLog.i("ChargeForMultiVIPActivity_JSAPI", "onPay json:" + json);
            try {
                JSONObject jo = new JSONObject(json);
                // All three keys are required; on a parse failure nothing is dispatched and the
                // page stays open, yet the caller still gets a success reply.
                int vipbid = jo.getInt("vipbid");
                int month = jo.getInt("month");
                String openid = jo.getString("openid");
                VipChargeUtils.dispatchVipChargeState(VipChargeInterface.VipChargeState.ON_PAY, openid,
                        new Integer(month), new Integer(vipbid));

                // Closes the page only after ON_PAY was dispatched.
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            CommonShellAPI.getInstance().clearChargeVideoInfo();

            return JsApiResult.buildJsApiReturnMsg(0, "onPay success",
                    new HashMap<String, Object>());
        }

        @Override
        @JavascriptInterface
        public String tryPlay(String json) {
            TVCommonLog.i("ChargeForMultiVIPActivity_JSAPI", "tryPlay json:" + json);

            // ON_TRY_PLAY is dispatched every time; the page closes only in mode 2 or when from is
            // 201, which covers the defaults of mode 3 and of the default mode.
            VipChargeUtils.dispatchVipChargeState(VipChargeInterface.VipChargeState.ON_TRY_PLAY, null, null, null);
            if(enterFlag == 2
               || from == CHARGE_FROM_PLAY_BTN) {
                finish();
            }
            return JsApiResult.buildJsApiReturnMsg(0, "tryPlay success",
                    new HashMap<String, Object>());
        }

        @Override
        @JavascriptInterface
        public String play(String json) {
            TVCommonLog.i("ChargeForMultiVIPActivity_JSAPI", "play json:" + json);

            CommonShellAPI.getInstance().clearChargeVideoInfo();

            // The video info is cleared before listeners hear ON_PLAY, and the page always closes
            // afterwards.
            VipChargeUtils.dispatchVipChargeState(VipChargeInterface.VipChargeState.ON_PLAY, null, null, null);

            finish();

            return JsApiResult.buildJsApiReturnMsg(0, "play success",
                    new HashMap<String, Object>());
        }

        @Override
        @JavascriptInterface
        public String showLoading(String json) {
            TVCommonLog.i("ChargeForMultiVIPActivity_JSAPI", "showLoading json:" + json);
            // The JSON argument is only logged; the inherited dialog is shown unconditionally.
            showLoadingDialog();
            return JsApiResult.buildJsApiReturnMsg(0, "showLoading success",
                    new HashMap<String, Object>());
        }

        @Override
        @JavascriptInterface
        public String hideLoading(String json) {
            TVCommonLog.i("ChargeForMultiVIPActivity_JSAPI", "hideLoading json:" + json);
            hideLoadingDialog();
            return JsApiResult.buildJsApiReturnMsg(0, "hideLoading success",
                    new HashMap<String, Object>());
        }

        @Override
        @JavascriptInterface
        public String uploadLog(String json) {
            TVCommonLog.i("ChargeForMultiVIPActivity_JSAPI", "uploadLog json:" + json);
            // Starts an inherited log upload with fixed arguments; the page's JSON does not
            // influence it.
            LogUploadManager.getInstance().doUploadLog(
                    UniSDKShell.getContext(), false, 103, 19, null, true);
            return JsApiResult.buildJsApiReturnMsg(0, "uploadLog success",
                    new HashMap<String, Object>());
        }

        @Override
        @JavascriptInterface
        public String screenCap(String json) {
            TVCommonLog.i("ChargeForMultiVIPActivity_JSAPI", "screenCap json:" + json);
            // Captures this activity's screen; the reply reports success without waiting for or
            // checking the capture.
            ScreenCapture.captureScreen(ChargeForMultiVIPActivity.this);
            return JsApiResult.buildJsApiReturnMsg(0, "screenCap success",
                    new HashMap<String, Object>());
        }


        @Override
        @JavascriptInterface
        public String setInfo(String json) {
            TVCommonLog.i("ChargeForMultiVIPActivity_JSAPI", "setInfo json:" + json);
            String key = "";
            JSONObject value = null;
            try {
                JSONObject jo = new JSONObject(json);
                key = jo.getString("key");
                value = jo.getJSONObject("value");
                String valueStr = value.toString();
                // These three keys are treated as account updates: only the fields present in
                // value are copied into a new AccountInfo, and the vip_infos text is passed on
                // separately.
                if("pay".equals(key) || "login".equals(key) || "AccountInfo".equals(key)){
                    VipChargeInterface.AccountInfo info = new VipChargeInterface.AccountInfo();
                    String infos = "";
                    if(value.has("nick")){
                        info.nick = value.optString("nick");
                    }
                    if(value.has("face")){
                        info.logo = value.optString("face");
                    }
                    if(value.has("kt_login")){
                        info.ktLogin = value.optString("kt_login");
                    }
                    if(value.has("main_login")){
                        info.mainLogin = value.optString("main_login");
                    }
                    if(value.has("vuserid")){
                        info.vuserid = value.optString("vuserid");
                    }
                    if(value.has("vusession")){
                        info.vusession = value.optString("vusession");
                    }
                    if(value.has("openid")){
                        info.openId = value.optString("openid");
                    }
                    if(value.has("access_token")){
                        info.accessToken = value.optString("access_token");
                    }
                    if(value.has("kt_userid")){
                        info.ktUserid = value.optString("kt_userid");
                    }
                    if(value.has("vip_infos")){
                        infos = value.optString("vip_infos");
                    }
                    //如果值与初始化参数中的数据不一致，则做错误返回
                    if (!TextUtils.isEmpty(info.ktLogin) && info.ktLogin.equalsIgnoreCase("wx")){
                        if (value.has("appid")) {
                            String wxappid = value.optString("appid");
                            // A mismatch returns code -1 at once, so nothing is saved, loginDone
                            // stays unchanged and no pay event is dispatched.
                            if ( !TextUtils.isEmpty(UniSDKShell.getInitConfig().getWxAppId()) && !TextUtils.isEmpty(wxappid) && !UniSDKShell.getInitConfig().getWxAppId().equalsIgnoreCase(wxappid)
                                    ) {
                                TVCommonLog.e("ChargeForMultiVIPActivity", "### setInfo wxappid not equal set:" + UniSDKShell.getInitConfig().getWxAppId() + ", now:" + wxappid);
                                return JsApiResult.buildJsApiReturnMsg(-1, "setInfo err, wxappid not equal to set value",
                                        new HashMap<String, Object>());
                            }
                            // A matching appid, or one accepted because either side is empty, is
                            // stored under the shared key "wxappid".
                            CommonShellApi.setSharedValue("wxappid", wxappid);
                        }
                    }

                    // Every account update is marked as logged in and not expired, whatever the
                    // page sent.
                    info.isLogin = "1";
                    info.isExpired = "0";
                    // ON_LOGIN_SUCCESS is dispatched only when the database save reports success.
                    if (AccountDBHelper.getInstance().saveAccountInfo(info)) {
                        VipChargeUtils.dispatchVipChargeState(VipChargeInterface.VipChargeState.ON_LOGIN_SUCCESS, info, infos, null);
                    }
                } else{
                    // Any other key is stored as the value's JSON text in the "h5_info_record"
                    // preferences; commit() writes synchronously.
                    if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(valueStr)){
                        Context c = UniSDKShell.getContext();
                        if(c != null){
                            SharedPreferences sp = c.getSharedPreferences(
                                    "h5_info_record", Activity.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString(key, valueStr);
                            editor.commit();
                        }
                    }
                    // This branch returns early and skips the loginDone and clear-video-info steps
                    // below.
                    return JsApiResult.buildJsApiReturnMsg(0, "setInfo success",
                            new HashMap<String, Object>());
                }
            } catch (Exception e){
                TVCommonLog.e("ChargeForMultiVIPActivity", "### Exception e:" + e.toString());
            }

            // Reached by the account-key branch, or after an exception.
            loginDone = true;
            CommonShellAPI.getInstance().clearChargeVideoInfo();

            // For "pay", ON_PAY is dispatched after the login event. optInt yields 0 for a missing
            // month or vipbid, e.g. value {"openid":"x"} dispatches month 0 and vipbid 0.
            if("pay".equals(key) && value != null){
                String openid = value.optString("openid");
                int month = value.optInt("month");
                int vipbid = value.optInt("vipbid");
                VipChargeUtils.dispatchVipChargeState(VipChargeInterface.VipChargeState.ON_PAY, openid,
                        new Integer(month), new Integer(vipbid));
            }

            return JsApiResult.buildJsApiReturnMsg(0, "setInfo success",
                    new HashMap<String, Object>());
        }

        @Override
        @JavascriptInterface
        public String closePage(String json) {
            // Listeners receive ON_CLOSE_PAGE with code 0 before the inherited close runs.
            VipChargeUtils.dispatchVipChargeState(VipChargeInterface.VipChargeState.ON_CLOSE_PAGE, new Integer(0), null, null);
            return super.closePage(json);
        }

        //写入订单信息
        @Override
        @JavascriptInterface
        public String writePayInfo(String json){
            TVCommonLog.i("ChargeForMultiVIPActivity_JSAPI", "writePayInfo json:" + json);

            try {
                JSONObject jo = new JSONObject(json);
                // vipBids arrives as a string and is converted with the Integer constructor, so it
                // must hold a single decimal number.
                String vipids = jo.getString("vipBids");
                int month = jo.getInt("month");
                String openid = jo.getString("openid");
                VipChargeUtils.dispatchVipChargeState(VipChargeInterface.VipChargeState.ON_WRITE_PAY_INFO, openid,
                        new Integer(month), new Integer(vipids));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            CommonShellAPI.getInstance().clearChargeVideoInfo();

            // The base implementation still runs even when parsing above failed.
            return super.writePayInfo(json);
        }

        @Override
        @JavascriptInterface
        public String jumpAppPage(String json) {
            TVCommonLog.i("ChargeForMultiVIPActivity", "jumpAppPage json:" + json);

            try {
                JSONObject jo = new JSONObject(json);
                // Both keys are required; if either is missing, nothing is dispatched, but the
                // base jumpAppPage below still runs.
                int iType = jo.getInt("iType");
                String sParam = jo.getString("sParam");
                VipChargeUtils.dispatchVipChargeState(VipChargeInterface.VipChargeState.ON_JUMP_APP_PAGE, new Integer(iType), sParam, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return super.jumpAppPage(json);
        }

    }


}
