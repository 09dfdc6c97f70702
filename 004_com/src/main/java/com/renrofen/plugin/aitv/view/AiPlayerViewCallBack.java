package com.renrofen.plugin.aitv.view;

import com.renrofen.plugin.aitv.bean.AiProgram;

/**
 * What AiPlayerView tells the block that holds it (written from AiPanelPlayerBlock and the view).
 */
public interface AiPlayerViewCallBack {
    void onProgramChanged(AiProgram program);

    void exitFullScreen();

    void onStop();

    void onResume();
}
