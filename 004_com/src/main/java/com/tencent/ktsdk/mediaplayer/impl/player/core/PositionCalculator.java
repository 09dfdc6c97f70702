package com.tencent.ktsdk.mediaplayer.impl.player.core;

/**
 * The end status of a played segment (video 0, pre-ad 1, mid-ad 2, post-ad 3), from the state the
 * machine moves to. Each segment has four codes from its base (2, 6, 10, 14): base + 0 finished
 * (complete, or the next segment follows), base + 1 failed (error), base + 2 stopped (init),
 * base + 3 interrupted (paused, or a mid-roll ad cut in).
 */
public class PositionCalculator {

    public static int calculateSegment(int kind, int base, int toStateId) {
        int reason;
        if (toStateId == 9) {
            reason = 1;
        } else if (toStateId == -1) {
            reason = 2;
        } else if (toStateId == 8) {
            reason = 0;
        } else if (toStateId % 2 == 1 || (kind == 0 && toStateId == 4)) {
            reason = 3;
        } else {
            reason = 0;
        }
        return base + reason;
    }

    /** A finished segment ends at its end position. */
    public static boolean needsClamp(int status) {
        return (status - 2) % 4 == 0;
    }
}
