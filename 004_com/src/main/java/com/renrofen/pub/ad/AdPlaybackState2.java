/*
 * Declares the state an ad playback component exposes: metadata of the video the ads attach to,
 * the ad request itself, and details of the current ad such as title, URL, position, index and
 * count. Setters for the video metadata carry a 2 suffix, while ad details have plain setters plus
 * setAdInfo for setting several at once.
 */
package com.renrofen.pub.ad;

import java.util.List;

public interface AdPlaybackState2 {
    /**
     * @return 视频类型
     */
    String getVideoType();

    /**
     * @return 视频分类
     */
    String getVideoClass();

    /**
     * @return vip标记
     */
    String getVipFlag();

    /**
     * @return 广告时长
     */
    String getDuration();

    String getTag();

    String getSource();

    /**
     * The outcome comes back through the supplied AdResultListener instead of a return value.
     */
    void requestAds(String id, String videoType, String videoClass, String vipFlag, String duration, String tag, AdResultListener resultListener);

    void setVideoType2(String videoType);

    void setVideoClass2(String videoClass);

    void setVipFlag2(String vipFlag);

    void setDuration2(String duration);

    void setTag2(String tag);

    void setSource2(String source);

    String getAdDetail();

    List<ADItem> getAdItems(String value);

    String getAdTitle();

    String getAdId();

    String getAdUrl();

    String getAdPosition();

    String getAdState();

    int getAdIndex();

    String getAdValue(String key);

    boolean isAdLoaded();

    boolean isAdShowing();

    int getAdCount();

    String getCurrentAdUrl();

    void reset();

    /**
     * Every field, including adTotal, is passed as a string.
     */
    void setAdInfo(String adTitle, String adId, String adUrl, String adPosition, String adState, String adTotal, String adType);

    void setAdTitle(String title);

    void setAdId(String id);

    void setAdUrl(String url);

    void setAdState(String adState);

    void setAdPosition(String position);

    void setAdPlaying(boolean playing);

    void setAdVisible(String tag, boolean visible);

}
