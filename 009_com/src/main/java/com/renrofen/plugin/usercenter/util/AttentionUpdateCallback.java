/*
 * Wraps a caller's DBCallback so that a result with code 0 also posts, through MainLooper with id
 * 39316 and delay 500, a write of the current time under "attention_update" in the "User"
 * SharedPreferences. The code and result are then passed on unchanged.
 * UserRecordDbUtil.putAttention attaches it to its operation.
 */
package com.renrofen.plugin.usercenter.util;

import android.content.SharedPreferences;

import com.renrofen.libs.MainLooper;
import com.renrofen.libs.db.DBCallback;

public final class AttentionUpdateCallback implements DBCallback<String> {

    /**
     * May be null; onResult checks it before forwarding, so only the timestamp step runs.
     */
    final DBCallback callback;

    public AttentionUpdateCallback(final DBCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(int code, String o) {
        if (code == 0) {
            MainLooper.get().postSingleDelayed(39316, new Runnable() {
                @Override
                public void run() {
                    SharedPreferences sp = com.qihoo360.replugin.c.b.getSharedPreferences("User", 0);
                    sp.edit().putLong("attention_update", System.currentTimeMillis()).apply();
                }
            }, 500);
        }

        if (callback != null) {
            callback.onResult(code, o);
        }
    }
}
