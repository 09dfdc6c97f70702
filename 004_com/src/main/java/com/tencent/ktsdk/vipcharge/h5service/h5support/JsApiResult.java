/*
 * Static helpers for a web page host. They build the script and JSON strings handed to the page,
 * tag URLs with a Q-UA value, look up resource ids and the screen size, and store page-supplied
 * records in shared preferences. They also pick a WebView layer type per page from a stored config
 * and copy account fields out of page JSON. The helpers share no state; loadLayerTypes fills a
 * list that the caller then passes to applyLayerType.
 */
package com.tencent.ktsdk.vipcharge.h5service.h5support;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.ApiUrls;
import com.tencent.ktsdk.common.net.CommonShellApi;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.proxy.core.DLProxyPackage;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.shellmodule.UniSdkEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsApiResult {

    /**
     * One config entry. page is matched as "page=<value>" inside a URL or is "allpages"; type is
     * "software" or "hardware", and applyLayerType ignores any other value.
     */
    public static class PageLayerType {
        String page;
        String type;
    }

    /**
     * Returns JavaScript that appends to the page body a script element loading
     * keydown_compatible.js, with version as its v query value and the scheme taken from ApiUrls.
     */
    public static String buildKeydownScript(String version) {
        String script = "var script = document.createElement(\"script\");";
        script = script + "script.type = \"text/javascript\";";
        script = script + "script.src = \"" + ApiUrls.getScheme() +
                "vmat.gtimg.com/kt/apk/js/keydown_compatible.js?v=" + version + "\";";
        script = script + "document.body.appendChild(script);";
        return script;
    }

    public static String appendQuaParam(String url) {
        // Adds Q-UA only once: a URL already carrying it after ? or & is returned as is, and null
        // stays null. The separator depends on an existing query, so "a?b=1" becomes
        // "a?b=1&Q-UA=..." and "a" becomes "a?Q-UA=...".
        if (url != null && !url.contains("&Q-UA=") && !url.contains("?Q-UA=")) {
            return url + (url.contains("?") ? "&" : "?") + "Q-UA=" + CommonShellApi.getMtaQua(UniSDKShell.getPr());
        }
        return url;
    }

    /**
     * Wraps a result as {"ret":retCode,"msg":msg,"data":{...}}. A null msg is sent as "", and a
     * null or empty map gives an empty data object. If building the JSON fails, the empty string
     * is returned.
     */
    public static String buildJsApiReturnMsg(int retCode, String msg, HashMap<String, Object> dataMap) {
        String value = "";
        JSONObject resultObj = new JSONObject();

        try {
            resultObj.putOpt("ret", retCode);
            resultObj.putOpt("msg", (msg == null ? "" : msg));
            JSONObject dataObj = new JSONObject();
            if (dataMap != null && !dataMap.isEmpty()) {
                Iterator<Map.Entry<String, Object>> it = dataMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Object> entry = it.next();
                    // putOpt skips an entry whose key or value is null instead of throwing.
                    dataObj.putOpt(entry.getKey(), entry.getValue());
                }
            }
            resultObj.putOpt("data", dataObj);
            value = resultObj.toString();
        } catch (JSONException e) {
            CommonLog.error("H5Utils", "getJSAPIReturnMsg error:" + e.getMessage());
        }

        CommonLog.info("H5Utils", "getJSAPIReturnMsg,value:" + value);
        return value;
    }

    /**
     * Height in pixels from the display metrics; 0 when context is null.
     */
    public static int getScreenHeight(android.content.Context context) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getIdResId(
            android.content.Context context, String name, DLProxyPackage dlProxyPackage) {
        // In proxy mode, ids are looked up in the plugin package named by dlProxyPackage;
        // otherwise they come from the host package. getIdentifier returns 0 when the name is not
        // found.
        String packageName = context.getPackageName();
        if (UniSdkEnvironment.isRunningProxyMode()
                && null != dlProxyPackage
                && !TextUtils.isEmpty(dlProxyPackage.packageInfo.packageName)) {
            packageName = dlProxyPackage.packageInfo.packageName;
        }
        return context.getResources().getIdentifier(name, "id", packageName);
    }

    public static boolean saveH5InfoRecord(String key, String value) {
        // The keys pay, login and AccountInfo are refused with false. Any other call returns true,
        // even when an empty key or value or a null context means nothing was stored.
        if ("pay".equals(key) || "login".equals(key) || "AccountInfo".equals(key)) {
            return false;
        }

        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            Context context = UniSDKShell.getContext();
            if (context != null) {
                SharedPreferences sp = context.getSharedPreferences("h5_info_record", Context.MODE_PRIVATE);
                SharedPreferences.Editor spEdit = sp.edit();
                spEdit.putString(key, value);
                // apply writes to disk in the background, but readers of the same preferences see
                // the new value at once.
                spEdit.apply();
            }
        }
        return true;
    }

    /**
     * Replaces the list contents with entries from the shared string h5_layer_type, shaped as
     * {"layer_type":[{"page":..,"type":..}]}. An empty string leaves the list empty, and on a
     * parse error the entries read before it are kept. A missing page or type becomes "".
     */
    public static void loadLayerTypes(ArrayList<PageLayerType> pageLayerTypes) {
        if (pageLayerTypes == null) {
            return;
        }
        pageLayerTypes.clear();
        String pageLayerTypesStr = CommonShellApi.getSharedString(
                "h5_layer_type", "");
        CommonLog.info("H5Utils", "### getDeviceFunctionLayerType " + pageLayerTypesStr);
        if (!TextUtils.isEmpty(pageLayerTypesStr)) {
            try {
                JSONObject jsonObject = new JSONObject(pageLayerTypesStr);
                JSONArray layerTypeArray = jsonObject.optJSONArray("layer_type");
                if (layerTypeArray != null) {
                    for (int index = 0; index < layerTypeArray.length(); index++) {
                        JSONObject layerTypeObj = layerTypeArray.getJSONObject(index);
                        PageLayerType pageLayerType = new PageLayerType();
                        pageLayerType.page = layerTypeObj.optString("page");
                        pageLayerType.type = layerTypeObj.optString("type");
                        pageLayerTypes.add(pageLayerType);
                        CommonLog.info("H5Utils", "getDeviceFunctionLayerType " + pageLayerType.page + "=" + pageLayerType.type);
                    }
                }
            } catch (JSONException e) {
                CommonLog.error("H5Utils", "getDeviceFunctionLayerType error");
                e.printStackTrace();
            }
        }
    }

    /**
     * Matching entries are applied in list order, so a later match wins. With allpages set to
     * hardware and then pay set to software, the URL "x?page=pay" ends up in software. The match
     * is a substring test, so "page=pay" also matches "page=payment".
     */
    public static void applyLayerType(String url, WebView webView, ArrayList<PageLayerType> pageLayerTypes) {
        if (TextUtils.isEmpty(url) || webView == null || pageLayerTypes == null || pageLayerTypes.isEmpty()) {
            return;
        }

        for (PageLayerType pageLayerType : pageLayerTypes) {
            String pageUrl = "page=" + pageLayerType.page;
            CommonLog.info("H5Utils", "loadWebView check " + pageUrl);
            if (url.contains(pageUrl) || "allpages".equals(pageLayerType.page)) {
                CommonLog.info("H5Utils", "loadWebView this " + pageLayerType.page + " use " + pageLayerType.type);
                if (TextUtils.equals(pageLayerType.type, "software")) {
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    CommonLog.info("H5Utils", "loadWebView LAYER_TYPE_SOFTWARE ");
                } else if (TextUtils.equals(pageLayerType.type, "hardware")) {
                    webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    CommonLog.info("H5Utils", "loadWebView LAYER_TYPE_HARDWARE ");
                }
            }
        }
    }

    public static int getScreenWidth(android.content.Context context) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Same package choice as getIdResId, but looks up the layout type.
     */
    public static int getLayoutResId(
            android.content.Context context, String name, DLProxyPackage dlProxyPackage) {
        String packageName = context.getPackageName();
        if (UniSdkEnvironment.isRunningProxyMode()
                && null != dlProxyPackage
                && !TextUtils.isEmpty(dlProxyPackage.packageInfo.packageName)) {
            packageName = dlProxyPackage.packageInfo.packageName;
        }
        return context.getResources().getIdentifier(name, "layout", packageName);
    }

    /**
     * True only for a wx login whose page JSON carries an appid.
     */
    public static boolean hasWxAppId(@NonNull VipChargeInterface.AccountInfo accountInfo, @NonNull JSONObject jsonObject) {
        return "wx".equalsIgnoreCase(accountInfo.ktLogin) && jsonObject.has("appid");
    }

    /**
     * False when either value is empty, so it reports only two present values that differ beyond
     * case: ("A","a") gives false and ("A","b") gives true.
     */
    public static boolean isNotEqualIgnoreCase(String value1, String value2) {
        return !TextUtils.isEmpty(value2) && !TextUtils.isEmpty(value1) && !value2.equalsIgnoreCase(value1);
    }

    /**
     * Marks the account as logged in and not expired, then copies the page fields. optString gives
     * "" for a missing key, so absent fields overwrite older values with "".
     */
    public static void fillAccountInfo(@NonNull VipChargeInterface.AccountInfo accountInfo, @NonNull JSONObject jsonObject) {
        accountInfo.isLogin = "1";
        accountInfo.isExpired = "0";
        accountInfo.nick = jsonObject.optString("nick");
        accountInfo.logo = jsonObject.optString("face");
        accountInfo.ktLogin = jsonObject.optString("kt_login");
        accountInfo.mainLogin = jsonObject.optString("main_login");
        accountInfo.vuserid = jsonObject.optString("vuserid");
        accountInfo.vusession = jsonObject.optString("vusession");
        accountInfo.openId = jsonObject.optString("openid");
        accountInfo.accessToken = jsonObject.optString("access_token");
        accountInfo.ktUserid = jsonObject.optString("kt_userid");
    }

    /**
     * Takes the access token from the page's token key and stamps the current time in millis; as
     * in fillAccountInfo, missing keys are stored as "".
     */
    public static void fillAccountBaseInfo(@NonNull VipChargeInterface.AccountBaseInfo accountBaseInfo,
                                           @NonNull JSONObject jsonObject) {
        accountBaseInfo.isExpired = "0";
        accountBaseInfo.timestamp = System.currentTimeMillis();
        accountBaseInfo.openId = jsonObject.optString("openid");
        accountBaseInfo.accessToken = jsonObject.optString("token");
        accountBaseInfo.nick = jsonObject.optString("nick");
        accountBaseInfo.face = jsonObject.optString("face");
        accountBaseInfo.thirdAccountId = jsonObject.optString("thdAccountId");
        accountBaseInfo.thirdAccountName = jsonObject.optString("thdAccountName");
    }
}
