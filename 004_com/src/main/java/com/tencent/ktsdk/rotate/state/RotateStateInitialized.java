/*
 * Accepts initRotate again, with the same validity check as the idle state, storing the info and
 * marking the controller initialized without leaving this state. startRotate stores the play
 * parameters, asks the player logic for its view and moves to pausedState, returning that view. It
 * returns null and stays here when the listener is null, or when no view is created; in that
 * second case it also posts error 102. switchRotate is refused with -1.
 */
package com.tencent.ktsdk.rotate.state;

import android.text.TextUtils;
import android.view.View;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.RotateInterface;
import com.tencent.ktsdk.rotate.logic.RotateController;

import java.util.Map;

/**
 * 初始化状态类
 */
public class RotateStateInitialized extends RotateStateBase {
    public RotateStateInitialized() {
        stateName = "RotateStateInitialized";
    }

    @Override
    public void initRotate(RotateInterface.RotateInitInfo initInfo) {
        CommonLog.info(stateName, "initRotate");
        if (!checkInitInfoValid(initInfo)) {
            return;
        }
        controller.setInitInfo(initInfo);
        controller.setInitialized(true);
    }

    @Override
    public View startRotate(String startChannelId, String configMapJson, Map<String, String> ptMap, RotateInterface.RotatePlayerInfoListener rotatePlayerInfoListener) {
        CommonLog.info(stateName, "startRotate startChannelId:" + startChannelId);
        // Only the listener is required; startChannelId and ptMap may be null or empty and are
        // just logged.
        if (!checkStartInfoValid(startChannelId, ptMap, rotatePlayerInfoListener)) {
            return null;
        }
        // The parameters are stored before the view is requested and remain stored even if view
        // creation fails below.
        controller.setPlayParams(startChannelId, configMapJson, ptMap, rotatePlayerInfoListener);
        View view = controller.getPlayerLogic().getView();
        if (view == null) {
            CommonLog.error(stateName, "rotate create view fail");
            controller.postRotateInfo(RotateInterface.RotateInfoType.ON_ROTATE_ERR, 102, "rotate create view fail");
            return null;
        }
        // The state changes only once a view exists, so a failed start can be retried from this
        // state.
        controller.switchState(this, RotateController.pausedState, null);
        return view;
    }

    @Override
    public int switchRotate(String channelId, String definition) {
        CommonLog.warn(stateName, "switchRotate discard");
        return -1;
    }

    private boolean checkStartInfoValid(String startChannelId, Map<String, String> ptMap,
                                        RotateInterface.RotatePlayerInfoListener rotatePlayerInfoListener) {
        if (rotatePlayerInfoListener == null) {
            CommonLog.error(stateName, "checkStartInfoValid check fail.");
            return false;
        }
        CommonLog.info(stateName, "checkStartInfoValid startChannelId:" + startChannelId
                + ", configMap:" + ptMap);
        return true;
    }

    private boolean checkInitInfoValid(RotateInterface.RotateInitInfo initInfo) {
        boolean checkValid = initInfo != null && !TextUtils.isEmpty(initInfo.mRoundPlayId);
        if (!checkValid) {
            CommonLog.error(stateName, "checkInitInfoValid check fail.");
        }
        return checkValid;
    }
}
