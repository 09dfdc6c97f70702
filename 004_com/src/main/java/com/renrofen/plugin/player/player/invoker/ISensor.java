package com.renrofen.plugin.player.player.invoker;

/**
 * The programme fields a player's sensor report reads (SensorsPlayerInvoker through its
 * SensorAdapter): the content provider, the programme, its set, theme, group, carousel and TV show,
 * its types, and its pay state.
 */
public interface ISensor {
    String getCpId();
    String getCpName();
    String getProgramId();
    String getProgramName();
    String getProgramSetId();
    String getProgramSetName();
    String getProgramThemeId();
    String getProgramThemeName();
    String getProgramGroupId();
    String getProgramGroupName();
    String getLbId();
    String getLbName();
    String getTvShowId();
    String getTvShowName();
    String getFirstLevelProgramType();
    String getSecondLevelProgramType();
    boolean isFree();
    boolean isTrial();
    String getVipFlag();
    String getDrm();
}
