/*
 * Implements IUserCenter by forwarding each call, with its arguments unchanged, to a static method
 * of UserCenterUtils, except jumpUserCenter, which goes to LoginInterceptor.Companion.openTarget.
 * The class has no fields, so any state and threading come from those targets, and results come
 * back through the given callbacks rather than return values.
 */
package com.renrofen.plugin.usercenter;

import android.os.Bundle;

import com.renrofen.IUserCenter;
import com.renrofen.libs.uc.IIntNumCallback;
import com.renrofen.libs.uc.INotifyMemberStatusCallback;
import com.renrofen.libs.uc.INotifyPointConfirmCallback;
import com.renrofen.libs.uc.INotifyTicketSumCallback;
import com.renrofen.libs.uc.INotifyVipStatusCallback;
import com.renrofen.libs.uc.IStringCallback;
import com.renrofen.libs.uc.IUserInfoCallback;
import com.renrofen.plugin.usercenter.util.UserCenterUtils;

public class UserCenterImpl implements IUserCenter {
    @Override
    public void getVipStatus(INotifyVipStatusCallback callback) {

        UserCenterUtils.getVipStatus(callback);

    }

    @Override
    public void getProgramRights(String programId, String vipType, INotifyMemberStatusCallback callback) {
        UserCenterUtils.getProgramRights(programId, vipType, callback);

    }

    @Override
    public void getUserLoginTips(IStringCallback callback) {
        UserCenterUtils.getUserLoginTips(callback);

    }

    @Override
    public void getPointConfirm(String programId, String vipType, INotifyPointConfirmCallback callback) {
        UserCenterUtils.getPointConfirm(programId, vipType, callback);
    }

    /**
     * getTicketNum is overloaded by callback type; Java picks the overload from the argument's
     * static type, and each one forwards to the UserCenterUtils overload for that same type.
     */
    @Override
    public void getTicketNum(INotifyTicketSumCallback callback) {
        UserCenterUtils.getTicketNum(callback);
    }

    @Override
    public void getTicketNum(IIntNumCallback callback) {
        UserCenterUtils.getTicketNum(callback);
    }

    @Override
    public void getUserInfo(IUserInfoCallback callback) {
        UserCenterUtils.getUserInfo(callback);
    }

    @Override
    public void setLogin(boolean isLogin) {
        // Only this method and setNewTvVipInfo push a value in; the others request data through a
        // callback or open a page.
        UserCenterUtils.setLogin(isLogin);

    }

    @Override
    public void getCouponNum(IIntNumCallback callback) {
        UserCenterUtils.getCouponNum(callback);
    }

    @Override
    public void getTencentVipInfo(IStringCallback callback) {
        UserCenterUtils.getTencentVipInfo(callback);
    }

    @Override
    public void getNewTvVipInfo(IStringCallback callback) {
        UserCenterUtils.getNewTvVipInfo(callback);
    }

    @Override
    public void setNewTvVipInfo(String vipInfo) {
        UserCenterUtils.setNewTvVipInfo(vipInfo);
    }

    @Override
    public void jumpUserCenter(String pageCode, Bundle extraBundle) {
        // Companion is how Java reaches a Kotlin companion object; pageCode and extraBundle pass
        // through unchanged.
        LoginInterceptor.Companion.openTarget(pageCode, extraBundle);
    }
}
