/*
 * Callback contract for binding an item, selection changes with the previous position, and holder
 * focus changes.
 */
package com.renrofen.plugin.special.fragment;

interface ProgramAdapterListener<T,VH> {
    void bindItem(int position, T program, VH holder);
    void onSelectionChanged(int position, int previousPosition);
    void onFocusChange(VH vh,boolean hasFocus);
}
