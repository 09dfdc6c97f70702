/*
 * Builds and caches the QUA query string that describes this app, the running plugin and the
 * device to servers, and keeps a small lowercase key-value store. genMtaQua and buildPluginQua
 * look up an unencoded string in the shared quaCache by a key made from pr and their flags, build
 * it once through buildTvAppQua on a miss, and URL-encode the whole string only on the way out.
 * genMtaQua also passes every result, cached or fresh, through dealMarketParam, which adds or
 * rewrites the SMARKET field from the key-value store. A market set later through setValue2Sdk
 * therefore still reaches strings that are already cached. Version name, version code and package
 * name are read lazily from the package manager and kept in static fields.
 */
package com.tencent.ktsdk.common.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.shellmodule.UniSdkEnvironment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CommonSdkData {
    private static final String TAG = "CommonSdkData";

    /**
     * Zero means not read yet; a failed lookup leaves it at zero, so the next call tries again.
     */
    private static int cachedVersionCode = 0;
    private static String cachedVersionName = "";

    private static String packageName = "";

    /**
     * Reads the package name from the shell's context on first use and keeps it; an empty result
     * is fetched again on the next call.
     */
    public static String getPackageName2() {
        if (TextUtils.isEmpty(packageName)) {
            Context context = UniSDKShell.getContext();
            packageName = context.getPackageName();
        }
        return packageName;
    }

    /**
     * Created lazily by whichever accessor runs first; keys are lowercased on write and on read,
     * so "SMARKET" and "smarket" name the same entry.
     */
    private static HashMap<String, String> sdkInfo;

    /**
     * Builds width*height in pixels from the current display metrics, e.g. "1920*1080"; a null
     * context gives an empty string.
     */
    public static String getScreenResolution(Context context) {
        if (context == null) {
            return "";
        }
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        StringBuilder sb = new StringBuilder();
        sb.append(width);
        sb.append("*");
        sb.append(height);
        return sb.toString();
    }

    /**
     * Returns the URL-encoded, non-simplified plugin QUA, which shares the "plugin_<pr>" cache
     * entry with buildPluginQua.
     */
    public static String getPluginQua(Context context) {
        return buildPluginQua(context, true, false);
    }

    public static String getVersionName(Context context) {
        if (!TextUtils.isEmpty(cachedVersionName)) {
            return cachedVersionName;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            cachedVersionName = packageInfo.versionName;
            return cachedVersionName;
        } catch (Exception e) {
            CommonLog.error(TAG, "Exception: " + e);
        }

        return "0.0.0.0";
    }

	private static final String MARKET_FLAG = "SMARKET";
	/**
	 * 处理Qua中的market字段的参数
	 *
	 * @param qua            原有qua
	 * @return Qua字符串
	 */
	private static String dealMarketParam(String qua) {
		// A null result means "keep qua as it is". That covers an empty qua, no stored market, a
		// market equal to the one already present, and SMARKET appearing without a preceding "&".
		String dealQua = null;
		if (TextUtils.isEmpty(qua)) {
			return dealQua;
		}

		String market = getValueFromSdk(MARKET_FLAG);
		if (TextUtils.isEmpty(market)) {
			return dealQua;
		}

		// Example: "QV=1&PR=VIDEO" with market "m1" becomes "QV=1&PR=VIDEO&SMARKET=m1".
		if (!qua.contains(MARKET_FLAG)) {
			// 该QUA中没有SMARKET，直接插入到末尾
			StringBuilder sb = new StringBuilder(qua);
			sb.append("&").append(MARKET_FLAG).append("=").append(market);
			dealQua = sb.toString();
		} else {
			// 该QUA中有包含SMARKET，需要比较两者是否一致，不一致就替换下，一致就不处理了
			try {
				// The index points at the "&" of "&SMARKET="; that prefix is 1 + 7 + 1 = 9
				// characters, so the value starts at lastIntIndex + 9.
				int lastIntIndex = qua.indexOf("&" + MARKET_FLAG + "=");
				if (lastIntIndex >= 0) {
					// 解析出SMARKET的值
					int nextAndIndex = qua.indexOf("&", lastIntIndex + 1); // SMARKET后面一个&
					// Example: in "A=1&SMARKET=m1&B=2" the prefix starts at 3, the value at 12,
					// and the next "&" at 14, giving midTail "m1". With no later "&", the value
					// runs to the end of the string.
					String midTail = qua.substring((lastIntIndex + (MARKET_FLAG.length() + 1) + 1),
									(nextAndIndex > -1 ? nextAndIndex : qua.length()));

					if (!TextUtils.isEmpty(midTail) && !market.equals(midTail)) {
						String oldMarket = ("&" + MARKET_FLAG + "=") + (midTail);
						String newMarket = ("&" + MARKET_FLAG + "=") + (market);
						dealQua = qua.replace(oldMarket, newMarket);
						CommonLog.info(TAG, "### dealQuaMarketParam SMARKET: " + oldMarket + ", replace to: " + newMarket);
					}
				}
			} catch (Exception e) {
				CommonLog.error(TAG, "### dealQuaMarketParam, ex: " + e.toString());
			}
		}

		return dealQua;
	}

    /**
     * Only positive codes are cached; on failure 0 is returned and the lookup repeats on the next
     * call.
     */
    public static int getVersionCode(Context context) {
        if (cachedVersionCode > 0) {
            return cachedVersionCode;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            cachedVersionCode = packageInfo.versionCode;
            return cachedVersionCode;
        } catch (Exception e) {
            CommonLog.error(TAG, "Exception: " + e);
        }

        return 0;
    }

    /**
     * Appends fields in a fixed order: QV, PR, PT, CHID, RL, VN, VN_CODE, SV, SI, VN_BUILD, then
     * the optional device and host block, and finally TVKPlatform. Only the resolution, version
     * name and OS release are URL-encoded here; the other values go in as they are.
     */
    private static String buildTvAppQua(boolean is5K5, String pr,
                                        String versionCode, String versionName, boolean autoUpgrade) {
        Context context = UniSDKShell.getContext();

        String simpleVersionName = versionName;
        // The dotted version name is split once, and the parts are passed to UniSdkEnvironment for
        // both the VN value and the VN_BUILD value.
        String[] arr = versionName.split("\\.");
        simpleVersionName = UniSdkEnvironment.getVersionName(simpleVersionName, arr);
        String buildVersion = UniSdkEnvironment.getVersionBuild(arr, autoUpgrade);

        // An empty pr becomes "VIDEO"; otherwise it is upper-cased, so "video" and "VIDEO" give
        // the same PR field.
        if (TextUtils.isEmpty(pr)) {
            pr = "VIDEO";
        } else {
            pr = pr.toUpperCase();
        }

        // 屏幕分辨率
        String reslution = getScreenResolution(context);

        StringBuilder sb = new StringBuilder();
        sb.append("QV");
        sb.append("=");
        sb.append("1");
        sb.append("&PR=");
        sb.append(pr);

        // PT参数
        String pt = UniSDKShell.getPt();
        sb.append("&PT=");
        sb.append(pt);

        String channelId = UniSDKShell.getChannel();
        sb.append("&CHID=");
        sb.append(channelId);

        // Snapshot of the QV/PR/PT/CHID prefix; it is returned alone if any encoding step throws
        // UnsupportedEncodingException.
        String quaVersion = sb.toString();
        try {
            sb.append("&RL=");
            sb.append(URLEncoder.encode(reslution, "UTF-8"));

            // 版本号
            sb.append("&VN=");
            sb.append(URLEncoder.encode(simpleVersionName, "UTF-8"));

            sb.append("&VN_CODE=");
            sb.append(versionCode);

            // Android的系统版本号（安卓的系统版本号）
            sb.append("&SV=");
            sb.append(URLEncoder.encode(android.os.Build.VERSION.RELEASE, "UTF-8"));

            sb.append("&SI=");
            sb.append(android.os.Build.VERSION.SDK_INT);

            // 工程Build号
            sb.append("&VN_BUILD=");
            String buildNumber = buildVersion;
            sb.append(buildNumber);

            // When is5K5 is true, the device fields (DV, MD, BD, DE, MF) and the HOST_* fields are
            // left out. buildPluginQua passes streamIsHevc in this position.
            if (!is5K5) {
                sb.append("&DV=");
                sb.append(DeviceUtils.getDevice());

                // 机器型号
                sb.append("&MD=");
                sb.append(DeviceUtils.getVRomModel(context));

                // 板卡号BD
                sb.append("&BD=");
                sb.append(DeviceUtils.getBoard(context));

                sb.append("&DE=");
                sb.append(DeviceUtils.getTvSeries(context));

                // 厂商MF
                sb.append("&MF=");
                sb.append(DeviceUtils.getManufacturer());

                sb.append("&HOST_API=");
                sb.append(UniSdkEnvironment.getHostApiVersion());
                sb.append("&HOST_VN=");
                sb.append(UniSdkEnvironment.getHostVersionName());
                sb.append("&HOST_VC=");
                sb.append(UniSdkEnvironment.getHostVersionCode());
                sb.append("&HOST_VB=");
                sb.append(UniSdkEnvironment.getHostVersionBuild());
            }

            sb.append("&TVKPlatform=");
            sb.append(CommonShellApi.getPlatform());
            CommonLog.info(TAG, "getTvAppQUA, qua: " + sb.toString());

            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            CommonLog.error(TAG, "getTvAppQUA UnsupportedEncodingException, ex: " + e.toString());
        }
        CommonLog.info(TAG, "qua: " + quaVersion + ".");
        return quaVersion;
    }

    /**
     * Keys are "self_<pr>_<autoUpgrade>", "plugin_<pr>" and "plugin_<pr>_simplify", with pr
     * lowercased. Values are stored unencoded, and this class never removes an entry.
     */
    private static ConcurrentHashMap<String, String> quaCache = new ConcurrentHashMap<>();
    public static String genMtaQua(Context context, boolean needEncode, String pr, boolean autoUpgrade) {
        if (TextUtils.isEmpty(pr)) {
            pr = UniSDKShell.getPr();
        }

        // Example: pr "VIDEO" with autoUpgrade true gives the key "self_video_true".
        String quaCacheKey = "self_" + pr.toLowerCase() + "_" + autoUpgrade;
        boolean needLog = false;
        String qua;
        if (quaCache.containsKey(quaCacheKey)) {
            qua = quaCache.get(quaCacheKey);
        } else {
            // Version values come from the host package through the package manager, while
            // PluginInfo below comes from the running plugin.
            int versionCode = getVersionCode(context);
            String versionName = getVersionName(context);
            qua = buildTvAppQua(false, pr, versionCode + "", versionName, autoUpgrade);

            qua = qua + "&PluginInfo=" + UniSdkEnvironment.getRunningAllVersionName() + "_" + UniSdkEnvironment.getRunningVersionCode();

            qua = qua + "&AppInfo=" + getVersionName(context) + "_" + getVersionCode(context);
            quaCache.put(quaCacheKey, qua);
            needLog = true;
        }

		// This runs on cache hits too. A rewritten string is stored back, so later calls already
		// carry the market, dealMarketParam returns null for them, and the cached value stays.
		String dealMarketQua = dealMarketParam(qua);
		if (!TextUtils.isEmpty(dealMarketQua)) {
			qua = dealMarketQua;
			quaCache.put(quaCacheKey, qua);
			needLog = true;
		}

        // Encoding happens after caching, so the cache always holds plain text; if encoding fails,
        // the plain string is returned.
        if (needEncode) {
            try {
                qua = URLEncoder.encode(qua, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                CommonLog.error(TAG, "genMTAQUA UnsupportedEncodingException, ex: " + e.toString());
            }
        }
        if (needLog) {
            CommonLog.info(TAG, "genMTAQUA, key: " + quaCacheKey + ", Qua: " + qua);
        }
        return qua;
    }

    /**
     * Takes pr from UniSDKShell and versions from the running plugin. streamIsHevc selects a
     * separate "_simplify" entry that has no device/host block and no AppInfo suffix. Unlike
     * genMtaQua, no market handling is done.
     */
    public static String buildPluginQua(Context context, boolean needEncode, boolean streamIsHevc) {
        String pr = UniSDKShell.getPr();

        boolean needLog = false;
        String qua;

        String quaCacheKey;
        if (streamIsHevc) {
            quaCacheKey = "plugin_" + pr.toLowerCase() + "_simplify";
        } else {
            quaCacheKey = "plugin_" + pr.toLowerCase();
        }

        if (quaCache.containsKey(quaCacheKey)) {
            qua = quaCache.get(quaCacheKey);
        } else {
            String versionCode = "" + UniSdkEnvironment.getRunningVersionCode();
            String versionName = UniSdkEnvironment.getRunningAllVersionName();
            qua = buildTvAppQua(streamIsHevc, pr, versionCode, versionName, false);
            if (!streamIsHevc) {
                qua = qua + "&AppInfo=" + getVersionName(context) + "_" + getVersionCode(context);
            }
            quaCache.put(quaCacheKey, qua);
            needLog = true;
        }

        if (needEncode) {
            try {
                qua = URLEncoder.encode(qua, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                CommonLog.error(TAG, "getPluginQUA UnsupportedEncodingException, ex: " + e.toString());
            }
        }
        if (needLog) {
            CommonLog.info(TAG, "getPluginQUA, qua: " + qua);
        }
        return qua;
    }

    /**
     * Rewrites pay_level and platform on every call and returns the live map rather than a copy,
     * so later setValue2Sdk calls show through it. A NoClassDefFoundError during these puts is
     * logged, and the map is returned anyway.
     */
    static Map<String, String> getSdkInfo() {
        if (sdkInfo == null) {
            sdkInfo = new HashMap<>();
        }
        try {
            sdkInfo.put("pay_level", "2");
            sdkInfo.put("platform", CommonShellApi.getPlatform());
        } catch (NoClassDefFoundError error) {
            CommonLog.error(TAG, "getSDKInfo, ex: " + error.toString());
        }
        return sdkInfo;
    }

    /**
     * The four device keys are matched case-insensitively and answered from DeviceUtils at call
     * time, never from the map. A null or empty key fails every match and returns "", as does an
     * unknown key.
     */
    static String getValueFromSdk(String key) {
        if ("kt_sdk_key_android_id".equalsIgnoreCase(key)) {
            return DeviceUtils.getAndroidId();
        } else if ("kt_sdk_key_build_model".equalsIgnoreCase(key)) {
            return DeviceUtils.getModel();
        } else if ("kt_sdk_key_wifi_mac".equalsIgnoreCase(key)) {
            return DeviceUtils.getWifiMacAddress(UniSDKShell.getContext());
        } else if ("kt_sdk_key_eth_mac".equalsIgnoreCase(key)) {
            return DeviceUtils.getEthernetMacAddress(UniSDKShell.getContext());
        }

        if (sdkInfo == null) {
            sdkInfo = new HashMap<>();
        }
        if (TextUtils.isEmpty(key)) {
            CommonLog.error(TAG, "getValueFromSdk, key is empty.");
            return "";
        }

        key = key.toLowerCase();
        if (sdkInfo.containsKey(key)) {
            return sdkInfo.get(key);
        }
        return "";
    }

    /**
     * An empty key is logged and dropped. A null value is stored as given and is later returned as
     * null by getValueFromSdk.
     */
    static void setValue2Sdk(String key, String value) {
        if (sdkInfo == null) {
            sdkInfo = new HashMap<>();
        }
        if (TextUtils.isEmpty(key)) {
            CommonLog.error(TAG, "setValue2Sdk, key is empty.");
            return;
        }
        key = key.toLowerCase();
        sdkInfo.put(key, value);
    }
}
