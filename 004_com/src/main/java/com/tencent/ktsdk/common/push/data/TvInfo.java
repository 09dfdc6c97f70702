/*
 * Serializable description of this TV (guid, name, ip), with status starting as "online".
 */
package com.tencent.ktsdk.common.push.data;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 设备信息
 */
@Keep
public class TvInfo implements Serializable {
    public String guid;
    public String name;
    public String ip;
    public String status = "online";
}
