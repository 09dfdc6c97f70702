/*
 * Only switchRotate is overridden here, and it goes to preparingState unless the channel is
 * unknown and no definition is given, which returns -1. A known channel is prepared with its own
 * id. Otherwise the definition is applied and preparation reuses the data logic's current channel
 * id; for example, ("x","hd") with x unknown prepares the current channel at hd.
 */
package com.tencent.ktsdk.rotate.state;

import android.text.TextUtils;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.rotate.data.NextVideoParams;
import com.tencent.ktsdk.rotate.logic.RotateController;

/**
 * 停止状态类
 */
public class RotateStateStopped extends RotateStateBase {
    public RotateStateStopped() {
        // This name is what isRspDiscarded compares against, so it must differ from every other
        // state's name.
        stateName = "StateStopped";
    }

    @Override
    public int switchRotate(String channelId, String definition) {
        CommonLog.info(stateName, "switchRotate channelId:" + channelId + ", definition:" + definition);
        if (controller.getDataLogic().hasVideo(channelId)) {
            controller.getPlayerLogic().setDefinition(definition);
            NextVideoParams nextVideoParams = new NextVideoParams();
            nextVideoParams.channelId = channelId;
            controller.switchState(this, RotateController.preparingState, nextVideoParams);
        } else {
            if (TextUtils.isEmpty(definition)) {
                CommonLog.warn(stateName, "switchRotate failed");
                return -1;
            }

            controller.getPlayerLogic().setDefinition(definition);
            NextVideoParams nextVideoParams = new NextVideoParams();
            // An unknown or empty channelId falls back to the channel the data logic currently
            // holds.
            nextVideoParams.channelId = controller.getDataLogic().getChannelId();
            controller.switchState(this, RotateController.preparingState, nextVideoParams);
        }
        return 0;
    }
}
