/*
 * Turns the login data a player hands in into an AccountCredential and passes it to the account
 * manager. setUserInfo first fills the QQ fields from the user-info getters. It then overlays the
 * key-value pairs parsed from the login cookie, writes any missing QQ keys back into the user
 * info's cookie, and finally dispatches the credential tagged with source 2. Both public entry
 * points lock on the singleton.
 */
package com.tencent.ktsdk.common.account.db;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.account.AccountCallback;
import com.tencent.ktsdk.common.account.AccountCredential;
import com.tencent.ktsdk.common.account.AccountManager;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.player.KttvUserInfo;
import com.tencent.ktsdk.main.shellmodule.ShellUtils;

/**
 * 播放器账号信息解析与更新
 */
public class AccountPlayerSource {

    private static final String TAG = "AccountPlayerSource";

    private static volatile AccountPlayerSource instance = null;

    /**
     * The field is volatile so this double-checked locking never hands out a partly built
     * instance; the second null check inside the lock keeps two racing threads from creating two.
     */
    public static AccountPlayerSource getInstance() {
        if (instance == null) {
            synchronized (AccountPlayerSource.class) {
                if (instance == null) {
                    instance = new AccountPlayerSource();
                }
            }
        }
        return instance;
    }

    /**
     * 设置播放器登录信息，目前支持qq
     *
     * @param userInfo 播放器登录信息对象
     */
    public synchronized void setUserInfo(KttvUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }

        // A fresh credential is built on each call, so nothing from an earlier call carries over.
        AccountCredential cookie = new AccountCredential();
        // 预先提取qq登录token,openid，覆盖AccountCredential中登录参数的取值
        if (KttvUserInfo.LOGINTYPE.LOGIN_QQ == userInfo.getLoginType()) {
            cookie.qqAppId = userInfo.getOauthConsumeKey();
            cookie.openId = userInfo.getOpenId();
            cookie.accessToken = userInfo.getAccessToken();
            cookie.ktLogin = "qq";
            cookie.mainLogin = "qq";
        }

        // 如果playerCookie为null，则直接用AccountCredential中的值
        String playerCookie = userInfo.getLoginCookie();
        // An empty or null cookie skips parsing, so a non-QQ login keeps whatever
        // AccountCredential starts with. Parsing runs after the QQ fields are filled, so openid or
        // access_token in the cookie replace the getter values: "vuserid=12;openid=abc" sets
        // vuserid to 12 and openId to abc.
        if (!TextUtils.isEmpty(playerCookie)) {
            // 使用";"切分cookie
            String[] cookies = playerCookie.split(";");
            if (cookies != null && cookies.length > 0) {
                // 使用"="切分key-value键值对
                for (String keyValueString : cookies) applyCookieItem(keyValueString.split("="), cookie);
            }
        }

        // This runs after parsing so the vuserid and vusession just read from the cookie can be
        // written back under the vqq_ keys.
        if (KttvUserInfo.LOGINTYPE.LOGIN_QQ == userInfo.getLoginType()) appendQqCookie(userInfo, cookie);

        CommonLog.info(TAG, "### play userInfo playKtLogin:" + cookie.ktLogin
                + ", playOpenId:" + cookie.openId
                + ", playAccessToken:" + (cookie.accessToken == null ? null : "***")
                + ", playVuserid:" + cookie.vuserid
                + ", playVusession:" + (cookie.vusession == null ? null : "***")
                + ", playQQAppId:" + cookie.qqAppId
                + ", playWXAppId:" + cookie.wxAppId);
        // Source 2 is the only value dispatch forwards; this lock is already held, and Java
        // monitors are reentrant, so the nested synchronized call does not block.
        dispatch(AccountManager.getInstance(), cookie, 2);
    }

    public synchronized void dispatch(AccountCallback callback, Object data, int from) {
        if (callback == null) {
            return;
        }

        CommonLog.info(TAG, "### accept, type: " + from);

        // Any other source is logged and dropped.
        if (2 == from) {
            callback.accept(data, from);
        }
    }

    /**
     * 将账号字段补充写入kttvUserInfo的登录Cookie
     */
    private static void appendQqCookie(@NonNull KttvUserInfo userInfo, @NonNull AccountCredential cookie) {
        String qqCookieStr = userInfo.getLoginCookie();
        if (TextUtils.isEmpty(qqCookieStr)) {
            return;
        }

        // Each check is a plain substring test on the whole cookie, so a key found anywhere, even
        // inside a value, counts as present and is not appended again.
        if (!qqCookieStr.contains("main_login")) {
            qqCookieStr = qqCookieStr + ";main_login=qq";
        }
        if (!qqCookieStr.contains("vqq_appid")) {
            qqCookieStr = qqCookieStr + ";vqq_appid=" + cookie.qqAppId;
        }
        if (!qqCookieStr.contains("vqq_openid")) {
            qqCookieStr = qqCookieStr + ";vqq_openid=" + cookie.openId;
        }
        if (!qqCookieStr.contains("vqq_access_token")) {
            qqCookieStr = qqCookieStr + ";vqq_access_token=" + cookie.accessToken;
        }
        if (!qqCookieStr.contains("vqq_vuserid")) {
            qqCookieStr = qqCookieStr + ";vqq_vuserid=" + cookie.vuserid;
        }
        if (!qqCookieStr.contains("vqq_vusession")) {
            qqCookieStr = qqCookieStr + ";vqq_vusession=" + cookie.vusession;
        }

        CommonLog.info(TAG, "setQQLoginCookie");
        // This changes the caller's KttvUserInfo in place; the credential already built is not
        // affected.
        userInfo.setLoginCookie(qqCookieStr);
    }

	private static void applyCookieItem(String[] cookies, @NonNull AccountCredential cookie) {
        if (!ShellUtils.isValidStringParamValuePair(cookies)) {
            return;
        }

        // Index 0 is the key and index 1 the value, and keys are matched without regard to case.
        // Unknown keys are ignored, and a later duplicate key overwrites an earlier one.
        String keyItem = cookies[0];
        String valueItem = cookies[1];
        // Once mainLogin is qq, set either by the QQ login type or by an earlier main_login=qq
        // pair, further main_login pairs are ignored. "main_login=wx;main_login=qq" ends as qq,
        // and "main_login=qq;main_login=wx" also stays qq.
        if ("main_login".equalsIgnoreCase(keyItem) && !"qq".equalsIgnoreCase(cookie.mainLogin)) {
            cookie.ktLogin = valueItem;
            cookie.mainLogin = valueItem;
        } else if ("vuserid".equalsIgnoreCase(keyItem)) {
            cookie.vuserid = valueItem;
        } else if ("vusession".equalsIgnoreCase(keyItem)) {
            cookie.vusession = valueItem;
        } else if ("appid".equalsIgnoreCase(keyItem)) {
            // The plain appid key fills wxAppId, not qqAppId.
            cookie.wxAppId = valueItem;
        } else if ("openid".equalsIgnoreCase(keyItem)) {
            cookie.openId = valueItem;
        } else if ("access_token".equalsIgnoreCase(keyItem)) {
            cookie.accessToken = valueItem;
        }
	}
}
