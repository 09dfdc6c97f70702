/*
 * Adds load-success and load-failure callbacks to ADPlayerCallBack.
 */
package com.renrofen.libs.ad;

public interface ADPlayerCallBack2  extends ADPlayerCallBack {
    /**
     * 加载成功
     */
    void onPrepared();

    /**
     * 加载失败
     */
    void onError();

}
