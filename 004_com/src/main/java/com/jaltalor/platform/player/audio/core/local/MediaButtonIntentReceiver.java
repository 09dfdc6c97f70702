package com.jaltalor.platform.player.audio.core.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.jaltalor.platform.player.audio.control.PlaybackController;

/**
 * The media keys (ACTION_MEDIA_BUTTON, and the same key event under "com.ximalayaos.player") as
 * player commands to PlayerService.
 */
public class MediaButtonIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        String command;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                command = "com.jaltalor.player.play";
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                command = "com.jaltalor.player.pause";
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
                command = "com.jaltalor.player.toggle";
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                command = "com.jaltalor.player.next";
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                command = "com.jaltalor.player.pre";
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                command = "com.jaltalor.player.stop";
                break;
            default:
                return;
        }
        PlaybackController.getInstance(context).sendCommand(command);
    }
}
