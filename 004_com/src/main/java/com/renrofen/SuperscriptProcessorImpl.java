package com.renrofen;

import android.content.Context;
import android.view.ViewGroup;

import com.renrofen.cms.SuperScriptManager;
import com.renrofen.host.utils.CreateCornerUtil;
import com.renrofen.pub.bean.CornerItem;

/**
 * The corner processor the start registers (libs.corner.SuperScriptManager.registerInstance): it
 * draws a poster's corners with CreateCornerUtil, from the server's corner rules that
 * cms.SuperScriptManager holds.
 */
public class SuperscriptProcessorImpl implements SuperscriptProcessor {

    @Override
    public void processAdCorner(ViewGroup viewGroup, int layoutId) {
        // the ad badge goes over the poster's views (appended), in the left-top slot
        CreateCornerUtil.processAdSuperScript(viewGroup, -1);
    }

    @Override
    public void processSuperScript(SuperscriptBuilder builder) {
        CreateCornerUtil.processSuperScript(new Params(builder));
    }

    @Override
    public void processVipSuperScript(Context context, String from, String diff, int cornerLayoutId, ViewGroup container) {
        CreateCornerUtil.processVipSuperScript(context, from, diff, cornerLayoutId, container);
    }

    @Override
    public CornerItem getSuperscriptInfoById(String id) {
        return SuperScriptManager.getInstance().getSuperscriptInfoById(id);
    }
}
