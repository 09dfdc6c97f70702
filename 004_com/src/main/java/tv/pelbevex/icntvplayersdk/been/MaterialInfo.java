/*
 * Holds one ad material as public fields: file details, play time, cache state, text styling,
 * event data and the ad ext parameters, which include the click, tracking-item and exposure lists.
 * Other code fills instances by writing the fields directly, so the class itself only guarantees
 * that its three lists start non-null and empty.
 */
package tv.pelbevex.icntvplayersdk.been;

import java.util.ArrayList;
import java.util.List;

import tv.pelbevex.icntvplayersdk.ad.V2.bean.AdTypeItem;

public class MaterialInfo {
    public String m_id;                 // 素材id
    public String m_type;               // 素材类型
    public String m_name; // 素材名称
    public String m_fileName; // 素材文件名称
    public int m_fileSize; // 素材大小
    public String m_filePath;           // 素材存储路径
    public int m_playTime;              // 素材需要播放时长
    public int m_localCached;           // 素材本地缓存状态
    public String m_fontContent;        // 文字内容
    public String m_fontColor;          // 文字颜色
    public int m_fontSize;              // 文字大小
    public String m_fontStyle;          // 文字样式
    public String m_eventType; // 事件类型
    public String m_eventContent; // 事件内容
    public String m_eventTip; // 事件提示内容

    /**
     * 广告Ext参数
     */
    public String tip;
    public String miniTip;
    public List<String> click;
    public List<AdTypeItem.TMItem> tm;
    public List<String> exposure;

    /**
     * There are no field initializers, so each list is null when this body runs. The null checks
     * therefore create a fresh ArrayList, and after the clear calls it is empty, so callers can
     * add entries without a null check.
     */
    public MaterialInfo(){
        if(click==null){
            click =new ArrayList<>();
        }
        click.clear();

        if(tm==null){
            tm=new ArrayList<>();
        }
        tm.clear();

        if(exposure==null){
            exposure=new ArrayList<>();
        }
        exposure.clear();
    }

    @Override
    public String toString() {
        // Unset strings print as null and the lists print through their own toString, so the
        // output suits logging rather than parsing.
        return "MaterialInfo{" +
                "m_id='" + m_id + '\'' +
                ", m_type='" + m_type + '\'' +
                ", m_name='" + m_name + '\'' +
                ", m_fileName='" + m_fileName + '\'' +
                ", m_fileSize=" + m_fileSize +
                ", m_filePath='" + m_filePath + '\'' +
                ", m_playTime=" + m_playTime +
                ", m_localCached=" + m_localCached +
                ", m_fontContent='" + m_fontContent + '\'' +
                ", m_fontColor='" + m_fontColor + '\'' +
                ", m_fontSize=" + m_fontSize +
                ", m_fontStyle='" + m_fontStyle + '\'' +
                ", m_eventType='" + m_eventType + '\'' +
                ", m_eventContent='" + m_eventContent + '\'' +
                ", m_eventTip='" + m_eventTip + '\'' +
                ", tip='" + tip + '\'' +
                ", miniTip='" + miniTip + '\'' +
                ", click=" + click +
                ", tm=" + tm +
                ", exposure=" + exposure +
                '}';
    }
}
