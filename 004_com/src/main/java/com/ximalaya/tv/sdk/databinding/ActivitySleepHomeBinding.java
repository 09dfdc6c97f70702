/*
 * Exposes the seven views of the activity_sleep_home layout that carry ids as public non-null
 * final fields, together with static factories that either bind an already inflated view or
 * inflate the layout. Every factory ends in ViewDataBinding.bind or inflateInternal with
 * R.layout.activity_sleep_home and casts the result to this type, so the runtime must hand back a
 * subclass. ActivitySleepHomeBindingImpl is one such subclass, and its constructor supplies the
 * views. The factories without a component argument pass DataBindingUtil.getDefaultComponent().
 */
package com.ximalaya.tv.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.PlayerView;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.ximalaya.tv.sdk.R;
import com.ximalaya.tv.sdk.widget.TvOrderConstraintLayout;

public abstract class ActivitySleepHomeBinding extends ViewDataBinding {
  @NonNull
  public final PlayerView homeVideoView;

  @NonNull
  public final ImageView ivContentProvider;

  @NonNull
  public final ImageView ivHomeBg;

  @NonNull
  public final TvOrderConstraintLayout mainContainer;

  @NonNull
  public final TvRecyclerView rvBottom;

  @NonNull
  public final TextView tvTimeTip;

  @NonNull
  public final TextView tvTrackName;

  /**
   * Each view is stored once in a final field, so a binding stays tied to the view tree it was
   * built from. _localFieldCount is passed to the superclass unchanged.
   */
  protected ActivitySleepHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PlayerView homeVideoView, ImageView ivContentProvider, ImageView ivHomeBg,
      TvOrderConstraintLayout mainContainer, TvRecyclerView rvBottom, TextView tvTimeTip,
      TextView tvTrackName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.homeVideoView = homeVideoView;
    this.ivContentProvider = ivContentProvider;
    this.ivHomeBg = ivHomeBg;
    this.mainContainer = mainContainer;
    this.rvBottom = rvBottom;
    this.tvTimeTip = tvTimeTip;
    this.tvTrackName = tvTrackName;
  }

  /**
   * Attaches to a view tree inflated from activity_sleep_home instead of creating one. It uses the
   * default component.
   */
  public static ActivitySleepHomeBinding bind(@NonNull View view) {
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySleepHomeBinding bindWithComponent(@NonNull View view,
      @Nullable Object component) {
    return (ActivitySleepHomeBinding)ViewDataBinding.bind(component, view, R.layout.activity_sleep_home);
  }

  /**
   * Goes through inflateDetached, so the root is created with no parent and is not attached. The
   * caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static ActivitySleepHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateDetached(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attach true, the root is added to parent. With attach false, parent only supplies the
   * root's layout parameters, as LayoutInflater does.
   */
  @NonNull
  public static ActivitySleepHomeBinding inflateAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attach) {
    return inflateWithComponent(inflater, parent, attach, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySleepHomeBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attach, @Nullable Object component) {
    return (ActivitySleepHomeBinding)ViewDataBinding.<ActivitySleepHomeBinding>inflateInternal(inflater, R.layout.activity_sleep_home, parent, attach, component);
  }

  /**
   * Passes a null parent and false, which is the same call inflateWithComponent makes when it has
   * no parent.
   */
  @Deprecated
  @NonNull
  public static ActivitySleepHomeBinding inflateDetached(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivitySleepHomeBinding)ViewDataBinding.<ActivitySleepHomeBinding>inflateInternal(inflater, R.layout.activity_sleep_home, null, false, component);
  }
}
