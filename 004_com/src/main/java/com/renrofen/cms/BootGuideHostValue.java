/*
 * Resolves a service key such as "SEARCH" or "CMS" to an okhttp HttpUrl by parsing the base URL
 * string that BootGuide.getBaseUrl returns for that same key, and reports which keys need extra
 * request parameters. needDMLParam is true only for "CMS", and needVersionParam is true for
 * "SEARCH" and "CMS". getVersionName and getVersionCode read the installed package's version
 * through PackageManager. All members are static, and the private constructor keeps the class from
 * being instantiated.
 */
package com.renrofen.cms;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.renrofen.log.TvLogHelper;

import okhttp3.HttpUrl;

final class BootGuideHostValue {
    private BootGuideHostValue() {

    }

    /**
     * Every named case and the default pass the key unchanged to BootGuide.getBaseUrl, so any key,
     * listed or not, resolves the same way. HttpUrl.parse returns null when the string is not a
     * well-formed http or https URL, so callers must handle a null result. A null key throws
     * NullPointerException from the string switch.
     */
    public static HttpUrl get(String surr){
        switch (surr) {
            case "SEARCH":
                return HttpUrl.parse(BootGuide.getBaseUrl("SEARCH"));
            case "CMS":
                return HttpUrl.parse(BootGuide.getBaseUrl("CMS"));
            case "RECOMMEND":
                return HttpUrl.parse(BootGuide.getBaseUrl("RECOMMEND"));
            case "PRODUCT":
                return HttpUrl.parse(BootGuide.getBaseUrl("PRODUCT"));
            case "PAY":
                return HttpUrl.parse(BootGuide.getBaseUrl("PAY"));
            case "BOOT_GUIDE":
                return HttpUrl.parse(BootGuide.getBaseUrl("BOOT_GUIDE"));
            case "AD":
                return HttpUrl.parse(BootGuide.getBaseUrl("AD"));
            case "USER":
                return HttpUrl.parse(BootGuide.getBaseUrl("USER"));
            case "PERMISSTION_CHECK":
                return HttpUrl.parse(BootGuide.getBaseUrl("PERMISSTION_CHECK"));
            case "LOG":
                return HttpUrl.parse(BootGuide.getBaseUrl("LOG"));
            case "CDN":
                return HttpUrl.parse(BootGuide.getBaseUrl("CDN"));
            case "POINT":
                return HttpUrl.parse(BootGuide.getBaseUrl("POINT"));
            case "IS_ORIENTED":
                return HttpUrl.parse(BootGuide.getBaseUrl("IS_ORIENTED"));
            case "ACTIVATE":
                return HttpUrl.parse(BootGuide.getBaseUrl("ACTIVATE"));
            case "DYNAMIC_KEY":
                return HttpUrl.parse(BootGuide.getBaseUrl("DYNAMIC_KEY"));
            case "VERSION_UP":
                return HttpUrl.parse(BootGuide.getBaseUrl("VERSION_UP"));
            case "PERSON":
                return HttpUrl.parse(BootGuide.getBaseUrl("PERSON"));
            case "SERVER_TIME":
                return HttpUrl.parse(BootGuide.getBaseUrl("SERVER_TIME"));
            case "CITY_CODE":
                return HttpUrl.parse(BootGuide.getBaseUrl("CITY_CODE"));
            case "CNTV_USER_LOGIN_HOST":
                return HttpUrl.parse(BootGuide.getBaseUrl("CNTV_USER_LOGIN_HOST"));
            case "CNTV_USER_LOGIN_HOST_S":
                return HttpUrl.parse(BootGuide.getBaseUrl("CNTV_USER_LOGIN_HOST_S"));
            case "USER_BEHAVIOR":
                return HttpUrl.parse(BootGuide.getBaseUrl("USER_BEHAVIOR"));
            case "PRIZE":
                return HttpUrl.parse(BootGuide.getBaseUrl("PRIZE"));
            case "SHORT_QR_CODE":
                return HttpUrl.parse(BootGuide.getBaseUrl("SHORT_QR_CODE"));
            case "CCTVRECOMMEND":
                // Parses the URL once for the debug log and again for the return value; the log
                // line is the only difference from the other cases.
                TvLogHelper.debug("kongkong","get: "+HttpUrl.parse(BootGuide.getBaseUrl("CCTVRECOMMEND")));
                return HttpUrl.parse(BootGuide.getBaseUrl("CCTVRECOMMEND"));
            default:
                return HttpUrl.parse(BootGuide.getBaseUrl(surr));
        }
    }

    /**
     * Matching is exact, so "cms" or "CMS_PORTRAIT" return false, and a null key throws
     * NullPointerException.
     */
    public static boolean needDMLParam(String surr) {
        switch (surr) {
            case "CMS":
                return true;
            default:
                return false;
        }
    }

    /**
     * True only for "SEARCH" and "CMS", so "CMS" needs both the DML and the version parameter.
     */
    public static boolean needVersionParam(String surr) {
        switch (surr) {
            case "SEARCH":
            case "CMS":
                return true;
            default:
                return false;
        }
    }


    /**
     * Synchronized on the class object, a lock shared with getVersionCode. Any failure, such as
     * NameNotFoundException, is printed and turns into a null return.
     */
    public static synchronized String getVersionName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Converts the integer code to a decimal string, so versionCode 42 returns "42". Like
     * getVersionName, it returns null on any exception.
     */
    public static synchronized String getVersionCode(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
