package com.renrofen.plugin.details.conn.ad;

/**
 * Plain data holder for one ad material. Fields are public, set directly and never validated.
 */
public class MaterialInfo {

    public String m_id;
    public String m_name;
    public String m_type; //OBJI,OBJV,STAT:图片,文字
    public String m_filePath;//本地文件路径
    public String m_fileName;//本地文件名
    public int m_playTime;//素材播放时长
    public int m_fileSize;//文件大小
    public int m_position;//素材所在位置：上左下右 1234

    public String m_eventType;//动作类型
    public String m_eventContent;//动作信息：要跳转的网址

    public String m_fontContent;//文字内容
    public String m_fontStyle;//字体
    public String m_fontColor;//字体颜色
    public int m_fontSize;//字体大小

    public int m_localCached;//是否本地有缓存 0：没有缓存 1：有缓存

}
