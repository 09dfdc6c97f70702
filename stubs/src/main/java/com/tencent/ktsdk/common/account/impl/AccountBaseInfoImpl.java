/* Stand-in for the Tencent ktsdk AccountBaseInfoImpl (not served by any registry): the base account info (v1 form) taken from an AccountInfo. */
package com.tencent.ktsdk.common.account.impl;

import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;

public class AccountBaseInfoImpl extends VipChargeInterface.AccountBaseInfo {

    /** Copies the fields the base info has; a null account leaves them at their defaults. */
    public AccountBaseInfoImpl(VipChargeInterface.AccountInfo accountInfo) {
        if (accountInfo == null) {
            return;
        }
        isExpired = accountInfo.isExpired;
        openId = accountInfo.openId;
        accessToken = accountInfo.accessToken;
        nick = accountInfo.nick;
        face = accountInfo.logo;
        thirdAccountId = accountInfo.thdAccountId;
        thirdAccountName = accountInfo.thdAccountName;
        timestamp = accountInfo.timestamp;
    }
}
