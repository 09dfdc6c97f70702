/*
 * Wraps click handling so that onMultipleClick runs only when enough time has passed since the
 * previous accepted click.
 */
package tv.newtv.cboxtv;

import android.view.View;

/**
 * 防抖动点击事件监听器
 *
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

  private int DEFAULT_CLICK_DURATION;
  private long lastClickTime;

  /**
   * 距上次有效点击超过间隔时间时会触发这个事件
   *
   * @param view 点击事件触发的view对象
   */
  protected abstract void onMultipleClick(View view);

  public DebouncedClickListener() {
    DEFAULT_CLICK_DURATION = 500;
  }

  DebouncedClickListener(int clickTime) {
    DEFAULT_CLICK_DURATION = clickTime;
  }

  @Override
  public void onClick(View view) {
    long currentTime = System.currentTimeMillis();
    // Only accepted clicks move lastClickTime. With the 500 ms default, clicks at 1000, 1300 and
    // 1600 ms fire at 1000 and 1600, because 1300 is only 300 ms after the last accepted click.
    if (currentTime - lastClickTime >= DEFAULT_CLICK_DURATION) {//超过第二次点击时间
      lastClickTime = currentTime;
      onMultipleClick(view);
    }
  }
}
