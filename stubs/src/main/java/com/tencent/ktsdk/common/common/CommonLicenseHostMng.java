/* Stand-in for the Tencent ktsdk CommonLicenseHostMng (not served by any registry): the older name of the license host table; answers from the project's common.net.LicenseHostMng. */
package com.tencent.ktsdk.common.common;

import com.tencent.ktsdk.common.domain.DomainHelper;
import com.tencent.ktsdk.common.net.ApiUrls;
import com.tencent.ktsdk.common.net.LicenseHostMng;
import com.tencent.ktsdk.main.UniSDKShell;

public class CommonLicenseHostMng {

    private static volatile CommonLicenseHostMng instance;

    private CommonLicenseHostMng() {
    }

    public static CommonLicenseHostMng getInstance() {
        if (instance == null) {
            synchronized (CommonLicenseHostMng.class) {
                if (instance == null) {
                    instance = new CommonLicenseHostMng();
                }
            }
        }
        return instance;
    }

    /** Player host config (JSON) for a license. */
    public static String getPlayerHostConfig(String license) {
        return LicenseHostMng.getHostConfig(license);
    }

    /** The license's tv host, e.g. "tv." + play domain. */
    public String getHost() {
        return LicenseHostMng.getInstance().getTvHost();
    }

    public String getTvlogHost() {
        return LicenseHostMng.getInstance().getTvlogHost();
    }

    public String getBtraceHost() {
        return LicenseHostMng.getInstance().getBtraceHost();
    }

    /** Host of the MTA/odk stat reports: the license's mtrace host (the player config's "mta_host"). */
    public String getOdkHost() {
        // a run on this machine (-Dcboxtv.server) sends the reports to the stand-in, the tv host
        if (!android.text.TextUtils.isEmpty(System.getProperty("cboxtv.server"))) {
            return LicenseHostMng.getInstance().getTvHost();
        }
        return DomainHelper.getHttpConfigDomain("mtrace.play." + LicenseHostMng.getPlayDomain(UniSDKShell.getLicense()));
    }

    /** MID requests go to the license's MTA host. */
    public String getMidRequestUrl() {
        return ApiUrls.getScheme() + getOdkHost();
    }

    public String getBuglyReportUrl() {
        return LicenseHostMng.getInstance().getRqdUrl();
    }
}
