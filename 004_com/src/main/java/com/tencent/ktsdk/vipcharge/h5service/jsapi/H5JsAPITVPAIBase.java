/*
 * Serves JavaScript calls from a web page shown in a WebBaseActivity. Each method takes a JSON
 * string and answers with a reply string from JsApiResult.buildJsApiReturnMsg. Some methods only
 * log and reply. Some read account, device or stored data back to the page. Others act on the
 * page's request by saving or deleting the account, dispatching VipChargeState events through
 * VipChargeUtils and often finishing the host activity. Every reply uses code 0, even after a
 * parse failure, except the -1 reply when setInfo meets a mismatched app id.
 */
package com.tencent.ktsdk.vipcharge.h5service.jsapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.tencent.ktsdk.common.account.AccountManager;
import com.tencent.ktsdk.common.account.AccountUtils;
import com.tencent.ktsdk.common.account.db.AccountDBHelper;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.log.upload.LogUploader;
import com.tencent.ktsdk.common.net.CommonShellApi;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.vipcharge.VipChargeInstance;
import com.tencent.ktsdk.vipcharge.VipChargeUtils;
import com.tencent.ktsdk.vipcharge.h5service.MultiVipChargeActivity;
import com.tencent.ktsdk.vipcharge.h5service.h5support.DoubleCheckManager;
import com.tencent.ktsdk.vipcharge.h5service.h5support.JsApiResult;
import com.tencent.ktsdk.vipcharge.h5service.h5support.ScreenCapture;
import com.tencent.ktsdk.vipcharge.h5service.webservice.WebBaseActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class H5JsAPITVPAIBase {
    private static final String TAG = "H5JsAPITVPAIBase";

    /**
     * Weak so that the page's bridge object does not keep a finished activity alive. Every use
     * calls get() and skips the activity work when it returns null, yet still replies success.
     */
    private final WeakReference<WebBaseActivity> mActivityRef;

    public H5JsAPITVPAIBase(WebBaseActivity activity) {
        super();
        this.mActivityRef = new WeakReference<>(activity);
    }

    /**
     * Finishes the host with no state event, unlike closePage. The argument is only logged.
     */
    @JavascriptInterface
    public String closeActivity(String info) {
        CommonLog.info(TAG, "closeActivity json:" + info);
        WebBaseActivity host = mActivityRef.get();
        if (null != host) {
            host.getActivity().finish();
        }
        return JsApiResult.buildJsApiReturnMsg(0, "closeActivity success", null);
    }

    @JavascriptInterface
    public String closePage(String info) {
        CommonLog.info(TAG, "closePage json:" + info);
        WebBaseActivity host = mActivityRef.get();
        if (null != host) {
            if (host instanceof MultiVipChargeActivity) {
                // Only a MultiVipChargeActivity whose enter flag is not 1 reports ON_CLOSE_PAGE
                // with 0 before finishing. With enter flag 1, or with any other host type, the
                // page just closes without an event.
                if (1 != ((MultiVipChargeActivity) host).getEnterFlag()) {
                    VipChargeUtils.dispatchVipChargeState(VipChargeInterface.VipChargeState.ON_CLOSE_PAGE,
                            Integer.valueOf(0), null, null);
                }
            }
            host.getActivity().finish();
        }
        return JsApiResult.buildJsApiReturnMsg(0, "closePage success", null);
    }

    /**
     * Stub: logs the argument and replies success with null data. No binding is touched.
     */
    @JavascriptInterface
    public String delAllIotBind(String info) {
        CommonLog.info(TAG, "delAllIotBind json:" + info);
        return JsApiResult.buildJsApiReturnMsg(0, "delAllIotBind success", null);
    }

    /**
     * Ignores its argument. appversion and macaddress are always empty strings. androidid and guid
     * both hold the same getGuid value, and qua is built the same way getQUA builds it.
     */
    @JavascriptInterface
    public String getAppInfo(String info) {
        CommonLog.info(TAG, "jsapi getAppInfo json : " + info);
        HashMap<String, Object> data = new HashMap<String, Object>(16);
        data.put("appversion", "");
        data.put("macaddress", "");
        //渠道ID
        data.put("channelid", UniSDKShell.getChannel());
        //GUID
        data.put("androidid", CommonShellApi.getGuid());
        data.put("guid", CommonShellApi.getGuid());
        data.put("qua", CommonShellApi.getMtaQua(UniSDKShell.getPr()));
        return JsApiResult.buildJsApiReturnMsg(0,"getAppInfo success", data);
    }

    /**
     * Stub: replies success with null data, so a page gets no device fields from this call.
     */
    @JavascriptInterface
    public String getDeviceInfo(String info) {
        CommonLog.info(TAG, "getDeviceInfo json:" + info);
        return JsApiResult.buildJsApiReturnMsg(0, "getDeviceInfo success", null);
    }

    /**
     * Looks up the JSON "key" in one of three sources: the login account for pay, login or
     * AccountInfo; DoubleCheckManager for doubleCheckInfo; or the "h5_info_record" preferences for
     * any other key. Every miss or error falls through to the final reply, so the page always gets
     * code 0, at worst with an empty value object.
     */
    @JavascriptInterface
    public String getInfo(String info) {
        CommonLog.info(TAG, "getInfo json:" + info);
        // Declared outside the try so the fallback reply can echo it. It stays null if info is not
        // JSON or lacks "key".
        String key = null;
        HashMap<String, Object> keyValue = new HashMap<String, Object>(16);
        try {
            Context context = UniSDKShell.getContext();
            JSONObject jsonObj = new JSONObject(info);
            key = jsonObj.getString("key");
            // With no login account, nothing is returned here. The fallback then answers with the
            // key and an empty object, so a logged-out page sees {} rather than an error.
            if ("pay".equals(key) || "login".equals(key) || "AccountInfo".equals(key)) {
                VipChargeInterface.AccountInfo acctInfo = AccountManager.getInstance().getLoginAccount();
                if (null != acctInfo) {
                    JSONObject val = new JSONObject();
                    val.put("open_id", acctInfo.openId);
                    // nick_encode, is_login and is_expired turn string flags into booleans that
                    // are true only for "1" (any case). For example, null, "" and "0" all give
                    // false.
                    val.put("nick_encode", (!TextUtils.isEmpty(acctInfo.nickEncode)
                            && "1".equalsIgnoreCase(acctInfo.nickEncode)));
                    val.put("nick", acctInfo.nick);
                    val.put("access_token", acctInfo.accessToken);
                    val.put("logo", acctInfo.logo);
                    val.put("thd_account_name", acctInfo.thdAccountName);
                    val.put("thd_account_id", acctInfo.thdAccountId);
                    val.put("md5", acctInfo.md5);
                    val.put("kt_login", acctInfo.ktLogin);
                    val.put("vuserid", acctInfo.vuserid);
                    val.put("vusession", acctInfo.vusession);
                    val.put("kt_userid", acctInfo.ktUserid);
                    val.put("main_login", acctInfo.mainLogin);
                    val.put("is_login", (!TextUtils.isEmpty(acctInfo.isLogin)
                            && "1".equalsIgnoreCase(acctInfo.isLogin)));
                    val.put("is_expired", (!TextUtils.isEmpty(acctInfo.isExpired)
                            && "1".equalsIgnoreCase(acctInfo.isExpired)));
                    keyValue.put("value", val);
                    keyValue.put("key", key);
                    return JsApiResult.buildJsApiReturnMsg(0, "getInfo success", keyValue);
                }
            } else if (TextUtils.equals("doubleCheckInfo", key)) {
                keyValue.put("key", "doubleCheckInfo");
                // The value is whatever array DoubleCheckManager holds; setInfo with the same key
                // replaces it through updateFromJson.
                keyValue.put("value", DoubleCheckManager.getInstance().getAllDataAsJsonArray());
                return JsApiResult.buildJsApiReturnMsg(0, "getDoubleCheckInfo success", keyValue);
            } else {
                // Each stored value must be the text of a JSON object. Text that is not one
                // throws, the catch below logs it, and the page gets an empty object.
                SharedPreferences sp = context.getSharedPreferences("h5_info_record", Context.MODE_PRIVATE);
                if (sp.contains(key)) {
                    JSONObject val = new JSONObject(sp.getString(key, ""));
                    keyValue.put("value", val);
                    keyValue.put("key", key);
                    return JsApiResult.buildJsApiReturnMsg(0, "getInfo success", keyValue);
                }
            }
        } catch (Exception e) {
            CommonLog.error(TAG, "### getInfo Exception:" + e.toString());
        }
        // Shared fallback for a missing account, an absent preference key and any caught
        // exception.
        keyValue.put("key", key);
        keyValue.put("value", new JSONObject());
        return JsApiResult.buildJsApiReturnMsg(0, "getInfo success", keyValue);
    }

    /**
     * Stub: logs and replies success with null data; no list is read.
     */
    @JavascriptInterface
    public String getIotBindList(String info) {
        CommonLog.info(TAG, "getIotBindList json:" + info);
        return JsApiResult.buildJsApiReturnMsg(0, "getIotBindList success", null);
    }

    /**
     * Reports the fixed string "2.31" under "version", whatever the input.
     */
    @JavascriptInterface
    public String getJsApiInfo(String info) {
        CommonLog.info(TAG, "getJsApiInfo json:" + info);
        HashMap<String, Object> data = new HashMap<>(16);
        data.put("version", "2.31");
        return JsApiResult.buildJsApiReturnMsg(0, "getJsApiInfo call", data);
    }

    /**
     * Reads the cached account, not the login account that getInfo uses. Fields go in one by one,
     * so an exception keeps only those put before it; a null account throws on the first read and
     * leaves the map empty. The reply still says success.
     */
    @JavascriptInterface
    public String getLastLoginInfo(String info) {
        CommonLog.info(TAG, "getLastLoginInfo : " + info);
        HashMap<String, Object> data = new HashMap<>(16);
        try {
            VipChargeInterface.AccountInfo acctInfo = AccountManager.getInstance().getCachedAccount();
            data.put("openid", acctInfo.openId);
            data.put("kt_nick_name", acctInfo.nick);
            data.put("kt_login", acctInfo.ktLogin);
            data.put("vuserid", acctInfo.vuserid);
            data.put("vusession", acctInfo.vusession);
            data.put("access_token", acctInfo.accessToken);
            data.put("kt_userid", acctInfo.ktUserid);
            data.put("main_login", acctInfo.mainLogin);
            // uin repeats ktUserid, so both keys always carry the same value.
            data.put("uin", acctInfo.ktUserid);
        } catch (Exception e) {
            CommonLog.error(TAG, "### getLastLoginInfo Exception:" + e.toString());
        }

        return JsApiResult.buildJsApiReturnMsg(0, "getLastLoginInfo success", data);
    }

    @JavascriptInterface
    public String getQUA(String info) {
        CommonLog.info(TAG, "js api getQUA json : " + info);
        HashMap<String, Object> data = new HashMap<>(16);
        data.put("qua", CommonShellApi.getMtaQua(UniSDKShell.getPr()));
        return JsApiResult.buildJsApiReturnMsg(0, "getQUA success", data);
    }

    /**
     * Stub: replies success with null data, so the page gets no key value.
     */
    @JavascriptInterface
    public String getTvskey(String info) {
        CommonLog.info(TAG, "getTvskey json:" + info);
        return JsApiResult.buildJsApiReturnMsg(0, "getTvskey success", null);
    }

    /**
     * An expired login gives state 1 and the message 未登录. Otherwise the base account fields come
     * with state 0. If the base info is null, data stays empty and has no "state" key at all.
     */
    @JavascriptInterface
    public String getUserInfo(String info) {
        CommonLog.info(TAG, "js api getUserInfo json : " + info);
        HashMap<String, Object> data = new HashMap<>(16);
        if(VipChargeInstance.isLoginExpired()){
            data.put("msg", "未登录");
            data.put("state", 1);
        } else{
            VipChargeInterface.AccountBaseInfo acctInfo = AccountManager.getInstance().getAccountBaseInfo();
            if (null != acctInfo) {
                data.put("nick", acctInfo.nick);
                data.put("face", acctInfo.face);
                data.put("openid", acctInfo.openId);
                data.put("access_token", acctInfo.accessToken);
                data.put("state", 0);
            }

        }
        return JsApiResult.buildJsApiReturnMsg(0, "getUserInfo success", data);
    }

    /**
     * mWebVerKey starts at "0". Only when payRequestCode is at most 17 is it replaced by the
     * shared "webkeyFlag" value, which itself defaults to "2". For example, code 17 with nothing
     * stored gives "2", and code 18 gives "0".
     */
    @JavascriptInterface
    public String getWebkeyFlag(String info) {
        CommonLog.info(TAG, "jsapi getWebkeyFlag json : " + info);
        HashMap<String, Object> data = new HashMap<>(16);
        data.put("mWebVerKey", "0");
        if(VipChargeUtils.payRequestCode <= 17){
            data.put("mWebVerKey", CommonShellApi.getSharedString("webkeyFlag", "2"));
        }
        return JsApiResult.buildJsApiReturnMsg(0,"getWebkeyFlag success", data);
    }

    /**
     * Stub: the report payload is only logged, not forwarded.
     */
    @JavascriptInterface
    public String h5PageReport(String info) {
        CommonLog.info(TAG, "h5PageReport json:" + info);
        return JsApiResult.buildJsApiReturnMsg(0, "h5PageReport success", null);
    }

    /**
     * Forwards to the host's requestHideProgress; with no host, nothing happens.
     */
    @JavascriptInterface
    public String hideLoading(String info) {
        CommonLog.info(TAG, "hideLoading json:" + info);
        WebBaseActivity host = mActivityRef.get();
        if (null != host && host instanceof WebBaseActivity) {
            host.requestHideProgress();
        }

        return JsApiResult.buildJsApiReturnMsg(0, "hideLoading success", null);
    }

    /**
     * Needs an int "iType" and a string "sParam". If either is missing or info is not JSON, the
     * exception is caught, no ON_JUMP_APP_PAGE event is sent, and the reply still says success.
     */
    @JavascriptInterface
    public String jumpAppPage(String info) {
        CommonLog.info(TAG, "jumpAppPage json:" + info);
        try {
            JSONObject object = new JSONObject(info);
            int type = object.getInt("iType");
            String param = object.getString("sParam");
            VipChargeUtils.dispatchVipChargeState(
                    VipChargeInterface.VipChargeState.ON_JUMP_APP_PAGE, Integer.valueOf(type), param, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JsApiResult.buildJsApiReturnMsg(0, "jumpAppPage success", null);
    }

    /**
     * Copies the page's "msg" into the native log under this class's tag. An empty message or bad
     * JSON writes nothing.
     */
    @JavascriptInterface
    public String log(String info) {
        try {
            JSONObject object = new JSONObject(info);
            String msg = object.getString("msg");
            if (!TextUtils.isEmpty(msg)) {
                CommonLog.info(TAG, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JsApiResult.buildJsApiReturnMsg(0, "log success", null);
    }

    /**
     * Only deletes the stored account through AccountDBHelper. No state event is dispatched and
     * the page stays open.
     */
    @JavascriptInterface
    public String logout(String info) {
        CommonLog.info(TAG, "logout json:" + info);
        AccountDBHelper.getInstance().deleteAccount();
        return JsApiResult.buildJsApiReturnMsg(0, "logout success", null);
    }

    /**
     * Stub: logs and replies success.
     */
    @JavascriptInterface
    public String notify(String info) {
        CommonLog.info(TAG, "notify json:" + info);
        return JsApiResult.buildJsApiReturnMsg(0, "notify success", null);
    }

    /**
     * Stub: logs and replies success; no follow list is synced.
     */
    @JavascriptInterface
    public String notifySyncFollowList(String info) {
        CommonLog.info(TAG, "notifySyncFollowList json:" + info);
        return JsApiResult.buildJsApiReturnMsg(0, "notifySyncFollowList success", null);
    }

    /**
     * Returns nothing, so the page gets no reply string. The URL and error code are only logged.
     */
    @JavascriptInterface
    public void onPageLoadError(String url, int errCode) {
        CommonLog.info(TAG, "### onPageLoadError url:" + url);
        CommonLog.info(TAG, "### onPageLoadError errCode:" + errCode);
    }

    /**
     * Only url and errCode are logged; all the timing parameters are ignored.
     */
    @JavascriptInterface
    public void onPageLoadFinish(String url, int errCode,
            String loadTime, int initTime, long ungzipTime, long appInitTime,
            long loadUrlTime, long reqTime, long respTime,
            long saveFileTime) {
        CommonLog.info(TAG, "### onPageLoadFinish url:" + url);
        CommonLog.info(TAG, "### onPageLoadSuccess errCode:" + errCode);
    }

    /**
     * Logs the URL and both timings; nothing else is done with them.
     */
    @JavascriptInterface
    public void onPageLoadSuccess(String url, int initTime,
            int loadTime) {
        CommonLog.info(TAG, "### onPageLoadSuccess url:" + url);
        CommonLog.info(TAG, "### onPageLoadSuccess initTime:" + initTime);
        CommonLog.info(TAG, "### onPageLoadSuccess loadTime:" + loadTime);
    }

    /**
     * Requires int "vipbid" and "month" and string "openid". The order is: ON_PAY(openid, month,
     * vipbid), then ON_ORDER_INFO only for a non-empty "order_info", then the host finishes. For
     * example, {"vipbid":1,"month":3,"openid":"x"} gives ON_PAY("x",3,1), no order event, and a
     * closed page.
     */
    @JavascriptInterface
    public String onPay(String info) {
        CommonLog.info(TAG, "onPay json:" + info);
        try {
            JSONObject object = new JSONObject(info);
            int vipbid = object.getInt("vipbid");
            int month = object.getInt("month");
            String openid = object.getString("openid");
            VipChargeUtils.dispatchVipChargeState(VipChargeInterface.VipChargeState.ON_PAY, openid,
                    Integer.valueOf(month), Integer.valueOf(vipbid));
            // optString yields "" when "order_info" is absent, which the isEmpty check then skips.
            String orderinfo = object.optString("order_info");
            if (!TextUtils.isEmpty(orderinfo)) {
                VipChargeUtils.dispatchVipChargeState(VipChargeInterface.VipChargeState.ON_ORDER_INFO, orderinfo, null,
                        null);
            }
            WebBaseActivity host = mActivityRef.get();
            if (null != host) {
                host.getActivity().finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JsApiResult.buildJsApiReturnMsg(0, "onPay success", null);
    }

    /**
     * Fills an AccountBaseInfo from the JSON. An empty nick fails with ON_LOGIN_FAIL 131, and
     * unparsable input fails with 132; neither path saves anything. Both failures still reply code
     * 0, so the page can tell them apart only by the "onLogin fail" message.
     */
    @JavascriptInterface
    public String onlogin(String info) {
        CommonLog.info(TAG, "onLogin json:" + info);
        try {
            JSONObject object = new JSONObject(info);
            VipChargeInterface.AccountBaseInfo acctInfo = new VipChargeInterface.AccountBaseInfo();
            JsApiResult.fillAccountBaseInfo(acctInfo, object);
            // optInt gives 0 when "loginMode" is absent, so a missing mode acts like mode 0 below.
            int loginMode = object.optInt("loginMode");
            // the token itself is not written to the log
            CommonLog.info(TAG, "js api onLogin.face=" + acctInfo.face + ", nick = " + acctInfo.nick + ", openid = "
                    + acctInfo.openId + ", token = " + (TextUtils.isEmpty(acctInfo.accessToken) ? "" : "***")
                    + ", loginMode = " + loginMode
                    + ", thdAccountName = " + acctInfo.thirdAccountName + ", thdAccountId = " + acctInfo.thirdAccountId
            );
            if (TextUtils.isEmpty(acctInfo.nick)) {
                CommonLog.error(TAG, "onLogin, nick is EMPTY!!!");
                VipChargeUtils.dispatchVipChargeState(VipChargeInterface.VipChargeState.ON_LOGIN_FAIL, Integer.valueOf(131), null, null);
                return JsApiResult.buildJsApiReturnMsg(0, "onLogin fail", null);
            } else {
                // Saving comes before the success event. The event carries
                // AccountUtils.copyCurrentAccount() rather than acctInfo itself.
                AccountDBHelper.getInstance().saveAccountInfo(acctInfo);
                VipChargeUtils.dispatchVipChargeState(VipChargeInterface.VipChargeState.ON_LOGIN_SUCCESS, AccountUtils.copyCurrentAccount(), null, null);

                // The page closes only for login mode 0 in a MultiVipChargeActivity with enter
                // flag 1. Every other case leaves it open after login.
                if (0 == loginMode) {
                    WebBaseActivity host = mActivityRef.get();
                    if (host instanceof MultiVipChargeActivity) {
                        MultiVipChargeActivity activity = (MultiVipChargeActivity) host;
                        if (1 == activity.getEnterFlag()) {
                            activity.getActivity().finish();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            CommonLog.error(TAG, "### " + "login err:" + e.toString());
            VipChargeUtils.dispatchVipChargeState(VipChargeInterface.VipChargeState.ON_LOGIN_FAIL, Integer.valueOf(132), null, null);
            return JsApiResult.buildJsApiReturnMsg(0, "onLogin fail", null);
        }

        return JsApiResult.buildJsApiReturnMsg(0, "onLogin success", null);
    }

    /**
     * Stub: logs and replies success; nothing is opened.
     */
    @JavascriptInterface
    public String open(String info) {
        CommonLog.info(TAG, "open json:" + info);
        return JsApiResult.buildJsApiReturnMsg(0, "open success", null);
    }

    /**
     * Sends ON_PLAY with no arguments, then closes the host if it still exists.
     */
    @JavascriptInterface
    public String play(String info) {
        CommonLog.info(TAG, "play json:" + info);
        VipChargeUtils.dispatchVipChargeState(VipChargeInterface.VipChargeState.ON_PLAY, null, null, null);
        WebBaseActivity host = mActivityRef.get();
        if (null != host) {
            host.getActivity().finish();
        }
        return JsApiResult.buildJsApiReturnMsg(0, "play success", null);
    }

    /**
     * Hands the host activity to ScreenCapture.captureScreen. The reply carries no image data.
     */
    @JavascriptInterface
    public String screenCap(String info) {
        CommonLog.info(TAG, "screenCap json:" + info);
        WebBaseActivity host = mActivityRef.get();
        if (null != host) {
            ScreenCapture.captureScreen(host.getActivity());
        }
        return JsApiResult.buildJsApiReturnMsg(0, "screenCap success", null);
    }

    /**
     * Checks the key in order: doubleCheckInfo updates DoubleCheckManager; keys accepted by
     * JsApiResult.saveH5InfoRecord are stored and go no further; "pay" dispatches pay events;
     * every other key is treated as login data. Apart from the app-id mismatch, every path replies
     * code 0.
     */
    @JavascriptInterface
    public String setInfo(String info) {
        CommonLog.info(TAG, "setInfo json:" + info);
        try {
            JSONObject jsonObj = new JSONObject(info);
            String key = jsonObj.getString("key");
            // "value" must be a JSON object. A string or number here throws, the catch at the end
            // logs it, and nothing is stored.
            JSONObject value = jsonObj.getJSONObject("value");
            String valueStr = value.toString();
            if (TextUtils.equals("doubleCheckInfo", key)) {
                HashMap<String, Object> keyValue = new HashMap<>();
                DoubleCheckManager.getInstance().updateFromJson(value);
                // This reply sends an empty map as data, where the other setInfo replies send
                // null.
                return JsApiResult.buildJsApiReturnMsg(0, "setInfo success", keyValue);
            }
            // The serialized text of the object is what gets stored, so a stored value is always
            // the text of a JSON object.
            if (JsApiResult.saveH5InfoRecord(key, valueStr)) {
                return JsApiResult.buildJsApiReturnMsg(0, "setInfo success", null);
            }
            // Unlike onPay, this path uses opt* reads, so a missing month or vipbid becomes 0 and
            // a missing openid becomes "". It also never finishes the host.
            if (TextUtils.equals("pay", key)) {
                if (null != value) {
                    String openid = value.optString("openid");
                    int month = value.optInt("month");
                    int vipbid = value.optInt("vipbid");
                    VipChargeUtils.dispatchVipChargeState(VipChargeInterface.VipChargeState.ON_PAY, openid,
                            Integer.valueOf(month), Integer.valueOf(vipbid));
                    String orderinfo = value.optString("order_info");
                    if (!TextUtils.isEmpty(orderinfo)) {
                        VipChargeUtils.dispatchVipChargeState(VipChargeInterface.VipChargeState.ON_ORDER_INFO, orderinfo, null, null);
                    }
                }
                return JsApiResult.buildJsApiReturnMsg(0, "setInfo success", null);

            } else {
                // Reached only for keys that are neither doubleCheckInfo, nor accepted by
                // saveH5InfoRecord, nor "pay".
                VipChargeInterface.AccountInfo acctInfo = new VipChargeInterface.AccountInfo();
                // 设置登录信息
                JsApiResult.fillAccountInfo(acctInfo, value);
                // The optional "vip_infos" string goes out as the second argument of
                // ON_LOGIN_SUCCESS; it stays "" when absent.
                String session = "";
                if (value.has("vip_infos")) {
                    session = value.optString("vip_infos");
                }
                // AppId校验
                if (JsApiResult.hasWxAppId(acctInfo, value)) {
                    String wxAppIdTmp = value.optString("appid");
                    String wxAppId = UniSDKShell.getInitConfig().getWxAppId();
                    if (JsApiResult.isNotEqualIgnoreCase(wxAppIdTmp, wxAppId)){
                        CommonLog.error(TAG, "### setInfo wxappid not equal set:" + wxAppId + ", now:" + wxAppIdTmp);
                        VipChargeUtils.dispatchVipChargeState(VipChargeInterface.VipChargeState.ON_LOGIN_FAIL, Integer.valueOf(131),null,null);
                        return JsApiResult.buildJsApiReturnMsg(-1, "setInfo wx appId not equal to set value", null);
                    } else {
                        CommonShellApi.setSharedValue("wxappid", wxAppIdTmp);
                    }
                }

                // The boolean from saveAccountInfo decides between ON_LOGIN_SUCCESS (with acctInfo
                // and session) and ON_LOGIN_FAIL 131.
                if(AccountDBHelper.getInstance().saveAccountInfo(acctInfo)){
                    VipChargeUtils.dispatchVipChargeState(VipChargeInterface.VipChargeState.ON_LOGIN_SUCCESS, acctInfo, session, null);
                } else {
                    VipChargeUtils.dispatchVipChargeState(VipChargeInterface.VipChargeState.ON_LOGIN_FAIL, Integer.valueOf(131),null,null);
                }
            }
        } catch (Exception e) {
            CommonLog.error(TAG, "### " + "Exception e:" + e.toString());
        }

        return JsApiResult.buildJsApiReturnMsg(0, "setInfo success", null);
    }

    /**
     * Mirror of hideLoading: asks the host to show its progress indicator.
     */
    @JavascriptInterface
    public String showLoading(String info) {
        CommonLog.info(TAG, "showLoading json:" + info);
        WebBaseActivity host = mActivityRef.get();
        if (null != host && host instanceof WebBaseActivity) {
            host.requestShowProgress();
        }
        return JsApiResult.buildJsApiReturnMsg(0, "showLoading success", null);
    }

    /**
     * Stub: no toast is shown; the argument is only logged.
     */
    @JavascriptInterface
    public String showToast(String info) {
        CommonLog.info(TAG, "showToast json:" + info);
        return JsApiResult.buildJsApiReturnMsg(0, "showToast success", null);
    }

    /**
     * Stub: logs and replies success.
     */
    @JavascriptInterface
    public String startBind(String info) {
        CommonLog.info(TAG, "startBind json:" + info);
        return JsApiResult.buildJsApiReturnMsg(0, "startBind success", null);
    }

    @JavascriptInterface
    public String startDetail(String info) {
        CommonLog.info(TAG, "startDetail json:" + info);
        return JsApiResult.buildJsApiReturnMsg(0, "startDetail success", null);
    }

    @JavascriptInterface
    public String startLiveDetail(String info) {
        CommonLog.info(TAG, "startLiveDetail json:" + info);
        return JsApiResult.buildJsApiReturnMsg(0, "startLiveDetail success", null);
    }

    /**
     * Stub: payment goes through onPay or setInfo with key "pay", not through this call.
     */
    @JavascriptInterface
    public String startPay(String info) {
        CommonLog.info(TAG, "startPay json:" + info);
        return JsApiResult.buildJsApiReturnMsg(0, "startPay success", null);
    }

    @JavascriptInterface
    public String startPlayer(String info) {
        CommonLog.info(TAG, "startPlayer json:" + info);
        return JsApiResult.buildJsApiReturnMsg(0, "startPlayer success", null);
    }

    @JavascriptInterface
    public String startProjectionConnect(String info) {
        CommonLog.info(TAG, "startProjectionConnect json:" + info);
        return JsApiResult.buildJsApiReturnMsg(0, "startProjectionConnect success", null);
    }

    @JavascriptInterface
    public String startSportsMatchActivity(String info) {
        CommonLog.info(TAG, "startSportsMatchActivity json:" + info);
        return JsApiResult.buildJsApiReturnMsg(0, "startSportsMatchActivity success", null);
    }

    /**
     * ON_TRY_PLAY always fires. The page closes only when the host is a MultiVipChargeActivity
     * whose getFromSource is 201; otherwise it stays open.
     */
    @JavascriptInterface
    public String tryPlay(String info) {
        CommonLog.info(TAG, "tryPlay json:" + info);
        VipChargeUtils.dispatchVipChargeState(VipChargeInterface.VipChargeState.ON_TRY_PLAY, null, null, null);
        WebBaseActivity host = mActivityRef.get();
        if (null != host) {
            if (host instanceof MultiVipChargeActivity) {
                MultiVipChargeActivity activity = (MultiVipChargeActivity) host;
                if (201 == activity.getFromSource()) {
                    activity.getActivity().finish();
                }
            }
        }
        return JsApiResult.buildJsApiReturnMsg(0, "tryPlay success", null);
    }

    /**
     * Ignores its argument and starts LogUploader with fixed arguments and the shell's context. It
     * does not need the host, so it runs even after the activity is gone.
     */
    @JavascriptInterface
    public String uploadLog(String info) {
        CommonLog.info(TAG, "uploadLog json:" + info);
        LogUploader.getInstance().upload(UniSDKShell.getContext(), false, 103,
                19, null, true);
        return JsApiResult.buildJsApiReturnMsg(0, "uploadLog success", null);
    }

    /**
     * Reads "vipBids" as a string and hands it on as an Integer in the ON_WRITE_PAY_INFO event.
     * Unlike onPay, the host is not closed.
     */
    @JavascriptInterface
    public String writePayInfo(String info) {
        CommonLog.info(TAG, "writePayInfo json:" + info);
        try {
            JSONObject object = new JSONObject(info);
            String vipBids = object.getString("vipBids");
            int month = object.getInt("month");
            String openid = object.getString("openid");
            VipChargeUtils.dispatchVipChargeState(VipChargeInterface.VipChargeState.ON_WRITE_PAY_INFO, openid,
                    Integer.valueOf(month), Integer.valueOf(vipBids));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JsApiResult.buildJsApiReturnMsg(0, "writePayInfo success", null);
    }

}
