/* Stand-in for the Tencent ktsdk (the SDK loaded from its plugin dex; not served by any registry): a rotate channel's video list as parsed from the server answer. */
package com.tencent.ktsdk.main.sdkinterface.rotate;

import java.util.List;

public class RotateDataNextVideo {
    private String result;
    private int retCode;
    private long baseTimeStamp;
    private String md5sum;
    private int startIndex;
    private RotateVideoInfo rotateVideo;
    private List<RotateVideoInfo> videoList;

    public void setResult(String result) {
        this.result = result;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public void setBaseTimeStamp(long baseTimeStamp) {
        this.baseTimeStamp = baseTimeStamp;
    }

    public String getMd5sum() {
        return md5sum;
    }

    public void setMd5sum(String md5sum) {
        this.md5sum = md5sum;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    /** The programme at the start index, the one to play now. */
    public RotateVideoInfo getRotateVideo() {
        return rotateVideo;
    }

    public void setRotateVideo(RotateVideoInfo rotateVideo) {
        this.rotateVideo = rotateVideo;
    }

    public List<RotateVideoInfo> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<RotateVideoInfo> videoList) {
        this.videoList = videoList;
    }
}
