/*
 * Stores speed results keyed by segment index, with lookup, existence check and clearing.
 */
package app.speed;

import speedmodel.SmartSpeedResult;

public interface SegmentCache {
    boolean containsKey(int index);

    SmartSpeedResult get(int index);

    void put(int index, SmartSpeedResult result);

    void clear();
}
