/*
 * Holds the action strings and extra keys for the app's local broadcasts, several of which
 * MenuJumper sends; ACTION_NAV_ID serves both as an action and as the extra key carrying the id.
 */
package tv.newtv.cboxtv;

public final class MainAction {
  public static final String ACTION_NAV_TOP = "com.renrofen.nav.top";
  public static final String ACTION_NAV_DEFAULT = "com.renrofen.nav.default";
  public static final String ACTION_NAV_ID ="com.renrofen.nav.id";
  public static final String ACTION_LIST_POSITION_CHANGE ="com.renrofen.list.position.change";
  public static final String ACTION_PAGE_LIST_TO_TOP ="com.renrofen.page.list.top";
  public static final String ACTION_FRAGMENT_NAV_CHANGE ="com.renrofen.fragment.nav.change";
  /**
   * These two are extra keys, not actions.
   */
  public static final String ACTION_PARAM_LEVEL = "level";
  public static final String ACTION_PARAM_ID = "id";
  public static final String ACTION_RESET_FROM_OUTER ="com.renrofen.reset.outer";
  public static final String ACTION_OUTER_LIST_POSITION_CHANGE ="com.renrofen.outer.list.position.change";
}
