package com.renrofen.libs.uc;

public interface INotifyVipStatusCallback {

    /**
     * 回调会员状态
     * @param isVip true已是vip false未开通vip
     */
    void notifyVipStatusCallback(boolean isVip);
}
