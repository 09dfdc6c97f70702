/* Stand-in for the Tencent qqlivetv network SDK (not served by any registry): a plain stand-in. */
package com.tencent.qqlivetv.tvnetwork.error;

public class RespErrorData {
    public String errCode;
    public String bizCode;
    public String reqUrl;
    public String errMsg;

    public RespErrorData(String errCode, String bizCode, String reqUrl, String errMsg) {
        this.errCode = errCode;
        this.bizCode = bizCode;
        this.reqUrl = reqUrl;
        this.errMsg = errMsg;
    }
}
