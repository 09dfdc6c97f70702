/*
 * Shows the filter panel inside the activity: a FilterViewGroup holding the content view is added
 * to the frame_layout container and slides in from the bottom. One FilterContentView, created in
 * the constructor, is reused across openings. Filter loading, default selection and the change
 * listener are forwarded to it. attachActivity builds the panel only when the content has filters
 * and is not loading; otherwise it shows a toast. The showing flag is set on attach and cleared by
 * clearFilters or by onShow, which the group calls after its back-key exit animation. hide resets
 * every list in the panel and rebinds its rows.
 */
package com.renrofen.plugin.filter.v3.filter;

import android.content.Context;
import android.content.DialogInterface;
import androidx.fragment.app.FragmentManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.renrofen.utils.ToastUtil;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.plugin.filter.FilterActivity;
import com.renrofen.plugin.filter.R;
import com.renrofen.plugin.filter.v3.FilterController;

public final class FilterViewController implements DialogInterface.OnKeyListener, FilterController, FilterViewGroup.OnShowListener {
    /**
     * True from a successful attachActivity until clearFilters or the group's onShow callback;
     * isShowing reports this flag, not the view's visibility.
     */
    private boolean showing;
    private final Context context;
    private FilterViewGroup viewGroup;
    private FilterContentView contentView;
    private boolean dismissing = false;
    private FilterPopUpFragment popUpFragment;
    private FragmentManager fragmentManager;

    public FilterViewController(Context context) {
        this.context = context;
        // The content view outlives each panel; setContentView detaches it from an earlier group
        // before it is added to a new one.
        contentView = new FilterContentView(context);
    }

    @Override
    public final void setFilterValue(String filterVal, String filterValue) {
        if (contentView != null) {
            contentView.loadFilters(filterVal, filterValue);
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
        if (contentView != null) {
            contentView.reset2();
            contentView = null;
        }
    }

    @Override
    public final void clearFilters() {
        showing = false;
        if (viewGroup != null) {
            // The group is hidden at once, with no exit animation, and the reference is dropped.
            // It is also removed from the activity's layout.
            viewGroup.setVisibility(View.GONE);
            // Removal is done only when the parent is a ViewGroup, so a group that was never added
            // or is already removed is skipped.
            if (viewGroup.getParent() instanceof ViewGroup) {
                ((ViewGroup) viewGroup.getParent()).removeView(viewGroup);
            }
            viewGroup = null;
        }

        // The popup fragment is dismissed only when a fragment manager is held.
        if (fragmentManager != null) {
            dismissing = true;
            popUpFragment.dismiss();
        }
    }

    @Override
    public final void setContentListener(FilterContentView.FilterChangeListener listener) {
        if (contentView != null) {
            contentView.setOnFilterChange(listener);
        }
    }

    @Override
    public final void attachActivity(FilterActivity filterActivity) {
        // The panel is built only when the content view reports filters and has finished loading.
        if (contentView.hasFilters && !contentView.loading) {
            showing = true;
            viewGroup = new FilterViewGroup(context);
            viewGroup.setOnShowListener(this);
            viewGroup.setVisibility(View.VISIBLE);
            viewGroup.setContentView(contentView);
            // The panel is placed in the decor view's frame_layout, which is assumed to be a
            // FrameLayout.
            final FrameLayout root = (FrameLayout) filterActivity.getWindow().getDecorView().findViewById(R.id.frame_layout);
            root.addView(viewGroup);
            final FilterViewGroup group = viewGroup;
            // The view that had focus before the panel opens is saved, so the back-key exit can
            // give focus back to it.
            group.focusedView = filterActivity.getWindow().getDecorView().findFocus();
            // The same full-width, wrap-height, bottom-gravity parameters are used for the group
            // inside the root and for the content inside the group.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.BOTTOM;
            group.setLayoutParams(lp);
            // setContentView only stores the content and detaches it from any old parent; adding
            // it to the group happens here.
            group.addView(group.contentView, lp);
            Animation animation = AnimationUtils.loadAnimation(group.getContext(), R.anim.anim_bottom_in);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // After the slide-in, focus goes to the content's first child when it is a
                    // NewTvRecycleView; the group takes focus itself only when it has no content
                    // view.
                    if (group.contentView != null) {
                        if (group.contentView.getChildCount() > 0) {
                            View child = group.contentView.getChildAt(0);
                            if (child instanceof NewTvRecycleView) {
                                ((NewTvRecycleView) child).requestDefaultFocus();
                            }
                        }
                    } else {
                        group.requestFocus();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            group.startAnimation(animation);
        } else {
            // Shown both when there are no filters and when loading has not finished.
            ToastUtil.showToast(filterActivity, "暂无筛选标签内容");
        }
    }

    @Override
    public final boolean isShowing() {
        return showing;
    }

    @Override
    public final void show() {
        // Clears selections in the content view; the panel is not displayed here.
        contentView.clearSelections();
    }

    @Override
    public final void hide() {
        //reset every NewTvRecycleView in the panel
        final int count = contentView.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View child = contentView.getChildAt(i);
                if (child instanceof NewTvRecycleView) {
                    ((NewTvRecycleView) child).reset();
                    // The cast assumes every NewTvRecycleView in the panel uses a
                    // FilterValueAdapter.
                    final FilterValueAdapter adapter = (FilterValueAdapter) ((NewTvRecycleView) child).getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public final void onShow() {
        // The group calls this after its exit animation ends, so it marks the panel as no longer
        // showing.
        showing = false;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false leaves every key to the dialog's default handling.
        return false;
    }
}
