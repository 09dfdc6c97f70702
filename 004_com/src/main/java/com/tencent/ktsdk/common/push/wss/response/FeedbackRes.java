/*
 * Holds a feedback reply: protocol version, type, category, the send sequence numbers it reports,
 * and a Result.
 */
package com.tencent.ktsdk.common.push.wss.response;

import com.tencent.ktsdk.common.push.wss.entity.Result;

import java.util.Arrays;

public class FeedbackRes {
    /**
     * 协议版本号
     */
    public String version;
    /**
     * 类型
     */
    public String type;
    /**
     * 事件类型
     */
    public String category;
    /**
     * 反馈序列
     */
    public int[] sendSeqs;

    public Result result;

    @Override
    public String toString() {
        // Arrays.toString prints sendSeqs as, for example, [3, 4] or null, and result uses
        // Result's bracketed format.
        return "FeedbackRes{" +
                "version='" + version + '\'' +
                ", type='" + type + '\'' +
                ", category='" + category + '\'' +
                ", sendSeqs=" + Arrays.toString(sendSeqs) +
                ", result=" + result +
                '}';
    }
}
