/*
 * Carries the parsed QR-code reply. expiresIn is an absolute time in milliseconds computed at
 * parse time, or 0 when no expiry was given.
 */
package com.smart.sdk.api.model;

import java.io.Serializable;

public final class AuthQrcodeRecv implements Serializable {
    public String authCode;
    public String code;
    public long expiresIn;
    public String errorMsg;

    @Override
    public final String toString() {
        return "AuthQrcodeRecv{authCode='" + this.authCode + '\'' + ", expiresIn=" + this.expiresIn + ", errorMsg='" + this.errorMsg + '\'' + ", code='" + this.code + '\'' + '}';
    }
}
