/*
 * Base RxJava observer that turns offline or login-limit errors into a logout. On such an error it
 * clears the stored token and the login flag, passes the server's message to the subclass through
 * dealwithUserOffline, and clears UserCenterService data. Any other error goes to onRequestError,
 * which does nothing unless overridden.
 */
package com.renrofen.plugin.usercenter.util;

import com.renrofen.n1.storage.StorageManager;
import com.renrofen.provider.impl.SamsungVipInfoSender;
import com.renrofen.usercenter.UserCenterService;

import io.reactivex.Observer;

public abstract class UserOfflineObserver<R> implements Observer<R> {

    protected void onRequestError(Throwable e) {

    }

    public boolean checkUserOffline(String oauthError) {
        try {
            if (UserCenterUtils.isUserOffline(oauthError)) {
                StorageManager.getEditor().clearToken();
                UserCenterUtils.setLogin(false);
                dealwithUserOffline(UserCenterUtils.getUserOfflineMessage(oauthError));
                UserCenterService.INSTANCE.clearData2();
                // Only the string variant also resets the broadcast VIP info; the throwable
                // variants skip this step.
                SamsungVipInfoSender.INSTANCE.updateBroadcastInfo(null);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean checkUserOffline(Throwable throwable) {
        try {
            if (UserCenterUtils.isUserOffline(throwable)) {
                StorageManager.getEditor().clearToken();
                UserCenterUtils.setLogin(false);
                // Must follow isUserOffline(throwable), which caches the error body that this call
                // reads.
                dealwithUserOffline(UserCenterUtils.getUserOfflineMessage(throwable));
                UserCenterService.INSTANCE.clearData2();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onError(Throwable e) {
        try {
            if (UserCenterUtils.isUserOffline(e)) {
                StorageManager.getEditor().clearToken();
                UserCenterUtils.setLogin(false);
                // If anything here throws, including the subclass handler, the catch prints it and
                // the error still falls through to onRequestError.
                dealwithUserOffline(UserCenterUtils.getUserOfflineMessage(e));
                UserCenterService.INSTANCE.clearData2();
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        onRequestError(e);
    }

    public abstract void dealwithUserOffline(String message);
}
