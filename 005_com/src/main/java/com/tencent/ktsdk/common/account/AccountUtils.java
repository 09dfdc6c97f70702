/*
 * Static helpers for the AccountInfo and AccountState value holders: reset an account to a
 * logged-out default, copy fields between instances, detect whether any field differs, classify
 * the login source and log an account. The clear, copy and compare methods for AccountInfo each
 * walk the same sixteen fields, so a field added to one list must be added to the others or
 * changes to it will be missed or left behind. getCurrentAccountInfo ties them together: it starts
 * from a cleared instance and copies the manager's main account into it, so callers get a separate
 * object rather than the manager's own.
 */
package com.tencent.ktsdk.common.account;

import com.tencent.ktsdk.common.common.StringUtils;
import com.tencent.ktsdk.common.log.KtLogger;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface.AccountInfo;

public class AccountUtils {

    /**
     * Returns true only when kt_login matches one of four codes, ignoring case, so "WX" and "wx"
     * both count; a null or unrecognised kt_login, or a null account, gives false.
     */
    public static boolean isThirdPartyLogin(AccountInfo accountInfo) {
        if (accountInfo == null) {
            // 为空时,默认都不是第三方登录
            return false;
        }
        if ("qq".equalsIgnoreCase(accountInfo.kt_login)
                || "vu".equalsIgnoreCase(accountInfo.kt_login)
                || "ph".equalsIgnoreCase(accountInfo.kt_login)
                || "wx".equalsIgnoreCase(accountInfo.kt_login)) {
            return true;
        }
        return false;
    }

    /**
     * Resets every field that copyAccountInfo and isAccountInfoChanged handle to a logged-out
     * default; a null account is ignored.
     */
    public static void clearAccountInfo(AccountInfo accountInfo) {
        if (accountInfo == null) {
            return;
        }
        accountInfo.open_id = "";
        accountInfo.access_token = "";
        // Not every default is blank: nick_encode gets "0" here, and below is_login gets "0",
        // is_expired gets "1" and timestamp 0, so a cleared account reads as logged out and
        // expired.
        accountInfo.nick_encode = "0";
        accountInfo.nick = "";
        accountInfo.logo = "";
        accountInfo.thd_account_name = "";
        accountInfo.thd_account_id = "";
        accountInfo.md5 = "";
        accountInfo.kt_login = "";
        accountInfo.vuserid = "";
        accountInfo.vusession = "";
        accountInfo.kt_userid = "";
        accountInfo.main_login = "";
        accountInfo.is_login = "0";
        accountInfo.is_expired = "1";
        accountInfo.timestamp = 0;
    }

    /**
     * Always returns a new instance already in the cleared state, so its fields do not depend on
     * what the AccountInfo constructor sets.
     */
    public static AccountInfo createEmptyAccountInfo() {
        AccountInfo accountInfo = new AccountInfo();
        clearAccountInfo(accountInfo);
        return accountInfo;
    }

    /**
     * Copies the manager's main account into a fresh cleared instance, so callers can change the
     * result without touching the manager's state; if the manager returns null the copy is skipped
     * and the cleared default comes back.
     */
    public static AccountInfo getCurrentAccountInfo() {
        AccountInfo visitorAccountInfo = AccountVisitorMng.getInstance().getMainAccount();
        AccountInfo accountInfo = createEmptyAccountInfo();
        copyAccountInfo(visitorAccountInfo, accountInfo);
        return accountInfo;
    }

    // Hides credential values in log output
    private static String mask(String value) {
        // A null or empty value is returned unchanged and any other value becomes "***", so the
        // log still shows whether a credential is present without showing its content.
        return value == null || value.isEmpty() ? value : "***";
    }

    /**
     * Writes one info line per field between begin and end markers; access_token and vusession
     * pass through mask, and a null account logs nothing.
     */
    public static void printAccountInfo(AccountInfo accountInfo) {
        if (accountInfo != null) {
            KtLogger.info("AccountUtils", "### AccountInfo print beging--------------------");
            KtLogger.info("AccountUtils", "### open_id:" + accountInfo.open_id);
            KtLogger.info("AccountUtils", "### access_token:" + mask(accountInfo.access_token));
            KtLogger.info("AccountUtils", "### nick:" + accountInfo.nick);
            KtLogger.info("AccountUtils", "### logo:" + accountInfo.logo);
            KtLogger.info("AccountUtils", "### thd_account_id:" + accountInfo.thd_account_id);
            KtLogger.info("AccountUtils", "### thd_account_name:" + accountInfo.thd_account_name);
            KtLogger.info("AccountUtils", "### kt_login:" + accountInfo.kt_login);
            KtLogger.info("AccountUtils", "### vuserid:" + accountInfo.vuserid);
            KtLogger.info("AccountUtils", "### vusession:" + mask(accountInfo.vusession));
            KtLogger.info("AccountUtils", "### kt_userid:" + accountInfo.kt_userid);
            KtLogger.info("AccountUtils", "### main_login:" + accountInfo.main_login);
            KtLogger.info("AccountUtils", "### is_login:" + accountInfo.is_login);
            KtLogger.info("AccountUtils", "### is_expired:" + accountInfo.is_expired);
            KtLogger.info("AccountUtils", "### nick_encode:" + accountInfo.nick_encode);
            KtLogger.info("AccountUtils", "### md5:" + accountInfo.md5);
            KtLogger.info("AccountUtils", "### timestamp:" + accountInfo.timestamp);
            KtLogger.info("AccountUtils", "### AccountInfo print end-----------------------");
        }
    }

    /**
     * Plain field-by-field assignment, so dst ends up holding the same String references as src;
     * if either argument is null the call does nothing and dst keeps its old values.
     */
    public static void copyAccountInfo(AccountInfo src, AccountInfo dst) {
        if (src == null || dst == null) {
            return;
        }
        dst.is_expired = src.is_expired;
        dst.open_id = src.open_id;
        dst.access_token = src.access_token;
        dst.nick = src.nick;
        dst.logo = src.logo;
        dst.thd_account_id = src.thd_account_id;
        dst.thd_account_name = src.thd_account_name;
        dst.timestamp = src.timestamp;
        dst.nick_encode = src.nick_encode;
        dst.md5 = src.md5;
        dst.kt_login = src.kt_login;
        dst.vuserid = src.vuserid;
        dst.vusession = src.vusession;
        dst.kt_userid = src.kt_userid;
        dst.main_login = src.main_login;
        dst.is_login = src.is_login;
    }

    /**
     * Copies the eight fields that isAccountStateChanged compares; a null src or dst leaves dst
     * untouched.
     */
    public static void copyAccountState(AccountState src, AccountState dst) {
        if (src == null || dst == null) {
            return;
        }
        dst.first = src.first;
        dst.second = src.second;
        dst.third = src.third;
        dst.fourth = src.fourth;
        dst.fifth = src.fifth;
        dst.sixth = src.sixth;
        dst.seventh = src.seventh;
        dst.eighth = src.eighth;
    }

    /**
     * Two nulls count as unchanged and exactly one null as changed; otherwise it returns true at
     * the first field that StringUtils.isEqual reports as different, so the order of checks only
     * decides how soon it stops. For example, two accounts equal except for logo return true at
     * the logo check without looking further.
     */
    public static boolean isAccountInfoChanged(AccountInfo src, AccountInfo dst) {
        if (src == null && dst == null) {
            return false;
        }
        if (src == null) {
            return true;
        }
        if (dst == null) {
            return true;
        }
        if (!StringUtils.isEqual(src.open_id, dst.open_id)) {
            return true;
        }
        if (!StringUtils.isEqual(src.access_token, dst.access_token)) {
            return true;
        }
        if (!StringUtils.isEqual(src.nick_encode, dst.nick_encode)) {
            return true;
        }
        if (!StringUtils.isEqual(src.nick, dst.nick)) {
            return true;
        }
        if (!StringUtils.isEqual(src.logo, dst.logo)) {
            return true;
        }
        if (!StringUtils.isEqual(src.thd_account_name, dst.thd_account_name)) {
            return true;
        }
        if (!StringUtils.isEqual(src.thd_account_id, dst.thd_account_id)) {
            return true;
        }
        if (!StringUtils.isEqual(src.md5, dst.md5)) {
            return true;
        }
        if (!StringUtils.isEqual(src.kt_login, dst.kt_login)) {
            return true;
        }
        if (!StringUtils.isEqual(src.vuserid, dst.vuserid)) {
            return true;
        }
        if (!StringUtils.isEqual(src.vusession, dst.vusession)) {
            return true;
        }
        if (!StringUtils.isEqual(src.kt_userid, dst.kt_userid)) {
            return true;
        }
        if (!StringUtils.isEqual(src.main_login, dst.main_login)) {
            return true;
        }
        if (!StringUtils.isEqual(src.is_login, dst.is_login)) {
            return true;
        }
        if (!StringUtils.isEqual(src.is_expired, dst.is_expired)) {
            return true;
        }
        if (src.timestamp != dst.timestamp) {
            return true;
        }
        return false;
    }

    /**
     * Uses the same null rules and first-difference early return as isAccountInfoChanged, over the
     * eight AccountState fields that copyAccountState copies.
     */
    public static boolean isAccountStateChanged(AccountState src, AccountState dst) {
        if (src == null && dst == null) {
            return false;
        }
        if (src == null) {
            return true;
        }
        if (dst == null) {
            return true;
        }
        if (!StringUtils.isEqual(src.first, dst.first)) {
            return true;
        }
        if (!StringUtils.isEqual(src.second, dst.second)) {
            return true;
        }
        if (!StringUtils.isEqual(src.third, dst.third)) {
            return true;
        }
        if (!StringUtils.isEqual(src.fourth, dst.fourth)) {
            return true;
        }
        if (!StringUtils.isEqual(src.fifth, dst.fifth)) {
            return true;
        }
        if (!StringUtils.isEqual(src.sixth, dst.sixth)) {
            return true;
        }
        if (!StringUtils.isEqual(src.seventh, dst.seventh)) {
            return true;
        }
        if (!StringUtils.isEqual(src.eighth, dst.eighth)) {
            return true;
        }
        return false;
    }
}
