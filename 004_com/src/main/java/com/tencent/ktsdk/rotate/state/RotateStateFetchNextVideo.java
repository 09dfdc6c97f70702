/*
 * When entered with NextVideoParams, posts ON_FETCHING_CHANNEL_START_VID_LIST_DATA, replaces the
 * channel id with the one getNextVideoId returns, and requests that video list under a new
 * next-video tag. Any other argument only logs an error, and the state stays without a request. A
 * current success stores the video, posts ON_FETCHED_CHANNEL_START_VID_LIST_DATA with the result
 * and video, and moves to finishedState. A current failure calls stopRotate and posts error 104.
 * Each callback holds the controller lock and drops stale or late responses.
 */
package com.tencent.ktsdk.rotate.state;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.RotateInterface;
import com.tencent.ktsdk.rotate.data.NextVideoParams;
import com.tencent.ktsdk.rotate.data.RotateCallback;
import com.tencent.ktsdk.rotate.data.RotateResponseHandler.NextVideoResult;
import com.tencent.ktsdk.rotate.logic.RotateController;
import com.tencent.qqlive.core.RespErrorData;

/**
 * 获取下一个视频状态
 */
public class RotateStateFetchNextVideo extends RotateStateBase {
    public RotateStateFetchNextVideo() {
        stateName = "RotateStateFetchNextVideo";
    }

    @Override
    public void onStateEnter(Object params) {
        super.onStateEnter(params);
        // null also fails this test, so entering without params sends no request.
        if (params instanceof NextVideoParams) {
            fetchNextVideo((NextVideoParams) params);
        } else {
            CommonLog.error(stateName, "stateEnter param err.");
        }
    }

    private void fetchNextVideo(@NonNull NextVideoParams nextVideoParams) {
        controller.postRotateInfo(RotateInterface.RotateInfoType.ON_FETCHING_CHANNEL_START_VID_LIST_DATA);
        String channelId = nextVideoParams.channelId;
        // The caller's NextVideoParams object is changed in place to carry the id that
        // getNextVideoId returns.
        channelId = controller.getDataLogic().getNextVideoId(channelId);
        nextVideoParams.channelId = channelId;
        // The tag is recorded before requestNextVideo, so a fast response can already be matched.
        FetchNextVideoCallback nextVideoCallback = new FetchNextVideoCallback(generateRspTag(false));
        controller.getDataLogic().requestNextVideo(nextVideoParams, nextVideoCallback);
    }

    private class FetchNextVideoCallback implements RotateCallback {
        private final String reqTag;

        FetchNextVideoCallback(String tag) {
            reqTag = tag;
            CommonLog.info(stateName, "setNextVideoReqTag:" + tag);
        }

        @Override
        public void handleSuccess(Object data, boolean isRefresh) {
            synchronized (controller) {
                // currentStateName需要在回调时获取，因为有可能回调时state已经切换
                String currentStateName = controller.getState().stateName;
                // A null payload is dropped; the state stays and nothing is posted.
                if (isRspDiscarded(false, reqTag, currentStateName) || data == null) {
                    return;
                }

                NextVideoResult videoResult = (NextVideoResult) data;
                // The video is stored before the event is posted and the state changes.
                controller.getDataLogic().saveNextVideo(videoResult.getVideo());
                controller.postRotateInfo(RotateInterface.RotateInfoType.ON_FETCHED_CHANNEL_START_VID_LIST_DATA,
                        videoResult.getResult(), videoResult.getVideo());

                // 切换到下个状态
                controller.switchState(RotateStateFetchNextVideo.this, RotateController.finishedState, null);
            }
        }

        @Override
        public void handleFailure(RespErrorData errorData) {
            synchronized (controller) {
                String currentStateName = controller.getState().stateName;
                if (isRspDiscarded(false, reqTag, currentStateName)) {
                    return;
                }
                stopRotate();
                controller.postRotateInfo(RotateInterface.RotateInfoType.ON_ROTATE_ERR, 104, "rotate fetch vid list fail");
            }
        }
    }
}
