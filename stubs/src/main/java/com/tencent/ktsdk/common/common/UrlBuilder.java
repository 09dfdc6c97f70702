/* Stand-in for the Tencent ktsdk UrlBuilder (not served by any registry): builds the SDK's request URLs; takes them from the project's CommonURLMng. */
package com.tencent.ktsdk.common.common;

public class UrlBuilder {

    /** http:// or https:// as the settings choose. */
    public static String getSchemePrefix() {
        return CommonURLMng.getUrlCommonPrefix();
    }

    /** Config CGI url, ending in '?'. */
    public static String getBaseUrl() {
        return CommonURLMng.getAllLocalConfigUrl();
    }

    /** tvskey auth url, ending in '?'. */
    public static String getAuthUrl() {
        return CommonURLMng.getTVSKeyUrl();
    }

    /** virtual-account session key url, ending in '?'. */
    public static String getVirtualAuthUrl() {
        return CommonURLMng.getVirtualTVSKeyUrl();
    }
}
