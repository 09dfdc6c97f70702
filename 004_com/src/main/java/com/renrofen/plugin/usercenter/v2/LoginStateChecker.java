package com.renrofen.plugin.usercenter.v2;

import android.content.Context;
import android.text.TextUtils;

import com.renrofen.libs.util.SharePreferenceUtils;

/**
 * Answers whether a user is logged in, i.e. whether a login token is stored. Before reading the
 * token it lets TokenRefreshUtil start a refresh when the token is close to its expiry, so pages
 * that poll the login state also keep the token fresh. Safe to call from a timer thread.
 */
public final class LoginStateChecker {

    private static final LoginStateChecker INSTANCE = new LoginStateChecker();

    private LoginStateChecker() {
    }

    public static LoginStateChecker getInstance() {
        return INSTANCE;
    }

    /**
     * True when a non-empty token is stored; false when nobody is logged in.
     */
    public boolean checkLogin(Context context) {
        TokenRefreshUtil.getInstance().isTokenRefresh(context);
        return !TextUtils.isEmpty(SharePreferenceUtils.getToken(context));
    }
}
