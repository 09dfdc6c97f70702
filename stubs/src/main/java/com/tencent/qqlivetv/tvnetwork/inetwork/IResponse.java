/* Stand-in for the Tencent qqlivetv network SDK (not served by any registry): a plain stand-in. */
package com.tencent.qqlivetv.tvnetwork.inetwork;

import com.tencent.qqlivetv.tvnetwork.error.RespErrorData;

public interface IResponse<T> {
    void onSuccess(T data, boolean fromCache);

    void onFailure(RespErrorData error);
}
