package com.renrofen.libs.uc;

public interface INotifyPointConfirmCallback {

    /**
     * 回调付费点鉴权状态
     * @param isSuccess true 鉴权成功 false 鉴权失败，不能播放
     * @param toastMsg 错误信息（如果出错）
     */
    void notifyPointConfirmCallback(boolean isSuccess,String toastMsg);
}
