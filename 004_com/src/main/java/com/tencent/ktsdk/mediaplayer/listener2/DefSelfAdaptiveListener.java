/*
 * Answers the TVK player's adaptive-definition query with the definition that
 * PlayDefinitionUtils.chooseDefinition picks from the current and proposed ones. No app listener
 * is involved.
 */
package com.tencent.ktsdk.mediaplayer.listener2;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerProxy;
import com.tencent.ktsdk.mediaplayer.PlayDefinitionUtils;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public class DefSelfAdaptiveListener extends PlayerListenerBase implements ITVKMediaPlayer.OnDefSelfAdaptiveListener {

    public DefSelfAdaptiveListener(KttvMediaPlayerProxy player) {
        super(player);
    }

    @Override
    public String onDefSelfAdaptive(ITVKMediaPlayer iTVKMediaPlayer, String currentDef, String desDef) {
        String rstDef = PlayDefinitionUtils.chooseDefinition(currentDef, desDef);
        CommonLog.info(LOG_TAG, "### onDefSelfAdaptive currentDef:" + currentDef
                + ", desDef:" + desDef + ", rstDef:" + rstDef);
        // The returned string is what the TVK player receives as the definition to use.
        return rstDef;
    }
}
