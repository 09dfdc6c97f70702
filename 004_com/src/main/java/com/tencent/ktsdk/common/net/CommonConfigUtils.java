package com.tencent.ktsdk.common.net;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;

public class CommonConfigUtils {

    // 平台标识常量
    public static int tvMoreCode = -1;
    public static String tvMoreName = "TVMORE";
    public static int snmoptCode = -1;
    public static String snmoptName = "SNMOPT";
    public static String konkaName = "KONKA";
    public static String kkcibnName = "KKCIBN";
    public static String tclName = "TCL";
    public static String letvcibnName = "LETVCIBN";
    public static String huaweiName = "HUAWEI";
    public static String videoName = "VIDEO";
    public static String launcherName = "LAUNCHER";
    // Platforms that always use player type 1, and the platform still allowed to store an account when login
    // cookies are enclosed (ConfigCounter.count == 1). No platform is known for them: empty names match none.
    public static String forcePlayerPtName = "";
    public static String forcePlayerPtAltName = "";
    public static String exemptPt = "";

    /**
     * Default of the "HTTPS_VERIFY_MODE" setting until the server config gives one: "1", verify.
     */
    public static String getDefaultHttpsVerifyMode() {
        return "1";
    }

    /**
     * Returns "1" only when the platform name equals "HUAWEI", ignoring case. Otherwise it returns
     * an empty string, never null.
     */
    public static String huaweiFlag() {
        if (huaweiName.equalsIgnoreCase(UniSDKShell.getPt())) {
            //华为
            return "1";
        } else {
            return "";
        }
    }

    /**
     * 检查是否禁用httpdns
     *
     * @return true表示禁用httpdns
     */
    public static boolean isHttpDnsDisabled() {
        // The checks run in order: init config, then the local switch, then proxy. The first one
        // that disables HttpDNS wins.
        if (UniSDKShell.getInitConfig().isDisableHttpDns()) {
            CommonLog.info("CommonConfigUtils", "### isDisableHttpDns disable return.");
            return true;
        }
        // When "use_httpdns" has never been stored it counts as true, so HttpDNS stays enabled.
        if (!CommonShellApi.getSharedBoolean("use_httpdns", true)) {
            CommonLog.info("CommonConfigUtils", "### isDisableHttpDns all local config disable return.");
            return true;
        } else if (NetworkSetting.hasAnyProxy()) {
            CommonLog.info("CommonConfigUtils", "### isDisableHttpDns return in proxy mode.");
            return true;
        } else {
            return false;
        }
    }

}
