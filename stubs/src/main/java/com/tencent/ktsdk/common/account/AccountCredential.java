/* Stand-in for the Tencent ktsdk AccountCredential (not served by any registry): the login credential bean (ids, tokens, session, app ids); every field starts null. */
package com.tencent.ktsdk.common.account;

public class AccountCredential {
    public String accountId;
    public String accountType;
    public String token;
    public String tokenType;
    public String session;
    public String sessionKey;
    public String appId;
    public String extra;

    /** Login type, e.g. "qq", "wx", "vu", "ph". */
    public String ktLogin;
    public String mainLogin;
    public String openId;
    public String accessToken;
    public String vuserid;
    public String vusession;
    public String qqAppId;
    public String wxAppId;

}
