/* Stand-in for the Tencent Beacon report SDK (relocated copy, not served by any registry): receives the answer of a request made through a net adapter. */
package com.tencent.ktsdkbeacon.base.net.call;

public interface Callback<T> {
    void onResponse(T response);
}
