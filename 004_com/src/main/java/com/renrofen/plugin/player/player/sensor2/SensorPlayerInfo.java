/*
 * Adapts an ISensorPlayer to ProgramInfo by forwarding each getter to the wrapped object. It
 * stores nothing but that reference and reads through on every call. Some getters map to
 * differently named source methods: id, DRM and VIP flag come from getMProgramId, getMDrm and
 * getMVipFlag. getPlayDurationInt converts the player's string duration to an Integer.
 */
package com.renrofen.plugin.player.player.sensor2;

import android.text.TextUtils;

import com.renrofen.cms.bean.ISensorPlayer;

import org.jetbrains.annotations.Nullable;

public class SensorPlayerInfo implements ProgramInfo {

    /**
     * Set once in the constructor. A null value makes every getter throw NullPointerException.
     */
    private ISensorPlayer sensorPlayer;

    public SensorPlayerInfo(ISensorPlayer sensor) {
        this.sensorPlayer = sensor;
    }

    /**
     * Reads the id from getMProgramId, not from a getId on the source.
     */
    @Override
    public String getId() {
        return sensorPlayer.getMProgramId();
    }

    @Override
    public String getProgramName() {
        return sensorPlayer.getProgramName();
    }

    @Override
    public String getProgramSetId() {
        return sensorPlayer.getProgramSetId();

    }

    @Override
    public String getProgramSetName() {
        return sensorPlayer.getProgramSetName();

    }

    @Nullable
    @Override
    public String getProgramGroupId() {
        return sensorPlayer.getProgramGroupId();
    }

    @Nullable
    @Override
    public String getProgramGroupName() {
        return sensorPlayer.getProgramGroupName();
    }

    @Nullable
    @Override
    public String getProgramThemeId() {
        return sensorPlayer.getProgramThemeId();
    }

    @Nullable
    @Override
    public String getProgramThemeName() {
        return sensorPlayer.getProgramThemeName();
    }

    @Override
    public String getCpId() {
        return sensorPlayer.getCpId();
    }

    @Override
    public String getCpName() {
        return sensorPlayer.getCpName();
    }

    @Nullable
    @Override
    public String getLbId() {
        return sensorPlayer.getLbId();
    }

    @Nullable
    @Override
    public String getLbName() {
        return sensorPlayer.getLbName();
    }

    @Nullable
    @Override
    public String getFirstLevelProgramType() {
        return sensorPlayer.getFirstLevelProgramType();
    }

    @Nullable
    @Override
    public String getSecondLevelProgramType() {
        return sensorPlayer.getSecondLevelProgramType();
    }

    @Nullable
    @Override
    public String getDrm() {
        return sensorPlayer.getMDrm();
    }

    @Nullable
    @Override
    public String getVipFlag() {
        return sensorPlayer.getMVipFlag();
    }

    @Nullable
    @Override
    public String getTvShowId() {
        return sensorPlayer.getTvShowId();
    }

    @Nullable
    @Override
    public String getTvShowName() {
        return sensorPlayer.getTvShowName();
    }

    @Override
    public boolean isFree() {
        return sensorPlayer.isFree();
    }

    @Override
    public boolean isTrial() {
        return sensorPlayer.isTrial();
    }

    /**
     * A null or empty string becomes 0, so "" gives 0 and "125" gives 125. A non-numeric string
     * makes Integer.valueOf throw NumberFormatException.
     */
    public Integer getPlayDurationInt() {
        return Integer.valueOf(TextUtils.isEmpty(sensorPlayer.getPlayDuration()) ? "0" : sensorPlayer.getPlayDuration());
    }
}
