package com.renrofen.plugin.aitv.view;

import com.renrofen.plugin.aitv.bean.AiProgram;

/**
 * A view laid over the AI player (loading, fail, seek bar, programme list, reminders); AiPlayerView
 * passes each of them the current programme and the full-screen state (written from its callers).
 */
public interface PlayerOverlay {
    void setCurrentProgram(AiProgram aiProgram);

    void show();

    void dismiss();

    void release();

    void changeFullScreenStatus(boolean isFullScreen);
}
