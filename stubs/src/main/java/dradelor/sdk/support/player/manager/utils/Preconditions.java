/* Stand-in for a missing part of the dradelor player manager SDK (not served by any registry): its argument check. */
package dradelor.sdk.support.player.manager.utils;

public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
