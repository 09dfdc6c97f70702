/* Stand-in for the Tencent TVK player SDK's smart-speed result (not served by any registry): the speed ranges of one segment, as its callers read them. */
package speedmodel;

import java.util.ArrayList;
import java.util.List;

public class SmartSpeedResult {
    /** A play position range [start, end) and the speed ratio it plays at. */
    public static class SpeedRange {
        public int start;
        public int end;
        public float ratio;
    }

    public List<SpeedRange> ranges = new ArrayList<>();
}
