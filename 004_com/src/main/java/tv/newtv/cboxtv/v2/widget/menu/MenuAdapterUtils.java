/*
 * Stateless final holder for a static item-count helper that takes a MenuAdapter.
 */
package tv.newtv.cboxtv.v2.widget.menu;

public final class MenuAdapterUtils {
    public static int getItemCount(MenuAdapter adapter) {
        return 0;
    }
}
