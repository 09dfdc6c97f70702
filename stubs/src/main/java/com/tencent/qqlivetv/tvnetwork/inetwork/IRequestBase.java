/* Stand-in for the Tencent qqlivetv network SDK (not served by any registry): a plain stand-in. */
package com.tencent.qqlivetv.tvnetwork.inetwork;

public interface IRequestBase<T> {
    Object getTag();

    void setTag(Object tag);

    void setPreResponseListener(Response.PreResponseListener listener);
}
