package com.renrofen.libs.callback;

/**
 * Static forms of the PlayerCallback defaults, for overrides that want the default behaviour
 * (callers pass their callback as the first argument). Each does what the default does.
 */
public final class PlayerCallbackDefaults {

    private PlayerCallbackDefaults() {
    }

    public static void $default$trySeeEnd(PlayerCallback callback, boolean showTip, boolean isFull) {
    }

    public static boolean $default$isOutControlReleasePlayer(PlayerCallback callback) {
        return false;
    }

    public static boolean $default$onEpisodeChangeToEnd(PlayerCallback callback) {
        return false;
    }

    public static void $default$onEpisodeChange(PlayerCallback callback, int episodePosition, int episodeIndex,
                                                boolean isLastOrNext) {
        callback.onEpisodeChange(episodePosition, episodeIndex);
    }

    public static boolean $default$isOutControlComplete(PlayerCallback callback) {
        return false;
    }

    public static void $default$onLifeError(PlayerCallback callback, String code, String message) {
    }

    public static void $default$onFastChange(PlayerCallback callback, String action, int second) {
    }

    public static void $default$onFlowAdItemChange(PlayerCallback callback, int adItemIndex) {
    }

    public static void $default$onLordMaticChange(PlayerCallback callback, int aEntry) {
    }
}
