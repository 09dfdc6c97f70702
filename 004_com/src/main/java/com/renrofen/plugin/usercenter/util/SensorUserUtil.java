/*
 * Keeps the analytics user fields in SensorData in step with the stored login token, through a
 * single shared instance. uploadUserSensor and reportUserStatus post loginCheckTask on the
 * instance's Handler; the task refreshes the fields and re-posts itself hourly while noLoginCount
 * stays at or below zero. A missing token raises the counter and so ends the hourly loop, status 2
 * resets it, and logoutSensor clears the fields and cancels pending checks.
 */
package com.renrofen.plugin.usercenter.util;

import android.app.AlarmManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.renrofen.AppContext;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.host.libary.SensorData;
import com.renrofen.libs.Constant;
import com.renrofen.libs.uc.UserStatus;
import com.renrofen.plugin.usercenter.v2.TokenRefreshUtil;
import com.renrofen.uc.service.common.UCUtils;

public class SensorUserUtil {
    private static SensorUserUtil instance;
    private final String logTag = "SensorUserUtil";

    /**
     * Counts the checks that found no token since the last reset; any value above zero stops the
     * task from rescheduling itself.
     */
    private int noLoginCount = 0;

    public static final  String USER_ID = "userId";

    private SensorUserUtil() {
    }
    /**
     * The no-argument Handler field binds to the Looper of the thread that makes the first call
     * here, so that first call must come from a thread with a Looper.
     */
    public static synchronized SensorUserUtil getInstance() {
        if (instance == null) {
            instance = new SensorUserUtil();
        }
        return instance;
    }

    /**
     * 刷新用户埋点信息;取到token时每小时重复一次
     */
    private Handler handler = new Handler();
    private Runnable loginCheckTask = new Runnable() {
        @Override
        public void run() {
            TvLogHelper.error(logTag, "run: jdoe user center  noLoginCount=" + noLoginCount);
            updateUserInfo();
            if (noLoginCount <= 0) {
                handler.postDelayed(this, AlarmManager.INTERVAL_HOUR);
            }
        }
    };

    /**
     * Asks TokenRefreshUtil to refresh first and then reads the token. With no token only the
     * counter changes, and SensorData keeps its previous user fields. With a token, login state,
     * user id, identity and the pay flag (vip or paid) are copied in. Super properties are pushed
     * either way.
     */
    public void updateUserInfo() {
        TvLogHelper.error(logTag, "getUseInfo: jdoe-------是否登录 isLogin =" + UserStatus.getInstance().isLogin());
        TokenRefreshUtil.getInstance().isTokenRefresh(AppContext.getContext());
        String token = StorageManager.getEditor().getToken();
        if (TextUtils.isEmpty(token)) {
            noLoginCount++;
            TvLogHelper.error(logTag, "getUseInfo: jdoe--------token=null;noLoginCount=" + noLoginCount);
        } else {
            SensorData.isLogin=UCUtils.INSTANCE.isLogined();
            SensorData.userId=StorageManager.getEditor().getUserId();
            SensorData.identify(StorageManager.getEditor().getUserId());
            SensorData.isPay = StorageManager.getEditor().isVip() || StorageManager.getEditor().isPaid();
        }
        SensorData.updateDynamicSuperProperties();

    }

    public void logoutSensor() {
        TvLogHelper.error(logTag, "logoutSensor: jdoe-----remove user sensorhandler");
        SensorData.isLogin=false;
        SensorData.userId="";
        SensorData.isPay=false;
        // Identity falls back to the device UUID from config, or an empty string if none is
        // stored.
        SensorData.identify(StorageManager.getConfig().getString(Constant.UUID_KEY, ""));

        handler.removeCallbacks(loginCheckTask);
    }

    public void uploadUserSensor(int status) {
        TvLogHelper.error(logTag, "upLoadUserSensor: jdoe-----status=" + status
                + ";isLogin=" + UserStatus.getInstance().isLogin()
                + ";noLoginCount=" + noLoginCount);

        // Other statuses leave the counter as it is; if it is already above zero, the posted check
        // runs once and does not re-post itself.
        if (status == 2) {
            noLoginCount = 0;
        }
        handler.postDelayed(loginCheckTask, 100);
    }

    /**
     * The usercenter plugin's name for uploadUserSensor (merged from 009's SensorUserUtil).
     */
    public final void reportUserStatus(int loginStatus) {
        Log.e(logTag, "upLoadUserSensor: dev-----status=" + loginStatus + ";isLogin=" +
                UserStatus.getInstance().isLogin() + ";noLoginCount=" + noLoginCount);
        if (loginStatus == 2) {
            noLoginCount = 0;
        }
        // Every call adds another pending check. Calling this repeatedly starts parallel hourly
        // loops, and logoutSensor removes all of them.
        handler.postDelayed(loginCheckTask, 100);
    }


}
