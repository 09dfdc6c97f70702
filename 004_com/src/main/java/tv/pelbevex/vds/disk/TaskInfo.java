/*
 * Carries a download task's status as public mutable fields: id, URL, a TASK_STATE code, and byte
 * counts for the whole file and current segment. Nothing here sets or checks these fields beyond
 * their defaults.
 */
package tv.pelbevex.vds.disk;

public class TaskInfo {
    public static final int TASK_STATE_UNKNOWN = 0;
    public static final int TASK_STATE_DOWNLOADING = 1;
    public static final int TASK_STATE_PAUSED = 2;
    public static final int TASK_STATE_COMPLETED = 3;
    public static final int TASK_STATE_QUEUED = 4;
    public static final int TASK_STATE_DELETED = 5;

    /**
     * Queue codes use the 200 and 100 ranges, apart from the per-task states 0 to 5.
     */
    public static final int TASK_QUEUE_ENABLED = 201;
    public static final int TASK_QUEUE_DISABLED = 200;
    public static final int TASK_QUEUE_STATE_DOWNLOADING = 100;
    public static final int TASK_QUEUE_STATE_PAUSED = 101;

    public String mTaskId;
    public String mUrl;
    public int mTaskState = TASK_STATE_UNKNOWN;
    public long mFileSize = 0;
    public long mByteDownloadSize = 0;
    public long mSegmentSize = 0;
    public long mSegmentDownloadSize = 0;
}
