package com.renrofen.libs.uc;

public interface INotifyTicketSumCallback {

    /**
     * 回调用户是否有可用的兑换券
     *
     * @param isHasTicket true 用户有可用兑换券   false 无可用兑换券
     */
    void notifyTicketSumCallback(boolean isSuccess,boolean isHasTicket);
}
