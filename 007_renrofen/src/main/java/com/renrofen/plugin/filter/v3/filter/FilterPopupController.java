/*
 * Implements the filter controller around a PopupWindow and a FilterContentView. Listener setup,
 * filter loading, default selection and clearing of selections are forwarded to the content view
 * only when one is held. clearFilters slides the content out over 300 ms and dismisses the popup
 * when the animation ends. reset3 dismisses the popup and drops both references, so later
 * forwarding calls do nothing.
 */
package com.renrofen.plugin.filter.v3.filter;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.PopupWindow;

import com.renrofen.plugin.filter.FilterActivity;
import com.renrofen.plugin.filter.R;
import com.renrofen.plugin.filter.v3.FilterController;

public final class FilterPopupController implements FilterController {
    PopupWindow popupWindow;
    private String filterKey;
    private String filterValue;

    private FilterContentView contentView;

    @Override
    public final void setContentListener(FilterContentView.FilterChangeListener listener) {
        if (contentView != null) {
            contentView.setOnFilterChange(listener);
        }
    }

    @Override
    public final void attachActivity(FilterActivity filterActivity) {
    }

    @Override
    public final void clearFilters() {
        Animation animation = AnimationUtils.loadAnimation(contentView.getContext(), R.anim.anim_bottom_out);
        // The 300 ms duration replaces the one from the animation resource; fill-after keeps the
        // content at its end position, so it does not snap back before the popup is dismissed.
        animation.setDuration(300);
        animation.setFillAfter(true);
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        animation.setInterpolator(interpolator);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The popup may already be gone or released by reset3 while the animation runs, so
                // dismiss is only called on one that is still showing.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contentView.startAnimation(animation);
    }

    @Override
    public final void setFilterValue(String filterValue, String dmcc) {
        // The first argument is stored as filterKey and the second as filterValue, even when there
        // is no content view to load them into yet.
        this.filterKey = filterValue;
        this.filterValue = dmcc;
        if (contentView != null) {
            contentView.loadFilters(this.filterKey, dmcc);
        }
    }

    @Override
    public final void selectFilter(String dmcc) {
        if (contentView != null) {
            contentView.applyDefaultValues(dmcc);
        }
    }

    @Override
    public final void reset3() {
        // The popup is dismissed before the reference is dropped, so it is not left on screen with
        // nothing able to close it.
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        }
        if (contentView != null) {
            contentView.reset2();
            contentView = null;
        }
    }

    @Override
    public final boolean isShowing() {
        // With no popup held, the panel counts as not showing.
        return popupWindow != null ? popupWindow.isShowing() : false;
    }

    @Override
    public final void show() {
        // Clears the current selections in the content view; the popup itself is not shown here.
        if (contentView != null) {
            contentView.clearSelections();
        }
    }

    @Override
    public final void hide() {

    }
}
