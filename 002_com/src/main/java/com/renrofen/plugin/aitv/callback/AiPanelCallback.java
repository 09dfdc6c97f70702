/*
 * Declares the calls a panel view takes: loading state, player block, current and next program,
 * resume, dismiss and clear.
 */
package com.renrofen.plugin.aitv.callback;

import com.renrofen.plugin.aitv.bean.AiProgram;

public interface AiPanelCallback {
    void showLoading();
    void hideLoading();
    void showPlayerBlock(int windowId,int result,String pageUUID);
    void showCurrentProgram(AiProgram program);
    void showNextProgram(AiProgram nextP);
    void onResume();
    void dismiss();
    void clear();
}
