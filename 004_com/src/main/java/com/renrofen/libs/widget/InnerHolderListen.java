/*
 * Package-internal callbacks from view holders for clicks, focus changes and selection updates.
 */
package com.renrofen.libs.widget;

import android.view.View;

interface InnerHolderListen {

    void onClick(int pos);

    void onFocusChange(int pos, View view, boolean hasFocus);

    boolean updateSelect(int pos);
}
