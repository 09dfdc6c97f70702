package com.renrofen;

/**
 * 腾讯cp
 */
public interface ITencentCp {

    /**
     * 准备数据
     * @return true 准备数据成功 false 准备数据失败
     */
    boolean prepare(String tabId, String modelId);

    /**
     * 跳转
     */
    void jump(String type);

}
