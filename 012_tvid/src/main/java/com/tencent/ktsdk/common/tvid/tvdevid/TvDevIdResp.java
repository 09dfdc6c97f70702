/*
 * Plain holder for a device-ID reply, with package-private fields: a result code that starts at
 * -1, an error message, two ID strings, a sequence string, an update flag and an interval.
 * toString labels each field with a snake_case key.
 */
package com.tencent.ktsdk.common.tvid.tvdevid;

public class TvDevIdResp {
    int ret = -1;
    String errMsg = "";
    String appDevId = "";
    String commDevId = "";
    String commDevIdSeq = "";
    int updateFlag = 0;
    int heartIntervalSec = 0;

    @Override
    public String toString() {
        return "TvDevIdResp{" +
                "ret=" + ret +
                ", err_msg='" + errMsg + '\'' +
                ", app_devid='" + appDevId + '\'' +
                ", comm_devid='" + commDevId + '\'' +
                ", comm_devid_seq='" + commDevIdSeq + '\'' +
                ", update_flag=" + updateFlag +
                ", heart_interval_sec=" + heartIntervalSec +
                '}';
    }
}
