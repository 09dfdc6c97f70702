/*
 * Exposes the 25 id-carrying views of activity_sleep_player as public non-null final fields. Among
 * them are a PlayerView, two TvRecyclerView-based lists, a SwipeRefreshLayout, ConstraintLayout
 * Group and Guideline helpers, and several ImageViews and TextViews. Static factories either bind
 * an inflated view or inflate the layout, and each one funnels into ViewDataBinding.bind or
 * inflateInternal with R.layout.activity_sleep_player before casting the result. The cast relies
 * on the runtime producing a subclass such as ActivitySleepPlayerBindingImpl, whose constructor
 * fills every field. Factories without a component argument use
 * DataBindingUtil.getDefaultComponent().
 */
package com.ximalaya.tv.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.exoplayer2.ui.PlayerView;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.TvRecyclerViewForSleepPlayerAlbumAndAndroid19;
import com.ximalaya.tv.sdk.R;
import com.ximalaya.tv.sdk.widget.LoadingImageView;
import com.ximalaya.tv.sdk.widget.TvOrderConstraintLayout;

public abstract class ActivitySleepPlayerBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flPlayerState;

  /**
   * A ConstraintLayout Group applies its own visibility to each view it references. A visibility
   * set directly on a member can therefore be overridden by the Group.
   */
  @NonNull
  public final Group groupControl;

  /**
   * A second Group, independent of groupControl. Its members are listed in the layout, not in
   * Java.
   */
  @NonNull
  public final Group groupSimple;

  /**
   * A Guideline draws nothing; it only serves as an anchor that other constraints attach to.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivContentProvider;

  @NonNull
  public final ImageView ivFixFocusBug;

  /**
   * Typed as LoadingImageView rather than ImageView, so callers reach that widget's own methods
   * without a cast.
   */
  @NonNull
  public final LoadingImageView ivLoading;

  @NonNull
  public final ImageView ivPlayNext;

  @NonNull
  public final ImageView ivPlayOrder;

  @NonNull
  public final ImageView ivPlayPre;

  @NonNull
  public final ImageView ivPlayerState;

  @NonNull
  public final LinearLayout layoutRight;

  @NonNull
  public final LinearLayout llPlayControl;

  @NonNull
  public final TvOrderConstraintLayout playViewContainer;

  /**
   * A SwipeRefreshLayout, whose pull gesture and spinner come from that widget.
   */
  @NonNull
  public final SwipeRefreshLayout refreshTrackList;

  /**
   * Typed as the TvRecyclerView subclass rather than TvRecyclerView itself, so its extra API is
   * reachable directly.
   */
  @NonNull
  public final TvRecyclerViewForSleepPlayerAlbumAndAndroid19 rvAlbumList;

  @NonNull
  public final TvRecyclerView rvRightTrackList;

  @NonNull
  public final TvOrderConstraintLayout rvTrackListContainer;

  @NonNull
  public final PlayerView sleepVideoView;

  @NonNull
  public final TextView tvPlayTitle;

  @NonNull
  public final TextView tvSwitchControl;

  @NonNull
  public final TextView tvTrackTitle;

  @NonNull
  public final TextView tvTrackTitleSimple;

  /**
   * A plain View with no narrower type, so only View methods are available without a cast.
   */
  @NonNull
  public final View viewTrackSimpleBg;

  /**
   * The parameter order must match the order in which the subclass passes its bindings slots.
   * Swapping two parameters of the same type, such as two ImageViews, would still compile but
   * would bind the wrong view.
   */
  protected ActivitySleepPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flPlayerState, Group groupControl, Group groupSimple, Guideline guideline,
      ImageView ivBg, ImageView ivContentProvider, ImageView ivFixFocusBug,
      LoadingImageView ivLoading, ImageView ivPlayNext, ImageView ivPlayOrder, ImageView ivPlayPre,
      ImageView ivPlayerState, LinearLayout layoutRight, LinearLayout llPlayControl,
      TvOrderConstraintLayout playViewContainer, SwipeRefreshLayout refreshTrackList,
      TvRecyclerViewForSleepPlayerAlbumAndAndroid19 rvAlbumList, TvRecyclerView rvRightTrackList,
      TvOrderConstraintLayout rvTrackListContainer, PlayerView sleepVideoView,
      TextView tvPlayTitle, TextView tvSwitchControl, TextView tvTrackTitle,
      TextView tvTrackTitleSimple, View viewTrackSimpleBg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flPlayerState = flPlayerState;
    this.groupControl = groupControl;
    this.groupSimple = groupSimple;
    this.guideline = guideline;
    this.ivBg = ivBg;
    this.ivContentProvider = ivContentProvider;
    this.ivFixFocusBug = ivFixFocusBug;
    this.ivLoading = ivLoading;
    this.ivPlayNext = ivPlayNext;
    this.ivPlayOrder = ivPlayOrder;
    this.ivPlayPre = ivPlayPre;
    this.ivPlayerState = ivPlayerState;
    this.layoutRight = layoutRight;
    this.llPlayControl = llPlayControl;
    this.playViewContainer = playViewContainer;
    this.refreshTrackList = refreshTrackList;
    this.rvAlbumList = rvAlbumList;
    this.rvRightTrackList = rvRightTrackList;
    this.rvTrackListContainer = rvTrackListContainer;
    this.sleepVideoView = sleepVideoView;
    this.tvPlayTitle = tvPlayTitle;
    this.tvSwitchControl = tvSwitchControl;
    this.tvTrackTitle = tvTrackTitle;
    this.tvTrackTitleSimple = tvTrackTitleSimple;
    this.viewTrackSimpleBg = viewTrackSimpleBg;
  }

  /**
   * Attaches to a view tree inflated from activity_sleep_player, using the default component.
   */
  public static ActivitySleepPlayerBinding bind(@NonNull View view) {
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySleepPlayerBinding bindWithComponent(@NonNull View view,
      @Nullable Object component) {
    return (ActivitySleepPlayerBinding)ViewDataBinding.bind(component, view, R.layout.activity_sleep_player);
  }

  /**
   * Goes through inflateDetached, so the root has no parent and must be added to a hierarchy by
   * the caller.
   */
  @NonNull
  public static ActivitySleepPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateDetached(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attach true, the root joins parent. With attach false, parent only supplies the root's
   * layout parameters, as LayoutInflater does.
   */
  @NonNull
  public static ActivitySleepPlayerBinding inflateAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attach) {
    return inflateWithComponent(inflater, parent, attach, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySleepPlayerBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attach, @Nullable Object component) {
    return (ActivitySleepPlayerBinding)ViewDataBinding.<ActivitySleepPlayerBinding>inflateInternal(inflater, R.layout.activity_sleep_player, parent, attach, component);
  }

  /**
   * Passes a null parent and false, the same as inflateWithComponent with no parent.
   */
  @Deprecated
  @NonNull
  public static ActivitySleepPlayerBinding inflateDetached(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivitySleepPlayerBinding)ViewDataBinding.<ActivitySleepPlayerBinding>inflateInternal(inflater, R.layout.activity_sleep_player, null, false, component);
  }
}
