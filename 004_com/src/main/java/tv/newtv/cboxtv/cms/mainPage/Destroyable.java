/*
 * Contract with a single no-argument callback that an implementer runs when it is destroyed.
 */
package tv.newtv.cboxtv.cms.mainPage;

public interface Destroyable {
    /**
     * 销毁时回调该方法
     */
    void destroy();
}
