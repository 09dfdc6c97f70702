/*
 * Handles the user-info response requested by SensorUserUtil's check. An offline response clears
 * the stored token and the login flag. A non-empty body is parsed, its user id is written into
 * SensorData and identified, the no-login count is reset, and a pay-status request is chained to
 * PayStatusObserver. An empty body marks SensorData as logged out.
 */
package com.renrofen.plugin.usercenter.util;

import android.text.TextUtils;
import android.util.Log;

import com.google.a.a.a.a.a.a_2;
import com.renrofen.cms.RetryWithDelay;
import com.renrofen.host.libary.SensorData;
import com.renrofen.libs.Libs;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.plugin.usercenter.UserCenterPlugin;
import com.renrofen.plugin.usercenter.bean.UserInfoK;
import com.renrofen.plugin.usercenter.net.UserCenterNetManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

class UserInfoObserver extends UserOfflineObserver<ResponseBody> {
    final SensorUserUtil sensorUtil;

    UserInfoObserver(SensorUserUtil sensorUtil) {
        this.sensorUtil = sensorUtil;

    }

    @Override
    public void onSubscribe(Disposable d) {
        Log.e("SensorUserUtil", "onSubscribe: dev------");
    }

    @Override
    public void onNext(ResponseBody value) {
        try {
            // ResponseBody.string() reads and closes the body, so the body can be read only once.
            String responseBody = value.string();
            Log.e("SensorUserUtil", "onNext: dev------responseBody=" + responseBody);
            if (UserCenterUtils.isUserOffline(responseBody)) {
                // 用户已离线：清除本地 token 并置为未登录
                UserCenterPlugin.getInstance();
                SharePreferenceUtils.clearToken(com.qihoo360.replugin.c.b);
                UserCenterUtils.setLogin(false);
            } else if (!TextUtils.isEmpty(responseBody)) {
                UserInfoK info = GsonUtil.fromjson(responseBody, UserInfoK.class);
                String userId = String.valueOf(info.getUser_id());
                SensorData.isLogin = true;
                SensorData.userId = userId;
                SensorData.identify(userId);
                getIsPayInfo(userId);
                // Writes the shared counter directly, so a positive count left from an earlier
                // check no longer stops the next scheduled run.
                sensorUtil.noLoginCount = 0;
            } else {
                Log.e("SensorUserUtil", "onNext: dev:----getUserInfo--info=null");
                // Only login and user id are cleared here; isPay keeps its previous value, unlike
                // in SensorUserUtil.onLogout.
                SensorData.isLogin = false;
                SensorData.userId = "";
            }
        } catch (Exception e) {
            a_2.a(e);
        }
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void dealwithUserOffline(String message) {
        Log.e("SensorUserUtil", "dealwithUserOffline: dev------message=" + message);
    }

    private void getIsPayInfo(String userId) {
        Log.e("SensorUserUtil", "getIsPayInfo: dev------userId = " + userId);
        UserCenterNetManager instance = UserCenterNetManager.instance;
        // Keyed by the app key and user id, with the same retry and scheduler setup as the
        // user-info request in SensorUserUtil.
        UserCenterNetManager.getMemberInfoApi().getPayInfo(Libs.get().getAppKey(), userId)
                .retryWhen(new RetryWithDelay(3, 1, TimeUnit.SECONDS)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PayStatusObserver(sensorUtil));
    }

}
