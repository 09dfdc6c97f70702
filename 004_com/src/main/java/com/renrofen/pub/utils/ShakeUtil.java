/*
 * Shakes the focused view when a D-pad press can neither move focus nor scroll any further, as
 * feedback that an edge has been reached. checkNeedShake ignores key-up events and disabled
 * directions, and maps the key to a focus direction. It also records whether the scroll container
 * can still scroll that way, then asks FocusFinder for the next focusable view. Only when there is
 * no such view and no scroll is possible does it start the shake_x or shake_y animation on the
 * focused view. One lazily created instance is shared, and getInstance is synchronized so that
 * concurrent first calls create just one.
 */
package com.renrofen.pub.utils;

import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.renrofen.lib_single.R;

public class ShakeUtil {
    private static ShakeUtil shake;

    private ShakeUtil() {

    }

    public static synchronized ShakeUtil getInstance() {
        if (shake == null) {
            shake = new ShakeUtil();
        }
        return shake;
    }

    /**
     * Enables all four directions.
     */
    public void checkNeedShake(ViewGroup mLayout, ViewGroup mScrollView, KeyEvent event) {
        checkNeedShake(mLayout, mScrollView, event, true, true, true, true);
    }

    public void checkNeedShake(ViewGroup mLayout, ViewGroup mScrollView, KeyEvent event, boolean isEnableUP, boolean isEnableDown, boolean isEnableLEFT, boolean isEnableRight) {
        // Returning on ACTION_UP means one press is judged once, on its down event, and not a
        // second time when the key is released.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return;
        }
        if (mScrollView == null) {
            return;
        }
        // Stays -1 for keys that are not D-pad arrows and for disabled directions, which ends the
        // method at the check below.
        int direction = -1;
        boolean canScroll = false;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (!isEnableLEFT) {
                    break;
                }
                direction = View.FOCUS_LEFT;
                // A negative argument asks whether content can still scroll toward the left or
                // top, and a positive one toward the right or bottom.
                canScroll = mScrollView.canScrollHorizontally(-1);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (!isEnableRight) {
                    break;
                }
                direction = View.FOCUS_RIGHT;
                canScroll = mScrollView.canScrollHorizontally(1);
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (!isEnableUP) {
                    break;
                }
                direction = View.FOCUS_UP;
                canScroll = mScrollView.canScrollVertically(-1);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (!isEnableDown) {
                    break;
                }
                direction = View.FOCUS_DOWN;
                canScroll = mScrollView.canScrollVertically(1);
                break;
        }
        if (direction == -1) {
            return;
        }
        // horizontal moves search for the next focus inside the scroll view only
        boolean isHorizontal = (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT);
        // Horizontal searches are rooted at the scroll view, so a left or right target outside it
        // yields null and counts as an edge. Vertical searches use the wider layout, so moving up
        // or down out of the scroll view does not.
        mLayout = isHorizontal ? mScrollView : mLayout;
        if (mLayout == null) {
            return;
        }
        // Goes on only when the layout and the scroll view report the same focused view, meaning
        // focus sits inside the scroll view.
        if (mLayout.findFocus() != mScrollView.findFocus()) {
            return;
        }
        View v = FocusFinder.getInstance().findNextFocus(mLayout, mScrollView.findFocus(), direction);
        if (v == null) {
            // For example, pressing right on the last item of a row with no further view to the
            // right and no room to scroll gives null and false, so that item shakes.
            if (!canScroll && !isPlayerTag(mScrollView.findFocus())) {
                if (isHorizontal) {
                    startHorizontalAnimation(mScrollView.findFocus(), event);
                } else {
                    startVerticalAnimation(mScrollView.findFocus(), event);
                }
            }
        }
    }

    /**
     * Returns true to suppress the shake: either the tag is a String containing "player", or the
     * view implements ShakeUI and its canShake returns false.
     */
    private boolean isPlayerTag(View v) {
        if (v != null) {
            boolean c1=false;
            Object tag = v.getTag();
            if (tag instanceof String) {
                String str = (String) tag;
                if (str.contains("player")) {
                    c1 = true;
                } else {
                    c1 = false;
                }
            }

            boolean c2=true;
            if(v instanceof ShakeUI){
                c2=((ShakeUI) v).canShake();
            }

          return    c1||!c2;
        }
        return false;
    }

    /**
     * Lets a view opt out of shaking at runtime through canShake.
     */
    public interface ShakeUI{
        public boolean canShake();
    }

    /**
     * Returns null for keys other than the four D-pad arrows, and the callers then start nothing.
     */
    private Animation getAnimator(View v, KeyEvent event) {
        Animation animator = null;
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            animator = AnimationUtils.loadAnimation(v.getContext(), R.anim.shake_y);
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT  || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT ) {
            animator = AnimationUtils.loadAnimation(v.getContext(), R.anim.shake_x);
        }
        return animator;
    }

    public void startHorizontalAnimation(final View v, KeyEvent event) {
        if (v == null) {
            return;
        }

        // If an animation is already attached to the view, nothing new starts, so a held key does
        // not restart the shake on every repeat.
        if(v.getAnimation()!=null) return;
        Animation animator = getAnimator(v, event);
        if (animator != null) {
            v.startAnimation(animator);
        }
        Log.e("shakeUtil", "startHorizontalAnimation()");
    }


    /**
     * Starts shake_x without needing a key event, so callers can trigger it directly.
     */
    public void beginHorizontalAnimation(final View v) {
        if (v == null) {
            return;
        }

        if(v.getAnimation()!=null) return;
        Animation animator = AnimationUtils.loadAnimation(v.getContext(), R.anim.shake_x);
        if (animator != null) {
            v.startAnimation(animator);
        }
        Log.e("shakeUtil", "startHorizontalAnimation()");
    }

    /**
     * Starts shake_y without needing a key event.
     */
    public void beginVerticalAnimation(final View v) {
        if (v == null) {
            return;
        }

        if(v.getAnimation()!=null) return;
        Animation animator = AnimationUtils.loadAnimation(v.getContext(), R.anim.shake_y);
        if (animator != null) {
            v.startAnimation(animator);
        }
        Log.e("shakeUtil", "startHorizontalAnimation()");
    }

    public void startVerticalAnimation(final View v, KeyEvent event) {

        if (v == null) {
            return;
        }
        if(v.getAnimation()!=null) return;
        Animation animator = getAnimator(v, event);
        if (animator != null) {
            v.startAnimation(animator);
        }
        Log.e("shakeUtil", "startVerticalAnimation()");
    }

    public void stopAnimations() {
    }
}
