package com.tencent.ktsdk.common.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.ktsdk.common.push.callback.PushCallback;
import com.tencent.ktsdk.common.push.wss.entity.Group;

import java.util.List;

/**
 * 按组监听push消息
 */
public interface GroupListener {
    /**
     * 实现此方法,则会收到通道的连接状态
     *
     * @param callback 为null代表通道连接成功,否则为错误信息
     */
    default void onPushEvent(@Nullable PushCallback callback) {
        ConfigCallbackDefaults.$default$onPushEvent(this, callback);
    }

    /**
     * 实现此方法,该组某一消息返回时调用
     *
     * @param group   所属群组
     * @param message 消息内容,json格式
     */
    void onGroupMessage(@NonNull Group group, @NonNull String message);

    /**
     * 关注的群
     *
     * @return List<Group>
     */
    List<Group> getGroups();
}
