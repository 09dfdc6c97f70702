/*
 * Plays a short bounce on the focused view when a D-pad press can't move focus any further and the
 * container can't scroll that way, as feedback for reaching an edge. One shared instance holds two
 * 500 ms animators with the same offsets in opposite sign order; shake decides whether to bounce,
 * selectAnimator picks an animator from the key, and startShake retargets it. Retargeting cancels
 * both animators and zeroes the previous target's translation. The end listener clears the target
 * so the same view can bounce again. Focused views can opt out through ShakeBlocker.
 */
package com.renrofen.libs.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

public class FocusScaleAnimator {
    private static FocusScaleAnimator instance;

    /**
     * Created lazily behind a class lock; every caller shares the two animators held by this one
     * instance.
     */
    public static FocusScaleAnimator getInstance() {
        if (null == instance) {
            synchronized (FocusScaleAnimator.class) {
                if (null == instance) {
                    instance = new FocusScaleAnimator();
                }
            }
        }
        return instance;
    }

    private ObjectAnimator interpolator;
    private ObjectAnimator positiveShake;

    private FocusScaleAnimator() {
        // Offsets in pixels start toward negative (up or left), swing back, and settle in
        // shrinking steps of 25, 10 and 5 to 0. The property name here is replaced in startShake.
        interpolator = ObjectAnimator.ofFloat(null, "translationY", 0, -25, 25, -10, 10, -5, 5, 0);

        interpolator.setInterpolator(new LinearInterpolator());
        // With linear timing the eight keyframes give seven equal segments of about 71 ms each.
        interpolator.setDuration(500);

        positiveShake = ObjectAnimator.ofFloat(null, "translationY", 0, 25, -25, 10, -10, 5, -5, 0);

        positiveShake.setInterpolator(new LinearInterpolator());
        positiveShake.setDuration(500);
    }

    /**
     * View 抖动需满足以下条件：
     * 1、当前focused View处于可见区域最边缘
     * 2、按方向键向边缘方向移动
     * <p>
     * 参数：当前正在动画的焦点view，当前有焦点view的最顶层容器，当前触发正在抖动的焦点view的key event
     *
     * @param currentAnimationRootView 当前正在动画的焦点view的root
     * @param focusRootContainerView   当前有焦点view的最顶层容器
     * @param keyEvent                 当前触发正在抖动的焦点view的key event
     */
    public final void shake(ViewGroup currentAnimationRootView, ViewGroup focusRootContainerView, KeyEvent keyEvent) {
        // Anything but ACTION_UP goes on, so held-key repeats, which arrive as ACTION_DOWN, can
        // also bounce.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP || focusRootContainerView == null) return;

        int focusDirection = -1;
        boolean canScroll = false;

        // For each D-pad key, canScroll asks whether the container can still scroll toward the
        // press (negative means up or left). Any other key leaves focusDirection at -1 and nothing
        // happens.
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                canScroll = focusRootContainerView.canScrollVertically(-1);
                focusDirection = View.FOCUS_UP;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                canScroll = focusRootContainerView.canScrollVertically(1);
                focusDirection = View.FOCUS_DOWN;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                canScroll = focusRootContainerView.canScrollHorizontally(-1);
                focusDirection = View.FOCUS_LEFT;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                canScroll = focusRootContainerView.canScrollHorizontally(1);
                focusDirection = View.FOCUS_RIGHT;
                break;
            default:
                break;
        }

        if (focusDirection != -1) {
            boolean isHorizontal = focusDirection == View.FOCUS_LEFT
                    || focusDirection == View.FOCUS_RIGHT;

            // Horizontal presses test against the focus container itself instead of the caller's
            // root; vertical presses keep the caller's root, which must then be non-null.
            if (isHorizontal) {
                currentAnimationRootView = focusRootContainerView;
            }
            // Bounce only if the root and the container report the same focused view, FocusFinder
            // finds nothing next in that direction inside the root, and the container can't
            // scroll. Example: pressing right on the last item of a row that is already scrolled
            // to its end.
            if (currentAnimationRootView != null
                    && currentAnimationRootView.findFocus() == focusRootContainerView.findFocus()
                    && FocusFinder.getInstance().findNextFocus(currentAnimationRootView,
                    focusRootContainerView.findFocus(),
                    focusDirection) == null
                    && !canScroll) {
                // blocked starts true, so views with no tag, or that don't implement ShakeBlocker,
                // still bounce; the ShakeBlocker check is reached only when the view has a tag.
                boolean blocked = true;
                {
                    View focusView = focusRootContainerView.findFocus();
                    boolean isPlayerView = false;
                    if (focusView != null && focusView.getTag() != null) {
                        Object tag = focusView.getTag();
                        // Any String tag containing "player", such as "main_player", suppresses
                        // the bounce.
                        isPlayerView = (tag instanceof String && ((String) tag).contains("player"));
                        if (focusView instanceof ShakeBlocker) {
                            blocked = ((ShakeBlocker) focusView).isBlocked();
                        }
                    }
                    // player views and views whose isBlocked() returns false do not shake
                    if (isPlayerView || !blocked) {
                        return;
                    }
                }

                // The two branches differ only in the axis passed to startShake and the log text.
                if (isHorizontal) {
                    ObjectAnimator objectAnimator = startShake(focusRootContainerView.findFocus(),
                            true, selectAnimator(keyEvent));
                    if (null != objectAnimator) {
                        objectAnimator.start();
                    }
                    Log.e("shakeUtil", "startHorizontalAnimation()");
                } else {
                    ObjectAnimator objectAnimator = startShake(focusRootContainerView.findFocus(),
                            false, selectAnimator(keyEvent));
                    if (null != objectAnimator) {
                        objectAnimator.start();
                    }
                    Log.e("shakeUtil", "startVerticalAnimation()");
                }

            }
        }

    }

    /**
     * Up and left share the negative-first animator, down and right the positive-first one. Any
     * other key gives null, which startShake turns into no animation.
     */
    private ObjectAnimator selectAnimator(KeyEvent keyEvent) {
        ObjectAnimator objectAnimator = null;
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            objectAnimator = interpolator;
        } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            objectAnimator = positiveShake;
        }
        return objectAnimator;
    }

    @Nullable
    private ObjectAnimator startShake(View v, boolean horizontal, ObjectAnimator objectAnimator) {

        // A null result tells shake not to start anything.
        if (v == null || objectAnimator == null) {
            return null;
        }

        // A press on a view this animator is still bouncing returns null, so the running bounce
        // isn't restarted.
        if (objectAnimator.getTarget() != v) {
            final String propertyName = horizontal ? "translationX" : "translationY";
            //开启动画之前将其他view的动画结束并还原view的位置。
            if (interpolator.getTarget() != null) {
                Object target = interpolator.getTarget();
                interpolator.cancel();
                if (target instanceof View) {
                    ((View) target).setTranslationX(0);
                    ((View) target).setTranslationY(0);
                }
            }
            if (positiveShake.getTarget() != null) {

                //动画Cancel会导致调用end，所以会移除View的target.
                Object target = positiveShake.getTarget();
                positiveShake.cancel();
                //cancel之前先记下target，以便cancel后仍能还原其位置.
                if (target instanceof View) {
                    ((View) target).setTranslationX(0);
                    ((View) target).setTranslationY(0);
                }
            }

            // The keyframes are plain numbers, so setting the target and property each time lets
            // one animator serve any view on either axis.
            objectAnimator.setTarget(v);

            objectAnimator.setPropertyName(propertyName);
            // Clearing old listeners keeps exactly one end listener, instead of adding another on
            // every retarget.
            objectAnimator.removeAllListeners();
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Cancel also ends the animation, so this runs either way. The cleared target
                    // lets the same view bounce again and leaves the next startShake nothing to
                    // reset.
                    animation.setTarget(null);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

        } else {
            objectAnimator = null;
        }

        return objectAnimator;
    }


    /**
     * Implemented by a focused view to control its bounce: false skips it, true lets it run. Only
     * consulted when the view also has a tag.
     */
    public interface ShakeBlocker {
        boolean isBlocked();
    }
}
