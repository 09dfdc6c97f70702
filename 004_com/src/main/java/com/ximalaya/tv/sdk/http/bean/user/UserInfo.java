/*
 * A plain mutable holder for a signed-in user's profile and VIP status, plus the token, refresh
 * token and cookie, each with its own timing fields.
 */
package com.ximalaya.tv.sdk.http.bean.user;

public class UserInfo {
    public String avatar;
    public String nickName;
    public String gender;
    public boolean isVip;
    public long vipExpiredAt;
    public long uid;
    public String token;
    public long tokenCreateTime;
    public long tokenExpiresIn;
    public String refreshToken;
    public long refreshTokenCreateTime;
    public String cookie;
    public long cookieCreateTime;
}
