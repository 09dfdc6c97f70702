package com.renrofen.base.webview.js;

import com.renrofen.base.webview.XxWebWindow;

/**
 * A JavaScript object of a web window: it is told the window it was added to.
 */
public interface WebWindowJS {

    void setWebWindow(XxWebWindow webWindow);
}
