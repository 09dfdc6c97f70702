/*
 * Moves a video player's container into the activity's content view, then switches it between a
 * large inline frame and a small frame near the top-right corner as the page scrolls.
 * attachToContent must run first; if it cannot reparent the container it turns the controller off,
 * and onScrolled then does nothing. Each layout makes the container larger than the player by the
 * padding of the focus_selector drawable, and shifts the margins by that padding so the player
 * itself lands at the target position. The player comes from setPlayer or, if none was set, from
 * the holder.
 */
package com.renrofen.plugin.details.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.renrofen.MainThreadPoster;
import com.renrofen.PlayerHelper;
import com.renrofen.VideoPlayerView;
import com.renrofen.utils.ScreenUtils2;

import tv.newtv.plugin.mainpage.R;

public class FloatingPlayerController {

    private Context context;

    private boolean enabled;

    private PlayerHelper holder;

    private VideoPlayerView player;

    private final FrameLayout container;

    /**
     * True while the small layout is shown; it starts false because attachToContent leaves the
     * full-size layout in place.
     */
    private boolean bigScreen =false;

    /**
     * Padding of the focus_selector drawable; it stays all zero if the drawable cannot be loaded,
     * and the container then matches the player size exactly.
     */
    private Rect padding = new Rect();

    public FloatingPlayerController(boolean enabled, Context context, FrameLayout container) {
        this.enabled = enabled;
        this.context = context;
        this.container = container;
        Drawable drawable = ContextCompat.getDrawable(context,R.drawable.focus_selector);
        if(null!=drawable){
            drawable.getPadding(padding);
        }
    }

    /**
     * A player passed to setPlayer takes precedence over the holder's player; the result is null
     * only when neither is set.
     */
    public VideoPlayerView getPlayer(){
        if (player!=null){
            return  player;
        }
        if (holder != null) {
            return holder.player;
        }
        return null;
    }

    public void setHolder(PlayerHelper holder) {
        this.holder = holder;
    }

    public void setPlayer(VideoPlayerView player) {
        this.player = player;
    }

    private static final int SMALL_MODE = 0;

    private static final int BIG_MODE = 1;

    private int currentMode = SMALL_MODE;

    private void applySmallLayout() {
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.width_450px)+padding.left+padding.right;
        layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.height_252px)+padding.top+padding.bottom;
        // Worked example: with container width w = width_450px + left + right, leftMargin =
        // screenWidth - w - width_18px + right = screenWidth - width_450px - left - width_18px, so
        // past the left padding the player ends width_18px short of the right screen edge;
        // topMargin puts the player's top at height_20px.
        if (layoutParams instanceof FrameLayout.MarginLayoutParams) {
            ((FrameLayout.MarginLayoutParams) layoutParams).leftMargin = ScreenUtils2.getScreenWidth() - layoutParams.width - context.getResources().getDimensionPixelOffset(R.dimen.width_18px)+padding.right;
            ((FrameLayout.MarginLayoutParams) layoutParams).topMargin = context.getResources().getDimensionPixelSize(R.dimen.height_20px)-padding.top;
        }
        container.setLayoutParams(layoutParams);

        // The player gets the bare size without padding and stops taking focus while it is small.
        ViewGroup.LayoutParams layoutParamsContainer = getPlayer().getLayoutParams();
        layoutParamsContainer.width = context.getResources().getDimensionPixelOffset(R.dimen.width_450px);
        layoutParamsContainer.height = context.getResources().getDimensionPixelOffset(R.dimen.height_252px);
        getPlayer().setLayoutParams(layoutParamsContainer);
        getPlayer().setFocusable(false);
        getPlayer().setShowBigScreen(false);
        if(getPlayer()!=null)
            getPlayer().updateUIPropertys(4);
    }

    /**
     * Restores the large frame, the same size and position that attachToContent sets, and makes
     * the player focusable again.
     */
    private void applyFullLayout() {
        if (container != null) {
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.width_870px)+padding.left+padding.right;
            layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.height_490px)+padding.top+padding.bottom;
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.width_120px)-padding.left;
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = context.getResources().getDimensionPixelSize(R.dimen.height_140px)-padding.top;
            }
            container.setLayoutParams(layoutParams);
        }

        if(getPlayer()!=null){
            ViewGroup.LayoutParams layoutParamsContainer = getPlayer().getLayoutParams();
            layoutParamsContainer.width = context.getResources().getDimensionPixelOffset(R.dimen.width_870px);
            layoutParamsContainer.height = context.getResources().getDimensionPixelOffset(R.dimen.height_490px);
            getPlayer().setLayoutParams(layoutParamsContainer);
            getPlayer().setFocusable(true);
            getPlayer().setShowBigScreen(true);
            if(getPlayer()!=null)
                getPlayer().updateUIPropertys(1);
        }
    }

    /**
     * Moves the player container into the activity's content view so it can float above the page.
     */
    public void attachToContent() {
        if (!enabled) {
            return;
        }
        // Reparenting needs an Activity to reach android.R.id.content and a current ViewGroup
        // parent to remove the container from; if either is missing, the controller is disabled.
        if (container != null && context instanceof Activity && container.getParent() != null && container.getParent() instanceof  ViewGroup) {
            ViewGroup content = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.width_870px)+padding.left+padding.right;
            layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.height_490px)+padding.top+padding.bottom;
            if (layoutParams instanceof FrameLayout.MarginLayoutParams) {
                ((FrameLayout.MarginLayoutParams) layoutParams).leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.width_120px)-padding.left;
                ((FrameLayout.MarginLayoutParams) layoutParams).topMargin = context.getResources().getDimensionPixelSize(R.dimen.height_140px)-padding.top;
            }
            ((ViewGroup) container.getParent()).removeView(container);
            // The margins subtract the padding, which puts the player's top-left corner at the
            // width_120px and height_140px offsets.
            content.addView(container, layoutParams);
            // bringToFront runs in a later main-thread message, after the add, and raises the
            // container above the content view's other children.
            MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    container.bringToFront();
                }
            });
        } else {
            enabled = false;
        }
    }

    /**
     * A positive dy asks for the small layout and any other dy for the full one; a layout is
     * applied only when that differs from bigScreen. Example: starting from false, dy = 12 applies
     * the small layout and sets true; further positive dy changes nothing; dy = -5 or 0 restores
     * the full layout.
     */
    public void onScrolled(int dx, int dy) {
        if (!enabled) {
            return;
        }
        if (dy > 0 != bigScreen) {
            // A missing container or player leaves the flag unchanged, so the switch is tried
            // again on the next scroll.
            if (container == null || getPlayer()==null) {
                return;
            }
            if (bigScreen) {
                applyFullLayout();
            } else {
                applySmallLayout();
            }
            bigScreen = !bigScreen;
        }
    }

    /**
     * Negates the field because bigScreen is true while the small layout shows, so this returns
     * true in the full layout.
     */
    public boolean isBigScreen(){
        return !bigScreen;
    }
}
