/*
 * Callback that receives a result as an int type code plus an untyped object.
 */
package com.sdk.core.api.listener;

public interface ResultListener {

    void onResult(int resultType, Object result);
}
