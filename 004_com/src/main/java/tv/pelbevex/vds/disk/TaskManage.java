/*
 * Describes one requested action on a download task: task id, URL and an action code; queue-wide
 * actions use codes from 100.
 */
package tv.pelbevex.vds.disk;

public class TaskManage {
    public static final int TASK_ACTION_ADD = 0;
    public static final int TASK_ACTION_START = 1;
    public static final int TASK_ACTION_PAUSE = 2;
    public static final int TASK_ACTION_QUEUE = 3;
    public static final int TASK_ACTION_DELETE = 4;

    public static final int TASK_QUEUE_ACTION_START = 100;
    public static final int TASK_QUEUE_ACTION_PAUSE = 101;
    public static final int TASK_QUEUE_ACTION_CLEAR = 102;

    public String mTaskId;
    public String mUrl;
    /**
     * Defaults to 0, which equals TASK_ACTION_ADD.
     */
    public int mAction;
}
