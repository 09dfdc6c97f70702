/* Stand-in for the Tencent ktsdk AccountDBHelper of the older SDK layout (not served by any registry): read access to the signed-in account's fields; answers from the project's AccountManager (its login account, "" for a field it lacks). */
package com.tencent.ktsdk.common.common;

import com.tencent.ktsdk.common.account.AccountManager;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;

public class AccountDBHelper {

    private static final AccountDBHelper INSTANCE = new AccountDBHelper();

    private AccountDBHelper() {
    }

    public static AccountDBHelper getInstance() {
        return INSTANCE;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    private static VipChargeInterface.AccountInfo account() {
        return AccountManager.getInstance().getLoginAccount();
    }

    public String getKtLogin() {
        return orEmpty(account().ktLogin);
    }

    public String getMainLogin() {
        return orEmpty(account().mainLogin);
    }

    public String getOpenId() {
        return orEmpty(account().openId);
    }

    public String getAccessToken() {
        return orEmpty(account().accessToken);
    }

    public String getVuserId() {
        return orEmpty(account().vuserid);
    }

    public String getVuSession() {
        return orEmpty(account().vusession);
    }

    public String getKtUserId() {
        return orEmpty(account().ktUserid);
    }

    public String getThdAccountId() {
        return orEmpty(account().thdAccountId);
    }
}
