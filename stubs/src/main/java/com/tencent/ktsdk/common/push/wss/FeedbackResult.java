/* Stand-in for the Tencent ktsdk push FeedbackResult (not served by any registry): the server's feedback for one sent message (its seq, result code and message). */
package com.tencent.ktsdk.common.push.wss;

public class FeedbackResult {
    public final int seq;
    public final int code;
    public final String msg;

    public FeedbackResult(int seq, int code, String msg) {
        this.seq = seq;
        this.code = code;
        this.msg = msg;
    }
}
