/*
 * Callback with a single hook that is invoked once a refresh has finished.
 */
package com.renrofen.plugin.details.presenter;

public interface RefreshCompleteListener {

    /**
     * 更新完成
     */
    void onRefershComplete();

}
