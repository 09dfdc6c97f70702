/*
 * Default behaviour shared by every rotation state that RotateController drives. Calls a state
 * does not support are logged and ignored, while switchRotate, stopPlayRotate and stopRotate give
 * default transitions through controller.switchState. setController must run before switchRotate
 * or either stop method, since they use the controller. The class also tags asynchronous requests.
 * generateRspTag records the newest tag for each request kind (channel list or next video), and
 * callbacks use isRspDiscarded to drop a response whose tag is no longer the newest, or which
 * arrives after the controller has moved to a state with another name.
 */
package com.tencent.ktsdk.rotate.state;

import android.text.TextUtils;
import android.view.View;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.RotateInterface;
import com.tencent.ktsdk.rotate.data.NextVideoParams;
import com.tencent.ktsdk.rotate.logic.RotateController;

import java.util.Map;

/**
 * 轮播状态基类
 */
public class RotateStateBase {
    /**
     * Each subclass overwrites this in its constructor; it is the log tag and is compared in
     * isRspDiscarded with the state name read when a response arrives.
     */
    public String stateName = "RotateStateBase";
    /**
     * Assigned through setController; switchRotate, stopPlayRotate and stopRotate dereference it.
     */
    RotateController controller;

    // 回包的seq, 用于过滤已无效的回包
    private long rspSeq = 1000L;
    // 获取频道请求标识
    private String fetchRspTag = "";
    // 下个视频请求标识
    private String nextRspTag = "";

    public void setController(RotateController controller) {
        this.controller = controller;
    }

    public void initRotate(RotateInterface.RotateInitInfo rotateInitInfo) {
        CommonLog.warn(stateName, "initRotate discard");
    }

    public View startRotate(String startChannelId, String configMapJson, Map<String, String> ptMap,
                            RotateInterface.RotatePlayerInfoListener rotatePlayerInfoListener) {
        CommonLog.warn(stateName, "startRotate discard");
        return null;
    }

    public void onStateEnter(Object params) {
        CommonLog.info(stateName, "################## StateEnter: " + stateName + ",  ##################");
    }

    /**
     * Returns 0 when it acts and -1 when it refuses. The definition is applied before any check,
     * so even a refused call leaves it set.
     */
    public int switchRotate(String channelId, String definition) {
        boolean enabled = controller.isEnabled();
        CommonLog.info(stateName, "switchRotate channelId:" + channelId
                + ", definition:" + definition + ", isFetchedChannels:" + enabled);
        controller.getPlayerLogic().setDefinition(definition);
        // Only a call with both values empty is refused here; a call that gives just a definition
        // goes on to the channel checks.
        if (TextUtils.isEmpty(channelId) && TextUtils.isEmpty(definition)) {
            CommonLog.info(stateName, "switchRotate channelId and definition empty return");
            return -1;
        }
        // 当前未初始化频道，记录最新的频道
        if (!enabled) {
            // Before channels are fetched, the id is kept as the base URL, which
            // buildChannelRequest in the fetch-channels state reads back later.
            controller.setBaseUrl(channelId);
            controller.switchState(this, RotateController.pausedState, null);
            return 0;
        }
        // A channel known to the data logic moves to preparingState with its id in
        // NextVideoParams; an unknown channel falls through to -1.
        if (controller.getDataLogic().hasVideo(channelId)) {
            NextVideoParams nextVideoParams = new NextVideoParams();
            nextVideoParams.channelId = channelId;
            controller.switchState(this, RotateController.preparingState, nextVideoParams);
            return 0;
        }
        CommonLog.warn(stateName, "switchRotate channelId invalid:" + channelId);
        return -1;
    }

    /**
     * The default switches to playingState and then calls release on the controller.
     */
    public void stopPlayRotate() {
        controller.switchState(this, RotateController.playingState, null);
        controller.release();
    }

    /**
     * The default switches to errorState and then calls controller.start; fetch callbacks call
     * this on failure before posting ON_ROTATE_ERR.
     */
    public void stopRotate() {
        controller.switchState(this, RotateController.errorState, null);
        controller.start();
    }

    public void onStateLeave() {
        CommonLog.info(stateName, "################## StateLeave: " + stateName + ",  ##################");
    }


    /**
     * 生成回包tag，返回并记录更新后的请求seq
     *
     * @param isFetchChannels 是否为获取频道的请求
     * @return rspTag
     */
    synchronized String generateRspTag(boolean isFetchChannels) {
        // The tag joins wall-clock millis with a per-instance counter starting at 1000. For
        // example, time 5000 with rspSeq 1000 gives "5000_1000" and leaves rspSeq at 1001, so two
        // tags made in the same millisecond still differ.
        String rspTag = "" + System.currentTimeMillis() + "_" + rspSeq;
        rspSeq++;
        // Only the tag of the given kind is replaced, so a new channel request does not invalidate
        // a pending next-video response, and the reverse also holds.
        if (isFetchChannels) {
            fetchRspTag = rspTag;
        } else {
            nextRspTag = rspTag;
        }
        return rspTag;
    }

    /**
     * 判断当前回包是否无效
     *
     * @param isFetchChannels 是否为获取频道的回包
     * @param currentRspTag   回包tag
     * @param rspState        回包时的状态名
     * @return 判断当前回包是否无效
     */
    synchronized boolean isRspDiscarded(boolean isFetchChannels, String currentRspTag, String rspState) {
        // An empty currentRspTag skips the tag test and an empty rspState skips the state test, so
        // a caller passing both empty is never discarded.
        String expectRspTag = nextRspTag;
        if (isFetchChannels) {
            expectRspTag = fetchRspTag;
        }
        // 丢弃老的回包
        if (!TextUtils.isEmpty(currentRspTag) && !currentRspTag.equals(expectRspTag)) {
            CommonLog.warn(stateName, "rsp discard. expectRspTag:" + expectRspTag
                    + ", currentRspTag:" + currentRspTag);
            return true;
        }
        // 丢弃老的回包
        if (!TextUtils.isEmpty(rspState) && !rspState.equals(stateName)) {
            CommonLog.warn(stateName, "rsp discard. expectState:" + stateName
                    + ", currentRspState:" + rspState);
            return true;
        }
        return false;
    }
}
