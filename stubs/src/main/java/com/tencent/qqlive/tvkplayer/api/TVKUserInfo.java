/* Stand-in for the Tencent TVK player SDK (not served by any registry): the account info given to the player (login type, cookie, open api, vip). */
package com.tencent.qqlive.tvkplayer.api;

import java.util.Map;

public class TVKUserInfo {
    public enum LoginType {
        OTHERS,
        LOGIN_QQ,
        LOGIN_WX
    }

    private String uin = "";
    private String loginCookie = "";
    private String openId = "";
    private String accessToken = "";
    private String oauthConsumeKey = "";
    private String pf = "";
    private LoginType loginType = LoginType.OTHERS;
    private String vUserId = "";
    private String wxOpenID = "";
    private boolean vip;
    private Map<String, String> cdnHttpHeader;

    public String getUin() { return uin; }
    public void setUin(String uin) { this.uin = uin; }
    public String getLoginCookie() { return loginCookie; }
    public void setLoginCookie(String loginCookie) { this.loginCookie = loginCookie; }
    public void setOpenApi(String openId, String accessToken, String oauthConsumeKey, String pf) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.oauthConsumeKey = oauthConsumeKey;
        this.pf = pf;
    }
    public String getOpenId() { return openId; }
    public String getAccessToken() { return accessToken; }
    public String getOauthConsumeKey() { return oauthConsumeKey; }
    public String getPf() { return pf; }
    public LoginType getLoginType() { return loginType; }
    public void setLoginType(LoginType loginType) { this.loginType = loginType; }
    public String getVUserId() { return vUserId; }
    public void setVUserId(String vUserId) { this.vUserId = vUserId; }
    public String getWxOpenID() { return wxOpenID; }
    public void setWx_openID(String wxOpenID) { this.wxOpenID = wxOpenID; }
    public boolean isVip() { return vip; }
    public void setVip(boolean vip) { this.vip = vip; }
    public Map<String, String> getCdnHttpHeader() { return cdnHttpHeader; }
    public void setCdnHttpHeader(Map<String, String> cdnHttpHeader) { this.cdnHttpHeader = cdnHttpHeader; }
}
