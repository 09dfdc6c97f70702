/*
 * Plays a short shake animation on the focused view when a D-pad press cannot move focus any
 * further inside a scrolling container. shakeOnKey decides whether focus sits at the border,
 * selectAnimator picks one of two animators by key, and prepareShake resets whichever view either
 * animator last moved, then retargets the chosen one. The singleton holds only these two
 * animators, reused for every shake, so all calls share their target and property state.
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

public class ShakeUtil2 {

  private static ShakeUtil2 instance;
  private ObjectAnimator upShakeAnimator;

  public static ShakeUtil2 getInstance() {
    if (instance == null) {
      synchronized (ShakeUtil2.class) {
        if (instance == null) {
          instance = new ShakeUtil2();
        }
      }
    }
    return instance;
  }

  private ObjectAnimator downShakeAnimator;

  private ShakeUtil2() {
    // The keyframes swing 25 px one way and then the other, decay through 10 and 5, and end at 0,
    // so the view returns to rest; 500 ms over 7 linear segments is about 71 ms per segment.
    upShakeAnimator = ObjectAnimator.ofFloat(null, "translationY",
        0.0F, -25.0F, 25.0F, -10.0F, 10.0F, -5.0F, 5.0F, 0.0F);
    upShakeAnimator.setInterpolator(new LinearInterpolator());
    upShakeAnimator.setDuration(500);
    // Mirror of the up animator with a positive first swing, used for DOWN and RIGHT.
    downShakeAnimator = ObjectAnimator.ofFloat(null, "translationY",
        0.0F, 25.0F, -25.0F, 10.0F, -10.0F, 5.0F, -5.0F, 0.0F);
    downShakeAnimator.setInterpolator(new LinearInterpolator());
    downShakeAnimator.setDuration(500);
  }

  public final void shakeOnKey(ViewGroup root, ViewGroup scrollOf, KeyEvent event) {
    // Key releases are ignored, and without a scroll container there is nothing to test.
    if (event.getAction() == KeyEvent.ACTION_UP || scrollOf == null) {
      return;
    }
    boolean isBorder = false;
    int direction = -1;
    switch (event.getKeyCode()) {
      case KeyEvent.KEYCODE_DPAD_UP:
        // canScrollVertically(-1) being false means the container cannot scroll further up.
        isBorder = !scrollOf.canScrollVertically(-1);
        direction = View.FOCUS_UP;
        break;
      case KeyEvent.KEYCODE_DPAD_DOWN:
        isBorder = !scrollOf.canScrollVertically(1);
        direction = View.FOCUS_DOWN;
        break;
      case KeyEvent.KEYCODE_DPAD_LEFT:
        isBorder = !scrollOf.canScrollHorizontally(-1);
        direction = View.FOCUS_LEFT;
        break;
      case KeyEvent.KEYCODE_DPAD_RIGHT:
        isBorder = !scrollOf.canScrollHorizontally(1);
        direction = View.FOCUS_RIGHT;
        break;
      // Other keys leave direction at -1, so nothing happens.
      default:
        break;
    }
    if (direction != -1) {
      // 是否是横向移动焦点
      boolean skipOf = (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT);
      // Horizontal searches stay inside scrollOf, while vertical searches run from root, so a
      // vertical move that can leave the container for another view does not shake.
      ViewGroup finderRoot = skipOf ? scrollOf : root;
      // Shakes only if all three hold: the finder root's focused view is the container's focused
      // view, FocusFinder finds no next view that way, and the container cannot scroll that way.
      // For example, DOWN at the bottom of a list with nothing focusable below under root passes.
      if (finderRoot != null && (finderRoot.findFocus() == scrollOf.findFocus()) && (FocusFinder
          .getInstance().findNextFocus(finderRoot, scrollOf.findFocus(), direction) == null) && (
          isBorder
      )) {
        View focusView = scrollOf.findFocus();
        boolean isStrict = false;
        // Views tagged with a string containing "player", or Shakeable views returning false,
        // never shake.
        if (focusView != null) {
          Object tag = focusView.getTag();
          boolean isPlayer = false;
          if (tag instanceof String) {
            isPlayer = ((String) tag).contains("player");
          }
          boolean canShake;
          if (focusView instanceof Shakeable) {
            canShake = ((Shakeable) focusView).canShake();
          } else {
            canShake = true;
          }
          isStrict = isPlayer || !canShake;
        }
        if (!isStrict) {
          // Horizontal moves animate translationX and vertical ones translationY; UP and LEFT use
          // the up animator, DOWN and RIGHT the down one.
          if (skipOf) {
            ObjectAnimator animator = prepareShake(scrollOf.findFocus(), true,
                selectAnimator(event));
            if (animator != null) {
              animator.start();
            }
            Log.e("shakeUtil", "startHorizontalAnimation()");
          } else {
            // 竖直移动焦点
            ObjectAnimator animator = prepareShake(scrollOf.findFocus(), false,
                selectAnimator(event));
            if (animator != null) {
              animator.start();
            }
            Log.e("shakeUtil", "startVerticalAnimation()");
          }
        }

      }
    }


  }


  private ObjectAnimator selectAnimator(KeyEvent event) {

    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent
        .KEYCODE_DPAD_LEFT) {
      return upShakeAnimator;
    }

    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent
        .KEYCODE_DPAD_RIGHT) {
      return downShakeAnimator;
    }

    // Any other key yields null, which prepareShake turns into no animation.
    return null;
  }

  /**
   * 复用同一个
   */
  @Nullable
  private ObjectAnimator prepareShake(final View shakeOf, boolean horizontal,
      ObjectAnimator animator) {

    if (shakeOf == null || animator == null) {
      return null;
    }
    // A view that is still the target of the chosen animator is mid-shake, so a repeated press
    // does not restart it.
    if (animator.getTarget() == shakeOf) {
      // 正在播放
      return null;
    }

    String shake = horizontal ? "translationX" : "translationY";
    // Both shared animators are stopped and their last views' translations zeroed before reuse, so
    // an interrupted view is not left displaced and only one view shakes at a time.
    if (upShakeAnimator.getTarget() != null) {
      Object upTarget = upShakeAnimator.getTarget();
      upShakeAnimator.cancel();
      if (upTarget instanceof View) {
        ((View) upTarget).setTranslationX(0.0F);
        ((View) upTarget).setTranslationY(0.0F);
      }
    }
    if (downShakeAnimator.getTarget() != null) {
      Object downTarget = downShakeAnimator.getTarget();
      downShakeAnimator.cancel();
      if (downTarget instanceof View) {
        ((View) downTarget).setTranslationX(0.0F);
        ((View) downTarget).setTranslationY(0.0F);
      }
    }
    animator.setTarget(shakeOf);
    // Reset on every call because the same animator may drive translationX after a LEFT press and
    // translationY after an UP press.
    animator.setPropertyName(shake);
    // Earlier listeners are dropped so only one is attached; clearing the target on end lets the
    // same view shake again on its next border press.
    animator.removeAllListeners();
    animator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {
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
   * Views that do not implement this may always shake unless their tag marks them as a player.
   */
  public interface Shakeable {

    boolean canShake();
  }
}
