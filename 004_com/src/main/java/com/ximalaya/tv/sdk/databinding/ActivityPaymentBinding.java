/*
 * Declares typed view handles for the payment layout, plus static factories that inflate or bind
 * it. The public final fields are set once by the constructor from views that a subclass has
 * already located, and they cannot change after that. The inflate overloads all end in
 * ViewDataBinding.inflateInternal with R.layout.activity_payment, and the bind overloads pass the
 * same layout ID to ViewDataBinding.bind. For that ID, this module's mapper returns
 * ActivityPaymentBindingImpl when the root carries the tag "layout/activity_payment_0".
 */
package com.ximalaya.tv.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.ximalaya.tv.sdk.R;

public abstract class ActivityPaymentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView avatar;

  @NonNull
  public final View bgPaymentVipName;

  @NonNull
  public final ImageView bgQr;

  @NonNull
  public final Button btnMembershipAgreement;

  @NonNull
  public final Button btnMembershipPrivileges;

  @NonNull
  public final Button btnOrderInfo;

  @NonNull
  public final TextView copyrightOwner;

  @NonNull
  public final TextView icpNumber;

  @NonNull
  public final ImageView ivAvatarVip;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivLoginHint;

  /**
   * The layout's top-level ConstraintLayout. The Impl fills it from bindings slot 0, the same view
   * it passes as _root.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView nickname;

  @NonNull
  public final TextView orderedVipExpired;

  @NonNull
  public final TextView orderedVipName;

  @NonNull
  public final TextView payHintScan;

  @NonNull
  public final TextView payHintYuan;

  @NonNull
  public final TextView payPrice;

  @NonNull
  public final TextView payee;

  @NonNull
  public final ProgressBar pbQrcodeLoading;

  @NonNull
  public final ImageView qr;

  @NonNull
  public final TvRecyclerView rvSku;

  @NonNull
  public final ImageView topLine;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView vipDes;

  @NonNull
  public final TextView vipName;

  /**
   * Here the parameters follow field order, with root twelfth, after ivLoginHint. The Impl's casts
   * must keep this order, because most neighbouring parameters share a type and a swap would still
   * compile. _localFieldCount is the number of observable fields tracked, and the Impl passes 0.
   */
  protected ActivityPaymentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView avatar, View bgPaymentVipName, ImageView bgQr, Button btnMembershipAgreement,
      Button btnMembershipPrivileges, Button btnOrderInfo, TextView copyrightOwner,
      TextView icpNumber, ImageView ivAvatarVip, ImageView ivBg, ImageView ivLoginHint,
      ConstraintLayout root, TextView nickname, TextView orderedVipExpired, TextView orderedVipName,
      TextView payHintScan, TextView payHintYuan, TextView payPrice, TextView payee,
      ProgressBar pbQrcodeLoading, ImageView qr, TvRecyclerView rvSku, ImageView topLine,
      TextView tvLogin, TextView vipDes, TextView vipName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar = avatar;
    this.bgPaymentVipName = bgPaymentVipName;
    this.bgQr = bgQr;
    this.btnMembershipAgreement = btnMembershipAgreement;
    this.btnMembershipPrivileges = btnMembershipPrivileges;
    this.btnOrderInfo = btnOrderInfo;
    this.copyrightOwner = copyrightOwner;
    this.icpNumber = icpNumber;
    this.ivAvatarVip = ivAvatarVip;
    this.ivBg = ivBg;
    this.ivLoginHint = ivLoginHint;
    this.root = root;
    this.nickname = nickname;
    this.orderedVipExpired = orderedVipExpired;
    this.orderedVipName = orderedVipName;
    this.payHintScan = payHintScan;
    this.payHintYuan = payHintYuan;
    this.payPrice = payPrice;
    this.payee = payee;
    this.pbQrcodeLoading = pbQrcodeLoading;
    this.qr = qr;
    this.rvSku = rvSku;
    this.topLine = topLine;
    this.tvLogin = tvLogin;
    this.vipDes = vipDes;
    this.vipName = vipName;
  }

  @NonNull
  public static ActivityPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with DataBindingUtil's default component. The inflated root has no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the caller's parent and attach flag through. With attachToRoot false, the parent only
    // supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_payment and returns the binding built for its root, typed as this
    // class.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_payment, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Behaves like the four-argument form with a null parent and attachToRoot false.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_payment, null, false, component);
  }

  public static ActivityPaymentBinding bind(@NonNull View view) {
    // The view must be the root of an activity_payment layout and still carry its tag. Otherwise
    // the mapper throws instead of returning a binding.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPaymentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because, for this layout ID, the mapper returns an ActivityPaymentBindingImpl
    // or throws.
    return (ActivityPaymentBinding)bind(component, view, R.layout.activity_payment);
  }
}
