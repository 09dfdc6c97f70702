/* Stand-in for the Tencent ktsdk LicenseConfig (not served by any registry): sorts the SDK licence names into the partner groups and names the license hosts whose DNS answers are kept; built on the project's LicenseHostMng. */
package com.tencent.ktsdk.common.common;

import com.tencent.ktsdk.common.net.LicenseHostMng;

public class LicenseConfig {

    private static volatile LicenseConfig instance;

    private LicenseConfig() {
    }

    public static LicenseConfig getInstance() {
        if (instance == null) {
            synchronized (LicenseConfig.class) {
                if (instance == null) {
                    instance = new LicenseConfig();
                }
            }
        }
        return instance;
    }

    /** CIBN / CIBNTV. */
    public static boolean isFirstPartnerLicense(String license) {
        return LicenseHostMng.isCibn(license);
    }

    /** CNTV. */
    public static boolean isSecondPartnerLicense(String license) {
        return LicenseHostMng.isCntv(license);
    }

    /** SNM. */
    public static boolean isThirdPartnerLicense(String license) {
        return LicenseHostMng.isSnm(license);
    }

    /** SARFT. */
    public static boolean isFourthPartnerLicense(String license) {
        return LicenseHostMng.isSarft(license);
    }

    /** The license's tv (API) host. */
    public String getFirstSaveHost() {
        return LicenseHostMng.getInstance().getTvHost();
    }

    /** The license's vv (play) host. */
    public String getSecondSaveHost() {
        return LicenseHostMng.getInstance().getVvHost();
    }
}
