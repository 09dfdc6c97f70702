package com.renrofen.libs.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.renrofen.libs.Libs;

import java.util.List;

/**
 * Small checks on the device's foreground state.
 */
public class Utils {

    /**
     * True when the activity on top of the foreground task is the AI assistant's (its class name
     * contains "aiassist"), i.e. the assistant has come up over the page.
     */
    public static boolean isTopActivityIsAiassist() {
        Context context = Libs.get().getContext();
        if (context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName top = tasks.get(0).topActivity;
        return top != null && top.getClassName().toLowerCase().contains("aiassist");
    }
}
