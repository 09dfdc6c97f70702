/*
 * Callback that passes on a container view together with an int visibility value.
 */
package com.renrofen.plugin.details.views;

import android.view.View;

/**
 * 描述：可见性监听器
 */
public interface VisibleListener {
    void onChange(View container, int visibility);
}
