/*
 * An Observer that can also report whether it currently holds focus.
 */
package tv.newtv.cboxtv.v2.widget.menu;

import java.util.Observer;

public interface MenuFocusObserver extends Observer {
    boolean hasFocus();
}
