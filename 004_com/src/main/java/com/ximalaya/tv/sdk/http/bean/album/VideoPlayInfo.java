/*
 * Holds the video playback details of one track, read from JSON keys such as track_id and the
 * video_url_* set, and turns them into a single playable address and a few play-type checks.
 * getVideoUrl picks one address from four of the five URL fields in a fixed order of preference.
 * isAuthorizedVideo and isSupportVideo both read the same playType integer. The showTryTip flag
 * has no JSON key annotation, and within this class only setShowTryTip changes it.
 */
package com.ximalaya.tv.sdk.http.bean.album;

import android.text.TextUtils;

import com.renrofen.gson.annotations.SerializedName;

public class VideoPlayInfo {

  @SerializedName("track_id") private int trackId;
  @SerializedName("play_type") private int playType;
  @SerializedName("play_duration") private int playDuration;
  @SerializedName("video_cover") private String videoCover;
  @SerializedName("video_url_hd_mp4") private String videoUrlHdMp4; // 高清mp4
  @SerializedName("video_url_sd_mp4") private String videoUrlSdMp4;
  @SerializedName("video_url_merge_m3u8") private String videoUrlMergeM3u8;
  @SerializedName("video_url_hd_m3u8") private String videoUrlHdM3u8;
  @SerializedName("video_url_sd_m3u8") private String videoUrlSdM3u8;
  @SerializedName("video_size_hd_mp4") private int videoSizeHdMp4;
  @SerializedName("video_size_sd_mp4") private int videoSizeSdMp4;
  @SerializedName("video_size_merge_m3u8") private int videoSizeMergeM3u8;
  @SerializedName("video_size_hd_m3u8") private int videoSizeHdM3u8;
  @SerializedName("video_size_sd_m3u8") private int videoSizeSdM3u8;

  private boolean showTryTip;

  public int getPlayDuration() {
    return playDuration;
  }

  public int getPlayType() {
    return playType;
  }

  public int getTrackId() {
    return trackId;
  }

  public String getVideoCover() {
    return videoCover;
  }

  /**
   * Tries HD mp4, then SD mp4, then HD m3u8, skipping any that TextUtils.isEmpty finds null or
   * empty. The SD m3u8 value is returned last without a check, so the result can itself be null or
   * empty. For example, with HD mp4 "" and SD mp4 null but HD m3u8 set, the HD m3u8 URL comes
   * back. The merge m3u8 field is never consulted.
   */
  public String getVideoUrl() {
    if (!TextUtils.isEmpty(videoUrlHdMp4)) {
      return videoUrlHdMp4;
    }

    if (!TextUtils.isEmpty(videoUrlSdMp4)) {
      return videoUrlSdMp4;
    }

    if (!TextUtils.isEmpty(videoUrlHdM3u8)) {
      return videoUrlHdM3u8;
    }

    return videoUrlSdM3u8;
  }

  /**
   * True only for playType 1 or 3, and false for 0 or 2, so this and isSupportVideo are never both
   * true for the same value.
   */
  public boolean isAuthorizedVideo() {
    return (playType == 1) || (playType == 3);
  }

  public boolean isShowTryTip() {
    return showTryTip;
  }

  /**
   * Only playType 0 counts here, which is also the int field's default when play_type is never
   * set.
   */
  public boolean isSupportVideo() {
    return playType == 0;
  }

  public boolean isTryVideo() {
    return false;
  }

  public void setPlayDuration(int playDuration) {
    this.playDuration = playDuration;
  }

  public void setPlayType(int playType) {
    this.playType = playType;
  }

  public void setShowTryTip(boolean showTryTip) {
    this.showTryTip = showTryTip;
  }

  public void setTrackId(int trackId) {
    this.trackId = trackId;
  }

  public void setVideoCover(String videoCover) {
    this.videoCover = videoCover;
  }

  public void setVideoSizeHdM3u8(int videoSizeHdM3u8) {
    this.videoSizeHdM3u8 = videoSizeHdM3u8;
  }

  public void setVideoSizeHdMp4(int videoSizeHdMp4) {
    this.videoSizeHdMp4 = videoSizeHdMp4;
  }

  public void setVideoSizeMergeM3u8(int videoSizeMergeM3u8) {
    this.videoSizeMergeM3u8 = videoSizeMergeM3u8;
  }

  public void setVideoSizeSdM3u8(int videoSizeSdM3u8) {
    this.videoSizeSdM3u8 = videoSizeSdM3u8;
  }

  public void setVideoSizeSdMp4(int videoSizeSdMp4) {
    this.videoSizeSdMp4 = videoSizeSdMp4;
  }

  public void setVideoUrlHdM3u8(String videoUrlHdM3u8) {
    this.videoUrlHdM3u8 = videoUrlHdM3u8;
  }

  public void setVideoUrlHdMp4(String videoUrlHdMp4) {
    this.videoUrlHdMp4 = videoUrlHdMp4;
  }

  public void setVideoUrlMergeM3u8(String videoUrlMergeM3u8) {
    this.videoUrlMergeM3u8 = videoUrlMergeM3u8;
  }

  public void setVideoUrlSdM3u8(String videoUrlSdM3u8) {
    this.videoUrlSdM3u8 = videoUrlSdM3u8;
  }

  public void setVideoUrlSdMp4(String videoUrlSdMp4) {
    this.videoUrlSdMp4 = videoUrlSdMp4;
  }
}
