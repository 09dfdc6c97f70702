/*
 * Singleton that checks and runs queries about video VIP rights, playability, account attack
 * status and app session keys. Each public query first asks FrequencyCallMng whether the call is
 * throttled. Most then validate their arguments and network state and report failures to the
 * listener with numeric codes. Valid queries hand a request method to the common executor. That
 * method builds a GET URL from ApiUrls plus parameters, fetches it through HttpUtils and reports
 * the result to the listener on the worker thread. The session-key calls go straight to LanmeVan.
 */
package com.tencent.ktsdk.query;

import android.text.TextUtils;

import com.LanmeVan.LanmeVan;
import com.tencent.ktsdk.common.frequency.FrequencyCallMng;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonCookie;
import com.tencent.ktsdk.common.net.CommonShellApi;
import com.tencent.ktsdk.common.net.HttpUtils;
import com.tencent.ktsdk.common.net.ApiUrls;
import com.tencent.ktsdk.common.net.NetworkUtils2;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.QueryInfoInterface;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 单一视频信息及权益查询
 */
public class QueryInfoMng implements QueryInfoInterface {

    private QueryInfoMng() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization guarantees a single instance even under concurrent first calls.
     */
    private static class InstanceHolder {
        private static final QueryInfoMng instance = new QueryInfoMng();
    }

    public static QueryInfoMng getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 获取app登录态
     */
    @Override
    public void getSKeyAsync(final OnTVSKeyListener listener) {
        // A true result from checkAndNotify means the call is throttled, so the method stops here
        // and nothing is passed to LanmeVan.
        if (FrequencyCallMng.getInstance().checkAndNotify("get_tv_skey", listener)) {
            return;
        }

        LanmeVan.getTVSKey(listener);
    }

    /**
     * 获取虚拟 SKey
     */
    @Override
    public void getVirtualTVSKey(long expireHours, String permission, String policy,
            OnTVSKeyListener listener) {
        if (FrequencyCallMng.getInstance().checkAndNotify("get_virtual_tv_skey", listener)) {
            return;
        }

        LanmeVan.getVirtualTVSKey(expireHours, permission, policy, listener);
    }

    /**
     * 查询账号攻击信息
     */
    @Override
    public void queryAccountAttackInfo(final VipChargeInterface.AccountInfo accountInfo, Map<String, String> extraParamMap,
            final OnQueryInfoListener queryListener) {
        // The order matters: throttling first, then the account check (108, reported by
        // QueryUtils), then connectivity (102). Only after all three pass does the request leave
        // the caller's thread.
        if (FrequencyCallMng.getInstance().checkAndNotify("query_account_attack_info", queryListener)) {
            return;
        }

        if (QueryUtils.checkAccountInfo(accountInfo, queryListener)) {
            return;
        }

        if (!NetworkUtils2.isNetworkConnected()) {
            queryListener.onQueryFailed(102, "network isn't available");
            return;
        }

        // requestAccountAttackInfo runs on the shared executor, so the listener is called from an
        // executor thread.
        ThreadPoolMng.getInstance().getCommonExecutorService().execute(() -> requestAccountAttackInfo(accountInfo, queryListener));
    }

    /**
     * 查询cid的vip信息
     */
    @Override
    public void queryCidVipInfo(String accessToken, int vodType, HashMap<String, String> extraParamMap,
            OnQueryInfoListener queryListener) {
        if (FrequencyCallMng.getInstance().checkAndNotify("query_cid_vip_info", queryListener)) {
            return;
        }

        // checkCidVipParams reports its own failure to the listener, so a true result just ends
        // the call here.
        if (checkCidVipParams(accessToken, vodType, extraParamMap, queryListener)) {
            return;
        }

        if (!NetworkUtils2.isNetworkConnected()) {
            queryListener.onQueryFailed(102, "network isn't available");
            return;
        }
        ThreadPoolMng.getInstance().getCommonExecutorService().execute(
                () -> requestCidVipInfo(accessToken, vodType, extraParamMap, queryListener));

    }

    /**
     * Query Kanta information for the specified video id.
     */
    @Override
    public void queryKantaInfo(String vid, OnQueryInfoListener queryListener) {
        if (FrequencyCallMng.getInstance().checkAndNotify("query_kanta_info", queryListener)) {
            return;
        }

        // An empty or null vid is only logged, and the listener gets no callback.
        if (TextUtils.isEmpty(vid)) {
            CommonLog.error("QueryInfoMng", "startRequest vid empty!");
            return;
        }

        // request url.
        StringBuilder reqUrl = new StringBuilder();
        // The URL is built on the caller's thread, and format=json is appended directly to the
        // returned prefix. Only the fetch runs on the executor.
        reqUrl.append(ApiUrls.getLookHimUrl());
        reqUrl.append("format=").append("json");
        // video id.
        reqUrl.append("&vid=").append(vid);
        // HashVersion
        reqUrl.append("&hv=").append(1);
        reqUrl.append("&").append("");
        // Q-UA
        reqUrl.append("&Q-UA=").append(CommonShellApi.getPluginQuaInfo());

        // The lambda captures reqUrl, which is not touched again here, so only the worker thread
        // reads it from now on.
        ThreadPoolMng.getInstance().getCommonExecutorService().execute(() -> requestKanta(reqUrl, queryListener));
    }

    @Override
    public void queryPlayableInfo(String accessToken, int vodType, int userType, HashMap<String, String> extraParamMap,
            OnQueryInfoListener queryListener) {
        if (FrequencyCallMng.getInstance().checkAndNotify("query_playable_info", queryListener)) {
            return;
        }

        // checkPlayableParams makes the same checks as the cid query and adds a userType check
        // that fails with 101.
        if (checkPlayableParams(accessToken, vodType, userType, extraParamMap, queryListener)) {
            return;
        }

        if (!NetworkUtils2.isNetworkConnected()) {
            queryListener.onQueryFailed(102, "network isn't available");
            return;
        }
        // requestPlayableInfo takes extraParamMap before userType, which is the reverse of this
        // method's parameter order.
        ThreadPoolMng.getInstance().getCommonExecutorService().execute(
                () -> requestPlayableInfo(accessToken, vodType, extraParamMap, userType, queryListener));
    }

    @SuppressWarnings("ConstantConditions")
    private static boolean isValidUserType(int userType) {
        return ((-1 == userType) || (0 == userType)
                || (1 == userType) || (2 == userType)
                || (3 == userType));
    }

    @SuppressWarnings("ConstantConditions")
    private static boolean isInvalidVodType(int vodType) {
        // Only vod types 0 (normal) and 1 (live) pass. Any other value makes the query fail with
        // 103.
        return ((0 != vodType) && (1 != vodType));
    }

    /**
     * Type 0 needs cid or vid as a key, and type 1 needs pid. Other types return false, but
     * callers have already rejected them through isInvalidVodType. For example, type 0 with only
     * pid gives true (106), while type 1 with cid and pid gives false. Only key presence is
     * checked, so an empty value still passes.
     */
    private static boolean isKeyParamMissing(int vodType, Map<String, String> extraParamMap) {
        boolean isMissing = false;

        if (0 == vodType) { // normal vod.
            if (!extraParamMap.containsKey("cid")
                    && !extraParamMap.containsKey("vid")) {
                isMissing = true;
            }
        } else if (1 == vodType) { // live vod.
            if (!extraParamMap.containsKey("pid")) {
                isMissing = true;
            }
        }

        return isMissing;
    }

    /**
     * Adds whichever of cid, vid and pid are present, in that fixed order. For example, a map
     * holding vid=v1 and pid=p2 yields &vid=v1&pid=p2.
     */
    private static void appendVideoIds(StringBuilder baseUrl, Map<String, String> extraParamMap) {
        appendParam(baseUrl, extraParamMap, "cid");
        appendParam(baseUrl, extraParamMap, "vid");
        appendParam(baseUrl, extraParamMap, "pid");
    }

    /**
     * Does nothing when the builder or map is null or the key is empty. A present key appends
     * &key=value. An absent key is skipped, except open_appid, which falls back to the QQ app id
     * from the SDK init config, so appendUserParams always emits open_appid.
     */
    private static void appendParam(StringBuilder baseUrl, Map<String, String> extraParamMap, String key) {
        if ((null != baseUrl) && (null != extraParamMap) && !TextUtils.isEmpty(key)) {
            if (extraParamMap.containsKey(key)) {
                baseUrl.append("&").append(key);
                baseUrl.append("=").append(extraParamMap.get(key));
            } else {
                if ("open_appid".equalsIgnoreCase(key)) {
                    baseUrl.append("&").append(key);
                    baseUrl.append("=").append(UniSDKShell.getInitConfig().getQQAppId());
                }
            }
        }
    }

    /**
     * Appends the user identity parameters in a fixed order from vuid to phone. Apart from
     * open_appid, each one is left out when its key is absent.
     */
    private static void appendUserParams(StringBuilder baseUrl, Map<String, String> extraParamMap) {
        // vuid.
        appendParam(baseUrl, extraParamMap, "vuid");
        // vuserid.
        appendParam(baseUrl, extraParamMap, "vuserid");
        // vusession.
        appendParam(baseUrl, extraParamMap, "vusession");
        // open_appid
        appendParam(baseUrl, extraParamMap, "open_appid");
        // open_accesstoken.
        appendParam(baseUrl, extraParamMap, "open_accesstoken");
        // open_openid.
        appendParam(baseUrl, extraParamMap, "open_openid");
        // uin
        appendParam(baseUrl, extraParamMap, "uin");
        // commid
        appendParam(baseUrl, extraParamMap, "commid");
        // phone
        appendParam(baseUrl, extraParamMap, "phone");
    }

    private static void appendBuyMode(StringBuilder baseUrl, Map<String, String> extraParamMap) {
        // buy_mode
        appendParam(baseUrl, extraParamMap, "buy_mode");
    }

    /**
     * Returns true when the query must stop. The checks run in order and only the first failure is
     * reported: null listener (logged only, no callback), vod type (103), empty token (104), null
     * or empty map (105), missing id key (106). For example, vodType 2 with an empty token reports
     * 103, not 104.
     */
    private static boolean checkCidVipParams(String accessToken, int vodType,
            HashMap<String, String> extraParamMap,
            OnQueryInfoListener queryListener) {
        if (null == queryListener) {
            CommonLog.error("QueryInfoMng", "[QueryCidVipInfo] queryListener null return");
            return true;
        }

        if (isInvalidVodType(vodType)) {
            CommonLog.error("QueryInfoMng", "[QueryCidVipInfo] vodType isn't available, vodType: " + vodType);
            // callback
            queryListener.onQueryFailed(103, "vodType isn't available");
            return true;
        }

        if (TextUtils.isEmpty(accessToken)) {
            CommonLog.error("QueryInfoMng", "[QueryCidVipInfo] accessToken is null");
            queryListener.onQueryFailed(104, "accessToken is empty");
            return true;
        }

        if ((null == extraParamMap) || (extraParamMap.size() <= 0)) {
            CommonLog.error("QueryInfoMng", "[QueryCidVipInfo] extraParamMap is empty.");
            queryListener.onQueryFailed(105, "extraParamMap is empty");
            return true;
        }

        if (isKeyParamMissing(vodType, extraParamMap)) {
            CommonLog.error("QueryInfoMng", "[QueryCidVipInfo] extraParamMap don't contain key parameter.");
            queryListener.onQueryFailed(106, "extraParamMap don't contain key parameter");
            return true;
        }

        return false;
    }

    private static boolean checkPlayableParams(String accessToken, int vodType, int userType,
            HashMap<String, String> extraParamMap,
            OnQueryInfoListener queryListener) {
        // With no listener there is nobody to notify, so this case only logs.
        if (null == queryListener) {
            CommonLog.error("QueryInfoMng", "[QueryPlayableInfo] queryListener null return");
            return true;
        }

        if (isInvalidVodType(vodType)) {
            CommonLog.error("QueryInfoMng", "[QueryPlayableInfo] vodType isn't available, vodType: " + vodType);
            // callback
            queryListener.onQueryFailed(103, "vodType isn't available");
            return true;
        }

        // userType is checked after vodType and before the token, so vodType 5 with userType 9
        // reports 103.
        if (!isValidUserType(userType)) {
            CommonLog.error("QueryInfoMng", "[QueryPlayableInfo] userType isn't available, userType: " + userType);
            // callback
            queryListener.onQueryFailed(101, "userType isn't available");
            return true;
        }

        if (TextUtils.isEmpty(accessToken)) {
            CommonLog.error("QueryInfoMng", "[QueryPlayableInfo] accessToken is empty");
            queryListener.onQueryFailed(104, "accessToken is empty");
            return true;
        }

        if ((null == extraParamMap) || (extraParamMap.size() <= 0)) {
            CommonLog.error("QueryInfoMng", "[QueryPlayableInfo] extraParamMap is empty.");
            queryListener.onQueryFailed(105, "extraParamMap is empty");
            return true;
        }

        if (isKeyParamMissing(vodType, extraParamMap)) {
            CommonLog.error("QueryInfoMng", "[QueryPlayableInfo] extraParamMap don't contain key parameter.");
            queryListener
                    .onQueryFailed(106, "extraParamMap don't contain key parameter");
            return true;
        }

        return false;
    }

    /**
     * Fetches the prepared URL with no cookie and passes the body to onQuerySuccess as returned,
     * without parsing it.
     */
    private static void requestKanta(StringBuilder reqUrl, OnQueryInfoListener queryListener) {
        // 3. Do the network request and get the http result.
        String result = HttpUtils.getString(reqUrl.toString(), null);

        // 4. Callback
        CommonLog.info("QueryInfoMng", "Kanta result: " + result);
        queryListener.onQuerySuccess(result);
    }

    private static void requestCidVipInfo(String accessToken, int vodType,
            HashMap<String, String> extraParamMap,
            OnQueryInfoListener queryListener) {

        // The base URL is used directly as the prefix for version=1. The built URL has the form
        // base + version=1&format=json&access_token=<encoded token>&vod_type=<0 or 1>, then the
        // ids, then &vendor_platform=<platform>.
        String baseUrl = ApiUrls.getCidVipUrl();
        // 2. Construct request url.
        StringBuilder reqUrl = new StringBuilder(baseUrl);
        // version.
        reqUrl.append("version=1");
        // format.
        reqUrl.append("&format=json");
        // access_token.
        String encoderAccessToken = "";
        try {
            // Encoding stops characters such as & or = in the token from splitting the query
            // string. If encoding throws, the token is sent as an empty string.
            encoderAccessToken = URLEncoder.encode(accessToken, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            CommonLog.error("QueryInfoMng", "UnsupportedEncodingException, ex: " + ex.toString());
        }

        reqUrl.append("&access_token=");
        reqUrl.append(encoderAccessToken);
        // vod_type.
        reqUrl.append("&vod_type=");
        reqUrl.append(vodType);
        // video id.
        appendVideoIds(reqUrl, extraParamMap);
        // vendor_platform.
        reqUrl.append("&vendor_platform=");
        reqUrl.append(CommonShellApi.getPlatform());

        // 3. Do the network request and get the http result.
        String result = HttpUtils.getString(reqUrl.toString(), null);

        // the full url carries the access token, only the base url is logged
        CommonLog.info("QueryInfoMng", "[QueryCidVipInfo] requestUrl: " + baseUrl);
        CommonLog.info("QueryInfoMng", "[QueryCidVipInfo] ret: " + result);

        // 4. Parse json.
        try {
            // The result object must be present, because getJSONObject throws otherwise, and a
            // missing ret counts as 0. On success the data object's text goes to onQuerySuccess.
            // Otherwise onQueryFailed gets 107 with msg, or with the whole result object when msg
            // is empty. For example, {"result":{"ret":3}} yields 107 ending in {"ret":3}.
            JSONObject outerObj = new JSONObject(result);
            JSONObject result1 = outerObj.getJSONObject("result");
            int ret = result1.optInt("ret", 0);
            if (ret == 0) {
                JSONObject dataObj = outerObj.getJSONObject("data");
                CommonLog.info("QueryInfoMng", "[QueryCidVipInfo] data: " + dataObj);
                if (dataObj != null) {
                    // callback
                    queryListener.onQuerySuccess(dataObj.toString());
                }
            } else {
                String retMessage = result1.optString("msg");
                if (TextUtils.isEmpty(retMessage)) {
                    retMessage = result1.toString();
                }

                queryListener
                        .onQueryFailed(107, "get cid vip info failed. msg: " + retMessage);
            }
        } catch (Exception ex) {
            // Malformed JSON or a missing result or data object ends here: it is logged, and the
            // listener gets no callback.
            CommonLog.error("QueryInfoMng", "[QueryCidVipInfo] Exception: " + ex.getMessage());
        }
    }

    private static void requestPlayableInfo(String accessToken, int vodType,
            HashMap<String, String> extraParamMap, int userType,
            OnQueryInfoListener queryListener) {

        // Same URL shape as the cid query, extended with pay_level=2, user_type, the user
        // parameters, buy_mode, an optional definition flag and Q-UA.
        String baseUrl = ApiUrls.getPlayableUrl();
        // 2. Construct request url.
        StringBuilder reqUrl = new StringBuilder(baseUrl);
        // version.
        reqUrl.append("version=1");
        // format.
        reqUrl.append("&format=json");
        // access_token.
        String encoderAccessToken = "";
        try {
            encoderAccessToken = URLEncoder.encode(accessToken, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            CommonLog.error("QueryInfoMng", "UnsupportedEncodingException, ex: " + ex.toString());
        }

        reqUrl.append("&access_token=");
        reqUrl.append(encoderAccessToken);
        // vod_type.
        reqUrl.append("&vod_type=");
        reqUrl.append(vodType);
        // video id.
        appendVideoIds(reqUrl, extraParamMap);
        // pay_level.
        reqUrl.append("&pay_level=");
        reqUrl.append(2);
        // user_type.
        reqUrl.append("&user_type=");
        reqUrl.append(userType);
        // user params.
        appendUserParams(reqUrl, extraParamMap);
        // buy_mode.
        appendBuyMode(reqUrl, extraParamMap);
        // definition.
        if (extraParamMap.containsKey("query_def")
                && "1".equalsIgnoreCase(extraParamMap.get("query_def"))) {
            // Only a query_def of "1", in any case, adds definition=*. Any other value, or no
            // query_def at all, adds nothing.
            reqUrl.append("&definition=*");
        }
        // vendor_platform.
        reqUrl.append("&vendor_platform=");
        reqUrl.append(CommonShellApi.getPlatform());
        // Q-UA
        reqUrl.append("&Q-UA=");
        reqUrl.append(CommonShellApi.getPluginQuaInfo());
        // 3. Do the network request and get the http result.
        String result = HttpUtils.getString(reqUrl.toString(), null);

        // the full url carries tokens and sessions, only the base url is logged
        CommonLog.info("QueryInfoMng", "[QueryPlayableInfo] requestUrl: " + baseUrl);
        CommonLog.info("QueryInfoMng", "[QueryPlayableInfo] ret: " + result);

        // 4. Parse json.
        try {
            JSONObject outerObj = new JSONObject(result);
            // result is read with optJSONObject here, so a missing result gives null. The optInt
            // call then throws into the catch below, which only logs.
            JSONObject result1 = outerObj.optJSONObject("result");
            int ret = result1.optInt("ret", 0);
            if (ret == 0) {
                JSONObject dataObj = outerObj.getJSONObject("data");
                CommonLog.info("QueryInfoMng", "[QueryPlayableInfo] data: " + dataObj);
                if (dataObj != null) {
                    // callback
                    queryListener.onQuerySuccess(dataObj.toString());
                }
            } else {
                String retMessage = result1.optString("msg");
                if (TextUtils.isEmpty(retMessage)) {
                    retMessage = result1.toString();
                }

                queryListener
                        .onQueryFailed(107, "get query playable info failed. msg: " + retMessage);
            }
        } catch (Exception ex) {
            CommonLog.error("QueryInfoMng", "[QueryPlayableInfo] Exception: " + ex.getMessage());
        }
    }

    private static void requestAccountAttackInfo(VipChargeInterface.AccountInfo accountInfo,
            OnQueryInfoListener queryListener) {

        // Builds base + func=sdk_attack&format=json&Q-UA=<qua>&guid=<guid>. Unlike the other
        // requests, the account's login state travels in a cookie built by CommonCookie rather
        // than in the URL.
        String baseUrl = ApiUrls.getAttackAccountUrl();
        // 1. Construct request url.
        StringBuilder reqUrl = new StringBuilder(baseUrl);
        // func.
        reqUrl.append("func=").append("sdk_attack");
        // json
        reqUrl.append("&format=json");
        // qua.
        reqUrl.append("&Q-UA=").append(CommonShellApi.getPluginQuaInfo());
        String _guid = CommonShellApi.getGuid();
        reqUrl.append("&guid=").append(_guid);
        CommonLog.info("QueryInfoMng", "queryAccountAttackInfo url:" + reqUrl.toString());

        // 2. Construct request cookie.
        String cookie = CommonCookie.getCookieForAccount(accountInfo);
        // the cookie carries login credentials, its value is not logged
        CommonLog.info("QueryInfoMng", "queryAccountAttackInfo cookie: " + (TextUtils.isEmpty(cookie) ? "empty" : "***"));

        // 3. Do the network request and get the http result.
        String result = HttpUtils.getString(reqUrl.toString(), cookie);
        CommonLog.info("QueryInfoMng", "queryAccountAttackInfo content: " + result);

        // 4. Parse json.
        try {
            JSONObject outerObj = new JSONObject(result);
            // A missing code defaults to -1 and counts as failure. Code 0 passes the entire raw
            // body, not a data sub-object, to onQuerySuccess. Any other code reports 107 with the
            // body; for example, {"code":5} yields "query failed:{"code":5}".
            int code = outerObj.optInt("code", -1);
            switch (code) {
                case 0:
                    // callback
                    queryListener.onQuerySuccess(result);
                    break;
                default:
                    queryListener.onQueryFailed(107, "query failed:" + result);
                    break;
            }
        } catch (Exception ex) {
            CommonLog.error("QueryInfoMng", "queryAccountAttackInfo Exception: " + ex.getMessage());
            // Unlike the cid and playable queries, a parse failure here still reaches the
            // listener, as 107 with the exception text.
            queryListener.onQueryFailed(107, "query failed:" + ex.toString());
        }
    }
}
