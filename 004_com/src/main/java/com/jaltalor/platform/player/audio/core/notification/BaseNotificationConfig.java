/*
 * Builds the media notification for the current Playable. build2 registers a silent notification
 * channel on Android O and later, and creates a Notification.Builder tied to that channel. It
 * fills the builder with RemoteViews from createContentView and, on N and later, from
 * createBigContentView, then adds a tap intent that opens the app's launch activity. Subclasses
 * supply the collapsed layout through getLayoutId and may override the view factories or
 * getBigLayoutId. build2 only stores and returns the notification and does not post it;
 * onPlayStateChange2 reads the stored value, so it logs a warning until build2 has run.
 */
package com.jaltalor.platform.player.audio.core.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.LayoutRes;

import com.jaltalor.platform.player.audio.util.Logger2;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.ximalaya.tv.sdk.R;

/**
 * 通知栏配置基类
 */
public abstract class BaseNotificationConfig extends NotificationConfig {
    /**
     * 通知栏
     */
    private Notification notification;

    /**
     * Collapsed view from the latest build2 call; each call replaces it.
     */
    private RemoteViews contentView;

    /**
     * Expanded view from the latest build2 call; it stays null below Android N because build2 only
     * creates it there.
     */
    private RemoteViews bigContentView;

    /**
     * Registers CHANNEL_ID with lights, vibration and sound off, so notifications in this channel
     * appear without alerts; below Android O channels don't exist and nothing happens. Registering
     * an existing channel again is allowed, so this runs on every build2.
     */
    private void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 通知渠道的id
            // 用户可以看到的通知渠道的名字，不宜过长。
            NotificationChannel mNotificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);
            // 渠道描述
            mNotificationChannel.setDescription(CHANNEL_DESCRIPTION);
            // 关闭闪光
            mNotificationChannel.enableLights(false);
            // 清除震动模式
            mNotificationChannel.setVibrationPattern(null);
            // 关闭通知震动
            mNotificationChannel.enableVibration(false);
            // 关闭通知声音
            mNotificationChannel.setSound(null, null);

            // 注册通知渠道
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // If the service can't be obtained, the channel is simply not registered.
            if (null != notificationManager) {
                notificationManager.createNotificationChannel(mNotificationChannel);
            }
        }
    }

    @Override
    public Notification build2(final Context context, final Playable playable) {
        int version = Build.VERSION.SDK_INT;
        Logger2.logDebug(TAG, "build()", context, playable);

        // Sets the shared base-class context, which unregister and registerActions rely on even
        // when register was not called.
        this.context = context;
        /* 通知栏渠道 */
        createNotificationChannel(context);
        Notification.Builder builder;
        // The channel-aware constructor is needed on O and later; the older one is the only choice
        // below that.
        if (version >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // build2 always passes isPlaying true; the base factories ignore it, while overriding
        // factories may use it.
        contentView = createContentView(context, playable, true);
        builder.setContent(contentView);
        // The custom big view and public lock-screen visibility are only set on N and later.
        if (version >= Build.VERSION_CODES.N) {
            bigContentView = createBigContentView(context, playable, true);
            builder.setCustomBigContentView(bigContentView);
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        Intent launchIntent = null;
        try {
            // The launch intent is null when the app has no launcher activity; any exception is
            // printed and also leaves it null, so no tap action is attached.
            launchIntent = context.getPackageManager()
                    .getLaunchIntentForPackage(context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the package restriction is cleared; the intent keeps its explicit component, so it
        // still targets the launch activity.
        if (null != launchIntent) launchIntent.setPackage(null);

        if (null != launchIntent) {
            // FLAG_UPDATE_CURRENT refreshes an existing PendingIntent with request code 0 instead
            // of creating another, and newer Android releases require a mutability flag such as
            // FLAG_IMMUTABLE.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(contentIntent);
        }

        // build() is available from Jelly Bean on; getNotification() is the older equivalent.
        if (version >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }
        return notification;
    }

    /**
     * 创建布局
     *
     * @param context   上下文
     * @param playable  当前音频
     * @param isPlaying true 状态：播放中，false 暂停中
     * @return 布局
     */
    protected RemoteViews createBigContentView(Context context, Playable playable, boolean isPlaying) {
        // Ignores playable and isPlaying and inflates getBigLayoutId from this app's package.
        return new RemoteViews(context.getPackageName(), getBigLayoutId());
    }

    /**
     * 默认布局
     *
     * @return {@link R.layout#jaltalor_player_notification_big}
     */
    @LayoutRes
    protected int getBigLayoutId() {
        return R.layout.jaltalor_player_notification_big;
    }

    /**
     * 创建布局
     *
     * @param context   上下文
     * @param playable  当前音频
     * @param isPlaying true 状态：播放中，false 暂停中
     * @return 布局
     */
    protected RemoteViews createContentView(Context context, Playable playable, boolean isPlaying) {
        // Ignores playable and isPlaying and inflates the subclass's getLayoutId from this app's
        // package.
        return new RemoteViews(context.getPackageName(), getLayoutId());
    }

    /**
     * 通知栏布局
     *
     * @return 布局资源 ID
     */
    @LayoutRes
    protected abstract int getLayoutId();

    @Override
    public void onPlayStateChange2(boolean playing) {
        Logger2.logDebug(TAG, "change()", playing, notification);
        // Only logs; the stored notification and its views are not updated for the new state.
        if (notification == null) {
            Logger2.warn(TAG, "onPlayStateChange() mNotification is Null");
        }
    }
}
