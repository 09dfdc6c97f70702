/*
 * Runs on the UI thread after PlayProgramTask acquires the lock, making the given view the
 * manager's current player view and then starting the program on it.
 */
package com.renrofen.plugin.aitv.view;

import com.renrofen.plugin.aitv.AiPlayerManager;
import com.renrofen.plugin.aitv.bean.AiProgram;

final class SetPlayerAndPlayTask implements Runnable {
    private final AiPlayerView playerView;
    private final AiProgram program;

    @Override
    public final void run() {
        AiPlayerView playerView = this.playerView;
        AiProgram program = this.program;
        ((AiPlayerManager) AiPlayerManager.getInstance()).playerView = playerView;
        // The manager's playerView is assigned first, so the manager already refers to this view
        // when playback begins.
        playerView.playProgram(program);
    }

    SetPlayerAndPlayTask(AiPlayerView playerView, AiProgram program) {
        this.playerView = playerView;
        this.program = program;
    }
}
