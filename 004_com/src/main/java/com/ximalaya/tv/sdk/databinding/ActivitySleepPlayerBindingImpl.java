/*
 * Finds the activity_sleep_player views through a static id-to-slot table and passes them, cast by
 * position, to the superclass constructor. It also tracks a dirty-flag word that the data binding
 * runtime checks and clears. The layout has no variables or observed fields, so executeBindings
 * only resets the flag.
 */
package com.ximalaya.tv.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ximalaya.tv.sdk.R;

public class ActivitySleepPlayerBindingImpl extends ActivitySleepPlayerBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Assigns each of the 25 ids a slot from 1 to 25. Slot 0 holds the root FrameLayout, which gives
   * 26 slots in all.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.sleep_video_view, 1);
    sViewsWithIds.put(R.id.iv_bg, 2);
    sViewsWithIds.put(R.id.play_view_container, 3);
    sViewsWithIds.put(R.id.ll_play_control, 4);
    sViewsWithIds.put(R.id.iv_fix_focus_bug, 5);
    sViewsWithIds.put(R.id.tv_track_title, 6);
    sViewsWithIds.put(R.id.iv_play_order, 7);
    sViewsWithIds.put(R.id.iv_play_pre, 8);
    sViewsWithIds.put(R.id.fl_player_state, 9);
    sViewsWithIds.put(R.id.iv_player_state, 10);
    sViewsWithIds.put(R.id.iv_loading, 11);
    sViewsWithIds.put(R.id.iv_play_next, 12);
    sViewsWithIds.put(R.id.layout_right, 13);
    sViewsWithIds.put(R.id.rv_album_list, 14);
    sViewsWithIds.put(R.id.tv_play_title, 15);
    sViewsWithIds.put(R.id.rv_track_list_container, 16);
    sViewsWithIds.put(R.id.refresh_track_list, 17);
    sViewsWithIds.put(R.id.rv_right_track_list, 18);
    sViewsWithIds.put(R.id.group_control, 19);
    sViewsWithIds.put(R.id.guideline, 20);
    sViewsWithIds.put(R.id.iv_content_provider, 21);
    sViewsWithIds.put(R.id.view_track_simple_bg, 22);
    sViewsWithIds.put(R.id.tv_track_title_simple, 23);
    sViewsWithIds.put(R.id.tv_switch_control, 24);
    sViewsWithIds.put(R.id.group_simple, 25);
  }
  // views
  @NonNull
  private final FrameLayout mboundView0;

  public ActivitySleepPlayerBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings fills 26 slots by walking the root's tree and looking each id up in
    // sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
  }
  private ActivitySleepPlayerBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the superclass parameter order, not slot order. For example,
    // R.id.fl_player_state maps to 9, so bindings[9] goes first and becomes flPlayerState, while
    // bindings[1] appears twentieth as sleepVideoView. Editing the table needs matching edits
    // here. A local field count of 0 means nothing is observed.
    super(bindingComponent, root, 0
        , (android.widget.FrameLayout) bindings[9]
        , (androidx.constraintlayout.widget.Group) bindings[19]
        , (androidx.constraintlayout.widget.Group) bindings[25]
        , (androidx.constraintlayout.widget.Guideline) bindings[20]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.ImageView) bindings[21]
        , (android.widget.ImageView) bindings[5]
        , (com.ximalaya.tv.sdk.widget.LoadingImageView) bindings[11]
        , (android.widget.ImageView) bindings[12]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.ImageView) bindings[8]
        , (android.widget.ImageView) bindings[10]
        , (android.widget.LinearLayout) bindings[13]
        , (android.widget.LinearLayout) bindings[4]
        , (com.ximalaya.tv.sdk.widget.TvOrderConstraintLayout) bindings[3]
        , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[17]
        , (com.owen.tvrecyclerview.widget.TvRecyclerViewForSleepPlayerAlbumAndAndroid19) bindings[14]
        , (com.owen.tvrecyclerview.widget.TvRecyclerView) bindings[18]
        , (com.ximalaya.tv.sdk.widget.TvOrderConstraintLayout) bindings[16]
        , (com.google.android.exoplayer2.ui.PlayerView) bindings[1]
        , (android.widget.TextView) bindings[15]
        , (android.widget.TextView) bindings[24]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[23]
        , (android.view.View) bindings[22]
        );
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    // Drops the root's tag once its slot has been filled.
    this.mboundView0.setTag(null);
    // Records this binding on the root for DataBindingUtil.getBinding.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Overwrites the all-ones initial value of mDirtyFlags with one bit, because no per-bit
        // work exists.
        mDirtyFlags = 0x1L;
    }
    // Schedules executeBindings, which clears the flag.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Reads the flag under the lock used by its writers.
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Reports success for any id and stores nothing.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observed fields exist, so this never triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
