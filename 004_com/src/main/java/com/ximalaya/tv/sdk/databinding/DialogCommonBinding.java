/*
 * Exposes the message text and the left and right button text views of the dialog_common layout as
 * public fields, and offers static factories that either bind an already inflated view or inflate
 * the layout. The plain and parent variants fill in DataBindingUtil's default component and
 * delegate to the component-taking variants. Those variants call ViewDataBinding with
 * R.layout.dialog_common and cast the result.
 */
package com.ximalaya.tv.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ximalaya.tv.sdk.R;

public abstract class DialogCommonBinding extends ViewDataBinding {
  @NonNull
  public final TextView leftButton;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView rightButton;

  /**
   * Stores the views the subclass resolved, so the subclass must pass them in leftButton,
   * messageText, rightButton order. _localFieldCount goes straight to ViewDataBinding.
   */
  protected DialogCommonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView leftButton, TextView messageText, TextView rightButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftButton = leftButton;
    this.messageText = messageText;
    this.rightButton = rightButton;
  }

  public static DialogCommonBinding bind(@NonNull View view) {
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogCommonBinding bindWithComponent(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the view having been inflated from dialog_common, because
    // ViewDataBinding.bind chooses the binding class by that layout id.
    return (DialogCommonBinding)bind(component, view, R.layout.dialog_common);
  }

  @NonNull
  public static DialogCommonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogCommonBinding inflateWithParent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateWithParentAndComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogCommonBinding inflateWithParentAndComponent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (DialogCommonBinding)ViewDataBinding.inflateInternal(inflater, R.layout.dialog_common, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static DialogCommonBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached tree, and the root's layout params
    // from a parent are not applied.
    return (DialogCommonBinding)ViewDataBinding.inflateInternal(inflater, R.layout.dialog_common, null, false, component);
  }
}
