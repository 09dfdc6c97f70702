/* Stand-in for the melsanix (Maiduidui) player SDK's missing parts (the partner library is not in the repo and no registry serves it): runs its parameter checks in order; the first failure ends them. */
package com.melsanix.common.player.utils.checker;

import android.content.Context;

import com.melsanix.common.player.utils.checker.item.ServiceParamChecker;

import java.util.ArrayList;
import java.util.List;

public final class CheckManager {
    private final List<ServiceParamChecker> checks = new ArrayList<>();

    public static CheckManager with(Context context) {
        return new CheckManager();
    }

    public CheckManager addCheck(ServiceParamChecker check) {
        checks.add(check);
        return this;
    }

    public void startCheck(OnCheckListener listener) {
        for (ServiceParamChecker check : checks) {
            String error = check.check();
            if (error != null) {
                listener.onError(check.getCode(), error);
                return;
            }
        }
        listener.onAllPass();
    }
}
