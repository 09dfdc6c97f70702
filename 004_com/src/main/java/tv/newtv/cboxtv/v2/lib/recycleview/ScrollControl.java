/*
 * Lets a caller turn vertical and horizontal scrolling on or off independently.
 */
package tv.newtv.cboxtv.v2.lib.recycleview;

public interface ScrollControl {
    public void setVerticalScrollEnabled(boolean verticalScrollEnabled);
    public void setHorizontalScrollEnabled(boolean horizontalScrollEnabled);
}
