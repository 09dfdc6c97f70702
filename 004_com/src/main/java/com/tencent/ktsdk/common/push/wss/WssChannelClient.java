/*
 * Carries several message categories over one WssLinkClient link. connect registers a listener for
 * each category, creates the link on first use and binds the category once the link is ready. The
 * link callbacks rebind every registered category and send status to all listeners, where a null
 * PushCallback means ready. Incoming bind replies drive a bounded retry, msg events are routed by
 * category to device or group handlers with optional per-device sequence checks, and feedback
 * replies complete pending per-seq callbacks; received messages and feedback are reported through
 * MtaReporter.
 */
package com.tencent.ktsdk.common.push.wss;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.ktsdk.common.push.PushUtils;
import com.tencent.ktsdk.common.push.callback.PushCallback;
import com.tencent.ktsdk.common.push.log.PushLog;
import com.tencent.ktsdk.common.push.report.MtaReporter;
import com.tencent.ktsdk.common.push.wss.entity.CategorySeq;
import com.tencent.ktsdk.common.push.wss.entity.Dest;
import com.tencent.ktsdk.common.push.wss.entity.Device;
import com.tencent.ktsdk.common.push.wss.entity.Group;
import com.tencent.ktsdk.common.push.wss.entity.Source;
import com.tencent.ktsdk.common.push.wss.request.ConnectParam;
import com.tencent.ktsdk.common.push.wss.response.FeedbackRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONObject;

/**
 * 用于管理ws连接
 */
public class WssChannelClient implements WssLinkClient.WssLinkListener {
    /**
     * Receives the result for one sent sequence number once a feedback reply lists it.
     */
    public interface ResultCallback {
        void onResult(FeedbackResult result);
    }

    /**
     * onError doubles as a status report: null means the link is ready or the category is bound. A
     * callback with code 1 reports reconnecting, and one with code 2 reports a bind that kept
     * failing.
     */
    public interface ChannelListener {
        void onError(@Nullable PushCallback callback);

        void onSourceMessage(@Nullable Source source, @NonNull String msg);

        void onGroupMessage(@NonNull Group group, @NonNull String msg);
    }

    /**
     * Outcome of routing one received message; its name is reported as the code field of the
     * receive statistics.
     */
    private enum ResultCode {
        SUCCESS,
        UNKNOWN_CATEGORY,
        UNKNOWN_DEST,
        UNKNOWN_DEVICE,
        UNKNOWN_GROUP,
        INVALID_SEQ,
    }


    /**
     * One link shared by every category of this client; it is created on the first connect and
     * never replaced in this class.
     */
    private WssLinkClient link;
    /**
     * One listener per category; a second connect for the same category replaces the first. The
     * keys also decide which categories get bound.
     */
    private final ConcurrentMap<String, ChannelListener> categoryListeners = new ConcurrentHashMap<>();
    /**
     * Consecutive bind failures; cleared by connect, onReady and a successful bind.
     */
    private int retryCount;
    /**
     * The last non-empty uuid given to connect; when set, each category's session binding is
     * followed by a role binding with it.
     */
    private String bindToken;
    /**
     * One record per device id that holds the last sequence number for each category; searched and
     * grown only under seqLock.
     */
    private final ArrayList<Device> devices = new ArrayList<>();
    private final Object seqLock = new Object();

    private int seqCursor = -1;
    /**
     * Pending result callbacks keyed by sequence number; each is removed when a feedback reply
     * lists its seq.
     */
    private final ConcurrentMap<Integer, ResultCallback> seqCallbacks = new ConcurrentHashMap<>();
    /**
     * Read once per instance from the check_seq connect config; 0, the default, turns sequence
     * checking off.
     */
    private boolean seqCheckEnabled = false;

    public WssChannelClient() {
        this.seqCheckEnabled = PushUtils.getConnectConfigInt("check_seq", 0) != 0;
    }

    //连接
    public synchronized void connect(@NonNull ConnectParam param, @NonNull ChannelListener listener) {
        categoryListeners.put(param.category, listener);
        retryCount = 0;
        final String deviceId = param.tvInfo.guid;
        List<CategorySeq> seqList = getDeviceSeqs(deviceId);
        ensureSeqEntry(seqList, param.category);
        if (!TextUtils.isEmpty(param.uuid)) {
            bindToken = param.uuid;
        }
        PushLog.logDebug("WssChannelClient", "connect " + param.toString());
        WssLinkClient link = this.link;
        if (link == null) {
            PushLog.logDebug("WssChannelClient", "connect,create the link");
            link = new WssLinkClient();
            // This client is the link's listener, so onReady, onEvent and the other callbacks
            // arrive here.
            link.connect3(param, this);
            this.link = link;
        } else {
            if (isChannelConnected()) {
                PushLog.logDebug("WssChannelClient", "connect,only bind channel");
                // On an open link only this category is bound, and onError(null) tells its
                // listener at once that it is ready.
                link.bindSession(param.category);
                //重新绑定
                if (bindToken != null) {
                    link.bindSessionWithRole(param.category, bindToken);
                }
                listener.onError(null);
            }
        }
    }

    @Override
    public void onReconnected() {
        onReady();
    }

    @Override
    public void onRestart(int errorCode) {
        PushLog.logDebug("WssChannelClient", "onReconnecting reason:" + errorCode);
        notifyAllListeners(new PushCallback(1, "onReconnecting,reason see the code[" + errorCode + "]"));
    }

    @Override
    public void onReady() {
        retryCount = 0;
        resetAllBindings();
        if (!TextUtils.isEmpty(bindToken)) {
            rebindAllCategories();
        }
        notifyAllListeners(null);
    }

    @Override
    public void onEvent(@NonNull String cmd, @NonNull JSONObject msg) {
        final JSONObject jsonMsg = msg.optJSONObject("msg");
        if (jsonMsg == null) {
            PushLog.logError("WssChannelClient", "can't find msgObject");
            return;
        }
        final String msgStr = jsonMsg.toString();
        if (TextUtils.equals("bind", cmd)) {
            handleBindResponse(msgStr);
        } else if (TextUtils.equals("msg", cmd)) {
            // The full envelope is passed along because category, dest, recv_seq and source sit
            // beside msg, not inside it.
            dispatchMessage(msg, msgStr);
        } else if (TextUtils.equals("feedback", cmd)) {
            handleFeedbackResponse(msgStr);
        }
    }

    //服务端返回bind之后的处理
    private void handleBindResponse(String json) {
        FeedbackRes res = PushUtils.parseAckResponse(json);
        if (res == null || res.result == null || res.result.code != 0) {
            PushLog.logError("WssChannelClient", "bind failure");
            if (retryCount < 3) {
                retryCount++;
                resetAllBindings();
                if (!TextUtils.isEmpty(bindToken)) {
                    rebindAllCategories();
                }
            } else {
                PushLog.logError("WssChannelClient", "bind failure,notify category");
                if (res != null && !TextUtils.isEmpty(res.category)) {
                    PushCallback callback = new PushCallback(2, "bind fail");
                    ChannelListener listener = categoryListeners.get(res.category);
                    if (listener != null) {
                        listener.onError(callback);
                    }
                }
            }
        } else {
            PushLog.logError("WssChannelClient", "bind success");
            retryCount = 0;
        }
    }

    //服务端返回feedback之后的处理
    private void handleFeedbackResponse(String json) {
        FeedbackRes res = PushUtils.parseAckResponse(json);
        if (res != null) {
            PushLog.logDebug("WssChannelClient", "processFeedbackRes " + res.toString());
            int[] seqs = res.sendSeqs;
            if (seqs != null) {
                for (int seq : seqs) {
                    //tv_projection_wss_feedback 上报反馈
                    HashMap<String, String> args = new HashMap<>();
                    args.put("seq", String.valueOf(seq));
                    args.put("category", res.category);
                    MtaReporter.report("tv_projection_wss_feedback", args);
                    final ResultCallback callback = seqCallbacks.remove(seq);
                    if (callback != null && res.result != null) {
                        PushLog.logDebug("WssChannelClient", "processFeedbackRes notify " + callback + " resulted");
                        callback.onResult(new FeedbackResult(seq, res.result.code, res.result.msg));
                    }
                }
            }
        }
    }


    //mta统计
    private void dispatchMessage(@NonNull JSONObject msg, @NonNull String msgStr) {
        //tv_projection_wss_recv_message 统计
        HashMap<String, String> args = new HashMap<>();
        ResultCode resultCode = ResultCode.SUCCESS;
        final String category = msg.optString("category");
        final JSONObject jsonDest = msg.optJSONObject("dest");
        final Dest dest = jsonDest != null ? PushUtils.parseDest(jsonDest.toString()) : null;

        if (!TextUtils.isEmpty(category)) {
            args.put("category", category);
            if (dest != null) {
                args.put("type", String.valueOf(dest.type));
                if (dest.type == 0) {
                    int recvSeq = msg.optInt("recv_seq");
                    args.put("seq", String.valueOf(recvSeq));
                    resultCode = handleDeviceMessage(dest.device, category, recvSeq, msg, msgStr);
                } else if (dest.type == 1) {
                    resultCode = handleGroupMessage(dest.group, category, msgStr);
                }
            } else {
                PushLog.logError("WssChannelClient", "can't find dest");
                resultCode = ResultCode.UNKNOWN_DEST;
            }
        } else {
            PushLog.logError("WssChannelClient", "can't find category");
            resultCode = ResultCode.UNKNOWN_CATEGORY;
        }
        args.put("code", String.valueOf(resultCode));
        MtaReporter.report("tv_projection_wss_recv_message", args);
    }

    /**
     * Looking up dest.id creates a device record if none exists. The seq is checked before
     * delivery and stored after it, even when no listener is registered, so a later copy of the
     * same seq can be rejected.
     */
    private ResultCode handleDeviceMessage(@Nullable Device dest, @NonNull String category, int recvSeq, @NonNull JSONObject msg, @NonNull String msgStr) {
        if (dest == null || TextUtils.isEmpty(dest.id)) {
            PushLog.logError("WssChannelClient", "can't find id " + dest);
            return ResultCode.UNKNOWN_DEVICE;
        }
        final List<CategorySeq> seqList = getDeviceSeqs(dest.id);

        if (!checkSeqValid(seqList, category, recvSeq)) {
            return ResultCode.INVALID_SEQ;
        }
        final ChannelListener listener = categoryListeners.get(category);
        if (listener != null) {
            final JSONObject jsonSource = msg.optJSONObject("source");
            final Source source = jsonSource != null ? PushUtils.parseSource(jsonSource.toString()) : null;
            listener.onSourceMessage(source, msgStr);
        } else {
            PushLog.logError("WssChannelClient", "can't find this category[" + category + "] listener");
        }
        updateLastSeq(seqList, category, recvSeq);
        return ResultCode.SUCCESS;
    }

    /**
     * Group messages skip sequence checks and go straight to the category listener.
     */
    private ResultCode handleGroupMessage(@Nullable Group dest, @NonNull String category, @NonNull String msgStr) {
        if (dest == null) {
            PushLog.logError("WssChannelClient", "can't find group");
            return ResultCode.UNKNOWN_GROUP;
        }
        ChannelListener listener = categoryListeners.get(category);
        if (listener != null) {
            listener.onGroupMessage(dest, msgStr);
        } else {
            PushLog.logError("WssChannelClient", "can't find this category[" + category + "] listener");
        }
        return ResultCode.SUCCESS;
    }

    /**
     * Passes the same callback, possibly null, to every registered listener.
     */
    private void notifyAllListeners(PushCallback callback) {
        for (ChannelListener listener : categoryListeners.values()) {
            listener.onError(callback);
        }
    }

    //topic绑定（绑定）
    private void resetAllBindings() {
        final WssLinkClient link = this.link;
        if (link != null) {
            for (String category : categoryListeners.keySet()) {
                link.bindSession(category);
            }
        }
    }

    //topic绑定（绑定角色）
    private void rebindAllCategories() {
        final WssLinkClient link = this.link;
        if (link != null) {
            for (String category : categoryListeners.keySet()) {
                link.bindSessionWithRole(category, bindToken);
            }
        }
    }

    public synchronized boolean isChannelConnected() {
        final WssLinkClient link = this.link;
        return link != null && link.isOpen();
    }


    @Override
    public List<Device> getDevices() {
        return Collections.unmodifiableList(devices);
    }

    /**
     * Without a link the message is dropped and no error is raised.
     */
    public void sendMessage(@NonNull String msg) {
        final WssLinkClient link = this.link;
        if (link != null) {
            link.send(msg);
        }
    }


    //根据id获取列表
    @NonNull
    private List<CategorySeq> getDeviceSeqs(@NonNull String deviceId) {
        Device result = null;
        synchronized (seqLock) {
            for (Device item : devices) {
                if (TextUtils.equals(item.id, deviceId)) {
                    result = item;
                }
            }
            if (result == null) {
                result = new Device(PushUtils.buildUserInfo(), PushUtils.buildTvInfo(), bindToken);
                result.id = deviceId;
                result.states = new ArrayList<>();
                devices.add(result);
            }
            return result.states;
        }
    }

    //校验seq
    private boolean checkSeqValid(@NonNull List<CategorySeq> seqList, @NonNull String category, long seq) {
        if (!seqCheckEnabled) {
            return true;
        }
        CategorySeq lastEntry = findSeqEntry(seqList, category);
        if (lastEntry != null) {
            long lastSeq = lastEntry.seq;
            if (seq != 0 && seq <= lastSeq) {
                PushLog.logWarn("WssChannelClient", "checkMsgValid failure oldLastSeq:" + lastSeq + " seq:" + seq);
                return false;
            }
        } else {
            ensureSeqEntry(seqList, category);
        }
        return true;
    }

    //更新最后的seq
    private void updateLastSeq(@NonNull List<CategorySeq> seqList, @NonNull String category, long seq) {
        // With checking off, no entry is created for unseen categories, so only entries made
        // earlier, such as in connect, are updated.
        CategorySeq lastEntry = findSeqEntry(seqList, category);
        if (lastEntry != null) {
            lastEntry.seq = seq;
        }
    }


    //查找category对应的记录
    private CategorySeq findSeqEntry(@NonNull List<CategorySeq> seqList, @NonNull String category) {
        // The lock is reentrant, so ensureSeqEntry can call this while it already holds the lock.
        synchronized (seqLock) {
            for (CategorySeq item : seqList) {
                if (TextUtils.equals(item.category, category)) {
                    return item;
                }
            }
        }
        return null;
    }

    //确定列表
    private void ensureSeqEntry(@NonNull List<CategorySeq> seqList, @NonNull String category) {
        // Search and insert happen under one lock so two threads cannot add duplicate entries for
        // a category.
        synchronized (seqLock) {
            //确保指定category具有一条记录
            if (findSeqEntry(seqList, category) == null) {
                seqList.add(new CategorySeq(category));
            }
        }
    }
}
