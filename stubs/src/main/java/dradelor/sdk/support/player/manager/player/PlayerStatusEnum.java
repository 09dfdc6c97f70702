/* Stand-in for a missing part of the dradelor player manager SDK (the Huan player framework; not in the repo, not served by any registry): the player states. */
package dradelor.sdk.support.player.manager.player;

import android.content.Context;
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

public enum PlayerStatusEnum {
    PLAYER_STATE_IDLE, PLAYER_STATE_PREPARING, PLAYER_STATE_PREPARED, PLAYER_STATE_PLAYING, PLAYER_STATE_PAUSED, PLAYER_STATE_RESUMED, PLAYER_STATE_BUFFER_START, PLAYER_STATE_BUFFER_END, PLAYER_STATE_SEEK_START, PLAYER_STATE_SEEK_COMPLETED, PLAYER_STATE_PLAYBACK_COMPLETED, PLAYER_STATE_ERROR, PLAYER_STATE_STOP, PLAYER_STATE_BEFORE_STOP
}
