/*
 * Process-wide holder of the current main account, sub account and account state, fed through the
 * AccountVisitor callback updateAccount and read through synchronized getters. An update is stored
 * only when it differs from the held value, and then the held field is replaced by a newly filled
 * instance rather than edited in place.
 */
package com.tencent.ktsdk.common.account;

import com.tencent.ktsdk.common.account.impl.AccountBaseInfoImpl;
import com.tencent.ktsdk.common.log.KtLogger;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface.AccountBaseInfo;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface.AccountInfo;

public class AccountVisitorMng implements AccountVisitor {
    private       AccountInfo  mainAccount;
    private       AccountInfo  subAccount;
    private       AccountState accountState;
    /**
     * volatile so the double-checked locking in getInstance cannot publish the reference before
     * the constructor's writes are visible to other threads.
     */
    private static volatile AccountVisitorMng instance = null;

    private AccountVisitorMng() {
        mainAccount = new AccountInfo();
        subAccount = new AccountInfo();
        accountState = new AccountState();
        AccountUtils.clearAccount(mainAccount);
        AccountUtils.clearAccount(subAccount);
    }

    public static AccountVisitorMng getInstance() {
        if (instance == null) {
            synchronized (AccountVisitorMng.class) {
                if (instance == null) {
                    instance = new AccountVisitorMng();
                }
            }
        }

        return instance;
    }

    /**
     * Type 0 targets the main account, 1 the sub account and 2 the account state; o must be an
     * AccountInfo for 0 and 1 and an AccountState for 2, or the cast throws ClassCastException.
     * Any other type matches no case, leaves changed false and is logged as unchanged.
     */
    @Override
    public synchronized void updateAccount(Object o, int type) {
        KtLogger.info("AccountVisitorMng", "### visitor account type: " + type);
        if (o == null) {
            KtLogger.error("AccountVisitorMng", "### visitor account null");
            return;
        }

        boolean changed = false;
        switch (type) {
            // main account
            case 0:
                changed = AccountUtils.isAccountChanged((AccountInfo) o, mainAccount);
                if (changed) {
                    mainAccount = AccountUtils.newEmptyAccount();
                    AccountUtils.copyAccount((AccountInfo) o, mainAccount);
                }
                break;

            // sub account
            case 1:
                changed = AccountUtils.isAccountChanged((AccountInfo) o, subAccount);
                if (changed) {
                    subAccount = AccountUtils.newEmptyAccount();
                    AccountUtils.copyAccount((AccountInfo) o, subAccount);
                }
                break;

            // account state
            case 2:
                changed = AccountUtils.isAccountStateChanged((AccountState) o, accountState);
                if (changed) {
                    // A new AccountState is filled rather than the current one overwritten, so an
                    // object returned earlier by getAccountState keeps its values.
                    accountState = new AccountState();
                    AccountUtils.copyAccountState((AccountState) o, accountState);
                }
                break;
        }

        if (changed) {
            KtLogger.info("AccountVisitorMng", "### visitor account update, type: " + type);
        } else {
            KtLogger.info("AccountVisitorMng", "### visitor account not change, type: " + type);
        }
    }

    /**
     * Returns the held object itself, not a copy; AccountUtils.getCurrentAccountInfo copies from
     * it for callers that need their own instance.
     */
    public synchronized AccountInfo getMainAccount() {
        return (mainAccount);
    }

    public synchronized AccountInfo getSubAccount() {
        return (subAccount);
    }

    public synchronized AccountBaseInfo getAccountBaseInfo() {
        return (new AccountBaseInfoImpl(mainAccount));
    }

    public synchronized AccountState getAccountState() {
        return (accountState);
    }
}
