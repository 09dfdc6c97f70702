/* Stand-in for a missing part of the dradelor player manager SDK (the Huan player framework; not in the repo, not served by any registry): the player UI manager, as BasePlayerUIManager implements it. */
package dradelor.sdk.support.player.manager.manager;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import dradelor.sdk.support.player.manager.ad.*;
import dradelor.sdk.support.player.manager.aspect.*;
import dradelor.sdk.support.player.manager.auth.*;
import dradelor.sdk.support.player.manager.decode.*;
import dradelor.sdk.support.player.manager.definition.*;
import dradelor.sdk.support.player.manager.engine.*;
import dradelor.sdk.support.player.manager.interceptor.*;
import dradelor.sdk.support.player.manager.manager.*;
import dradelor.sdk.support.player.manager.model.*;
import dradelor.sdk.support.player.manager.player.*;
import dradelor.sdk.support.player.manager.producers.*;
import dradelor.sdk.support.player.manager.provider.*;
import dradelor.sdk.support.player.manager.rate.*;
import dradelor.sdk.support.player.manager.setting.*;
import dradelor.sdk.support.player.manager.ui.*;
import dradelor.sdk.support.player.manager.view.*;
import dradelor.sdk.support.player.manager.volume.*;

import java.util.List;
import java.util.Map;

public interface IPlayerUIManager {
    void setEnabled(boolean enabled);
    void addUI(IPlayerUI ui);
    void addUI(List<IPlayerUI> list);
    void clearUI();
    void removeUI(IPlayerUI ui);
    IPlayerUI getUI(UIType uiType);
    void setPlayerManager(IPlayerManager playerManager);
    void setMultiPlayerManager(IPlayerManager multiPlayerManager);
    void init(PlayerUIConfiguration configuration);
    void release();
    void stop();
    void resume();
    void show(boolean show);
    boolean interceptKeyDown(int keyCode, KeyEvent event);
    PlayerUIConfiguration getPlayerUIConfiguration();
    View getRootView();
    IPlayerUI getCurrentUI();
    void showUI(UIType uiType);
    void startPlayerProgress();
    void stopPlayerProgress();
}
