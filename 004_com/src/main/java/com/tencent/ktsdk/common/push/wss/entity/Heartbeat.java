package com.tencent.ktsdk.common.push.wss.entity;

import androidx.annotation.Keep;

/**
 * 推送 - 心跳
 */

@Keep
public class Heartbeat {
    // 心跳间隔
    public int interval;
    // 超时值
    public int timeout;
}
