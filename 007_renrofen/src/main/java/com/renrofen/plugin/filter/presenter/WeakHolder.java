/*
 * Holds a view weakly so that presenters do not keep it alive, and each setReference replaces the
 * previous reference.
 */
package com.renrofen.plugin.filter.presenter;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class WeakHolder<T> {
  Reference<T> reference;

  public final void setReference(T view) {
    this.reference = new WeakReference<>(view);
  }
}
