/* Stand-in for the Tencent ktsdk push LogSink (not served by any registry): the log output PushLog writes to; debug lines are dropped unless the sink handles them. */
package com.tencent.ktsdk.common.push.log;

public interface LogSink {
    int info(String tag, String msg);

    int warn(String tag, String msg);

    int error(String tag, String msg);

    default int debug(String tag, String msg) {
        return 0;
    }
}
