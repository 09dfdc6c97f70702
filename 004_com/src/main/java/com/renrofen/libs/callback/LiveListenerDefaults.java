package com.renrofen.libs.callback;

/**
 * Static forms of the LiveListener defaults, for overrides that want the default behaviour
 * (callers pass their listener as the first argument). Each does what the default does.
 */
public final class LiveListenerDefaults {

    private LiveListenerDefaults() {
    }

    public static boolean $default$needInterruptForNotInLiveTime(LiveListener listener) {
        return false;
    }

    public static void $default$interruptForNotInLiveTime(LiveListener listener, int status, String data) {
    }

    public static void $default$playTrySeeEnd(LiveListener listener, boolean flag, boolean type) {
    }

    public static void $default$onMultipleChange(LiveListener listener, int multiple) {
    }

    public static void $default$onPlayerPrepared(LiveListener listener) {
    }

    public static void $default$onAdStart(LiveListener listener) {
    }

    public static boolean $default$needShowErrorInPlayerViewForLive(LiveListener listener) {
        return false;
    }

    public static void $default$onPlayerRelease(LiveListener listener) {
    }
}
