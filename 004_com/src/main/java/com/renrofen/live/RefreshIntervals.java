/*
 * Holds thresholds and step lengths in seconds for TimedLiveRefresh. The start and end sets use
 * the same values: 1800, 300, 300 and 60.
 */
package com.renrofen.live;

public class RefreshIntervals {
    public static final int START_LONG_INTERVAL_SEC = 1800;

    public static final int START_MID_INTERVAL_SEC = 300;

    public static final int START_SHORT_INTERVAL_SEC = 300;

    public static final int START_MIN_INTERVAL_SEC = 60;

    public static final int END_LONG_INTERVAL_SEC = 1800;

    public static final int END_MID_INTERVAL_SEC = 300;

    public static final int END_SHORT_INTERVAL_SEC = 300;

    public static final int END_MIN_INTERVAL_SEC = 60;

}
