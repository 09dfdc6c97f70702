/*
 * Implementations supply the user's VIP flag, GUID, TvAppQUA, open id, access token and login
 * validity.
 */
package com.tencent.ktsdk.rotate.player;

public interface UserInfoProvider {

    public boolean isVip();

    public String getGUID();

    public String getTvAppQUA();

    public String getOpenId();

    public String getAccessToken();

    public boolean isLoginNotExpired();
}
