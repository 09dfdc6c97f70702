package com.renrofen.libs.uc;

import com.renrofen.gson.annotations.SerializedName;
import com.renrofen.uc.bean.PersonX;

/**
 * Page model of the user-center lists (history, collection, subscribe, attention, reservation).
 * A Bean is one row: Gson reads it from the user-center tables, whose column names the
 * underscore fields and the SerializedName keys follow; TitleBean is a title cell of a list.
 */
public class UserCenterPageBean {

    /** Kind of page the records belong to (009's older records pages pass ""). */
    public String type;
    /** The records of the page, as the older records pages read them from the records tables. */
    public java.util.List<Bean> data;

    public UserCenterPageBean() {
    }

    public UserCenterPageBean(String type) {
        this.type = type;
    }

    public static class Bean {
        public String _contentuuid;
        public String _contenttype;
        public String _actiontype;
        public String _imageurl;
        public String _title_name;
        @SerializedName("_content_id")
        public String contentId;
        @SerializedName("_video_type")
        public String videoType;
        @SerializedName("_play_progress")
        public String progress;
        @SerializedName("_play_position")
        public String playPosition;
        public int playTime;
        @SerializedName("_play_index")
        public String playIndex;
        @SerializedName("_play_id")
        public String playId;
        public String programChildName;
        @SerializedName("_content_duration")
        public String duration;
        public String sub_title;
        public String v_image;
        public String h_image;
        public String grade;
        @SerializedName("_update_time")
        public long updateTime;
        @SerializedName("_recent_msg")
        public String recentMsg;
        @SerializedName("real_exclusive")
        public String realExclusive;
        public String playTimeString;
        public Long play_time;
        public String reservation_num;
        public PersonX personx;
        /** Content type of a collected item. */
        public String type;
        /** 1 once this item's exposure has been reported (local only, never serialized). */
        public transient int isUpload;
        /** Recommendation tracking ids of the row (experiment, strategy, retrieval, log) and its weight. */
        public String exp_id;
        public String strategy_id;
        public String retrieve_id;
        public String log_id;
        public String weight;
        /** Corner badge id of the record's content (009's older record cells load its image). */
        public String superscript;
        /** "1" when the record's programme has new episodes (009's older record cells show a badge). */
        public String isUpdate;

        public String get_contentuuid() { return _contentuuid; }
        public void set_contentuuid(String v) { _contentuuid = v; }
        public String get_contenttype() { return _contenttype; }
        public void set_contenttype(String v) { _contenttype = v; }
        public String get_actiontype() { return _actiontype; }
        public void set_actiontype(String v) { _actiontype = v; }
        public String get_imageurl() { return _imageurl; }
        public void set_imageurl(String v) { _imageurl = v; }
        public String get_title_name() { return _title_name; }
        public void set_title_name(String v) { _title_name = v; }
        public String getContentId() { return contentId; }
        public void setContentId(String v) { contentId = v; }
        public String getVideoType() { return videoType; }
        public void setVideoType(String v) { videoType = v; }
        public String getProgress() { return progress; }
        public void setProgress(String v) { progress = v; }
        public String getPlayPosition() { return playPosition; }
        public void setPlayPosition(String v) { playPosition = v; }
        public int getPlayTime() { return playTime; }
        public void setPlayTime(int v) { playTime = v; }
        public String getPlayIndex() { return playIndex; }
        public void setPlayIndex(String v) { playIndex = v; }
        public String getPlayId() { return playId; }
        public void setPlayId(String v) { playId = v; }
        public String getProgramChildName() { return programChildName; }
        public void setProgramChildName(String v) { programChildName = v; }
        public String getDuration() { return duration; }
        public void setDuration(String v) { duration = v; }
        public String getSub_title() { return sub_title; }
        public void setSub_title(String v) { sub_title = v; }
        public String getV_image() { return v_image; }
        public void setV_image(String v) { v_image = v; }
        public String getH_image() { return h_image; }
        public void setH_image(String v) { h_image = v; }
        public String getGrade() { return grade; }
        public void setGrade(String v) { grade = v; }
        public long getUpdateTime() { return updateTime; }
        public void setUpdateTime(long v) { updateTime = v; }
        public String getRecentMsg() { return recentMsg; }
        public String getSuperscript() { return superscript; }
        public String getIsUpdate() { return isUpdate; }
        public void setRecentMsg(String v) { recentMsg = v; }
        public String getRealExclusive() { return realExclusive; }
        public void setRealExclusive(String v) { realExclusive = v; }
        public String getPlayTimeString() { return playTimeString; }
        public void setPlayTimeString(String v) { playTimeString = v; }
        public Long getPlay_time() { return play_time; }
        public void setPlay_time(Long v) { play_time = v; }
        public String getReservation_num() { return reservation_num; }
        public void setReservation_num(String v) { reservation_num = v; }
        public PersonX getPersonx() { return personx; }
        public void setPersonx(PersonX v) { personx = v; }
    }

    public static class TitleBean {
        public String title;

        public String getTitle() { return title; }
        public void setTitle(String v) { title = v; }
    }
}
