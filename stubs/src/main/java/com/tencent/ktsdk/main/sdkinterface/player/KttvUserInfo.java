/* Stand-in for the Tencent ktsdk (the SDK loaded from its plugin dex; not served by any registry): the account info the app hands to the player (login type, cookie, open api, vip). */
package com.tencent.ktsdk.main.sdkinterface.player;

import java.util.Map;

public class KttvUserInfo {
    public enum LOGINTYPE {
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
    private LOGINTYPE loginType = LOGINTYPE.OTHERS;
    private String vuserId = "";
    private String wxOpenID = "";
    private boolean vip;
    private Map<String, String> cdnHttpHeader;

    public KttvUserInfo() {
    }

    public KttvUserInfo(String uin, String loginCookie) {
        this.uin = uin;
        this.loginCookie = loginCookie;
    }

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public String getLoginCookie() {
        return loginCookie;
    }

    public void setLoginCookie(String loginCookie) {
        this.loginCookie = loginCookie;
    }

    /** openId, accessToken, oauthConsumeKey (app id) and pf of an open-platform login. */
    public void setOpenApi(String openId, String accessToken, String oauthConsumeKey, String pf) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.oauthConsumeKey = oauthConsumeKey;
        this.pf = pf;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOauthConsumeKey() {
        return oauthConsumeKey;
    }

    public String getPf() {
        return pf;
    }

    public LOGINTYPE getLoginType() {
        return loginType;
    }

    public void setLoginType(LOGINTYPE loginType) {
        this.loginType = loginType;
    }

    public String getVuserId() {
        return vuserId;
    }

    public void setVuserId(String vuserId) {
        this.vuserId = vuserId;
    }

    public String getWxOpenID() {
        return wxOpenID;
    }

    public void setWxOpenID(String wxOpenID) {
        this.wxOpenID = wxOpenID;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public Map<String, String> getCdnHttpHeader() {
        return cdnHttpHeader;
    }

    public void setCdnHttpHeader(Map<String, String> cdnHttpHeader) {
        this.cdnHttpHeader = cdnHttpHeader;
    }
}
