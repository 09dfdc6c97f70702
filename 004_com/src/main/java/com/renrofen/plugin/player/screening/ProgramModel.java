/*
 * Program data requests by id; ScreeningPlayModel implements each one as a CMS call.
 */
package com.renrofen.plugin.player.screening;

public interface ProgramModel {

    void requestVideoProgram(String videoId);

    void requestLiveProgram(String liveId);

    void requestProgramList(String programSetId);

    void getPlayingEpg(String channelId);
}
