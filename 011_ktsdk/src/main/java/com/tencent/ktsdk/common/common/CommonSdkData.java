/*
 * Caches app and device facts in static fields and builds QUA query strings from them for
 * reporting and plugin use. genMTAQUA and getPluginQUA each look up a per-PR string in quaCache
 * and, on a miss, call buildQua with either the app's or the shell plugin's version. buildQua adds
 * screen, OS, device and platform fields to a QV/PR/PT/CHID prefix. genMTAQUA then runs
 * dealQuaMarketParam, which reads the SMARKET value that setValue2Sdk put into sdkValues and
 * appends or rewrites that field. All state is static and lasts for the process, and cached QUA
 * strings are stored unencoded and encoded per call.
 */
package com.tencent.ktsdk.common.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.plugupdate.PluginUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取sdk数据缓存
 */
public class CommonSdkData {
    private final static String TAG = "CommonSdkData";

    /**
     * Appears uppercase as the QUA field name, but getValueFromSdk lowercases its key, so the
     * value is looked up under "smarket".
     */
    public final static String SECOND_MARKET = "SMARKET";
    public static final int PAY_LEVEL = 2;

    /**
     * An empty string or zero means "not cached yet"; the getters fill these lazily and keep them
     * for the rest of the process.
     */
    private static String cachedPackageName = "";
    private static String cachedVersionName = "";
    private static int cachedVersionCode = 0;
    /**
     * Key/value store shared by getSDKInfo, getValueFromSdk and setValue2Sdk; whichever of them
     * runs first creates it, and setValue2Sdk stores keys lowercased.
     */
    private static Map<String, String> sdkValues = null;

    /**
     * Holds QUA strings keyed "self_<pr>_<flag>" by genMTAQUA and "plugin_<pr>" by getPluginQUA;
     * nothing here removes entries, so each key is built once, though the SMARKET rewrite may
     * overwrite it.
     */
    private static HashMap<String, String> quaCache = new HashMap<String, String>();

    /**
     * Gets package name.
     */
    public static String getPackageName() {
        // Reads from the shell's global context rather than from a parameter; an empty result is
        // queried again on the next call.
        if (TextUtils.isEmpty(cachedPackageName)) {
            cachedPackageName = UniSDKShell.getContext().getPackageName();
        }
        return cachedPackageName;
    }


    /**
     * Gets version name.
     */
    public static String getVersionName(Context context) {
        String version;
        if (!TextUtils.isEmpty(cachedVersionName)) {
            version = cachedVersionName;
        } else {
            try {
                version = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0).versionName;
                cachedVersionName = version;
            } catch (Exception e) {
                // A failed lookup is not cached, so the next call asks the package manager again.
                version = "0.0.0.0";
                TVCommonLog.e(TAG, "Exception: " + e);
            }

        }

        return version;
    }

    /**
     * Gets version code.
     */
    public static int getVersionCode(Context context) {
        int versionCode;
        // Only a positive code counts as cached, so a versionCode of 0 or a failed lookup is
        // queried again on every call.
        if (cachedVersionCode > 0) {
            versionCode = cachedVersionCode;
        } else {
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
                cachedVersionCode = pInfo.versionCode;
                versionCode = pInfo.versionCode;
            } catch (Exception e) {
                versionCode = 0;
                TVCommonLog.e(TAG, "Exception: " + e);
            }
        }
        return versionCode;
    }

    public static String getScreenResolution(Context context) {
        String resolution = "";
        if (context == null) {
            return resolution;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;
        // Width comes first, e.g. a 1920x1080 landscape display gives "1920*1080"; a null context
        // gives "".
        resolution = w_screen + "*" + h_screen;
        return resolution;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth() {
        // These fallbacks are returned while the shell has no context; otherwise the display
        // metrics are read fresh on each call, uncached.
        int screenWidth = 1080;
        Context context = UniSDKShell.getContext();
        if (context == null) {
            return screenWidth;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        return screenWidth;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight() {
        int screenHeight = 1920;
        Context context = UniSDKShell.getContext();
        if (context == null) {
            return screenHeight;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        return screenHeight;
    }

    /**
     * 统一封装根据不同的插件或者软件封装对应的QUA
     */
    private static String buildQua(
            Context context,
            String PR,
            String appVersionCode,
            String appVersionName,
            boolean bEncoding,
            boolean bCompleteVersionName) {

        // Splits a name such as "5.2.1.1034" into VN "5.2.1" and VN_BUILD "1034"; with
        // bCompleteVersionName, "5.2.1.1034.7" gives build "1034.7" rather than "1034". A name
        // with three or fewer parts is used whole, and build stays "0".
        String version = appVersionName;
        String build = "0";
        String[] ss = appVersionName.split("\\.");
        if (ss.length > 3) {
            build = ss[3];
            version = ss[0] + "." + ss[1] + "." + ss[2];
            if (bCompleteVersionName) {
                build = "";
                for (int i = 3; i < ss.length; ++i) {
                    build += ss[i];
                    if (i < ss.length - 1) {
                        build += ".";
                    }
                }
            }
        }

        String PT = UniSDKShell.getPt();
        String CHID = UniSDKShell.getChannel();

        String str = "";
        String rl = CommonSdkData.getScreenResolution(context);
        StringBuilder qua = new StringBuilder();

        qua.append("QV=1");
        qua.append("&PR=" + PR);
        qua.append("&PT=" + PT);
        qua.append("&CHID=" + CHID);

        // 编码失败时只返回这部分
        str = qua.toString();

        // Only RL, VN and SV are URL-encoded one by one; DV, MD, BD, MF and the platform id are
        // appended exactly as returned.
        try {
            rl = URLEncoder.encode(rl, "UTF-8");
            qua.append("&RL=" + rl);

            version = URLEncoder.encode(version, "UTF-8");
            qua.append("&VN=" + version);

            qua.append("&VN_CODE=" + appVersionCode);

            String os = android.os.Build.VERSION.RELEASE;
            os = URLEncoder.encode(os, "UTF-8");
            qua.append("&SV=" + os);
            qua.append("&DV=" + CommonDeviceUtils.getDevice());
            qua.append("&VN_BUILD=" + build);
            qua.append("&MD=" + CommonDeviceUtils.getModel(context));
            qua.append("&BD=" + CommonDeviceUtils.getBoard(context));
            qua.append("&MF=" + CommonDeviceUtils.getManufacturer());
            String platformId = CommonShellAPI.getInstance().getPlatformId();
            qua.append("&TVKPlatform=" + platformId);
            // Both callers here pass false and encode the whole string themselves after adding
            // more fields; with true, the whole query would be encoded here, turning each & and =
            // into escapes.
            if (bEncoding) {
                str = URLEncoder.encode(qua.toString(), "UTF-8");
                TVCommonLog.i(TAG, "getTvAppQUA, encode qua: " + str);
            } else {
                TVCommonLog.i(TAG, "getTvAppQUA, qua: " + qua.toString());
                str = qua.toString();
            }
        } catch (UnsupportedEncodingException e) {
            TVCommonLog.e(TAG, "getTvAppQUA UnsupportedEncodingException, ex: " + e.toString());
            TVCommonLog.i(TAG, "qua: " + str + ".");
        }
        return str;
    }

    /**
     * Returns null when nothing changes: empty qua, no SMARKET value set, the same value already
     * present, or no "&SMARKET=" found. Example: qua "...&SMARKET=AAA&PT=1" with stored "BBB"
     * finds the start at "&SMARKET=" and the end at the next '&', reads "AAA", and returns the
     * string with "&SMARKET=BBB".
     */
    private static String dealQuaMarketParam(String qua) {
        String newQua = null;
        if (!TextUtils.isEmpty(qua)) {
            String SMARKET = getValueFromSdk(CommonSdkData.SECOND_MARKET);
            if (!TextUtils.isEmpty(SMARKET)) {
                // qua是否包含二级渠道参数
                if (!qua.contains(CommonSdkData.SECOND_MARKET)) {
                    newQua = qua + "&" + CommonSdkData.SECOND_MARKET + "=" + SMARKET;
                } else { // 可能原始qua包含的二级渠道与实际渠道不匹配，如AAA，需要替换为BBB
                    try {
                        int start = qua.indexOf("&" + CommonSdkData.SECOND_MARKET + "=");
                        if (start >= 0) {
                            int end = qua.indexOf("&", start + 1);
                            if (end <= -1) {
                                end = qua.length();
                            }
                            // The +2 skips the '&' before the field name and the '=' after it.
                            String markStr = qua.substring(start + CommonSdkData.SECOND_MARKET.length() + 2, end);
                            if (!TextUtils.isEmpty(markStr) && !SMARKET.equals(markStr)) {
                                String beforeStr = "&" + CommonSdkData.SECOND_MARKET + "=" + markStr;
                                String afterStr = "&" + CommonSdkData.SECOND_MARKET + "=" + SMARKET;
                                // replace changes every copy of the old field text, not only the
                                // one that was found.
                                newQua = qua.replace(beforeStr, afterStr);
                                TVCommonLog.d(TAG, "### dealQuaMarketParam " + CommonSdkData.SECOND_MARKET + ": " + beforeStr + ", replace to: " + afterStr);
                            }
                        }
                    } catch (Exception e) {
                        TVCommonLog.e(TAG, "### dealQuaMarketParam, ex: " + e.toString());
                    }
                }
            }
        }
        return newQua;
    }

    /**
     * 获取上报QUA，按PR和版本名方式缓存，附带插件版本信息
     */
    public static String genMTAQUA(
            Context context,
            boolean needEncode,
            String PR,
            boolean bCompleteVersionName) {
        boolean print = false;
        String qua = "";
        // An empty PR falls back to the shell's PR, which then also names the cache entry.
        if (TextUtils.isEmpty(PR)) {
            PR = UniSDKShell.getPr();
        }
        // Lowercasing PR makes "ABC" and "abc" share one entry; the flag is in the key because it
        // changes VN_BUILD.
        String key = "self_" + PR.toLowerCase() + "_" + bCompleteVersionName;
        if (quaCache != null && quaCache.containsKey(key)) {
            qua = quaCache.get(key);
        } else {
            boolean encoding = false;
            qua = CommonSdkData.buildQua(
                    context,
                    PR,
                    "" + CommonSdkData.getVersionCode(context),
                    CommonSdkData.getVersionName(context),
                    encoding,
                    bCompleteVersionName);
            // PluginInfo is added before caching, so cache hits include it too.
            qua += "&PluginInfo=" + PluginUtils.getShellVersName() + "_" + PluginUtils.getShellVersCode();
            quaCache.put(key, qua);
            print = true;
        }

        String newQua;
        // Runs on cache hits as well, so a SMARKET value set after the first build is still
        // applied, and the rewritten string replaces the cached one.
        newQua = dealQuaMarketParam(qua);
        if (!TextUtils.isEmpty(newQua)) {
            qua = newQua;
            quaCache.put(key, qua);
            print = true;
        }
        // Encoding happens after caching, so the cache holds the plain form and both needEncode
        // choices share one entry.
        if (needEncode) {
            try {
                qua = URLEncoder.encode(qua, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                TVCommonLog.e(TAG, "genMTAQUA UnsupportedEncodingException, ex: " + e.toString());
            }
        }
        if (print) {
            TVCommonLog.i(TAG, "genMTAQUA, key: " + key + ", Qua: " + qua);
        }
        return qua;
    }

    // 插件使用的QUA，使用插件版本并附带应用版本信息，结果已编码
    public static String getPluginQUA(Context context) {
        String pr = UniSDKShell.getPr();
        String key = "plugin_" + pr.toLowerCase();
        boolean bCompleteVersionName = false;
        String qua = "";
        boolean print = false;
        if (quaCache != null && quaCache.containsKey(key)) {
            qua = quaCache.get(key);
        } else {
            // Here VN and VN_CODE come from the shell plugin and the app's own version goes into
            // AppInfo, the reverse of genMTAQUA's layout.
            String version = "" + PluginUtils.getShellVersCode();
            boolean encoding = false;
            qua = buildQua(
                    context,
                    pr,
                    version,
                    PluginUtils.getShellVersName(),
                    encoding,
                    bCompleteVersionName);
            qua += "&AppInfo=" + CommonSdkData.getVersionName(context) + "_" + CommonSdkData.getVersionCode(context);
            quaCache.put(key, qua);
            print = true;
        }

        // The result is always encoded, and unlike genMTAQUA no SMARKET handling is applied.
        try {
            qua = URLEncoder.encode(qua, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            TVCommonLog.e(TAG, "getPluginQUA UnsupportedEncodingException, ex: " + e.toString());
        }
        if (print) {
            TVCommonLog.i(TAG, "getPluginQUA, qua: " + qua);
        }
        return qua;
    }

    /**
     * Puts pay_level and platform again on every call and returns the shared map itself, so the
     * caller's changes to it are seen by getValueFromSdk. If CommonShellAPI cannot be loaded, the
     * error is logged and the map comes back without a new platform entry.
     */
    public static Map<String, String> getSDKInfo() {
        if (sdkValues == null) {
            sdkValues = new HashMap<>();
        }
        try {
            sdkValues.put("pay_level", String.valueOf(PAY_LEVEL));
            sdkValues.put("platform", CommonShellAPI.getInstance().getPlatformId());
        } catch (NoClassDefFoundError e) {
            Log.e(TAG, "getSDKInfo, ex: " + e.toString());
        }
        return sdkValues;
    }

    public static String getValueFromSdk(String key) {
        if (sdkValues == null) {
            sdkValues = new HashMap<>();
        }
        String value = "";
        if (TextUtils.isEmpty(key)) {
            TVCommonLog.e(TAG, "getValueFromSdk, key is empty.");
        } else {
            // Lowercasing matches setValue2Sdk, so lookups ignore case; a missing key gives "",
            // while a key stored with a null value gives null.
            key = key.toLowerCase();
            if (sdkValues.containsKey(key)) {
                value = sdkValues.get(key);
            }
        }
        return value;
    }

    public static void setValue2Sdk(String key, String value) {
        if (sdkValues == null) {
            sdkValues = new HashMap<>();
        }
        if (TextUtils.isEmpty(key)) {
            TVCommonLog.e(TAG, "setValue2Sdk, key is empty.");
        } else {
            key = key.toLowerCase();
            // A null or empty value is still stored and replaces any earlier one.
            if (!TextUtils.isEmpty(key)) {
                sdkValues.put(key, value);
            }
        }
    }
}
