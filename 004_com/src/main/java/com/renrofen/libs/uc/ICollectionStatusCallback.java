package com.renrofen.libs.uc;

public interface ICollectionStatusCallback {
    /**
     * @param isCollection 是收藏状态 true 已收藏  false 未收藏
     * @param contentId    内容id
     */
    void notifyCollectionStatus(boolean isCollection, Long contentId);
}
