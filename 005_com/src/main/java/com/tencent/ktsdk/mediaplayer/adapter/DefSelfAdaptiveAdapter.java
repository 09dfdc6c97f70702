/*
 * Answers the TVK player's adaptive-definition query by asking DefinitionSelector to choose
 * between the current and the proposed definition, then logs all three and returns the choice. No
 * client listener is involved; only the playerContext is passed to the base class.
 */
package com.tencent.ktsdk.mediaplayer.adapter;

import com.tencent.ktsdk.common.log.KtLogger;
import com.tencent.ktsdk.mediaplayer.DefinitionSelector;
import com.tencent.ktsdk.mediaplayer.PlayerContext;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

/**
 * 清晰度自适应的回调，返回最终使用的清晰度
 */
public class DefSelfAdaptiveAdapter extends BaseAdapter implements ITVKMediaPlayer.OnDefSelfAdaptiveListener {

    public DefSelfAdaptiveAdapter(PlayerContext playerContext) {
        super(playerContext);
    }

    @Override
    public String onDefSelfAdaptive(ITVKMediaPlayer tvkMediaPlayer, String curDefinition, String desDefinition) {
        // The returned string is this callback's answer to the player for which definition to use.
        String rstDefinition = DefinitionSelector.select(curDefinition, desDefinition);
        KtLogger.info(TAG, "### onDefSelfAdaptive currentDef:" + curDefinition
            + ", desDef:" + desDefinition + ", rstDef:" + rstDefinition);
        return rstDefinition;
    }
}
