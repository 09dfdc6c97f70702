/*
 * Builds the web URLs for the VIP pay, login and proxy-pay pages, and runs background requests for
 * VIP info, voucher queries and a video's bid list. Page paths are read from the "vip_pay_config"
 * JSON in local config, and each one falls back to a built-in relative path when the key is
 * missing, empty or unparseable. The public get/query methods check the listener, the login and
 * the network on the caller's thread. They then run the blocking HTTP call on the shared common
 * executor and hand the reply to the listener there. The URL builders read the logged-in account
 * from AccountManager at call time and append its openid and access token, together with the
 * device guid, the Q-UA string and a millisecond timestamp.
 */
package com.tencent.ktsdk.vipcharge;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.account.AccountManager;
import com.tencent.ktsdk.common.config.LocalConfigUtils;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.ApiUrls;
import com.tencent.ktsdk.common.net.CommonCookie;
import com.tencent.ktsdk.common.net.CommonSdkData;
import com.tencent.ktsdk.common.net.CommonShellApi;
import com.tencent.ktsdk.common.net.CommonUtils;
import com.tencent.ktsdk.common.net.HttpUtils;
import com.tencent.ktsdk.common.net.NetworkUtils2;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;
import com.tencent.ktsdk.report.MtaReportMng;
import com.tencent.ktsdk.report.MtaSdkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipChargeUtils {
    private static final String TAG = "VipChargeUtils";
    public static int payRequestCode;
    public static int payResultCode;

    /**
     * Reads "vip_pay_url" from the pay config JSON. url stays null when the key is absent or the
     * JSON throws; the throw is only logged. Either way the built-in relative path is used. The
     * result has no host, so buildMonthPayUrl prefixes the scheme and license domain.
     */
    public static String getChargeUrl() {
        String jsonInfo = LocalConfigUtils.getConfigString("vip_pay_config", "");
        String url = null;
        if (!TextUtils.isEmpty(jsonInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonInfo);
                if (jsonObject.has("vip_pay_url")) {
                    url = jsonObject.getString("vip_pay_url");
                }
            } catch (JSONException e) {
                CommonLog.error(TAG, "JSONException:" + e.getMessage());
            }
        }

        CommonLog.info(TAG, "### get chargeUrl: " + url);

        if (TextUtils.isEmpty(url)) {
            url = "/i-tvbin/pay/tpl?proj=pay_v2&page=pay";
        }

        CommonLog.info(TAG, "### get chargeUrl return:" + url);
        return url;
    }

    /**
     * Reads "login_url" the same way as getChargeUrl. The default already contains a query string,
     * which lets buildChargeUrl append "&not_tx_tv=1" straight after it.
     */
    public static String getLoginUrl() {
        String jsonInfo = LocalConfigUtils.getConfigString("vip_pay_config", "");
        String url = null;
        if (!TextUtils.isEmpty(jsonInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonInfo);
                if (jsonObject.has("login_url")) {
                    url = jsonObject.getString("login_url");
                }
            } catch (JSONException e) {
                CommonLog.error(TAG, "JSONException:" + e.getMessage());
            }
        }

        CommonLog.info(TAG, "### get loginUrl: " + url);

        if (TextUtils.isEmpty(url)) {
            url = "/i-tvbin/pay/tpl?proj=pay&page=tvlogin";
        }

        CommonLog.info(TAG, "### get loginUrl return:" + url);
        return url;
    }

    /**
     * optString returns "" for a missing key, so a missing key and a parse failure both end in the
     * default. That default ends in "?", so callers can append "Q-UA=" directly with no separator.
     */
    public static String getPayProxyPath() {
        String pathUrl = "";

        String jsonStr = LocalConfigUtils.getConfigString("vip_pay_config", "");
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                pathUrl = json.optString("pay_proxy_path");
            } catch (JSONException e) {
                CommonLog.error(TAG, "getPayProxyPath error, err msg= " + e.toString());
            }
        }
        if (TextUtils.isEmpty(pathUrl)) {
            pathUrl = "/ktweb/pay/proxy/proxy_tvpay?";
        }

        CommonLog.info(TAG, "### get getPayProxyPath return:" + pathUrl);
        return pathUrl;
    }

    /**
     * Produces {"is_quick_login":true}, which is the exact form that reportLoginEvent parses to
     * record a "quick" login instead of "scan".
     */
    public static String buildQuickLoginJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("is_quick_login", true);
        } catch (JSONException ex) {
            CommonLog.error(TAG, "notifyLoginSuccess ex:" + ex.toString());
        }
        return jsonObj.toString();
    }

    /**
     * Joins the scheme, the license domain and a page path, then appends the shared tail of tvid,
     * from, bid, appid and appver. On the proxy branch the default path gives
     * ".../ktweb/pay/proxy/proxy_tvpay?Q-UA=...&ftime=...&tvid=...&from=...". Width and height are
     * sent only on the login-page branch.
     */
    public static String buildChargeUrl(int from, int width, int height) {
        StringBuilder fullUrl = new StringBuilder();
        String payProxyPath = getPayProxyPath();
        //是否需要走代理单点
        boolean isPayProxy = !TextUtils.isEmpty(payProxyPath);
        if (isPayProxy) {
            //如果能取到代理单点的path，走代理单点的方式
            fullUrl.append(ApiUrls.getScheme()).append(CommonShellApi.getLicenseDomain()).append(payProxyPath);
            fullUrl.append("Q-UA=").append(CommonShellApi.getMtaQua(UniSDKShell.getPr())).append("&ftime=")
                    .append(System.currentTimeMillis());
        } else {
            fullUrl.append(ApiUrls.getScheme()).append(CommonShellApi.getLicenseDomain()).append(getLoginUrl())
                    .append("&not_tx_tv=1").append("&width=").append(width).append("&height=").append(height);
        }
        fullUrl.append("&tvid=").append(CommonShellApi.getGuid()).append("&from=").append(from).append("&bid=31001")
                .append("&appid=").append(UniSDKShell.getInitConfig().getQQAppId())
                .append("&appver=").append(CommonSdkData.getVersionName(UniSDKShell.getContext()));

        String reqUrl = fullUrl.toString();

        CommonLog.info(TAG, "### makeUrl: " + reqUrl);
        return reqUrl;
    }

    /**
     * 根据cid获取视频的ott id列表
     */
    private static void fetchOttIdByCid(String videoId, VipChargeInterface.OnVideoOttIdListener lsn) {
        // Blocking call that runs on the executor thread, so the listener is also called there.
        // getCidBidsUrl must already end in a query separator, because "source=" is appended with
        // none.
        StringBuilder sUrl = new StringBuilder(ApiUrls.getCidBidsUrl());
        sUrl.append("source=").append(UniSDKShell.getPt());
        sUrl.append("&vendor_platform=").append(CommonShellApi.getPlatform());
        sUrl.append("&cid=").append(videoId);
        CommonLog.debug(TAG, "### getOttIdByCid :" + sUrl.toString());
        String infoStr = HttpUtils.getString(sUrl.toString(), null);

        try {
            CommonLog.info(TAG, "parseOttVideoInfo: " + infoStr);
            // Expects {"ret":0,"need_bids":[...]}. For example, "need_bids":[1,5] gives bids
            // {1,5}.
            JSONObject jsonObject = new JSONObject(infoStr);
            int retCode = jsonObject.getInt("ret");
            if (0 == retCode) {
                JSONArray ottIdArray = jsonObject.getJSONArray("need_bids");
                int[] bids = new int[ottIdArray.length()];
                for (int i = 0; i < bids.length; i++) {
                    // An element that is not an Integer, such as a string or long, throws
                    // ClassCastException and ends in the generic catch with 126.
                    bids[i] = (Integer) ottIdArray.get(i);
                }
                lsn.onVideoOttIdGetSuccess(bids);
            } else {
                CommonLog.error(TAG, "getOttIdByCid fail");
                // A non-zero ret reports 123. A body that is not JSON, or that lacks "ret" or
                // "need_bids", reports 127 instead.
                lsn.onVideoOttIdGetFail(123);
            }
        } catch (JSONException e) {
            CommonLog.error(TAG, "JSONException: " + e.getMessage());
            lsn.onVideoOttIdGetFail(127);
        } catch (Exception e) {
            CommonLog.error(TAG, "Exception: " + e.getMessage());
            lsn.onVideoOttIdGetFail(126);
        }
    }

    /**
     * Checks run in a fixed order. A null listener only logs and returns. A missing account or
     * empty ktLogin reports 125, and no network reports 124; both errors are reported
     * synchronously on the caller's thread.
     */
    public static void getVipChargeInfo(final VipChargeInterface.OnGetInfoListener lsn) {
        if (lsn == null) {
            CommonLog.error(TAG, "### getVipChargeInfo lsn null.");
            return;
        }

        // The account captured here is the one used by the background request, even if the login
        // changes before it runs.
        final VipChargeInterface.AccountInfo account = AccountManager.getInstance().getLoginAccount();
        if (account == null || TextUtils.isEmpty(account.ktLogin)) {
            lsn.onGetInfoErr(125);
            return;
        }

        if (!NetworkUtils2.isNetworkConnected()) {
            lsn.onGetInfoErr(124);
            return;
        }
        ThreadPoolMng.getInstance().getCommonExecutorService().execute(() -> requestVipChargeInfo(account, lsn));
    }

    /**
     * Runs on the common thread handler, posted by dispatchVipChargeState. It logs the login event
     * first and then triggers the quick-login report for the current client id.
     */
    private static void onLoginSuccess(Object params) {
        reportLoginEvent(params);
        String appId = VipChargeInstance.getInstance().getClientId();
        com.tencent.ktsdk.vipcharge.account.QuickLoginHelper.getInstance().report(appId);
    }

    /**
     * Blocking request that runs on the executor. Its auth parameters come from the account that
     * the caller validated.
     */
    private static void requestVipChargeInfo(VipChargeInterface.AccountInfo account, VipChargeInterface.OnGetInfoListener lsn) {
        StringBuilder sUrl = new StringBuilder(ApiUrls.getVipInfoUrl());
        sUrl.append("format=json&tv_cgi_ver=2.0&auto_id=1012&version=10006&platform=10");
        sUrl.append("&Q-UA=").append(CommonShellApi.getMtaQua(UniSDKShell.getPr()));
        sUrl.append("&guid=").append(CommonShellApi.getGuid());
        // The appid is chosen by login type, compared case-insensitively. For "wx" it uses the
        // init config's WX app id, or, if that is empty, the stored "wxappid" value with the
        // config id as its default. Every other type uses the QQ app id.
        if ("wx".equalsIgnoreCase(account.ktLogin)) {
            String appId = !TextUtils.isEmpty(UniSDKShell.getInitConfig().getWxAppId()) ?
                    UniSDKShell.getInitConfig().getWxAppId() :
                    CommonShellApi.getSharedString("wxappid", UniSDKShell.getInitConfig().getWxAppId());
            sUrl.append("&appid=").append(appId);
        } else {
            sUrl.append("&appid=").append(UniSDKShell.getInitConfig().getQQAppId());
        }
        sUrl.append("&openid=").append(account.openId);
        sUrl.append("&accesstoken=").append(account.accessToken);
        // the access token is left out of the log
        CommonLog.info(TAG, "### getVipChargeInfo :" + sUrl.substring(0, sUrl.indexOf("&accesstoken=")));
        // Only whether a cookie exists is logged, not its value.
        String cookie = CommonCookie.getDefaultCookie();
        CommonLog.info(TAG, "### getVipChargeInfo cookie: " + !TextUtils.isEmpty(cookie));

        String contentStr = HttpUtils.getString(sUrl.toString(), cookie);
        CommonLog.info(TAG, "### getVipChargeInfo content: " + contentStr);
        // The raw body is passed on without parsing or a status check, so the listener must handle
        // error and empty replies itself.
        lsn.onGetInfoRsp(contentStr);
    }

    /**
     * 根据cid获取视频的ott id列表
     */
    public static void getOttIdByCid(final String videoId, final VipChargeInterface.OnVideoOttIdListener lsn) {
        // Unlike getVipChargeInfo there is no login check here, because this request carries no
        // account parameters.
        if (lsn == null) {
            CommonLog.error(TAG, "### getOttIdByCid lsn null.");
            return;
        }
        if (!NetworkUtils2.isNetworkConnected()) {
            if (lsn != null) {
                lsn.onVideoOttIdGetFail(124);
            }
            CommonLog.info(TAG, "getOttIdByCid fail: network error");
            return;
        }
        ThreadPoolMng.getInstance().getCommonExecutorService().execute(() -> fetchOttIdByCid(videoId, lsn));
    }

    /**
     * The account and network failures use their own codes, 301 and 302, which are distinct from
     * the 125 and 124 used by getVipChargeInfo. Of params only "offset" is read; it defaults to
     * "0" when params is null or the value is empty.
     */
    public static void queryVoucherInfo(Map<String, String> params, final VipChargeInterface.OnGetInfoListener lsn, String url) {
        if (lsn == null) {
            CommonLog.error(TAG, "### queryVoucherInfo lsn null.");
            return;
        }

        final VipChargeInterface.AccountInfo account = AccountManager.getInstance().getLoginAccount();
        if (account == null || TextUtils.isEmpty(account.ktLogin)) {
            lsn.onGetInfoErr(301);
            return;
        }

        if (!NetworkUtils2.isNetworkConnected()) {
            lsn.onGetInfoErr(302);
            return;
        }

        String queryType = "0";
        if (null != params && !TextUtils.isEmpty(params.get("offset"))) {
            queryType = params.get("offset");
        }
        // The copies are made because the lambda needs effectively final locals.
        final String url1 = url;
        final String offset = queryType;
        ThreadPoolMng.getInstance().getCommonExecutorService().execute(() -> requestQueryInfo(url1, offset, lsn));
    }

    /**
     * url must already end in "?" or "&", because "Q-UA=" is appended without a separator. The
     * reply goes to the listener unparsed, on the executor thread.
     */
    private static void requestQueryInfo(String url, String offset, VipChargeInterface.OnGetInfoListener lsn) {
        StringBuilder sUrl = new StringBuilder(url);

        sUrl.append("Q-UA=").append(CommonShellApi.getMtaQua(UniSDKShell.getPr()));
        sUrl.append("&guid=").append(CommonShellApi.getGuid());
        sUrl.append("&offset=").append(offset);
        sUrl.append("&format=json");

        CommonLog.info(TAG, "### getQueryInfo url :" + sUrl.toString());
        String cookie = CommonCookie.getDefaultCookie();
        CommonLog.info(TAG, "### getQueryInfo cookie: " + !TextUtils.isEmpty(cookie));

        String contentStr = HttpUtils.getString(sUrl.toString(), cookie);
        CommonLog.info(TAG, "### getQueryInfo content: " + contentStr);
        lsn.onGetInfoRsp(contentStr);
    }

    /**
     * Accepts exactly four login codes, compared case-insensitively. A null loginType gives false,
     * because equalsIgnoreCase(null) returns false.
     */
    public static boolean isValidLoginType(String loginType) {
        if ("qq".equalsIgnoreCase(loginType)
                || "wx".equalsIgnoreCase(loginType)
                || "ph".equalsIgnoreCase(loginType)
                || "vu".equalsIgnoreCase(loginType)) {
            return true;
        }
        return false;
    }

    public static String appendAuthParams(String orgUrl, String tvsKey) {
        StringBuilder reqUrl = new StringBuilder(orgUrl);
        if (orgUrl.contains("?")) {
            reqUrl.append("&");
        } else {
            reqUrl.append("?");
        }
        reqUrl.append("Q-UA=").append(CommonShellApi.getMtaQua(UniSDKShell.getPr()))
                .append("&bid=31001")
                .append("&appid=").append(UniSDKShell.getInitConfig().getQQAppId())
                .append("&tvid=").append(CommonShellApi.getGuid()).append("&tvskey=").append(tvsKey)
                .append("&ftime=").append(System.currentTimeMillis());

        // Expects a logged-in account, since its fields are read directly.
        VipChargeInterface.AccountInfo accountInfo = AccountManager.getInstance().getLoginAccount();

        reqUrl.append("&openid=").append(accountInfo.openId).append("&access_token=").append(accountInfo.accessToken);

        return reqUrl.toString();
    }

    /**
     * pathUrl must end in "?" or "&", since "Q-UA=" follows it directly. A map key with no value
     * is appended as the text "null", because StringBuilder.append turns a null String into
     * "null".
     */
    public static String buildProxyPayUrl(int from, String tvsKey, int vipBid, String pathUrl, @NonNull Map<String, String> params) {
        StringBuilder reqUrl = new StringBuilder();
        reqUrl.append(ApiUrls.getScheme()).append(CommonShellApi.getLicenseDomain()).append(pathUrl);
        reqUrl.append("Q-UA=").append(CommonShellApi.getMtaQua(UniSDKShell.getPr()))
                .append("&tvid=").append(CommonShellApi.getGuid()).append("&bid=31001")
                .append("&appid=").append(UniSDKShell.getInitConfig().getQQAppId()).append("&from=").append(from)
                .append("&ftime=").append(System.currentTimeMillis())
                .append("&appver=").append(CommonSdkData.getVersionName(UniSDKShell.getContext()))
                .append("&tvskey=").append(tvsKey)
                .append("&vipbid=").append(vipBid == -1 ? "" : vipBid)
                .append("&cid=").append(params.get("cid"))
                .append("&vid=").append(params.get("vid"))
                .append("&pid=").append(params.get("pid"))
                .append("&mid=").append(params.get("mid"));
        VipChargeInterface.AccountInfo accountInfo = AccountManager.getInstance().getLoginAccount();
        reqUrl.append("&openid=").append(accountInfo.openId).append("&access_token=").append(accountInfo.accessToken)
                .append("&type=").append(TextUtils.isEmpty(params.get("pid")) ? 0 : 1)
                .append("&pay_option=").append(params.get("pay_option"));


        return reqUrl.toString();
    }

    /**
     * Targets the pay proxy endpoint. This builder identifies the device with "guid" instead of
     * the "tvid" that the page builders use.
     */
    public static String buildVipPayRequestUrl(int from, String tvsKey, int vipBid, @NonNull Map<String, String> params) {
        StringBuilder reqUrl = new StringBuilder();
        reqUrl.append(ApiUrls.getPayProxyUrl());
        reqUrl.append("Q-UA=").append(CommonShellApi.getMtaQua(UniSDKShell.getPr()))
                .append("&guid=").append(CommonShellApi.getGuid()).append("&bid=31001")
                .append("&appid=").append(UniSDKShell.getInitConfig().getQQAppId()).append("&from=").append(from)
                .append("&ftime=").append(System.currentTimeMillis()).append("&tvskey=").append(tvsKey)
                .append("&vipbid=").append(vipBid == -1 ? "" : vipBid);

        String cid = params.get("cid");
        reqUrl.append("&cid=").append(cid)
                .append("&vid=").append(params.get("vid"));
        VipChargeInterface.AccountInfo accountInfo = AccountManager.getInstance().getLoginAccount();
        reqUrl.append("&openid=").append(accountInfo.openId).append("&access_token=").append(accountInfo.accessToken);

        String pid = params.get("pid");
        // The requested resource is chosen by pid. With cid "c1" and an empty pid it sends
        // ridtype=0&rid=c1. With pid "p9" it sends ridtype=1&rid=p9.
        reqUrl.append("&ridtype=").append(TextUtils.isEmpty(pid) ? 0 : 1)
                .append("&rid=").append(TextUtils.isEmpty(pid) ? cid : pid)
                .append("&reqcmd=").append(2);

        // The mid parameter is added only for this one from value. Every other source omits it.
        if (207 == from) {
            reqUrl.append("&mid=").append(params.get("mid"));
        }

        reqUrl.append("&pay_option=").append(params.get("pay_option"));


        return reqUrl.toString();
    }

    /**
     * Builds the single-price request. The "cid" query parameter carries the map's "pid" value,
     * and flag and type are fixed at 1.
     */
    public static String buildPaymentUrl(int from, String tvsKey, @NonNull Map<String, String> params) {
        StringBuilder bufUrl = new StringBuilder();
        bufUrl.append(ApiUrls.getSinglePriceUrl());
        bufUrl.append("Q-UA=").append(CommonShellApi.getMtaQua(UniSDKShell.getPr()));
        bufUrl.append("&tvid=").append(CommonShellApi.getGuid());
        bufUrl.append("&bid=31001");
        bufUrl.append("&appid=").append(UniSDKShell.getInitConfig().getQQAppId());
        bufUrl.append("&from=").append(from);
        bufUrl.append("&ftime=").append(System.currentTimeMillis());
        bufUrl.append("&tvskey=").append(tvsKey);
        bufUrl.append("&cid=").append(params.get("pid"));
        VipChargeInterface.AccountInfo accountInfo = AccountManager.getInstance().getLoginAccount();
        bufUrl.append("&openid=").append(accountInfo.openId);
        bufUrl.append("&access_token=").append(accountInfo.accessToken);
        bufUrl.append("&flag=1");
        bufUrl.append("&type=1");
        bufUrl.append("&platform=").append(CommonShellApi.getPlatform());
        bufUrl.append("&pay_option=").append(params.get("pay_option"));

        return bufUrl.toString();
    }

    /**
     * Starts from the configured charge page path. The month count and the vipBid rule, where -1
     * is sent as empty, match the other pay builders.
     */
    public static String buildMonthPayUrl(int from, String tvsKey, int vipBid, int month, @NonNull Map<String, String> params) {
        StringBuilder reqUrl = new StringBuilder();
        reqUrl.append(ApiUrls.getScheme()).append(CommonShellApi.getLicenseDomain()).append(getChargeUrl());
        reqUrl.append("Q-UA=").append(CommonShellApi.getMtaQua(UniSDKShell.getPr())).append("&tvid=").append(CommonShellApi.getGuid())
                .append("&bid=31001").append("&appid=").append(UniSDKShell.getInitConfig().getQQAppId())
                .append("&vipbid=").append(vipBid == -1 ? "" : vipBid).append("&from=").append(from)
                .append("&ftime=").append(System.currentTimeMillis()).append("&tvskey=").append(tvsKey);
        VipChargeInterface.AccountInfo accountInfo = AccountManager.getInstance().getLoginAccount();
        reqUrl.append("&openid=").append(accountInfo.openId).append("&access_token=").append(accountInfo.accessToken);
        reqUrl.append("&cid=").append(params.get("cid"))
                .append("&vid=").append(params.get("vid"))
                .append("&month=").append(month)
                .append("&pay_option=").append(params.get("pay_option"));
        return reqUrl.toString();
    }

    /**
     * Only a String param is parsed for is_quick_login. Any other object, or a missing or false
     * flag, is reported as "scan".
     */
    public static void reportLoginEvent(Object params) {
        boolean isQuickLogin = false;

        if (params instanceof String) {
            JSONObject jsonObject = CommonUtils.parseJsonObject((String) params);
            isQuickLogin = CommonUtils.optValue(jsonObject, "is_quick_login", Boolean.FALSE).booleanValue();
        }

        HashMap<String, String> mapData = new HashMap<>(16);
        mapData.put("sub_event_type", "sdk_login_event");
        mapData.put("login_type", isQuickLogin ? "quick" : "scan");
        // The time is sent in whole seconds by integer division, so 12345 ms becomes "12".
        mapData.put("login_time", String.valueOf(System.currentTimeMillis() / 1000));
        // Wraps the event fields into the MTA JSON payload and hands it to MtaReportMng for
        // sending.
        String param = MtaSdkUtils.buildMtaJson(3, "ott_unisdk", mapData, UniSDKShell.getPr());
        MtaReportMng.reportMtaData(param, false);
    }

    /**
     * Login reporting is posted to the common thread handler with params3 only, so it does not
     * delay the observer notification. Every state, including login success, is then forwarded
     * with all three params.
     */
    public static void dispatchVipChargeState(VipChargeInterface.VipChargeState state,
                                              Object params1, Object params2, Object params3) {
        if (state == VipChargeInterface.VipChargeState.ON_LOGIN_SUCCESS) {
            ThreadPoolMng.getInstance().getCommThreadHandler().post(() -> onLoginSuccess(params3));
        }
        VipChargeInterface instance = TvTencentSdk.getInstance().getVipChargeObj();
        // If the SDK has no VipCharge object or no observable yet, the state is dropped without
        // any log.
        if (null != instance) {
            VipChargeInterface.VipChargeObservable chargeObservable = instance.getVipChargeObservable();
            if (null != chargeObservable) {
                chargeObservable.notifyObserver(state, params1, params2, params3);
            }
        }
    }
}
