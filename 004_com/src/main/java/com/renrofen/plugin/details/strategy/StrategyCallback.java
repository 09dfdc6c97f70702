/*
 * Reports a content load's result: either failure, or the cid with the object that was loaded.
 */
package com.renrofen.plugin.details.strategy;

/**
 * 内容回调
 */
public interface StrategyCallback {
    void onError();

    void onSuccess(String cid, Object obj);
}
