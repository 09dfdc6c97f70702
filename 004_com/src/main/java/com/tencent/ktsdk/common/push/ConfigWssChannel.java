/*
 * Holds one push channel of category config and fans its traffic out to listeners registered by
 * message type or by group. connect fetches the shared WssChannelClient from ChannelRegistry and
 * starts it with this object as its channel listener, unless a connect config turns it off. Type
 * messages are routed by the type field of the JSON, and group messages by their Group key. Join
 * and quit requests go out only while the channel is connected; onError with a null callback,
 * which marks a connection, sends a join for every group that has listeners.
 */
package com.tencent.ktsdk.common.push;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.ktsdk.common.push.callback.PushCallback;
import com.tencent.ktsdk.common.push.log.PushLog;
import com.tencent.ktsdk.common.push.wss.ChannelRegistry;
import com.tencent.ktsdk.common.push.wss.WssChannelClient;
import com.tencent.ktsdk.common.push.wss.entity.Group;
import com.tencent.ktsdk.common.push.wss.entity.Source;
import com.tencent.ktsdk.common.push.wss.request.ConnectParam;
import com.tencent.ktsdk.common.push.wss.request.GroupReq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 下发消息长连接实现类
 */
public class ConfigWssChannel implements WssChannelClient.ChannelListener {
    /**
     * Written into the ConnectParam and every group request, and used as the key for the
     * ChannelRegistry lookup.
     */
    public static final String CATEGORY = "config";
    private final static String TAG = "ConfigWssChannel";

    private ConfigWssChannel() {
    }

    /**
     * 获取实例
     *
     * @return ConfigWssChannel
     */
    public static ConfigWssChannel getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {private static final ConfigWssChannel INSTANCE = new ConfigWssChannel();}

    /**
     * Stays null until connect runs; the register and send paths check for null before using it.
     */
    private WssChannelClient mWssClient;

    private void initClient() {
        // Runs before the config check in connect, so the client is cached even when connecting is
        // switched off.
        if (mWssClient == null) {
            mWssClient = ChannelRegistry.getInstance().getChannel(CATEGORY);
        }
    }

    /**
     * 连接长连接
     *
     * @param param
     */
    public void connect(@NonNull ConnectParam param) {
        initClient();
        // A config value of 0 skips the connect; 1 is passed as the default, so without a value
        // the channel connects.
        if (PushUtils.getConnectConfigInt("config_wss", 1) == 0) {
            PushLog.logWarn(TAG, "don't connect by config");
            return;
        }
        // Overwrites any category the caller set, so this channel always connects as config.
        param.category = CATEGORY;
        mWssClient.connect(param, this);
    }

    /**
     * Per-type listener lists; a type's list is created on first registration and no code in this
     * class removes it.
     */
    private final ConcurrentHashMap<String, CopyOnWriteArrayList<BusinessListener>> mTypeListeners
            = new ConcurrentHashMap<>();
    /**
     * Per-group lists; a group key is kept only while it has listeners, because
     * unregisterGroupListener removes it once its list is empty.
     */
    private final ConcurrentHashMap<Group, CopyOnWriteArrayList<GroupListener>> mGroupListeners
            = new ConcurrentHashMap<>();

    @NonNull
    private CopyOnWriteArrayList<BusinessListener> getTypeListeners(@NonNull String type) {
        // For an unknown type this returns a new list that is not stored; the caller must put it
        // into the map after adding, or the registration is lost.
        CopyOnWriteArrayList<BusinessListener> list = mTypeListeners.get(type);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
        }
        return list;
    }

    @NonNull
    private CopyOnWriteArrayList<GroupListener> getGroupListeners(@NonNull Group group) {
        CopyOnWriteArrayList<GroupListener> list = mGroupListeners.get(group);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
        }
        return list;
    }

    /**
     * 注册按type监听
     *
     * @param listener
     */
    public synchronized void registerTypeListener(@NonNull BusinessListener listener) {
        // Synchronized so that two registrations of a new type cannot each create and put their
        // own list and lose one of them.
        List<String> businessTypes = listener.getBusinessTypes();
        if (PushUtils.isListEmpty(businessTypes)) {
            PushLog.logError(TAG, "registerEvent,businessTypes is empty");
        } else {
            typeLoop:
            for (String type : businessTypes) {
                PushLog.logDebug(TAG, "registerEvent type:" + type + " event:" + listener);
                if (!TextUtils.isEmpty(type)) {
                    CopyOnWriteArrayList<BusinessListener> listeners = getTypeListeners(type);
                    if (!listeners.isEmpty()) {
                        for (BusinessListener l : listeners) {
                            // Identity check: the same listener instance is added at most once per
                            // type, while an equal but distinct object is added again.
                            if (l == listener) {
                                PushLog.logDebug(TAG,"registerEvent,this event has register");
                                continue typeLoop;
                            }
                        }
                    }
                    listeners.add(listener);
                    mTypeListeners.put(type, listeners);
                } else {
                    PushLog.logError(TAG, "registerEvent,type is empty");
                }
            }
        }
        // Immediate connected notice, so a listener registered after the connection came up still
        // learns of it; with no client yet, nothing is sent.
        if (mWssClient != null && mWssClient.isChannelConnected()) {
            listener.onPushEvent(null);
        }
    }

    private void notifyTypeListeners(PushCallback cb) {
        // A listener receives the event once per type it is filed under, so one registered for two
        // types gets it twice.
        for (CopyOnWriteArrayList<BusinessListener> listeners : mTypeListeners.values()) {
            if (listeners != null && !listeners.isEmpty()) {
                for (BusinessListener l : listeners) {
                    l.onPushEvent(cb);
                }
            }
        }
    }

    /**
     * 注册按组监听
     *
     * @param listener
     */
    public synchronized void registerGroupListener(@NonNull GroupListener listener) {
        List<Group> groups = listener.getGroups();
        if (!PushUtils.isListEmpty(groups)) {
            List<Group> groupList = new ArrayList<>();
            groupLoop:
            for (Group group : groups) {
                PushLog.logDebug(TAG, "registerEvent group:" + group + " event:" + listener);
                CopyOnWriteArrayList<GroupListener> listeners = getGroupListeners(group);
                if (!listeners.isEmpty()) {
                    for (GroupListener l : listeners) {
                        if (l == listener) {
                            PushLog.logDebug(TAG,"registerEvent,this event has register");
                            continue groupLoop;
                        }
                    }
                }
                listeners.add(listener);
                // put returns null only when the group had no list before, which marks its first
                // listener; only such groups are batched into one join request. Example:
                // registering groups A and B while A already has listeners sends a join for B
                // alone.
                CopyOnWriteArrayList<GroupListener> listenerContent = mGroupListeners.put(group, listeners);
                if (listenerContent == null) {
                    PushLog.logDebug(TAG, "will be send join," + group);
                    groupList.add(group);
                }
            }

            if (groupList.size() > 0) {
                sendJoinGroup(groupList);
            }
        } else {
            PushLog.logError(TAG, "registerEvent,groups is empty");
        }
        if (mWssClient != null && mWssClient.isChannelConnected()) {
            listener.onPushEvent(null);
        }
    }

    /**
     * 按组取消注册
     *
     * @param listener
     */
    public synchronized void unregisterGroupListener(@NonNull GroupListener listener) {
        List<Group> groups = listener.getGroups();
        if (groups == null || groups.isEmpty()) {
            PushLog.logError(TAG, "unregisterEvent,groups is empty");
            return;
        }

        List<Group> groupList = new ArrayList<>();
        for (Group group : groups) {
            PushLog.logDebug(TAG, "unregisterEvent,type:" + group + " event:" + group);
            // Unlike registration, this reads the stored list itself, so removing from it changes
            // the map entry directly.
            CopyOnWriteArrayList<GroupListener> listeners = mGroupListeners.get(group);
            if (PushUtils.isListEmpty(listeners)) {
                PushLog.logError(TAG, "unregisterEvent,this event do't register," + listener);
            } else {
                GroupListener find = null;
                for (GroupListener l : listeners) {
                    if (l == listener) {
                        find = l;
                        break;
                    }
                }
                if (find != null) {
                    listeners.remove(find);
                } else {
                    PushLog.logError(TAG, "unregisterEvent,this group:" + group + " do't register");
                }
            }

            // Also runs when the group was never registered (list null): such a group still goes
            // into the quit request, and its key is removed.
            if (PushUtils.isListEmpty(listeners)) {
                PushLog.logDebug(TAG, "will be quit," + group);
                groupList.add(group);
                mGroupListeners.remove(group);
            }
        }
        if (groupList.size() > 0) {
            sendQuitGroup(groupList);
        }
    }

    private void notifyGroupListeners(PushCallback cb) {
        for (CopyOnWriteArrayList<GroupListener> listeners : mGroupListeners.values()) {
            if (listeners != null && !listeners.isEmpty()) {
                for (GroupListener l : listeners) {
                    l.onPushEvent(cb);
                }
            }
        }
    }

    @Override
    public void onError(PushCallback cb) {
        notifyTypeListeners(cb);
        notifyGroupListeners(cb);
        // A null callback means the channel connected; only then is a join sent for every group in
        // the map, which covers groups registered while offline and, after a reconnect, all groups
        // again.
        if (cb == null && mGroupListeners.size() > 0) {
            sendJoinGroup(new ArrayList<>(mGroupListeners.keySet()));
        }
    }

    @Override
    public void onSourceMessage(@Nullable Source source, @NonNull String message) {
        try {
            PushLog.logDebug(TAG, "onMessage " + message);
            // Expects for example {"type":"t","msg":{...}}; a missing type, or a msg that is not
            // an object, drops the message. Parse errors and exceptions thrown by listeners are
            // caught and logged, and such an exception ends delivery of this message.
            JSONObject jsonObject = new JSONObject(message);
            String type = jsonObject.optString("type");
            if (TextUtils.isEmpty(type)) {
                PushLog.logDebug(TAG, "onMessage,can't get type");
                return;
            }
            JSONObject msgBody = jsonObject.optJSONObject("msg");
            if (msgBody == null) {
                PushLog.logDebug(TAG, "onMessage,can't get msgBody");
                return;
            }
            CopyOnWriteArrayList<BusinessListener> listeners = mTypeListeners.get(type);
            if (listeners != null && !listeners.isEmpty()) {
                // Two passes over the same list: every listener's onMessage runs before any
                // onTypedMessage, and both receive the msg object serialized again as a string.
                for (BusinessListener l : listeners) {
                    l.onMessage(msgBody.toString());
                }
                for (BusinessListener l : listeners) {
                    l.onTypedMessage(type, msgBody.toString());
                }
            } else  {
                PushLog.logDebug(TAG, "onMessage,this type unregister");
            }
        } catch (Exception e) {
            PushLog.logError(TAG, "onMessage Exception:" + e.getMessage());
        }
    }

    @Override
    public void onGroupMessage(@NonNull Group group, @NonNull String message) {
        // Routing uses an exact map lookup, so it depends on Group's equals and hashCode matching
        // the instances used at registration.
        CopyOnWriteArrayList<GroupListener> listeners = mGroupListeners.get(group);
        if (listeners != null && !listeners.isEmpty()) {
            for (GroupListener l : listeners) {
                PushLog.logDebug(TAG, "onGroupMessage," + group + " msg:" + message + " event:" + l);
                l.onGroupMessage(group, message);
            }
        } else {
            PushLog.logDebug(TAG, "onMessage,this group unregister");
        }
    }

    private void sendJoinGroup(List<Group> groupList) {
        // While the channel is not connected, the request is dropped rather than queued;
        // onError(null) later rebuilds the join list from mGroupListeners.
        if (mWssClient == null || !mWssClient.isChannelConnected()) {
            PushLog.logDebug(TAG, "sendJoinGroup,waiting for connect");
        } else {
            GroupReq groupRequest = new GroupReq("join_group", CATEGORY);
            groupRequest.groups = Collections.unmodifiableList(groupList);
            mWssClient.sendMessage(groupRequest.toString());
        }
    }

    private void sendQuitGroup(List<Group> groupList) {
        // A quit dropped while disconnected is not sent later, but the group key is already gone
        // from mGroupListeners, so the next rejoin leaves that group out.
        if (mWssClient == null || !mWssClient.isChannelConnected()) {
            PushLog.logDebug(TAG, "sendQuitGroup,waiting for connect");
        } else {
            GroupReq groupRequest = new GroupReq("quit_group", CATEGORY);
            groupRequest.groups = Collections.unmodifiableList(groupList);
            mWssClient.sendMessage(groupRequest.toString());
        }
    }
}
