/*
 * Play data for one track decoded from JSON: duration, play type, and a size and URL for each of
 * the 24 and 64 AAC variants, exposed as public fields.
 */
package com.ximalaya.tv.sdk.http.bean.album;

import com.renrofen.gson.annotations.SerializedName;

public class OpenPayBatchGetPlayInfo {

    @SerializedName("play_duration")
    public int playDuration;
    @SerializedName("play_size_24_aac")
    public int playSize24Aac;
    @SerializedName("play_size_64_aac")
    public int playSize64Aac;
    @SerializedName("play_type")
    public int playType;
    @SerializedName("play_url_24_aac")
    public String playUrl24Aac;
    @SerializedName("play_url_64_aac")
    public String playUrl64Aac;
    @SerializedName("track_id")
    public long trackId;
}
