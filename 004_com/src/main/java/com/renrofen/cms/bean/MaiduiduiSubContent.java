/*
 * One episode or clip, readable both as a TencentStyle3Target for tiles and corners and as an
 * ISensorPlayer for reporting. Several getters reuse one field: title serves as program and cp
 * name, programId as program and cp id, and duration as both durations. getCFull, getVipFlag,
 * getColumnId, getCInjectId and getMVipFlag each return an empty string.
 */
package com.renrofen.cms.bean;

import com.renrofen.annotation.ImageUrl;
import com.renrofen.annotation.Title;
import com.renrofen.gson.annotations.SerializedName;

public class MaiduiduiSubContent implements TencentStyle3Target, ISensorPlayer {

    @SerializedName(value = "id")
    public String programId;

    public String episode;

    public String uuid;

    @Title
    public String title;

    @ImageUrl
    public String pic19201080;
    public String pic7431080;

    /**
     * The JSON key "feeType" fills drm, which isFree, getDrm and getMDrm all read.
     */
    @SerializedName(value = "feeType")
    public String drm; // 1 收费， 0 免费

    /**
     * The clipType field is private and has no setter, so it is filled only by the deserializer
     * and read back through getPositiveTrailer.
     */
    private String clipType;

    public String typeName;

    public String subType;

    public String contentType;

    public String duration;//播放时长

    public String headTime;//片头

    public String tailTime;//片尾

    public String tag;

    public String tryTimeSecond;

    public boolean isShowTrailer=false;

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getImageUrl() {
        return pic19201080;
    }

    @Override
    public String getCFull() {
        return "";
    }

    @Override
    public String getDrm() {
        return drm;
    }

    @Override
    public String getPositiveTrailer() {
        return clipType;
    }

    /**
     * This returns an empty string rather than null, so CornerAdapter passes "" on for these
     * items.
     */
    @Override
    public String getVipFlag() {
        return "";
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public String getColumnId() {
        return "";
    }

    @Override
    public String getCInjectId() {
        return "";
    }

    @Override
    public String getMProgramId() {
        return programId;
    }

    @Override
    public String getProgramName() {
        return title;
    }

    /**
     * Only a drm of exactly "0" counts as free, so null, "1" or any other value reports the item
     * as not free.
     */
    @Override
    public boolean isFree() {
        return "0".equals(drm);
    }

    @Override
    public String getDuration() {
        return duration;
    }

    @Override
    public String getPlayDuration() {
        return duration;
    }

    @Override
    public String getFirstLevelProgramType() {
        return typeName;
    }

    @Override
    public String getSecondLevelProgramType() {
        return subType;
    }

    @Override
    public String getCpId() {
        return programId;
    }

    @Override
    public String getCpName() {
        return title;
    }


    @Override
    public String getMDrm() {
        return drm;
    }

    @Override
    public String getMVipFlag() {
        return "";
    }
}
