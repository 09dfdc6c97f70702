package com.ximalaya.tv.sdk.helper;

import com.ximalaya.tv.sdk.ServiceLocator;
import com.ximalaya.tv.sdk.callback.HomeNavigator;
import com.ximalaya.tv.sdk.http.bean.user.AccessToken;
import com.ximalaya.tv.sdk.http.bean.user.Profile;
import com.ximalaya.tv.sdk.http.bean.user.ThirdLoginInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The listener's accounts as the SDK sees them: the host user's login info (from the host's
 * navigator) and the Ximalaya account, its profile and token, once one is signed in.
 */
public class UserHelper {

    private static final UserHelper INSTANCE = new UserHelper();

    private Profile profile;
    private AccessToken xmAccessToken;

    public static UserHelper getInstance() {
        return INSTANCE;
    }

    public ThirdLoginInfo getThirdLoginInfo() {
        HomeNavigator navigator = ServiceLocator.getInstance().getHomeNavigator();
        return navigator != null ? navigator.getLoginInfo() : null;
    }

    public Profile getProfile() {
        return profile;
    }

    public AccessToken getXmAccessToken() {
        return xmAccessToken;
    }

    /** The Ximalaya account's access token, empty when none is signed in. */
    public String getXmToken() {
        return xmAccessToken != null && xmAccessToken.getAccessToken() != null ? xmAccessToken.getAccessToken() : "";
    }

    public String getUserId() {
        return profile != null ? String.valueOf(profile.getId()) : "";
    }

    /** The host user is logged in. */
    public static boolean isThirdLoggedIn() {
        ThirdLoginInfo info = INSTANCE.getThirdLoginInfo();
        return info != null && info.isLogin();
    }

    /** A Ximalaya account is signed in: its profile and token are known. */
    public static boolean isLoggedIn() {
        return INSTANCE.profile != null && INSTANCE.xmAccessToken != null;
    }

    public static boolean isVip() {
        return isLoggedIn() && INSTANCE.profile.isVip();
    }

    /** The accounts may have changed: the host's login info is read again. */
    public static void refreshUserInfo() {
        AccountHelper.refresh();
    }

    public static String getClientId() {
        return AppConfig.appKey;
    }

    public static String formatVipExpireDate(Profile profile, String pattern) {
        try {
            long millis = Long.parseLong(profile.getVipExpiredAt());
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
        } catch (NumberFormatException e) {
            return profile.getVipExpiredAt() != null ? profile.getVipExpiredAt() : "";
        }
    }
}
