/*
 * Holds the fields of a QR-code login response, each with a plain getter and setter: a polling
 * interval, an expiry, a verification URI and a device code. toString prints all four.
 */
package com.renrofen.plugin.usercenter.v2.model;

public class LoginQRCodeBean {

    /**
     * Unset ints read as 0 and unset strings as null, which toString prints as the word null.
     */
    private int interval;
    private int expire_in;
    private String verification_uri;
    private String device_code;

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getExpire_in() {
        return expire_in;
    }

    public void setExpire_in(int expire_in) {
        this.expire_in = expire_in;
    }

    public String getVerification_uri() {
        return verification_uri;
    }

    public void setVerification_uri(String verification_uri) {
        this.verification_uri = verification_uri;
    }

    public String getDevice_code() {
        return device_code;
    }

    public void setDevice_code(String device_code) {
        this.device_code = device_code;
    }

    @Override
    public String toString() {
        return "LoginQRCodeBean{" +
                "interval=" + interval +
                ", expire_in=" + expire_in +
                ", verification_uri='" + verification_uri + '\'' +
                ", device_code='" + device_code + '\'' +
                '}';
    }
}
