/*
 * Adapts an ISensorPlayer to the ISensor interface so that code reading sensor fields through
 * ISensor can use a player object. Each getter forwards to the adaptee, mapping to a differently
 * named getter where the names differ. The play duration is converted from the adaptee's string
 * form to an Integer.
 */
package com.renrofen.plugin.player.player.invoker;

import android.text.TextUtils;

import com.renrofen.cms.bean.ISensorPlayer;

import org.jetbrains.annotations.Nullable;

public class SensorAdapter implements ISensor {

    /**
     * Must be non-null, since every getter dereferences it without a check.
     */
    private ISensorPlayer adaptee;

    public SensorAdapter(ISensorPlayer adaptee){
        this.adaptee = adaptee;
    }

    @Override
    public String getCpId() {
        return adaptee.getCpId();
    }

    @Override
    public String getCpName() {
        return adaptee.getCpName();
    }

    @Override
    public String getProgramId() {
        // The program id, VIP flag and DRM values come from the adaptee's getters with the M
        // prefix.
        return adaptee.getMProgramId();
    }

    @Override
    public String getProgramName() {
        return adaptee.getProgramName();
    }

    @Override
    public String getProgramSetId() {
        return adaptee.getProgramSetId();
    }

    @Override
    public String getProgramSetName() {
        return adaptee.getProgramSetName();
    }

    @Override
    public @Nullable String getProgramThemeId() {
        return adaptee.getProgramThemeId();
    }

    @Override
    public @Nullable String getProgramThemeName() {
        return adaptee.getProgramThemeName();
    }

    @Override
    public @Nullable String getProgramGroupId() {
        return adaptee.getProgramGroupId();
    }

    @Override
    public @Nullable String getProgramGroupName() {
        return adaptee.getProgramGroupName();
    }

    @Override
    public @Nullable String getLbId() {
        return adaptee.getLbId();
    }

    @Override
    public @Nullable String getLbName() {
        return adaptee.getLbName();
    }

    @Override
    public @Nullable String getTvShowId() {
        return adaptee.getTvShowId();
    }

    @Override
    public @Nullable String getTvShowName() {
        return adaptee.getTvShowName();
    }

    @Override
    public @Nullable String getFirstLevelProgramType() {
        return adaptee.getFirstLevelProgramType();
    }

    @Override
    public @Nullable String getSecondLevelProgramType() {
        return adaptee.getSecondLevelProgramType();
    }

    @Override
    public boolean isFree() {
        return adaptee.isFree();
    }

    @Override
    public boolean isTrial() {
        return adaptee.isTrial();
    }

    @Override
    public @Nullable String getVipFlag() {
        return adaptee.getMVipFlag();
    }

    @Override
    public @Nullable String getDrm() {
        return adaptee.getMDrm();
    }

    public Integer getPlayDuration() {
        // An empty or null string becomes 0, so "" yields 0 and "120" yields 120; any non-numeric
        // text makes Integer.valueOf throw NumberFormatException. The adaptee getter is called
        // twice, so both calls must return the same value.
        return Integer.valueOf(TextUtils.isEmpty(adaptee.getPlayDuration())?"0":adaptee.getPlayDuration());
    }
}
