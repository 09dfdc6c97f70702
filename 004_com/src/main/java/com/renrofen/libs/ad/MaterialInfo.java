package com.renrofen.libs.ad;

/**
 * One ad material parsed from JSON. m_playTime is in seconds, and ADParser treats 0 as 3.
 */
public class MaterialInfo {
    public String m_id;
    public String m_fileName;
    public String m_eventType;
    public int m_fontSize;
    public String m_fontColor;
    public String m_type;
    public String m_fontContent;
    public int m_localCached;
    public String m_filePath;
    public String m_fontStyle;
    public int m_position;
    public String m_name;
    public int m_fileSize;
    public String m_eventContent;
    public int m_playTime;
    /** the ad's own type ("ad_type"), which ADParser hands on as the item's adType */
    public String m_adType;
}
