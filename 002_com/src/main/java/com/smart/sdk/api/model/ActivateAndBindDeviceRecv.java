/*
 * Carries the parsed activate-and-bind reply. code holds the response's status and errorMsg its
 * msg, and feedId is also copied into the session.
 */
package com.smart.sdk.api.model;

import java.io.Serializable;

public final class ActivateAndBindDeviceRecv implements Serializable {
    public String accessKey;
    public String code;
    public String errorMsg;
    public String feedId;
    public String serverTime;

    @Override
    public final String toString() {
        return "ActivateAndBindDeviceRecv{serverTime='" + this.serverTime + '\'' + ", feedId='" + this.feedId + '\'' + ", accessKey='" + this.accessKey + '\'' + ", errorMsg='" + this.errorMsg + '\'' + ", code='" + this.code + '\'' + '}';
    }
}
