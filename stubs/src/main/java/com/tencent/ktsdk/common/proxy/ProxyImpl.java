/* Stand-in for the Tencent ktsdk itself (the implementation the shell loads from Tencent's plugin dex; not served by any
   registry). The shell's ProxyManager loads this class by name when no plugin apk is installed. A plain local SDK:
   a GUID made once per device and kept, QUA built from the app's own values (product, channel, version) and the device's (DV, MD, BD),
   sign-in/VIP charge never logged in (no events), reports dropped, no player, server config and log upload absent. */
package com.tencent.ktsdk.common.proxy;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.PreloadInterface;
import com.tencent.ktsdk.main.sdkinterface.QueryInfoInterface;
import com.tencent.ktsdk.main.sdkinterface.ReportInterface;
import com.tencent.ktsdk.main.sdkinterface.RotateInterface;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.sdkinterface.player.HwtvPlayerMgr;
import com.tencent.ktsdk.main.sdkinterface.player.KttvSDKMgr;
import com.tencent.ktsdk.main.shellmodule.UniSdkEnvironment;
import com.tencent.ktsdk.main.shellmodule.UniSdkProxyExternal;
import com.tencent.ktsdk.main.shellmodule.UniSdkProxyInner;
import com.tencent.ktsdk.main.shellmodule.UniSdkStateObservable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ProxyImpl implements UniSdkProxyExternal, UniSdkProxyInner {
    private static final String TAG = "ProxyImpl";
    private static final String PREFS = "ktsdk_local";
    private static final String KEY_GUID = "guid";

    private final Map<String, String> values = new ConcurrentHashMap<>();
    private final Map<String, String> deviceFunctionDefaults = new ConcurrentHashMap<>();
    private volatile String guid = "";

    /** Never logged in: observers are kept, but no login or expiry event ever comes. */
    private final VipChargeInterface vipCharge = new VipChargeInterface() {
        private final List<VipChargeObserver> observers = new ArrayList<>();
        private final VipChargeObservable observable = new VipChargeObservable() {
            @Override
            public void registerObserver(VipChargeObserver observer) {
                synchronized (observers) {
                    if (observer != null && !observers.contains(observer)) {
                        observers.add(observer);
                    }
                }
            }
        };

        @Override
        public VipChargeObservable getVipChargeObservable() {
            return observable;
        }
    };

    /** Reports are dropped. */
    private final ReportInterface report = new ReportInterface() {
        @Override
        public void mtaReport(String json) {
        }
    };

    private ProxyImpl() {
    }

    // ---- inner ----

    @Override
    public void initUniSdk() {
        String id = loadOrMakeGuid();
        UniSdkStateObservable.getInstance().notifyObserver(UniSDKShell.UniSdkState.ON_STATE_GUID_OBTAINED, id, null, null);
    }

    private synchronized String loadOrMakeGuid() {
        if (TextUtils.isEmpty(guid)) {
            Context context = UniSDKShell.getContext();
            SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String id = sp.getString(KEY_GUID, "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString(KEY_GUID, id).apply();
            }
            guid = id;
        }
        return guid;
    }

    @Override
    public String getUniSdkVersion() {
        return UniSdkEnvironment.getHostAllVersionName();
    }

    @Override
    public String getUniSdkPlayerVersion() {
        return "";
    }

    @Override
    public String getPlaySdkVersion() {
        return "";
    }

    @Override
    public String getLicenseDomain() {
        return "";
    }

    @Override
    public String getHttpOrHttpsPrefix() {
        return "https://";
    }

    @Override
    public long getSdkVersionCode() {
        return UniSdkEnvironment.getHostVersionCode();
    }

    @Override
    public String getSdkVersionName() {
        return UniSdkEnvironment.getHostAllVersionName();
    }

    // ---- external ----

    @Override
    public String getGuid() {
        return loadOrMakeGuid();
    }

    @Override
    public String getGuidToken() {
        return "";
    }

    /** QV, PR, PT, CHID from the init config; version and device from the app and the system. */
    @Override
    public String getQua(String appName) {
        Context context = UniSDKShell.getContext();
        String versionName = "";
        long versionCode = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName == null ? "" : pi.versionName;
            versionCode = pi.versionCode;
        } catch (Exception e) {
            Log.w(TAG, "getQua: " + e);
        }
        String pr = UniSDKShell.getPr();
        StringBuilder sb = new StringBuilder();
        sb.append("QV=1");
        sb.append("&PR=").append(TextUtils.isEmpty(pr) ? "VIDEO" : pr.toUpperCase());
        sb.append("&PT=").append(UniSDKShell.getPt());
        sb.append("&CHID=").append(UniSDKShell.getChannel());
        sb.append("&VN=").append(encode(versionName));
        sb.append("&VN_CODE=").append(versionCode);
        sb.append("&SV=").append(encode(Build.VERSION.RELEASE));
        sb.append("&SI=").append(Build.VERSION.SDK_INT);
        sb.append("&DV=").append(encode(Build.DEVICE));
        sb.append("&MD=").append(encode(Build.MODEL));
        sb.append("&BD=").append(encode(Build.BOARD));
        sb.append("&MF=").append(encode(Build.MANUFACTURER));
        if (!TextUtils.isEmpty(appName)) {
            sb.append("&APP=").append(encode(appName));
        }
        return sb.toString();
    }

    @Override
    public String getPluginUpgradeQua() {
        return getQua(null);
    }

    @Override
    public String getEncodeQua(String qua) {
        return encode(qua);
    }

    private static String encode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    @Override
    public String getPlatformId() {
        return "";
    }

    @Override
    public String getReportCommonField() {
        return "";
    }

    @Override
    public ReportInterface getReportObj() {
        return report;
    }

    @Override
    public VipChargeInterface getVipChargeObj() {
        return vipCharge;
    }

    @Override
    public String getValueFromSdk(String key) {
        String v = key == null ? null : values.get(key);
        return v == null ? "" : v;
    }

    @Override
    public void setValue2Sdk(String key, String value) {
        if (key != null) {
            if (value == null) {
                values.remove(key);
            } else {
                values.put(key, value);
            }
        }
    }

    @Override
    public String getDeviceFunctionItem(String key) {
        String v = key == null ? null : deviceFunctionDefaults.get(key);
        return v == null ? "" : v;
    }

    @Override
    public void setDefaultDeviceFunctionItem(String key, String value) {
        if (key != null && value != null) {
            deviceFunctionDefaults.put(key, value);
        }
    }

    @Override
    public String getServerConfigItem(String key) {
        return "";
    }

    @Override
    public RotateInterface getRotateObj() {
        return null;
    }

    @Override
    public QueryInfoInterface getQueryInterface() {
        return null;
    }

    @Override
    public KttvSDKMgr getPlayerObj() {
        return null;
    }

    @Override
    public HwtvPlayerMgr getHWPlayerObj() {
        return null;
    }

    @Override
    public PreloadInterface getPreloadObj() {
        return null;
    }

    @Override
    public boolean initPlayerSdk() {
        return false;
    }

    @Override
    public void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    @Override
    public void notifyAppToFront() {
    }

    @Override
    public void notifyAppToBack() {
    }

    @Override
    public void setSubModel(String subModel) {
        setValue2Sdk("subModel", subModel);
    }

    @Override
    public void initTxVideoArea() {
    }

    /** There is no log server: the upload answers failed. */
    @Override
    public void triggerUploadLog(TvTencentSdk.OnLogUploadListener listener) {
        if (listener != null) {
            listener.onLogUpload(false);
        }
    }

    @Override
    public Map<String, String> getSDKInfo() {
        Map<String, String> info = new HashMap<>();
        info.put("guid", getGuid());
        info.put("qua", getQua(null));
        info.put("version", getSdkVersionName());
        return info;
    }

    @Override
    public void flushDailyLog(boolean insertLog) {
    }

    @Override
    public String callProxyFunction(String functionName, String paramJson) {
        return "";
    }
}
