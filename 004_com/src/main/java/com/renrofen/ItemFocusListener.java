/*
 * Callback given the view that gained focus and its position index.
 */
package com.renrofen;

import android.view.View;

public interface ItemFocusListener {

    void onItemFocused(View v, int index);
}
