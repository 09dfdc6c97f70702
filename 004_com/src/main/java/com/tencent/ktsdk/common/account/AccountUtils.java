/*
 * Static helpers that classify, compare, copy, reset and log the account and credential value
 * objects that AccountManager stores. Comparisons walk the fields in a fixed order and stop at the
 * first difference, using CommonUtils.isEqual for the string fields. The copy helpers assign field
 * by field into an existing target. clearAccount and newEmptyAccount define the empty account
 * every slot starts from. isAccountChanged compares the same sixteen fields that copyAccount
 * copies.
 */
package com.tencent.ktsdk.common.account;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonUtils;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;

public class AccountUtils {

    /**
     * 判断是否为支持的登录方式
     *
     * @param accountInfo
     * @return
     */
    public static boolean isSupportedLogin(VipChargeInterface.AccountInfo accountInfo) {
        // Accepts the four login kinds qq, vu, ph and wx, ignoring case; a null account or any
        // other ktLogin, including the cleared empty string, is unsupported.
        if (accountInfo == null) {
            return false;
        }

        if ("qq".equalsIgnoreCase(accountInfo.ktLogin) || "vu".equalsIgnoreCase(accountInfo.ktLogin) ||
                "ph".equalsIgnoreCase(accountInfo.ktLogin) || "wx".equalsIgnoreCase(accountInfo.ktLogin)) {
            return true;
        }

        return false;
    }

    /**
     * 拷贝当前账户信息
     *
     * @return
     */
    public static VipChargeInterface.AccountInfo copyCurrentAccount() {
        // Reads AccountManager's login account through its synchronized getter and copies it into
        // a fresh empty account, so the caller gets an object it can change without touching the
        // stored one.
        VipChargeInterface.AccountInfo currentAccount
                = AccountManager.getInstance().getLoginAccount();
        VipChargeInterface.AccountInfo desAccount
                = newEmptyAccount();
        copyAccount(currentAccount, desAccount);
        return desAccount;
    }

    /**
     * 判断vu登录信息是否不完整
     *
     * @param account
     * @return
     */
    public static boolean isVuCredentialMissing(@NonNull VipChargeInterface.AccountInfo account) {
        // Only vu and ph logins are checked; they are incomplete if either vuserid or vusession is
        // empty, and every other login kind returns false even with empty fields.
        if ("vu".equalsIgnoreCase(account.ktLogin) || "ph".equalsIgnoreCase(account.ktLogin)) {
            if (TextUtils.isEmpty(account.vuserid) || TextUtils.isEmpty(account.vusession)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 日志输出账户信息
     *
     * @param account
     */
    public static void logAccountInfo(VipChargeInterface.AccountInfo account) {
        // The access token and vusession are never printed: each shows as six asterisks when set
        // and as an empty string otherwise; the other fields are written as they are.
        if (account == null) {
            return;
        }

        CommonLog.info("AccountUtils", "### AccountInfo print beging--------------------");
        CommonLog.info("AccountUtils", "### open_id:" + account.openId);
        CommonLog.info("AccountUtils", "### access_token:" + (TextUtils.isEmpty(account.accessToken) ? "" : "******"));
        CommonLog.info("AccountUtils", "### nick:" + account.nick);
        CommonLog.info("AccountUtils", "### logo:" + account.logo);
        CommonLog.info("AccountUtils", "### thd_account_id:" + account.thdAccountId);
        CommonLog.info("AccountUtils", "### thd_account_name:" + account.thdAccountName);
        CommonLog.info("AccountUtils", "### kt_login:" + account.ktLogin);
        CommonLog.info("AccountUtils", "### vuserid:" + account.vuserid);
        CommonLog.info("AccountUtils", "### vusession:" + (TextUtils.isEmpty(account.vusession) ? "" : "******"));
        CommonLog.info("AccountUtils", "### kt_userid:" + account.ktUserid);
        CommonLog.info("AccountUtils", "### main_login:" + account.mainLogin);
        CommonLog.info("AccountUtils", "### is_login:" + account.isLogin);
        CommonLog.info("AccountUtils", "### is_expired:" + account.isExpired);
        CommonLog.info("AccountUtils", "### nick_encode:" + account.nickEncode);
        CommonLog.info("AccountUtils", "### md5:" + account.md5);
        CommonLog.info("AccountUtils", "### timestamp:" + account.timestamp);
        CommonLog.info("AccountUtils", "### AccountInfo print end-----------------------");
    }

    /**
     * 判断登录信息是否变更
     *
     * @param accountInfoA
     * @param accountInfoB
     * @return
     */
    private static boolean isLoginChanged(@NonNull VipChargeInterface.AccountInfo accountInfoA, @NonNull VipChargeInterface.AccountInfo accountInfoB) {
        // Covers the six fields that identify the login itself; isAccountChanged checks these
        // before the profile fields.
        if (!CommonUtils.isEqual(accountInfoA.openId, accountInfoB.openId)) {
            return true;
        }

        if (!CommonUtils.isEqual(accountInfoA.accessToken, accountInfoB.accessToken)) {
            return true;
        }

        if (!CommonUtils.isEqual(accountInfoA.ktLogin, accountInfoB.ktLogin)) {
            return true;
        }


        if (!CommonUtils.isEqual(accountInfoA.vuserid, accountInfoB.vuserid)) {
            return true;
        }


        if (!CommonUtils.isEqual(accountInfoA.vusession, accountInfoB.vusession)) {
            return true;
        }

        if (!CommonUtils.isEqual(accountInfoA.mainLogin, accountInfoB.mainLogin)) {
            return true;
        }

        return false;
    }

    /**
     * 判断是否兼容的登录方式
     *
     * @param kt_login
     * @return
     */
    public static boolean isCompatibleLogin(String kt_login) {
        // Unlike isSupportedLogin, qq is not in this set: only vu, wx and ph return true, case
        // ignored. A null argument returns false, because equalsIgnoreCase on a literal returns
        // false for null.
        if ("vu".equalsIgnoreCase(kt_login) || "wx".equalsIgnoreCase(kt_login) || "ph".equalsIgnoreCase(kt_login)) {
            return true;
        }

        return false;
    }

    /**
     * 清除账户信息
     *
     * @param account
     */
    public static void clearAccount(VipChargeInterface.AccountInfo account) {
        // Resets to empty values, not to nulls: strings become empty, nickEncode and isLogin
        // become "0", isExpired becomes "1" and timestamp becomes 0.
        if (account == null) {
            return;
        }

        account.openId = "";
        account.accessToken = "";
        account.nickEncode = "0";
        account.nick = "";
        account.logo = "";
        account.thdAccountName = "";
        account.thdAccountId = "";
        account.md5 = "";
        account.ktLogin = "";
        account.vuserid = "";
        account.vusession = "";
        account.ktUserid = "";
        account.mainLogin = "";
        account.isLogin = "0";
        account.isExpired = "1";
        account.timestamp = 0L;
    }

    /**
     * 判断qq登录或者微信登陆凭证是否不完整
     *
     * @param account
     * @return
     */
    public static boolean isThirdPartyIncomplete(@NonNull VipChargeInterface.AccountInfo account) {
        // The qq and wx counterpart of isVuCredentialMissing: those logins need both openId and
        // accessToken, and any other login kind is never reported incomplete.
        if ("qq".equalsIgnoreCase(account.ktLogin) || "wx".equalsIgnoreCase(account.ktLogin)) {
            if (TextUtils.isEmpty(account.openId) || TextUtils.isEmpty(account.accessToken)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 创建一个空账户实例
     *
     * @return
     */
    public static VipChargeInterface.AccountInfo newEmptyAccount() {
        // AccountManager.accept uses this before each account copy, so every stored replacement
        // starts from the cleared defaults.
        VipChargeInterface.AccountInfo accountInfo = new VipChargeInterface.AccountInfo();
        clearAccount(accountInfo);
        return accountInfo;
    }

    /**
     * 判断用户资料是否更新
     *
     * @param accountInfoA
     * @param accountInfoB
     * @return
     */
    private static boolean isProfileChanged(@NonNull VipChargeInterface.AccountInfo accountInfoA, @NonNull VipChargeInterface.AccountInfo accountInfoB) {
        // Covers the seven display and profile fields. Together with isLoginChanged and the three
        // checks in isAccountChanged, this reaches every field that copyAccount copies.
        if (!CommonUtils.isEqual(accountInfoA.nickEncode, accountInfoB.nickEncode)) {
            return true;
        }

        if (!CommonUtils.isEqual(accountInfoA.nick, accountInfoB.nick)) {
            return true;
        }

        if (!CommonUtils.isEqual(accountInfoA.logo, accountInfoB.logo)) {
            return true;
        }

        if (!CommonUtils.isEqual(accountInfoA.thdAccountName, accountInfoB.thdAccountName)) {
            return true;
        }

        if (!CommonUtils.isEqual(accountInfoA.thdAccountId, accountInfoB.thdAccountId)) {
            return true;
        }

        if (!CommonUtils.isEqual(accountInfoA.md5, accountInfoB.md5)) {
            return true;
        }

        if (!CommonUtils.isEqual(accountInfoA.ktUserid, accountInfoB.ktUserid)) {
            return true;
        }

        return false;
    }

    /**
     * 拷贝账户信息
     *
     * @param src
     * @param des
     */
    public static void copyAccount(VipChargeInterface.AccountInfo src, VipChargeInterface.AccountInfo des) {
        // A shallow field-by-field assignment into an existing target; with a null source or
        // target it returns without copying and gives the caller no sign of it.
        if (src == null || des == null) {
            return;
        }

        des.isExpired = src.isExpired;
        des.openId = src.openId;
        des.accessToken = src.accessToken;
        des.nick = src.nick;
        des.logo = src.logo;
        des.thdAccountId = src.thdAccountId;
        des.thdAccountName = src.thdAccountName;
        des.timestamp = src.timestamp;
        des.nickEncode = src.nickEncode;
        des.md5 = src.md5;
        des.ktLogin = src.ktLogin;
        des.vuserid = src.vuserid;
        des.vusession = src.vusession;
        des.ktUserid = src.ktUserid;
        des.mainLogin = src.mainLogin;
        des.isLogin = src.isLogin;
    }

    /**
     * 判断凭证是否更新
     *
     * @param credentialA
     * @param credentialB
     * @return
     */
    private static boolean isCredentialChanged(@NonNull AccountCredential credentialA, @NonNull AccountCredential credentialB) {
        // Compares all eight credential fields in order and returns at the first one that differs.
        if (!CommonUtils.isEqual(credentialA.accountId, credentialB.accountId)) {
            return true;
        }

        if (!CommonUtils.isEqual(credentialA.accountType, credentialB.accountType)) {
            return true;
        }

        if (!CommonUtils.isEqual(credentialA.token, credentialB.token)) {
            return true;
        }

        if (!CommonUtils.isEqual(credentialA.tokenType, credentialB.tokenType)) {
            return true;
        }

        if (!CommonUtils.isEqual(credentialA.session, credentialB.session)) {
            return true;
        }

        if (!CommonUtils.isEqual(credentialA.sessionKey, credentialB.sessionKey)) {
            return true;
        }

        if (!CommonUtils.isEqual(credentialA.appId, credentialB.appId)) {
            return true;
        }

        if (!CommonUtils.isEqual(credentialA.extra, credentialB.extra)) {
            return true;
        }

        return false;
    }

    /**
     * 拷贝凭证
     *
     * @param src 源
     * @param des 目标
     */
    public static void copyCredential(AccountCredential src, AccountCredential des) {
        // Copies the same eight fields that isCredentialChanged compares.
        if (src == null || des == null) {
            return;
        }

        des.accountId = src.accountId;
        des.accountType = src.accountType;
        des.token = src.token;
        des.tokenType = src.tokenType;
        des.session = src.session;
        des.sessionKey = src.sessionKey;
        des.appId = src.appId;
        des.extra = src.extra;
    }

    /**
     * 判断账户是否有变化
     *
     * @param accountInfoA
     * @param accountInfoB
     * @return
     */
    public static boolean isAccountChanged(VipChargeInterface.AccountInfo accountInfoA, VipChargeInterface.AccountInfo accountInfoB) {
        // Two nulls count as unchanged and one null as changed. Otherwise the login group, the
        // profile group, isLogin, isExpired and timestamp are checked in that order. For example,
        // accounts that differ only in nick pass isLoginChanged and then return true from
        // isProfileChanged.
        if (accountInfoA == null && accountInfoB == null) {
            return false;
        }

        if (accountInfoA == null || accountInfoB == null) {
            return true;
        }

        if (isLoginChanged(accountInfoA, accountInfoB)) {
            return true;
        }

        if (isProfileChanged(accountInfoA, accountInfoB)) {
            return true;
        }

        if (!CommonUtils.isEqual(accountInfoA.isLogin, accountInfoB.isLogin)) {
            return true;
        }

        if (!CommonUtils.isEqual(accountInfoA.isExpired, accountInfoB.isExpired)) {
            return true;
        }

        if (accountInfoA.timestamp != accountInfoB.timestamp) {
            return true;
        }

        return false;
    }

    /**
     * 判断凭证是否一致
     *
     * @param credentialA
     * @param credentialB
     * @return
     */
    public static boolean isCredentialDifferent(AccountCredential credentialA, AccountCredential credentialB) {
        // Null-aware entry for credential comparison, used by AccountManager.accept for type 2:
        // two nulls are equal, one null differs, and otherwise isCredentialChanged decides.
        if (credentialA == null && credentialB == null) {
            return false;
        }

        if (credentialA == null || credentialB == null) {
            return true;
        }

        return isCredentialChanged(credentialA, credentialB);
    }

    /**
     * 拷贝账户状态
     *
     * @param src 源
     * @param des 目标
     */
    public static void copyAccountState(AccountState src, AccountState des) {
        // Same null rule as copyAccount: if either side is null nothing is copied.
        if (src == null || des == null) {
            return;
        }

        // Copies the eight fields in the same order that isAccountStateChanged compares them.
        des.first = src.first;
        des.second = src.second;
        des.third = src.third;
        des.fourth = src.fourth;
        des.fifth = src.fifth;
        des.sixth = src.sixth;
        des.seventh = src.seventh;
        des.eighth = src.eighth;
    }

    /**
     * 判断账户状态是否有变化
     *
     * @param stateA
     * @param stateB
     * @return
     */
    public static boolean isAccountStateChanged(AccountState stateA, AccountState stateB) {
        // Same null rules as isAccountChanged, applied to the eight AccountState fields.
        if (stateA == null && stateB == null) {
            return false;
        }

        if (stateA == null || stateB == null) {
            return true;
        }

        // Fields are compared from first to eighth, returning at the first mismatch.
        if (!CommonUtils.isEqual(stateA.first, stateB.first)) {
            return true;
        }

        if (!CommonUtils.isEqual(stateA.second, stateB.second)) {
            return true;
        }

        if (!CommonUtils.isEqual(stateA.third, stateB.third)) {
            return true;
        }

        if (!CommonUtils.isEqual(stateA.fourth, stateB.fourth)) {
            return true;
        }

        if (!CommonUtils.isEqual(stateA.fifth, stateB.fifth)) {
            return true;
        }

        if (!CommonUtils.isEqual(stateA.sixth, stateB.sixth)) {
            return true;
        }

        if (!CommonUtils.isEqual(stateA.seventh, stateB.seventh)) {
            return true;
        }

        if (!CommonUtils.isEqual(stateA.eighth, stateB.eighth)) {
            return true;
        }

        return false;
    }
}
