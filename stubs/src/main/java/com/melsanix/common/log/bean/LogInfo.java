/* Stand-in for a missing part of the melsanix player SDK (not served by any registry): one stored log dot of DotDBUtils, its columns and values. */
package com.melsanix.common.log.bean;

public class LogInfo {
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_LOG = "log";
    public static final String COLUMN_TIME = "time";

    private final long id;
    private final int type;
    private final String log;
    private final long time;

    public LogInfo(long id, int type, String log, long time) {
        this.id = id;
        this.type = type;
        this.log = log;
        this.time = time;
    }

    public long getId() { return id; }

    public int getType() { return type; }

    public String getLog() { return log; }

    public long getTime() { return time; }

    @Override
    public String toString() {
        return "LogInfo{id=" + id + ", type=" + type + ", log=" + log + ", time=" + time + "}";
    }
}
