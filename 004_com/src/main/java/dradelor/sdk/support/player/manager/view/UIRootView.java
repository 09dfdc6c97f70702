/*
 * Container that holds at most one player UI at a time: addPlayerUI clears any previous children
 * and attaches the given UI's view to fill the container.
 */
package dradelor.sdk.support.player.manager.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import dradelor.sdk.support.player.manager.ui.IPlayerUI;

public class UIRootView extends PlayerBaseFrameLayout {

    public UIRootView(Context context) {
        super(context);
        initView();

    }

    private void initView()
    {

    }

    public void addPlayerUI(IPlayerUI playerUI)
    {
        // Cleared before the null check, so passing null or a UI without a view just empties the
        // container.
        removeAllViews();
        if (playerUI != null && playerUI.getUIView() != null)
        {
            View uiView = playerUI.getUIView();
            // If the view is already attached to another parent, addView throws
            // IllegalStateException, so callers must detach it first.
            this.addView(uiView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public UIRootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UIRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UIRootView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }
}
