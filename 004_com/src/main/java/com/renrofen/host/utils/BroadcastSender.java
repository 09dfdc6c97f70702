/*
 * Static front for history broadcasts: each method forwards to the one IBroadcastSender passed to
 * registerInstance. Until an instance is registered, or after null is registered, every call does
 * nothing.
 */
package com.renrofen.host.utils;

import com.renrofen.IBroadcastSender;
import com.renrofen.cms.bean.Content;

public class BroadcastSender {

    private static IBroadcastSender mSender;

    /**
     * A later call replaces the earlier sender; there is no list of senders.
     */
    public static void registerInstance(IBroadcastSender sender) {
        mSender = sender;
    }

    /**
     * 发送历史记录广播
     */
    public static void sendNewTvHistoryBroadcast(Content content, int index, int position, int duration, int playState) {
        if (mSender != null) {
            mSender.sendNewTvHistoryBroadcast(content, index, position, duration, playState);
        }
    }

    /**
     * 删除单条信息
     */
    public static void deleteHistoryBroadcastSingle(String videoId) {
        if (mSender != null) {
            mSender.deleteHistoryBroadcastSingle(videoId);
        }
    }

    /**
     * 删除全部消息
     */
    public static void deleteHistoryBroadcastAll() {
        if (mSender != null) {
            mSender.deleteHistoryBroadcastAll();
        }
    }
}
