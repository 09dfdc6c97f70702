package com.renrofen.pub.ad;

import java.util.List;
import java.util.Map;

/**
 * The ad service of the pub library (AdProxy): the ad context of the current page/program
 * (kept in ADConfig), ad requests answered through IAdCallback, reports and parsing.
 */
public interface IAd {
    String getCarousel();
    void setCarousel(String carousel);
    String getProgramId();
    void setProgramId(String programId);
    void setSeriesID(String seriesID, boolean isLive);
    String getSeriesID();
    String getCategoryIds();
    void setCategoryIds(String categoryIds);
    int getIntSecondDuration();
    int getIntMillisDuration();
    String getSeriesUUID();
    void setSeriesUUID(String seriesUUID);
    String getVipFlag();
    void setVipFlag(String vipFlag);
    String getDuration();
    void setDuration(String duration);
    String getColumnId();
    void setColumnId(String columnId);
    String getSecondColumnId();
    void setSecondColumnId(String secondColumnId);
    String getVideoType();
    void setVideoType(String videoType);
    String getVideoClass();
    void setVideoClass(String videoClass);
    String getSource();
    void setSource(String source);
    String getTag();
    void setTag(String tag);
    String getpName();
    void setpName(String pName);
    boolean isHasCategoryIdsHasBeenSet();
    boolean isLiving();
    void setLiving(boolean isLive);
    void reset();
    void getAd(String aid, String mid, String mtid, String co, String object, String ext, IAdCallback callback);
    void getAdByType(String aid, String mid, String mtid, Map items, IAdCallback callback);
    void getAdByUrl(String adurl, IAdCallback callback);
    void getCarouselAd(String id, String ext, String pOo, String pType, IAdCallback callback);
    void getAdByChannel(String category, String mid, String channel, String name, String pType, String version, Map o, IAdCallback callback);
    void report(String mid, String aid, String mtid, String seriesID, String programID, String location, String extend);
    List<ADItem> parseAdItems(String content);
    String getAdSync(String aid, String mid, String mtid, String co, String object, String ext);
    String getLocalAdSync(String ext);
}
