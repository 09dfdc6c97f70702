/*
 * Thin entry point driven by a host service. init stores the application context and resources.
 * onStartCommand either initialises ManagerHandle.I or forwards the intent to startService.
 * onDestroy tears ManagerHandle.I down with the same stored context.
 */
package com.renrofen.sdkapi;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.renrofen.base.handle.ManagerHandle;
import com.renrofen.base.log.Log;

public class SDKImpl {
    private static final String TAG = "SDKImpl";
    private Context ctx;
    private Resources res;

    public void init(Context ctx, Resources res, String platform) {
        Log.d(TAG, "SDKImpl====init===============res=========" + res);
        Log.d(TAG, "SDKImpl====init===============pageName=========" + platform);
        // The application context is kept rather than the caller's, and init must run before the
        // other methods because they all use ctx.
        this.ctx = ctx.getApplicationContext();
        this.res = res;
    }


    public void onDestroy() {
        ManagerHandle.I.destroy(ctx);
        Log.d(TAG, "SDKImpl====onDestroy========================");

    }


    public void onStartCommand(Intent intent, Integer flags, Integer startId) {
        Log.d(TAG, "SDKImpl====onStartCommand========================");
        String action = "com.renrofen.push.action.initialize";
        // A null intent falls back to the initialize action, while an intent without the extra
        // yields a null action and is forwarded.
        if (null != intent) {
            action = intent.getStringExtra("action");
        }
        Log.d(TAG, "onCreate2");
        Log.d(TAG, "onStartCommand  " + action);
        if ("com.renrofen.push.action.initialize".equals(action)) {
            ManagerHandle.I
                    .init(ctx, res);

        } else {
            ctx.startService(intent);
        }
    }
}
