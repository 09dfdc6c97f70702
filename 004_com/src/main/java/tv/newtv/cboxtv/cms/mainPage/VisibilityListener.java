/*
 * Single callback that receives a change in visibility as a boolean.
 */
package tv.newtv.cboxtv.cms.mainPage;

public interface VisibilityListener {
    void onVisibilityChanged(boolean visibility);
}
