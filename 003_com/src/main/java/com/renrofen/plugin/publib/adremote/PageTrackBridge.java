/*
 * Binder stub that lets other processes drive page and event tracking. Each method does no work of
 * its own and forwards to one method of the YswUmLogUtils singleton, which holds any tracking
 * state. Most of these calls pass c.b first and null last.
 */
package com.renrofen.plugin.publib.adremote;

import com.renrofen.plugin.publib.YmLogRemote2;
import com.renrofen.plugin.publib.util.YswUmLogUtils;
import com.qihoo360.replugin.c;

import java.util.Map;

public final class PageTrackBridge extends YmLogRemote2.Stub {
    /**
     * flush reaches onResume of the helper, and onResume3 reaches onPause.
     */
    @Override
    public final void flush() {
        YswUmLogUtils.getInstance().onResume(c.b, null);
    }

    @Override
    public final void onResume3() {
        YswUmLogUtils.getInstance().onPause(c.b, null);
    }

    /**
     * Begins a page with its name, spm and property map. startPage and endPage below call
     * onPageStart and onPageEnd without c.b.
     */
    @Override
    public final void logEventWithParams(String pageName, String spm, Map properties) {
        YswUmLogUtils.getInstance().pageBegin(c.b, pageName, spm, properties);
    }

    @Override
    public final void startPage(String pageName) {
        YswUmLogUtils.getInstance().onPageStart(pageName, null);
    }

    @Override
    public final void endPage(String pageName) {
        YswUmLogUtils.getInstance().onPageEnd(pageName, null);
    }

    /**
     * setPageName updates the current spm, and setSessionId updates the current page name.
     */
    @Override
    public final void setPageName(String spm) {
        YswUmLogUtils.getInstance().updateCurSpm(c.b, spm, null);
    }

    @Override
    public final void setSessionId(String pageName) {
        YswUmLogUtils.getInstance().updateCurPageName(c.b, pageName, null);
    }

    /**
     * logEventMap sets properties on the named page, setCommonParams passes properties for the
     * next page, and logPageWithParams sends a custom event under eventId.
     */
    @Override
    public final void logEventMap(String pageName, Map properties) {
        YswUmLogUtils.getInstance().setPageProperty(c.b, pageName, properties);
    }

    @Override
    public final void setCommonParams(Map properties) {
        YswUmLogUtils.getInstance().updateNextPageProperties(properties);
    }

    @Override
    public final void logPageWithParams(String eventId, Map params) {
        YswUmLogUtils.getInstance().customEvent(c.b, eventId, params);
    }

    /**
     * onPause3, startSession and endSession reach detachWebView, h5PageOnResume and h5PageOnPause,
     * and pass only null.
     */
    @Override
    public final void onPause3() {
        YswUmLogUtils.getInstance().detachWebView(null);
    }

    @Override
    public final void startSession() {
        YswUmLogUtils.getInstance().h5PageOnResume(null);
    }

    @Override
    public final void endSession() {
        YswUmLogUtils.getInstance().h5PageOnPause(null);
    }

    /**
     * clearParams ends the page, enableLogging reaches onKillProcess, and disableLogging forces
     * the session to end.
     */
    @Override
    public final void clearParams() {
        YswUmLogUtils.getInstance().pageEnd(c.b, null);
    }

    @Override
    public final void enableLogging() {
        YswUmLogUtils.getInstance().onKillProcess(c.b, null);
    }

    @Override
    public final void disableLogging() {
        YswUmLogUtils.getInstance().forceEndSession(null);
    }

    @Override
    public final void setUserProperty(String pageName, String spm) {
        YswUmLogUtils.getInstance().beginMineCommonPage(c.b, pageName, spm, null);
    }

    @Override
    public final void resetCounters() {
        YswUmLogUtils.getInstance().pausePageEnd(c.b, null);
    }

    /**
     * logError signs a profile in with userId, and flushPending signs it off.
     */
    @Override
    public final void logError(String userId) {
        YswUmLogUtils.getInstance().onProfileSignIn(userId, null);
    }

    @Override
    public final void flushPending() {
        YswUmLogUtils.getInstance().onProfileSignOff(null);
    }
}
