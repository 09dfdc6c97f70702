package com.renrofen.pub.uplog;

/**
 * The numbered log lines of the pub library (UpLogProxy): type and comma-separated fields, sent
 * once the log service is ready.
 */
public interface IUpLog {
    /** True once the log service can take uploads; before that callers queue them (UpLoadCache). */
    boolean isInit();
    void uploadLog(int type, String data);
}
