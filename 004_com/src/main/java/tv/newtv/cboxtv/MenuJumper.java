/*
 * Sends navigation and focus requests as local broadcasts through LocalBroadcastManager, using the
 * application context from MainPageApplication. The static mListPosition remembers the last list
 * position broadcast, so focusToPagePosition skips repeats, while toLevel and focusToMenuBar reset
 * it to 0. All position messages use ACTION_LIST_POSITION_CHANGE, with the position in the
 * "position" extra.
 */
package tv.newtv.cboxtv;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public final class MenuJumper {
  public static void toLevel(int level) {
    Intent intent = new Intent(MainAction.ACTION_NAV_TOP);
    intent.putExtra(MainAction.ACTION_PARAM_LEVEL, level);
    // Resets the tracked position, so a later focusToPagePosition(0) is skipped as a repeat.
    mListPosition = 0;
    LocalBroadcastManager.getInstance(MainPageApplication.getContext()).sendBroadcast(intent);
  }

  public static void toDefaultPage() {
    Intent intent = new Intent(MainAction.ACTION_NAV_DEFAULT);
    LocalBroadcastManager.getInstance(MainPageApplication.getContext()).sendBroadcast(intent);
  }

  /**
   * 广播指定层级的导航id
   */
  public static void notifyId(int level, String id) {
    Intent intent = new Intent(MainAction.ACTION_NAV_ID);
    intent.putExtra(MainAction.ACTION_PARAM_LEVEL, level);
    // The action string doubles as the extra key for the id.
    intent.putExtra(MainAction.ACTION_NAV_ID, id);
    LocalBroadcastManager.getInstance(MainPageApplication.getContext()).sendBroadcast(intent);
  }

  /**
   * Shared by every caller in the process; it starts at 0.
   */
  private static int mListPosition;
  public static void focusToMenuBar() {
    Intent intent = new Intent();
    mListPosition = 0;
    intent.setAction(MainAction.ACTION_LIST_POSITION_CHANGE);
    intent.putExtra("position", 0);
    LocalBroadcastManager.getInstance(MainPageApplication.getContext()).sendBroadcast(intent);
  }

  public static void blcckPosterFocusToPagePosition(int position) {
    // Sends only while the tracked position is 0 and never updates it, so repeated calls each
    // send. After focusToPagePosition(3), this call is dropped until focusToMenuBar resets the
    // position to 0.
    if (mListPosition == 0) {
      Intent intent = new Intent();
      intent.setAction(MainAction.ACTION_LIST_POSITION_CHANGE);
      intent.putExtra("position", position);
      LocalBroadcastManager.getInstance(MainPageApplication.getContext()).sendBroadcast(intent);
    }
  }

  public static void focusToPagePosition(int position) {
    // Example: calls with 3, 3 and 5 send 3, skip the second call, then send 5.
    if (position != mListPosition) {
      Intent intent = new Intent();
      mListPosition = position;
      intent.setAction(MainAction.ACTION_LIST_POSITION_CHANGE);
      intent.putExtra("position", position);
      LocalBroadcastManager.getInstance(MainPageApplication.getContext()).sendBroadcast(intent);
    }
  }

  public static void notifySecondMenuHidden(boolean isHidden) {
    Intent intent = new Intent();
    intent.setAction(MainAction.ACTION_FRAGMENT_NAV_CHANGE);
    intent.putExtra("hidden", isHidden);
    LocalBroadcastManager.getInstance(MainPageApplication.getContext()).sendBroadcast(intent);
  }
}
