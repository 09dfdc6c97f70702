package com.renrofen.libs.callback;

/**
 * 预加载接口
 */
public interface PreloadListener {

    /**
     * 开始预加载
     */
    void preload();

}
