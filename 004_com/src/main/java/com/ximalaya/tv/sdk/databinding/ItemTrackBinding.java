/*
 * Exposes the views of one item_track row as public fields: the root layout, the index frame with
 * its index text and MusicBeatingView, the name, listener and duration texts, and the buy-type
 * icon. It also offers static factories to bind an existing view or inflate the layout. The
 * no-component factories supply DataBindingUtil's default component and delegate to the
 * component-taking ones. Those call ViewDataBinding with R.layout.item_track and cast the result
 * to this type, so the view or layout must come from item_track.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ximalaya.tv.sdk.R;
import com.ximalaya.tv.sdk.widget.MusicBeatingView;

public abstract class ItemTrackBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final FrameLayout trackIndexFrame;

  @NonNull
  public final MusicBeatingView musicBeatingView;

  @NonNull
  public final ImageView buyTypeIcon;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final TextView indexText;

  @NonNull
  public final TextView listenerText;

  @NonNull
  public final TextView nameText;

  /**
   * Every view arrives already resolved from the subclass; the argument order fixes which view
   * lands in which field, so a swapped argument silently shows data in the wrong view.
   */
  protected ItemTrackBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, FrameLayout trackIndexFrame, MusicBeatingView musicBeatingView,
      ImageView buyTypeIcon, TextView durationText, TextView indexText, TextView listenerText,
      TextView nameText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.trackIndexFrame = trackIndexFrame;
    this.musicBeatingView = musicBeatingView;
    this.buyTypeIcon = buyTypeIcon;
    this.durationText = durationText;
    this.indexText = indexText;
    this.listenerText = listenerText;
    this.nameText = nameText;
  }

  public static ItemTrackBinding bind(@NonNull View view) {
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemTrackBinding bindWithComponent(@NonNull View view,
      @Nullable Object component) {
    // ViewDataBinding.bind picks the binding class from the layout id, so a view from another
    // layout fails the cast.
    return (ItemTrackBinding)bind(component, view, R.layout.item_track);
  }

  @NonNull
  public static ItemTrackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemTrackBinding inflateWithParent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When root is non-null, the inflater takes the row's layout params from it even if
    // attachToRoot is false, which matters when rows are inflated for a list container.
    return inflateWithParentAndComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemTrackBinding inflateWithParentAndComponent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ItemTrackBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_track, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemTrackBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the row is returned detached and its root layout params are not applied.
    return (ItemTrackBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_track, null, false, component);
  }
}
