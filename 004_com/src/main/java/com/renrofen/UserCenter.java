/*
 * Static front over three parts: a UserService2 delegate for account, points, tickets, vip and
 * event calls; a registered IUserCenter for opening user-centre pages; and UserCenterService for
 * history lookups. Each delegate call silently does nothing until setDelegate has run, so its
 * callback never fires. Several front names differ from the delegate methods they call, so go by
 * the body.
 */
package com.renrofen;

import android.os.Bundle;

import com.renrofen.libs.uc.IHisoryStatusCallback;
import com.renrofen.libs.uc.IIntNumCallback;
import com.renrofen.libs.uc.INotifyMemberStatusCallback;
import com.renrofen.libs.uc.INotifyPointConfirmCallback;
import com.renrofen.libs.uc.INotifyTicketSumCallback;
import com.renrofen.libs.uc.INotifyVipStatusCallback;
import com.renrofen.libs.uc.IStringCallback;
import com.renrofen.libs.uc.ITicketsWaitCallBack;
import com.renrofen.libs.uc.IUserInfoCallback;
import com.renrofen.uc.bean.ResultBean;
import com.renrofen.uc.service.common.UCCallback;
import com.renrofen.usercenter.UserCenterService;

public class UserCenter {

    /**
     * Null until setDelegate; every method below that uses it checks it first.
     */
    private static UserService2 delegate;

    /**
     * Reads the coin count through the delegate, despite the generic name.
     */
    public static void getIntNum(IIntNumCallback callback) {
        if (delegate != null) {
            delegate.getCoinNum(callback);
        }
    }

    /**
     * Gets the account name, whereas getAccountName below gets the nickname.
     */
    public static void getStringValue(IStringCallback callback) {
        if (delegate != null) {
            delegate.getAccountName(callback);
        }
    }

    public static void confirmPoint(String s, String s1, INotifyPointConfirmCallback callback) {
        if (delegate != null) {
            delegate.confirmPoints(s,s1,callback);
        }
    }

    public static void checkMemberStatus(String s, String s1, INotifyMemberStatusCallback callback) {
        if (delegate != null) {
            delegate.checkMemberStatus(s,s1,callback);

        }
    }

    /**
     * Calls the delegate's getNickname, not its getAccountName.
     */
    public static void getAccountName(IStringCallback callback) {
        if (delegate != null) {
            delegate.getNickname(callback);
        }
    }

    public static void getPointNum(IIntNumCallback callback) {
        if (delegate != null) {
            delegate.getPointNum(callback);
        }
    }

    public static void getTicketSum(INotifyTicketSumCallback callback) {
        if (delegate != null) {
            delegate.queryTicketSum(callback);
        }
    }

    /**
     * modelId is passed through unchanged.
     */
    public static void waitForTickets(String modelId, ITicketsWaitCallBack callBack) {
        if (delegate != null) {
            delegate.waitForTickets(modelId,callBack);
        }
    }

    public static void getUserInfo(IUserInfoCallback callback) {
        if (delegate != null) {
            delegate.getUserInfo(callback);
        }
    }

    /**
     * Gets the user id.
     */
    public static void getAccountId(IStringCallback callback) {
        if (delegate != null) {
            delegate.getUserId(callback);
        }
    }

    /**
     * Registers the callback for vip status rather than running a one-off check.
     */
    public static void checkVipStatus(INotifyVipStatusCallback callback) {
        if (delegate != null) {
            delegate.registerVipStatus(callback);
        }
    }

    public static void sendEvent(String event, Bundle bundle) {
        if (delegate != null) {
            delegate.reportEvent(event, bundle);
        }
    }

    /**
     * The user-centre plugin's entry (UserCenterImpl), registered by the application at start-up.
     */
    private static IUserCenter instance;

    public static void registerInstance(IUserCenter userCenter) {
        instance = userCenter;
    }

    /** Null until registerInstance has run. */
    public static IUserCenter getInstance() {
        return instance;
    }

    /**
     * Opens the user-centre page named by fromWhere (an activity class name) with the extras,
     * through the registered user-centre entry; nothing happens before registerInstance.
     */
    public static void jumpUserCenter(String fromWhere, Bundle bundle) {
        if (instance != null) {
            instance.jumpUserCenter(fromWhere, bundle);
        }
    }

    /**
     * Can be called again to replace the delegate, or with null to turn every delegate call into a
     * no-op.
     */
    public static void setDelegate(UserService2 service) {
        delegate = service;
    }

    /**
     * Passes the flag on as the logged-in state.
     */
    public static void setEnabled(boolean enabled) {
        if (delegate != null) {
            delegate.setLoggedIn(enabled);
        }
    }

    public static void setAccessToken(String token){
        if(delegate!=null){
            delegate.setToken(token);
        }
    }

    /**
     * Looks up the watch history of one content. Only lookups by "_content_id" are supported (the
     * third argument is not used by that lookup); any other field reports onError. The answer is
     * the history service's JSON list, passed on unchanged.
     */
    public static void getHistoryState(String field, String value, String extra,
                                       final IHisoryStatusCallback callback) {
        // A null value is rejected the same way as an unsupported field; a null callback is
        // allowed and gets no answer.
        if (!"_content_id".equals(field) || value == null) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        UserCenterService.INSTANCE.queryByContentId(value, new UCCallback() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.getHistoryStatus(result);
                }
            }

            @Override
            public void onFailed(ResultBean resultBean) {
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }
}
