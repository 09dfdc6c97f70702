/*
 * Holds the mutable state of one playback session and hands it out through getters and setters.
 * That state covers the chosen data source, net video info, buffering, seek, error and decode
 * values, a track list and three nested holders. The constructor, reset and recycle all run
 * initFields, which builds fresh nested holders and default values. References to the old
 * PlaybackInfo, IndexState, StreamInfo, TVKNetVideoInfo or track list taken before a reset
 * therefore keep the old data. logTag, streamId, volume, playbackSpeed, totalDuration and paused
 * are not touched by initFields and survive a reset. An atomic counter hands out sequence ids
 * starting at 1.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.thumbplayer.api.common.TPVideoCropInfo;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import logging.Logger2;

class PlaybackContext implements PlayerListener, PlayerCallback2 {
    private String videoId;
    /**
     * Set only by logContext and used as the tag for this class's log lines; initFields does not
     * clear it, so a recycled context keeps logging under the last tag given.
     */
    private String logTag;
    private String streamId;
    private AdRequest mSelectedStream;
    private int selectedIndex;
    private int speedLevel;
    private int reportCount;

    private int volume;
    private float playbackSpeed;

    private long bufferedPosition;
    private long seekBase;
    private long fileSizeThreshold;
    private long totalDuration;
    private long elapsedTime;

    private int decodeMode;
    private int bufferCount;
    private int seekRetries;

    private TPVideoCropInfo cropInfo;
    private boolean paused;
    private boolean prepared;

    private TVKNetVideoInfo netVideoInfo;
    private int lastErrorCode;
    private StreamInfo streamInfo;
    private IndexState indexState;
    private PlaybackInfo playbackInfo;

    /**
     * Backs nextSequenceId; the AtomicInteger lets several threads draw ids without getting the
     * same one twice. initFields, resetSequence and clearTracks all set it back to 1.
     */
    private AtomicInteger sequenceCounter = new AtomicInteger(1);
    private ArrayList<TVKTrackInfo> trackList;

    PlaybackContext() {
        initFields();
    }

    /**
     * Replaces the nested objects instead of clearing the existing ones. speedLevel starts at 1,
     * and lastErrorCode and fileSizeThreshold start at -1. netVideoInfo becomes a fresh
     * TVKNetVideoInfo rather than null, so the null check on it in isHdr10 and diffFileSize only
     * fails after setNetVideoInfo(null).
     */
    private void initFields() {
        playbackInfo = new PlaybackInfo();
        indexState = new IndexState();
        selectedIndex = 0;
        mSelectedStream = null;
        speedLevel = 1;
        netVideoInfo = new TVKNetVideoInfo();
        streamInfo = new StreamInfo();
        elapsedTime = 0;
        videoId = null;
        lastErrorCode = -1;
        decodeMode = 0;
        bufferedPosition = 0;
        bufferCount = 0;
        fileSizeThreshold = -1L;
        reportCount = 0;

        // Restarts numbering, so the next nextSequenceId call after a reset returns 1 again.
        sequenceCounter.set(1);

        prepared = false;
        cropInfo = null;
        trackList = new ArrayList<>();

        seekBase = 0;
        seekRetries = 0;
    }

    void setDataSource(@NonNull AdRequest dataSource) {
        mSelectedStream = dataSource;
    }

    void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    void setSpeedLevel(int level) {
        speedLevel = level;
    }

    void setBufferedPosition(long position) {
        bufferedPosition = position;
    }

    int getLastErrorCode() {
        return lastErrorCode;
    }

    public void setVolume(int level) {
        volume = level;
    }

    void setLastErrorCode(int errorCode) {
        lastErrorCode = errorCode;
    }

    /**
     * Returns the live list, not a copy; tracks added through it land in this context until
     * clearTracks or a reset puts a new list in its place.
     */
    public ArrayList<TVKTrackInfo> getTrackList() {
        return trackList;
    }

    /**
     * Returns the current value and then increments, so successive calls yield 1, 2, 3 and so on
     * from the last reset.
     */
    public int nextSequenceId() {
        return sequenceCounter.getAndIncrement();
    }

    /**
     * True only when a current definition exists, its defn string equals "hdr10" and its video
     * codec value is exactly 3; the same defn with any other codec value gives false.
     */
    boolean isHdr10() {
        return netVideoInfo != null
                && netVideoInfo.getCurDefinition() != null
                && netVideoInfo.getCurDefinition().getDefn().equals("hdr10")
                && netVideoInfo.getCurDefinition().getVideoCodec() == 3;
    }

    boolean isPaused() {
        return paused;
    }

    /**
     * Keeps the tag derived from the given LogContext for the later log calls in recycle and
     * diffFileSize.
     */
    @Override
    public void logContext(LogContext logContext) {
        logTag = LogContext.getTag(logContext);
    }

    boolean isPrepared() {
        return prepared;
    }

    long getTotalDuration() {
        return totalDuration;
    }

    int getSelectedIndex() {
        return selectedIndex;
    }

    PlaybackInfo getPlaybackInfo() {
        return playbackInfo;
    }

    AdRequest getDataSource() {
        return mSelectedStream;
    }

    TVKNetVideoInfo getNetVideoInfo() {
        return netVideoInfo;
    }

    /**
     * Does the same reset as reset() and then logs a line under the current logTag.
     */
    @Override
    public void recycle() {
        initFields();
        Logger2.log(logTag, "wrapper models recycle : wrapper info recycled");
    }

    IndexState getIndexState() {
        return indexState;
    }

    StreamInfo getStreamInfo() {
        return streamInfo;
    }

    public void resetSequence() {
        sequenceCounter.set(1);
    }

    int getBufferCount() {
        return bufferCount;
    }

    long getBufferedPosition() {
        return bufferedPosition;
    }

    int getDecodeMode() {
        return decodeMode;
    }

    /**
     * Narrower than reset: only the track list, the PlaybackInfo holder and the sequence counter
     * are replaced, while the data source, net video info, index and stream state stay as they
     * are.
     */
    public void clearTracks() {
        trackList = new ArrayList<>();
        playbackInfo = new PlaybackInfo();
        sequenceCounter.set(1);
    }

    void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    void setStreamId(String id) {
        this.streamId = id;
    }

    void setTotalDuration(long duration) {
        this.totalDuration = duration;
    }

    void setBufferCount(int count) {
        this.bufferCount = count;
    }

    void setDecodeMode(int mode) {
        this.decodeMode = mode;
    }

    public int getSeekRetries() {
        return seekRetries;
    }

    public long getSeekBase() {
        return seekBase;
    }

    public void setSeekRetries(int retries) {
        this.seekRetries = retries;
    }

    void setNetVideoInfo(TVKNetVideoInfo info) {
        netVideoInfo = info;
    }

    void setPaused(boolean paused) {
        this.paused = paused;
    }

    public float getPlaybackSpeed() {
        return playbackSpeed;
    }

    public int getVolume() {
        return volume;
    }

    public void setSeekBase(long position) {
        seekBase = position;
    }

    long getFileSizeThreshold() {
        return fileSizeThreshold;
    }

    // Returns -1 when no current definition is known.
    long diffFileSize(long threshold) {
        if (this.netVideoInfo == null
                || this.netVideoInfo.getCurDefinition() == null) {
            return -1L;
        }
        // Example: a current definition with file size 5000 and threshold 3000 gives 2000, and
        // threshold 8000 gives -3000. The sign tells whether the file size is above or below the
        // threshold.
        long fileSize = this.netVideoInfo.getCurDefinition().getFileSize();
        Logger2.log(logTag, "frameRateCmp, fileSize:" + fileSize + ", threshold:" + threshold);
        return fileSize - threshold;
    }

    void setFileSizeThreshold(long threshold) {
        this.fileSizeThreshold = threshold;
    }

    void setReportCount(int count) {
        this.reportCount = count;
    }

    void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public void reset() {
        initFields();
    }

    public void setCropInfo(TPVideoCropInfo cropInfo) {
        this.cropInfo = cropInfo;
    }

    /**
     * Appends to the current list with no duplicate or null check; a list reference taken before
     * clearTracks does not see tracks added afterwards.
     */
    public void addTrack(TVKTrackInfo trackInfo) {
        trackList.add(trackInfo);

    }

    public void setPlaybackSpeed(float speed) {
        this.playbackSpeed = speed;
    }

    /**
     * A fresh instance has null strings and zero numbers; clearTracks and initFields put a new
     * instance in place instead of clearing these fields.
     */
    static class PlaybackInfo {
        private String subtitle;
        private String label;
        private String language;
        private String codec;
        private String title;
        private String url;
        private String format;

        private long position;
        private long bitrate;
        private long duration;
        private long byteOffset;

        private int width;
        private int sampleCount;
        private int frameRate;
        private int retryCount;

        void setWidth(int width) {
            this.width = width;
        }

        void setRetryCount(int retryCount) {
            this.retryCount = retryCount;
        }

        String getUrl() {
            return this.url;
        }

        int getFrameRate() {
            return this.frameRate;
        }

        String getTitle() {
            return this.title;
        }

        long getPosition() {
            return this.position;
        }

        String getLanguage() {
            return this.language;
        }

        long getByteOffset() {
            return this.byteOffset;
        }

        long getDuration() {
            return this.duration;
        }

        String getSubtitle() {
            return subtitle;
        }

        int getWidth() {
            return width;
        }

        String getFormat() {
            return format;
        }

        int getSampleCount() {
            return sampleCount;
        }

        int getRetryCount() {
            return retryCount;
        }

        long getBitrate() {
            return bitrate;
        }

        String getCodec() {
            return codec;
        }

        void setPosition(long position) {
            this.position = position;
        }

        void setLabel(String label) {
            this.label = label;
        }
    }

    /**
     * The constructor sets name, tag and label to empty strings, type to 0, index to -1, and
     * enabled, visible and selected to true. url stays null and timestamp stays 0.
     */
    static class StreamInfo {
        private String label;
        private String name;
        private String url;
        private String tag;

        private long timestamp;

        private int type;
        private int index;

        private boolean visible;
        private boolean enabled;
        private boolean selected;

        StreamInfo() {
            setName("");
            setType(0);
            setTag("");
            setEnabled(true);
            setVisible(true);
            setLabel("");
            setIndex(-1);
            setSelected(true);
        }

        String getLabel() {
            return label;
        }

        void setType(int type) {
            this.type = type;
        }

        String getTag() {
            return tag;
        }

        void setName(String name) {
            this.name = name;
        }

        int getIndex() {
            return index;
        }

        long getTimestamp() {
            return timestamp;
        }

        String getUrl() {
            return url;
        }

        String getName() {
            return name;
        }

        int getType() {
            return type;
        }

        boolean isEnabled() {
            return enabled;
        }

        boolean isSelected() {
            return selected;
        }

        void setLabel(String label) {
            this.label = label;
        }

        void setTag(String tag) {
            this.tag = tag;
        }

        void setSelected(boolean selected) {
            this.selected = selected;
        }

        boolean isVisible() {
            return visible;
        }

        void setVisible(boolean visible) {
            this.visible = visible;
        }

        void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        void setUrl(String url) {
            this.url = url;
        }

        void setIndex(int index) {
            this.index = index;
        }

        /**
         * Builds a new instance and then overwrites all ten fields, so none of the constructor
         * defaults remain in the result; string references are shared with the source.
         */
        StreamInfo copy() {
            StreamInfo copy = new StreamInfo();
            copy.name = this.name;
            copy.type = this.type;
            copy.tag = this.tag;
            copy.enabled = this.enabled;
            copy.visible = this.visible;
            copy.label = this.label;
            copy.index = this.index;
            copy.selected = this.selected;
            copy.timestamp = this.timestamp;
            copy.url = this.url;
            return copy;
        }

        void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        /**
         * In-place counterpart of copy: writes all ten fields from other through the setters.
         * other must not be null, since its fields are read directly.
         */
        void copyFrom(StreamInfo other) {
            setName(other.name);
            setType(other.type);
            setTag(other.tag);
            setEnabled(other.enabled);
            setVisible(other.visible);
            setLabel(other.label);
            setIndex(other.index);
            setSelected(other.selected);
            setTimestamp(other.timestamp);
            setUrl(other.url);
        }
    }

    /**
     * Tracks a default, a current and a previous index plus an enabled flag; currentIndex starts
     * at 0 and enabled at false.
     */
    static class IndexState {
        private int defaultIndex;
        private int currentIndex = 0;
        private int previousIndex;
        private boolean enabled;

        int getDefaultIndex() {
            return defaultIndex;
        }

        void setCurrentIndex(int currentIndex) {
            this.currentIndex = currentIndex;
        }

        void setPreviousIndex(int previousIndex) {
            this.previousIndex = previousIndex;
        }

        int getPreviousIndex() {
            return previousIndex;
        }

        void setDefaultIndex(int defaultIndex) {
            this.defaultIndex = defaultIndex;
        }

        boolean isEnabled() {
            return enabled;
        }

        int getCurrentIndex() {
            return currentIndex;
        }

        void setEnabled(boolean indexEnabled) {
            this.enabled = indexEnabled;
        }

        {
            // Runs on every construction, so a new IndexState starts with previousIndex and
            // defaultIndex both equal to HevcConstants.DEFAULT_INDEX, while currentIndex keeps 0.
            previousIndex = this.defaultIndex = HevcConstants.DEFAULT_INDEX;
        }
    }
}
