/* Stand-in for the Tencent ktsdk push PushCallback (not served by any registry): the channel state/error a push listener is told (code 1 reconnecting, 2 bind failed) with its message. */
package com.tencent.ktsdk.common.push.callback;

public class PushCallback {
    public int code;
    public String msg;

    public PushCallback(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
