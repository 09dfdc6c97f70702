/*
 * Builds semicolon-separated login cookie strings from an account's fields, the app ids and
 * locally stored extras. buildCookie writes the full form for either a given account or the
 * current login account. buildCookieWithAppId writes only a few fields with an app id the caller
 * supplies. The kt_extend value is read from shared storage on each build, and clearExtendCookie
 * empties it, which drops it from later cookies.
 */
package com.tencent.ktsdk.common.net;

import android.text.TextUtils;

import com.tencent.ktsdk.common.account.AccountManager;
import com.tencent.ktsdk.common.config.LocalConfigUtils;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;

import org.json.JSONObject;

/**
 * 登陆相关的Cookie获取
 */
public class CommonCookie {
    /**
     * 获取默认的账号cookie
     *
     * @return 账号cookie
     */
    public static String getDefaultCookie() {
        return buildCookie(null);
    }

    /**
     * A null account is replaced by AccountManager's current login account; null fields are
     * appended as the text null by StringBuilder.
     */
    private static String buildCookie(VipChargeInterface.AccountInfo account) {
        if (account == null) {
            account = AccountManager.getInstance().getLoginAccount();
        }
        String login = account.ktLogin;

        StringBuilder cookie = new StringBuilder();
        cookie.append("kt_login=").append(login).append(";vuserid=").append(account.vuserid);
        cookie.append(";vusession=").append(account.vusession);

        //根据登陆账号区分appid
        String appid;
        String wxAppId = CommonShellApi.getWxAppId();
        String qqAppId = UniSDKShell.getInitConfig().getQQAppId();

        // Only a wx login, matched without case, uses the WeChat app id; any other value,
        // including null, gets the QQ one. For ktLogin "WX", appid and oauth_consumer_key both
        // equal the WeChat id, while wxappid and qqappid always carry both ids.
        if ("wx".equalsIgnoreCase(login))
            appid = wxAppId;
        else
            appid = qqAppId;
        cookie.append(";appid=").append(appid);
        cookie.append(";wxappid=").append(wxAppId);
        cookie.append(";qqappid=").append(qqAppId);
        cookie.append(";oauth_consumer_key=").append(appid);

        cookie.append(";openid=").append(account.openId);
        cookie.append(";access_token=").append(account.accessToken);
        cookie.append(";kt_userid=").append(account.ktUserid);
        cookie.append(";main_login=").append(account.mainLogin);
        cookie.append(";kt_license_account=").append(account.thdAccountId);
        String extendCookie = getExtendCookie();
        if (!TextUtils.isEmpty(extendCookie)) {
            cookie.append(";kt_extend=").append(extendCookie);
        }

        // When the extend_cookie setting is empty, the default login-support and boss-channel
        // pairs are added. Otherwise they are left out, and the setting is read as a JSON object
        // whose extend_cookie field is appended verbatim: {"extend_cookie":"a=1;b=2"} adds
        // ";a=1;b=2".
        String boss_channel_cookie = LocalConfigUtils.getConfigString("extend_cookie", "");
        // 未配置时使用默认的登录支持和渠道
        if (TextUtils.isEmpty(boss_channel_cookie)) {
            cookie.append(";kt_login_support=qq");
            cookie.append(";kt_boss_channel=tx");
        } else {
            String extend_cookie_pairs = null;
            try {
                JSONObject jsonObject = new JSONObject(boss_channel_cookie);
                extend_cookie_pairs = jsonObject.optString("extend_cookie");

            } catch (Exception ex) {
                // Unparsable JSON is only logged; extend_cookie_pairs stays null, so neither the
                // extras nor the defaults are added.
                CommonLog.error("CommonCookie", "JSONException:" + ex.getMessage());
            }

            if (!TextUtils.isEmpty(extend_cookie_pairs)) {
                cookie.append(";").append(extend_cookie_pairs);
            }
        }

        return cookie.toString();
    }

    /**
     * 创建账号cookie
     *
     * @param account 账号信息，为null时使用当前登录账号
     * @return 账号cookie
     */
    public static String getCookieForAccount(VipChargeInterface.AccountInfo account) {
        return buildCookie(account);
    }

    /**
     * 清除kt_extend
     */
    public static void clearExtendCookie() {
        CommonShellApi.setSharedValue("kt_extend", "");
    }

    public static String buildCookieWithAppId(VipChargeInterface.AccountInfo account, String appid) {
        StringBuilder cookie = new StringBuilder();
        // With a null account the result is only ";appid=" plus the id, starting with a separator.
        if (account != null) {
            cookie.append("kt_login=").append(account.ktLogin);
            cookie.append(";vuserid=").append(account.vuserid);
            cookie.append(";vusession=").append(account.vusession);
            cookie.append(";openid=").append(account.openId);
            cookie.append(";access_token=").append(account.accessToken);
        }
        cookie.append(";appid=").append(appid);

        return cookie.toString();
    }

    /**
     * An empty result means buildCookie omits the kt_extend pair.
     */
    public static String  getExtendCookie() {
        return CommonShellApi.getSharedString("kt_extend", "");
    }
}
