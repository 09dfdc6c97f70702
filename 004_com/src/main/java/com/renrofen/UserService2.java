/*
 * Asynchronous user-account contract in which every query returns nothing and delivers its result
 * through a callback object. Queries cover account name, nickname, user id, full user info, ticket
 * sum, coin and point counts, and VIP status. setToken and setLoggedIn push login state in, and
 * reportEvent sends a keyed event with a Bundle payload.
 */
package com.renrofen;

import android.os.Bundle;

import com.renrofen.libs.uc.IIntNumCallback;
import com.renrofen.libs.uc.INotifyMemberStatusCallback;
import com.renrofen.libs.uc.INotifyPointConfirmCallback;
import com.renrofen.libs.uc.INotifyTicketSumCallback;
import com.renrofen.libs.uc.INotifyVipStatusCallback;
import com.renrofen.libs.uc.IStringCallback;
import com.renrofen.libs.uc.ITicketsWaitCallBack;
import com.renrofen.libs.uc.IUserInfoCallback;

public interface UserService2 {

    void getAccountName(IStringCallback callback);

    void getNickname(IStringCallback callback);

    void getUserId(IStringCallback callback);

    void getUserInfo(IUserInfoCallback callback);

    /**
     * These two setters are the only members that take plain values rather than a callback.
     */
    void setToken(String token);

    void setLoggedIn(boolean ifLoggedIn);

    void queryTicketSum(INotifyTicketSumCallback callBack);

    void waitForTickets(String modelId, ITicketsWaitCallBack callBack);

    /**
     * confirmPoints and checkMemberStatus take the same payMode and couponCode pair, and each
     * answers through its own callback type.
     */
    void confirmPoints(String payMode, String couponCode, INotifyPointConfirmCallback callBack);

    /**
     * 终验VIP的合法性
     */
    void checkMemberStatus(String payMode, String couponCode, INotifyMemberStatusCallback callBack);

    /**
     * 获取当前用户的可用积分和可用代币卷数量。
     */
    void getCoinNum(IIntNumCallback callBack);

    /**
     * 积分查询接口
     */
    void getPointNum(IIntNumCallback callback);

    void registerVipStatus(INotifyVipStatusCallback callback);

    /**
     * 上报事件接口,第一个参数事件key，第二个参数Bundle
     */
    void reportEvent(String event, Bundle bundle);

}
