/*
 * Holds scene-group timing settings with a list of logo slots in place of scenes.
 */
package logo.scene;

import java.util.ArrayList;

public class SceneGroupTrack {
    public long durationSec;
    public long startTimeSec;
    public int scale;
    public int repeat;
    public int runMode;
    public ArrayList<LogoSlot> scenes;

    public SceneGroupTrack() {
        runMode = 0;
    }
}
