/*
 * Builds the URLs and runs the HTTP requests behind VIP charging: pay and login pages, a pay proxy
 * page, order, pay and monthly-pay links, tvskey links, VIP charge and voucher queries, and the
 * lookup of which pay bids a video needs. Page paths come from a JSON string stored under
 * "vip_pay_config" in PreferenceStore, with fixed default paths when a key is missing, empty or
 * unparsable. The request methods check the listener, the main account and the network on the
 * caller's thread and report failures there, then run a blocking HTTP GET on the shared common
 * executor and call the listener from that worker thread. Every builder reads the main account
 * from AccountVisitorMng at call time and stamps the URL with the current time in milliseconds.
 */
package com.tencent.ktsdk.vipcharge.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.ktsdk.common.account.AccountVisitorMng;
import com.tencent.ktsdk.common.common.AppUtils;
import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.common.CookieStore;
import com.tencent.ktsdk.common.common.HttpClient;
import com.tencent.ktsdk.common.common.NetworkUtils;
import com.tencent.ktsdk.common.common.UrlBuilder;
import com.tencent.ktsdk.common.log.KtLogger;
import com.tencent.ktsdk.common.pref.PreferenceStore;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static helpers; nothing is cached between calls, so each call re-reads
 * preferences, the account and the init config.
 */
public class VipChargeUtils {

    /**
     * 获取vip pay url
     *
     * @return vip pay url
     */
    public static String getChargeUrl() {
        // Starts as null so that a missing config, a missing key and a parse error all reach the
        // default path below.
        String chargeUrl = null;
        String vipPayConfig = PreferenceStore.getString("vip_pay_config", "");
        if (!TextUtils.isEmpty(vipPayConfig)) {
            try {
                JSONObject jsonObject = new JSONObject(vipPayConfig);
                // has() avoids a JSONException for an absent key; a key that is present but holds
                // an empty string still falls back to the default.
                if (jsonObject.has("vip_pay_url")) {
                    chargeUrl = jsonObject.getString("vip_pay_url");
                }
            } catch (JSONException e) {
                KtLogger.error("VipChargeUtils", "JSONException:" + e.getMessage());
            }
        }
        KtLogger.info("VipChargeUtils", "### get chargeUrl: " + chargeUrl);
        if (TextUtils.isEmpty(chargeUrl)) {
            // Default relative path with no host; callers such as buildMonthPayUrl put the base
            // URL and license domain in front of it.
            chargeUrl = "/i-tvbin/pay/tpl?proj=pay_v2&page=pay";
        }
        KtLogger.info("VipChargeUtils", "### get chargeUrl return:" + chargeUrl);
        return chargeUrl;
    }

    /**
     * 获取登录url
     *
     * @return login url
     */
    public static String getLoginUrl() {
        // Same lookup as getChargeUrl, reading "login_url" from the same config and falling back
        // to its own default path.
        String loginUrl = null;
        String vipPayConfig = PreferenceStore.getString("vip_pay_config", "");
        if (!TextUtils.isEmpty(vipPayConfig)) {
            try {
                JSONObject jsonObject = new JSONObject(vipPayConfig);
                if (jsonObject.has("login_url")) {
                    loginUrl = jsonObject.getString("login_url");
                }
            } catch (JSONException e) {
                KtLogger.error("VipChargeUtils", "JSONException:" + e.getMessage());
            }
        }
        KtLogger.info("VipChargeUtils", "### get loginUrl: " + loginUrl);
        if (TextUtils.isEmpty(loginUrl)) {
            loginUrl = "/i-tvbin/pay/tpl?proj=pay&page=tvlogin";
        }
        KtLogger.info("VipChargeUtils", "### get loginUrl return:" + loginUrl);
        return loginUrl;
    }

    /**
     * 获取支付代理路径，未配置时使用默认路径
     */
    public static String getPayProxyPath() {
        // Starts as an empty string because optString below also yields an empty string for a
        // missing key, so one emptiness check covers the missing-key, empty-config and parse-error
        // cases.
        String proxyPath = "";
        String vipPayConfig = PreferenceStore.getString("vip_pay_config", "");
        if (!TextUtils.isEmpty(vipPayConfig)) {
            try {
                JSONObject jsonObject = new JSONObject(vipPayConfig);
                proxyPath = jsonObject.optString("pay_proxy_path");
            } catch (JSONException e) {
                KtLogger.error("VipChargeUtils", "getPayProxyPath error, err msg= " + e.toString());
            }
        }
        if (TextUtils.isEmpty(proxyPath)) {
            // The default ends with "?", which lets callers append "Q-UA=" straight after it as
            // the first query parameter.
            proxyPath = "/ktweb/pay/proxy/proxy_tvpay?";
        }
        KtLogger.info("VipChargeUtils", "### get getPayProxyPath return:" + proxyPath);
        return proxyPath;
    }

    /**
     * 拼装充值页面url
     *
     * @param mode 来源
     * @param width 宽度
     * @param height 高度
     * @return 充值页面url
     */
    public static String makeUrl(int mode, int width, int height) {
        StringBuilder url = new StringBuilder();
        // The path decides which layout the URL gets: the proxy layout with Q-UA and ftime, or the
        // login-page layout with width and height.
        String path = getPayProxyPath();
        if (!TextUtils.isEmpty(path)) {
            // Host part is base URL plus license domain, then the proxy path whose trailing "?"
            // makes Q-UA the first parameter; ftime is the current time in milliseconds.
            url.append(UrlBuilder.getBaseUrl());
            url.append(CommonShellAPI.getLicenseDomain());
            url.append(path);
            url.append("Q-UA=");
            url.append(CommonShellAPI.getEncodeQua(UniSDKShell.getPr()));
            url.append("&ftime=");
            url.append(System.currentTimeMillis());
        } else {
            url.append(UrlBuilder.getBaseUrl());
            url.append(CommonShellAPI.getLicenseDomain());
            url.append(getLoginUrl());
            url.append("&not_tx_tv=1");
            url.append("&width=");
            url.append(width);
            url.append("&height=");
            url.append(height);
        }
        // These parameters are added after either layout; for example mode 3 gives "&from=3", and
        // bid is always the fixed value 31001.
        url.append("&tvid=");
        url.append(CommonShellAPI.getGuid());
        url.append("&from=");
        url.append(mode);
        url.append("&bid=");
        url.append("31001");
        url.append("&appid=");
        url.append(UniSDKShell.getInitConfig().getQQAppId());
        url.append("&appver=");
        url.append(AppUtils.getAppVersion(UniSDKShell.getContext()));
        KtLogger.info("VipChargeUtils", "### makeUrl: " + url.toString());
        return url.toString();
    }

    /**
     * 获取vip充值数据
     *
     * @param lsn 结果回调
     */
    public static void getVipChargeInfo(VipChargeInterface.OnGetInfoListener lsn) {
        // A null listener leaves no way to report a result, so the call is only logged and
        // dropped.
        if (lsn == null) {
            KtLogger.error("VipChargeUtils", "### getVipChargeInfo lsn null.");
            return;
        }
        // The account is read once on the caller's thread and captured as final, so the worker
        // uses this snapshot even if the main account changes before the request runs.
        final VipChargeInterface.AccountInfo accountInfo = AccountVisitorMng.getInstance()
                .getMainAccount();
        // An account without kt_login counts as not logged in and is reported with code 125 right
        // away, on the caller's thread.
        if (accountInfo == null || TextUtils.isEmpty(accountInfo.kt_login)) {
            lsn.onGetInfoErr(125);
            return;
        }
        // Both early errors are delivered synchronously on the caller's thread, while a real
        // response arrives later on an executor thread; listeners must handle both.
        if (!NetworkUtils.isNetworkAvailable()) {
            lsn.onGetInfoErr(124);
            return;
        }
        // HttpClient.get blocks, so the request runs on the shared common executor instead of the
        // caller's thread.
        ThreadPoolMng.getInstance().getCommonExecutorService().execute(() -> {
            requestVipChargeInfo(accountInfo, lsn);
        });
    }

    private static void requestVipChargeInfo(VipChargeInterface.AccountInfo accountInfo,
                                             VipChargeInterface.OnGetInfoListener lsn) {
        // Fixed query parameters are appended directly after the URL returned by
        // getVipChargeInfoUrl, with no "?" or "&" added here.
        StringBuilder sb = new StringBuilder(UrlBuilder.getVipChargeInfoUrl());
        sb.append("format=json&tv_cgi_ver=2.0&auto_id=1012&version=10006&platform=10");
        sb.append("&Q-UA=");
        sb.append(CommonShellAPI.getEncodeQua(UniSDKShell.getPr()));
        sb.append("&guid=");
        sb.append(CommonShellAPI.getGuid());
        // The appid depends on login type: kt_login equal to "wx" in any case gets the WX app id,
        // every other login type gets the QQ app id.
        if ("wx".equalsIgnoreCase(accountInfo.kt_login)) {
            // If the init config's WX app id is empty, the value is read from getStringForKey
            // under "wxappid", with that empty config value as the default; otherwise the config
            // value is used directly.
            String key = TextUtils.isEmpty(UniSDKShell.getInitConfig().getWxAppId()) ?
                    CommonShellAPI.getStringForKey("wxappid",
                            UniSDKShell.getInitConfig().getWxAppId()) :
                    UniSDKShell.getInitConfig().getWxAppId();
            sb.append("&appid=");
            sb.append(key);
        } else {
            sb.append("&appid=");
            sb.append(UniSDKShell.getInitConfig().getQQAppId());
        }
        // openid and access token are appended last so the log line below can cut the URL at
        // "&openid=" and leave them out.
        sb.append("&openid=");
        sb.append(accountInfo.open_id);
        sb.append("&accesstoken=");
        sb.append(accountInfo.access_token);
        // 不输出openid和accesstoken
        KtLogger.info("VipChargeUtils", "### getVipChargeInfo :" + sb.substring(0, sb.indexOf("&openid=")));
        // The cookie itself is never logged, only whether it is empty.
        String cookie = CookieStore.getCookie();
        KtLogger.info("VipChargeUtils", "### getVipChargeInfo cookie: " + (TextUtils.isEmpty(cookie) ? "empty" : "***"));
        // The response goes to the listener unparsed; turning it into data is left to the
        // listener.
        String rsp = HttpClient.get(sb.toString(), cookie);
        KtLogger.info("VipChargeUtils", "### getVipChargeInfo content: " + rsp);
        lsn.onGetInfoRsp(rsp);
    }

    /**
     * 获取ottId
     *
     * @param cid 专辑id
     * @param onVideoOttIdListener 结果回调
     */
    public static void getOttIdByCid(String cid, VipChargeInterface.OnVideoOttIdListener onVideoOttIdListener) {
        // Same early checks as getVipChargeInfo, but with no account check: the lookup does not
        // need a logged-in user.
        if (onVideoOttIdListener == null) {
            KtLogger.error("VipChargeUtils", "### getOttIdByCid lsn null.");
            return;
        }
        // Network failure is reported as 124 on the caller's thread; all later outcomes arrive on
        // the executor thread.
        if (!NetworkUtils.isNetworkAvailable()) {
            if (onVideoOttIdListener != null) {
                onVideoOttIdListener.onVideoOttIdGetFail(124);
            }
            KtLogger.info("VipChargeUtils", "getOttIdByCid fail: network error");
            return;
        }
        ThreadPoolMng.getInstance().getCommonExecutorService().execute(() -> {
            requestOttIdByCid(cid, onVideoOttIdListener);
        });
    }

    private static void requestOttIdByCid(String cid, VipChargeInterface.OnVideoOttIdListener lsn) {
        StringBuilder sb = new StringBuilder(UrlBuilder.getOttIdUrl());
        sb.append("source=");
        sb.append(UniSDKShell.getPt());
        sb.append("&vendor_platform=");
        sb.append(CommonShellAPI.getPlatformId());
        sb.append("&cid=");
        sb.append(cid);
        KtLogger.debug("VipChargeUtils", "### getOttIdByCid :" + sb.toString());
        // Sent without a cookie, unlike the charge-info and voucher requests.
        String result = HttpClient.get(sb.toString(), null);
        try {
            KtLogger.info("VipChargeUtils", "parseOttVideoInfo: " + result);
            // A null or non-JSON result, or a missing "ret", throws JSONException and ends in code
            // 127.
            JSONObject jsonObject = new JSONObject(result);
            int ret = jsonObject.getInt("ret");
            // Only ret 0 counts as success; any other value is reported as 123 without reading the
            // rest of the body.
            if (ret == 0) {
                // need_bids is copied into an int array; for example {"ret":0,"need_bids":[3,5]}
                // yields [3, 5] and an empty array yields an empty int array.
                JSONArray ottArray = jsonObject.getJSONArray("need_bids");
                int[] bids = new int[ottArray.length()];
                for (int i = 0; i < bids.length; i++) {
                    // The cast expects Integer elements; any other element type throws
                    // ClassCastException, which the generic handler below reports as 126.
                    bids[i] = (int) ottArray.get(i);
                }
                lsn.onVideoOttIdGetSuccess(bids);
            } else {
                KtLogger.error("VipChargeUtils", "getOttIdByCid fail");
                lsn.onVideoOttIdGetFail(123);
            }
        } catch (JSONException e) {
            KtLogger.error("VipChargeUtils", "JSONException: " + e.getMessage());
            lsn.onVideoOttIdGetFail(127);
        } catch (Exception e) {
            KtLogger.error("VipChargeUtils", "Exception: " + e.getMessage());
            lsn.onVideoOttIdGetFail(126);
        }
    }

    /**
     * 权益查询
     *
     * @param extVal 其他参数，可携带offset
     * @param lsn 结果回调
     * @param path 查询路径
     */
    public static void queryVoucherInfo(Map<String, String> extVal, VipChargeInterface.OnGetInfoListener lsn, String path) {
        if (lsn == null) {
            KtLogger.error("VipChargeUtils", "### queryVoucherInfo lsn null.");
            return;
        }
        final VipChargeInterface.AccountInfo accountInfo = AccountVisitorMng.getInstance()
                .getMainAccount();
        // No main account or no kt_login is reported as 301 on the caller's thread; these codes
        // differ from the ones getVipChargeInfo uses for the same cases.
        if (accountInfo == null || TextUtils.isEmpty(accountInfo.kt_login)) {
            lsn.onGetInfoErr(301);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            lsn.onGetInfoErr(302);
            return;
        }
        // offset defaults to "0" when extVal is null or holds no non-empty "offset"; for example
        // {"offset":"20"} sends "&offset=20".
        String offset = "0";
        if (extVal != null && !TextUtils.isEmpty(extVal.get("offset"))) {
            offset = extVal.get("offset");
        }
        // Copied into a final local so the lambda below can capture it.
        final String os = offset;

        ThreadPoolMng.getInstance().getCommonExecutorService().execute(() -> {
            requestQueryInfo(path, os, lsn);
        });
    }

    private static void requestQueryInfo(String path, String offset, VipChargeInterface.OnGetInfoListener lsn) {
        // path is used as the whole URL prefix and "Q-UA=" follows it directly, so the caller must
        // pass a path that already ends where a parameter can begin, such as one ending in "?".
        StringBuilder sb = new StringBuilder(path);
        sb.append("Q-UA=");
        sb.append(CommonShellAPI.getEncodeQua(UniSDKShell.getPr()));
        sb.append("&guid=");
        sb.append(CommonShellAPI.getGuid());
        sb.append("&offset=");
        sb.append(offset);
        sb.append("&format=json");
        KtLogger.info("VipChargeUtils", "### getQueryInfo url :" + sb.toString());
        String cookie = CookieStore.getCookie();
        KtLogger.info("VipChargeUtils", "### getQueryInfo cookie: " + (TextUtils.isEmpty(cookie) ? "empty" : "***"));
        String rsp = HttpClient.get(sb.toString(), cookie);
        KtLogger.info("VipChargeUtils", "### getQueryInfo content: " + rsp);
        lsn.onGetInfoRsp(rsp);
    }

    /**
     * 根据配置确定当前登录类型是否需要进行登录过期校验
     *
     * @return 是否需要校验
     */
    public static boolean isNeedLoginExpireCheck() {
        // Defaults to true: no config, a login type not listed in the config, and any error all
        // mean the check is needed.
        boolean isNeedCheck = true;

        try {
            String cfg = PreferenceStore.getString("login_check_flag", "");
            if (!TextUtils.isEmpty(cfg)) {
                // The main account's kt_login is the key into the config JSON; for example with
                // {"qq":0,"wx":1}, "qq" gives false, "wx" gives true and an unlisted type gives
                // true.
                String ktLogin = AccountVisitorMng.getInstance().getMainAccount().kt_login;
                KtLogger.info("VipChargeUtils", "### isNeedLoginExpireCheck cfg:" + cfg +
                        ", ktLogin:" + ktLogin);
                JSONObject jsonObject = new JSONObject(cfg);
                if (jsonObject.has(ktLogin)) {
                    int val = jsonObject.getInt(ktLogin);
                    // Only the value 1 turns the check on; 0, 2 or any other integer turns it off.
                    isNeedCheck = (1 == val);
                    KtLogger.info("VipChargeUtils", "### isNeedLoginExpireCheck cfg needCheck:" + isNeedCheck);
                }
            }
        } catch (Exception e) {
            KtLogger.error("VipChargeUtils", "### isNeedLoginExpireCheck get cfg err:" + e.toString());
        }

        return isNeedCheck;
    }

    /**
     * 是否是第三方登录
     *
     * @param loginType 登录类型
     * @return qq或wx登录时为true
     */
    public static boolean isThirdPartyLogin(String loginType) {
        // Case-insensitive match; null or any other login type returns false.
        return "qq".equalsIgnoreCase(loginType) || "wx".equalsIgnoreCase(loginType);
    }

    public static void fillAccountBaseInfo(@NonNull VipChargeInterface.AccountBaseInfo baseInfo,
                                           @NonNull JSONObject jsonObject) {
        // Marks the info as not expired and stamps it with the current time; optString gives an
        // empty string for missing keys, so the string fields never end up null. JSON key names
        // differ from field names, for example "token" fills accessToken.
        baseInfo.isExpired = "0";
        baseInfo.timestamp = System.currentTimeMillis();
        baseInfo.openId = jsonObject.optString("openid");
        baseInfo.accessToken = jsonObject.optString("token");
        baseInfo.nick = jsonObject.optString("nick");
        baseInfo.face = jsonObject.optString("face");

        baseInfo.thirdAccountId = jsonObject.optString("thdAccountId");
        baseInfo.thirdAccountName = jsonObject.optString("thdAccountName");
    }

    public static void fillAccountInfo(@NonNull VipChargeInterface.AccountInfo accountInfo,
                                       @NonNull JSONObject obj) {
        // Sets logged-in and not-expired flags unconditionally; "face" fills logo, and missing
        // keys become empty strings.
        accountInfo.is_login = "1";
        accountInfo.is_expired = "0";

        accountInfo.nick = obj.optString("nick");
        accountInfo.logo = obj.optString("face");
        accountInfo.kt_login = obj.optString("kt_login");
        accountInfo.main_login = obj.optString("main_login");
        accountInfo.vuserid = obj.optString("vuserid");
        accountInfo.vusession = obj.optString("vusession");
        accountInfo.open_id = obj.optString("openid");
        accountInfo.access_token = obj.optString("access_token");
        accountInfo.kt_userid = obj.optString("kt_userid");
    }

    /**
     * 缓存h5携带的各种信息
     * @param key h5回传的信息key
     * @param data h5回传的信息
     * @return true 不再处理其他情况
     *         false 根据页面跳转其他逻辑
     */
    public static boolean cacheH5Info(String key, String data) {
        // Returns false only for the keys "pay", "login" and "AccountInfo" so the caller goes on
        // to its page logic; every other key returns true whether or not anything is stored.
        boolean handle = true;
        if ("pay".equals(key) || "login".equals(key)
                || "AccountInfo".equals(key)) {
            handle = false;
        } else if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(data)) {
            Context context = UniSDKShell.getContext();
            if (context != null) {
                SharedPreferences.Editor editor =
                        context.getSharedPreferences("h5_info_record",
                                Context.MODE_PRIVATE).edit();
                editor.putString(key, data);
                // apply() writes to disk asynchronously, so the call returns without waiting for
                // the write.
                editor.apply();
            }
        }
        return handle;
    }

    public static boolean isWxAccountWithAppId(@NonNull VipChargeInterface.AccountInfo accountInfo,
                                               @NonNull JSONObject obj) {
        // Only the presence of "appid" is checked, not its value.
        return "wx".equalsIgnoreCase(accountInfo.kt_login) &&
                obj.has("appid");
    }

    public static boolean isDifferentIgnoreCase(String s1, String s2) {
        // Returns false if either string is empty, so "ABC" and "abc" give false, "a" and "" give
        // false, and only two non-empty strings that differ ignoring case give true.
        return !TextUtils.isEmpty(s1) && !TextUtils.isEmpty(s2) && !s1.equalsIgnoreCase(s2);
    }

    /**
     * 拼装授权信息
     * @param url 待拼接的url，如路由表中的url
     * @param tvsKey 相关tvskey
     * @return 拼接完整的url
     */
    public static String appendAuthParams(String url, String tvsKey) {
        // The separator depends on the given URL: "/p" becomes "/p?Q-UA=..." while "/p?x=1"
        // becomes "/p?x=1&Q-UA=...".
        StringBuilder queryUrl = new StringBuilder(url);
        // The main account is read at call time, and its openid and access token are appended
        // last.
        VipChargeInterface.AccountInfo accountInfo = AccountVisitorMng.getInstance().getMainAccount();

        // 拼装鉴权相关参数
        if (url.contains("?")) {
            queryUrl.append("&");
        } else {
            queryUrl.append("?");
        }
        queryUrl.append("Q-UA=");
        queryUrl.append(CommonShellAPI.getEncodeQua(UniSDKShell.getPr()));
        queryUrl.append("&bid=");
        queryUrl.append("31001");
        queryUrl.append("&appid=");
        queryUrl.append(UniSDKShell.getInitConfig().getQQAppId());
        queryUrl.append("&tvid=");
        queryUrl.append(CommonShellAPI.getGuid());
        queryUrl.append("&tvskey=");
        queryUrl.append(tvsKey);
        queryUrl.append("&ftime=");
        queryUrl.append(System.currentTimeMillis());
        queryUrl.append("&openid=");
        queryUrl.append(accountInfo.open_id);
        queryUrl.append("&access_token=");
        queryUrl.append(accountInfo.access_token);
        return queryUrl.toString();
    }

    /**
     * 构造获取tvskey的url
     * @param mode tvs key构造模式
     * @param tvsKey tvskey
     * @param extVal 其他参数
     * @return 构造好的tvskey url
     */
    public static String buildTvskeyUrl(int mode, String tvsKey, @NonNull Map<String, String> extVal) {
        VipChargeInterface.AccountInfo accountInfo = AccountVisitorMng.getInstance().getMainAccount();
        // The "pid" entry is sent as the cid parameter; a key missing from extVal is appended as
        // the text "null" by string concatenation.
        String pid = extVal.get("pid");
        return UrlBuilder.getTvskeyUrl() +
                "Q-UA=" +
                CommonShellAPI.getEncodeQua(UniSDKShell.getPr()) +
                "&tvid=" +
                CommonShellAPI.getGuid() +
                "&bid=" +
                "31001" +
                "&appid=" +
                UniSDKShell.getInitConfig().getQQAppId() +
                "&from=" +
                mode +
                "&ftime=" +
                System.currentTimeMillis() +
                "&tvskey=" + tvsKey +
                "&cid=" +
                pid +
                "&openid=" +
                accountInfo.open_id +
                "&access_token=" +
                accountInfo.access_token +
                "&flag=1&type=1" +
                "&platform=" +
                CommonShellAPI.getPlatformId() +
                "&pay_option=" +
                extVal.get("pay_option");
    }

    /**
     * 构造订单查询url
     * @param mode 支付场景
     * @param tvsKey tvskey
     * @param vipBid vip
     * @param extVal 其他参数
     * @return 构造好的订单查询url
     */
    public static String buildOrderUrl(int mode, String tvsKey, int vipBid, @NonNull Map<String, String> extVal) {
        StringBuilder sb = new StringBuilder();
        VipChargeInterface.AccountInfo accountInfo = AccountVisitorMng.getInstance().getMainAccount();
        // Both ids are read because the rid pair below picks between them: pid "p1" gives
        // "&ridtype=1&rid=p1", and an empty pid with cid "c1" gives "&ridtype=0&rid=c1".
        String pid = extVal.get("pid");
        String cid = extVal.get("cid");

        // 拼装查询url
        sb.append(UrlBuilder.getQueryPayUrl());
        sb.append("Q-UA=");
        sb.append(CommonShellAPI.getEncodeQua(UniSDKShell.getPr()));
        sb.append("&guid=");
        sb.append(CommonShellAPI.getGuid());
        sb.append("&bid=");
        sb.append("31001");
        sb.append("&appid=");
        sb.append(UniSDKShell.getInitConfig().getQQAppId());
        sb.append("&from=");
        sb.append(mode);
        sb.append("&ftime=");
        sb.append(System.currentTimeMillis());
        sb.append("&tvskey=");
        sb.append(tvsKey);
        sb.append("&vipbid=");
        // A vipBid of -1 sends an empty value, "&vipbid="; any other value is sent as its number,
        // so 5 gives "&vipbid=5".
        sb.append(vipBid == -1 ? "" : vipBid);
        sb.append("&cid=");
        sb.append(cid);
        sb.append("&vid=");
        sb.append(extVal.get("vid"));
        sb.append("&openid=");
        sb.append(accountInfo.open_id);
        sb.append("&access_token=");
        sb.append(accountInfo.access_token);
        sb.append("&ridtype=");
        sb.append(TextUtils.isEmpty(pid) ? 0 : 1);
        sb.append("&rid=");
        sb.append(TextUtils.isEmpty(pid) ? cid : pid);
        sb.append("&reqcmd=");
        sb.append(2);

        // 场景207需要拼接mid
        if (207 == mode) {
            sb.append("&mid=");
            sb.append(extVal.get("mid"));
        }
        sb.append("&pay_option=");
        sb.append(extVal.get("pay_option"));
        return sb.toString();
    }

    /**
     * 构造支付url
     * @param mode 支付场景
     * @param tvsKey tvskey
     * @param vipBid vip
     * @param baseUrl base url
     * @param extVal 其他参数
     * @return 构造好的支付url
     */
    public static String buildPayUrl(int mode, String tvsKey, int vipBid, String baseUrl, @NonNull Map<String, String> extVal) {
        // baseUrl is placed after the base URL and license domain and followed directly by
        // "Q-UA=", so it must end where a parameter can begin.
        StringBuilder sb = new StringBuilder();
        VipChargeInterface.AccountInfo accountInfo = AccountVisitorMng.getInstance().getMainAccount();
        // 拼装支付url
        sb.append(UrlBuilder.getBaseUrl());
        sb.append(CommonShellAPI.getLicenseDomain());
        sb.append(baseUrl);
        sb.append("Q-UA=");
        sb.append(CommonShellAPI.getEncodeQua(UniSDKShell.getPr()));
        sb.append("&tvid=");
        sb.append(CommonShellAPI.getGuid());
        sb.append("&bid=");
        sb.append("31001");
        sb.append("&appid=");
        sb.append(UniSDKShell.getInitConfig().getQQAppId());
        sb.append("&from=");
        sb.append(mode);
        sb.append("&ftime=");
        sb.append(System.currentTimeMillis());
        sb.append("&appver=");
        sb.append(AppUtils.getAppVersion(UniSDKShell.getContext()));
        sb.append("&tvskey=");
        sb.append(tvsKey);
        sb.append("&vipbid=");
        sb.append(vipBid == -1 ? "" : vipBid);
        sb.append("&cid=");
        sb.append(extVal.get("cid"));
        sb.append("&vid=");
        sb.append(extVal.get("vid"));
        // Unlike buildOrderUrl, cid and pid are sent as separate parameters, and every extVal
        // entry read here is sent even when absent.
        sb.append("&pid=");
        sb.append(extVal.get("pid"));
        sb.append("&mid=");
        sb.append(extVal.get("mid"));
        sb.append("&openid=");
        sb.append(accountInfo.open_id);
        sb.append("&access_token=");
        sb.append(accountInfo.access_token);
        sb.append("&type=");
        // type is 1 when a non-empty pid is given and 0 otherwise.
        sb.append(TextUtils.isEmpty(extVal.get("pid")) ? 0 : 1);
        sb.append("&pay_option=");
        sb.append(extVal.get("pay_option"));
        return sb.toString();
    }

    /**
     * 构造月付url
     * @param mode 支付场景
     * @param tvsKey tvskey
     * @param vipBid vip
     * @param payMonths 月付月数
     * @param extVal 其他参数
     * @return 构造好的月付购买url
     */
    public static String buildMonthPayUrl(int mode, String tvsKey, int vipBid,
                                          int payMonths, @NonNull Map<String, String> extVal) {
        StringBuilder sb = new StringBuilder();
        VipChargeInterface.AccountInfo accountInfo = AccountVisitorMng.getInstance().getMainAccount();
        // 拼装支付url
        sb.append(UrlBuilder.getBaseUrl());
        sb.append(CommonShellAPI.getLicenseDomain());
        // The page path comes from getChargeUrl, so it is the configured "vip_pay_url" or that
        // method's default.
        sb.append(getChargeUrl());
        sb.append("Q-UA=");
        sb.append(CommonShellAPI.getEncodeQua(UniSDKShell.getPr()));
        sb.append("&tvid=");
        sb.append(CommonShellAPI.getGuid());
        sb.append("&bid=");
        sb.append("31001");
        sb.append("&appid=");
        sb.append(UniSDKShell.getInitConfig().getQQAppId());
        sb.append("&vipbid=");
        sb.append(vipBid == -1 ? "" : vipBid);
        sb.append("&from=");
        sb.append(mode);
        sb.append("&ftime=");
        sb.append(System.currentTimeMillis());
        sb.append("&tvskey=");
        sb.append(tvsKey);
        sb.append("&openid=");
        sb.append(accountInfo.open_id);
        sb.append("&access_token=");
        sb.append(accountInfo.access_token);
        sb.append("&cid=");
        sb.append(extVal.get("cid"));
        sb.append("&vid=");
        sb.append(extVal.get("vid"));
        sb.append("&month=");// 购买几个月
        // payMonths is sent exactly as given, with no range check.
        sb.append(payMonths);
        sb.append("&pay_option=");
        sb.append(extVal.get("pay_option"));
        return sb.toString();
    }
}
