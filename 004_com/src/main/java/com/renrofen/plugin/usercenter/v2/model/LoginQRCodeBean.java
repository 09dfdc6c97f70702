/*
 * Mutable bean for a device-code login response: a device code, a verification URI, an expiry and
 * a polling interval. Field names keep snake_case, matching the getters and setters one-to-one,
 * and toString prints all four values.
 */
package com.renrofen.plugin.usercenter.v2.model;

public class LoginQRCodeBean {

    /**
     * interval and expire_in are primitive ints, so they read 0 until set; this class fixes no
     * time unit for them.
     */
    private int interval;
    private int expire_in;
    private String verification_uri;
    private String device_code;

    public String getDevice_code() {
        return device_code;
    }

    public int getExpire_in() {
        return expire_in;
    }

    public int getInterval() {
        return interval;
    }

    public String getVerification_uri() {
        return verification_uri;
    }

    public void setDevice_code(String device_code) {
        this.device_code = device_code;
    }

    public void setExpire_in(int expire_in) {
        this.expire_in = expire_in;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setVerification_uri(String verification_uri) {
        this.verification_uri = verification_uri;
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
