/*
 * Implements the query interface. The two public queries validate their arguments on the caller's
 * thread and report each problem to the listener with a numeric code. They then hand the HTTP work
 * to the shared common executor. The request methods build a GET URL from a base address, fixed
 * version and format values, the URL-encoded access token, the vod type, chosen entries of
 * extraParamMap and the platform id. They parse the JSON reply and call the listener either with
 * the data object or with code 107. The two key methods only forward to LanmeVan.
 */
package com.tencent.ktsdk.query;

import android.content.Context;
import android.text.TextUtils;

import com.LanmeVan.LanmeVan;
import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.common.HttpClient;
import com.tencent.ktsdk.common.common.NetworkUtil;
import com.tencent.ktsdk.common.common.UrlBuilder;
import com.tencent.ktsdk.common.log.KtLogger;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.QueryInfoInterface;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryInfoMng implements QueryInfoInterface {
    private static final String TAG = "QueryInfoMng";

    /**
     * Private, so other classes cannot create instances with new; every helper here is static and
     * keeps no state.
     */
    private QueryInfoMng() {
    }

    /**
     * Accepts exactly -1, 0, 1, 2 and 3; a value such as 4 or -2 makes queryPlayableInfo fail with
     * code 101.
     */
    private static boolean isValidUserType(int userType) {
        boolean isValidUserType = false;
        if (-1 == userType ||
                0 == userType ||
                1 == userType ||
                2 == userType ||
                3 == userType) {
            isValidUserType = true;
        }
        return isValidUserType;
    }

    /**
     * Only vod types 0 and 1 are supported. Any other value is reported as code 103 before the
     * key-parameter check, so lacksKeyParam never sees it from the public queries.
     */
    private static boolean isUnsupportedVodType(int vodType) {
        boolean isUnsupported = false;
        if (vodType != 0 &&
                1 != vodType) {
            isUnsupported = true;
        }
        return isUnsupported;
    }

    /**
     * Returns true when the map lacks the identifier that the vod type needs. For example, {vid=x}
     * passes for type 0, while {cid=a} with type 1 fails because pid is required. Other types fall
     * through and return false.
     */
    private static boolean lacksKeyParam(int vodType, Map<String, String> extraParamMap) {
        boolean isLacksKeyParam = false;
        if (vodType == 0) {
            // vodType为0时，必须包括cid或者vid参数
            if (!extraParamMap.containsKey("cid") &&
                    !extraParamMap.containsKey("vid")) {
                isLacksKeyParam = true;
            }
        } else if (1 == vodType) {
            // vodType为1时，必须包括pid参数
            if (!extraParamMap.containsKey("pid")) {
                isLacksKeyParam = true;
            }
        }
        return isLacksKeyParam;
    }

    /**
     * Appends &key=value only when the map holds the key, and adds the value as is, without URL
     * encoding. A missing open_appid is filled from the QQ app id in the init config, so it is
     * added even when the caller left it out; other missing keys add nothing. A null builder, a
     * null map or an empty key is ignored.
     */
    private static void appendParam(StringBuilder stringBuilder, Map<String, String> extraParamMap, String paramKey) {
        if (null != stringBuilder && null != extraParamMap && !TextUtils.isEmpty(paramKey)) {
            if (extraParamMap.containsKey(paramKey)) {
                stringBuilder.append("&").append(paramKey).append("=")
                        .append(extraParamMap.get(paramKey));
            } else if ("open_appid".equalsIgnoreCase(paramKey)) {
                stringBuilder.append("&").append(paramKey).append("=")
                        .append(UniSDKShell.getInitConfig().getQQAppId());
            }
        }
    }

    /**
     * 加常用的跟随用户的参数，存在才能加
     */
    private static void appendUserParams(StringBuilder urlBuilder, Map<String, String> extraParamMap) {
        // vuid、vuserid、vusession
        appendParam(urlBuilder, extraParamMap, "vuid");
        appendParam(urlBuilder, extraParamMap, "vuserid");
        appendParam(urlBuilder, extraParamMap, "vusession");
        // open_appid always ends up in the URL, taken either from the map or from the init config,
        // because appendParam supplies a fallback for it.
        appendParam(urlBuilder, extraParamMap, "open_appid");
        appendParam(urlBuilder, extraParamMap, "open_accesstoken");
        appendParam(urlBuilder, extraParamMap, "open_openid");
        appendParam(urlBuilder, extraParamMap, "uin");
        appendParam(urlBuilder, extraParamMap, "commid");
        appendParam(urlBuilder, extraParamMap, "phone");
    }

    /**
     * 加常用的跟随视频信息的参数，存在才能加
     */
    private static void appendVideoParams(StringBuilder urlBuilder, Map<String, String> extraParamMap) {
        // 视频信息：cid、vid、pid
        appendParam(urlBuilder, extraParamMap, "cid");
        appendParam(urlBuilder, extraParamMap, "vid");
        appendParam(urlBuilder, extraParamMap, "pid");
    }

    /**
     * Checks run in a fixed order and stop at the first failure. A null listener only logs, since
     * there is nothing to report to. The rest report network (102), vod type (103), access token
     * (104), empty map (105) and missing key parameter (106). These failures reach the listener
     * synchronously on the caller's thread, while success or code 107 arrives later from an
     * executor thread.
     */
    @Override
    public void queryCidVipInfo(
            Context context,
            final String accessToken,
            final int vodType,
            final HashMap<String, String> extraParamMap,
            final OnQueryInfoListener queryListener) {
        if (null == queryListener) {
            KtLogger.e(TAG, "[QueryCidVipInfo] queryListener null return");
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            queryListener.onQueryFailed(102, "network isn't available");
            return;
        }
        if (isUnsupportedVodType(vodType)) {
            KtLogger.e(TAG, "[QueryCidVipInfo] vodType isn't available, vodType: " + vodType);
            queryListener.onQueryFailed(103, "vodType isn't available");
            return;
        }
        if (TextUtils.isEmpty(accessToken)) {
            KtLogger.e(TAG, "[QueryCidVipInfo] accessToken is null");
            queryListener.onQueryFailed(104, "accessToken is empty");
            return;
        }
        if (null == extraParamMap || extraParamMap.size() <= 0) {
            KtLogger.e(TAG, "[QueryCidVipInfo] extraParamMap is empty.");
            queryListener.onQueryFailed(105, "extraParamMap is empty");
            return;
        } else if (lacksKeyParam(vodType, extraParamMap)) {
            KtLogger.e(TAG, "[QueryCidVipInfo] extraParamMap don't contain key parameter.");
            queryListener.onQueryFailed(
                    106,
                    "extraParamMap don't contain key parameter");
            return;
        }

        // The HTTP request blocks, so it runs on the shared executor. The map reference itself is
        // captured, not a copy, so changes the caller makes to extraParamMap before the task runs
        // can show up in the URL.
        ThreadPoolMng.getInstance().getCommonExecutorService().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        requestCidVipInfo(accessToken, vodType, extraParamMap, queryListener);
                    }
                }
        );
    }

    /**
     * Builds the URL with only the video parameters (cid, vid, pid) and no user parameters, then
     * performs the GET and parses the reply.
     */
    private static void requestCidVipInfo(
            final String accessToken,
            final int vodType,
            final HashMap extraParamMap,
            final OnQueryInfoListener queryListener
    ) {
        String queryUrl = UrlBuilder.getCidVipInfoUrl();
        StringBuilder urlBuilder = new StringBuilder(queryUrl);
        // version=1 is appended with no separator, so it follows the base URL text directly.
        urlBuilder.append("version=1").append("&format=json");

        String accessTokenEncode = "";
        // Java always supports UTF-8, so the catch branch does not run in practice; if it did, an
        // empty token would be sent.
        try {
            accessTokenEncode = URLEncoder.encode(accessToken, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            KtLogger.e(TAG, "UnsupportedEncodingException, ex: " + ex.toString());
        }
        urlBuilder.append("&access_token=").append(accessTokenEncode);

        urlBuilder.append("&vod_type=").append(vodType);

        appendVideoParams(urlBuilder, extraParamMap);
        // 自动添加平台参数
        urlBuilder.append("&vendor_platform=").append(CommonShellAPI.getPlatformId());

        String ret = HttpClient.get(urlBuilder.toString(), null);
        // 请求地址带有access_token，只打印基础地址
        KtLogger.i(TAG, "[QueryCidVipInfo] requestUrl: " + queryUrl);
        KtLogger.i(TAG, "[QueryCidVipInfo] ret: " + ret);

        // A reply that is not JSON or has no result object throws JSONException, which is only
        // logged, so the listener gets no callback in that case.
        try {
            JSONObject jsonObject = new JSONObject(ret);
            JSONObject result = jsonObject.getJSONObject("result");
            // A missing ret counts as success, so {"result":{},"data":{...}} delivers data. A
            // reply such as {"result":{"ret":5}} gives code 107, with the whole result object as
            // the message when msg is empty.
            int errorCode = result.optInt("ret", 0);
            if (0 == errorCode) {
                JSONObject data = jsonObject.getJSONObject("data");
                KtLogger.i(TAG, "[QueryCidVipInfo] data: " + data);
                if (null != data) {
                    queryListener.onQuerySuccess(data.toString());
                }
            } else {
                String resultMsg = result.optString("msg");
                queryListener.onQueryFailed(
                        107,
                        "get cid vip info failed. msg: "
                                + (TextUtils.isEmpty(resultMsg) ? result.toString() : resultMsg));
            }
        } catch (JSONException ex) {
            KtLogger.e(TAG, "[QueryCidVipInfo] Exception: " + ex.getMessage());
        }
    }

    /**
     * Runs the same validation as queryCidVipInfo plus the user type check (101). That check comes
     * after the vod type check and before the access token check.
     */
    @Override
    public void queryPlayableInfo(
            Context context,
            final String accessToken,
            final int vodType,
            final int userType,
            final HashMap<String, String> extraParamMap,
            final OnQueryInfoListener queryListener) {
        if (null == queryListener) {
            KtLogger.e(TAG, "[QueryPlayableInfo] queryListener null return");
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            queryListener.onQueryFailed(102, "network isn't available");
            return;
        }
        if (isUnsupportedVodType(vodType)) {
            KtLogger.e(TAG, "[QueryPlayableInfo] vodType isn't available, vodType: " + vodType);
            queryListener.onQueryFailed(103, "vodType isn't available");
            return;
        }
        if (!isValidUserType(userType)) {
            KtLogger.e(TAG, "[QueryPlayableInfo] userType isn't available, userType: " + userType);
            queryListener.onQueryFailed(101, "userType isn't available");
            return;
        }
        if (TextUtils.isEmpty(accessToken)) {
            KtLogger.e(TAG, "[QueryPlayableInfo] accessToken is empty");
            queryListener.onQueryFailed(104, "accessToken is empty");
            return;
        }
        if (null == extraParamMap || extraParamMap.size() <= 0) {
            KtLogger.e(TAG, "[QueryPlayableInfo] extraParamMap is empty.");
            queryListener.onQueryFailed(105, "extraParamMap is empty");
            return;
        } else if (lacksKeyParam(vodType, extraParamMap)) {
            KtLogger.e(TAG, "[QueryPlayableInfo] extraParamMap don't contain key parameter.");
            queryListener.onQueryFailed(
                    106,
                    "extraParamMap don't contain key parameter");
            return;
        }

        ThreadPoolMng.getInstance().getCommonExecutorService().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        requestPlayableInfo(accessToken, vodType, extraParamMap, userType, queryListener);
                    }
                }
        );
    }

    /**
     * Unlike requestCidVipInfo, adds pay_level, the user type and the user parameters after the
     * video parameters.
     */
    private static void requestPlayableInfo(
            final String accessToken,
            final int vodType,
            final HashMap extraParamMap,
            final int userType,
            final OnQueryInfoListener queryListener
    ) {
        String queryUrl = UrlBuilder.getPlayableInfoUrl();
        StringBuilder urlBuilder = new StringBuilder(queryUrl);
        urlBuilder.append("version=1").append("&format=json");

        String accessTokenEncode = "";
        try {
            accessTokenEncode = URLEncoder.encode(accessToken, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            KtLogger.e(TAG, "UnsupportedEncodingException, ex: " + ex.toString());
        }
        urlBuilder.append("&access_token=").append(accessTokenEncode);

        urlBuilder.append("&vod_type=").append(vodType);
        appendVideoParams(urlBuilder, extraParamMap);

        // pay_level is always 2 for this query and does not come from the caller.
        urlBuilder.append("&pay_level=").append(2);
        urlBuilder.append("&user_type=").append(userType);
        appendUserParams(urlBuilder, extraParamMap);

        // 自动添加平台参数
        urlBuilder.append("&vendor_platform=").append(CommonShellAPI.getPlatformId());

        String ret = HttpClient.get(urlBuilder.toString(), null);
        // 请求地址带有access_token等用户凭证，只打印基础地址
        KtLogger.i(TAG, "[QueryPlayableInfo] requestUrl: " + queryUrl);
        KtLogger.i(TAG, "[QueryPlayableInfo] ret: " + ret);

        try {
            JSONObject jsonObject = new JSONObject(ret);
            JSONObject result = jsonObject.optJSONObject("result");
            int errorCode = result.optInt("ret", 0);
            if (0 == errorCode) {
                JSONObject data = jsonObject.getJSONObject("data");
                KtLogger.i(TAG, "[QueryPlayableInfo] data: " + data);
                if (null != data) {
                    queryListener.onQuerySuccess(data.toString());
                }
            } else {
                String resultMsg = result.optString("msg");
                queryListener.onQueryFailed(
                        107,
                        "get query playable info failed. msg: "
                                + (TextUtils.isEmpty(resultMsg) ? result.toString() : resultMsg));
            }
        } catch (JSONException ex) {
            KtLogger.e(TAG, "[QueryPlayableInfo] Exception: " + ex.getMessage());
        }
    }

    /**
     * Forwards straight to LanmeVan without using the context; no validation or threading happens
     * here.
     */
    @Override
    public void getVirtualTVSKey(Context context, final long uin, final String fgtoken, final String uid,
                                 final OnTVSKeyListener mListener) {
        // The listener is handed on unchanged, so any callback it gets comes from LanmeVan.
        LanmeVan.getVirtualTVSKey(uin, fgtoken, uid, mListener);
    }

    @Override
    public void getSKeyAsync(Context context, OnTVSKeyListener mOnTVSKeyListener) {
        LanmeVan.getTVSKey(mOnTVSKeyListener);
    }
}
