/* Stand-in for the Tencent Beacon report SDK (relocated copy, not served by any registry): one HTTP answer (headers, code, message, body). */
package com.tencent.ktsdkbeacon.base.net;

import java.util.List;
import java.util.Map;

public class BResponse {
    public final Map<String, List<String>> headers;
    public final int code;
    public final String msg;
    public final byte[] body;

    public BResponse(Map<String, List<String>> headers, int code, String msg, byte[] body) {
        this.headers = headers;
        this.code = code;
        this.msg = msg;
        this.body = body;
    }
}
