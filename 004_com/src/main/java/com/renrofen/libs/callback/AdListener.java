package com.renrofen.libs.callback;

/**
 * 广告监听
 */
public interface AdListener {
    /**
     * 开始播放
     */
    void onAdStartPlaying();

    /**
     * 播放结束
     * @param exitMode 退出方式，1、正常结束，2、点击返回键退出，3、异常，播放失败，其他状态
     */
    void onAdEndPlaying(int exitMode);
}
