/*
 * Adds three members to LivePayPlayer: pay-page sensor reporting, teardown, and a pay-prompt
 * background hook.
 */
package com.renrofen.plugin.player.player.fast;

import com.renrofen.LivePayPlayer;
import com.renrofen.plugin.player.player.view.PayPromptConfig;

public interface VideoPresenter extends LivePayPlayer {

  void reportSensorData(String loginAfterVodType);

  void destroy();

  PayPromptConfig setPlayerBgForPayPrompt();
}
