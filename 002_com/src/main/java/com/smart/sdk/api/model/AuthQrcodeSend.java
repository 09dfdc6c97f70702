/*
 * Serializable holder for the device and app details of a QR-code request. appPackageName is
 * private and nothing in the class assigns it, so toString prints null for it unless
 * deserialization restores a value.
 */
package com.smart.sdk.api.model;

import java.io.Serializable;

public final class AuthQrcodeSend implements Serializable {
    public String appChannel;
    public String appName;
    private String appPackageName;
    public String appVersion;
    public String deviceName;
    public String deviceType;
    public String osType;
    public String osVer;
    public String osVerName;
    public String userIdentity;

    @Override
    public final String toString() {
        return "AuthQrcodeSend{userIdentity='" + this.userIdentity + '\'' + ", deviceName='" + this.deviceName + '\'' + ", osType='" + this.osType + '\'' + ", osVer='" + this.osVer + '\'' + ", osVerName='" + this.osVerName + '\'' + ", deviceType='" + this.deviceType + '\'' + ", appName='" + this.appName + '\'' + ", appPackageName='" + this.appPackageName + '\'' + ", appVersion='" + this.appVersion + '\'' + ", appChannel='" + this.appChannel + '\'' + '}';
    }
}
