/*
 * On entry, posts ON_FETCHING_CHANNELS_DATA and requests the channel list under a fresh
 * channel-list tag; switchRotate is refused with -1 while the state waits. A current success
 * stores the channels, marks the controller enabled, posts ON_FETCHED_CHANNELS_DATA and moves to
 * preparingState with the channel id derived from the base URL. A current failure calls stopRotate
 * and posts error 103. Both callbacks lock the controller and pass through isRspDiscarded, so a
 * stale response, or one that arrives after the state changed, does nothing.
 */
package com.tencent.ktsdk.rotate.state;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.RotateInterface;
import com.tencent.ktsdk.rotate.data.NextVideoParams;
import com.tencent.ktsdk.rotate.data.RotateCallback;
import com.tencent.ktsdk.rotate.data.RotateDataChannelsHandler.ChannelsResult;
import com.tencent.ktsdk.rotate.logic.RotateController;
import com.tencent.qqlive.core.RespErrorData;

/**
 * 获取频道列表状态
 */
public class RotateStateFetchChannels extends RotateStateBase {
    public RotateStateFetchChannels() {
        stateName = "RotateStateFetchChannels";
    }

    @Override
    public int switchRotate(String channelId, String definition) {
        CommonLog.warn(stateName, "switchRotate discard");
        return -1;
    }

    @Override
    public void onStateEnter(Object params) {
        super.onStateEnter(params);
        requestChannels();
    }

    private void requestChannels() {
        controller.postRotateInfo(RotateInterface.RotateInfoType.ON_FETCHING_CHANNELS_DATA);
        // The tag is generated and recorded before the request goes out, so the response can be
        // checked against it.
        FetchChannelsCallback channelsCallback = new FetchChannelsCallback(generateRspTag(true));
        // Passes false as the refresh flag, where the playing state passes true for its periodic
        // refresh.
        controller.getDataLogic().requestChannels(channelsCallback, false);
    }

    /**
     * Writes the base URL into the data logic and reads the id back, so preparingState receives
     * whatever value setChannelId kept rather than the raw base URL.
     */
    private NextVideoParams buildChannelRequest() {
        String channelsUrl = controller.getBaseUrl();
        controller.getDataLogic().setChannelId(channelsUrl);
        // 更新id
        channelsUrl = controller.getDataLogic().getChannelId();
        NextVideoParams nextVideoParams = new NextVideoParams();
        nextVideoParams.channelId = channelsUrl;
        return nextVideoParams;
    }

    private class FetchChannelsCallback implements RotateCallback {
        private final String reqTag;

        FetchChannelsCallback(String tag) {
            reqTag = tag;
            CommonLog.info(stateName, "setChannelsReqTag:" + tag);
        }

        @Override
        public void handleSuccess(Object data, boolean isRefresh) {
            synchronized (controller) {
                // currentStateName需要在回调时获取，因为有可能回调时state已经切换
                String currentStateName = RotateStateFetchChannels.this.controller.getState().stateName;
                // A null payload is dropped like a stale one: nothing is stored, nothing is posted
                // and the state stays.
                if (isRspDiscarded(true, reqTag, currentStateName) || data == null) {
                    return;
                }

                // The cast relies on the data logic handing this callback a ChannelsResult.
                ChannelsResult channelsResult = (ChannelsResult) data;
                // Channels and the enabled flag are set before the switch, because switchRotate
                // relies on isEnabled and hasVideo.
                controller.getDataLogic().saveChannels(channelsResult.getChannels());

                // 标识获取了频道
                controller.setEnabled(true);
                controller.postRotateInfo(RotateInterface.RotateInfoType.ON_FETCHED_CHANNELS_DATA,
                        channelsResult.getResultData(), channelsResult.getChannels());
                // 切换到下个状态
                controller.switchState(RotateStateFetchChannels.this, RotateController.preparingState, buildChannelRequest());
            }
        }

        @Override
        public void handleFailure(RespErrorData errorData) {
            synchronized (controller) {
                String currentStateName = RotateStateFetchChannels.this.controller.getState().stateName;
                if (isRspDiscarded(true, reqTag, currentStateName)) {
                    return;
                }
                // The failure goes through stopRotate before error 103 is posted to the listener.
                stopRotate();
                controller.postRotateInfo(RotateInterface.RotateInfoType.ON_ROTATE_ERR, 103, "rotate fetch channels fail");
            }
        }
    }
}
