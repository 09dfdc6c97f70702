/*
 * Abstract base for the player's settings popup, which subclasses fill in through initPopup and
 * then open with showPopup. It holds the shared state those subclasses read and write: the current
 * proportion mode, the definition data and the two listeners that receive the user's choices.
 * Closing through gone hides the window and resets the player view manager's showing-view value to
 * 0.
 */
package com.renrofen.plugin.player.player.tencent;

import android.content.Context;
import android.view.View;

import com.renrofen.plugin.details.pop.AutoDismissPopupWindow;
import com.renrofen.plugin.player.player.DefinitionData;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

public abstract class BasePlayerMenuPopup extends AutoDismissPopupWindow {
    public static final String ORIGINAL_PROPORTION = "player_menu_proportion_original";
    public static final String FULL_SCREEN_PROPORTION = "player_menu_proportion_full_screen";

    /**
     * Starts at ORIGINAL_PROPORTION, and resetProportion returns it there; subclasses compare this
     * string to decide whether a chosen proportion is new.
     */
    protected String proportionMode = ORIGINAL_PROPORTION;
    protected boolean keepOpen;
    protected DefinitionData definitionData;
    protected DefinitionChangeListener definitionListener;
    protected IntCallback proportionListener;

    public void resetProportion() {
        proportionMode = ORIGINAL_PROPORTION;
    }

    public void setDefinitionListener(DefinitionChangeListener definitionListener) {
        this.definitionListener = definitionListener;
    }

    public void setProportionListener(IntCallback proportionListener) {
        this.proportionListener = proportionListener;
    }

    /**
     * 初始化弹窗
     *
     * @param context 环境
     * @param rootView 弹窗依附的视图
     * @param definitionData 清晰度数据
     */
    public abstract void initPopup(Context context, View rootView, DefinitionData definitionData);

    /**
     * 显示自己
     */
    public abstract void showPopup();

    /**
     * Calls the base gone, dismisses the window and then clears the manager's showing-view value
     * to 0, so every close path that goes through gone leaves that value at 0.
     */
    @Override
    public void gone() {
        super.gone();
        dismiss();
        NewTVLauncherPlayerViewManager.getInstance().setShowingView(0);
    }

    public void setKeepOpen(boolean keepOpen) {
        this.keepOpen = keepOpen;
    }
}
