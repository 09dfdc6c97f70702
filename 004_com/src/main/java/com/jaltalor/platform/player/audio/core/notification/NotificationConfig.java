/*
 * Abstract notification config that is also a BroadcastReceiver: it turns notification button
 * broadcasts into PlaybackController commands. register stores the context, builds action names
 * specific to the package and registers for all six; onReceive maps each to a fixed command and
 * hands any other action to onCustomAction. Subclasses build the Notification in build2 and react
 * to play state in onPlayStateChange2. They can use createPendingIntent to wire buttons and
 * showNotification to post under NOTIFICATION_ID, which unregister cancels. onReceive needs the
 * actions created by register, and unregister needs the context set by register or a subclass's
 * build2.
 */
package com.jaltalor.platform.player.audio.core.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jaltalor.platform.player.audio.control.PlaybackController;
import com.jaltalor.platform.player.audio.util.Logger2;
import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * 通知栏配置基类
 */
public abstract class NotificationConfig extends BroadcastReceiver {
    protected static final String TAG = "NotificationConfig";
    /**
     * 通知渠道 ID
     */
    public static final String CHANNEL_ID = "JaltalorPlayerID";
    /**
     * 通知渠道 名称
     */
    public static final String CHANNEL_NAME = "声海播放器";
    /**
     * 通知渠道 描述
     */
    public static final String CHANNEL_DESCRIPTION = "听书听课听故事，上声海";

    public static final int NOTIFICATION_ID = 100568;

    /**
     * Shared by register, unregister, registerActions and subclasses; whichever of register or
     * build2 ran last decides its value.
     */
    protected Context context;

    /**
     * 用户交互Action集合
     */
    public class ActionNames {
        /**
         * 播放
         */
        public final String playAction;
        /**
         * 停止
         */
        public final String stopAction;
        /**
         * 暂停
         */
        public final String pauseAction;
        /**
         * 下一首
         */
        public final String nextAction;
        /**
         * 上一首
         */
        public final String preAction;
        /**
         * 播放/暂停
         */
        public final String toggleAction;

        public ActionNames(Context context) {
            // Suffixing the package-name hash keeps two apps that embed this player from receiving
            // each other's broadcasts. The hash can be negative, e.g. "com.jaltalor.player.play-123".
            // A null context gives the suffix 0.
            int extraString = null == context ? 0 : context.getPackageName().hashCode();
            // Each action is the bare command that onReceive forwards to PlaybackController, plus
            // this suffix.
            playAction = "com.jaltalor.player.play" + extraString;
            stopAction = "com.jaltalor.player.stop" + extraString;
            pauseAction = "com.jaltalor.player.pause" + extraString;
            nextAction = "com.jaltalor.player.next" + extraString;
            preAction = "com.jaltalor.player.pre" + extraString;
            toggleAction = "com.jaltalor.player.toggle" + extraString;
        }
    }

    /**
     * 用户交互时的 Action 名称
     */
    protected ActionNames actions;
    /**
     * 是否解除注册广播接收器
     */
    protected boolean unregistered = true;


    /**
     * @see ActionNames#playAction
     * @see ActionNames#pauseAction
     * @see ActionNames#toggleAction
     * @see ActionNames#preAction
     * @see ActionNames#stopAction
     */
    protected void registerActions(String... actions) {
        // Registers this receiver on the stored context for only the given actions; unlike
        // register it neither creates actions nor clears unregistered, so context must already be
        // set.
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        context.registerReceiver(this, filter);
    }

    /**
     * Cancels only the notification under NOTIFICATION_ID, the same id showNotification posts
     * with.
     */
    public void cancelNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    /**
     * 创建广播 PendingIntent
     *
     * @param context 上下文
     * @param action  Action 名称
     * @return 发送该 Action 广播的 PendingIntent
     * @see PendingIntent#getBroadcast(Context, int, Intent, int)
     */
    protected PendingIntent createPendingIntent(Context context, String action) {
        // Every action shares request code 1000, so these PendingIntents differ only by action
        // string; FLAG_UPDATE_CURRENT reuses an existing one with the same action rather than
        // adding another.
        return PendingIntent.getBroadcast(context, 1000, new Intent(action),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 注册通知栏广播接收器
     *
     * @param context 用于注册广播接收器
     */
    public void register(Context context) {
        this.context = context;
        // Action names depend on this context's package, so buttons must use intents built from
        // this same actions instance for onReceive to match them.
        actions = new ActionNames(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction(actions.playAction);
        filter.addAction(actions.pauseAction);
        filter.addAction(actions.toggleAction);
        filter.addAction(actions.nextAction);
        filter.addAction(actions.preAction);
        filter.addAction(actions.stopAction);
        this.context.registerReceiver(this, filter);
        // unregistered is false only from here until unregister runs.
        unregistered = false;
    }

    /**
     * 解除注册广播接收器，取消显示通知栏
     */
    public void unregister() {
        // Set before unregistering, so the flag reads true even if unregisterReceiver throws.
        unregistered = true;
        try {
            context.unregisterReceiver(this);
        } catch (Exception ignored) {
            /*没有注册广播接收器的时候会抛出运行时异常*/
        }

        // The notification is cancelled whether or not unregistering succeeded.
        cancelNotification(context);
    }

    /**
     * 显示通知栏
     *
     * @param context      上下文
     * @param notification 创建的通知栏
     */
    protected void showNotification(Context context, Notification notification) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action fails every equals check below and reaches onCustomAction.
        String action = intent.getAction();
        Logger2.log(TAG, "onReceive()", action);
        // Matched actions are forwarded without the package suffix, so PlaybackController receives
        // the same command strings in every host app.
        if (actions.playAction.equals(action))
            PlaybackController.getInstance(context).sendCommand("com.jaltalor.player.play");
        else if (actions.pauseAction.equals(action))
            PlaybackController.getInstance(context).sendCommand("com.jaltalor.player.pause");
        else if (actions.toggleAction.equals(action))
            PlaybackController.getInstance(context).sendCommand("com.jaltalor.player.toggle");
        else if (actions.nextAction.equals(action))
            PlaybackController.getInstance(context).sendCommand("com.jaltalor.player.next");
        else if (actions.preAction.equals(action))
            PlaybackController.getInstance(context).sendCommand("com.jaltalor.player.pre");
        else if (actions.stopAction.equals(action))
            PlaybackController.getInstance(context).sendCommand("com.jaltalor.player.stop");
        else onCustomAction(action);
    }

    /**
     * Receives actions that matched none of the six names, such as ones added through
     * registerActions; the base version ignores them.
     */
    protected void onCustomAction(String action) {
    }

    /**
     * 创建 Notification
     *
     * @param context  上下文
     * @param playable 当前音频
     * @return Notification
     */
    public abstract Notification build2(Context context, Playable playable);

    /**
     * 播放状态改变
     *
     * @param playing true 状态：播放中，false 暂停中
     */
    public abstract void onPlayStateChange2(boolean playing);
}
