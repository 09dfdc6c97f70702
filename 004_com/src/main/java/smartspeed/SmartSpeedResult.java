package smartspeed;

import java.util.ArrayList;
import java.util.List;

/** A parsed smart-speed result (TVKRichMediaUtils.parseSmartSpeedResult): its header and speed ranges. */
public class SmartSpeedResult {
    public String protocol;
    public String version;
    public String aiVersion;
    public String type;
    public String namespace;
    public final List<SpeedRange> resultList = new ArrayList<>();

    /** A play range [startTime, endTime) and the speed rate it plays at. */
    public static class SpeedRange {
        public int startTime;
        public int endTime;
        public float speedRate;
    }
}
