/*
 * Sends in-process broadcasts through LocalBroadcastManager for list focus moves, navigation jumps
 * and return-to-top requests, tagging each intent with the sending Context's identity hash. Two
 * static fields are shared by every caller: currentPosition throttles list-position broadcasts,
 * and sessionStamp marks the latest return-to-top request. sendNavTop and sendNavTopSync set a new
 * stamp, put it in the intent and zero currentPosition, so a receiver can later call
 * isCurrentSession with that stamp to ignore an older request.
 */
package com.renrofen.broadcast;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BroadcastSender {

    /**
     * 当前焦点的位置
     */
    private static int currentPosition = 0;

    /**
     * 这个 session 的字段-用来区分不同回到顶部事件
     */
    private static long sessionStamp;

    /**
     * 仅当当前位置为 0 时发送列表位置变化的本地广播
     *
     * @param position 焦点位置
     * @param context 上下文
     */
    public static void sendPositionChange(int position, Context context) {
        // Sends only while the stored position is 0 and never changes it, so after
        // sendPositionAndFirst(3, ...) this stays silent until resetPosition or a nav-top call
        // puts the position back to 0.
        if (currentPosition == 0) {
            Intent intent = new Intent();
            intent.setAction(BroadcastActions.ACTION_LIST_POSITION_CHANGE);
            intent.putExtra("position", position);
            attachSourceId(intent, context);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * 添加发送广播对象的标识
     * @param intent 广播 intent
     * @param context Context
     */
    private static void attachSourceId(Intent intent, Context context) {
        // The sender tag is System.identityHashCode of the Context, stored as an int under
        // EXTRA_NOTIFY_TARGET_ID.
        intent.putExtra(BroadcastActions.EXTRA_NOTIFY_TARGET_ID,
                System.identityHashCode(context));
    }

    /**
     * 将当前焦点置为 0 位置并发送位置变化广播
     *
     * @param context Context
     */
    public synchronized static void resetPosition(Context context) {
        Intent intent = new Intent();
        // Unlike sendPositionChange, this always sends, with position 0 and no real_first extra,
        // after clearing the stored position.
        currentPosition = 0;
        intent.setAction(BroadcastActions.ACTION_LIST_POSITION_CHANGE);
        attachSourceId(intent, context);
        intent.putExtra("position", 0);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 位置发生变化时发送列表焦点位置变更广播
     * @param position 列表位置
     * @param realFirst realFirst
     */
    public static void sendPositionAndFirst(int position, int realFirst, Context context) {
        // Sends only when the position really changes, and records it: calling with 3 and then 3
        // again sends one broadcast, and calling with 0 while the stored value is 0 sends nothing.
        if (position != currentPosition) {
            Intent intent = new Intent();
            currentPosition = position;
            intent.setAction(BroadcastActions.ACTION_LIST_POSITION_CHANGE);
            intent.putExtra("position", position);
            intent.putExtra("real_first", realFirst);
            attachSourceId(intent, context);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * True only for the stamp set by the most recent sendNavTop or sendNavTopSync; before any such
     * call the stamp is 0, so 0 matches.
     */
    public synchronized static boolean isCurrentSession(long session) {
        return session == sessionStamp;
    }

    /**
     * 通知跳转到某个导航 id。
     *
     * @param level   导航级别
     * @param id      Nav id
     * @param context context
     */
    public static void sendNavId(int level, String id, Context context) {
        Intent intent = new Intent(BroadcastActions.ACTION_NAV_ID);
        intent.putExtra(BroadcastActions.EXTRA_LEVEL, level);
        attachSourceId(intent, context);
        // The id travels under the action string itself as its key, not under EXTRA_ID, so
        // receivers must read it with ACTION_NAV_ID.
        intent.putExtra(BroadcastActions.ACTION_NAV_ID, id);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 发送 Fragment 导航变化广播
     *
     * @param hidden 是否隐藏
     * @param context Context
     */
    public static void sendFragmentNavChange(boolean hidden, Context context) {
        Intent intent = new Intent();
        intent.setAction(BroadcastActions.ACTION_FRAGMENT_NAV_CHANGE);
        intent.putExtra("hidden", hidden);
        attachSourceId(intent, context);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendNavDefault(Context context) {
        Intent intent = new Intent(BroadcastActions.ACTION_NAV_DEFAULT);
        attachSourceId(intent, context);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public synchronized static void sendNavTop(int level, Context context) {

        // A new nanoTime stamp replaces the previous one, so every earlier nav-top intent now
        // fails isCurrentSession.
        sessionStamp = System.nanoTime();

        Intent intent = new Intent(BroadcastActions.ACTION_NAV_TOP);
        intent.putExtra(BroadcastActions.EXTRA_LEVEL, level);
        intent.putExtra(BroadcastActions.EXTRA_ID, sessionStamp);
        attachSourceId(intent, context);

        currentPosition = 0;

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public synchronized static void sendNavTopSync(int level, Context context) {

        sessionStamp = System.nanoTime();

        Intent intent = new Intent(BroadcastActions.ACTION_NAV_TOP);
        intent.putExtra(BroadcastActions.EXTRA_LEVEL, level);
        intent.putExtra(BroadcastActions.EXTRA_ID, sessionStamp);
        attachSourceId(intent, context);

        currentPosition = 0;

        // sendBroadcastSync runs the matching receivers before returning, on the calling thread
        // and while this class lock is still held, whereas sendNavTop only queues the intent.
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
    }

    public static void sendNavMy(Context context) {
        Intent intent = new Intent(BroadcastActions.ACTION_NAV_MY);
        attachSourceId(intent, context);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
