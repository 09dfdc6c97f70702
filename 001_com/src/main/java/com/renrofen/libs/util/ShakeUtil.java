/*
 * Shakes the focused view briefly when a D-pad key press would move focus past the edge of a
 * layout. checkNeedShake ignores key-up events and works out the direction and whether the parent
 * can still scroll that way. It then asks FocusFinder for a next focus target and starts a
 * horizontal or vertical shake only when there is no target and nothing left to scroll. A lazily
 * created single instance holds two reusable animators that are retargeted for each shake, and
 * stopAnimation cancels any running shake and resets its view's translation first. Views can opt
 * out through ShakeUI or a tag containing "player".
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

public class ShakeUtil {
    /**
     * Length of each shake in milliseconds, shared by both animators.
     */
    private static final int DURATION = 500;
    private static ShakeUtil shake;

    /**
     * beginAnimator swings toward the negative side first (up or left) and serves UP and LEFT
     * keys; endAnimator mirrors it for DOWN and RIGHT.
     */
    private ObjectAnimator beginAnimator;
    private ObjectAnimator endAnimator;

    private ShakeUtil() {
        // Damped keyframes in pixels, 0, -25, 25, -10, 10, -5, 5, 0, so the view ends where it
        // began. No target is set yet, and the property name is replaced per shake in
        // createShakeAnimator.
        beginAnimator = ObjectAnimator.ofFloat(null, "translationY", 0, -25, 25, -10, 10, -5, 5, 0);
        endAnimator = ObjectAnimator.ofFloat(null, "translationY", 0, 25, -25, 10, -10, 5, -5, 0);

        beginAnimator.setInterpolator(new LinearInterpolator());
        beginAnimator.setDuration(DURATION);

        endAnimator.setInterpolator(new LinearInterpolator());
        endAnimator.setDuration(DURATION);
    }

    /**
     * The null check runs again inside the lock so two threads entering together still create only
     * one instance.
     */
    public static ShakeUtil getInstance() {
        if (shake == null) {
            synchronized (ShakeUtil.class) {
                if (shake == null) {
                    shake = new ShakeUtil();
                }
            }
        }
        return shake;
    }

    /**
     * Enables shaking at all four edges.
     */
    public void checkNeedShake(ViewGroup viewGroup, ViewGroup parentGroup, KeyEvent keyEvent) {
        checkNeedShake(viewGroup, parentGroup, keyEvent, true, true, true, true);
    }

    public void checkNeedShake(ViewGroup viewGroup, ViewGroup parentGroup, KeyEvent keyEvent, boolean canShakeTop, boolean canShakeBottom, boolean canShakeStart, boolean canShakeEnd) {
        // Only ACTION_UP is dropped, so a single press is not handled twice.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            return;
        }
        if (parentGroup != null) {
            boolean haveMore = false;
            // Stays -1 for non-D-pad keys or when that edge is disabled, which skips any shake.
            int direction = -1;
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (canShakeTop) {
                        direction = View.FOCUS_UP;
                        // True means there is more content above, so scrolling can still reveal
                        // something and no shake is wanted.
                        haveMore = parentGroup.canScrollVertically(-1);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (canShakeBottom) {
                        direction = View.FOCUS_DOWN;
                        haveMore = parentGroup.canScrollVertically(1);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (canShakeStart) {
                        direction = View.FOCUS_LEFT;
                        haveMore = parentGroup.canScrollHorizontally(-1);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (canShakeEnd) {
                        direction = View.FOCUS_RIGHT;
                        haveMore = parentGroup.canScrollHorizontally(1);
                    }
                    break;
                default:
                    break;
            }
            if (direction != -1) {
                boolean isHorizontal = direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT;
                if (isHorizontal) {
                    // For left and right, the focus search covers the whole parent rather than
                    // viewGroup.
                    viewGroup = parentGroup;
                }

                // Proceeds only when viewGroup and parentGroup report the same focused descendant.
                if (viewGroup != null && viewGroup.findFocus() == parentGroup.findFocus()) {
                    View view = FocusFinder.getInstance().findNextFocus(viewGroup, parentGroup.findFocus(), direction);
                    // Example: the focused item is in the last row, DOWN is pressed, FocusFinder
                    // finds nothing below, and canScrollVertically(1) is false, so the item shakes
                    // vertically.
                    if (view == null && !haveMore) {
                        if (!isPlayerTag(parentGroup.findFocus())) {
                            if (isHorizontal) {
                                startHorizontalAnimation(parentGroup.findFocus(), keyEvent);
                            } else {
                                startVerticalAnimation(parentGroup.findFocus(), keyEvent);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true for views that must not shake: a String tag containing "player", or a ShakeUI
     * whose canShake() is false. A null view returns false.
     */
    private boolean isPlayerTag(View focusedView) {
        if (focusedView != null) {
            Object tag = focusedView.getTag();
            boolean isInList = tag instanceof String && ((String) tag).contains("player");
            boolean isCanShake = true;
            if (focusedView instanceof ShakeUI) {
                isCanShake = ((ShakeUI) focusedView).canShake();
            }
            return isInList || !isCanShake;
        } else {
            return false;
        }
    }

    /**
     * Returns null for any key other than the four D-pad directions, which makes
     * createShakeAnimator return null and start nothing.
     */
    private ObjectAnimator getAnimator(KeyEvent event) {
        ObjectAnimator animator = null;
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            animator = beginAnimator;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            animator = endAnimator;
        }
        return animator;
    }

    @Nullable
    private ObjectAnimator createShakeAnimator(View newView, boolean isHorizontal, ObjectAnimator animator) {
        if (newView == null || animator == null) {
            return null;
        }

        // The end listener clears the target, so a matching target means this view is still
        // shaking; returning null avoids restarting it mid-shake.
        if (animator.getTarget() == newView) {
            return null;
        }

        String tempStr;
        if (isHorizontal) {
            tempStr = "translationX";
        } else {
            tempStr = "translationY";
        }

        //重置上一个动画
        stopAnimation();

        //开始新动画
        animator.setTarget(newView);
        animator.setPropertyName(tempStr);
        // The animator is reused, so old listeners are dropped to keep them from piling up across
        // shakes.
        animator.removeAllListeners();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the target lets the next shake on the same view pass the check in
                // createShakeAnimator and stops the animator from holding the view.
                animation.setTarget(null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return animator;
    }

    /**
     * Cancels whichever shared animator still has a target and puts that view back at zero
     * translation on both axes.
     */
    private void stopAnimation() {
        if (beginAnimator.getTarget() != null) {
            Object beginTarget = beginAnimator.getTarget();
            beginAnimator.cancel();
            // cancel() can run the end listener, which nulls the target, so the target is read
            // before cancelling and used to reset the translation.
            if (beginTarget instanceof View) {
                ((View) beginTarget).setTranslationX(0);
                ((View) beginTarget).setTranslationY(0);
            }
        }

        // Same handling as beginAnimator above.
        if (endAnimator.getTarget() != null) {
            Object endTarget = endAnimator.getTarget();
            endAnimator.cancel();
            if (endTarget instanceof View) {
                ((View) endTarget).setTranslationX(0);
                ((View) endTarget).setTranslationY(0);
            }
        }
    }

    /**
     * Plays the shake along translationX, picking the swing side from the key in event.
     */
    public void startHorizontalAnimation(View newView, KeyEvent event) {
        ObjectAnimator animator = createShakeAnimator(newView, true, getAnimator(event));
        if (animator != null) {
            animator.start();
        }
        Log.e("shakeUtil", "startHorizontalAnimation()");
    }

    /**
     * Plays the shake along translationY, picking the swing side from the key in event.
     */
    public void startVerticalAnimation(View newView, KeyEvent event) {
        ObjectAnimator animator = createShakeAnimator(newView, false, getAnimator(event));
        if (animator != null) {
            animator.start();
        }
        Log.e("shakeUtil", "startVerticalAnimation()");
    }


    /**
     * Implemented by a view to decide at each press whether it may shake.
     */
    public interface ShakeUI {

        boolean canShake();
    }

}
