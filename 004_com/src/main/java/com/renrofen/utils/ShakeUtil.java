/*
 * Plays a short shake animation on a focused view when a D-pad press can neither move focus nor
 * scroll further. shakeOnFocusEdge and its flag variants map the key through SystemConfig's key
 * mapper and ask the scroll container and FocusFinder for a next target. Only when neither exists
 * do they pass the focused view to startKeyHorizontalShake or startKeyVerticalShake. Those
 * methods, like the direct startHorizontalShake and startVerticalShake, skip views that already
 * have an animation or that refuse through Shakeable. A parent can veto a shake through
 * ShakeParent, and every call goes through one lazily created synchronized instance.
 */
package com.renrofen.utils;

import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.renrofen.R;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.log.TvLogHelper;

/**
 * <p>view shake function util</p>
 */
public class ShakeUtil {
  private static ShakeUtil instance;

  private ShakeUtil() {
  }

  /**
   * The animation is chosen from the mapped key code: up and down give shake_y, left and right
   * give shake_x, and any other key returns null so no animation starts.
   */
  private Animation getShakeAnimation(View view, KeyEvent event) {
    int ck = SystemConfig.getKeyMapperInstance().getKeyMapper(event);
    Animation shakeAnimation = null;
    switch (ck) {
      case KeyEvent.KEYCODE_DPAD_UP:
      case KeyEvent.KEYCODE_DPAD_DOWN:
        shakeAnimation = AnimationUtils.loadAnimation(view.getContext(),
                R.anim.shake_y);
        break;
      case KeyEvent.KEYCODE_DPAD_LEFT:
      case KeyEvent.KEYCODE_DPAD_RIGHT:
        shakeAnimation = AnimationUtils.loadAnimation(view.getContext(),
                R.anim.shake_x);
        break;
        default:
    }

    return shakeAnimation;
  }

  public static synchronized ShakeUtil getInstance() {
    if (instance == null) {
      instance = new ShakeUtil();
    }
    return instance;
  }

  public void reset() {
  }

  /**
   * 启动横向抖动（推荐）
   */
  public void startHorizontalShake(View view) {
    if (view != null) {
      // A view that already has an animation attached is left alone, so holding or repeating a key
      // does not restart the shake midway.
      if (view.getAnimation() == null) {

        if (view instanceof Shakeable) {
          if (!((Shakeable) view).canShake()) {
            return;
          }
        }

        Animation shakeAnimation = AnimationUtils.loadAnimation(view.getContext(),
                R.anim.shake_x);
        if (shakeAnimation != null) {
          view.startAnimation(shakeAnimation);
        }
        TvLogHelper.error("shakeUtil", "startHorizontalAnimation()");
      }
    }
  }

  /**
   * 启动垂直方向抖动（不推荐，尽量使用横向抖动）
   */
  public void startVerticalShake(View view) {
    if (view != null) {
      if (view.getAnimation() == null) {

        if (view instanceof Shakeable) {
          if (!((Shakeable) view).canShake()) {
            return;
          }
        }

        Animation shakeAnimation = AnimationUtils.loadAnimation(view.getContext(),
                R.anim.shake_y);
        if (shakeAnimation != null) {
          view.startAnimation(shakeAnimation);
        }
        TvLogHelper.error("shakeUtil", "startHorizontalAnimation()");
      }
    }
  }

  /**
   * 通过viewGroup 的检验 默认开启所有方向抖动
   * @param container 容器
   * @param scrollView 具有滚动功能的容器
   * @param key 按键
   */
  public void shakeOnFocusEdge(ViewGroup container, ViewGroup scrollView, KeyEvent key) {
    // Enables all four directions and treats the key as not yet consumed, so the deepest focused
    // view shakes; the boolean result is dropped.
    shakeOnFocusEdgeWithFlags(container, scrollView, key, true, true, true, true);
  }

  public boolean shakeOnFocusEdgeWithFlags(ViewGroup container, ViewGroup scrollView, KeyEvent key,
                                           boolean shakeTop, boolean shakeBottom,
                                           boolean shakeLeft, boolean shakeRight) {
    return shakeOnFocusEdgeWithOptions(container, scrollView, key, shakeTop, shakeBottom,
            shakeLeft, shakeRight, false);
  }

  /**
   * Returns true only when it started a shake. The four flags switch off single directions, and
   * hasConsumedKeyEvent makes scrollView's direct focused child shake instead of the deepest
   * focused view.
   */
  public boolean shakeOnFocusEdgeWithOptions(ViewGroup container, ViewGroup scrollView, KeyEvent key,
                                             boolean shakeTop, boolean shakeBottom,
                                             boolean shakeLeft, boolean shakeRight,
                                             boolean hasConsumedKeyEvent) {
    // Only non-up actions go on, so a press shakes on the way down and not again on release.
    if (key.getAction() == KeyEvent.ACTION_UP) {
      return false;
    }
    if (scrollView == null) {
      return false;
    }
    // dirction stays -1 when the key is not a D-pad direction or its flag is off, and the method
    // then returns false below.
    int dirction = -1;
    boolean horizontal = false;
    boolean checkScroll = false;

    switch (SystemConfig.getKeyMapperInstance().getKeyMapper(key)) {
      case KeyEvent.KEYCODE_DPAD_UP:
        if (shakeTop) {
          // checkScroll records whether scrollView can still move that way (-1 for up or left, 1
          // for down or right); if it can, the press scrolls and no shake happens.
          checkScroll = scrollView.canScrollVertically(-1);
          dirction = View.FOCUS_UP;
        }
        break;

      case KeyEvent.KEYCODE_DPAD_DOWN:
        if (shakeBottom) {
          checkScroll = scrollView.canScrollVertically(1);
          dirction = View.FOCUS_DOWN;
        }
        break;

      case KeyEvent.KEYCODE_DPAD_LEFT:
        if (shakeLeft) {
          checkScroll = scrollView.canScrollHorizontally(-1);
          dirction = View.FOCUS_LEFT;
        }
        break;

      case KeyEvent.KEYCODE_DPAD_RIGHT:
        if (shakeRight) {
          checkScroll = scrollView.canScrollHorizontally(1);
          dirction = View.FOCUS_RIGHT;
        }
        break;
    }

    if (dirction != -1) {
      horizontal = dirction == View.FOCUS_LEFT || dirction == View.FOCUS_RIGHT;
    } else {
      return false;
    }

    //根据是横向还是纵向取不同的父容器
    if (horizontal) {
      // For left and right the focus search runs inside scrollView itself; for up and down it runs
      // in the wider container passed in.
      container = scrollView;
    }

    if (container == null) {
      return false;
    }

    //查询焦点是否在这个父容器中
    if (container.findFocus() != scrollView.findFocus()) {
      return false;
    }

    // Example: for DPAD_RIGHT with shakeRight set, if scrollView cannot scroll right and no
    // focusable view lies to the right, this is null and checkScroll is false. A horizontal shake
    // then starts and the method returns true.
    View nextFocusSibling = FocusFinder.getInstance().findNextFocus(container,
            scrollView.findFocus(), dirction);
    if (nextFocusSibling == null && !checkScroll) {
      if (isShakeBlocked(scrollView.findFocus())) {
        return false;
      }

      if (interruptParentShake(scrollView.findFocus(), key)) {
        return false;
      }

      if (horizontal) {
        // The axis still comes from the key inside getShakeAnimation; horizontal here only picks
        // which start method is called.
        startKeyHorizontalShake(hasConsumedKeyEvent ? scrollView.getFocusedChild() :
                scrollView.findFocus(), key);
      } else {
        startKeyVerticalShake(hasConsumedKeyEvent ? scrollView.getFocusedChild() :
                scrollView.findFocus(), key);
      }
      return true;
    }

    return false;
  }

  private boolean interruptParentShake(View v, KeyEvent event) {
    if (v != null && v.getParent() instanceof ShakeParent) {
      return ((ShakeParent) v.getParent()).interruptCheckNeedShake(event);
    }
    return false;
  }

  /**
   * Null counts as not blocked; a String tag containing "player", or a Shakeable whose canShake is
   * false, counts as blocked.
   */
  private boolean isShakeBlocked(View v) {
    if (v == null) {
      return false;
    }
    boolean isBlocked = false;
    boolean isPlayer = false;
    if (v.getTag() instanceof String) {
      isPlayer = ((String) v.getTag()).contains("player");
    }
    if (v instanceof Shakeable) {
      isBlocked = !((Shakeable) v).canShake();
    }
    return isPlayer || isBlocked;
  }

  /**
   * 根据按键方向启动横向抖动
   */
  public void startKeyHorizontalShake(View view, KeyEvent event) {
    if (view != null) {
      if (view.getAnimation() == null) {

        if (view instanceof Shakeable) {
          if (!((Shakeable) view).canShake()) {
            return;
          }
        }

        Animation shakeAnimation = getShakeAnimation(view, event);
        if (shakeAnimation != null) {
          view.startAnimation(shakeAnimation);
        }
        TvLogHelper.error("shakeUtil", "startHorizontalAnimation()");
      }
    }
  }

  /**
   * 根据按键方向启动垂直方向抖动
   */
  public void startKeyVerticalShake(View view, KeyEvent event) {
    if (view != null) {
      if (view.getAnimation() == null) {
        if (view instanceof Shakeable) {
          if (!((Shakeable) view).canShake()) {
            return;
          }
        }

        Animation shakeAnimation = getShakeAnimation(view, event);
        if (shakeAnimation != null) {
          view.startAnimation(shakeAnimation);
        }
        TvLogHelper.error("shakeUtil", "startVerticalAnimation()");
      }
    }
  }


  /**
   * Implemented by a direct parent of the focused view; in this class only interruptCheckNeedShake
   * is called, and returning true suppresses the shake for that key.
   */
  public interface ShakeParent {
    boolean interruptOuterKeyEvent(KeyEvent event);

    void setAllowInnerHandleKeyEvent(KeyEvent event, boolean allowInner);

    boolean interruptCheckNeedShake(KeyEvent event);
  }

  public interface Shakeable {
    boolean canShake();
  }
}
