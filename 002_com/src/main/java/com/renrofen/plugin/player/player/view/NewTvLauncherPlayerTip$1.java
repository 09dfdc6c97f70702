package com.renrofen.plugin.player.player.view;

import android.view.View;

final class NewTvLauncherPlayerTip$1 implements View.OnAttachStateChangeListener {
	final  NewTvLauncherPlayerTip tip;

    NewTvLauncherPlayerTip$1(NewTvLauncherPlayerTip tip) {
		this.tip = tip;
	}

    /**
     * On detach, the tip is hidden and the shared state is reset to 0 without checking its current
     * value.
     */
    @Override
    public void onViewDetachedFromWindow(View v) {
        tip.setVisibility(View.INVISIBLE);
        PlayerViewManager.getInstance().setCurrentState(0);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }
}
