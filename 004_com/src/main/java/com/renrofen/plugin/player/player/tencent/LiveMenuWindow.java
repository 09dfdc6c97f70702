/*
 * Abstract base for a live-playback menu popup that dismisses itself automatically; subclasses
 * build it in init from a context, a parent view and definition data, then display it in show. It
 * keeps the current picture proportion, a VIP flag, and listeners for definition and proportion
 * changes for subclasses to use. Closing through gone runs the parent's gone, then dismisses the
 * popup, then resets the shared player view manager.
 */
package com.renrofen.plugin.player.player.tencent;

import android.content.Context;
import android.view.View;

import com.renrofen.plugin.player.player.DefinitionData;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

public abstract class LiveMenuWindow extends AutoDismissPopupWindow {

    public static final String PROPORTION_ORIGINAL = "player_menu_proportion_original";
    public static final String PROPORTION_FULL_SCREEN = "player_menu_proportion_full_screen";

    protected DefinitionData videoInfo;
    /**
     * Starts as the original proportion, and resetCurrentProportion puts it back to that same
     * value.
     */
    protected String currentProportion = PROPORTION_ORIGINAL;

    protected boolean txVip;

    public abstract void init(Context context, View parent, DefinitionData videoInfo);

    public abstract void show();

    public void resetCurrentProportion() {
        currentProportion = PROPORTION_ORIGINAL;
    }

    public void setTxVip(boolean txVip) {
        this.txVip = txVip;
    }

    /**
     * Both listeners stay null until their setters are called.
     */
    protected DefinitionChangeListener definitionChangeListener;

    protected ProportionChangeListener proportionChangeListener;

    public void setDefinitionChangeListener(DefinitionChangeListener definitionChangeListener) {
        this.definitionChangeListener = definitionChangeListener;
    }

    public void setProportionChangeListener(ProportionChangeListener proportionChangeListener) {
        this.proportionChangeListener = proportionChangeListener;
    }

    @Override
    public void gone() {
        super.gone();
        dismiss();
        // Passes 0 to the player view manager singleton only after the popup has been dismissed.
        NewTVLauncherPlayerViewManager.getInstance().setShowingView(0);

    }
}
