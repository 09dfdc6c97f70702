package com.renrofen.plugin.details.strategy;

/**
 * Answer of DataStrategy.getRemoteData: the requested id with the loaded content, or an error.
 */
public interface CallBack {
    void onSuccess(String id, Object data);

    void onError();
}
