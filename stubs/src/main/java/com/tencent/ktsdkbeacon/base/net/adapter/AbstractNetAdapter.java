/* Stand-in for the Tencent Beacon report SDK (relocated copy, not served by any registry): the transport an app may plug in to carry the SDK's requests. */
package com.tencent.ktsdkbeacon.base.net.adapter;

import com.tencent.ktsdkbeacon.base.net.BResponse;
import com.tencent.ktsdkbeacon.base.net.call.Callback;
import com.tencent.ktsdkbeacon.base.net.call.JceRequestEntity;
import com.tencent.ktsdkbeacon.base.net.call.e;

public abstract class AbstractNetAdapter {
    /** Sends a packed report request; the answer body goes to the callback. */
    public abstract void request(JceRequestEntity requestEntity, Callback<byte[]> callback);

    /** Sends a plain HTTP request; the whole answer goes to the callback. */
    public abstract void request(e requestEntity, Callback<BResponse> callback);
}
