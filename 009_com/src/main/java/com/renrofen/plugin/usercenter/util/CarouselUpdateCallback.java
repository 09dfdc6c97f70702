/*
 * Wraps a caller's DBCallback so that a result with code 0 also posts, through MainLooper with id
 * 39317 and delay 500, a write of the current time under "carousel_update" in the "User"
 * SharedPreferences. The code and result are then passed on unchanged.
 * UserRecordDbUtil.putCarousel attaches it to its operation.
 */
package com.renrofen.plugin.usercenter.util;

import android.content.SharedPreferences;

import com.renrofen.libs.MainLooper;
import com.renrofen.libs.db.DBCallback;

public final class CarouselUpdateCallback implements DBCallback<String> {

    /**
     * May be null; onResult checks it before forwarding, so only the timestamp step runs.
     */
    final DBCallback callback;

    public CarouselUpdateCallback(final DBCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(int code, String o) {
        if (code == 0) {
            MainLooper.get().postSingleDelayed(39317, new Runnable() {
                @Override
                public void run() {
                    SharedPreferences sp = com.qihoo360.replugin.c.b.getSharedPreferences("User", 0);
                    sp.edit().putLong("carousel_update", System.currentTimeMillis()).apply();
                }
            }, 500);
        }

        if (callback != null) {
            callback.onResult(code, o);
        }
    }
}
