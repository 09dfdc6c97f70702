/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.multimedia.tvkplayer.api;

public class TVKUserInfo {
    public String getAccessToken() { return null; }
    public String getLoginCookie() { return null; }
    public String getLoginType() { return null; }
    public String getOauthConsumeKey() { return null; }
    public String getOpenId() { return null; }
    public String getPf() { return null; }
    public String getUin() { return null; }
    public String getWxOpenID() { return null; }
    public boolean isVip() { return false; }
    public void setLoginCookie(String p0) { }
    public static String LoginType;
}
