/* Stand-in for the Huan player manager SDK's UI interface (dradelor.sdk.support.player.manager.ui, missing from the repo, not served): a player UI hands UIRootView its view. */
package dradelor.sdk.support.player.manager.ui;

import android.view.View;

public interface IPlayerUI {
    View getUIView();
}
