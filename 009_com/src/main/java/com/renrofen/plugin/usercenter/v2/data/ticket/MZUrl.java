/*
 * Holds a verification URI string and an integer expiry value as plain mutable fields, read and
 * written only through getters and setters, with no checks.
 */
package com.renrofen.plugin.usercenter.v2.data.ticket;

public class MZUrl {
    private String verification_uri;
    private int expire_in;

    public String getVerification_uri() {
        return verification_uri;
    }

    public void setVerification_uri(String verification_uri) {
        this.verification_uri = verification_uri;
    }

    public int getExpire_in() {
        return expire_in;
    }

    public void setExpire_in(int expire_in) {
        this.expire_in = expire_in;
    }
}
