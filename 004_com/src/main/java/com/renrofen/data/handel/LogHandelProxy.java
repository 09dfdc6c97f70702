/*
 * Receives log broadcasts from other apps and re-sends each one as an internal broadcast,
 * restricted to this app's package, whose action is the original one with an inside. prefix, the
 * form LogHandel listens for.
 */
package com.renrofen.data.handel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renrofen.base.log.Log;
import com.renrofen.base.model.HandleBean;

/**
 * 接收三方应用通过广播发出的日志
 */
public class LogHandelProxy extends BroadcastReceiver {
    private static final String TAG = LogHandelProxy.class.getSimpleName();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Built on the receiving thread before the work is handed off to the pool.
        final String action = "inside." + intent.getAction();
        Log.d(TAG, "action:" + action);
        Log.d(TAG, "context.getPackage():" + context.getPackageName());
        Log.d(TAG, "intent.getPackage():" + intent.getPackage());
        // Copying and re-sending run on the shared HandleBean pool rather than on the receiver's
        // thread.
        HandleBean.pools.submit(new Runnable() {
            @Override
            public void run() {
                Intent forwardIntent = new Intent(action);
                // Setting the package limits delivery of the forwarded intent to this app.
                forwardIntent.setPackage(context.getPackageName());
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // Only Integer and String extras are copied; other types, such as a Long or a
                    // Bundle, are logged and dropped.
                    for (String key : bundle.keySet()) {
                        if (bundle.get(key) instanceof Integer) {
                            Log.d(TAG, "intent extras(int) :" + key + ":" + bundle.get(key));
                            forwardIntent.putExtra(key, (Integer) bundle.get(key));
                        } else if (bundle.get(key) instanceof String) {
                            forwardIntent.putExtra(key, (String) bundle.get(key));
                            Log.d(TAG, "intent extras(String) :" + key + ":" + bundle.get(key));
                        } else {
                            Log.d(TAG, "intent extras() :" + key + ":" + bundle.get(key));
                        }
                    }
                }
                Log.d(TAG, "action:" + "send===getAction" + forwardIntent.getAction());
                context.sendBroadcast(forwardIntent);
            }
        });
    }
}
