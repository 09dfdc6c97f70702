/* Stand-in for the melsanix (Maiduidui) player SDK's missing parts (the partner library is not in the repo and no registry serves it): picks the play address of a bit stream. */
package com.melsanix.common.player;

import com.melsanix.common.player.model.BitStream;
import com.melsanix.common.player.model.VideoModel;

import java.util.List;

public final class VideoUrlFetcher {
    public static String lastVideoUrl = "";
    public static int btPostion = 0;

    public static String getVideoUrlByBitsteamId(int bitStreamId, List<VideoModel> videos) {
        if (videos == null || videos.isEmpty()) {
            return "";
        }
        for (VideoModel video : videos) {
            if (video.getVideoBiteId() == bitStreamId) {
                btPostion = bitStreamId;
                return video.getVideoUrl();
            }
        }
        btPostion = videos.get(0).getVideoBiteId();
        return videos.get(0).getVideoUrl();
    }

    /** The given stream when the list has it, else -1. */
    public static int getSwitchBitStreamId(int bitStreamId, List<BitStream> streams) {
        if (streams != null) {
            for (BitStream stream : streams) {
                if (stream.getBitStreamId() == bitStreamId) {
                    return bitStreamId;
                }
            }
        }
        return -1;
    }

    public static boolean isBitStreamExist(int bitStreamId, List<VideoModel> videos) {
        if (videos != null) {
            for (VideoModel video : videos) {
                if (video.getVideoBiteId() == bitStreamId) {
                    return true;
                }
            }
        }
        return false;
    }
}
