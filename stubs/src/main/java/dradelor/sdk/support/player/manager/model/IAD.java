/* Stand-in for a missing part of the dradelor player manager SDK (not served by any registry): an ad of the player, as ADModel implements it. */
package dradelor.sdk.support.player.manager.model;

import android.view.View;

import dradelor.sdk.support.player.manager.ad.ADTypeModel;

public interface IAD {
    boolean canClosed();

    int canClosedTime();

    int getADDuration();

    String getADId();

    int getADPosition();

    ADTypeModel getADType();

    String getADUrl();

    View getADView();

    Object getExtra();

    void setADUrl(String adUrl);
}
