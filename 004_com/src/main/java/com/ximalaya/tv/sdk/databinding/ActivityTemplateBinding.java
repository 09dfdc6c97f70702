/*
 * Exposes the five views of activity_template, including a ConstraintLayout root, a
 * TvRecyclerView, a TextView and two ImageViews, as public non-null final fields. Static factories
 * bind an inflated view or inflate the layout through ViewDataBinding.bind or inflateInternal with
 * R.layout.activity_template. The cast on each result relies on the runtime returning a subclass
 * such as ActivityTemplateBindingImpl. Variants without a component pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.ximalaya.tv.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.ximalaya.tv.sdk.R;

public abstract class ActivityTemplateBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnHome;

  @NonNull
  public final ImageView newtvLogo;

  /**
   * The layout's root itself; the subclass fills this field from slot 0.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TvRecyclerView recyclerView;

  @NonNull
  public final TextView title;

  /**
   * Stores the views in final fields, so a binding stays tied to one view tree. _localFieldCount
   * goes to the superclass unchanged.
   */
  protected ActivityTemplateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnHome, ImageView newtvLogo, ConstraintLayout rootLayout,
      TvRecyclerView recyclerView, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnHome = btnHome;
    this.newtvLogo = newtvLogo;
    this.rootLayout = rootLayout;
    this.recyclerView = recyclerView;
    this.title = title;
  }

  /**
   * Binds a view tree inflated from activity_template, using the default component.
   */
  public static ActivityTemplateBinding bind(@NonNull View view) {
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTemplateBinding bindWithComponent(@NonNull View view,
      @Nullable Object component) {
    return (ActivityTemplateBinding)ViewDataBinding.bind(component, view, R.layout.activity_template);
  }

  /**
   * Goes through inflateDetached, so the caller must attach getRoot() to a hierarchy.
   */
  @NonNull
  public static ActivityTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateDetached(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * attach true adds the root to parent. With false, parent only supplies layout parameters, as
   * LayoutInflater does.
   */
  @NonNull
  public static ActivityTemplateBinding inflateAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attach) {
    return inflateWithComponent(inflater, parent, attach, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTemplateBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attach, @Nullable Object component) {
    return (ActivityTemplateBinding)ViewDataBinding.<ActivityTemplateBinding>inflateInternal(inflater, R.layout.activity_template, parent, attach, component);
  }

  /**
   * Null parent and false, the same as inflateWithComponent without a parent.
   */
  @Deprecated
  @NonNull
  public static ActivityTemplateBinding inflateDetached(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivityTemplateBinding)ViewDataBinding.<ActivityTemplateBinding>inflateInternal(inflater, R.layout.activity_template, null, false, component);
  }
}
