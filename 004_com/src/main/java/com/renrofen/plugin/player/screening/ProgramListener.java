/*
 * Callbacks that receive loaded program data. ScreeningPlayModel calls them with the parsed bean,
 * and three of its four requests send null on failure.
 */
package com.renrofen.plugin.player.screening;

import com.renrofen.plugin.player.screening.bean.CntvEpgInfo;
import com.renrofen.plugin.player.screening.bean.CntvLiveProgram;
import com.renrofen.plugin.player.screening.bean.CntvVideoProgram;

public interface ProgramListener {

    void onVideoProgramLoaded(CntvVideoProgram program);

    void onLiveProgramLoaded(CntvLiveProgram program);

    void onProgramListLoaded(CntvEpgInfo info);

    void onPlayingEpgLoaded(CntvEpgInfo epgInfo);
}
