/*
 * Declares typed view handles for the album player layout, plus static factories that inflate or
 * bind it. Each public final field holds one view of the layout and is set once by the
 * constructor, which subclasses call with views they have already located. The inflate overloads
 * all end in ViewDataBinding.inflateInternal with R.layout.activity_album_player, and the bind
 * overloads pass the same layout ID to ViewDataBinding.bind. For that ID, this module's mapper
 * returns ActivityAlbumPlayerBindingImpl when the root view carries the tag
 * "layout/activity_album_player_0".
 */
package com.ximalaya.tv.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.ximalaya.tv.sdk.R;
import com.ximalaya.tv.sdk.widget.LoadingImageView;
import com.ximalaya.tv.sdk.widget.image.AlbumTagImageView;
import com.ximalaya.tv.sdk.widget.image.ClickEffectImageView;
import com.ximalaya.tv.sdk.widget.seekbar.PlayerSeekBar;

public abstract class ActivityAlbumPlayerBinding extends ViewDataBinding {
  @NonNull
  public final ClickEffectImageView btnBackProgress;

  @NonNull
  public final ClickEffectImageView btnForwardProgress;

  @NonNull
  public final FrameLayout flPlayerState;

  @NonNull
  public final Group groupControl;

  @NonNull
  public final AlbumTagImageView ivAlbumCover;

  @NonNull
  public final ImageView ivCd;

  @NonNull
  public final ImageView ivContentProvider;

  @NonNull
  public final LoadingImageView ivLoading;

  @NonNull
  public final ImageView ivNewtvLogo;

  @NonNull
  public final ImageView ivPlayerNext;

  @NonNull
  public final ImageView ivPlayerPre;

  @NonNull
  public final ImageView ivPlayerState;

  /**
   * The layout's top-level ConstraintLayout. The Impl passes bindings slot 0 here, which is the
   * same view it passes as _root.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final SwipeRefreshLayout refreshTrackList;

  @NonNull
  public final TvRecyclerView rvTrackList;

  @NonNull
  public final PlayerSeekBar seekbarPlayer;

  @NonNull
  public final TextView tvAlbumIntro;

  @NonNull
  public final TextView tvAlbumTitle;

  @NonNull
  public final TextView tvTrackListTitle;

  @NonNull
  public final TextView tvTrackTitle;

  @NonNull
  public final View viewTrackListBg;

  /**
   * Parameter order differs from field order: root comes third, after the two progress buttons. A
   * subclass must therefore pass views in this list's order, not in the order the fields are
   * declared. _localFieldCount is the number of observable fields the binding tracks, and the Impl
   * passes 0.
   */
  protected ActivityAlbumPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ClickEffectImageView btnBackProgress, ClickEffectImageView btnForwardProgress,
      ConstraintLayout root, FrameLayout flPlayerState, Group groupControl,
      AlbumTagImageView ivAlbumCover, ImageView ivCd, ImageView ivContentProvider,
      LoadingImageView ivLoading, ImageView ivNewtvLogo, ImageView ivPlayerNext,
      ImageView ivPlayerPre, ImageView ivPlayerState, SwipeRefreshLayout refreshTrackList,
      TvRecyclerView rvTrackList, PlayerSeekBar seekbarPlayer,
      TextView tvAlbumIntro, TextView tvAlbumTitle, TextView tvTrackListTitle, TextView tvTrackTitle,
      View viewTrackListBg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBackProgress = btnBackProgress;
    this.btnForwardProgress = btnForwardProgress;
    this.flPlayerState = flPlayerState;
    this.groupControl = groupControl;
    this.ivAlbumCover = ivAlbumCover;
    this.ivCd = ivCd;
    this.ivContentProvider = ivContentProvider;
    this.ivLoading = ivLoading;
    this.ivNewtvLogo = ivNewtvLogo;
    this.ivPlayerNext = ivPlayerNext;
    this.ivPlayerPre = ivPlayerPre;
    this.ivPlayerState = ivPlayerState;
    this.root = root;
    this.refreshTrackList = refreshTrackList;
    this.rvTrackList = rvTrackList;
    this.seekbarPlayer = seekbarPlayer;
    this.tvAlbumIntro = tvAlbumIntro;
    this.tvAlbumTitle = tvAlbumTitle;
    this.tvTrackListTitle = tvTrackListTitle;
    this.tvTrackTitle = tvTrackTitle;
    this.viewTrackListBg = viewTrackListBg;
  }

  @NonNull
  public static ActivityAlbumPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the component overload with DataBindingUtil's default component. The result has
    // no parent and is not attached to one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityAlbumPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the caller's parent and attach flag through. With attachToRoot false, the parent only
    // supplies layout parameters for the inflated root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAlbumPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_album_player and returns the binding built for the inflated root,
    // typed as this class.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_album_player, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityAlbumPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Behaves like the four-argument form with no parent and attachToRoot false.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_album_player, null, false, component);
  }

  public static ActivityAlbumPlayerBinding bind(@NonNull View view) {
    // Binds a view that is already inflated. The view must be the root of an activity_album_player
    // layout and carry that layout's tag, or the mapper throws.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAlbumPlayerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because, for this layout ID, the mapper returns an
    // ActivityAlbumPlayerBindingImpl or throws.
    return (ActivityAlbumPlayerBinding)bind(component, view, R.layout.activity_album_player);
  }
}
