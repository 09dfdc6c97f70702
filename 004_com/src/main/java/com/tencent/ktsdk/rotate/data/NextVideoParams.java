/*
 * Plain mutable holder of the channel, video, type and play time for one next-video request.
 */
package com.tencent.ktsdk.rotate.data;

public class NextVideoParams {
    public String channelId = "";
    public String videoId = "";
    public int type = 0;
    public long playTime = 0;
}
