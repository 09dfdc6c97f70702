/*
 * Exposes read-only metadata of a program: ids and display names at several grouping levels, two
 * levels of program type, free and trial flags, and drm and vip markers. Every text field may be
 * null.
 */
package com.renrofen.plugin.player.player.sensor2

interface ProgramInfo {
    /**
     * 节目ID
     */
    val id: String?
    val lbId: String?
    val programGroupId: String?
    val programSetId: String?
    val programThemeId: String?
    val programGroupName: String?
    val programSetName: String?
    val programThemeName: String?
    val programName: String?
    val cpId: String?
    val cpName: String?
    val lbName: String?
    val tvShowId: String?
    val tvShowName: String?
    val firstLevelProgramType: String?
    val secondLevelProgramType: String?
    val isFree: Boolean
    val isTrial: Boolean
    val drm: String?
    val vipFlag: String?
}
