/* Stand-in for the Tencent ktsdk AccountSyncAccount (not served by any registry): the account another app hands over for quick login, as read from its content provider bundle. */
package com.tencent.ktsdk.vipcharge.account;

public class AccountSyncAccount {
    public String ktLogin;
    public String mainLogin;
    public String vuserid;
    public String vusession;
    public String openId;
    public String accessToken;
    public String nick;
    public String logo;
    public String ktUserid;
    public String thdAccountId;
    /** The app id of the app the account came from. */
    public String appId;
}
