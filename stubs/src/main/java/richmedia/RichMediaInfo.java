/* Stand-in for the Tencent TVK player SDK's rich media result (not served by any registry): the smart-speed index of a video, its segment length and the address of its segments. */
package richmedia;

public class RichMediaInfo {
    public static class SpeedInfo {
        public static class IndexInfo {
            public int segmentLength;
            public String segmentUrl;
        }
    }

    private SpeedInfo.IndexInfo indexInfo;

    public SpeedInfo.IndexInfo getIndexInfo() {
        return indexInfo;
    }

    public void setIndexInfo(SpeedInfo.IndexInfo indexInfo) {
        this.indexInfo = indexInfo;
    }
}
