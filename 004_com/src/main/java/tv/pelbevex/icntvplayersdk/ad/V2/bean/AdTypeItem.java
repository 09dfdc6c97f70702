/*
 * Holds one ad material's fields: file location, size and checksum, play time, event and tip text,
 * and the click, exposure and measurement URL lists. The constructor starts those lists empty and
 * creates a MaterialInfo. copyMaterialInfoWithAdTypeItem then copies the filled fields into that
 * MaterialInfo, so code written against MaterialInfo can use this item. TMItem pairs an int point
 * with its URL list and a reported flag that starts false.
 */
package tv.pelbevex.icntvplayersdk.ad.V2.bean;

import java.util.ArrayList;
import java.util.List;

import tv.pelbevex.icntvplayersdk.been.MaterialInfo;

public class AdTypeItem {

    public String adTypeEnum;




    public String ext;
    public String file_path;
    public String ad_type;
    public String file_inject;
    public String file_name;
    public String mid;
    public String file_source;
    public String type;
    public List<String> click;//点击
    public int file_size;//文件大小
    public int play_time;//时长
    public String event_content;
    public String event_tip;
    public String tip;
    public String miniTip;
    public String event_type;
    public List<String> exposure;//曝光
    public String pos;
    public String file_md5;
    public String name;
    public String adspace_pos;

    public List<TMItem> tm;//测量

    public String id;
    public String aid;

    public MaterialInfo compatMaterialInfo;



    /**
     * Only adTypeEnum is set from the argument; every other scalar field keeps its default (null
     * strings, zero size and play time) until it is assigned directly.
     */
    public AdTypeItem(String adType) {
        adTypeEnum = adType;
        if (exposure == null){
            exposure = new ArrayList<>();
        }
        exposure.clear();


        if (click == null){
            click = new ArrayList<>();
        }
        click.clear();


        if (tm == null){
            tm = new ArrayList<>();
        }
        tm.clear();



        // Created here so copyMaterialInfoWithAdTypeItem finds a target, unless the public field
        // is later set to null, in which case the copy does nothing.
        if (compatMaterialInfo == null){
            compatMaterialInfo = new MaterialInfo();
        }
    }




    /**
     * Call this after the fields are filled. Scalar values are copied at call time, so later
     * changes to this item reach compatMaterialInfo only when it is called again. ext, mid, pos,
     * aid, file_md5, file_source, ad_type and adspace_pos are not carried over.
     */
    public void copyMaterialInfoWithAdTypeItem(){
        if (compatMaterialInfo!= null){
            compatMaterialInfo.m_id = id;
            compatMaterialInfo.m_type = type;
            compatMaterialInfo.m_name = name;
            compatMaterialInfo.m_fileName = file_name;
            compatMaterialInfo.m_fileSize = file_size;
            compatMaterialInfo.m_filePath = file_path;
            compatMaterialInfo.m_playTime = play_time;
            compatMaterialInfo.m_eventContent = event_content;
            compatMaterialInfo.tip = tip;
            compatMaterialInfo.miniTip = miniTip;
            compatMaterialInfo.m_eventTip = event_tip;
            compatMaterialInfo.m_eventType = event_type;
            //start clickarr
            if (compatMaterialInfo.click == null){
                compatMaterialInfo.click = new ArrayList<>();
            }
            // click is cleared before it is filled, so after any number of calls it holds exactly
            // this item's click list.
            compatMaterialInfo.click.clear();
            compatMaterialInfo.click.addAll(click);
            //end clickarr
            compatMaterialInfo.tm.addAll(tm);
            compatMaterialInfo.exposure.addAll(exposure);


        }
    }





    /**
     * One measurement point and its URLs. reported changes only through setReported or by writing
     * the public field.
     */
    public static class TMItem {
        public int point;
        public List<String> url;
        public boolean reported;


        /**
         * The given URLs are copied into a new list, so later changes to the caller's list do not
         * reach this item; a null url makes addAll throw NullPointerException.
         */
        public TMItem(int point,List<String> url) {
            if (this.url == null){
                this.url = new ArrayList<>();
            }
            this.url.clear();
            this.point = point;
            this.url.addAll(url);
            this.reported = false;
        }

        public boolean isReported() {
            return reported;
        }

        public void setReported(boolean reported) {
            this.reported = reported;
        }

        @Override
        public String toString() {
            return "TMItem{" +
                    "point=" + point +
                    ", url=" + url +
                    ", reported=" + reported +
                    '}';
        }
    }


    /**
     * miniTip is not printed here, although copyMaterialInfoWithAdTypeItem copies it into the
     * MaterialInfo.
     */
    @Override
    public String toString() {
        return "AdTypeItem{" +
                "adTypeEnum='" + adTypeEnum + '\'' +
                ", ext='" + ext + '\'' +
                ", file_path='" + file_path + '\'' +
                ", ad_type='" + ad_type + '\'' +
                ", file_inject='" + file_inject + '\'' +
                ", file_name='" + file_name + '\'' +
                ", mid='" + mid + '\'' +
                ", file_source='" + file_source + '\'' +
                ", type='" + type + '\'' +
                ", click=" + click +
                ", file_size=" + file_size +
                ", play_time=" + play_time +
                ", event_content='" + event_content + '\'' +
                ", event_tip='" + event_tip + '\'' +
                ", tip='" + tip + '\'' +
                ", event_type='" + event_type + '\'' +
                ", exposure=" + exposure +
                ", pos='" + pos + '\'' +
                ", file_md5='" + file_md5 + '\'' +
                ", name='" + name + '\'' +
                ", adspace_pos='" + adspace_pos + '\'' +
                ", tm=" + tm +
                ", id='" + id + '\'' +
                ", aid='" + aid + '\'' +
                ", compatMaterialInfo=" + compatMaterialInfo +
                '}';
    }
}
