/*
 * Describes playable content for playback reporting. Eight identity and type getters plus
 * getMVipFlag must be implemented. All other getters default to null, or to false for isTrial, so
 * an implementer overrides only what it actually has.
 */
package com.renrofen.cms.bean;

import java.util.List;

public interface ISensorPlayer{

    String getMProgramId();

    String getProgramName();

    boolean isFree();

    /**
     * The play duration is exposed as a String, and its unit and format are set by the
     * implementer.
     */
    String getPlayDuration();

    String getFirstLevelProgramType();

    String getSecondLevelProgramType();

    String getCpId();

    String getCpName();

    default String getLbId() {
        return null;
    }

    default String getLbName() {
        return null;
    }

    default String getProgramGroupId() {
        return null;
    }

    default String getProgramGroupName() {
        return null;
    }

    default String getProgramSetId() {
        return null;
    }

    default String getProgramSetName() {
        return null;
    }

    default String getProgramThemeId() {
        return null;
    }

    default String getProgramThemeName() {
        return null;
    }

    default String getTvShowId() {
        return null;
    }

    default String getTvShowName() {
        return null;
    }

    default boolean isTrial() {
        return false;
    }

    /**
     * The default is null rather than an empty list, so callers must check for null before
     * iterating over sub-content.
     */
    default List<? extends ISensorPlayer> getSubContent() {
        return null;
    }

    default String getMDrm() {
        return null;
    }

    String getMVipFlag();

}
