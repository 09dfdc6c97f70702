/*
 * Contract giving a first view to focus, a content UUID string, and boolean back-press and
 * key-event handlers.
 */
package com.renrofen.libs;

import android.view.KeyEvent;
import android.view.View;

public interface XBaseFragment {
    View getFirstFocusView();

    String getContentUUID();

    boolean isNoTopView();

    boolean onBackPressed();

    boolean dispatchKeyEvent(KeyEvent event);
}
