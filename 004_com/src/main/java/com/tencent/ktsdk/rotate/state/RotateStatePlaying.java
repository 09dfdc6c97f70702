/*
 * On entry, starts player rotation and requests a channel refresh under a channel-list tag.
 * fetchNextVideo posts ON_FETCHING_CHANNEL_NEXT_VID_LIST_DATA and preloads the next video list
 * under a new next-video tag. A current preload stores the list, posts one of two events, calls
 * setNextLoopVideoInfo and then starts another channel refresh. A refresh result is stored and
 * posted only when isChannelsCached returns true, and a refresh failure is only logged. A preload
 * failure calls stopRotate and posts error 104. switchRotate either moves to preparingState for a
 * known channel or changes the definition in place.
 */
package com.tencent.ktsdk.rotate.state;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.RotateInterface;
import com.tencent.ktsdk.rotate.data.NextVideoParams;
import com.tencent.ktsdk.rotate.data.RotateCallback;
import com.tencent.ktsdk.rotate.data.RotateDataChannelsHandler.ChannelsResult;
import com.tencent.ktsdk.rotate.data.RotateResponseHandler.NextVideoResult;
import com.tencent.ktsdk.rotate.logic.RotateController;
import com.tencent.qqlive.core.RespErrorData;

/**
 * 播放中的状态
 */
public class RotateStatePlaying extends RotateStateBase {
    public RotateStatePlaying() {
        stateName = "RotateStatePlaying";
    }

    @Override
    public void onStateEnter(Object params) {
        super.onStateEnter(params);
        requestRefreshChannels();
    }

    // 拉取下一批视频列表
    public void fetchNextVideo(@NonNull NextVideoParams nextVideoParams) {
        // Unlike the fetch-next-video state, this passes the params' channel id as given, without
        // calling getNextVideoId.
        controller.postRotateInfo(RotateInterface.RotateInfoType.ON_FETCHING_CHANNEL_NEXT_VID_LIST_DATA);
        // The new tag replaces the previous next-video tag, so an older preload still in flight is
        // discarded when it returns.
        controller.getDataLogic().requestNextVideo(nextVideoParams, new PreloadNextVideoCallback(generateRspTag(false)));
    }

    @Override
    public int switchRotate(String channelId, String definition) {
        CommonLog.info(stateName, "switchRotate channelId:" + channelId + ", definition:" + definition);
        // The channel takes priority. For example, ("c1","hd") with c1 known sets hd and goes to
        // preparingState; ("x","hd") with x unknown returns changeDefinition("hd"); ("x","")
        // returns -1.
        if (controller.getDataLogic().hasVideo(channelId)) {
            controller.getPlayerLogic().setDefinition(definition);
            NextVideoParams nextVideoParams = new NextVideoParams();
            nextVideoParams.channelId = channelId;
            controller.switchState(this, RotateController.preparingState, nextVideoParams);
            return 0;
        }

        if (!TextUtils.isEmpty(definition)) {
            return controller.getPlayerLogic().changeDefinition(definition);
        }

        CommonLog.warn(stateName, "switchRotate failed");
        return -1;
    }


    private void requestRefreshChannels() {
        // Playback is started before the refresh request is sent, so it does not wait on the
        // channel list.
        controller.getPlayerLogic().startPlayRotate();
        RefreshChannelsCallback channelsCallback = new RefreshChannelsCallback(generateRspTag(true));
        // Passes true as the refresh flag, where the fetch-channels state passes false.
        controller.getDataLogic().requestChannels(channelsCallback, true);
    }

    private class RefreshChannelsCallback implements RotateCallback {
        private final String reqTag;

        RefreshChannelsCallback(String tag) {
            reqTag = tag;
            CommonLog.info(stateName, "setRefreshChannelsReqTag:" + tag);
        }

        @Override
        public void handleSuccess(Object data, boolean isRefresh) {
            synchronized (controller) {
                // currentStateName需要在回调时获取，因为有可能回调时state已经切换
                String currentStateName = controller.getState().stateName;
                // A null payload is dropped with no event and no store.
                if (isRspDiscarded(true, reqTag, currentStateName) || data == null) {
                    return;
                }

                ChannelsResult channelsResult = (ChannelsResult) data;
                // isChannelsCached must run before saveChannels overwrites the stored list.
                // Unchanged lists are neither posted nor stored.
                if (controller.getDataLogic().isChannelsCached(channelsResult.getChannels())) {
                    controller.postRotateInfo(RotateInterface.RotateInfoType.ON_CHANNELS_DATA_UPDATE,
                            channelsResult.getResultData(), channelsResult.getChannels());
                    controller.getDataLogic().saveChannels(channelsResult.getChannels());
                }
            }
        }

        @Override
        public void handleFailure(RespErrorData errorData) {
            // There is no discard check and no state change here; playback continues with the
            // channels already stored.
            CommonLog.info(stateName, "RefreshChannelsResponse onFailure");
        }
    }

    private class PreloadNextVideoCallback implements RotateCallback {

        private final String reqTag;

        PreloadNextVideoCallback(String tag) {
            reqTag = tag;
            CommonLog.info(stateName, "setPreloadNextVideoReqTag:" + tag);
        }

        @Override
        public void handleSuccess(Object data, boolean isRefresh) {
            synchronized (controller) {
                // currentStateName需要在回调时获取，因为有可能回调时state已经切换
                String currentStateName = controller.getState().stateName;
                // A null payload is dropped before anything is stored or posted.
                if (isRspDiscarded(false, reqTag, currentStateName) || data == null) {
                    return;
                }
                NextVideoResult videoResult = (NextVideoResult) data;
                // The change check must run before saveNextVideo. Either way one of two events
                // is posted and the list is stored.
                if (controller.getDataLogic().isNextVideoCached(videoResult.getVideo())) {
                    controller.postRotateInfo(RotateInterface.RotateInfoType.ON_FETCHED_CHANNEL_NEXT_VID_LIST_DATA_UPDATE,
                            videoResult.getResult(), videoResult.getVideo());
                } else {
                    controller.postRotateInfo(RotateInterface.RotateInfoType.ON_FETCHED_CHANNEL_NEXT_VID_LIST_DATA,
                            videoResult.getResult(), videoResult.getVideo());
                }
                controller.getDataLogic().saveNextVideo(videoResult.getVideo());
                // Called only after the new list has been saved.
                controller.getPlayerLogic().setNextLoopVideoInfo();
                // The new channel tag supersedes any refresh still pending from onStateEnter,
                // whose response will then be discarded.
                RefreshChannelsCallback channelsCallback = new RefreshChannelsCallback(generateRspTag(true));
                controller.getDataLogic().requestChannels(channelsCallback, true);
            }
        }

        @Override
        public void handleFailure(RespErrorData errorData) {
            synchronized (controller) {
                String currentStateName = controller.getState().stateName;
                if (isRspDiscarded(false, reqTag, currentStateName)) {
                    return;
                }
                // Unlike a failed refresh, a failed preload moves through stopRotate and reports
                // error 104.
                stopRotate();
                controller.postRotateInfo(RotateInterface.RotateInfoType.ON_ROTATE_ERR, 104, "rotate fetch vid list fail");
            }
        }
    }
}
