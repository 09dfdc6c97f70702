package com.renrofen.host.libary;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.renrofen.log.TvLogHelper;

import tv.newtv.cboxtv.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The storage permission the app needs at start (the device config file is read from storage).
 * The splash screen asks for it; work that needs it registers a listener, which runs once the
 * answer comes back through onRequestPermissionsResult.
 */
public class PermissionCheckHelper {

    private static final String TAG = "PermissionCheckHelper";
    private static final PermissionCheckHelper INSTANCE = new PermissionCheckHelper();

    private final List<Runnable> listeners = new ArrayList<>();
    /** The request code of the request still waiting for its answer; -1 when none. */
    private int pendingRequestCode = -1;

    public static PermissionCheckHelper get() {
        return INSTANCE;
    }

    /** True on Android 6+ while the storage permission is not granted. */
    public boolean needRequestPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        Context context = AppContext.getContext();
        return context != null && context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks the activity for the permission; returns true when a request was made (the answer comes
     * to onRequestPermissionsResult with requestCode), false when it is already granted.
     */
    public boolean requestPermission(Activity activity, String permission, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        pendingRequestCode = requestCode;
        activity.requestPermissions(new String[]{permission}, requestCode);
        return true;
    }

    /** Runs the listeners once for the answer to our request, granted or not, then forgets them. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != pendingRequestCode) {
            return;
        }
        pendingRequestCode = -1;
        boolean granted = grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        TvLogHelper.d(TAG, "permission result granted=" + granted);
        List<Runnable> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Runnable listener : copy) {
            listener.run();
        }
    }

    public void addListener(Runnable listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }
}
