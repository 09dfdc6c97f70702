package com.ximalaya.tv.sdk.viewmodel;

import android.text.TextUtils;

import com.ximalaya.tv.sdk.helper.UserHelper;

/**
 * Hands out the signed-in Ximalaya account's access token. Without a signed-in account there is
 * none, and the callback fails.
 */
public class AccessTokenManager {

    public interface AccessTokenCallback {
        void onSuccess(String accessToken);

        void onFailure(Exception e);
    }

    private static final AccessTokenManager INSTANCE = new AccessTokenManager();

    public static AccessTokenManager getInstance() {
        return INSTANCE;
    }

    /** The caller (a view model) is not read. */
    public void obtainAccessToken(Object caller, AccessTokenCallback callback) {
        String token = UserHelper.getInstance().getXmToken();
        if (!UserHelper.isLoggedIn() || TextUtils.isEmpty(token)) {
            callback.onFailure(new IllegalStateException("no Ximalaya account signed in"));
            return;
        }
        callback.onSuccess(token);
    }
}
