/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.core;

public abstract class AppResponseHandler<T> {
    public abstract void onFailure(com.tencent.qqlive.core.RespErrorData p0);
    public abstract void onSuccess(Object p0, boolean p1);
}
