/* Stand-in for a missing part of the dradelor player manager SDK (the Huan player framework; not in the repo, not served by any registry): the ad player manager, as ADPlayerManager implements it. */
package dradelor.sdk.support.player.manager.ad;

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

public interface IPlayerADManager {
    void playAD(IADPosition adPosition);
    IADPosition getPlayingADPosition();
    IAD getPlayingAD();
    UIType getSeriesUIType(IVideoSeries videoSeries);
}
