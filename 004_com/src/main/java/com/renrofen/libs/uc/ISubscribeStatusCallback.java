package com.renrofen.libs.uc;

public interface ISubscribeStatusCallback {
    /**
     * @param isSubscribe  true 预约 false取消预约
     * @param contentId 内容id
     */
    void notifySubScribeStatus(boolean isSubscribe, Long contentId);
}
