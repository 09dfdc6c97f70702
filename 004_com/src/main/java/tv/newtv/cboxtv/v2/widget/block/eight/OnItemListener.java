/*
 * Contract for reporting which program was clicked, with its index and a click type, and which
 * program gained or lost focus.
 */
package tv.newtv.cboxtv.v2.widget.block.eight;

public interface OnItemListener {

    void onItemClick(Object program, int programIndex, int clickType);

    void onFocusChange(Object program, int programIndex, boolean hasFocus);
}
