/*
 * Implements UserService2 by forwarding every call, with its arguments unchanged, to static
 * UserCenterUtils helpers or, for reportEvent, to LoginInterceptor. The class holds no state of
 * its own, so thread, timing and failure handling for each callback come from those helpers.
 * Several interface methods map to helpers with different names, so a maintainer tracing a result
 * should follow the helper each method calls.
 */
package com.renrofen.plugin.usercenter;

import android.os.Bundle;

import com.renrofen.UserService2;
import com.renrofen.libs.uc.IIntNumCallback;
import com.renrofen.libs.uc.INotifyMemberStatusCallback;
import com.renrofen.libs.uc.INotifyPointConfirmCallback;
import com.renrofen.libs.uc.INotifyTicketSumCallback;
import com.renrofen.libs.uc.INotifyVipStatusCallback;
import com.renrofen.libs.uc.IStringCallback;
import com.renrofen.libs.uc.ITicketsWaitCallBack;
import com.renrofen.libs.uc.IUserInfoCallback;
import com.renrofen.plugin.usercenter.util.UserCenterUtils;

public class UserCenterBridge implements UserService2 {
    @Override
    public void reportEvent(String target, Bundle bundle) {
        // The target and bundle go to the Kotlin companion of LoginInterceptor, which opens that
        // target.
        LoginInterceptor.Companion.openTarget(target,bundle);
    }

    @Override
    public void getPointNum(IIntNumCallback iIntNumCallback) {
        // getPointNum and queryTicketSum both call getTicketNum; the callback's static type
        // selects which overload runs.
        UserCenterUtils.getTicketNum(iIntNumCallback);
    }

    @Override
    public void getUserInfo(IUserInfoCallback iUserInfoCallback) {
        UserCenterUtils.getUserInfo(iUserInfoCallback);
    }

    @Override
    public void registerVipStatus(INotifyVipStatusCallback iNotifyVipStatusCallback) {
        // The helper is invoked once per call, so registering twice passes two callbacks.
        UserCenterUtils.getVipStatus(iNotifyVipStatusCallback);
    }

    @Override
    public void getUserId(IStringCallback iStringCallback) {
        // The user id is obtained from the getUserLoginTips helper.
        UserCenterUtils.getUserLoginTips(iStringCallback);
    }

    @Override
    public void setLoggedIn(boolean loggedIn) {
        UserCenterUtils.setLogin(loggedIn);
    }

    @Override
    public void getAccountName(IStringCallback iStringCallback) {
        UserCenterUtils.getNewTvVipInfo(iStringCallback);
    }

    @Override
    public void setToken(String token) {

            // The token is stored through setNewTvVipInfo, and getAccountName reads back through
            // getNewTvVipInfo.
            UserCenterUtils.setNewTvVipInfo(token);

    }

    @Override
    public void getCoinNum(IIntNumCallback iIntNumCallback) {
        // Coin counts come from the coupon-count helper.
        UserCenterUtils.getCouponNum(iIntNumCallback);
    }

    @Override
    public void queryTicketSum(INotifyTicketSumCallback iNotifyTicketSumCallback) {
        UserCenterUtils.getTicketNum(iNotifyTicketSumCallback);
    }

    @Override
    public void getNickname(IStringCallback iStringCallback) {
        // The nickname is obtained from the getTencentVipInfo helper.
        UserCenterUtils.getTencentVipInfo(iStringCallback);
    }

    @Override
    public void confirmPoints(String s, String s2, INotifyPointConfirmCallback iNotifyPointConfirmCallback) {
        // Both strings reach getPointConfirm in the same order they arrive.
        UserCenterUtils.getPointConfirm(s, s2, iNotifyPointConfirmCallback);
    }

    @Override
    public void waitForTickets(String modelId, ITicketsWaitCallBack iTicketsWaitCallBack) {
        UserCenterUtils.getTicketsWait(modelId, iTicketsWaitCallBack);
    }

    @Override
    public void checkMemberStatus(String s, String s2, INotifyMemberStatusCallback iNotifyMemberStatusCallback) {
        // Both strings are passed in order to getProgramRights, whose callback reports the member
        // status.
        UserCenterUtils.getProgramRights(s, s2, iNotifyMemberStatusCallback);
    }
}
