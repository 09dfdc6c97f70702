/* Stand-in for the Tencent ktsdk AccountVisitor (not served by any registry): the receiver of account updates (main account, sub account, account state). */
package com.tencent.ktsdk.common.account;

public interface AccountVisitor {

    /**
     * @param o    a VipChargeInterface.AccountInfo (type 0: main, 1: sub) or an AccountState (type 2)
     * @param type which of the three the object is
     */
    void updateAccount(Object o, int type);
}
