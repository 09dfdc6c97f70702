package model;

import java.util.ArrayList;
import java.util.List;

/**
 * The rich media result of a video (TVKRichMediaUtils.parseRichMediaResult): the server's error
 * fields and the parsed "master" playlists; detailList holds the detail entries.
 */
public class RichMediaInfo {
    public int errCode;
    public int errSubCode;
    public String msg;
    public final List<MasterPlaylist> masterList = new ArrayList<>();
    public final List<String> detailList = new ArrayList<>();

    /** One "master" entry: its protocol, version, date and the index of each playlist. */
    public static class MasterPlaylist {
        public String protocol;
        public String version;
        public String date;
        public final List<PlaylistIndexInfo> indexInfoList = new ArrayList<>();

        /** A playlist of one type: its segment length, the ids it binds and its detail address. */
        public static class PlaylistIndexInfo {
            public String type;
            public int segmentLength;
            public final List<String> bindingList = new ArrayList<>();
            public String detail;
        }
    }
}
