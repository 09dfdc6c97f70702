/*
 * Holds the process-wide login account, cached account and credential, and replaces each one only
 * when an incoming value differs from the stored one. accept is the single write path and chooses
 * the slot by its type code; the getters return the stored objects themselves. All access is
 * synchronized on the instance. A replacement installs a fresh copy instead of changing the old
 * object, so a reference obtained earlier keeps its old field values.
 */
package com.tencent.ktsdk.common.account;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.account.impl.AccountBaseInfoImpl;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;

public class AccountManager implements AccountCallback {

    /**
     * volatile lets the unsynchronized first null check in getInstance see a fully constructed
     * instance.
     */
    private static volatile AccountManager instance = null;

    //已登录账户
    private VipChargeInterface.AccountInfo loginAccount;

    //缓存账户
    private VipChargeInterface.AccountInfo cachedAccount;

    //账户凭证
    private AccountCredential credential;

    /**
     * Both account slots start with the cleared defaults from AccountUtils.clearAccount, so an
     * incoming account compares as unchanged only if it holds those same defaults.
     */
    private AccountManager() {
        loginAccount = new VipChargeInterface.AccountInfo();
        cachedAccount = new VipChargeInterface.AccountInfo();
        credential = new AccountCredential();
        AccountUtils.clearAccount(loginAccount);
        AccountUtils.clearAccount(cachedAccount);
    }

    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * 返回缓存的账户
     * 使用方不要持有引用
     *
     * @return
     */
    @NonNull
    public synchronized VipChargeInterface.AccountInfo getCachedAccount() {
        return cachedAccount;
    }

    /**
     * 更新账户信息
     *
     * @param account 账户信息(VipChargeInterface.AccountInfo)或账户凭证(AccountCredential)
     * @param type    账户类型
     *                0: 当前已登录账户
     *                1: 缓存账户
     *                2: 账户凭证
     */
    @Override
    public synchronized void accept(Object account, int type) {
        CommonLog.info("AccountVisitorMng", "### visitor account type: " + type);

        if (account == null) {
            CommonLog.error("AccountVisitorMng", "### visitor account null");
            return;
        }

        boolean isChanged = false;
        // The object must match the type code: an AccountInfo for 0 and 1, an AccountCredential
        // for 2; otherwise the cast throws ClassCastException. Unknown codes change nothing and
        // are logged as not changed.
        switch (type) {
            case 0:
                isChanged = AccountUtils.isAccountChanged((VipChargeInterface.AccountInfo) account, loginAccount);
                if (isChanged) {
                    // Copying into a new object leaves the previous one as it was for any caller
                    // still holding it.
                    loginAccount = AccountUtils.newEmptyAccount();
                    AccountUtils.copyAccount((VipChargeInterface.AccountInfo) account, loginAccount);
                }
                break;
            case 1:
                isChanged = AccountUtils.isAccountChanged((VipChargeInterface.AccountInfo) account, cachedAccount);
                if (isChanged) {
                    cachedAccount = AccountUtils.newEmptyAccount();
                    AccountUtils.copyAccount((VipChargeInterface.AccountInfo) account, cachedAccount);
                }
                break;
            case 2:
                isChanged = AccountUtils.isCredentialDifferent((AccountCredential) account, credential);
                if (isChanged) {
                    credential = new AccountCredential();
                    AccountUtils.copyCredential((AccountCredential) account, credential);
                }
                break;
            default:
                break;
        }

        if (isChanged) {
            CommonLog.info("AccountVisitorMng", "### visitor account update, type: " + type);
        } else {
            CommonLog.info("AccountVisitorMng", "### visitor account not change, type: " + type);
        }
    }

    @NonNull
    public synchronized VipChargeInterface.AccountInfo getLoginAccount() {
        return loginAccount;
    }

    @NonNull
    public synchronized VipChargeInterface.AccountBaseInfo getAccountBaseInfo() {
        // Wraps the current login account in a new AccountBaseInfoImpl on every call.
        return new AccountBaseInfoImpl(loginAccount);
    }

    @NonNull
    public synchronized AccountCredential getCredential() {
        return credential;
    }
}
