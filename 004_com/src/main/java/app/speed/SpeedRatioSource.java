/*
 * Supplies a speed ratio for a position within a duration, and releases held state.
 */
package app.speed;

public interface SpeedRatioSource {
    float getSpeedRatio(int currentPosition, int totalDuration);
    void release();
}
