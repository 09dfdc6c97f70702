/*
 * Contract for requesting default focus and exposing the view meant to receive it.
 */
package com.renrofen.libs;

import android.view.View;

import androidx.annotation.Nullable;

public interface IDefaultFocus {
  boolean requestDefaultFocus();

  @Nullable
  View getDefaultFocusView();
}
