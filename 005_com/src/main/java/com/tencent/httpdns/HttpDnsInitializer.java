/*
 * Sets up the HTTP DNS native layer once the SDK has a context, unless config, a local flag or
 * proxy mode turns it off. init first decides from the device API level and the app's target SDK
 * whether native hooks can be used. It then initializes HttpDNS and, with hooks, loads library
 * paths from config before enabling each hook. It routes HttpDNS logging and error reports into
 * the SDK's own recorder, picks a host list by license and sets up IPs. Without hooks it falls
 * back to the OkHttp resolver setup.
 */
package com.tencent.httpdns;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.common.LicenseConfig;
import com.tencent.ktsdk.common.common.ProxyUtils;
import com.tencent.ktsdk.common.log.LogRecorder;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.report.ReportParams;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpDnsInitializer {
    private static volatile HttpDnsInitializer instance = null;

    /**
     * Each early return leaves HttpDNS untouched; the checks run in order: context, init config,
     * the local flag, then proxy mode.
     */
    public static void init() {
        final Context context = UniSDKShell.getContext();
        if (context == null) {
            return;
        }
        if (UniSDKShell.getInitConfig().isDisableHttpDns()) {
            LogRecorder.i("HttpDNSInstance", "### initHttpDNS disable return.");
            return;
        }

        // The flag defaults to true, so a missing key keeps HTTP DNS enabled.
        boolean usehttpdnsconfig = CommonShellAPI.getBoolForKey("use_httpdns", true);
        if (!usehttpdnsconfig) {
            LogRecorder.i("HttpDNSInstance", "### initHttpDNS all local config disable return.");
            return;
        }

        //尝试取proxy
        if (ProxyUtils.isInProxyMode()) {
            LogRecorder.i("HttpDNSInstance", "### initHttpDNS return in proxy mode.");
            return;
        }

        // Native hooks are only used below API 24, or on API 24 when the app targets an older SDK
        int uiApiSdkVersion = Build.VERSION.SDK_INT;
        int targetSdkVersion = UniSDKShell.getContext().getApplicationInfo().targetSdkVersion;
        LogRecorder.i("HttpDNSInstance", "### initHttpDNS apiSdkVersion:" + uiApiSdkVersion + ", targetSdkVersion:" + targetSdkVersion);
        boolean isSupportHook;
        // Example: API 24 with target 23 gives hooks; API 24 with target 24, or any API above 24,
        // gives none.
        if ((uiApiSdkVersion > 24 || (uiApiSdkVersion == 24 && targetSdkVersion >= 24))) {
            isSupportHook = false;
            LogRecorder.e("HttpDNSInstance", "### initHttpDNS not support hook.");
        } else {
            isSupportHook = true;
        }

        LogRecorder.i("HttpDNSInstance", "initHttpDNS started !!");
        // Only UnsatisfiedLinkError is caught, so a missing native library or symbol is logged;
        // the calls that already ran before it are not undone here.
        try {
            HttpDNS.init(context, isSupportHook);
            if (isSupportHook) {
                // The library paths are set before any enable call below, so each hook is enabled
                // only after its paths are known.
                initHookSoPaths();
                HttpDNS.enableConnectHook();
                // The strcmp hook is added only below API 21; the other three hooks run whenever
                // hooks are supported.
                if (Build.VERSION.SDK_INT < 21) {
                    HttpDNS.enableStrcmpHook();
                }
                HttpDNS.enableDnsHook();
                HttpDNS.enableWebviewHook();
            }
            HttpDNS.setLogger(new HttpDNS.HttpDnsLogger() {
                @Override
                public void log(int level, String tag, String msg) {
                    // Levels use android.util.Log constants; a level matching none of the five
                    // cases is not forwarded.
                    switch (level) {
                        case Log.VERBOSE: {
                            LogRecorder.v(tag,msg);
                            break;
                        }
                        case Log.DEBUG: {
                            LogRecorder.d(tag,msg);
                            break;
                        }
                        case Log.INFO: {
                            LogRecorder.i(tag,msg);
                            break;
                        }
                        case Log.WARN: {
                            LogRecorder.w(tag,msg);
                            break;
                        }
                        case Log.ERROR: {
                            LogRecorder.e(tag,msg);
                            break;
                        }
                    }
                }
            });
            HttpDNS.setReporter(new HttpDNS.HookReporter() {
                @Override
                public void report(int errorCount, String errorCode, int errorType, String errorMsg, String domainName, Properties extras) {
                    String recordCommand = "";
                    // Example: domain "a.example" with extras {x=1} gives
                    // "a.example&properties={x=1}".
                    recordCommand += domainName + "&properties=" + extras.toString();
                    ReportParams.report(context, 4, "httpdns", 1008, errorType, recordCommand, null, null);
                }
            });

            String licenseKey = UniSDKShell.getLicense();
            String[] supportedHost;
            // The license picks one of five host lists; each holds the same first four entries and
            // ends with a license-specific host, and the fourth-partner list omits ".gtimg.com".
            if (LicenseConfig.isFirstPartnerLicense(licenseKey)) {
                supportedHost = new String[]{".qq.com", ".qlogo.cn", ".gtimg.cn", ".qpic.cn", ".gtimg.com", "cp81.ott.cibntv.net"};
            } else if (LicenseConfig.isSecondPartnerLicense(licenseKey)) {
                supportedHost = new String[]{".qq.com", ".qlogo.cn", ".gtimg.cn", ".qpic.cn", ".gtimg.com", "t002.ottcn.com"};
            } else if (LicenseConfig.isThirdPartnerLicense(licenseKey)) {
                supportedHost = new String[]{".qq.com", ".qlogo.cn", ".gtimg.cn", ".qpic.cn", ".gtimg.com", "aiseet.atianqi.com"};
            } else if (LicenseConfig.isFourthPartnerLicense(licenseKey)) {
                supportedHost = new String[]{".qq.com", ".qlogo.cn", ".gtimg.cn", ".qpic.cn", "ott.video.qq.com"};
            } else {
                supportedHost = new String[]{".qq.com", ".qlogo.cn", ".gtimg.cn", ".qpic.cn", ".gtimg.com", "ptyg.gitv.tv"};
            }
            HttpDNS.setSupportedHost(supportedHost);
            // The two save hosts come from the LicenseConfig singleton, not from the license
            // branch above.
            HttpDNS.setSupportedSaveHost(new String[]{LicenseConfig.getInstance().getFirstSaveHost(), LicenseConfig.getInstance().getSecondSaveHost()});

            // The URL is built by HttpDNS itself and handed back to it as its setting.
            HttpDNS.setBGPIPUrl(HttpDNS.makeBGPIPRequestUrl());

            HttpDNS.initIPList();

            // The OkHttp resolver is set up only when no hooks were enabled.
            if (!isSupportHook) {
                HttpDNS.initOkHttpDnsResolver();
            }
        } catch (UnsatisfiedLinkError e) {
            LogRecorder.e("HttpDNSInstance", "initHttpDNS failed !! errormsg : " + e.getMessage());
        }
    }

    private static void initHookSoPaths() {
        // The config value is a JSON object whose keys name each library; an empty value leaves
        // every path null.
        String hook_path = CommonShellAPI.getStringForKey("hook_all_sopath", "");
        String libcSoPath = null;
        String libJavacoreSoPath = null;
        String libAndroidRuntimeSoPath = null;
        String webviewsopath = null;
        String externalCommSoPath = null;

        try {
            // Invalid JSON throws in the constructor before any field is read, so all paths stay
            // null; a missing key gives an empty string from optString rather than null.
            if (!TextUtils.isEmpty(hook_path)) {
                JSONObject pathjson = new JSONObject(hook_path);
                libcSoPath = pathjson.optString("libc");
                libJavacoreSoPath = pathjson.optString("libjavacore");
                libAndroidRuntimeSoPath = pathjson.optString("libandroid_runtime");
                webviewsopath = pathjson.optString("webview");
                externalCommSoPath = pathjson.optString("externals_comm");
            }
        } catch (JSONException e) {
            LogRecorder.e("HttpDNSInstance", "initHttpDnsAllHookPath error");
        }
        LogRecorder.i("HttpDNSInstance", "initHttpDnsAllHookPath libcSoPath=" + libcSoPath + " libJavacoreSopath=" + libJavacoreSoPath + " libAndroidRuntimeSoPath="
                + libAndroidRuntimeSoPath + " webviewsopath=" + webviewsopath + " externalCommSoPath=" + externalCommSoPath);
        // The paths are passed even when null or empty.
        HttpDNS.initHookCommSoPaths(libcSoPath, libJavacoreSoPath, libAndroidRuntimeSoPath, externalCommSoPath);
        HttpDNS.initHookWebviewSoPath(webviewsopath);
    }
}
