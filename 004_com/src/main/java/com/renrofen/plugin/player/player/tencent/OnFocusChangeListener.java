package com.renrofen.plugin.player.player.tencent;

import android.view.View;

/**
 * Told when an item of a selection list gets or loses the focus: its position and view.
 */
public interface OnFocusChangeListener {
    void onFocusChange(int position, View view, boolean hasFocus);
}
