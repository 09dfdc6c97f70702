/*
 * Plain holder for a token refresh response: access and refresh tokens, device id, expires_in and
 * a numeric uid. The snake_case field names carry no annotations, so they double as the JSON keys,
 * and the accessors keep the same underscored names.
 */
package com.ximalaya.tv.sdk.http.bean.user;

public class OAuth2RefreshToken {
    private String access_token;
    private String refresh_token;
    private String device_id;
    private long expires_in;
    private long uid;

    public String getAccess_token() {
        return access_token;
    }

    public String getDevice_id() {
        return device_id;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public long getUid() {
        return uid;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    /**
     * Accepts an int and widens it into the long field, so this setter cannot pass ids beyond the
     * int range, even though getUid returns a long.
     */
    public void setUid(int uid) {
        this.uid = uid;
    }
}
