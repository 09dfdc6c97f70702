/*
 * Java front for the native VDS disk cache: the library is loaded when the class is first
 * initialised, and every operation passes straight to a native method. init records the context
 * and callback, creates a vdsdisk directory under the app's files directory, stores its path under
 * DISK_TASK_MANIFEST_PATH, and only then calls nativeInit with the XML config. getTaskInfo hands a
 * new TaskInfo to native code to fill.
 */
package tv.pelbevex.vds.disk;

import android.content.Context;

import java.io.File;

public class DiskCache {
    private static final String TAG = "VDS";
    private static volatile DiskCache mInstance;
    private Context mContext = null;
    private TaskStateCallback mTaskStateCallback = null;

    static {
        System.loadLibrary("VDS");
    }

    public static DiskCache getInstance() {
        if (null == mInstance) {
            synchronized (DiskCache.class) {
                if (null == mInstance) {
                    mInstance = new DiskCache();
                }
            }
        }
        return mInstance;
    }

    public TaskInfo getTaskInfo(String url) {
        TaskInfo taskInfo = new TaskInfo();
        nativeGetTaskInfo(url, taskInfo);
        return taskInfo;
    }

    /**
     * Synchronized so that concurrent init calls run one at a time; with a null context the
     * directory and manifest path are skipped and only nativeInit runs.
     */
    public synchronized int init(Context context, String configXml, TaskStateCallback taskStateCallback) {
        mContext = context;
        mTaskStateCallback = taskStateCallback;
        if (null != mContext) {
            String taskManifestPath = mContext.getApplicationContext().getFilesDir().getAbsolutePath()
                    + "/vdsdisk";
            String logMessage = "taskManifestPath: " + taskManifestPath;
            File taskManifestPathFile = new File(taskManifestPath);
            if (!taskManifestPathFile.exists()) {
                taskManifestPathFile.mkdirs();
            }
            setConfig("DISK_TASK_MANIFEST_PATH", taskManifestPath);
        }

        return nativeInit(configXml, taskStateCallback);
    }

    public void manageTask(TaskManage taskManage) {
        nativeManageTask(taskManage);
    }

    public void setConfig(String key, String value) {
        nativeSetConfig(key, value);
    }

    private native void nativeGetTaskInfo(String url, TaskInfo taskInfo);

    private native int nativeInit(String configXml, TaskStateCallback taskStateCallback);

    private native void nativeManageTask(TaskManage taskManage);

    private native void nativeSetConfig(String configKey, String configValue);
}
