/*
 * Hosts the filter content panel and handles its keys. On a back-key press, the panel plays the
 * bottom-out animation. It then notifies the listener, removes itself from its parent and gives
 * focus back to the view saved before opening, or to the parent. Up and down key presses are
 * consumed when no focusable view lies further in that direction inside the panel, so focus cannot
 * leave it. The saved focus view is dropped when the group is detached.
 */
package com.renrofen.plugin.filter.v3.filter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.renrofen.plugin.filter.R;

/*
    用于显示筛选面板的ViewGroup
 */
public class FilterViewGroup extends FrameLayout {

    //内容面板
    FilterContentView contentView;
    //显示、隐藏回调
    OnShowListener showListener;
    //焦点view
    View focusedView;

    public FilterViewGroup(@NonNull Context context) {
        super(context);
    }

    public FilterViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /*
        设置内容面板
     */
    public void setContentView(FilterContentView contentView) {
        // A view can have only one parent, so the content is removed from any previous container;
        // the caller adds it to this group afterwards.
        ViewParent parent = contentView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(contentView);
        }
        this.contentView = contentView;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are checked; key-up events and all other keys go to normal
        // dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            //当按下back按键时，执行面板关闭动画
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_bottom_out);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (showListener != null) {
                            // The listener is notified before the group removes itself.
                            showListener.onShow();
                        }
                        // The group may already have been removed, for example by clearFilters, so
                        // a null parent skips removal and focus restore.
                        ViewGroup parent = (ViewGroup) getParent();
                        if (parent != null) {
                            parent.removeView(FilterViewGroup.this);
                            if (focusedView != null) {
                                // If the saved view cannot take focus, for example because it is
                                // no longer attached, focus falls back to the parent.
                                if (!focusedView.requestFocus()) {
                                    parent.requestFocus();
                                }
                            } else {
                                parent.requestFocus();
                            }
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                startAnimation(animation);
                // Consuming back here keeps it from reaching the activity while the panel closes.
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && atBorder(View.FOCUS_UP)) {
                //当焦点在面板顶部时，屏蔽上方向键，不让焦点移动出面板
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && atBorder(View.FOCUS_DOWN)) {
                //当焦点在面板底部，即最后一个筛选行时，屏蔽下方向键，不让焦点移动出面板
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /*
        判断焦点在指定方向上是否已到面板边缘
     */
    private boolean atBorder(int direction) {
        FocusFinder finder = FocusFinder.getInstance();
        // Looks for the next focusable view inside this group from the current focus; null means
        // the focus is already at the panel's edge in that direction.
        View focusView = finder.findNextFocus(this, findFocus(), direction);
        return focusView == null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the saved reference so a detached group does not keep the earlier focused view.
        focusedView = null;
    }

    public void setOnShowListener(OnShowListener listener) {
        // Only one listener is held; setting a new one replaces the old.
        this.showListener = listener;
    }

    public interface OnShowListener {
        void onShow();
    }
}
