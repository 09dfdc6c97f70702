/*
 * Connects a MediaBrowserCompat to the local MediaService and, once it is connected, subscribes to
 * the browser root and builds a MediaControllerCompat from the session token. connect2 must be
 * called and the connection must succeed before sendControl does anything; until then
 * mediaController is null and commands are only logged. The controller callback reports each
 * metadata and playback-state change from the session as a short toast.
 */
package com.renrofen.host;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.renrofen.libs.Libs;
import com.renrofen.log.TvLogHelper;
import com.renrofen.utils.ToastUtil;

import java.util.List;

public class MediaControllerManager {
    private static final String TAG = "MyMediaControllerManage";
    /**
     * Assigned only inside onConnected, so it stays null until the first successful connection.
     */
    private MediaControllerCompat mediaController;
    private MediaBrowserCompat mediaBrowser;

    private MediaBrowserCompat.ConnectionCallback connectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {
            super.onConnected();
            TvLogHelper.error(TAG, "onConnected: ");
            //必须在连接成功后才能调用到订阅者的相关方法
            if (mediaBrowser.isConnected()) {
                String mediaId = mediaBrowser.getRoot();
                // Unsubscribing the root id first means a repeated onConnected does not stack a
                // second subscription on the same parent.
                mediaBrowser.unsubscribe(mediaId);
                mediaBrowser.subscribe(mediaId, subscriptionCallback);
                // Building the controller from the session token can throw; the exception is only
                // printed, and mediaController then keeps its earlier value, which is null on a
                // first connect.
                try {
                    mediaController = new MediaControllerCompat(Libs.get().getContext(), mediaBrowser.getSessionToken());
                    mediaController.registerCallback(controllerCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onConnectionFailed() {
            super.onConnectionFailed();
            TvLogHelper.error(TAG, "onConnectionFailed: ");
        }
    };

    int counter = 0;

    private MediaBrowserCompat.SubscriptionCallback subscriptionCallback = new MediaBrowserCompat.SubscriptionCallback() {
        @Override
        public void onChildrenLoaded(@NonNull String parentId, @NonNull List<MediaBrowserCompat.MediaItem> children) {
            super.onChildrenLoaded(parentId, children);
            TvLogHelper.error(TAG, "onChildrenLoaded: ");
        }
    };


    public void connect2() {
        // Returns early so that an already connected browser is not replaced by a new instance.
        if (mediaBrowser != null && mediaBrowser.isConnected()) {
            return;
        }
        Intent mediaServiceIntent = new Intent(Libs.get().getContext(), MediaService.class);
        // Starting the service as well as binding to it keeps it running as a started service even
        // after the browser disconnects.
        Libs.get().getContext().startService(mediaServiceIntent);
        mediaBrowser = new MediaBrowserCompat(Libs.get().getContext(), new ComponentName(Libs.get().getContext(), MediaService.class), connectionCallback, null);
        mediaBrowser.connect();
    }

    //控制播放器
    public void sendControl(int control) {
        if (mediaController == null) {
            TvLogHelper.error(TAG, "mController == null");
            return;
        }

        // The remainder picks the action, so 9 gives 9 % 7 = 2, which is a seek. A negative input
        // such as -1 gives -1 in Java, which matches no case, so nothing is sent.
        switch (control % 7) {
            case 0:
                mediaController.getTransportControls().play();
                break;
            case 1:
                mediaController.getTransportControls().pause();
                break;
            case 2:
                // Seeks to a fixed position of 111 milliseconds.
                mediaController.getTransportControls().seekTo(111);
                break;
            case 3:
                mediaController.getTransportControls().stop();
                break;
            case 4:
                mediaController.getTransportControls().skipToNext();
                break;
            case 5:
                mediaController.getTransportControls().skipToPrevious();
                break;
            case 6:
                Bundle bundle = new Bundle();
                // Custom session command with an empty bundle; passing a null result receiver
                // means no reply comes back.
                mediaController.sendCommand("replay", bundle, null);
                break;
        }
    }

    private MediaControllerCompat.Callback controllerCallback =
            new MediaControllerCompat.Callback() {
                @Override
                public void onMetadataChanged(MediaMetadataCompat metadata) {
                    super.onMetadataChanged(metadata);
                    ToastUtil.makeToast(Libs.get().getContext(), "onMetadataChanged", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onPlaybackStateChanged(PlaybackStateCompat state) {
                    super.onPlaybackStateChanged(state);
                    state.getState();
                    // Shows the speed, the position and the numeric state code in a single toast.
                    ToastUtil.makeToast(Libs.get().getContext(), "speed:" + state.getPlaybackSpeed() + ",position:" + state.getPosition() + "state:" + state.getState(), Toast.LENGTH_SHORT).show();
                }
            };
}
