/*
 * Holds fallback values for ISensorPlayer getters as static methods that each take the player as
 * _this and never read it. Every String getter yields an empty string, getSubContent yields null,
 * and the two flags report the content as free and not a trial.
 */
package com.renrofen.cms.bean;

import java.util.List;

public final class SensorPlayerDefaults {
    public static String $default$getLbId(ISensorPlayer _this) {
        return "";
    }

    public static String $default$getLbName(ISensorPlayer _this) {
        return "";
    }

    public static String $default$getProgramName(ISensorPlayer _this) {
        return "";
    }

    public static String $default$getProgramThemeId(ISensorPlayer _this) {
        return "";
    }

    public static String $default$getProgramThemeName(ISensorPlayer _this) {
        return "";
    }

    public static String $default$getProgramGroupId(ISensorPlayer _this) {
        return "";
    }

    public static String $default$getProgramGroupName(ISensorPlayer _this) {
        return "";
    }

    public static String $default$getProgramSetId(ISensorPlayer _this) {
        return "";
    }

    public static String $default$getProgramSetName(ISensorPlayer _this) {
        return "";
    }

    public static String $default$getTvShowId(ISensorPlayer _this) {
        return "";
    }

    public static String $default$getTvShowName(ISensorPlayer _this) {
        return "";
    }

    public static String $default$getCpId(ISensorPlayer _this) {
        return "";
    }

    public static String $default$getCpName(ISensorPlayer _this) {
        return "";
    }

    public static String $default$getFirstLevelProgramType(ISensorPlayer _this) {
        return "";
    }

    public static String $default$getSecondLevelProgramType(ISensorPlayer _this) {
        return "";
    }

    /**
     * Play duration is typed as a String, so its fallback is empty text rather than zero.
     */
    public static String $default$getPlayDuration(ISensorPlayer _this) {
        return "";
    }

    public static String $default$getMProgramId(ISensorPlayer _this) {
        return "";
    }

    public static String $default$getMVipFlag(ISensorPlayer _this) {
        return "";
    }

    public static String $default$getMDrm(ISensorPlayer _this) {
        return "";
    }

    /**
     * Returns null rather than an empty list, so a caller must check for null before iterating sub
     * content.
     */
    public static List $default$getSubContent(ISensorPlayer _this) {
        return null;
    }

    /**
     * The free flag defaults to true while isTrial below defaults to false, so a player with no
     * values of its own reads as free, non-trial content.
     */
    public static boolean $default$isFree(ISensorPlayer _this) {
        return true;
    }

    public static boolean $default$isTrial(ISensorPlayer _this) {
        return false;
    }
}
