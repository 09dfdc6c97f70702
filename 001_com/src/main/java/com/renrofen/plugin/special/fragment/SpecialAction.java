/*
 * Callbacks a list reports for selection changes, item clicks and focus changes.
 */
package com.renrofen.plugin.special.fragment;

interface SpecialAction<T, VH> {
  void onChange(int pos, int last);

  void onClick(int pos, T t, VH vh);

  void onFocusChange(VH vh, boolean hasFocus);
}
