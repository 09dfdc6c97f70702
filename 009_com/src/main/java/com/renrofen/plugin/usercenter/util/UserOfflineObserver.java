/*
 * Base RxJava Observer that turns an offline-user error into a logout. When
 * UserCenterUtils.isUserOffline accepts the error, it calls UserCenterPlugin.getAppInfo2, clears
 * the stored token for the c.b context, marks the user logged out, and then passes the offline
 * message to dealwithUserOffline. Subclasses supply the other Observer callbacks and
 * dealwithUserOffline.
 */
package com.renrofen.plugin.usercenter.util;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.plugin.usercenter.UserCenterPlugin;

import io.reactivex.Observer;

/**
 * 抽离出用户下线处理
 *
 * @param <R>
 */
public abstract class UserOfflineObserver<R> implements Observer<R> {

    @Override
    public void onError(Throwable e) {
        // Other errors get no handling here; any exception from the logout steps is printed and
        // swallowed.
        try {
            if (UserCenterUtils.isUserOffline(e)) {
                UserCenterPlugin.getAppInfo2();
                SharePreferenceUtils.clearToken(com.qihoo360.replugin.c.b);
                UserCenterUtils.setLogin(false);
                dealwithUserOffline(UserCenterUtils.getUserOfflineMessage(e));
            }
        } catch (Exception e1) {
            ThrowableExtension.printStackTrace(e1);
        }
    }

    /**
     * 判断是否用户是下线状态
     *
     * @param errorInfo
     */
    public boolean checkUserOffline(String errorInfo) {
        // Stays false if any step throws, even when the token was already cleared before
        // dealwithUserOffline failed.
        boolean result = false;
        try {
            if (UserCenterUtils.isUserOffline(errorInfo)) {
                UserCenterPlugin.getAppInfo2();
                SharePreferenceUtils.clearToken(com.qihoo360.replugin.c.b);
                UserCenterUtils.setLogin(false);
                dealwithUserOffline(UserCenterUtils.getUserOfflineMessage(errorInfo));
                result = true;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }

    /**
     * 判断是否用户是下线状态
     *
     * @param e
     */
    public boolean checkUserOffline(Throwable e) {
        // Same steps as onError, but reports whether the logout ran through dealwithUserOffline
        // without an exception.
        boolean result = false;
        try {
            if (UserCenterUtils.isUserOffline(e)) {
                UserCenterPlugin.getAppInfo2();
                SharePreferenceUtils.clearToken(com.qihoo360.replugin.c.b);
                UserCenterUtils.setLogin(false);
                dealwithUserOffline(UserCenterUtils.getUserOfflineMessage(e));
                result = true;
            }
        } catch (Exception e1) {
            ThrowableExtension.printStackTrace(e1);
        }
        return result;
    }

    /**
     * 用户下线的处理
     */
    public abstract void dealwithUserOffline(String message);
}
