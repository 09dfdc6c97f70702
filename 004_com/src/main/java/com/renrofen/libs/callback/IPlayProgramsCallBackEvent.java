package com.renrofen.libs.callback;

import com.renrofen.cms.bean.SubContent;

/**
 * 节目切换点击事件
 */
public interface IPlayProgramsCallBackEvent {

    /**
     *
     * @param content 当前的节目信息
     * @param positionOfContent 当前的节目集内联数
     * @param clickPlay 是否是点击切换播放，否则是自动播放完成，切换下集
     */
    void onNext( SubContent content, int positionOfContent, boolean clickPlay);
}
