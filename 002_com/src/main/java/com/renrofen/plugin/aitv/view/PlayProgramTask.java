/*
 * Runnable that waits for a permit on AiLock.semaphore and then posts a SetPlayerAndPlayTask to
 * the current activity's UI thread, so playback starts only once the semaphore allows it.
 */
package com.renrofen.plugin.aitv.view;

import android.util.Log;

import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.plugin.aitv.AiLock;
import com.renrofen.plugin.aitv.bean.AiProgram;

final class PlayProgramTask implements Runnable {
    private final AiPlayerView playerView;
    private final AiProgram program;

    @Override
    public final void run() {
        AiPlayerView playerView = this.playerView;
        AiProgram program = this.program;

        try {
            Log.i("AiPlayerView", "playProgram: lock acquire start");
            // Blocks the running thread until a permit is free, so this task is meant for a
            // background thread; if the wait is interrupted, the exception is handled and playback
            // is still posted.
            AiLock.semaphore.acquire();
            Log.i("AiPlayerView", "playProgram: lock acquire end");
        } catch (InterruptedException e) {
            com.google.a.a.a.a.a.a.a(e);
        }

        ActivityStacks.get().getCurrentActivity()
                .runOnUiThread(new SetPlayerAndPlayTask(playerView, program));
    }

    PlayProgramTask(AiPlayerView playerView, AiProgram program) {
        this.playerView = playerView;
        this.program = program;
    }
}
