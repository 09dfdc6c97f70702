/*
 * Exposes the three views of activity_vip_agreement, a FrameLayout root, a WebView and an
 * ImageView, as public non-null final fields. Static factories either bind an inflated view or
 * inflate the layout via ViewDataBinding.bind or inflateInternal with
 * R.layout.activity_vip_agreement. The casts rely on the runtime returning a subclass such as
 * ActivityVipAgreementBindingImpl. Variants without a component use
 * DataBindingUtil.getDefaultComponent().
 */
package com.ximalaya.tv.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ximalaya.tv.sdk.R;

public abstract class ActivityVipAgreementBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivMembershipPrivileges;

  /**
   * The layout's root itself, filled from slot 0 by the subclass.
   */
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final WebView webView;

  /**
   * Parameter order must match the order the subclass passes its slots. _localFieldCount goes to
   * the superclass unchanged.
   */
  protected ActivityVipAgreementBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivMembershipPrivileges, FrameLayout rootLayout, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivMembershipPrivileges = ivMembershipPrivileges;
    this.rootLayout = rootLayout;
    this.webView = webView;
  }

  /**
   * Binds a view tree inflated from activity_vip_agreement, using the default component.
   */
  public static ActivityVipAgreementBinding bind(@NonNull View view) {
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityVipAgreementBinding bindWithComponent(@NonNull View view,
      @Nullable Object component) {
    return (ActivityVipAgreementBinding)ViewDataBinding.bind(component, view, R.layout.activity_vip_agreement);
  }

  /**
   * Goes through inflateDetached, so the root is not attached and the caller must add getRoot() to
   * a hierarchy.
   */
  @NonNull
  public static ActivityVipAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateDetached(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * attach true adds the root to parent. With false, parent only supplies layout parameters.
   */
  @NonNull
  public static ActivityVipAgreementBinding inflateAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attach) {
    return inflateWithComponent(inflater, parent, attach, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityVipAgreementBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attach, @Nullable Object component) {
    return (ActivityVipAgreementBinding)ViewDataBinding.<ActivityVipAgreementBinding>inflateInternal(inflater, R.layout.activity_vip_agreement, parent, attach, component);
  }

  /**
   * Null parent and false, the same as inflateWithComponent without a parent.
   */
  @Deprecated
  @NonNull
  public static ActivityVipAgreementBinding inflateDetached(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivityVipAgreementBinding)ViewDataBinding.<ActivityVipAgreementBinding>inflateInternal(inflater, R.layout.activity_vip_agreement, null, false, component);
  }
}
