/* Stand-in for the melsanix (Maiduidui) player SDK's missing parts (the partner library is not in the repo and no registry serves it): the result of its parameter checks. */
package com.melsanix.common.player.utils.checker;

public abstract class OnCheckListener {
    protected abstract void onAllPass();

    protected abstract void onError(int code, String error);
}
