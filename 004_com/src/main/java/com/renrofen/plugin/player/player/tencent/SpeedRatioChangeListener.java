package com.renrofen.plugin.player.player.tencent;

import com.renrofen.cms.bean.SpeedRatio;

/**
 * A callback that receives a newly chosen SpeedRatio.
 */
public interface SpeedRatioChangeListener {
    void changeSpeedRatio(SpeedRatio speedRatio);
}
