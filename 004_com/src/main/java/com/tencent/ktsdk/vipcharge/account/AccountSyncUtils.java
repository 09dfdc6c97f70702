package com.tencent.ktsdk.vipcharge.account;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.config.LocalConfigUtils;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonUtils;
import com.tencent.ktsdk.common.security.SecurityDecryptor;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;
import com.tencent.ktsdk.vipcharge.VipChargeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSyncUtils {
    private static final String LOG_TAG = "[AccountSync]-AccountSyncUtils";

    /**
     * The default config fails this check, because parseAccountSyncCfg sets type, key and
     * authority only when the parsed type is 2.
     */
    public static boolean isValidConfig(@NonNull AccountSyncConfig config) {
        return config.getType() == 2
                && !TextUtils.isEmpty(config.getKey())
                && !TextUtils.isEmpty(config.getAuthority());
    }

    /**
     * Logs even when callback is null; otherwise the callback runs later on the background
     * handler, not on the calling thread.
     */
    public static void postCallback(VipChargeInterface.OnQuickLoginInfoCallback callback,
                                    int code, String msg, Bundle extras) {
        CommonLog.info(LOG_TAG, "### onCallback:"
                + " code:" + code
                + ", msg:" + msg
                + ", extras:" + extras
                + ", callback:" + callback);
        if (callback == null) {
            return;
        }
        ThreadPoolMng.getInstance().getCommonBgThreadHandler().post(() -> dispatchCallback(callback, code, msg, extras));
    }

    private static void dispatchCallback(VipChargeInterface.OnQuickLoginInfoCallback callback,
                                         int code, String msg, Bundle extras) {
        callback.onCallback(code, msg, extras);
    }

    /**
     * Dispatches ON_LOGIN_SUCCESS with the quick-login JSON on the background handler, not
     * synchronously.
     */
    public static void postLoginSuccess(@NonNull VipChargeInterface.AccountInfo accountInfo) {
        ThreadPoolMng.getInstance().getCommonBgThreadHandler().post(() -> notifyLoginSuccess(accountInfo));
    }

    private static void notifyLoginSuccess(@NonNull VipChargeInterface.AccountInfo accountInfo) {
        VipChargeUtils.dispatchVipChargeState(VipChargeInterface.VipChargeState.ON_LOGIN_SUCCESS,
                accountInfo, null, VipChargeUtils.buildQuickLoginJson());
    }

    /**
     * Empty data leaves the config untouched; the bind flag is applied for any type, but type, key
     * and authority only when type is 2. For example, {"account_sync":{"bind":true,"type":1}} sets
     * bindAccount to true and keeps the previous type, key and authority.
     */
    public static void parseAccountSyncCfg(@NonNull AccountSyncConfig config, String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        JSONObject rootObj = CommonUtils.parseJsonObject(data);
        JSONObject accountSyncObj = CommonUtils.getJsonObject(rootObj, "account_sync");

        config.setBindAccount(CommonUtils.optValue(accountSyncObj, "bind", false));

        int type = CommonUtils.optValue(accountSyncObj, "type", 0);
        if (type != 2) {
            return;
        }
        String key = CommonUtils.optValue(accountSyncObj, "key", "");
        String authority = CommonUtils.optValue(accountSyncObj, "authority", "");

        config.setType(type);
        config.setKey(key);
        config.setAuthority(authority);
    }

    public static void loadAccountSyncConfig(@NonNull AccountSyncConfig config) {
        String data = LocalConfigUtils.getConfigString("support_sync_data", "");
        parseAccountSyncCfg(config, data);
        CommonLog.info(LOG_TAG, "loadAccountSyncCfg:" + config);
    }

    @NonNull
    public static AccountSyncAccount accountFromBundle(@NonNull Bundle extras) {
        AccountSyncAccount accountInfo = new AccountSyncAccount();
        accountInfo.ktLogin = extras.getString("kt_login");
        accountInfo.mainLogin = extras.getString("main_login");
        accountInfo.vuserid = extras.getString("vuserid");
        accountInfo.vusession = extras.getString("vusession");
        accountInfo.openId = extras.getString("open_id");
        accountInfo.accessToken = extras.getString("access_token");
        accountInfo.nick = extras.getString("nick");
        accountInfo.logo = extras.getString("logo");
        accountInfo.ktUserid = extras.getString("kt_userid");
        accountInfo.thdAccountId = extras.getString("thd_account_id");
        accountInfo.appId = extras.getString("appid");
        return accountInfo;
    }

    /**
     * Overwrites each of the eleven fields in place with its decrypted value under tKey, so the
     * object must not be reused as ciphertext afterwards.
     */
    public static void decryptAccount(@NonNull AccountSyncAccount accountInfo, String tKey) {
        accountInfo.ktLogin = SecurityDecryptor.getInstance().decrypt(accountInfo.ktLogin, tKey);
        accountInfo.mainLogin = SecurityDecryptor.getInstance().decrypt(accountInfo.mainLogin, tKey);
        accountInfo.vuserid = SecurityDecryptor.getInstance().decrypt(accountInfo.vuserid, tKey);
        accountInfo.vusession = SecurityDecryptor.getInstance().decrypt(accountInfo.vusession, tKey);
        accountInfo.openId = SecurityDecryptor.getInstance().decrypt(accountInfo.openId, tKey);
        accountInfo.accessToken = SecurityDecryptor.getInstance().decrypt(accountInfo.accessToken, tKey);
        accountInfo.nick = SecurityDecryptor.getInstance().decrypt(accountInfo.nick, tKey);
        accountInfo.logo = SecurityDecryptor.getInstance().decrypt(accountInfo.logo, tKey);
        accountInfo.ktUserid = SecurityDecryptor.getInstance().decrypt(accountInfo.ktUserid, tKey);
        accountInfo.thdAccountId = SecurityDecryptor.getInstance().decrypt(accountInfo.thdAccountId, tKey);
        accountInfo.appId = SecurityDecryptor.getInstance().decrypt(accountInfo.appId, tKey);
    }

    public static void printAccount(AccountSyncAccount accountInfo) {
        if (accountInfo == null) {
            return;
        }
        CommonLog.info(LOG_TAG, "### AccountSyncAccount print begin--------------------");
        CommonLog.info(LOG_TAG, "### kt_login:" + accountInfo.ktLogin);
        CommonLog.info(LOG_TAG, "### main_login:" + accountInfo.mainLogin);
        CommonLog.info(LOG_TAG, "### vuserid:" + accountInfo.vuserid);
        CommonLog.info(LOG_TAG, "### vusession:" + accountInfo.vusession);
        CommonLog.info(LOG_TAG, "### open_id:" + accountInfo.openId);
        CommonLog.info(LOG_TAG, "### access_token:" + accountInfo.accessToken);
        CommonLog.info(LOG_TAG, "### nick:" + accountInfo.nick);
        CommonLog.info(LOG_TAG, "### logo:" + accountInfo.logo);
        CommonLog.info(LOG_TAG, "### kt_userid:" + accountInfo.ktUserid);
        CommonLog.info(LOG_TAG, "### thd_account_id:" + accountInfo.thdAccountId);
        CommonLog.info(LOG_TAG, "### appid:" + accountInfo.appId);
        CommonLog.info(LOG_TAG, "### AccountSyncAccount print end-----------------------");

    }

    /**
     * Checks run in order and stop at the first failure. For example, ktLogin "WX" with openId and
     * accessToken set but vusession empty passes the first three checks and fails the
     * vu-credential check, because wx needs both credential pairs.
     */
    public static boolean isInvalidAccountInfo(@NonNull AccountSyncAccount accountInfo) {
        if (TextUtils.isEmpty(accountInfo.vuserid)) {
            CommonLog.error(LOG_TAG, "isInvalidAccountInfo invalid user id empty");
            return true;
        }
        if (!isSupportedLoginType(accountInfo)) {
            CommonLog.error(LOG_TAG, "isInvalidAccountInfo invalid kt login type:" + accountInfo.ktLogin);
            return true;
        }
        if (isMissingThirdPartyCredentials(accountInfo)) {
            CommonLog.error(LOG_TAG, "isInvalidAccountInfo invalid openid");
            return true;
        }
        if (isMissingVuCredentials(accountInfo)) {
            CommonLog.error(LOG_TAG, "isInvalidAccountInfo invalid vuserid");
            return true;
        }
        CommonLog.info(LOG_TAG, "isInvalidAccountInfo valid");
        return false;
    }

    /**
     * Accepts only qq, vu, ph and wx, ignoring case; a null ktLogin matches none of them and is
     * rejected.
     */
    private static boolean isSupportedLoginType(@NonNull AccountSyncAccount accountInfo) {
        return "qq".equalsIgnoreCase(accountInfo.ktLogin)
                || "vu".equalsIgnoreCase(accountInfo.ktLogin)
                || "ph".equalsIgnoreCase(accountInfo.ktLogin)
                || "wx".equalsIgnoreCase(accountInfo.ktLogin);
    }

    private static boolean isMissingThirdPartyCredentials(@NonNull AccountSyncAccount accountInfo) {
        return ("qq".equalsIgnoreCase(accountInfo.ktLogin)
                || "wx".equalsIgnoreCase(accountInfo.ktLogin))
                && (TextUtils.isEmpty(accountInfo.openId) || TextUtils.isEmpty(accountInfo.accessToken));
    }

    /**
     * vuserid was already required non-empty by the caller, so for vu, ph and wx only a missing
     * vusession can fail here.
     */
    private static boolean isMissingVuCredentials(@NonNull AccountSyncAccount accountInfo) {
        return ("vu".equalsIgnoreCase(accountInfo.ktLogin)
                || "ph".equalsIgnoreCase(accountInfo.ktLogin)
                || "wx".equalsIgnoreCase(accountInfo.ktLogin))
                && (TextUtils.isEmpty(accountInfo.vuserid) || TextUtils.isEmpty(accountInfo.vusession));
    }

    @NonNull
    public static VipChargeInterface.AccountInfo toAccountInfo(AccountSyncAccount quickLoginInfo) {
        VipChargeInterface.AccountInfo accountInfo = new VipChargeInterface.AccountInfo();
        if (quickLoginInfo != null) {
            accountInfo.ktLogin = quickLoginInfo.ktLogin;
            accountInfo.mainLogin = quickLoginInfo.mainLogin;
            accountInfo.vuserid = quickLoginInfo.vuserid;
            accountInfo.vusession = quickLoginInfo.vusession;
            accountInfo.openId = quickLoginInfo.openId;
            accountInfo.accessToken = quickLoginInfo.accessToken;
            accountInfo.nick = quickLoginInfo.nick;
            accountInfo.logo = quickLoginInfo.logo;
            accountInfo.ktUserid = quickLoginInfo.ktUserid;
            accountInfo.thdAccountId = quickLoginInfo.thdAccountId;
        }
        return accountInfo;
    }

    /**
     * Exposes only the login type, vuserid, nick and logo, leaving out session and token fields;
     * null input gives an empty Bundle.
     */
    public static Bundle toBundle(VipChargeInterface.AccountInfo accountInfo) {
        Bundle bundle = new Bundle();
        if (accountInfo == null) {
            return bundle;
        }
        bundle.putString("kt_login", accountInfo.ktLogin);
        bundle.putString("vuserid", accountInfo.vuserid);
        bundle.putString("nick", accountInfo.nick);
        bundle.putString("logo", accountInfo.logo);
        return bundle;
    }

    private static void closeProviderClient(ContentProviderClient providerClient) {
        if (providerClient != null) {
            try {
                // ContentProviderClient.close exists from API 24, so older releases use release;
                // any throwable is only logged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    providerClient.close();
                } else {
                    providerClient.release();
                }
            } catch (Throwable throwable) {
                CommonLog.error(LOG_TAG, "closeContentProviderClient ex:" + throwable.toString());
            }
        }
    }

    public static AccountSyncAccount queryAccountFromApp(@NonNull String key,
                                                         @NonNull String authority) {
        Bundle extras = null;
        ContentResolver contentResolver;
        ContentProviderClient providerClient = null;
        Uri contentUri;

        try {
            contentUri = Uri.parse("content://" + authority);
            contentResolver = UniSDKShell.getContext().getContentResolver();
            // An unstable client keeps this process alive if the provider's process dies; it needs
            // API 16, so older devices get no client.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                providerClient = contentResolver.acquireUnstableContentProviderClient(contentUri);
            }
            // ContentProviderClient.call needs API 17; without a client, or below 17, the call
            // goes through ContentResolver instead.
            if (providerClient != null
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                CommonLog.info(LOG_TAG, "contentProviderClient call");
                extras = providerClient.call("query_account", null, null);
            } else {
                extras = contentResolver.call(contentUri, "query_account", null, null);
            }
            CommonLog.info(LOG_TAG, "queryAccountInfoFromApp success");
        } catch (Throwable throwable) {
            CommonLog.error(LOG_TAG, "queryAccountInfoFromApp ex:" + throwable.toString());
        } finally {
            // Runs on both success and failure, so an acquired client is always released.
            closeProviderClient(providerClient);
        }

        if (extras == null) {
            CommonLog.info(LOG_TAG, "queryAccountInfoFromApp bundle null");
            return null;
        }

        String ret_method_type = extras.getString("method_type");
        // getInt returns 0 when the key is absent, so a reply without method_ret fails the check
        // below.
        int ret = extras.getInt("method_ret");
        CommonLog.info(LOG_TAG, "queryAccountInfoFromApp ret method:" + ret_method_type + ", ret:" + ret);

        if (!"query_account".equals(ret_method_type)
                || ret != 1) {
            CommonLog.info(LOG_TAG, "queryAccountInfoFromApp no valid account");
            return null;
        }
        AccountSyncAccount accountInfo = accountFromBundle(extras);
        // Printed before decryption, so the debug log shows the values as received.
        if (CommonLog.isDebugMode()) {
            printAccount(accountInfo);
        }
        // Decryption has to come first, because the validity checks compare plaintext login types
        // and test fields for emptiness.
        decryptAccount(accountInfo, key);

        if (isInvalidAccountInfo(accountInfo)) {
            return null;
        }
        return accountInfo;
    }

    @NonNull
    public static AuthRefreshInfo parseAuthRefreshInfo(String responseString) {
        AuthRefreshInfo refreshInfo = new AuthRefreshInfo();
        if (responseString == null) {
            return refreshInfo;
        }
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.has("result")) {
                JSONObject resultObject = jsonObject.getJSONObject("result");
                refreshInfo.ret = resultObject.optInt("ret", -1);
                refreshInfo.code = resultObject.optInt("code", -1);
                refreshInfo.msg = resultObject.optString("msg");
            }
            if (jsonObject.has("data")) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                refreshInfo.accessToken = dataObject.optString("access_token");
                refreshInfo.vuserid = dataObject.optString("vuserid");
                refreshInfo.vusession = dataObject.optString("vusession");
            }
        } catch (JSONException e) {
            CommonLog.error(LOG_TAG, "### parseAuthRefreshInfo JSONException: " + e.toString());
        }
        return refreshInfo;
    }

    /**
     * Applies only when the refresh reply names the same non-empty vuserid. For example, account
     * vuserid "1" with a reply of vuserid "1", accessToken "" and vusession "s2" updates only
     * vusession, since empty values never overwrite.
     */
    public static void applyAuthRefresh(@NonNull AuthRefreshInfo refreshInfo,
                                        @NonNull VipChargeInterface.AccountInfo accountInfo) {
        if (TextUtils.isEmpty(accountInfo.vuserid) || !accountInfo.vuserid.equals(refreshInfo.vuserid)) {
            return;
        }
        if (!TextUtils.isEmpty(refreshInfo.accessToken)) {
            accountInfo.accessToken = refreshInfo.accessToken;
        }
        if (!TextUtils.isEmpty(refreshInfo.vusession)) {
            accountInfo.vusession = refreshInfo.vusession;
        }
    }

    public static class AuthRefreshInfo {
        public int ret = -1;
        public int code = -1;
        public String msg = "";
        public String accessToken = "";
        public String vuserid = "";
        public String vusession = "";
    }
}
