/*
 * Input for one polled authorization: the QR code sent to the server and an expiry that the poller
 * compares with the current time in milliseconds.
 */
package com.smart.sdk.api.model;

import java.io.Serializable;

public final class AuthResultSend implements Serializable {
    public long expiresIn;
    public String userQrcode;

    @Override
    public final String toString() {
        return "AuthResultSend{userQrcode='" + this.userQrcode + '\'' + ", expiresIn='" + this.expiresIn + '\'' + '}';
    }
}
