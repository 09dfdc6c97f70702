/*
 * Handles the chasing-state reply for one program's content id, and posts a popup task to the
 * player view's thread only when the reply is not "exist".
 */
package com.renrofen.plugin.player.player.view;

import com.renrofen.cms.bean.Program;
import com.renrofen.uc.bean.ResultBean;
import com.renrofen.uc.service.common.UCCallback;

class ContentExistCallback implements UCCallback {
    final TrafficRedirectionCmsCallback outer;
    final  String contentId;
    final  Program[] programHolder;

    ContentExistCallback(TrafficRedirectionCmsCallback callback, Program[] programHolder, String contentId)
    {
        outer = callback;
        this.programHolder = programHolder;
        this.contentId = contentId;
    }

    @Override
    public void onSuccess(String result)
    {
        // Any reply other than exactly "exist", including null, counts as not chasing and shows
        // the popup; a failed lookup shows nothing.
        if (!"exist".equals(result)){
            outer.playerView.post(new ShowTrafficRedirectionTask(this));
        }
    }

    @Override
    public void onFailed(ResultBean bean)
    {
    }
}
