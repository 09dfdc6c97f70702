/* Stand-in for the Tencent ktsdk report field source (not served by any registry): the extra device, app and account fields that ReportParams puts into every report event. */
package com.tencent.ktsdk.report.beacon.model;

public interface ExtraParams {
    String getApkName();
    String getAppDevId();
    String getAppVersion();
    String getBssidMac();
    String getCTime();
    String getCallFrom();
    String getChannelId();
    String getDevBoard();
    String getDevDevice();
    String getDevExtend();
    String getDevId();
    String getDevIdSeq();
    String getDevLevel();
    String getEthMac();
    String getFacVersion();
    String getIp();
    String getLicenseAccount();
    String getLicenseUserId2();
    String getMultiMode();
    String getOs();
    String getOsVersion();
    String getOttAppId();
    String getPr();
    String getProdLine();
    String getPt();
    String getUiVersion();
    String getVersionBuild();
    String getVersionCode();
    String getVuSession();
    String getVuserId();
    String getZdTime();
}
