package com.renrofen.libs.widget;

/**
 * Told by NewTvRecycleView when it has placed the default focus.
 */
public interface DefaultFocusListener {
    void onFocused(boolean isUpdate);
}
