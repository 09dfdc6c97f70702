/*
 * When a D-pad key is pressed on a scroll container, decides whether focus is stuck at an enabled
 * edge and, if so, makes the focused view bounce along that key's axis. shakeOnKey filters the
 * event, selectShakeAnimator picks one of two shared animators by direction, and prepareShake
 * stops and resets any running shake, retargets the chosen animator and returns it to be started.
 * The two animators are shared state owned by the singleton, so only one view shakes at a time.
 * The end listener clears the target, which lets the same view shake again on a later press.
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

@SuppressWarnings("WeakerAccess")
public class ShakeHelper {
    /**
     * Created lazily on first request; the second null check inside the lock stops two threads
     * from each building one.
     */
    private static ShakeHelper instance;

    /**
     * The key frames 0, 25, -25, 10, -10, 5, -5, 0 form a decaying swing that ends back at 0. The
     * positive animator first moves toward positive offset and the negative one the reverse. The
     * translationY name given here is replaced on every use.
     */
    private ObjectAnimator positiveShake;
    private ObjectAnimator negativeShake;

    public static ShakeHelper getInstance() {
        if (instance == null) {
            synchronized (ShakeHelper.class) {
                if (instance == null) {
                    instance = new ShakeHelper();
                }
            }
        }
        return instance;
    }

    private ShakeHelper() {
        negativeShake = ObjectAnimator.ofFloat(null, "translationY", 0, -25, 25, -10, 10, -5, 5, 0);
        negativeShake.setInterpolator(new LinearInterpolator());
        negativeShake.setDuration(500);
        positiveShake = ObjectAnimator.ofFloat(null, "translationY", 0, 25, -25, 10, -10, 5, -5, 0);
        positiveShake.setInterpolator(new LinearInterpolator());
        positiveShake.setDuration(500);
    }

    /**
     * The four flags enable shaking per edge. A disabled direction, or any key other than the four
     * D-pad arrows, leaves the direction at -1 and returns with no effect. Every action except
     * ACTION_UP is handled, so held-key repeats are processed too.
     */
    public final void shakeOnKey(ViewGroup root, ViewGroup scrollView, KeyEvent event,
                                 boolean top, boolean bottom, boolean left, boolean right) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return;
        }
        if (scrollView == null) {
            return;
        }
        boolean canScroll = false;
        int whichDirection = -1;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (top) {
                    // canScrollVertically(-1) asks whether content can still move up. If it can,
                    // the key will scroll, so no shake is needed at that edge.
                    canScroll = scrollView.canScrollVertically(-1);
                    whichDirection = View.FOCUS_UP;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (bottom) {
                    canScroll = scrollView.canScrollVertically(1);
                    whichDirection = View.FOCUS_DOWN;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (left) {
                    canScroll = scrollView.canScrollHorizontally(-1);
                    whichDirection = View.FOCUS_LEFT;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (right) {
                    canScroll = scrollView.canScrollHorizontally(1);
                    whichDirection = View.FOCUS_RIGHT;
                }
                break;
        }
        if (whichDirection == -1) {
            return;
        }
        final boolean isHorizontal = whichDirection == View.FOCUS_LEFT || whichDirection == View.FOCUS_RIGHT;
        // Horizontal moves search for the next focus only inside the scroll container, while
        // vertical moves search the whole root. So a view above or below the container still
        // counts as somewhere focus can go.
        ViewGroup current = isHorizontal ? scrollView : root;
        if (current == null) {
            return;
        }
        // Requires the root's focused view to be the one inside the scroll container, so keys
        // pressed while focus is elsewhere are ignored.
        if (current.findFocus() != scrollView.findFocus()) {
            return;
        }
        // If a neighbour exists in that direction, or the content can still scroll, the key has
        // somewhere to go and nothing shakes.
        if (FocusFinder.getInstance().findNextFocus(current, scrollView.findFocus(), whichDirection) != null
                || canScroll) {
            return;
        }
        View focused = scrollView.findFocus();
        // The opt-outs: a String tag containing "player", or a Shakeable returning false.
        if (focused != null) {
            Object tag = focused.getTag();
            boolean isPlayer = tag instanceof String && ((String) tag).contains("player");
            boolean isShakeable = true;
            if (focused instanceof Shakeable) {
                isShakeable = ((Shakeable) focused).isShakeable();
            }
            if (isPlayer || !isShakeable) {
                return;
            }
        }

        if (isHorizontal) {
            ObjectAnimator shake = prepareShake(scrollView.findFocus(), true, selectShakeAnimator(event));
            if (shake != null) {
                shake.start();
            }
            Log.e("shakeUtil", "startHorizontalAnimation()");
        } else {
            ObjectAnimator shake = prepareShake(scrollView.findFocus(), false, selectShakeAnimator(event));
            if (shake != null) {
                shake.start();
            }
            Log.e("shakeUtil", "startVerticalAnimation()");
        }
    }

    /**
     * UP and LEFT pick the negative animator, DOWN and RIGHT the positive one; any other key gives
     * null, which prepareShake turns into null.
     */
    private ObjectAnimator selectShakeAnimator(KeyEvent event) {
        ObjectAnimator selected = null;
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            selected = negativeShake;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            selected = positiveShake;
        }
        return selected;
    }

    @Nullable
    private ObjectAnimator prepareShake(View target, boolean isHorizontal, ObjectAnimator shake) {
        if (target == null || shake == null) {
            return null;
        }
        // The target stays set until the shake ends, so a repeat key on a view that is already
        // shaking returns null rather than restarting it.
        if (shake.getTarget() == target) {
            return null;
        }
        String prop = isHorizontal ? "translationX" : "translationY";
        // Cancelling leaves a view at whatever offset it had reached, so both translations are
        // reset to 0 before the animators are reused.
        if (negativeShake.getTarget() != null) {
            Object negativeTarget = negativeShake.getTarget();
            negativeShake.cancel();
            if (negativeTarget instanceof View) {
                ((View) negativeTarget).setTranslationX(0);
                ((View) negativeTarget).setTranslationY(0);
            }
        }
        if (positiveShake.getTarget() != null) {
            Object positiveTarget = positiveShake.getTarget();
            positiveShake.cancel();
            if (positiveTarget instanceof View) {
                ((View) positiveTarget).setTranslationX(0);
                ((View) positiveTarget).setTranslationY(0);
            }
        }
        shake.setTarget(target);
        // The property is set per call, so one animator serves both axes.
        shake.setPropertyName(prop);
        // Clearing first keeps listeners from piling up, since the same animator instance is
        // reused on every shake.
        shake.removeAllListeners();
        shake.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Dropping the target on end lets the same view pass the same-target check at the
                // next edge press.
                animation.setTarget(null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        return shake;
    }

    /**
     * A focused view implements this to return false and opt out of shaking.
     */
    public interface Shakeable {
        boolean isShakeable();
    }
}
