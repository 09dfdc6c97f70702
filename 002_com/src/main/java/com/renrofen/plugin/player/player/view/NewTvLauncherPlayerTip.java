/*
 * Relative layout that can drop its tip view on request by removing it from the parent that holds
 * it.
 */
package com.renrofen.plugin.player.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class NewTvLauncherPlayerTip extends RelativeLayout {
    View tipView;

    public NewTvLauncherPlayerTip(Context context) {
        this(context, null);
    }

    public NewTvLauncherPlayerTip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewTvLauncherPlayerTip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void removeTip() {
        // When the tip is null or has no parent, nothing happens and the field keeps its value.
        // Otherwise the tip is removed and the reference is cleared.
        if (tipView != null && tipView.getParent() != null) {
            ((ViewGroup) tipView.getParent()).removeView(tipView);
            tipView = null;
        }
    }
}
