/* Stand-in for the Tencent ktsdk AccountCallback (not served by any registry): the listener that account sources (database, player cookie) hand an account object to. */
package com.tencent.ktsdk.common.account;

public interface AccountCallback {

    /**
     * @param account a VipChargeInterface.AccountInfo (type 0: logged-in account, 1: cached account)
     *                or an AccountCredential (type 2)
     * @param type    which of the three the object is
     */
    void accept(Object account, int type);
}
