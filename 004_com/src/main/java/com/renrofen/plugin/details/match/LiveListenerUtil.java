/*
 * Offers a static entry point that takes a live listener from MatchLivePresenter together with a
 * tip string.
 */
package com.renrofen.plugin.details.match;

public final class LiveListenerUtil {

    public static void passMessage(final MatchLivePresenter.LiveListener2 holder, final String tip) {
    }

}
