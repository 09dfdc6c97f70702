package com.ximalaya.tv.sdk.callback;

import android.content.Context;

import com.ximalaya.tv.sdk.http.bean.user.ThirdLoginInfo;

import org.json.JSONObject;

/**
 * What the audio screens ask of the host app: its login and the account binding, its home page
 * and orders, the host user's login info, and its event tracking.
 */
public interface HomeNavigator {

    void onXMLoginRequest(Context context);

    void onThirdLoginRequest(Context context);

    void goHomePage();

    ThirdLoginInfo getLoginInfo();

    void onOrderSuccess();

    void onShowOrderInfoRequest(Context context);

    void onLogout();

    boolean hasBound();

    void trackEvent(String event, JSONObject jsonObject);
}
