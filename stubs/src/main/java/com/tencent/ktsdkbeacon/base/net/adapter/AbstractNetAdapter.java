/* Stand-in for the Tencent Beacon report SDK (relocated copy) (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.ktsdkbeacon.base.net.adapter;

public abstract class AbstractNetAdapter {
    public abstract void request(com.tencent.ktsdkbeacon.base.net.call.JceRequestEntity p0, com.tencent.ktsdkbeacon.base.net.call.Callback<byte[]> p1);
}
