/*
 * Client side of a media session. connect() starts MediaService and binds a MediaBrowserCompat to
 * it. The connection callback then subscribes to the browser's root and builds a
 * MediaControllerCompat from the session token. send() maps integer commands onto that
 * controller's transport controls, and playback-state and metadata changes from the session show
 * up as toasts. send() does nothing until onConnected has run, because mController is only
 * assigned there.
 */
package com.renrofen.host;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.widget.Toast;

import com.renrofen.libs.Libs;

import java.util.List;

public class MyMediaControllerManager {

    private static final String TAG = "MyMediaControllerManage";
    private MediaBrowserCompat mBrowser;
    private MediaControllerCompat mController;

    /**
     * Returns early only when a connected browser already exists; a browser that exists but is not
     * connected (still connecting or failed) is replaced by a new one.
     */
    public void connect() {
        if (mBrowser != null && mBrowser.isConnected()) {
            return;
        }
        // The service is started as well as bound, so it keeps running as a started service rather
        // than only while the browser is connected.
        Intent intent = new Intent(Libs.get().getContext(), MediaService.class);
        Libs.get().getContext().startService(intent);
        mBrowser = new MediaBrowserCompat(Libs.get().getContext(), new ComponentName(Libs.get().getContext(), MediaService.class), connectionCallback, null);
        mBrowser.connect();
    }


    private MediaBrowserCompat.ConnectionCallback connectionCallback = new MediaBrowserCompat
            .ConnectionCallback() {

        @Override
        public void onConnected() {
            super.onConnected();
            Log.e(TAG, "onConnected: ");
            if (mBrowser.isConnected()) {
                String mediaId = mBrowser.getRoot();
                // Unsubscribing the root first means a repeated onConnected does not leave an
                // extra subscription next to the new one.
                mBrowser.unsubscribe(mediaId);
                mBrowser.subscribe(mediaId, subscriptionCallback);
                try {
                    // The session token is only available once connected; if building the
                    // controller throws, mController stays null on a first connection and send()
                    // keeps logging.
                    mController = new MediaControllerCompat(Libs.get().getContext(), mBrowser.getSessionToken());
                    mController.registerCallback(controllerCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onConnectionFailed() {
            super.onConnectionFailed();
            Log.e(TAG, "onConnectionFailed: ");
        }
    };

    private MediaBrowserCompat.SubscriptionCallback subscriptionCallback = new MediaBrowserCompat
            .SubscriptionCallback() {

        @Override
        public void onChildrenLoaded(@NonNull String parentId, @NonNull List<MediaBrowserCompat
                .MediaItem> children) {
            super.onChildrenLoaded(parentId, children);
            Log.e(TAG, "onChildrenLoaded: ");
        }
    };

    private MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat
            .Callback() {

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat playbackState) {
            super.onPlaybackStateChanged(playbackState);
            switch (playbackState.getState()) {

            }
            Toast.makeText(Libs.get().getContext(), "speed:" + playbackState.getPlaybackSpeed() + ",position:"
                    + playbackState.getPosition() + "state:" + playbackState.getState(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            super.onMetadataChanged(metadata);
            Toast.makeText(Libs.get().getContext(), "onMetadataChanged", Toast.LENGTH_SHORT).show();
        }
    };

    int index = 0;

    /**
     * Only command % 7 matters: send(9) gives 2 and seeks, and send(13) gives 6 and sends the
     * custom "replay" command with an empty bundle and no result receiver. A negative command
     * gives a negative remainder in Java (send(-1) gives -1), so it matches no case and does
     * nothing.
     */
    public void send(int command) {
        if (mController == null) {
            Log.e(TAG, "mController == null");
            return;
        }
        switch (command % 7) {
            case 0:
                mController.getTransportControls().play();
                break;
            case 1:
                mController.getTransportControls().pause();
                break;
            case 2:
                mController.getTransportControls().seekTo(111);
                break;
            case 3:
                mController.getTransportControls().stop();
                break;
            case 4:
                mController.getTransportControls().skipToNext();
                break;
            case 5:
                mController.getTransportControls().skipToPrevious();
                break;

            case 6:
                Bundle extra = new Bundle();
                mController.sendCommand("replay", extra, null);
                break;
        }
    }
}
