/*
 * Callback contract for push messages selected by message type: getBusinessTypes names the types,
 * and ConfigWssChannel files the listener under each of them and delivers matching message bodies.
 * The three callbacks are optional and fall back to PushCallbackDefaults.
 */
package com.tencent.ktsdk.common.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.ktsdk.common.push.callback.PushCallback;

import java.util.List;

/**
 * 按type监听push消息
 */
public interface BusinessListener {
    /**
     * 实现此方法,则会收到通道的连接状态
     *
     * @param callback 为null代表通道连接成功,否则为错误信息
     */
    default void onPushEvent(@Nullable PushCallback callback) {
        PushCallbackDefaults.$default$onPushEvent(this, callback);
    }

    /**
     * 实现此方法,则会收到该已注册type的所有消息
     *
     * @param message 消息内容,json格式
     */
    default void onMessage(@NonNull String message) {
        PushCallbackDefaults.$default$onMessage(this, message);
    }

    /**
     * 可以根据具体type进行区分,而非具体解析onMessage消息
     *
     * @param type 消息类型
     * @param data value为消息内容
     */
    default void onTypedMessage(@NonNull String type, @Nullable String data) {
        // ConfigWssChannel calls this only after onMessage has run for every listener of the same
        // type.
        PushCallbackDefaults.$default$onTypedMessage(this, type, data);
    }

    /**
     * 关注的种类
     *
     * @return List<String>
     */
    List<String> getBusinessTypes();
}
