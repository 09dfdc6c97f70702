package com.renrofen.libs.uc;

public interface IFollowStatusCallback {
    /**
     * @param isFollow  true关注 false取消关注
     * @param contentId 内容id
     */
    void notifyFollowStatus(boolean isFollow, Long contentId);
}
