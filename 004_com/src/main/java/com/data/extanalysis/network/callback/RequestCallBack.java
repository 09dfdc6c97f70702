/*
 * Receives a request's outcome: the response body text on success, or the exception behind a
 * failure.
 */
package com.data.extanalysis.network.callback;

import androidx.annotation.Keep;

@Keep
public interface RequestCallBack {

    void requestSuccess(String respm);

    void requestFail(Exception e);
}
