/*
 * Base for feature handles that are broadcast receivers: each is started with a context and the
 * shared bean, and destroy unregisters it.
 */
package com.renrofen.base.handle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.renrofen.base.model.HandleBean;
import com.renrofen.base.log.Log;

public abstract class HooHandle extends BroadcastReceiver {
    private static final String TAG = "HooHandle";

    public void destroy(Context context) {
        Log.d(TAG, "destroy");
        unregister(context);
    }

    public abstract void start(Context context, HandleBean bean);


    protected void register(Context context, IntentFilter filter) {

        if (context == null) {

            return;
        }
        unregister(context);
        context.registerReceiver(this, filter);
    }

    /**
     * unregisterReceiver throws for a receiver that is not registered; that is caught, so calling
     * this first or twice does no harm.
     */
    protected void unregister(Context context) {
        if (context == null) {

            return;
        }
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
