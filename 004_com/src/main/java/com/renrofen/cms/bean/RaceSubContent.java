/*
 * Holds one child entry of a match, the element type of RaceContent.subData, and serves it to
 * three interfaces at once. Several getters read the same field: contentId backs the play id, cp
 * id and program id; title backs the title, cp name and program name; duration backs both duration
 * getters; drm and vipFlag each back two getters. Many other interface getters return fixed empty
 * strings, false or null.
 */
package com.renrofen.cms.bean;

import com.renrofen.cms.interf.DbTarget;

import java.util.List;

public class RaceSubContent implements TencentStyle3Target, DbTarget.DbSubContentTarget, ISensorPlayer {
    public String cInjectId;
    public String columnId;
    public String contentId;
    public String contentUUID;
    public String typeName;
    public String gameTime;
    public String cFull;
    public String title;
    public String startTime;
    public DefinitionConfig definitionConfig;
    public String hImage;
    public String drm;
    public String duration;
    public String positiveTrailer;
    public String seriesSubId;
    public String seriesContentUUID;
    public String contentType;
    public String payStatus;

    public String vipFlag;
    public String vipProductId;

    public String ottIsLimitFree;

    /**
     * Primitive flag, false until assigned.
     */
    public boolean isUpload;

    /**
     * Only vipProductId has a getter and setter pair; the other fields are set by assigning the
     * public fields directly.
     */
    public String getVipProductId() {
        return vipProductId;
    }

    public void setVipProductId(String vipProductId) {
        this.vipProductId = vipProductId;
    }

    @Override
    public String getCInjectId() {
        return cInjectId;
    }

    /**
     * The stored play id is contentId; getCpId and getMProgramId return the same value, so editing
     * contentId changes all three.
     */
    @Override
    public String getDbTargetPlayId() {
        return contentId;
    }

    @Override
    public String getImageUrl() {
        return hImage;
    }

    @Override
    public String getDrm() {
        return drm;
    }

    @Override
    public String getDuration() {
        return duration;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getVipFlag() {
        return vipFlag;
    }


    /**
     * Reports typeName as the first level type, while the second level is always an empty string.
     */
    @Override
    public String getFirstLevelProgramType() {
        return typeName;
    }

    @Override
    public String getSecondLevelProgramType() {
        return "";
    }

    @Override
    public boolean isTrial() {
        return false;
    }

    @Override
    public boolean isFree() {
        return false;
    }

    /**
     * Returns null, not an empty list; callers must check before iterating.
     */
    @Override
    public List<? extends ISensorPlayer> getSubContent() {
        return null;
    }


    @Override
    public String getCFull() {
        return "";
    }

    /**
     * Mirrors getVipFlag, so both return the raw vipFlag string.
     */
    @Override
    public String getMVipFlag() {
        return vipFlag;
    }

    @Override
    public String getLbId() {
        return "";
    }

    @Override
    public String getColumnId() {
        return "";
    }

    @Override
    public String getTypeName() {
        return "";
    }

    @Override
    public String getPositiveTrailer() {
        return "";
    }

    @Override
    public String getCpId() {
        return contentId;
    }

    @Override
    public String getCpName() {
        return title;
    }

    @Override
    public String getProgramSetId() {
        return "";
    }

    @Override
    public String getProgramSetName() {
        return "";
    }

    @Override
    public String getProgramGroupId() {
        return "";
    }

    @Override
    public String getProgramGroupName() {
        return "";
    }

    @Override
    public String getProgramName() {
        return title;
    }

    @Override
    public String getProgramThemeId() {
        return "";
    }

    @Override
    public String getProgramThemeName() {
        return "";
    }

    @Override
    public String getTvShowId() {
        return "";
    }

    @Override
    public String getTvShowName() {
        return "";
    }

    /**
     * Same value as getDuration: both return the duration string unchanged, with no unit
     * conversion.
     */
    @Override
    public String getPlayDuration() {
        return duration;
    }

    @Override
    public String getLbName() {
        return "";
    }

    @Override
    public String getMDrm() {
        return drm;
    }

    @Override
    public String getMProgramId() {
        return contentId;
    }
}
