/*
 * Requests a live-stream vkey over HTTP and hands the parsed reply to the callback given at
 * construction. request stores the user, params, definition and channel id in fields, then
 * buildUrl and buildHeaders read those fields to form a GET that HttpUtil.get sends. The response
 * listener parses the JSON into a VkeyResponse for onSuccess, while parse exceptions and HTTP
 * errors both go to onFailure. buildUrl also advances a tick kept in static fields shared by every
 * instance, and that tick feeds CKeyFacade.getCKey.
 */
package com.tencent.qqlive.multimedia.tvkplayer.cgilogic.live;

import android.text.TextUtils;

import com.tencent.qqlive.ck.CKeyFacade;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKFactoryManager;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.PlayerInfo;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.multimedia.tvkcommon.config.UrlConfig;
import com.tencent.qqlive.multimedia.tvkcommon.thirdparties.http.Response;
import com.tencent.qqlive.multimedia.tvkcommon.thirdparties.http.VolleyError;
import com.tencent.qqlive.multimedia.tvkcommon.thirdparties.http.h;
import com.tencent.qqlive.multimedia.tvkcommon.utils.DeviceUtil;
import com.tencent.qqlive.multimedia.tvkcommon.utils.HttpUtil;
import com.tencent.qqlive.multimedia.tvkcommon.utils.LogUtil;
import com.tencent.qqlive.multimedia.tvkcommon.utils.NumberUtil;
import com.tencent.qqlive.multimedia.tvkplayer.api.TVKUserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 直播vkey请求*/
public class LiveVkeyRequest {

    private static final String TAG = "TVKLiveVkeyRequest";

    private TVKUserInfo userInfo;

    private int channelId;

    private String definition;

    /**
     * May be null: buildUrl then sends stream 2, allows the mobile proxy, and takes the
     * three-element flag branch for the cKey.
     */
    private Params params;

    /**
     * the last time generating the ckey*/
    private static long lastGenTime = 0;

    /**
     * the last fntick*/
    private static long lastFnTick = 0;

    /**
     * Both listeners read this once into a local; when it is null the response is only logged and
     * dropped.
     */
    private VkeyCallback callback;

    public LiveVkeyRequest(VkeyCallback callback) {
        this.callback = callback;
    }

    /**
     * Any reply that parses as JSON reaches onSuccess, even with nonzero iretcode, so the callback
     * must inspect the codes itself.
     */
    private Response.Listener<String> responseListener =
            new Response.Listener<String>() {
                @Override
                public void onResponse(String content) {
                    LogUtil.info(TAG, "vkey response, content:" + content);
                    VkeyCallback keyCallback = callback;
                    if (null != keyCallback) {
                        try {
                            VkeyResponse response = parseResponse(content);
                            keyCallback.onSuccess(response);
                        } catch (Exception ex) {
                            LogUtil.printException(TAG, ex);
                            keyCallback.onFailure(ex);
                        }
                    }
                }
            };

    /**
     * Network or HTTP failures land here and reach the callback as the VolleyError itself.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            LogUtil.printException(TAG, error);
            VkeyCallback keyCallback = callback;
            if (null != keyCallback) {
                keyCallback.onFailure(error);
            }
        }
    };

    /**
     * 请求url拼装*/
    private String buildUrl() {
        String baseUrl = UrlConfig.liveVkeyUrl;
        h builder;
        // The proxy-backed builder is used only when a proxy address is set, requestProxy exists,
        // the device is on a mobile network, and the request is not special.
        if (!TextUtils.isEmpty(TVKCommParams.proxyAddress) && TVKCommParams.requestProxy != null && DeviceUtil
                .isMobileNetwork(TVKCommParams.getApplicationContext())
                && (params == null || !params.isSpecialRequest())) {
            builder = new h(TVKCommParams.requestProxy);
        } else {
            builder = new h();
        }

        builder.a("cnlid", String.valueOf(channelId));
        builder.a("cmd", "6");
        builder.a("platform", String.valueOf(PlayerInfo.getPlatform()));
        builder.a("", String.valueOf(PlayerInfo.getSourceId()));
        // With no params the stream defaults to 2.
        builder.a("stream", (params == null ? 2 : params.getStream()));
        builder.a("", PlayerInfo.getPlayerVersion());
        builder.a("guid", TVKCommParams.getStaGuid());
        // userInfo is dereferenced without a null check here and below, so request must be given a
        // non-null user.
        builder.a("qq", userInfo.getUin());
        builder.a("wxopenid", userInfo.getWxOpenID());
        builder.a("devid", DeviceUtil.getDeviceId(TVKCommParams.getApplicationContext()));
        // 请求码率
        builder.a("defn", definition);
        builder.a("otype", "json");
        builder.a("randnum", String.valueOf(Math.random()));
        if (null != params && params.isGetPreviewInfo()) {
            builder.a("getpreviewinfo", "1");
        }
        // add weixin param
        if (userInfo.getLoginType() == TVKUserInfo.LoginType.LOGIN_QQ) {
            builder.a("logintype", "1");
        } else if (userInfo.getLoginType() == TVKUserInfo.LoginType.LOGIN_WX) {
            builder.a("logintype", "2");
        }
        if (userInfo.isVip()) {
            builder.a("vip_status", 1);
        } else {
            builder.a("vip_status", 0);
        }
        // cKey version
        if (65 == TVKMediaPlayerConfig.PlayerConfig.encrypt_ver.getValue()) {
            builder.a("encryptVer", "4.1");
        } else if (66 == TVKMediaPlayerConfig.PlayerConfig.encrypt_ver.getValue()) {
            builder.a("encryptVer", "4.2");
        } else {
            builder.a("encryptVer", "5.1");
        }
        // for oauth login
        if (!TextUtils.isEmpty(userInfo.getOauthConsumeKey())) {
            builder.a("openid", userInfo.getOpenId());
            builder.a("access_token", userInfo.getAccessToken());
            builder.a("", userInfo.getPf());
            builder.a("oauth_consumer_key", userInfo.getOauthConsumeKey());
        }

        // No network sends "0"; network types 1 to 4 pass through unchanged, and any other type is
        // reported as "3". For example, type 5 sends "3".
        if (DeviceUtil.isNetworkAvailable(TVKCommParams.getApplicationContext())) {
            if (DeviceUtil.getNetworkType(TVKCommParams.getApplicationContext()) == 1) {
                builder.a("newnettype", "1");
            } else if (DeviceUtil.getNetworkType(TVKCommParams.getApplicationContext()) == 2) {
                builder.a("newnettype", "2");
            } else if (DeviceUtil.getNetworkType(TVKCommParams.getApplicationContext()) == 3) {
                builder.a("newnettype", "3");
            } else if (DeviceUtil.getNetworkType(TVKCommParams.getApplicationContext()) == 4) {
                builder.a("newnettype", "4");
            } else {
                builder.a("newnettype", "3");
            }
        } else {
            builder.a("newnettype", "0");
        }

        // A nonzero fnTick is reused untouched. When it is zero and lastGenTime is also zero, it
        // is seeded with the current epoch seconds. When only fnTick is zero, it is rebuilt from
        // the stored values: with lastGenTime 1000, lastFnTick 5000 and now 1030, fnTick becomes
        // 5030.
        if (0 == TVKMediaPlayerConfig.CKeyInfo.fnTick && 0 == lastGenTime) {
            TVKMediaPlayerConfig.CKeyInfo.fnTick = (System.currentTimeMillis()) / 1000;
        } else if (0 == TVKMediaPlayerConfig.CKeyInfo.fnTick) {
            long nowTime = System.currentTimeMillis() / 1000;
            TVKMediaPlayerConfig.CKeyInfo.fnTick = nowTime - lastGenTime + lastFnTick;
        }
        // if is first time generate ckey,need update fntick in local
        // otherwise count fntick from the last fntick and the time passed since then
        builder.a("fntick", String.valueOf(TVKMediaPlayerConfig.CKeyInfo.fnTick));
        //  update lastgentime & tick;
        lastGenTime = System.currentTimeMillis() / 1000;
        // Both statics are refreshed on every URL build, so the next rebuild measures elapsed time
        // from this call.
        lastFnTick = TVKMediaPlayerConfig.CKeyInfo.fnTick;

        LogUtil.info(TAG, "GenCkey version = " + PlayerInfo.getPlayerVersion()
                + " time="
                + TVKMediaPlayerConfig.CKeyInfo.fnTick + " lasttime = " + lastFnTick
                + "" + channelId + " platform=" + PlayerInfo.getPlatform() + " ottflag="
                + TVKCommParams.getOttFlag()
        );
        String cKey = null;
        // A platform string that is not numeric becomes 0, which is then passed to getCKey.
        int platform =
                NumberUtil.parseInt(PlayerInfo.getPlatform(), 0);
        // Special requests pass a single-element flag {1}; all others pass three elements: a cast
        // marker, a source platform and the OTT flag.
        if (null != params && params.isSpecialRequest()) {
            int[] flag = {1};
            cKey = CKeyFacade.getCKey(
                    TVKMediaPlayerConfig.PlayerConfig.encrypt_ver.getValue(),
                    TVKMediaPlayerConfig.CKeyInfo.fnTick,
                    String.valueOf(channelId),
                    platform,
                    PlayerInfo.getPlayerVersion(),
                    TVKMediaPlayerConfig.CKeyInfo.cKeyExtra, "",
                    "", TVKCommParams.getStaGuid(),
                    flag, flag.length);
        } else {
            // toushe, cast
            int[] flag = {0, 0, 0};
            // Only when both "toushe" and "from_platform" are in the extra params is flag[0] set
            // to 16. flag[1] is then from_platform parsed as an int, falling back to this device's
            // platform, so "abc" yields the local platform.
            if (params != null && params.getExtraParams() != null && params.getExtraParams().containsKey("toushe")
                    && params.getExtraParams().containsKey("from_platform")) {
                String strfromPlatform = params.getExtraParams().get("from_platform");
                LogUtil.info(TAG, "toushe, from_platform =" + strfromPlatform);
                flag[0] = 16;
                flag[1] = NumberUtil.parseInt(strfromPlatform, platform);
            } else {
                flag[0] = 0;
                flag[1] = 0;
            }
            flag[2] = TVKCommParams.getOttFlag();
            cKey = CKeyFacade.getCKey(
                    TVKMediaPlayerConfig.PlayerConfig.encrypt_ver.getValue(),
                    TVKMediaPlayerConfig.CKeyInfo.fnTick,
                    String.valueOf(channelId),
                    platform,
                    PlayerInfo.getPlayerVersion(),
                    TVKMediaPlayerConfig.CKeyInfo.cKeyExtra, "",
                    "", TVKCommParams.getStaGuid(),
                    flag, flag.length);
        }

        LogUtil.info(TAG, "ckey5 = " + cKey + " platform =" + platform);
        builder.a("cKey", cKey);
        // 自定义参数
        if (null != params && null != params.getExtraParams()) {
            for (Map.Entry<String, String> entry : params.getExtraParams().entrySet()) {
                builder.a(entry.getKey(), entry.getValue());
            }
        }

        // Runs only when use_proxy is on and the play manager exists and reports P2P; any
        // Throwable while reading its version is logged, and the URL is still built.
        if (TVKMediaPlayerConfig.PlayerConfig.use_proxy.getValue() && TVKFactoryManager.getPlayManager() != null
                && TVKFactoryManager.getPlayManager().isExistP2P()) {
            try {
                LogUtil.info(TAG, "" + TVKFactoryManager.getPlayManager()
                        .getCurrentVersion());
                builder.a("", TVKFactoryManager.getPlayManager().getCurrentVersion());

            } catch (Throwable e) {
                LogUtil.error(TAG, e.toString());
            }
        }

        // With live Dolby Vision enabled in config, active_sp=1 asks for it.
        if (TVKMediaPlayerConfig.PlayerConfig.live_dolbyvision_enable.getValue()) {
            builder.a("active_sp", "1");
        }

        // The fixed base URL is joined to whatever string the builder produces.
        return baseUrl + "?" + builder.toString();
    }

    /**
     * 请求头构建，注意添加cookie*/
    private Map<String, String> buildHeaders() {
        // A fixed User-Agent is always sent; Cookie is added only when userInfo is non-null and
        // its login cookie is non-empty.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", "qqlive");// CGI请求，不走Android的UA
        // 添加cookie
        if (userInfo != null && !TextUtils.isEmpty((userInfo.getLoginCookie()))) {
            LogUtil.info(TAG, "cookie is not empty");
            headers.put("Cookie", userInfo.getLoginCookie());
        } else {
            LogUtil.info(TAG, "cookie is empty");
        }
        headers.put("", TVKCommParams.getQua());
        return headers;
    }

    /**
     * Fields are overwritten on each call and read synchronously by buildUrl and buildHeaders
     * before the GET is issued; buildHeaders tolerates a null user, but buildUrl does not.
     */
    public void request(TVKUserInfo userInfo, Params params, String definition, int channelId) {
        this.userInfo = userInfo;
        this.params = params;
        this.definition = definition;
        this.channelId = channelId;
        // 发起http请求
        HttpUtil.get(buildUrl(), buildHeaders(), responseListener,
                errorListener);
    }

    /**
     * optInt and optLong return 0 for missing keys, so a reply without codes reads as success and
     * a missing interval as 0; a missing vkey becomes an empty string. errInfo is read only when
     * either code is nonzero and stays null otherwise. Text that is not a JSON object throws,
     * which the listener turns into onFailure.
     */
    private VkeyResponse parseResponse(String json) throws Exception {
        VkeyResponse response = new VkeyResponse();
        JSONObject jsonObj = new JSONObject(json);
        response.iretCode = jsonObj.optInt("iretcode");
        response.iretDetailCode = jsonObj.optInt("iretdetailcode");
        if (response.iretCode != 0 || response.iretDetailCode != 0) {
            response.errInfo = jsonObj.optString("errinfo");
        }
        response.vkeyRenewInterval = jsonObj.optLong("vkey_renew_interval");
        response.vkey = jsonObj.optString("vkey");
        return response;
    }

    interface VkeyCallback {

        public void onSuccess(VkeyResponse response);

        public void onFailure(Exception e);
    }

    /**
     * Fields are package-private and filled only by parseResponse.
     */
    public static class VkeyResponse {
        int iretCode;

        int iretDetailCode;

        String errInfo;

        long vkeyRenewInterval;

        String vkey;
    }
}
