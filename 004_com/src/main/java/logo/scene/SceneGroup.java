/*
 * Groups scenes and names with type, start, duration, scale, repeat and run mode settings.
 */
package logo.scene;

public class SceneGroup {
    public Scene[] scenes;
    public String[] names;
    public int type;
    public long startTimeSec;
    public long durationSec;
    public int scale;
    public int repeat;
    public int runMode;
    public SceneGroup() {
        // Sets run mode to 0, the same value an int field gets by default.
        runMode = 0;
    }
    @Override
    public String toString() {
        return "SceneGroup, durationSec:" + durationSec + ", startTimeSec:" + startTimeSec + "," +
                "scale:" + scale + ",repeat:" + repeat + ", runMode:" + runMode + ", type:" + type;
    }
}
