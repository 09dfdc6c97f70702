/*
 * Captures one playback report snapshot: timing values, the video identifiers and url, the
 * bit-stream position, an optional error model, the play state and a load count. Values reach an
 * instance only through the nested SdkDotModelBuilder, because the class has no setters and
 * build() writes its private fields directly. A caller gets a builder from makeSdkDotModel(),
 * chains the with methods in any order, and calls build(). The result is then read only through
 * getters. Any field not supplied keeps its builder default: 0, null, or -1 for loadCount.
 */
package com.melsanix.common.player.model;

/**
 * sdk数据上报
 */
public class SdkDotModel {

    private long startTime;         //请求时间，开始播放的时间

    private long curDuration;       //当前进度点

    private long bufferLoadTime;    //缓存时长

    private long playableDuration;  //缓冲点

    private long firstFrameLoadTime;    //首帧显示时间

    private String video_id;        //标识id，用来区分视频

    private String videoUrl;        //当前播放视频url

    private int btPostion;          //码流位置

    /**
     * Stays null unless withDotErrorModel was given a value, so readers must check for null before
     * using it.
     */
    private DotErrorModel dotErrorModel;    //错误动作，如果有异常情况，则有值

    private int playType;           //播放视频的状态

    /**
     * Set to -1 both here and in the builder, so an unset count reads -1 and can be told apart
     * from a real count of 0.
     */
    private int loadCount = -1;      //拉流次数

    public int getBtPostion() {
        return btPostion;
    }

    public long getBufferLoadTime() {
        return bufferLoadTime;
    }

    public long getCurDuration() {
        return curDuration;
    }

    public DotErrorModel getDotErrorModel() {
        return dotErrorModel;
    }

    /**
     * Returns the episodeId declared further down the class; the order of field declarations does
     * not matter to Java.
     */
    public String getEpisodeId() {
        return episodeId;
    }

    public long getFirstFrameLoadTime() {
        return firstFrameLoadTime;
    }

    public int getLoadCount() {
        return loadCount;
    }

    public int getPlayType() {
        return playType;
    }

    public long getPlayableDuration() {
        return playableDuration;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideo_id() {
        return video_id;
    }

    /**
     * 片集id
     */
    private String episodeId;

    /**
     * A mutable builder that mirrors every SdkDotModel field. Each with method stores one value
     * and returns this, which allows chaining. Calling build() again on the same builder yields
     * another separate SdkDotModel carrying the current values.
     */
    public static final class SdkDotModelBuilder {
        private long startTime;
        private long curDuration;
        private long bufferLoadTime;
        private long playableDuration;
        private long firstFrameLoadTime;
        private String video_id;
        private String episodeId;
        private String videoUrl;
        private int btPostion;
        private DotErrorModel dotErrorModel;
        private int playType;
        /**
         * Matches the -1 default of SdkDotModel.loadCount, so built objects keep that value when
         * withLoadCount is never called.
         */
        private int loadCount = -1;

        /**
         * Private, so from outside this class makeSdkDotModel() is the only way to obtain a
         * builder.
         */
        private SdkDotModelBuilder() {
        }

        public static SdkDotModelBuilder makeSdkDotModel() {
            return new SdkDotModelBuilder();
        }

        /**
         * Creates a new SdkDotModel and copies all twelve builder fields into it, leaving the
         * builder unchanged. For example, makeSdkDotModel().withLoadCount(3).build() gives
         * loadCount 3, startTime 0 and a null videoUrl.
         */
        public SdkDotModel build() {
            SdkDotModel sdkDotModel = new SdkDotModel();
            sdkDotModel.curDuration = this.curDuration;
            sdkDotModel.btPostion = this.btPostion;
            sdkDotModel.videoUrl = this.videoUrl;
            sdkDotModel.dotErrorModel = this.dotErrorModel;
            sdkDotModel.startTime = this.startTime;
            sdkDotModel.video_id = this.video_id;
            sdkDotModel.episodeId = this.episodeId;
            sdkDotModel.playType = this.playType;
            sdkDotModel.loadCount = this.loadCount;
            sdkDotModel.playableDuration = this.playableDuration;
            sdkDotModel.firstFrameLoadTime = this.firstFrameLoadTime;
            sdkDotModel.bufferLoadTime = this.bufferLoadTime;
            return sdkDotModel;
        }

        public SdkDotModelBuilder withBtPostion(int btPostion) {
            this.btPostion = btPostion;
            return this;
        }

        public SdkDotModelBuilder withBufferLoadTime(long bufferLoadTime) {
            this.bufferLoadTime = bufferLoadTime;
            return this;
        }

        public SdkDotModelBuilder withCurDuration(long curDuration) {
            this.curDuration = curDuration;
            return this;
        }

        /**
         * Accepts null, which leaves the built model with no error model attached.
         */
        public SdkDotModelBuilder withDotErrorModel(DotErrorModel dotErrorModel) {
            this.dotErrorModel = dotErrorModel;
            return this;
        }

        public SdkDotModelBuilder withEpisodeId(String episodeId) {
            this.episodeId = episodeId;
            return this;
        }

        public SdkDotModelBuilder withFirstFrameLoadTime(long firstFrameLoadTime) {
            this.firstFrameLoadTime = firstFrameLoadTime;
            return this;
        }

        public SdkDotModelBuilder withLoadCount(int loadCount) {
            this.loadCount = loadCount;
            return this;
        }

        public SdkDotModelBuilder withPlayType(int playType) {
            this.playType = playType;
            return this;
        }

        public SdkDotModelBuilder withPlayableDuration(long playableDuration) {
            this.playableDuration = playableDuration;
            return this;
        }

        public SdkDotModelBuilder withStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public SdkDotModelBuilder withVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
            return this;
        }

        public SdkDotModelBuilder withVideo_id(String video_id) {
            this.video_id = video_id;
            return this;
        }

    }
}
