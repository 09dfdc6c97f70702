package com.renrofen.host.libary;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Process;

import com.renrofen.host.utils.Host;
import com.renrofen.log.TvLogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's open activities, oldest first. Every activity reports its lifecycle here
 * (onCreate ... onDestroy with itself), so the current (newest) and the foreground activity are
 * known, and all of them can be finished at once.
 */
public class ActivityStacks {

    private static final String TAG = "ActivityStacks";
    /** The main screen; named, not referenced, since it belongs to the app's screens. */
    private static final String MAIN_ACTIVITY = "tv.newtv.cboxtv.MainActivity";

    /** Told when another activity comes to the front. */
    public interface ActivityChangeListener {
        void onActivityChange(Context context);
    }

    private static final ActivityStacks INSTANCE = new ActivityStacks();

    private final List<Activity> activities = new CopyOnWriteArrayList<>();
    private final List<ActivityChangeListener> listeners = new CopyOnWriteArrayList<>();
    private Activity foregroundActivity;
    private int startedCount = 0;

    public static ActivityStacks get() {
        return INSTANCE;
    }

    private ActivityStacks() {
    }

    public void addActivityChangeListenr(ActivityChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void onCreate(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void onStart(Activity activity) {
        startedCount++;
    }

    public void onResume(Activity activity) {
        if (activity == null) {
            return;
        }
        boolean changed = foregroundActivity != activity;
        foregroundActivity = activity;
        if (changed) {
            for (ActivityChangeListener listener : listeners) {
                listener.onActivityChange(activity);
            }
        }
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
        }
    }

    public void onDestroy(Activity activity) {
        activities.remove(activity);
        if (foregroundActivity == activity) {
            foregroundActivity = null;
        }
    }

    /** The newest open activity, or null. */
    public Activity getCurrentActivity() {
        int size = activities.size();
        return size > 0 ? activities.get(size - 1) : null;
    }

    /** The activity below the current one, or null. */
    public Activity getLastActivity() {
        int size = activities.size();
        return size > 1 ? activities.get(size - 2) : null;
    }

    /** The resumed activity, or null while none is in front. */
    public Activity getForegroundActivity() {
        return foregroundActivity;
    }

    public int getActivityLength() {
        return activities.size();
    }

    /** True when no activity of the app is started (the app is in the background). */
    public boolean isBackGround() {
        return startedCount <= 0;
    }

    public boolean isMainActivity(Activity activity) {
        return activity != null && MAIN_ACTIVITY.equals(activity.getClass().getName());
    }

    /** The class name of the activity behind the context, or null when there is none. */
    public String getActivityName(Context context) {
        Activity activity = findActivity(context);
        return activity == null ? null : activity.getClass().getName();
    }

    public void finishActivityWithClassName(String className) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().getName().equals(className)) {
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /** Finishes every activity and ends the process. */
    public void ExitApp(Context context) {
        TvLogHelper.debug(TAG, "ExitApp from " + context);
        finishAllActivity();
        Process.killProcess(Process.myPid());
    }

    /** Brings up the main screen over the current activity (or as a new task). */
    public void startMainActivity() {
        Activity current = getCurrentActivity();
        Context context = current != null ? current : Host.getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), MAIN_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void openMainActivity() {
        startMainActivity();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
