/*
 * Declares the user-center operations: user info and login tips, login, jumps to the user center,
 * program rights, ticket, coupon and point checks, and VIP status. Each get method returns void
 * and takes a callback for its answer instead. getTicketNum is overloaded on two callback types,
 * so each caller picks one by the type it passes.
 */
package com.renrofen;

import android.os.Bundle;

import com.renrofen.libs.uc.IIntNumCallback;
import com.renrofen.libs.uc.INotifyMemberStatusCallback;
import com.renrofen.libs.uc.INotifyPointConfirmCallback;
import com.renrofen.libs.uc.INotifyTicketSumCallback;
import com.renrofen.libs.uc.INotifyVipStatusCallback;
import com.renrofen.libs.uc.IStringCallback;
import com.renrofen.libs.uc.IUserInfoCallback;

public interface IUserCenter {
    void getUserInfo(IUserInfoCallback callback);

    void getUserLoginTips(IStringCallback callback);

    void setLogin(boolean fromPlayer);

    void jumpUserCenter(String fromWhere, Bundle index);

    void getProgramRights(String contentUUID, String py, INotifyMemberStatusCallback callback);

    void getTicketNum(INotifyTicketSumCallback callback);

    void getTicketNum(IIntNumCallback callback);

    void getPointConfirm(String confirmPageId, String
            confirmPageSite, INotifyPointConfirmCallback callback);

    void getCouponNum(IIntNumCallback callback);

    void getVipStatus(INotifyVipStatusCallback callback);

    void getTencentVipInfo(IStringCallback callback);

    void getNewTvVipInfo(IStringCallback callback);

    void setNewTvVipInfo(String info);

}
