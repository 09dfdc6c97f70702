/*
 * Periodically checks whether a user is logged in and feeds the result to SensorData.
 * reportUserStatus schedules loginCheckTask. The task refreshes the token, requests user info
 * through UserInfoObserver when a token is stored, and reschedules itself hourly until a check
 * finds no token. onLogout cancels the task and resets SensorData to the device UUID.
 */
package com.renrofen.plugin.usercenter.util;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.renrofen.cms.RetryWithDelay;
import com.renrofen.host.libary.SensorData;
import com.renrofen.host.utils.Host;
import com.renrofen.libs.Constant;
import com.renrofen.libs.uc.UserStatus;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.plugin.usercenter.net.UserCenterNetManager;
import com.renrofen.plugin.usercenter.v2.TokenRefreshManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class SensorUserUtil {
    private final String tag = "SensorUserUtil";
    private static SensorUserUtil instance;
    /**
     * Created with the looper of the thread that first calls getInstance, so loginCheckTask runs
     * on that thread.
     */
    private Handler handler = new Handler();

    public static SensorUserUtil getInstance() {
        if (instance == null) {
            synchronized (SensorUserUtil.class) {
                if (instance == null) {
                    instance = new SensorUserUtil();
                }
            }
        }
        return instance;
    }


    private SensorUserUtil() {
    }


    /**
     * 定时检查用户的登录状态，检查到未登录时停止循环。
     */

    int noLoginCount = 0;

    private Runnable loginCheckTask = new Runnable() {
        @Override
        public void run() {
            Log.e(tag, "run: dev user center  noLoginCount=" + noLoginCount);
            getUseInfo();
            // The count is read right after getUseInfo starts the request, so it reflects the
            // token check, not the network result.
            if (noLoginCount > 0) {
                //表示最后一次是未登录,停止循环
            } else {
                // 1000 * 60 * 60 ms is one hour.
                handler.postDelayed(this, 1000 * 60 * 60);
            }
        }
    };

    private void getUseInfo() {
        Log.e(tag, "getUseInfo: dev-------是否登录 isLogin =" + UserStatus.getInstance().isLogin());
        TokenRefreshManager.getInstance().refreshToken(Host.getContext());
        if (TextUtils.isEmpty(SharePreferenceUtils.getToken(Host.getContext()))) {
            noLoginCount++;
            Log.e(tag, "getUseInfo: dev--------token=null;noLoginCount=" + noLoginCount);
        } else {

            UserCenterNetManager instance = UserCenterNetManager.instance;
            UserCenterNetManager.getMemberInfoApi().getUserInfo("Bearer " + UserTokenUtils.getToken())
                    .retryWhen(new RetryWithDelay(3, 1, TimeUnit.SECONDS)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new UserInfoObserver(this));
        }
    }

    public final void reportUserStatus(int loginStatus) {
        Log.e(tag, "upLoadUserSensor: dev-----status=" + loginStatus + ";isLogin=" +
                UserStatus.getInstance().isLogin() + ";noLoginCount=" + noLoginCount);
        if (loginStatus == 2) {
            noLoginCount = 0;
        }
        // For a status other than 2, a positive noLoginCount is kept, so the posted check runs
        // once and does not reschedule.
        handler.postDelayed(loginCheckTask, 100);
    }

    public final void onLogout() {
        Log.e(tag, "logoutSensor: dev-----" + "remove user sensor" + "handler");
        SensorData.isLogin = false;
        SensorData.userId = "";
        SensorData.isPay = false;
        SensorData.identify((String) SPrefUtils.getValue(Constant.UUID_KEY, ""));
        handler.removeCallbacks(loginCheckTask);
    }
}
