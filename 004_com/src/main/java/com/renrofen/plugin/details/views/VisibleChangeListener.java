/*
 * Callback that receives a view together with an integer position.
 */
package com.renrofen.plugin.details.views;

import android.view.View;

public interface VisibleChangeListener {
    void onChange(View v, int position);
}
