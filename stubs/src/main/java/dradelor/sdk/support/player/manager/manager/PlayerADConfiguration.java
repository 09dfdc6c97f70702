/* Stand-in for a missing part of the dradelor player manager SDK (the Huan player framework; not in the repo, not served by any registry): the ad player's configuration: its ad positions. */
package dradelor.sdk.support.player.manager.manager;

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

public class PlayerADConfiguration extends PlayerConfiguration {
    protected ADDataProvider dataProvider;
    protected IADPosition frontAD;
    protected IADPosition middleAD;
    protected IADPosition pausedAD;
    protected IADPosition completeADId;

    public PlayerADConfiguration(Context context) {
        super(context);
    }

    public ADDataProvider getDataProvider() {
        return dataProvider;
    }

    public IADPosition getFrontAD() {
        return frontAD;
    }

    public IADPosition getMiddleAD() {
        return middleAD;
    }

    public IADPosition getPausedAD() {
        return pausedAD;
    }

    public IADPosition getCompleteADId() {
        return completeADId;
    }

    public boolean supportFrontAD() {
        return frontAD != null;
    }

    public boolean supportMiddleAD() {
        return middleAD != null;
    }

    public boolean supportPausedAD() {
        return pausedAD != null;
    }

    public boolean supportCompleteAD() {
        return completeADId != null;
    }

}
