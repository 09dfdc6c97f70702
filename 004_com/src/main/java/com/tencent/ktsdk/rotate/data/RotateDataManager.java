/*
 * Holds rotate playback state for a RotateDataLogic: the channel list, the active channel index
 * and id, the next-video data of the current channel, the playing video and a queue of pending
 * videos. Channel selection resolves an id against the list, falling back to the stored last id
 * and then to the list's start index, and the result is persisted through RotateUtils. The md5sum
 * checks tell callers whether newly fetched data differs from what is held. getRotatePlayInfo
 * combines this state with progress and buffer time read from the player logic. The channel
 * lookups log and return null, false or nothing until setChannelsData has supplied a list.
 */
package com.tencent.ktsdk.rotate.data;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.RotateInterface;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateChannelInfo;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateDataChannels;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateDataNextVideo;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateVideoInfo;
import com.tencent.ktsdk.rotate.RotateUtils;
import com.tencent.ktsdk.rotate.logic.RotateDataLogic;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RotateDataManager {

    @NonNull
    private final RotateDataLogic player;

    @Nullable
    private RotateVideoInfo playingVideo = null;    //播放中的视频

    @Nullable
    private RotateDataChannels channelsData = null;     //当前频道列表数据

    @Nullable
    private RotateDataNextVideo nextVideoData = null;    //当前频道的下个视频数据(当前频道视频列表)

    /**
     * Starts at 0 and changes only in correctActiveChannelId and reset(0). activeChannelId is null
     * until one of those runs, and the two stay in step only when a match or a usable start index
     * is found.
     */
    private int activeChannelIndex;                 //当前播放频道index
    private String activeChannelId;                 //当前播放频道id

    /**
     * Used first-in first-out: videos are appended at the tail, polled from the head, and
     * getRotatePlayInfo peeks at the head without removing it.
     */
    @NonNull
    private final List<RotateVideoInfo> pendingVideos = new ArrayList<>();     //当前频道的下个视频数据(当前轮播列表)

    public RotateDataManager(@NonNull RotateDataLogic player) {
        this.player = player;
    }

    public void clearPendingVideos() {
        pendingVideos.clear();
    }

    public void setPlayingVideo(@Nullable RotateVideoInfo playingVideo) {
        this.playingVideo = playingVideo;
    }

    public void addPendingVideo(@NonNull RotateVideoInfo rotateVideo) {
        pendingVideos.add(rotateVideo);
    }

    @Nullable
    public RotateVideoInfo getPlayingVideo() {
        return playingVideo;
    }

    public boolean isPendingVideosEmpty() {
        return pendingVideos.isEmpty();
    }

    @Nullable
    public RotateVideoInfo pollPendingVideo() {
        if (!isPendingVideosEmpty()) {
            // Returns null on an empty queue rather than throwing.
            return pendingVideos.remove(0);
        }
        return null;
    }

    public void setChannelsData(@Nullable RotateDataChannels channelsData) {
        this.channelsData = channelsData;
    }

    public void setNextVideoData(@Nullable RotateDataNextVideo nextVideoData) {
        this.nextVideoData = nextVideoData;
    }

    @Nullable
    public RotateDataNextVideo getNextVideoData() {
        return nextVideoData;
    }

    /**
     * 重置轮播数据管理器
     * @param resetType 0 reset all data
     * 1:clear pending videos and playing video
     */
    public void reset(int resetType) {
        // Type 0 clears everything, including the channel list and the active channel. Type 1
        // clears only the queue and the playing video, keeping the channel list and next-video
        // data. Any other value changes nothing.
        switch (resetType) {
            case 0:
                clearPendingVideos();
                setPlayingVideo(null);
                channelsData = null;
                nextVideoData = null;
                activeChannelId = "";
                activeChannelIndex = 0;
                break;
            case 1:
                clearPendingVideos();
                setPlayingVideo(null);
                break;
            default:
                break;
        }
    }

    /**
     * 检查channels数据是否有更新
     */
    public boolean isChannelsChanged(@Nullable RotateDataChannels dataChannels) {
        // This is true only when both old and new data exist, the new md5sum is non-empty and it
        // differs from the old one. For example, with no old data the result is false even though
        // a new list arrived, and a new md5sum of "" also gives false.
        return channelsData != null && dataChannels != null && !TextUtils.isEmpty(dataChannels.getMd5sum())
                && !dataChannels.getMd5sum().equals(channelsData.getMd5sum());
    }

    /**
     * 检查频道的vids有没有更新
     */
    public boolean isNextVideoChanged(@Nullable RotateDataNextVideo nextVideo) {
        // The same rules as isChannelsChanged, applied to the current channel's video data.
        return nextVideoData != null && nextVideo != null && !TextUtils.isEmpty(nextVideo.getMd5sum())
                && !nextVideo.getMd5sum().equals(nextVideoData.getMd5sum());
    }

    /**
     * 匹配正确的频道
     */
    public void correctActiveChannelId(String channelId) {
        if (channelsData == null) {
            CommonLog.error("RotateDataMng", "correctActiveChannelId channels data null");
            return;
        }

        // Precedence: the given id, then the stored last id when the given one is empty.
        activeChannelId = channelId;
        if (TextUtils.isEmpty(activeChannelId)) {
            activeChannelId = RotateUtils.getLastChannelIdSetting();
        }
        List<RotateChannelInfo> list = channelsData.getChannelList();
        boolean findTarget = false;
        // With an empty or null list, activeChannelId takes the requested id while
        // activeChannelIndex keeps its old value.
        if (list != null && list.size() > 0) {
            if (!TextUtils.isEmpty(activeChannelId)) {
                for (int i = 0; i < list.size(); i++) {
                    // With duplicate ids, the first matching channel wins.
                    if (activeChannelId.equals(list.get(i).getChannelId())) {
                        activeChannelIndex = i;
                        findTarget = true;
                        CommonLog.info("RotateDataMng", "correctActiveChannelId active " +
                                "channelId = " + activeChannelId
                                + ", index:" + activeChannelIndex + ", channelTitle:" + list.get(i).getChannelTitle());
                        break;
                    }
                }
            }
            // Fallback example: with 3 channels, an unmatched id and startIndex 1, the index
            // becomes 1 and the id becomes that channel's id. With startIndex 5, the unmatched id
            // is kept and the index is left as it was.
            if (!findTarget) {
                int startIndex = channelsData.getStartIndex();
                if (startIndex < list.size()) {
                    activeChannelIndex = startIndex;
                    activeChannelId = list.get(startIndex).getChannelId();
                    CommonLog.warn("RotateDataMng", "correctActiveChannelId user default " +
                            "active channelId = " + activeChannelId
                            + ", index:" + activeChannelIndex + ", channelTitle:" + list.get(startIndex).getChannelTitle());
                }
            }
        }
    }

    public String getActiveChannelId() {
        return activeChannelId;
    }

    public String selectChannel(String channelId) {
        correctActiveChannelId(channelId);
        // What is persisted is whatever correction left. When no channel data is loaded,
        // correction returns early and the previous activeChannelId is stored again.
        RotateUtils.setLastChannelIdSetting(activeChannelId);
        return activeChannelId;
    }

    /**
     * 获取频道信息
     */
    @Nullable
    public RotateChannelInfo getActiveChannelInfo() {

        if (channelsData == null) {
            CommonLog.error("RotateDataMng", "getActiveChannelInfo channels data null");
            return null;
        }

        List<RotateChannelInfo> list = channelsData.getChannelList();
        // The bounds check covers an index left over from a longer, earlier list.
        if (list != null && list.size() > 0 && activeChannelIndex < list.size()) {
            return list.get(activeChannelIndex);
        }

        return null;
    }

    /**
     * 检查频道id是否存在
     */
    public boolean isChannelIdValid(String channelId) {
        boolean checkChannelIdValid = false;
        // An empty id, or no channel data, gives false without scanning.
        if (TextUtils.isEmpty(channelId)) {
            return checkChannelIdValid;
        }
        if (channelsData == null) {
            CommonLog.error("RotateDataMng", "checkChannelIdValid channels data null");
            return checkChannelIdValid;
        }

        List<RotateChannelInfo> list = channelsData.getChannelList();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (channelId.equals(list.get(i).getChannelId())) {
                    checkChannelIdValid = true;
                    break;
                }
            }
        }

        return checkChannelIdValid;
    }

    /**
     * 构造下个视频的请求参数
     */
    @NonNull
    public NextVideoParams buildNextVideoRequestParam() {
        // This never returns null. Without next-video data or its current video, the params come
        // back with their default field values.
        NextVideoParams reqParam = new NextVideoParams();

        if (nextVideoData == null || nextVideoData.getRotateVideo() == null) {
            CommonLog.warn("RotateDataMng", "getActiveChannelNextReqParam mRotateDataNextVideo " +
                    "wrong");
            return reqParam;
        }

        // The request describes the current rotate video (its svid, play time and type) together
        // with the active channel id.
        reqParam.videoId = nextVideoData.getRotateVideo().getSvid();
        reqParam.playTime = nextVideoData.getRotateVideo().getPlayTime();
        reqParam.type = nextVideoData.getRotateVideo().getType();
        reqParam.channelId = activeChannelId;

        return reqParam;
    }

    @SuppressLint("SimpleDateFormat")
    @NonNull
    public RotateInterface.RotatePlayInfo getRotatePlayInfo() {
        RotateInterface.RotatePlayInfo info = new RotateInterface.RotatePlayInfo();
        info.mPlayingChannelId = activeChannelId;
        RotateChannelInfo rotateChannelInfo = getActiveChannelInfo();
        if (rotateChannelInfo != null) {
            info.mPlayingChannelTitle = rotateChannelInfo.getChannelTitle();
        }

        if (playingVideo != null) {
            info.mPlayingVideoTitle = playingVideo.getTitle();
        }
        // Progress and buffer time come from the player logic reached through RotateDataLogic's
        // controller.
        info.mPlayingVideoProcess = player.getController().getPlayerLogic().getProgress();

        long baseMillis = player.getController().getPlayerLogic().getBufferTimeMs();

        RotateVideoInfo nextVideo = null;
        // The next video is the head of the pending queue. When the queue is empty, it is the
        // entry after startIndex in the next-video list. For example, startIndex 2 with 4 entries
        // picks index 3, while with 3 entries there is no next video.
        if (!pendingVideos.isEmpty()) {
            nextVideo = pendingVideos.get(0);
        } else {
            if (nextVideoData != null) {
                List<RotateVideoInfo> nextVidInfo = nextVideoData.getVideoList();
                if (nextVidInfo != null && nextVidInfo.size() > 0 && nextVideoData.getStartIndex() + 1
                        <= nextVidInfo.size() - 1) {
                    nextVideo = nextVidInfo.get(nextVideoData.getStartIndex() + 1);
                }
            }
        }

        if (nextVideo != null) {
            info.mNextVideoTitle = nextVideo.getTitle();
            long videoPlayTime = nextVideo.getPlayTime();
            // playTime is scaled by 1000, so it is treated as seconds added to the buffer time in
            // milliseconds; a playTime of 90 shows a start 1.5 minutes after baseMillis. HH:mm
            // uses the device's default time zone.
            long timeMillis = baseMillis + videoPlayTime * 1000;
            info.mNextVideoStartTime = new SimpleDateFormat("HH:mm").format(new Date(timeMillis));
        }

        CommonLog.info("RotateDataMng", "### getRotatePlayInfo channelId:" + info.mPlayingChannelId
                + ", channelTitle:"+ info.mPlayingChannelTitle
                + ", videoTitle:"+ info.mPlayingVideoTitle + ", videoProcess:"+ info.mPlayingVideoProcess
                + ", nextVideoTitle:"+ info.mNextVideoTitle + ", nextVideoStartTime:"+ info.mNextVideoStartTime);
        return info;
    }

}
