package com.renrofen.plugin.player.player.view;

import android.view.View;

final class NewTvLauncherPlayerTip$1 implements View.OnAttachStateChangeListener {
	final  NewTvLauncherPlayerTip tip;

    NewTvLauncherPlayerTip$1(NewTvLauncherPlayerTip tip) {
		this.tip = tip;
	}

    /**
     * On detach, the tip is hidden and the player's showing view is reset to 0 (none) without
     * checking its current value.
     */
    @Override
    public void onViewDetachedFromWindow(View v) {
        tip.setVisibility(View.INVISIBLE);
        NewTVLauncherPlayerViewManager.getInstance().setShowingView(0);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }
}
