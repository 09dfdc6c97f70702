package com.renrofen.cboxtv.plugin.search.view;

/**
 * Called when a result list hands the focus back to the search panel (CommonFragment.onBackOrUp).
 */
public interface OnRequestFocusListener {
    void onRequestFocus();
}
