/* Stand-in for the Tencent ktsdk AccountInfoAdapter (not served by any registry): an AccountInfo built from a base account info (v1 form, a QQ login by openid and token). */
package com.tencent.ktsdk.common.account.adapter;

import com.tencent.ktsdk.common.account.AccountUtils;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;

public class AccountInfoAdapter extends VipChargeInterface.AccountInfo {

    /**
     * Starts from the logged-out values of AccountUtils.clearAccount, then takes the base info's
     * fields. The base info carries an openid and an access token, the credentials of a QQ login,
     * so the login type is "qq". A null base info leaves the logged-out values.
     */
    public AccountInfoAdapter(VipChargeInterface.AccountBaseInfo baseInfo) {
        AccountUtils.clearAccount(this);
        if (baseInfo == null) {
            return;
        }
        isExpired = baseInfo.isExpired;
        openId = baseInfo.openId;
        accessToken = baseInfo.accessToken;
        nick = baseInfo.nick;
        logo = baseInfo.face;
        thdAccountId = baseInfo.thirdAccountId;
        thdAccountName = baseInfo.thirdAccountName;
        timestamp = baseInfo.timestamp;
        ktLogin = "qq";
        mainLogin = "qq";
        isLogin = "1";
    }
}
