/* Stand-in for ExoPlayer 2.9-2.11 (com.google.android.exoplayer2, Google Maven only, not served here). */
package com.google.android.exoplayer2;

public abstract class Timeline {
    public static final class Period {
        public Object id;
        public Object uid;
        public int windowIndex;
        public long durationUs;

        public Period set(Object id, Object uid, int windowIndex, long durationUs) {
            this.id = id;
            this.uid = uid;
            this.windowIndex = windowIndex;
            this.durationUs = durationUs;
            return this;
        }

        public long getDurationMs() {
            return C.usToMs(durationUs);
        }
    }

    public final boolean isEmpty() {
        return getPeriodCount() == 0;
    }

    public abstract int getPeriodCount();

    public abstract Period getPeriod(int periodIndex, Period period);
}
