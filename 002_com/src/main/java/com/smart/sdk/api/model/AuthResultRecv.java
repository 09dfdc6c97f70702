/*
 * Carries the parsed authorization result. A code of "200" or "0" marks success to the poller,
 * while expiresIn and time stay as raw strings. The access token goes to the session, not into
 * this object.
 */
package com.smart.sdk.api.model;

import java.io.Serializable;

public final class AuthResultRecv implements Serializable {
    public String avatar;
    public String code;
    public String errorMsg;
    public String expiresIn;
    public String time;
    public String uid;
    public String userNick;

    @Override
    public final String toString() {
        return "AuthResultRecv{, expiresIn='" + this.expiresIn + '\'' + ", time='" + this.time + '\'' + ", uid='" + this.uid + '\'' + ", userNick='" + this.userNick + '\'' + ", avatar='" + this.avatar + '\'' + ", errorMsg='" + this.errorMsg + '\'' + ", code='" + this.code + '\'' + '}';
    }
}
