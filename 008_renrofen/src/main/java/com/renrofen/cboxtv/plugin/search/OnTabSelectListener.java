package com.renrofen.cboxtv.plugin.search;

/**
 * Told which category tab of the search results (NewTVSearchResult) became selected.
 */
public interface OnTabSelectListener {
    void onTabSelected(int number);
}
