/*
 * Supplies the extra report fields that ReportParams.Builder copies into every event map, with one
 * getter per key. Values come from device queries, the shell's init config and channel data,
 * DevIdManager, the current AccountManager credential and the clocks, and several keys are fixed
 * strings. The shared instance in ReportBeacon calls each getter again on every build, on the
 * background thread. Time, IP and account values therefore reflect when an event is sent, not when
 * it was queued.
 */
package com.tencent.ktsdk.report.beacon;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.ktsdk.common.account.AccountCredential;
import com.tencent.ktsdk.common.account.AccountManager;
import com.tencent.ktsdk.common.devid.DevIdManager;
import com.tencent.ktsdk.common.net.CommonSdkData;
import com.tencent.ktsdk.common.net.CommonUtils;
import com.tencent.ktsdk.common.net.DeviceUtils;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.shellmodule.UniSdkEnvironment;
import com.tencent.ktsdk.report.ServerTimeHelper;
import com.tencent.ktsdk.report.beacon.model.ExtraParams;

import java.util.HashMap;

/**
 * 打点上报模块私有参数
 */
public class ExtraParamsProvider implements ExtraParams {

    @Override
    public String getDevId() {
        return DevIdManager.getInstance().getCommDevId();
    }

    @Override
    public String getOsVersion() {
        // Gives the numeric Android API level, while getUiVersion returns the OS version string
        // that DeviceUtils reports.
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    @Override
    public String getUiVersion() {
        return DeviceUtils.getOsVersion();
    }

    @Override
    public String getFacVersion() {
        return CommonSdkData.getVersionName(UniSDKShell.getContext());
    }

    @Override
    public String getVersionBuild() {
        // version_build, call_from, dev_level, pt, multi_mode and os are fixed strings here rather
        // than values read from the device.
        return "0";
    }

    @Override
    public String getProdLine() {
        return UniSDKShell.getPt();
    }

    @Override
    public String getVersionCode() {
        return String.valueOf(UniSdkEnvironment.getRunningVersionCode());
    }

    @Override
    public String getApkName() {
        return CommonSdkData.getPackageName2();
    }

    @Override
    public String getPr() {
        return UniSDKShell.getPr();
    }

    @Override
    public String getChannelId() {
        return UniSDKShell.getChannel();
    }

    @Override
    public String getZdTime() {
        // The server time is multiplied by 1000 into milliseconds, so a server value of 5 yields
        // 5000. If the product is zero or negative, the device clock is used instead, while ctime
        // always uses the device clock.
        long time = ServerTimeHelper.getServerTime() * 1000L;
        return String.valueOf(time > 0L ? time : System.currentTimeMillis());
    }

    @Override
    public String getCTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    @Override
    public String getCallFrom() {
        return "10000";
    }

    @Override
    public String getDevLevel() {
        return "-1";
    }

    @Override
    public String getDevExtend() {
        return DeviceUtils.getTvSeries(UniSDKShell.getContext());
    }

    @Override
    public String getDevDevice() {
        return DeviceUtils.getDevice();
    }

    @Override
    public String getDevBoard() {
        return DeviceUtils.getBoard(UniSDKShell.getContext());
    }

    @Override
    public String getPt() {
        return "4000";
    }

    @Override
    public String getBssidMac() {
        return DeviceUtils.getDeviceSnWithContext(UniSDKShell.getContext());
    }

    @Override
    public String getEthMac() {
        return DeviceUtils.getEthernetMacAddress(UniSDKShell.getContext());
    }

    @Override
    public String getIp() {
        String ip = "0.0.0.0";
        HashMap<String, String> map = DeviceUtils.getIpAddresses();
        if (map != null && map.size() > 0) {
            // IPv4 takes priority; the ipv6 entry is read only when ipv4 is missing or empty, so
            // an empty ipv4 entry with a non-empty ipv6 entry yields the ipv6 value.
            String addr = map.get("ipv4");
            if (TextUtils.isEmpty(addr)) {
                addr = map.get("ipv6");
            }
            if (!TextUtils.isEmpty(addr)) {
                ip = addr;
            }
        }

        return ip;
    }

    @Override
    public String getLicenseUserId2() {
        return UniSDKShell.getInitConfig().getLicenseUserId();
    }

    @Override
    public String getLicenseAccount() {
        // Always empty; ReportParams stores it as "" under license_account.
        return "";
    }

    @Override
    public String getVuSession() {
        // The credential is read on each call, so a login or logout between events changes
        // vusession on the next report. ReportBeacon removes this key before logging.
        AccountCredential credential = AccountManager.getInstance().getCredential();
        return CommonUtils.nullToEmpty(credential.vusession);
    }

    @Override
    public String getOttAppId() {
        AccountCredential credential = AccountManager.getInstance().getCredential();
        String ottAppId = "";
        // The login type is matched case-insensitively, so "QQ" and "qq" both select the QQ app
        // id. Any other value, null included, leaves the id empty because the literal is the
        // receiver.
        if ("qq".equalsIgnoreCase(credential.ktLogin)) {
            ottAppId = UniSDKShell.getInitConfig().getQQAppId();
        } else if ("wx".equalsIgnoreCase(credential.ktLogin)) {
            ottAppId = UniSDKShell.getInitConfig().getWxAppId();
        }
        return ottAppId;
    }

    @Override
    public String getVuserId() {
        AccountCredential credential = AccountManager.getInstance().getCredential();
        return CommonUtils.nullToEmpty(credential.vuserid);
    }

    @Override
    public String getAppDevId() {
        return DevIdManager.getInstance().getDevId();
    }

    @Override
    public String getDevIdSeq() {
        return DevIdManager.getInstance().getCommDevIdSeq();
    }

    @Override
    public String getMultiMode() {
        return "0";
    }

    @Override
    public String getAppVersion() {
        return UniSdkEnvironment.getRunningAllVersionName();
    }

    @Override
    public String getOs() {
        return "1";
    }
}
