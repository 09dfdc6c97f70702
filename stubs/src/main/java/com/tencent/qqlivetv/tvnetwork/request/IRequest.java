/* Stand-in for the Tencent qqlivetv network SDK (not served by any registry): a plain stand-in. */
package com.tencent.qqlivetv.tvnetwork.request;

import com.tencent.qqlivetv.tvnetwork.inetwork.IRequestBase;

public interface IRequest<T> extends IRequestBase<T> {
    int getRequestMode();

    void onPreResponse();
}
