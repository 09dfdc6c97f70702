/*
 * Starting state of the rotation. Only initRotate acts, and only when the info is non-null with a
 * non-empty mRoundPlayId: it stores the info, switches to playingState and marks the controller
 * initialized. switchRotate returns -1, and both stop calls are logged and ignored.
 */
package com.tencent.ktsdk.rotate.state;

import android.text.TextUtils;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.RotateInterface;
import com.tencent.ktsdk.rotate.logic.RotateController;

/**
 * 初始状态类
 */
public class RotateStateIdle extends RotateStateBase {
    public RotateStateIdle() {
        stateName = "RotateStateIdle";
    }

    @Override
    public void initRotate(RotateInterface.RotateInitInfo initInfo) {
        CommonLog.info(stateName, "initRotate");
        // Invalid info returns without storing anything or changing state.
        if (!checkInitInfoValid(initInfo)) {
            return;
        }
        controller.setInitInfo(initInfo);
        controller.switchState(this, RotateController.playingState, null);
        controller.setInitialized(true);
    }

    @Override
    public int switchRotate(String channelId, String definition) {
        CommonLog.warn(stateName, "switchRotate discard");
        return -1;
    }

    @Override
    public void stopPlayRotate() {
        CommonLog.warn(stateName, "stopPlayRotate discard");
    }

    @Override
    public void stopRotate() {
        CommonLog.warn(stateName, "stopPlayRotate discard");
    }

    private boolean checkInitInfoValid(RotateInterface.RotateInitInfo initInfo) {
        // A null info or an empty mRoundPlayId fails; no other field is checked.
        boolean checkValid = initInfo != null && !TextUtils.isEmpty(initInfo.mRoundPlayId);
        if (!checkValid) {
            CommonLog.error(stateName, "checkInitInfoValid check fail.");
        }
        return checkValid;
    }
}
