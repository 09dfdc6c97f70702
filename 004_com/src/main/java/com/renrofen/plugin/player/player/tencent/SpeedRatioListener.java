/*
 * Receives the speed option the user picked in SpeedRatioAdapter.
 */
package com.renrofen.plugin.player.player.tencent;

import com.renrofen.cms.bean.SpeedRatio;

public interface SpeedRatioListener {
    void onRatioSelected(SpeedRatio ratio);
}
