/*
 * Receives a CMS reply carrying one Content item. When the reply is OK and has data, it hands that
 * item to PlayerObserver.addHistory with the play state given at construction. A non-OK reply is
 * only logged.
 */
package com.renrofen.plugin.player.player;

import com.google.gson.reflect.TypeToken;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.pub.utils.LogUtils;
import com.renrofen.plugin.cms.CmsCallback;

public final class LbHistoryCallback extends CmsCallback.CmsCallbackStub {
    final  PlayerObserver observer;
    final int playState;

    public LbHistoryCallback(PlayerObserver observer, int playState) {
        this.observer=observer;
        this.playState=playState;
    }

    @Override
    public void onCmsResult(String jsonData, long requestId) {
        ModelResult<Content> model = GsonUtil.fromjson(jsonData, new TypeToken<ModelResult<Content>>() {
        }.getType());
        if (model.isOk()) {
            Content data = model.getData();
            if(data!=null){
                // Index, position and duration are all passed as 0, so the record carries no
                // progress, and addHistory picks its path from playState alone.
                observer.addHistory(data,0,0,0,playState);
            }
        } else {
            LogUtils.e("Player", "addLbHistory Failed: code=" + model.getErrorCode() + " desc = " + model.getErrorMessage());
        }
    }

    @Override
    public void onCmsError(long requestId, String message, String resultData) {

    }
}
